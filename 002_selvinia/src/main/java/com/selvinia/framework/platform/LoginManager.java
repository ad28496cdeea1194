/*
 * Owns the login, logout and password-change menu commands and the listener lists, and turns a
 * finished login or logout into command enabling and listener events. login reads the session's
 * active account, so a subclass must have set it before calling; if no account is set, the
 * listeners get loginFailed. notifyLogin and notifyLogout switch the application's login-gated
 * commands and the login command itself, and the fire methods call the registered listeners.
 * Subclasses supply the authentication and the account, domain and role requests.
 */
package com.selvinia.framework.platform;

import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.Role;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Logs accounts in and out, and tells the application and the listeners of it.
 * Subclasses do the authentication and the account requests.
 */
public abstract class LoginManager {
    /**
     * Static, so the title text is read from ToolKit once, when the class loads, and is shared by
     * every manager.
     */
    protected static String LOGIN_DIALOG_TITLE = ToolKit.getString("LOGIN");

    private List<LoginListener> loginListeners = new ArrayList<LoginListener>();
    private List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

    /**
     * Each command passes Application.Frame, the window that the Application constructor sets, to
     * the method that a subclass may override.
     */
    protected Command loginCommand = new Command(ToolKit.getString("LOGIN")) {
        public void entryPoint(ActionEvent ae) {
            login(Application.Frame);
        }
    };

    protected Command logoutCommand = new Command(ToolKit.getString("LOGOUT")) {
        {
            // Marked as needing a login, so MenuBar collects it and its setLoggedIn keeps logout
            // disabled until an account is in.
            setLoginNeeds(true);
        }
        public void entryPoint(ActionEvent ae) {
            logout(Application.Frame);
        }
    };

    protected Command changePasswordCommand = new Command(ToolKit.getString("PASSWORD_CHANGE")) {
        {
            setLoginNeeds(true);
            // The action command key makes MenuBar give this item a KMenuItem, so it also follows
            // the account's permitted operations under CHANGE_PASSWD.
            putValue(ACTION_COMMAND_KEY, "CHANGE_PASSWD");
        }
        public void entryPoint(ActionEvent ae) {
            changePassword(Application.Frame);
        }
    };

    /**
     * Called once the login dialog has closed: tells whether an account came in.
     */
    protected void login(final Application application) {
        Account account = Application.getSession().getActiveAccount();
        if (account != null) {
            // notifyLogin runs before the listeners, so they already see the login-gated menus
            // enabled.
            notifyLogin();
            fireLoginSucceeded(account);
        } else {
            fireLoginFailed();
        }
    }

    /**
     * Called when the active account has logged out.
     */
    protected void logout(final Application application) {
        notifyLogout();
        // The account is read after notifyLogout, so whether it is still set depends on when the
        // subclass clears the session.
        fireLogoutSucceeded(Application.getSession().getActiveAccount());
    }

    abstract protected boolean authenticate(Account account);

    abstract public boolean changePassword(Account account, String newPasswd);

    abstract public Account[] loadAccounts();

    abstract public ArrayList<String> loadDomains();

    abstract public Collection<Role> loadRoles();

    abstract public boolean delete(Account account);

    /**
     * Asks for the old password and twice for the new one, then changes the active account's.
     */
    protected void changePassword(final Application application) {
        Account account = Application.getSession().getActiveAccount();
        // With no account logged in, there is no password to check and no dialog is shown.
        if (account == null) return;
        JPasswordField old = new JPasswordField(12);
        JPasswordField passwd = new JPasswordField(12);
        JPasswordField reentry = new JPasswordField(12);
        JPanel panel = new JPanel(new GridLayout(3, 2, 5, 5));
        panel.add(new JLabel(ToolKit.getString("CURRENT_PASSWD")));
        panel.add(old);
        panel.add(new JLabel(ToolKit.getString("NEW_PASSWD")));
        panel.add(passwd);
        panel.add(new JLabel(ToolKit.getString("PASSWD_REENTRY")));
        panel.add(reentry);
        if (JOptionPane.showConfirmDialog(application, panel, ToolKit.getString("PASSWORD_CHANGE"),
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return;
        String newPasswd = new String(passwd.getPassword());
        String message = null;
        // The checks run in order, and the first one that fails picks the message key. For
        // example, a correct old password with new password abc and reentry abd stops at
        // MSG_PASSWD_UNMATCH, and changePassword(account, newPasswd) is never called.
        if (!new String(old.getPassword()).equals(account.getPasswd())) {
            message = "MSG_WRONG_PASSWD";
        } else if (newPasswd.length() == 0) {
            message = "MSG_NONEWPASSWD_ENTRY";
        } else if (reentry.getPassword().length == 0) {
            message = "MSG_NOREPASSWD_ENTRY";
        } else if (!newPasswd.equals(new String(reentry.getPassword()))) {
            message = "MSG_PASSWD_UNMATCH";
        } else if (changePassword(account, newPasswd)) {
            application.showMessageDialog(ToolKit.getString("MSG_PASSWD_CHANGED"), JOptionPane.INFORMATION_MESSAGE);
            return;
        } else {
            message = "MSG_PASSWD_CHANGED_FAILED";
        }
        application.showMessageDialog(ToolKit.getString(message), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Enables the commands that need a login; only one account at a time logs in here.
     */
    protected void notifyLogin() {
        if (Application.Frame != null) Application.Frame.setLoggedIn(true);
        // Disabling the login command stops a second login from starting while an account is
        // active.
        loginCommand.setEnabled(false);
    }

    protected void notifyLogout() {
        if (Application.Frame != null) Application.Frame.setLoggedIn(false);
        loginCommand.setEnabled(true);
    }

    public void addLoginListener(final LoginListener listener) {
        loginListeners.add(listener);
    }

    public void addLogoutListener(final LogoutListener listener) {
        logoutListeners.add(listener);
    }

    protected void fireLoginSucceeded(final Account account) {
        // Listeners are called in the order they were added. Nothing checks for duplicates, so a
        // listener added twice is told twice.
        for (int i = 0; i < loginListeners.size(); i++) loginListeners.get(i).loginSucceeded(account);
    }

    protected void fireLoginFailed() {
        for (int i = 0; i < loginListeners.size(); i++) loginListeners.get(i).loginFailed();
    }

    protected void fireLogoutSucceeded(final Account account) {
        for (int i = 0; i < logoutListeners.size(); i++) logoutListeners.get(i).logoutSucceeded(account);
    }

    protected void fireLogoutFailed() {
        for (int i = 0; i < logoutListeners.size(); i++) logoutListeners.get(i).logoutFailed();
    }
}
