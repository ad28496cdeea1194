package com.selvinia.framework.platform;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * This class represents a menu item within a certain
 * permission on this application.
 * The permission depends on the action command key.
 *
 */
public class KMenuItem extends JMenuItem
{
    /**
     * False by default, so the constructors' setEnabled calls take the permission path.
     */
    private boolean isSuperUserOnly;
    
    /**
     * Creates an instance of KMenuItem that has an action command key.
     * @param ack the action command key
     */
    public KMenuItem(final String ack){
        //we can not make sure if the KMenuItem created,
        //the addActionListener is invoked 
        super.setActionCommand(ack); 
        // Goes through the overridden setEnabled, so the permission check applies from
        // construction on. The action command must be set first, because setEnabled reads it.
        setEnabled(true);
    }
    
    public KMenuItem(final Action action, final String actionCommand) {
        super(action);
        super.setActionCommand(actionCommand);
        setEnabled(true);
    }
    
    public KMenuItem(final Icon icon, final String actionCommand) {
        super(icon);
        super.setActionCommand(actionCommand);
        setEnabled(true);
    }
    
    public KMenuItem(final String text, final String actionCommand) {
        super(text);
        super.setActionCommand(actionCommand);
        setEnabled(true);
    }

    public KMenuItem(final String text, final Icon icon, final String actionCommand) {
        super(text, icon);
        super.setActionCommand(actionCommand);
        setEnabled(true);
    }
    
    public KMenuItem(final String text, final int mnemonic, final String actionCommand) {
        super(text, mnemonic);
        super.setActionCommand(actionCommand);
        setEnabled(true);
    }
    
    /**
     * Only stores the flag; setEnabled must be called again for it to affect the current state.
     */
    public void setSuperUserOnly(boolean superUserOnly) {
        isSuperUserOnly = superUserOnly;
    }
    
    public boolean getSuperUserOnly() {
        return isSuperUserOnly;
    }
    
    /**
     * This is the middle point of enabling/disabling component.
     * A super-user-only item is enabled only for a super user;
     * otherwise the action command must be permitted.
     * @param enabled is changed by the caller in event firing at most of the time.
     */
    public void setEnabled(final boolean enabled) {
        // For a super-user-only item with an active account, super-user status alone decides and
        // the permission check is skipped. With no session or account it falls through to that
        // check.
        if(isSuperUserOnly) {
            if(Application.getSession() != null && Application.getSession().getActiveAccount() != null) {
                boolean isSuperUser = Application.getSession().getActiveAccount().isSuperUser();
                super.setEnabled(isSuperUser && enabled);
                return;
            }
        }
        
        String ack = getActionCommand();
        // Disabling always succeeds. A request to enable is replaced by the permission result.
        if(enabled == false) {
            super.setEnabled(false);   
        } else {
            final boolean permitted = Application.isActionPermitted(ack, false);
            super.setEnabled(permitted);   
        }
    }    
}
