package com.selvinia.framework.platform.peer;

import com.selvinia.map.display.api.RomanPanel;
import com.selvinia.map.display.elements.Element;

/**
 * This class is the delegation target for the <code>Element</code> 's popup
 * menu action issued by a user.
 *
 * When you extend this class, you should implement the
 * <code>actionPerformed(...)</code> method.
 */
public abstract class AbstractElementAction
        extends AbstractRomanAction
        implements ElementAction {

    /**
     * The constructor
     */
    public AbstractElementAction(String name) {
        super(name);
    }

    /**
     * Implement this method to make an action
     */
    public abstract void actionPerformed(Element tree);

    /**
     * This method prepared for the map merging,
     * and the action of the target RomanPanel will be performed.
     */
    public void actionPerformed(Element tree, RomanPanel romanPanel) {
        // The panel argument is dropped here. ElementMenu always calls this two-argument form, so
        // a subclass that needs the panel of a merged map must override it.
        actionPerformed(tree);
    }

    /**
     * The popup menu associated with Tree is always displayed.
     * Thereby, if the true is returned, this method will make check boxes exist
     * in <br>
     * menu items.
     *
     * @return If the returned value is true, a popup menu is displayed
     * with a check box
     */
    public boolean hasCheckBox() {
        // By default the action gets a plain menu item. Return true to have ElementMenu wrap it in
        // a JCheckBoxMenuItem instead.
        return false;
    }
}
