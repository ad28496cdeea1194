package com.selvinia.checker.ping.standalone;

import static com.selvinia.checker.ping.client.Gui.click;
import static com.selvinia.checker.ping.client.Gui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvinia.checker.ping.client.Gui;
import com.selvinia.checker.ping.client.PingIntervalDialog;
import com.selvinia.checker.ping.client.PingMailConfReceiver;
import com.selvinia.checker.ping.server.PingMailInformer;
import com.selvinia.checker.ping.server.PingStatusMonitor;
import com.selvinia.framework.notification.config.MailConfigValue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The standalone viewer pings from this machine, writes the status file and works its toolbar
 * on the local settings.
 */
public class SAPingReachabilityViewerTest {

    @Test
    public void pingsLocallyWritesTheStatusFileAndSetsTheLocalInterval() throws Exception {
        Path data = Paths.get("data/pingReachability.dat");
        // Removing the file first makes the loop below wait for this run's write.
        Files.deleteIfExists(data);
        SAPingReachabilityViewer.main(new String[0]);
        // Waits up to about 10 s for a file that exists and is not empty; the file can exist
        // before its line is written.
        for (int i = 0; i < 100 && !(Files.exists(data) && Files.size(data) > 0); i++) {
            Thread.sleep(100);
        }
        assertTrue(new String(Files.readAllBytes(data)).startsWith("127.0.0.1 "));

        // The button is found by its localized tooltip; clicking it opens the interval dialog.
        click(Gui.await(AbstractButton.class, b -> text("TT_INTERVAL_SETTING").equals(b.getToolTipText())));
        JComboBox<?> intervals = Gui.await(JComboBox.class, c -> true);
        // Items are the strings getIntervalString builds, and the selection is changed on the
        // event thread as Swing requires.
        Gui.onEventThread(() -> intervals.setSelectedItem(PingIntervalDialog.getIntervalString(30)));
        click(Gui.button(intervals.getRootPane(), text("BUTTON_OK")));
        // The new interval reaches the monitor asynchronously after OK, so it is polled for up to
        // about 10 s.
        for (int i = 0; i < 100 && PingStatusMonitor.getInstance().getInterval() != 30; i++) {
            Thread.sleep(100);
        }
        assertEquals(30, PingStatusMonitor.getInstance().getInterval());
    }

    @Test
    public void unreadableMailSettingsAreReportedOnce() throws Exception {
        Path notice = Files.createTempDirectory("mail").resolve("Notice.conf");
        new PingMailInformer("standalone.test.informer", notice.toString());
        // The informer is registered with this path before a folder is put there, so reading its
        // settings fails on a path that cannot be read as a file.
        Files.createDirectory(notice);
        final List<String> errors = new ArrayList<String>();
        SAPingRequestDispatcher dispatcher = new SAPingRequestDispatcher();
        dispatcher.setMailConfReceiver(new PingMailConfReceiver() {
            public void receiveReadMailConf(MailConfigValue value) { }
            public void receiveReadMailConfError(String message) { errors.add(message); }
            public void receiveWriteMailConfSuccess() { }
            public void receiveWriteMailConfError(String message) { }
        });
        dispatcher.readMailConf("standalone.test.informer");
        // Exactly one error, and it names the file.
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).contains("Notice.conf"));
    }
}
