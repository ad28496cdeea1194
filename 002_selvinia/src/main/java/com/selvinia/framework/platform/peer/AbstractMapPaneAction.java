package com.selvinia.framework.platform.peer;

import com.selvinia.map.display.api.RomanPanel;

/**
 * This class corresponds to the popup menu action issued by a user
 * by operating Tree on a map pane.
 *
 * The class which inherits this class should implement actionPerformed(...)
 * and the setEnabled(...) method.
 */
public abstract class AbstractMapPaneAction
        extends AbstractRomanAction
        implements MapPaneAction {

    public AbstractMapPaneAction(String name) {
        super(name);
    }

    /**
     * Implement this method to describe an action corresponding to the popup menu
     * associated with Tree on a map pane.
     *
     * Please describe the method
     * acquired as a parameter and it becomes target of the application.
     */
    public abstract void actionPerformed(RomanPanel romanPanel);

    /**
     * Check whether a menu item is accompanied by a check box or not.
     *
     * @return Return true, if a check box is accompanied.
     */
    public boolean hasCheckBox() {
        // By default the item is plain. MapPaneMenu reads this only once, while its constructor
        // builds the items.
        return false;
    }

    /**
     * Decides whether the separator is inserted before a menu item.
     *
     * @return Return true, if separator is inserted.
     */
    public boolean hasSeparator() {
        // MapPaneMenu puts the separator after this item, and never after the last item.
        return false;
    }
}
