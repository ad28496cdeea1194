package com.selvinia.framework.platform;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * This class represents a check box within a certain
 * permission on this application.
 * The permission depends on the action command key.
 *
 */
public class KCheckBox extends JCheckBox
{
    /**
     * Creates an instance of KCheckBox that has an action command key.
     * @param ack the action command key
     */
    public KCheckBox(final String ack){
        //we can not make sure if the KCheckBox created,
        //the addActionListener is invoked 
        super.setActionCommand(ack); 
        // Goes through the overridden setEnabled, so the permission check applies from
        // construction on. The action command must be set first, because setEnabled reads it.
        setEnabled(true);
    }
    
    public KCheckBox(final Action action, final String actionCommand) {
        super(action);
        // super(action) may already enable the box from the action's own command; the explicit
        // call afterwards rechecks with the given command.
        super.setActionCommand(actionCommand);
        setEnabled(true);
    }
    
    public KCheckBox(final Icon icon, final String actionCommand) {
        super(icon);
        super.setActionCommand(actionCommand);
        setEnabled(true);
    }
    
    public KCheckBox(final String text, final String actionCommand) {
        super(text);
        super.setActionCommand(actionCommand);
        setEnabled(true);
    }

    public KCheckBox(final Icon icon, boolean selected, final String actionCommand) {
        // The selected state is independent of enabling; a box can start selected yet disabled
        // when not permitted.
        super(icon, selected);
        super.setActionCommand(actionCommand);
        setEnabled(true);
    }
    
    public KCheckBox(final String text, boolean selected, final String actionCommand) {
        super(text, selected);
        super.setActionCommand(actionCommand);
        setEnabled(true);
    }
    
    public KCheckBox(final String text, final Icon icon, final String actionCommand) {
        super(text, icon);
        super.setActionCommand(actionCommand);
        setEnabled(true);
    }
    
    public KCheckBox(final String text, final Icon icon, boolean selected, final String actionCommand) {
        super(text, icon, selected);
        super.setActionCommand(actionCommand);
        setEnabled(true);
    }
    
    /**
     * This is the middle point of enabling/disabling component.
     * The component is enabled only if the action command is permitted.
     * @param enabled is changed by the caller in event firing at most of the time.
     */
    public void setEnabled(final boolean enabled) {
        // Disabling always succeeds. A request to enable is replaced by the permission result, so
        // true can still leave the box disabled.
        String ack = getActionCommand();
        if(enabled == false) {
            super.setEnabled(false);   
        } else {
            final boolean permitted = Application.isActionPermitted(ack, false);
            super.setEnabled(permitted);   
        }
    }    
}
