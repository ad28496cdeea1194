package com.selvinia.framework.platform.peer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * Package-private base for element and map pane actions. It holds the name, the enabled flag and
 * the listeners that are told when that flag changes.
 */
abstract class AbstractRomanAction {

    /**
     * A action name
     */
    private String name;

    /**
     * Validity of action
     */
    private boolean enabled;

    /**
     * The list of PropertyChangeListener.
     */
    private ArrayList listeners;

    /**
     * The constructor
     */
    public AbstractRomanAction(String name) {
        this.name = name;
        enabled = true;
        // A new action starts enabled and with no listeners.
        listeners = new ArrayList(1);
    }

    /**
     * Register PropertyChangeListener.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // A null listener is ignored, so setEnabled never meets one. Duplicate listeners are kept
        // and notified once per registration.
        if (listener == null) return;
        listeners.add(listener);
    }

    /**
     * Unregister PropertyChangeListener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listeners == null) return;
        // Only removal locks the list. Adding and notifying do not lock it.
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Get an action name
     *
     * @return An action name
     */
    public String getName() {
        return name;
    }

    /**
     * Check whether action is effective or not.
     *
     * @return Return true, if action is valid
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set action's valid or invalid (ture/false)
     */
    public void setEnabled(boolean aFlag) {
        // Setting the current value fires nothing. Listeners are called before the field changes,
        // so isEnabled() still returns the old value inside a listener; the new value comes only
        // in the event, as a Boolean.
        if (enabled != aFlag) {
            for (int i = 0; i < listeners.size(); i++) {
                PropertyChangeListener listener =
                        (PropertyChangeListener) listeners.get(i);
                listener.propertyChange(
                        new PropertyChangeEvent(this, "enabled", enabled, aFlag));
            }
            enabled = aFlag;
        }
    }


    /**
     * Processing performed when the associated map is reloaded.
     * <P>
     * For instance, <BR>
     * It is necessary to handle an action from a newly obtained <BR>
     * Roman Panel when creating the object which depends on Roman Panel <BR>
     * inside again. <BR>
     * <BR>
     * The processing concerning this method may be a ghost implementation.<BR>
     * For processing required when a window is closed,
     * please call the <BR>
     * "windowClosed()" of its parent class.<BR>
     * <BR>
     * <P>
     * @param mapWindow citation of InternalMapWindow
     */
    public void windowReloaded(InternalMapWindow mapWindow) {
    }

    /**
     * Processing performed when the associated map is closed.
     * <P>
     * For instance, <BR>
     * Processing to release a dependent object again. <BR>
     * Processing to eliminate the treatment other than memory objects. <BR>
     * <BR>
     * The processing concerning this method may be a ghost implementation.<BR>
     * <BR>
     * <P>
     * @param mapWindow citation of InternalMapWindow
     */
    public void windowClosed(InternalMapWindow mapWindow) {
    }
}
