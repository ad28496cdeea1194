package com.selvinia.framework.platform.peer;

import com.selvinia.map.display.api.RomanPanel;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class treats the blank MapPanePopupMenus.
 */
public class MapPaneMenu {

    /** JPopupMenu instance**/
    private JPopupMenu menu;

    /** Reference for the RomanPanel instance.**/
    private RomanPanel romanPanel;

    // MapPaneAction instance.
    private MapPaneAction[] actions;

    /**
     * Takes an array of MapPaneAction instances as parameter.
     * @param actions MapPaneAction instance.
     */
    public MapPaneMenu(MapPaneAction[] actions) {
        // Set the actions.
        this.actions = actions;

        // Add items from the actions specified as arguments.
        menu = new JPopupMenu();

        // Add JMenuItems from available actions.
        for (int i = 0; i < actions.length; i++) {

            // The InnerAction overrides actionPerformed method calling
            // MapPaneAction#actionPerformed.
            InnerAction iAction = new InnerAction(actions[i]);

            // For receives the PropertyChangeEvent.
            actions[i].addPropertyChangeListener(iAction);

            // Judgment whether check box is necessary or not.
            if (actions[i].hasCheckBox()) {
                // The check box item takes its text and enabled state from the wrapper.
                menu.add(new JCheckBoxMenuItem(iAction));
            } else {
                menu.add(iAction);
            }

            // Judgment whether separator is necessary or not.
            if (actions[i].hasSeparator() && i != (actions.length - 1)) {
                // No separator is added after the last item, even if it asks for one.
                menu.addSeparator();
            }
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
     * <P>
     * @param mapWindow citation of InternalMapWindow
     */
    final void windowReloaded(InternalMapWindow mapWindow) {
        // A menu built with a null array has no actions to notify. The constructor, however, fails
        // on a null array.
        if (actions == null) return;
        for (int i = 0; i < actions.length; i++) {
            actions[i].windowReloaded(mapWindow);
        }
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
    final void windowClosed(InternalMapWindow mapWindow) {
        // Same null guard as windowReloaded.
        if (actions == null) return;
        for (int i = 0; i < actions.length; i++) {
            actions[i].windowClosed(mapWindow);
        }
    }

    /**
     * Display with setting position of the popup menu.
     * @param panel the RomanPanel the menu is shown on
     * @param x translation (x-axis direction) in a content component's system
     * @param y translation (y-axis direction) in a content component's system
     */
    final void show(RomanPanel panel, int x, int y) {
        // The panel is kept so that a chosen action gets the panel the menu was shown on. It stays
        // set after the menu closes.
        this.romanPanel = panel;
        menu.show(panel, x, y);
    }

    /**
     * This class is the reflection of the MapPaneAction class.
     */
    private class InnerAction extends AbstractAction
            implements PropertyChangeListener {

        /**
         * The wrapped MapPaneAction.
         */
        private MapPaneAction action;

        private InnerAction(MapPaneAction action) {
            // The name is copied only once. The items are built only in the constructor, so they
            // keep it.
            super(action.getName());
            this.action = action;
            // Starts the wrapper's AbstractAction state in step with the action.
            super.setEnabled(action.isEnabled());
        }

        /**
         * implements PropertyChangeListener
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // Only the "enabled" property is forwarded. Its new value is the Boolean boxed from
            // setEnabled's argument.
            if ("enabled".equals(evt.getPropertyName())) {
                Boolean bool = (Boolean) evt.getNewValue();
                super.setEnabled(bool.booleanValue());
            }
        }

        /**
         * overrides isEnabled to resolve the synchronization of the
         * MapPaneAction
         */
        public boolean isEnabled() {
            // The wrapped action is the source for the enabled state.
            return action.isEnabled();
        }

        /**
         * overrides actionPerformed.
         */
        public void actionPerformed(ActionEvent ae) {
            // A null event is ignored. Otherwise the action gets the panel passed to the last
            // show.
            if (ae == null) return;
            action.actionPerformed(romanPanel);
        }
    }
}
