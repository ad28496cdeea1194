package com.selvinia.checker.ping.client;

import static com.selvinia.checker.ping.client.Gui.click;
import static com.selvinia.checker.ping.client.Gui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvinia.checker.ping.server.PingCheckManager;
import com.selvinia.checker.ping.server.PingMonitorAP;
import com.selvinia.checker.ping.server.PingStatusMonitor;
import com.selvinia.checker.ping.server.PingTargetHost;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.communication.client.CommunicatorBundleFactory;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.communication.server.ActionDispatcher;
import com.selvinia.framework.communication.share.ServerDownException;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The remote viewer against the ping server on this machine: the server dialog, the graph,
 * suspend and start, the server-down push, and the toolbar's windows.
 */
public class PingReachabilityViewerTest {

    private static final Path SERVER_LIST = Paths.get("config/client/server.list");
    /**
     * Original bytes of the list, put back after the class.
     */
    private static byte[] serverList;
    private static PingReachabilityViewer viewer;

    @BeforeClass
    public static void connect() throws Exception {
        new PingMonitorAP();
        serverList = Files.readAllBytes(SERVER_LIST);
        // Written with a comment line and localhost first, so the first test can see that
        // connecting rewrote the file with the chosen server first and the comment dropped.
        Files.write(SERVER_LIST, "# servers\nlocalhost\n127.0.0.1\n".getBytes());
        viewer = new PingReachabilityViewer();
        // On its own thread, since the server dialog is modal and would block here.
        new Thread(viewer::startConnection).start();
        // The editable combo box is the server chooser; the interval dialog's non-editable one is
        // told apart the same way.
        JComboBox<?> servers = Gui.await(JComboBox.class, JComboBox::isEditable);
        Gui.onEventThread(() -> servers.setSelectedItem("127.0.0.1"));
        // The OK button lies two containers above the combo box.
        click(Gui.button(servers.getParent().getParent(), text("BUTTON_OK")));
        waitFor(() -> viewer.getTitle().endsWith(": 127.0.0.1"));
    }

    @AfterClass
    public static void restoreServerList() throws Exception {
        Files.write(SERVER_LIST, serverList);
    }

    /**
     * Polls up to 200 × 100 ms = 20 s, then asserts once more, so a timeout fails on the final
     * state.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Toolbar buttons are told apart by their localized tooltips.
     */
    private static AbstractButton tool(String tooltipKey) {
        return Gui.find(viewer, AbstractButton.class, b -> text(tooltipKey).equals(b.getToolTipText()));
    }

    @Test
    public void connectsShowsTheHostsAndStillHearsServerDownAfterSuspendAndStart() throws Exception {
        assertEquals("127.0.0.1\nlocalhost\n", new String(Files.readAllBytes(SERVER_LIST)));
        BarGrapher graph = Gui.find(viewer, BarGrapher.class, g -> true);
        waitFor(() -> graph.getBarGraphModel().getSize() == 1);
        assertTrue(graph.getBarGraphModel().getGraphDataAt(0).getTitle().startsWith("127.0.0.1"));

        // The start/suspend button is the only one with an icon and no tooltip.
        AbstractButton startSuspend = Gui.find(viewer, AbstractButton.class,
                b -> b.getIcon() != null && b.getToolTipText() == null);
        Icon running = startSuspend.getIcon();
        click(startSuspend);
        click(startSuspend);
        // click queues with invokeLater, so an empty invokeAndWait returns only after both queued
        // clicks have run.
        Gui.onEventThread(() -> { });
        // Pushes a server-down response straight through the server dispatcher, checking the
        // listener is still registered after suspend and start.
        ActionDispatcher.fireAction(new ResponseObject("com.selvinia.framework.E0000000",
                new ServerDownException("test")));
        Gui.ok(text("MSG_SERVERDOWN"));
        // After the message box the button leaves its running icon; starting again restores it.
        waitFor(() -> startSuspend.getIcon() != running);

        click(startSuspend);
        waitFor(() -> startSuspend.getIcon() == running);
    }

    @Test
    public void hostListWindowAddsDeletesAndSavesToTheServer() throws Exception {
        try {
            click(tool("TT_HOST_LIST"));
            // The list first holds the one host the server has.
            JList<?> hosts = Gui.await(JList.class, l -> l.getModel().getSize() == 1);
            JTextField input = Gui.find(hosts.getRootPane(), JTextField.class, f -> true);
            AbstractButton add = Gui.button(hosts.getRootPane(), text("BUTTON_ADD"));
            for (String host : new String[] {"  localhost ", "LOCALHOST", "   ", "127.0.0.2"}) {
                // Each add runs on the event thread and waits, so the count below is read after
                // all four.
                Gui.onEventThread(() -> {
                    input.setText(host);
                    add.doClick();
                });
            }
            // The count goes from 1 to 3 and entry 1 is saved as plain "localhost", so of the
            // padded, upper-case and blank inputs only one trimmed localhost entry gets in.
            assertEquals(3, hosts.getModel().getSize());
            Gui.onEventThread(() -> {
                hosts.setSelectedIndex(2);
                Gui.button(hosts.getRootPane(), text("BUTTON_DELETE")).doClick();
            });
            // Clicked later, because saving opens a modal message box that Gui.ok answers.
            click(Gui.button(hosts.getRootPane(), text("BUTTON_SAVE")));
            Gui.ok(text("MSG_SAVE_SUCCESS"));
            click(Gui.button(hosts.getRootPane(), text("BUTTON_CLOSE")));

            PingTargetHost[] saved = PingCheckManager.getInstance().readHostsList();
            assertEquals(2, saved.length);
            assertEquals("localhost", saved[1].getHostAddress());
        } finally {
            // Back to the single host the other tests expect.
            PingCheckManager.getInstance().writeHostsList(new PingTargetHost[] {new PingTargetHost("127.0.0.1")});
        }
    }

    @Test
    public void hostListWindowOpensThroughTheDispatcherItIsShownWith() throws Exception {
        // A connection of its own; 1099 is the default RMI registry port.
        RequestDispatcher remote = CommunicatorBundleFactory.createCommunicatorBundle(
                "127.0.0.1", 1099, "com.selvinia.framework.netskate").getRequestDispatcher();
        remote.connect();
        // Built with one wrapper and shown with a second over the same connection; the list must
        // still load its one host.
        HostListWindow window = new HostListWindow(viewer, new PingRequestDispatcher(remote));
        new Thread(() -> window.showDialog(new PingRequestDispatcher(remote))).start();
        // Matched by root pane, so a list in another open window is not picked.
        JList<?> hosts = Gui.await(JList.class, l -> l.getRootPane() == window.getRootPane());
        assertEquals(1, hosts.getModel().getSize());
        click(Gui.button(window, text("BUTTON_CLOSE")));
        waitFor(() -> !window.isShowing());
    }

    @Test
    public void intervalDialogSetsTheServersInterval() throws Exception {
        try {
            click(tool("TT_INTERVAL_SETTING"));
            JComboBox<?> intervals = Gui.await(JComboBox.class, c -> !c.isEditable());
            // The choices are interval texts, so the text for 180 s selects that interval.
            Gui.onEventThread(() -> intervals.setSelectedItem(PingIntervalDialog.getIntervalString(180)));
            click(Gui.button(intervals.getRootPane(), text("BUTTON_OK")));
            waitFor(() -> PingStatusMonitor.getInstance().getInterval() == 180);
            // The toolbar button then shows the new interval as its text.
            waitFor(() -> PingIntervalDialog.getIntervalString(180).equals(tool("TT_INTERVAL_SETTING").getText()));
        } finally {
            PingCheckManager.getInstance().updateInterval(60);
        }
    }

    @Test
    public void mailSettingsDialogLoadsAndSaves() throws Exception {
        Path notice = Paths.get("config/Notice.conf");
        byte[] original = Files.readAllBytes(notice);
        try {
            click(tool("TT_MAIL_CONFIG"));
            // The dialog is found by the sender address it loaded from config/Notice.conf, which
            // shows the load worked.
            JTextField sender = Gui.await(JTextField.class, f -> "ping-monitor@example.com".equals(f.getText()));
            Gui.onEventThread(() -> {
                // Turning on the dialog's check box is what makes the file show MAIL=true.
                Gui.find(sender.getParent(), JCheckBox.class, c -> true).setSelected(true);
                sender.setText("alerts@example.com");
            });
            click(Gui.button(sender.getRootPane(), text("BUTTON_OK")));
            Gui.ok(text("MSG_WRITE_MAIL_SUCCESS"));
            waitFor(() -> !sender.isShowing());
            String written = new String(Files.readAllBytes(notice));
            // The whole file is the failure message, so a mismatch shows what was written.
            assertTrue(written, written.contains("MAIL=true") && written.contains("SENDER_ADDRESS=alerts@example.com"));
        } finally {
            Files.write(notice, original);
        }
    }

    @Test
    public void colourChooserAppliesItsColours() throws Exception {
        click(tool("TT_COLOR_CHOOSER"));
        JColorChooser chooser = Gui.await(JColorChooser.class, c -> true);
        Gui.onEventThread(() -> chooser.setColor(Color.YELLOW));
        click(Gui.button(chooser.getRootPane(), text("BUTTON_APPLY")));
        BarGrapher graph = Gui.find(viewer, BarGrapher.class, g -> true);
        // Apply must set the graph background to the chosen colour.
        waitFor(() -> Color.YELLOW.equals(graph.getBackgroundColor()));
        click(Gui.button(chooser.getRootPane(), text("BUTTON_CANCEL")));
    }
}
