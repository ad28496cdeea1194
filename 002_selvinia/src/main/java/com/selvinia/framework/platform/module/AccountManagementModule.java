/*
 * Defines the account management plug-in module, which needs a login and offers one command. Its
 * activator is a RemoteActivator built on the given RemoteLoginManager for this class, and it
 * reports the localized module name. The command loads the accounts through the same manager, lets
 * the user pick one in a selection dialog and asks the manager to delete it. A warning is shown
 * when loading returns nothing or the deletion fails.
 */
package com.selvinia.framework.platform.module;

import com.selvinia.framework.platform.Activator;
import com.selvinia.framework.platform.Application;
import com.selvinia.framework.platform.Command;
import com.selvinia.framework.platform.LoginManager;
import com.selvinia.framework.platform.PluginModule;
import com.selvinia.framework.platform.RemoteLoginManager;
import com.selvinia.framework.platform.ToolKit;
import com.selvinia.framework.platform.core.Account;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * The licensed plug-in module of the platform: account management. Its remote activator asks
 * the station whether the module is activated; until then the module stays hidden.
 */
public class AccountManagementModule extends PluginModule {
    private final Activator activator;

    private final Command[] commands;

    public AccountManagementModule(final RemoteLoginManager manager) {
        super(ToolKit.getString("PLUGGED_MODULE"));
        setLoginNeeds(true);
        // The anonymous subclass supplies the module name that the licence dialog shows for this
        // activator.
        activator = new RemoteActivator(manager, AccountManagementModule.class) {
            public String getModuleName() {
                return ToolKit.getString("ACCOUNT_MGMT");
            }
        };
        // Built once in the constructor, so getCommands returns the same array on each call.
        commands = new Command[] {new Command(ToolKit.getString("ACCOUNT_MGMT")) {
            public void entryPoint(ActionEvent ae) {
                showAccounts(manager);
            }
        }};
    }

    public Activator getActivator() {
        return activator;
    }

    public int getOrder() {
        return 0;
    }

    public Command[] getCommands() {
        return commands;
    }

    /**
     * Lists the server's accounts and deletes the one chosen.
     */
    private void showAccounts(final LoginManager manager) {
        Account[] accounts = manager.loadAccounts();
        // A null result and an empty one are both treated as a load failure, and the selection
        // dialog is not shown.
        if (accounts == null || accounts.length == 0) {
            Application.Frame.showMessageDialog(ToolKit.getString("MSG_ACCOUNTS_LOAD_FAILED"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The Account objects themselves are the choices, so the list shows their toString text.
        // The dialog returns null when the user cancels.
        Object chosen = JOptionPane.showInputDialog(Application.Frame, ToolKit.getString("DELETE_ACCOUNT"),
            ToolKit.getString("ACCOUNT_MGMT"), JOptionPane.PLAIN_MESSAGE, null, accounts, null);
        // Cancel skips the deletion. The cast holds because the dialog can only return one of the
        // given accounts.
        if (chosen != null && !manager.delete((Account)chosen)) {
            Application.Frame.showMessageDialog(ToolKit.getString("MSG_DELETE_FAILED"), JOptionPane.WARNING_MESSAGE);
        }
    }
}
