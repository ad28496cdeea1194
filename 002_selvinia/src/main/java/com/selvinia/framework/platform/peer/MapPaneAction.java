package com.selvinia.framework.platform.peer;

import com.selvinia.map.display.api.RomanPanel;

import java.beans.PropertyChangeListener;

/**
 * The peer of MapPanePopupMenu.
 * This is a delegation of MapPanePopup's action.
 */
public interface MapPaneAction {

    /**
     * Implement this method if you describe an action corresponding to the
     * popup menu displayed by a right click on a map.
     * @param romanPanel The RomanPanel instance.
     */
    public void actionPerformed(RomanPanel romanPanel);

    // Simalar to ElementAction

    /**
     * Set PropertyChangerListener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Unset PropertyChangerListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Get action name
     * @return action name
     */
    public String getName();

    /**
     * Check whether the action is valid or not.
     * @return When the action is valid, the return is true
     */
    public boolean isEnabled();

    /**
     * The popup menu associated with Tree is always displayed.
     * Thereby, if the true is returned, this method will make check boxes
     * exist in the menu items.
     *
     * @return If true is return, the popup attaching the check box is
     * displayed.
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

    /**
     * Decides whether a separator is inserted after the menu item.
     *
     * @return If true is returned, separator is inserted.
     */
    public boolean hasSeparator();
}
