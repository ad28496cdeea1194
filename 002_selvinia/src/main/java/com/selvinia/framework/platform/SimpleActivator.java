package com.selvinia.framework.platform;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class represents a simple behavior
 * of activators.
 * Every implementation of Activator can
 * extend this class for simplicity,
 * whereas use it as the only means of
 * fundamental conveniences as like
 * a helper.
 *
 */
public abstract class SimpleActivator implements Activator {
  protected List listeners;

  protected SimpleActivator(){
    // Single add, remove and get calls are synchronized; notification iterates a copy.
    listeners = Collections.synchronizedList(new ArrayList());
  }

  public void addPropertyChangeListener(final PropertyChangeListener listener){
    if(listener==null){
      return;
    }

    // Null is ignored, but duplicates are kept, so a listener added twice is notified twice.
    listeners.add(listener);
  }

  public void removePropertyChangeListener(final PropertyChangeListener listener){
    if(listeners==null){
      return;
    }

    listeners.remove(listener);
  }

  public void removePropertyChangeListeners(){
    listeners.clear();
  }

  public PropertyChangeListener[] getPropertyChangeListeners(){
    // Returns a copy, so later registrations do not change the array.
    return (PropertyChangeListener[])listeners.toArray(new PropertyChangeListener[listeners.size()]);
  }

  /**
   * notifies every registered listener of the event
   */
  protected void propertyChange(PropertyChangeEvent e){
    // Listeners are notified in order of registration, each once per stored entry, from a copy of
    // the list, so a listener that removes itself or another meanwhile skips none.
    PropertyChangeListener[] registered = getPropertyChangeListeners();
    for(int i=0; i<registered.length; i++){
      PropertyChangeListener listener = registered[i];

      listener.propertyChange(e);
    }
  }
}
