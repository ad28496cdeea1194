package com.selvinia.framework.logging;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

public class UILoggerHook implements LoggerHook, ListModel {

	private JList log;
	private List data;

	public UILoggerHook() {
		log = new JList();
		data = new ArrayList(101);
	}

	public void append(String line) {
		// Holds at most 101 lines: once the list has more than 100, the oldest line is dropped
		// before the new one is added.
		if (data.size() > 100) {
			data.remove(0);
		}
		data.add(line);
	}

	public Object getElementAt(int index) {
		return data.get(index);
	}

	/**
	 * Listeners are not kept, so append sends no change events to a view of this model.
	 */
	public void addListDataListener(ListDataListener l) {
	}

	public void removeListDataListener(ListDataListener l) {
	}

	public int getSize() {
		return data.size();
	}

	public JList getLog() {
		return log;
	}
}
