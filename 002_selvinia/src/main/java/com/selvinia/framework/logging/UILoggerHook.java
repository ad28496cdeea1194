package com.selvinia.framework.logging;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class UILoggerHook implements LoggerHook, ListModel {

	private JList log;
	private List data;
	private EventListenerList listeners;

	public UILoggerHook() {
		log = new JList();
		data = new ArrayList(101);
		listeners = new EventListenerList();
		log.setModel(this);
	}

	public void append(String line) {
		// Holds at most 101 lines: once the list has more than 100, the oldest line is dropped
		// before the new one is added.
		if (data.size() > 100) {
			data.remove(0);
		}
		data.add(line);
		// The views of this model, such as the list from getLog, are told of the new contents.
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, data.size() - 1);
		ListDataListener[] views = listeners.getListeners(ListDataListener.class);
		for (int i = 0; i < views.length; i++) {
			views[i].contentsChanged(event);
		}
	}

	public Object getElementAt(int index) {
		return data.get(index);
	}

	/**
	 * Listeners are kept, so append sends a change event to each view of this model.
	 */
	public void addListDataListener(ListDataListener l) {
		listeners.add(ListDataListener.class, l);
	}

	public void removeListDataListener(ListDataListener l) {
		listeners.remove(ListDataListener.class, l);
	}

	public int getSize() {
		return data.size();
	}

	public JList getLog() {
		return log;
	}
}
