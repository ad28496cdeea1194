/*
 * Drives the client's server-settings windows against the station server of the logged-in test
 * session. It fills and searches the operation log window, opens the licence command for the
 * plugged module and enters a key, and fills, checks and saves the log configuration dialog.
 * Fields and labels are found by walking the Swing component tree in order, so the tests address
 * them by position. Windows are built on the event thread through onEdt or invokeLater. Results
 * are awaited with the wait and flush helpers of ClientTestSupport before anything is asserted.
 */
package com.selvinia.framework.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvinia.framework.logging.config.DetailedLogConfigPanel;
import com.selvinia.framework.platform.module.LicenseCommand;
import com.selvinia.framework.platform.module.LogConfigurationCommand;
import com.selvinia.framework.platform.module.RemoteLicenseManager;
import com.selvinia.framework.platform.station.LogOperationCondition;
import com.selvinia.framework.utils.I18NManager;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The operation log, the licence and the log settings, against the station server of this machine.
 */
public class ServerSettingsTest extends LoggedInTest {

    /**
     * Collects every JTextField under c, depth first and in component order, into found and
     * returns that same list. A text field is not searched further; any other container is
     * descended into. Tests index the result by position, so adding or reordering fields in a
     * window shifts the indexes used below.
     */
    private static List<JTextField> fields(Container c, List<JTextField> found) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) found.add((JTextField)child);
            else if (child instanceof Container) fields((Container)child, found);
        }
        return found;
    }

    /**
     * Same depth-first walk as fields, for JLabel; a label is not descended into.
     */
    private static List<JLabel> labels(Container c, List<JLabel> found) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) found.add((JLabel)child);
            else if (child instanceof Container) labels((Container)child, found);
        }
        return found;
    }

    /** The operation log window finds the logins of an account and shows them as rows. */
    @Test
    public void searchOperationLog() throws Exception {
        // The window is built and shown on the event thread; onEdt hands back the value of call,
        // so window is ready to use here.
        final OperationLogWindow window = ClientTestSupport.onEdt(new Callable<OperationLogWindow>() {
            public OperationLogWindow call() {
                OperationLogWindow w = new OperationLogWindow();
                w.setVisible(true);
                return w;
            }
        });
        List<JTextField> fields = fields(window.getContentPane(), new ArrayList<JTextField>());
        // Position 3 is the field that is read back as the selected accounts, as the next
        // assertion checks. The clients field is left empty, so getSelectedClients gives null
        // rather than an empty list.
        fields.get(3).setText("admin");
        fields.get(4).setText("LOGIN_LOGOUT");
        assertEquals(Arrays.asList("admin"), window.getCondition().getSelectedAccounts());
        assertNull(window.getCondition().getSelectedClients());
        ClientTestSupport.onEdt(new Callable<Object>() {
            public Object call() {
                window.search();
                return null;
            }
        });
        JTable table = ClientTestSupport.find(window.getContentPane(), JTable.class, true);
        // The search button is expected to be disabled while the search runs. This loop polls
        // every 100 ms for at most 100 rounds, about ten seconds, until the button is enabled
        // again. On timeout it ends silently, and the row-count assertion below then fails.
        for (int i = 0; i < 100 && !ClientTestSupport.button(window.getContentPane(), ToolKit.getString("SEARCH")).isEnabled(); i++) {
            Thread.sleep(100);
        }
        // Lets queued event-thread work, such as table updates, finish before the rows are read.
        ClientTestSupport.flush();
        assertTrue(table.getRowCount() > 0);
        // Every row must match both filters: column 2 holds the account and column 3 the function.
        for (int i = 0; i < table.getRowCount(); i++) {
            assertEquals("admin", table.getValueAt(i, 2));
            assertEquals("LOGIN_LOGOUT", table.getValueAt(i, 3));
        }
    }

    /** The search condition of the fields: empty fields do not restrict, lists split at commas. */
    @Test
    public void operationLogCondition() throws Exception {
        OperationLogWindow window = ClientTestSupport.onEdt(new Callable<OperationLogWindow>() {
            public OperationLogWindow call() {
                return new OperationLogWindow();
            }
        });
        List<JTextField> fields = fields(window.getContentPane(), new ArrayList<JTextField>());
        // The spaces around the start time are trimmed, as the assertion on getStartTime shows.
        // Position 1, the end time, stays empty and so reads as null.
        fields.get(0).setText(" 2026/01/01 00:00:00 ");
        // A comma list with a space after the comma splits into two trimmed entries.
        fields.get(2).setText("127.0.0.1, 127.0.0.2");
        LogOperationCondition condition = window.getCondition();
        assertEquals("2026/01/01 00:00:00", condition.getStartTime());
        assertNull(condition.getEndTime());
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.2"), condition.getSelectedClients());
        // Account and function fields that were never filled give null, which means no
        // restriction.
        assertNull(condition.getSelectedAccounts());
        assertNull(condition.getSelectedFunctions());
    }

    /** The licensed module stays hidden; the licence dialog shows it refused and registering fails. */
    @Test
    public void licenceIsRefused() throws Exception {
        // the module of the menu, whose activator asked the server at login
        final PluginCommand module = (PluginCommand)ApplicationTest.item("TOOL", "PLUGGED_MODULE").getAction();
        // The command gets the remote licence manager and the one module it may license.
        final LicenseCommand command = new LicenseCommand(new RemoteLicenseManager(), new PluginCommand[] {module});
        // After the login-time check, both the module and its menu item must be hidden.
        assertFalse(module.isVisible());
        assertFalse(ApplicationTest.item("TOOL", "PLUGGED_MODULE").isVisible());
        // entryPoint is posted with invokeLater and not run through onEdt. This thread does not
        // wait for it to return, so it stays free to wait for the dialog it opens.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                command.entryPoint(null);
            }
        });
        JDialog dialog = (JDialog)ClientTestSupport.waitForWindow(JDialog.class);
        List<String> labels = new ArrayList<String>();
        for (JLabel label : labels(dialog, new ArrayList<JLabel>())) labels.add(label.getText());
        // The dialog must show the ACCOUNT_MGMT text and the NO text among its labels. The joined
        // label list is the failure message, so a mismatch shows every label.
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList(ToolKit.getString("ACCOUNT_MGMT"), ToolKit.getString("NO"))));
        // The first text field of the dialog takes the licence key, which the server is expected
        // to refuse.
        fields(dialog, new ArrayList<JTextField>()).get(0).setText("ABCD-1234-EFGH");
        ClientTestSupport.click(ClientTestSupport.button(dialog, ToolKit.getString("ENTRY")));
        assertEquals(ToolKit.getString("MSG_LICENSE_INVALID"), ClientTestSupport.waitForMessage());
        // A refused key leaves the activator inactive and the module hidden.
        assertFalse(module.getActivator().isActivated());
        assertFalse(module.isVisible());
    }

    /**
     * Reads a text from the logging package's resource bundle for the default locale, because the
     * messages of the log dialog come from there and not from ToolKit.
     */
    private static String logString(String key) {
        return I18NManager.getI18NManager(Locale.getDefault(), "com.selvinia.framework.logging.resources.Resources").getString(key);
    }

    /** The server's log settings load into the panel, are checked and saved. */
    @Test
    public void logConfiguration() throws Exception {
        // The same command object is used later through load to read back what the server saved.
        final LogConfigurationCommand command = new LogConfigurationCommand();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                command.entryPoint(null);
            }
        });
        JDialog dialog = (JDialog)ClientTestSupport.waitForWindow(JDialog.class);
        DetailedLogConfigPanel panel = ClientTestSupport.find(dialog, DetailedLogConfigPanel.class, true);
        List<JTextField> fields = fields(panel, new ArrayList<JTextField>());
        // Positions 0 and 1 get the same path, which the dialog refuses with EVENT_EXCEPTION_SAME.
        // The saved properties later show that position 0 is EVENT_LOG and position 1 is
        // EXCEPTION_LOG. Position 4 feeds LIMIT.
        fields.get(0).setText("log/event-test.log");
        fields.get(1).setText("log/event-test.log");
        fields.get(2).setText("log/debug-test.log");
        fields.get(4).setText("2000000");
        // The OK button is matched by the look and feel's OptionPane text, so the lookup follows
        // the locale of the UI defaults.
        String ok = UIManager.getString("OptionPane.okButtonText");
        ClientTestSupport.click(ClientTestSupport.button(dialog, ok));
        assertEquals(logString("EVENT_EXCEPTION_SAME"), ClientTestSupport.waitForMessage());

        // The dialog is waited for again after the refusal message. The earlier field list is
        // still changed and saved, so the panel and its fields stay the same across the refusal.
        dialog = (JDialog)ClientTestSupport.waitForWindow(JDialog.class);
        fields.get(1).setText("log/exception-test.log");
        ClientTestSupport.click(ClientTestSupport.button(dialog, ok));
        assertEquals(logString("MSG_LOG_CONFIG_SAVED"), ClientTestSupport.waitForMessage());
        // load fetches the stored settings from the server; LIMIT comes back as the text typed
        // into the field.
        Properties saved = command.load();
        assertEquals("log/event-test.log", saved.getProperty("EVENT_LOG"));
        assertEquals("log/exception-test.log", saved.getProperty("EXCEPTION_LOG"));
        assertEquals("2000000", saved.getProperty("LIMIT"));
    }
}
