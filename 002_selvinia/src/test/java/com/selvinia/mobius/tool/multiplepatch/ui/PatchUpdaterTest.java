package com.selvinia.mobius.tool.multiplepatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvinia.stubs.sensor.SensorStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The patch updater's window used as a person would: load a CSV, pick sensors, patch them
 * against sensor stand-ins, close.
 */
public class PatchUpdaterTest {

    /**
     * Gives each test its own folder, so the fixed name sensors.csv never clashes between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PatchUpdater frame;

    @BeforeClass
    public static void english() {
        // JOptionPane button texts such as OK and Cancel follow the default locale, so it is set
        // to US English before any window is built.
        Locale.setDefault(Locale.US);
    }

    @Before
    public void open() throws Exception {
        // The constructor runs on the event thread and already shows the frame; the first test
        // checks isShowing without calling setVisible.
        SwingUtilities.invokeAndWait(() -> frame = new PatchUpdater());
    }

    @After
    public void close() throws Exception {
        // Disposing every window, dialogs included, stops a dialog left open by one test from
        // being found by dialog() in the next.
        for (Window w : Window.getWindows()) {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    @Test
    public void windowShowsCentredWithItsFieldsAndTable() {
        assertTrue(frame.isShowing());
        assertEquals("Multiple Patch Updater", frame.getTitle());
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Horizontal centring uses integer division: a 1920-pixel screen and an 800-pixel frame
        // give x = 560.
        assertEquals((screen.width - frame.getWidth()) / 2, frame.getX());
        // Text field 0 holds the patch folder and field 1 the CSV path, as used by the patch test
        // and load.
        assertEquals(2, find(frame, JTextField.class).size());
        assertEquals(10, table().getColumnCount());
        // button throws AssertionError when no button has this text, so the call itself is the
        // check.
        button(frame, "Patch Update");
    }

    @Test
    public void loadingACsvListsTheGoodRowsAndWarnsOfTheBadOne() throws Exception {
        File csv = write("sensors.csv", "# sensors\n127.0.0.2,eth0,KS100,4.3.2,b1,admin,secret\n\n"
                + "127.0.0.3,,KS100,4.2.1,,admin\n127.0.0.2,eth0,KS100,4.3.2,b1,admin,secret,81\n"
                + "127.0.0.5,,KS100,4.2.1,,admin,secret,8080\n");
        load(csv);
        JDialog warning = dialog("Warning");
        String text = find(warning, JTextArea.class).get(0).getText();
        assertEquals("Line Contains invalid columns At Line Number:4\r\n", text);
        click(button(warning, "OK"));

        JTable table = table();
        assertEquals(2, table.getRowCount());
        assertEquals("127.0.0.2", table.getValueAt(0, 2));
        assertEquals("80", table.getValueAt(0, 9));
        assertEquals("127.0.0.5", table.getValueAt(1, 2));
        // Loaded rows start checked in column 0.
        assertEquals(Boolean.TRUE, table.getValueAt(1, 0));
    }

    @Test(timeout = 240000)
    public void patchUpdateUploadsToTheCheckedSensorsAndShowsEachOutcome() throws Exception {
        SensorStandIn newer = new SensorStandIn("127.0.0.2", 0, "admin", "secret", "4.3.2");
        SensorStandIn older = new SensorStandIn("127.0.0.3", 0, "admin", "secret", "4.2.1");
        SensorStandIn locked = new SensorStandIn("127.0.0.4", 0, "admin", "secret", "4.3.2");
        SensorStandIn unchecked = new SensorStandIn("127.0.0.5", 0, "admin", "secret", "4.3.2");
        try {
            File patches = tmp.newFolder("patches");
            // Each file name carries a model and a version range: 4.3.2 falls in 4.3.0-4.3.3 and
            // 4.2.1 in 4.2.0-4.2.5.
            gzip(new File(patches, "Patch-KS100_4.3.0-4.3.3.tar.gz"));
            gzip(new File(patches, "Patch-KS100_4.2.0-4.2.5.tar.gz"));
            load(write("sensors.csv", "127.0.0.2,eth0,KS100,4.3.2,b1,admin,secret," + newer.getPort()
                    + "\n127.0.0.3,,KS100,4.2.1,,admin,secret," + older.getPort()
                    + "\n127.0.0.4,eth0,KS100,4.3.2,b1,admin,wrong," + locked.getPort()
                    + "\n127.0.0.5,eth0,KS100,4.3.2,b1,admin,secret," + unchecked.getPort() + "\n"));
            JTable table = table();
            // One invokeAndWait keeps the folder entry, deselect, selection and popup press in
            // order on the event thread.
            SwingUtilities.invokeAndWait(() -> {
                find(frame, JTextField.class).get(0).setText(patches.getAbsolutePath());
                button(frame, "Deselect All").doClick();
                // The interval is inclusive, so rows 0 to 2 are selected and row 3 stays out.
                table.setRowSelectionInterval(0, 2);
                // a right-button press is the popup trigger on Linux
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3));
            });
            // frame.menu is the popup; its item is found by searching the popup itself.
            JMenuItem check = (JMenuItem) button(frame.menu, "Check Selected Sensors");
            assertTrue(frame.menu.isVisible());
            click(check);
            // Only the selected rows are checked again, so row 3 stays unchecked.
            assertEquals(Boolean.TRUE, table.getValueAt(2, 0));
            assertEquals(Boolean.FALSE, table.getValueAt(3, 0));

            click(button(frame, "Patch Update"));
            // dialog polls up to 180 s for the Message dialog, which appears once the patch run is
            // done.
            JDialog done = dialog("Message");
            assertEquals("Patch updated.", ((JOptionPane) done.getContentPane().getComponent(0)).getMessage());
            assertEquals("Updated to Version 4.3.3", table.getValueAt(0, 1));
            assertEquals("Updated to Version 4.2.5", table.getValueAt(1, 1));
            assertEquals("Login Failed", table.getValueAt(2, 1));
            assertEquals("", table.getValueAt(3, 1));
            assertEquals("4.3.3", newer.getVersion());
            assertEquals("4.2.5", older.getVersion());
            assertEquals("4.3.2", locked.getVersion());
            assertEquals("4.3.2", unchecked.getVersion());
        } finally {
            newer.stop();
            older.stop();
            locked.stop();
            unchecked.stop();
        }
    }

    @Test
    public void closingAsksFirstAndCancelKeepsTheWindow() throws Exception {
        // invokeLater is used because the closing event opens a modal confirmation, and
        // invokeAndWait would block until that dialog closed.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        JDialog ask = dialog("Close UI");
        assertEquals("Do you wish to exit?", ((JOptionPane) ask.getContentPane().getComponent(0)).getMessage());
        click(button(ask, "Cancel"));
        assertTrue(frame.isShowing());
    }

    @Test
    public void actionsAreWrittenToTheUpdateLog() throws Exception {
        click(button(frame, "Select All"));
        // The update log is read from the working directory, where the Select All action has just
        // appended its line.
        String log = new String(Files.readAllBytes(new File("MultiSenUpdateLog.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("Action Called: CheckAll_Action"));
    }

    private File write(String name, String text) throws Exception {
        // newFile throws if the name already exists in this test's folder.
        File file = tmp.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static void gzip(File file) throws Exception {
        // The file holds real gzip data around a short payload.
        try (GZIPOutputStream out = new GZIPOutputStream(Files.newOutputStream(file.toPath()))) {
            out.write("firmware".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Puts the CSV path into text field 1, then clicks Load.
     */
    private void load(File csv) throws Exception {
        SwingUtilities.invokeAndWait(() -> find(frame, JTextField.class).get(1).setText(csv.getAbsolutePath()));
        click(button(frame, "Load"));
    }

    private JTable table() {
        return find(frame, JTable.class).get(0);
    }

    /** Clicks later on the event thread, as a modal dialog may open; waits until it is done or a dialog shows. */
    private static void click(AbstractButton button) throws Exception {
        // doClick is queued, and the empty invokeAndWait returns once doClick has finished, or
        // earlier when a modal dialog opened by it starts pumping events.
        SwingUtilities.invokeLater(button::doClick);
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static JDialog dialog(String title) throws Exception {
        // 1800 polls of 100 ms allow up to 180 s.
        for (int i = 0; i < 1800; i++) {
            for (Window w : Window.getWindows()) {
                // isShowing skips dialogs already hidden or disposed, and titles must match
                // exactly.
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    private static AbstractButton button(Container c, String text) {
        // Returns the first match in the order find yields, a parent before its children.
        for (AbstractButton b : find(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Depth-first search; a match that is also a Container is searched too, so items inside panels
     * and popups are found.
     */
    private static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
