package com.selvinia.framework.platform.peer;

import com.selvinia.map.display.api.RomanPanel;
import com.selvinia.map.display.elements.Element;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This class provide the popup menu of Element.
 */
public class ElementMenu {

    /**
     * The popup menu
     */
    private JPopupMenu menu;

    /**
     * The Element instance which triggered the popup menu
     */
    private Element selectedElement;

    /**
     * The RomanPanel the popup menu was invoked on
     */
    private RomanPanel romanPanel;

    /**
     * Map actions
     */
    private ElementAction[] actions;

    /**
     * The constructor
     */
    public ElementMenu(ElementAction[] actions) {
        // Set available actions.
        this.actions = actions;

        // Generate the element menu.
        menu = new JPopupMenu();

        // Set a popup menu listener. This will clear the selected item when
        // the menu is cancelled.
        menu.addPopupMenuListener(new PopupMenuListener() {

            // Only a cancel clears the selection. After an item is chosen, the element and panel
            // stay set until the next setSelectedElement or setRomanPanel.
            public void popupMenuCanceled(PopupMenuEvent e) {
                selectedElement = null;
                romanPanel = null;
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
        });
    }

    /**
     * Gererate JMenuItems
     */
    private void generateItems(ElementAction[] actions) {
        // Clear the menu before adding. The wrappers of the items it drops leave their actions.
        for (int i = 0; i < menu.getComponentCount(); i++) {
            InnerAction old = (InnerAction) ((JMenuItem) menu.getComponent(i)).getAction();
            old.action.removePropertyChangeListener(old);
        }
        menu.removeAll();

        // Iterate all available actions.
        for (int i = 0; i < actions.length; i++) {
            // You should use InnerAciton, because addPropertyChangeListener
            // does work only this class.
            InnerAction iAction = new InnerAction(actions[i]);
            // Every call builds new wrappers and registers each one on its action, so the items
            // show the names and states the actions have at show time.
            actions[i].addPropertyChangeListener(iAction);

            // Add a menu with enabling or disabling check box.
            if (actions[i].hasCheckBox()) {
                // The check box item takes its text and enabled state from the wrapper.
                menu.add(new JCheckBoxMenuItem(iAction));
            } else {
                menu.add(iAction);
            }
        }
    }

    /**
     * Set the Selected Element.
     *
     * @param element The selected element.
     */
    final void setSelectedElement(Element element) {
        selectedElement = element;
    }

    /**
     * Set the roman panel.
     *
     * @param panel The roman panel.
     */
    final void setRomanPanel(RomanPanel panel) {
        romanPanel = panel;
    }

    /**
     * Show the menu.
     *
     * @param x reference point of x.
     * @param y reference point of y.
     */
    final void show(int x, int y) {
        // Items are rebuilt on every show, so hasCheckBox() and getName() are read again each
        // time.
        generateItems(actions);
        // The selected element must be set, and must be a Component, before show. The menu is
        // placed relative to it, and the cast fails otherwise.
        menu.show((Component) selectedElement, x, y);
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
        // A menu built with a null array has no actions to notify.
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
     * This class is the reflection of the ElementAction class.
     */
    private class InnerAction extends AbstractAction
            implements PropertyChangeListener {

        /**
         * The wrapped ElementAction.
         */
        private ElementAction action;

        /**
         * The constructor
         */
        private InnerAction(ElementAction action) {
            // The name is copied only once, here. The enabled state is pushed into AbstractAction
            // so that its own listeners, such as the menu item, start out in step with the action.
            super(action.getName());
            this.action = action;
            super.setEnabled(action.isEnabled());
        }

        /**
         * Override a isEnabled method for the correspond the ElementAction class.
         *
         * @return If the corresponding ElementAction instance enabled the
         * returned value is true.
         */
        public boolean isEnabled() {
            // The wrapped action is the source for the enabled state, not the copy held by
            // AbstractAction.
            return action.isEnabled();
        }

        /**
         * Implements PropertyChangeListener.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // Only the "enabled" property is forwarded. It is the only one AbstractRomanAction
            // fires.
            if ("enabled".equals(evt.getPropertyName())) {
                Boolean bool = (Boolean) evt.getNewValue();
                // The new value is the Boolean boxed from the argument given to setEnabled.
                super.setEnabled(bool.booleanValue());
            }
        }

        /**
         * Implements ActionListener.
         */
        public void actionPerformed(ActionEvent ae) {
            // A null event is ignored.
            if (ae == null) return;

            // This passes the element and panel set before the last show. Both are null if an
            // earlier menu was cancelled and nothing was set since.
            action.actionPerformed(selectedElement, romanPanel);
        }
    }
}
