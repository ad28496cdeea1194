package com.selvinia.framework.platform.peer;

import com.selvinia.map.display.api.RomanPanel;
import com.selvinia.map.display.elements.Element;

import java.beans.PropertyChangeListener;

/**
 * The peer of the Element popup menu action.
 */
public interface ElementAction {

    /**
     * Implement this method to make an action
     */
    public void actionPerformed(Element tree);

    /**
     * This method prepared for the map merging,
     * and the action of the target RomanPanel will be performed.
     */
    public void actionPerformed(Element tree, RomanPanel romanPanel);

    /**
     * Register PropertyChangeListener.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Unregister PropertyChangeListener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Get an action name
     *
     * @return An action name
     */
    public String getName();

    /**
     * Check whether action is effective or not.
     *
     * @return Return true, if action is valid
     */
    public boolean isEnabled();

    /**
     * The popup menu associated with Tree is always displayed.
     * Thereby, if the true is returned, this method will make check boxes exist
     * in <br>
     * menu items.
     *
     * @return If the returned value is true, a popup menu is displayed
     * with a check box
     */
    public boolean hasCheckBox();

    /**
     * Set action's valid or invalid (ture/false)
     */
    public void setEnabled(boolean aFlag);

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
    public void windowReloaded(InternalMapWindow mapWindow);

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
    public void windowClosed(InternalMapWindow mapWindow);
}
