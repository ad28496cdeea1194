package com.selvinia.framework.platform;

import com.selvinia.framework.communication.PortLoader;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.CodeConstants;
import com.selvinia.framework.platform.module.DefaultModuleSchemeFactory;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The main window of the platform client: menus built from the module schemes, one desktop per
 * connection, and a status bar. main() logs into the station server with RemoteLoginManager, or
 * with TabbedRemoteLoginManager (one tab per server) when the system property
 * cysol.tabbed.login is true.
 */
public class Application extends JFrame {
    public static Application Frame;

    public static ViewMediator View;

    private static AccountSession session;

    private final LoginManager loginManager;

    private final MenuBar menuBar;

    public Application(final String title, final ModuleSchemeFactory factory, final LoginManager loginManager) {
        super(title);
        Frame = this;
        View = new ViewMediator();
        session = new AccountSession();
        this.loginManager = loginManager;
        if (loginManager instanceof ViewColleague) View.addColleague((ViewColleague)loginManager);
        menuBar = new MenuBar(factory, this);
        setJMenuBar(menuBar);
        getContentPane().add(View.getDisplay(), BorderLayout.CENTER);
        getContentPane().add(View.getStatusBar(), BorderLayout.SOUTH);
        setLoggedIn(false);
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        setSize(900, 650);
    }

    LoginManager getLoginManager() {
        return loginManager;
    }

    public static AccountSession getSession() {
        return session;
    }

    /**
     * Whether the logged-in account may use the action: its role's permitted operations must hold
     * the action command. An account whose server gave no role is not restricted; with no account
     * logged in the answer is defaultPermission.
     */
    public static boolean isActionPermitted(final String actionCommand, final boolean defaultPermission) {
        Account account = (session == null) ? null : session.getActiveAccount();
        if (account == null) return defaultPermission;
        Collection operations = (Collection)account.getAccountDetails("permitted_operations");
        return operations == null || operations.contains(actionCommand);
    }

    /**
     * enables the commands that need a login, or disables them
     */
    void setLoggedIn(final boolean loggedIn) {
        menuBar.setLoggedIn(loggedIn);
    }

    public void showMessageDialog(final String message, final int messageType) {
        String title = ToolKit.getString(messageType == JOptionPane.ERROR_MESSAGE ? "ERROR"
            : messageType == JOptionPane.WARNING_MESSAGE ? "WARNING" : "INFORMATION");
        JOptionPane.showMessageDialog(this, message, title, messageType);
    }

    /**
     * Ends the program after a confirmation; the login manager's shutdown hook logs out.
     */
    void exit() {
        if (JOptionPane.showConfirmDialog(this, ToolKit.getString("EXIT_MESSAGE"), ToolKit.getString("CONFIRMATION"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            System.exit(0);
        }
    }

    public static void main(final String[] args) {
        final int port = PortLoader.getInstance().getRMIPort();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                LoginManager manager = Boolean.getBoolean("cysol.tabbed.login")
                    ? new TabbedRemoteLoginManager(port)
                    : new RemoteLoginManager(port, 0, CodeConstants.BIND_NAME, true);
                new Application(ToolKit.getString("MAIN_MAP_TITLE"), new DefaultModuleSchemeFactory(), manager).setVisible(true);
            }
        });
    }
}
