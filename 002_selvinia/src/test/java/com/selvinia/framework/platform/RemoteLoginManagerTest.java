/*
 * Drives login, logout, password change and session settings through the real dialogs, using
 * ClientTestSupport against the station server of this machine. Tests that need a window call
 * ClientTestSupport.start, which replaces Application.Frame, and keep their manager in a field.
 * The @After method then logs out any account a test leaves active, because the session is static
 * and a leftover login would reach the next test. Effects on the server side are checked in the
 * station's operation logs under log, or through requests sent straight to the dispatcher.
 */
package com.selvinia.framework.platform;

import static com.selvinia.framework.platform.station.StationTestServer.ADMIN;
import static com.selvinia.framework.platform.station.StationTestServer.ADMIN_PASSWORD;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.CodeConstants;
import com.selvinia.framework.platform.module.SessionConfigurationCommand;
import com.selvinia.framework.platform.peer.RemoteLoginDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/**
 * Login and logout through the login dialog, the password change and the session settings,
 * against the station server of this machine.
 */
public class RemoteLoginManagerTest {
    /**
     * The current test's manager; it stays null for a test that starts no window.
     */
    private RemoteLoginManager manager;

    /**
     * Logs out only when a manager exists and an account is still active.
     */
    @After
    public void logout() throws Exception {
        if (manager != null && Application.getSession().getActiveAccount() != null) {
            ClientTestSupport.onEdt(new Callable<Object>() {
                public Object call() {
                    manager.logout(Application.Frame);
                    return null;
                }
            });
        }
    }

    /** The logouts of the station's operation logs, one line each. */
    static int countLogouts() throws Exception {
        // Counts, across files named op*.log in the log folder, the lines where a logout request
        // platform.Q0000300 was answered with platform.S0000300.
        int count = 0;
        for (File file : new File("log").listFiles()) {
            if (!file.getName().startsWith("op") || !file.getName().endsWith(".log")) continue;
            for (String line : Files.readAllLines(file.toPath())) {
                if (line.contains("\"platform.Q0000300\",\"platform.S0000300\"")) count++;
            }
        }
        return count;
    }

    /**
     * Expects the dialog to close with no message, then runs an empty task on the event thread so
     * updates queued by the login have run.
     */
    private void login(String passwd) throws Exception {
        assertNull(ClientTestSupport.login(manager, ClientTestSupport.SERVER, ADMIN, passwd));
        ClientTestSupport.onEdt(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    /** A bad password is refused; a good one connects, and logout closes the windows. */
    @Test
    public void loginAndLogout() throws Exception {
        manager = ClientTestSupport.start();
        // A wrong password gives MSG_LOGIN_FAILED, and the dialog closes once the password is
        // cleared.
        assertEquals(ToolKit.getString("MSG_LOGIN_FAILED"), ClientTestSupport.login(manager, ClientTestSupport.SERVER, ADMIN, "wrong"));
        // a server entry with a colon and no port is a bad port
        assertEquals(ToolKit.getString("MSG_CONNECT_FAILED"), ClientTestSupport.login(manager, ClientTestSupport.SERVER + ":", ADMIN, ADMIN_PASSWORD));
        // Neither failed attempt leaves an account active or changes the bare title.
        assertNull(Application.getSession().getActiveAccount());
        assertEquals("test", Application.Frame.getTitle());

        // start requested roles, so the administrator arrives with the role Administrator.
        login(ADMIN_PASSWORD);
        Account account = Application.getSession().getActiveAccount();
        assertEquals("Administrator", account.getRole());
        // While connected, the title is the base title, two spaces and "[Connected to <server>]".
        assertEquals("test  [Connected to " + ClientTestSupport.SERVER + "]", Application.Frame.getTitle());
        assertTrue(ApplicationTest.item("FILE", "LOGOUT").isEnabled());
        assertFalse(ApplicationTest.item("FILE", "LOGIN").isEnabled());
        // A window opened while logged in, so the test can check that logout closes it.
        InternalWindow window = ClientTestSupport.onEdt(new Callable<InternalWindow>() {
            public InternalWindow call() {
                InternalWindow w = new InternalWindow("window");
                w.setVisible(true);
                return w;
            }
        });

        // Taken before the logout, so exactly one more logout line is expected afterwards.
        int logouts = countLogouts();
        ApplicationTest.item("FILE", "LOGOUT").doClick();
        // Logout disposes the open window, clears the account and restores the bare title.
        assertFalse(window.isDisplayable());
        assertNull(Application.getSession().getActiveAccount());
        assertEquals("test", Application.Frame.getTitle());
        assertTrue(ApplicationTest.item("FILE", "LOGIN").isEnabled());
        // the server got the logout
        assertEquals(logouts + 1, countLogouts());
    }

    /** A refused role request ends the attempt and leaves the next login free to run. */
    @Test
    public void refusedRolesLetTheNextLoginRun() throws Exception {
        // A one-element array, so the anonymous subclass reads the flag's current value on each
        // call.
        final boolean[] refuse = {true};
        // While refuse is true, the role request is made for an unknown account "nobody", and the
        // test expects that login to be refused.
        manager = new RemoteLoginManager(1099, 0, CodeConstants.BIND_NAME, true) {
            public boolean setRoleGroups(Account account) {
                return super.setRoleGroups(refuse[0] ? new Account("nobody", "pw", "127.0.0.1", "127.0.0.1") : account);
            }
        };
        ClientTestSupport.start(manager);
        assertEquals(ToolKit.getString("MSG_LOGIN_FAILED"), ClientTestSupport.login(manager, ClientTestSupport.SERVER, ADMIN, ADMIN_PASSWORD));
        assertNull(Application.getSession().getActiveAccount());
        // The same manager must log in once the flag is off, so the refused attempt must leave
        // nothing behind that blocks it.
        refuse[0] = false;
        login(ADMIN_PASSWORD);
        assertNotNull(Application.getSession().getActiveAccount());
    }

    /** A server list that cannot be read still leaves the login dialog with its domains. */
    @Test
    public void unreadableServerListKeepsTheDomains() throws Exception {
        // server.list is created as a folder, so it cannot be read as a list, while domain.list
        // holds the single domain "lab".
        File dir = Files.createTempDirectory("data").toFile();
        new File(dir, "server.list").mkdir();
        Files.write(new File(dir, "domain.list").toPath(), "lab\n".getBytes());
        // The dialog looks for its lists in the folder this property names; the finally block
        // clears it so other tests see the default.
        System.setProperty("cysol.data.dir", dir.getPath());
        try {
            RemoteLoginDialog dialog = ClientTestSupport.onEdt(new Callable<RemoteLoginDialog>() {
                public RemoteLoginDialog call() {
                    return new RemoteLoginDialog(null, "login");
                }
            });
            // The domain still comes from domain.list even though the server list failed.
            assertEquals("lab", dialog.getDomain());
            dialog.dispose();
        } finally {
            System.clearProperty("cysol.data.dir");
        }
    }

    /**
     * Opens the change-password dialog with invokeLater so this thread stays free to fill it. The
     * first three password fields, in component order, get the old, new and re-entered passwords.
     * The look and feel's OK text finds the button, and the message shown is returned.
     */
    private String changePassword(final String old, final String passwd, final String reentry) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                manager.changePassword(Application.Frame);
            }
        });
        JDialog dialog = (JDialog)ClientTestSupport.waitForWindow(JDialog.class);
        List<JPasswordField> fields = new java.util.ArrayList<JPasswordField>();
        collect(dialog, fields);
        fields.get(0).setText(old);
        fields.get(1).setText(passwd);
        fields.get(2).setText(reentry);
        ClientTestSupport.click(ClientTestSupport.button(dialog, UIManager.getString("OptionPane.okButtonText")));
        return ClientTestSupport.waitForMessage();
    }

    /**
     * A depth-first walk in component order, which fixes which index is old, new and re-entered.
     */
    private static void collect(java.awt.Container c, List<JPasswordField> fields) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JPasswordField) fields.add((JPasswordField)child);
            else if (child instanceof java.awt.Container) collect((java.awt.Container)child, fields);
        }
    }

    /** The password changes through its dialog, and the new password logs in. */
    @Test
    public void changePassword() throws Exception {
        manager = ClientTestSupport.start();
        login(ADMIN_PASSWORD);
        // A wrong old password and a mismatched re-entry are refused before the good change
        // succeeds.
        assertEquals(ToolKit.getString("MSG_WRONG_PASSWD"), changePassword("wrong", "secret", "secret"));
        assertEquals(ToolKit.getString("MSG_PASSWD_UNMATCH"), changePassword(ADMIN_PASSWORD, "secret", "other"));
        assertEquals(ToolKit.getString("MSG_PASSWD_CHANGED"), changePassword(ADMIN_PASSWORD, "secret", "secret"));
        // The server keeps the new password, so the finally block restores the administrator's
        // password for every later test.
        try {
            logout();
            assertEquals(ToolKit.getString("MSG_LOGIN_FAILED"), ClientTestSupport.login(manager, ClientTestSupport.SERVER, ADMIN, ADMIN_PASSWORD));
            login("secret");
        } finally {
            // If the test failed before logging in with "secret", it logs in here so the restore
            // has an account to work with.
            if (Application.getSession().getActiveAccount() == null) login("secret");
            assertTrue(manager.changePassword(Application.getSession().getActiveAccount(), ADMIN_PASSWORD));
        }
    }

    /** The session settings are read in seconds, shown in minutes and written back. */
    @Test
    public void sessionConfiguration() throws Exception {
        manager = ClientTestSupport.start();
        login(ADMIN_PASSWORD);
        final SessionConfigurationCommand command = new SessionConfigurationCommand(Application.Frame);
        // before[0] holds the mode as "true" or "false", and before[1] the timeout in seconds.
        final String[] before = command.getConfigurationValue();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                command.entryPoint(null);
            }
        });
        JDialog dialog = (JDialog)ClientTestSupport.waitForWindow(JDialog.class);
        JCheckBox mode = ClientTestSupport.find(dialog, JCheckBox.class, true);
        JComboBox timeout = ClientTestSupport.find(dialog, JComboBox.class, true);
        assertEquals(Boolean.parseBoolean(before[0]), mode.isSelected());
        try {
            mode.setSelected(true);
            // Picking "2 hours" is written back as 2 × 3600 = 7200 seconds.
            timeout.setSelectedItem("2 " + ToolKit.getString("TAG_HOUR"));
            ClientTestSupport.click(ClientTestSupport.button(dialog, ToolKit.getString("OK")));
            assertEquals(ToolKit.getString("MSG_SET_SESSION_VALUE_SUCCESS"), ClientTestSupport.waitForMessage());
            assertArrayEquals(new String[] {"true", "7200"}, command.getConfigurationValue());
        } finally {
            // The request that writes the settings takes minutes, so the saved seconds are divided
            // by 60; for example 1800 is sent back as "30".
            Application.getSession().getActiveBundle().getRequestDispatcher().processRequest(new RequestObject(
                "platform.Q0000510", new String[] {before[0], Integer.toString(Integer.parseInt(before[1]) / 60)}));
        }
    }
}
