/*
 * Runs as the station's administrator through LoggedInTest, which starts a fresh window and logs
 * in before each test and logs out after it. Map windows are opened with MenuBar.openMap on the
 * event thread and taken as the first internal window of the current desktop pane. Right clicks
 * are sent to elements as synthetic button-3 MouseEvents to raise their popup menus. Download,
 * upload and the remote file chooser all work on the server's config/maps folder, which the
 * assertions read through paths relative to the working directory.
 */
package com.selvinia.framework.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.platform.module.MapDownloadCommand;
import com.selvinia.framework.platform.module.MapUploadCommand;
import com.selvinia.framework.platform.peer.AbstractElementAction;
import com.selvinia.framework.platform.peer.ElementAction;
import com.selvinia.framework.platform.peer.ElementMenu;
import com.selvinia.framework.platform.peer.InternalMapWindow;
import com.selvinia.framework.platform.peer.RemoteFileChooser;
import com.selvinia.map.display.elements.Element;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.MenuEvent;

import org.junit.Test;

/**
 * Maps of the station opened in map windows, downloaded and uploaded, and the server's files
 * browsed, against the station server of this machine (its maps are in run/config/maps).
 */
public class MapCommandsTest extends LoggedInTest {

    /** A server map opens in a map window with element and pane menus, and prints. */
    @Test
    public void openMapInWindow() throws Exception {
        // Opens the map and selects its window on the event thread, so it is the current window
        // when the File menu is checked later.
        final InternalMapWindow window = ClientTestSupport.onEdt(new Callable<InternalMapWindow>() {
            public InternalMapWindow call() throws Exception {
                MenuBar.openMap("sample.disp", null);
                InternalMapWindow w = (InternalMapWindow)Application.View.getCurrentDeskTopPane().getAllInternalWindows()[0];
                w.setSelected(true);
                return w;
            }
        });
        // sample.disp holds a PC element whose text is "station".
        final Element station = window.getRomanPanel().findByType("PC").get(0);
        assertEquals("station", station.getText());

        ClientTestSupport.onEdt(new Callable<Object>() {
            public Object call() {
                // A synthetic right click: one MOUSE_CLICKED at (5,5) with BUTTON3_MASK and button
                // 3, which should raise the element's popup menu.
                station.dispatchEvent(new MouseEvent(station, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1, false, MouseEvent.BUTTON3));
                return null;
            }
        });
        // The open popup is the first entry of the menu selection path, and its first item is
        // Information.
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        assertEquals(ToolKit.getString("INFORMATION"), ((JMenuItem)((JPopupMenu)path[0]).getComponent(0)).getText());
        ClientTestSupport.click((JMenuItem)((JPopupMenu)path[0]).getComponent(0));
        // Information reports the element as "type : text", here "PC : station".
        assertEquals("PC : station", ClientTestSupport.waitForMessage());

        // the File menu offers Print for the map window; it has no preview
        ClientTestSupport.onEdt(new Callable<Object>() {
            public Object call() {
                // Calls the File menu's first listener directly, as opening the menu would, so
                // that Print and Preview are updated for the selected map window; the event's
                // source is only the Callable.
                ApplicationTest.menu("FILE").getMenuListeners()[0].menuSelected(new MenuEvent(this));
                return null;
            }
        });
        assertTrue(ApplicationTest.item("FILE", "PRINT").isEnabled());
        assertFalse(ApplicationTest.item("FILE", "PREVIEW").isEnabled());
        // Print is expected to end with the message that no print service was found.
        ClientTestSupport.click(ApplicationTest.item("FILE", "PRINT"));
        assertEquals(ToolKit.getString("PRINT_SERVICE_NOT_FOUND"), ClientTestSupport.waitForMessage());

        // the page holds the panel as it paints itself, wherever its view has scrolled it
        Graphics2D page = ClientTestSupport.onEdt(new Callable<Graphics2D>() {
            public Graphics2D call() throws Exception {
                // Moves the panel to a negative origin, as a scrolled view would place it.
                window.getRomanPanel().setLocation(-30, -40);
                // InnerPrinter is a private nested class whose constructor takes the map window,
                // so it is reached by reflection and opened with setAccessible.
                Constructor<?> printer = Class.forName(InternalMapWindow.class.getName() + "$InnerPrinter").getDeclaredConstructor(InternalMapWindow.class);
                printer.setAccessible(true);
                // Page 0 is printed into the graphics of a 10 by 10 image with a default
                // PageFormat.
                Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
                ((Printable)printer.newInstance(window)).print(g, new PageFormat(), 0);
                return g;
            }
        });
        // The final translation equals the imageable origin alone (72, 72 for a default
        // PageFormat), so the panel's -30, -40 offset must not reach the page.
        assertEquals(new PageFormat().getImageableX(), page.getTransform().getTranslateX(), 0.0);
        assertEquals(new PageFormat().getImageableY(), page.getTransform().getTranslateY(), 0.0);
    }

    /** An element menu shown again and again keeps one listener on each of its actions. */
    @Test
    public void elementMenuShownAgainKeepsOneListener() throws Exception {
        // Net count of listeners on the action: each add raises it by one and each remove lowers
        // it by one.
        final int[] listeners = {0};
        final ElementAction action = new AbstractElementAction("counted") {
            public void actionPerformed(Element element) {
            }
            public void addPropertyChangeListener(PropertyChangeListener listener) {
                listeners[0]++;
                super.addPropertyChangeListener(listener);
            }
            public void removePropertyChangeListener(PropertyChangeListener listener) {
                listeners[0]--;
                super.removePropertyChangeListener(listener);
            }
        };
        ClientTestSupport.onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                MenuBar.openMap("sample.disp", null);
                InternalMapWindow window = (InternalMapWindow)Application.View.getCurrentDeskTopPane().getAllInternalWindows()[0];
                // An element menu holding only the counting action, bound to NETWORK elements.
                window.setElementMenu(new ElementMenu(new ElementAction[] {action}), "NETWORK");
                Element network = window.getRomanPanel().findByType("NETWORK").get(0);
                // Three right clicks show the menu three times. If each showing added a listener
                // without taking away the previous one, the count would end at 3 instead of 1.
                for (int i = 0; i < 3; i++) {
                    network.dispatchEvent(new MouseEvent(network, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1, false, MouseEvent.BUTTON3));
                }
                // Closes the popup so the test leaves no menu open.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                return null;
            }
        });
        assertEquals(1, listeners[0]);
    }

    /** A map and its .cf file download to local files and upload back to the server. */
    @Test
    public void downloadAndUploadMap() throws Exception {
        // A fresh temporary folder, so earlier runs cannot leave files in the way.
        File dir = Files.createTempDirectory("maps").toFile();
        // The returned path is the .disp target itself, and the .cf companion lands beside it as
        // copy.cf.
        String disp = MapDownloadCommand.downloadMapFile("sample.disp", new File(dir, "copy").getPath() + ".disp");
        assertEquals(new File(dir, "copy.disp").getPath(), disp);
        // Both downloaded files match the server's config/maps originals byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("config/maps/sample.disp").toPath()), Files.readAllBytes(new File(disp).toPath()));
        assertArrayEquals(Files.readAllBytes(new File("config/maps/sample.cf").toPath()), Files.readAllBytes(new File(dir, "copy.cf").toPath()));

        // Replaces the local copy with a one-element map that points at copy.cf before uploading
        // it.
        Files.write(new File(disp).toPath(), "cfFile=copy.cf\nelement PC 10 10 uploaded\n".getBytes());
        File uploaded = new File("config/maps/uploaded-by-test.disp");
        try {
            // Uploading writes both the .disp and a matching .cf on the server, and answers with
            // response code platform.S0000410.
            GenericResponse response = new MapUploadCommand("uploaded-by-test.disp", null).uploadMapFile(disp);
            assertEquals("platform.S0000410", response.getResponseCode());
            assertEquals("cfFile=copy.cf\nelement PC 10 10 uploaded\n", new String(Files.readAllBytes(uploaded.toPath())));
            assertTrue(new File("config/maps/uploaded-by-test.cf").isFile());
        } finally {
            // Deleting in finally leaves the map folder as it was, since other tests list it.
            uploaded.delete();
            new File("config/maps/uploaded-by-test.cf").delete();
        }
    }

    /** A download whose session the server has ended stops without a message or a failure. */
    @Test
    public void downloadAfterSessionLossEndsQuietly() throws Exception {
        final File target = new File(Files.createTempDirectory("maps").toFile(), "lost.disp");
        // Sends the logout request platform.Q0000300 straight to the dispatcher, so the server
        // ends the session while the client still holds the account.
        Application.getSession().getActiveBundle().getRequestDispatcher().processRequest(
            new RequestObject("platform.Q0000300", Application.getSession().getActiveAccount()));
        // entryPoint runs through onEdt, which waits until it returns. The file chooser is
        // therefore answered from a separate thread that waits for the dialog, picks the target
        // and approves.
        new Thread() {
            public void run() {
                try {
                    JFileChooser chooser = ClientTestSupport.find((JDialog)ClientTestSupport.waitForWindow(JDialog.class), JFileChooser.class, true);
                    chooser.setSelectedFile(target);
                    chooser.approveSelection();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }.start();
        ClientTestSupport.onEdt(new Callable<Object>() {
            public Object call() {
                new MapDownloadCommand("sample.disp", Application.Frame).entryPoint(null);
                return null;
            }
        });
        // The refused download shows the not-logged-in message and creates no local file.
        assertEquals(ToolKit.getString("MSG_NOT_LOGIN"), ClientTestSupport.waitForMessage());
        assertFalse(target.exists());
    }

    /** The remote file chooser shows the server's map folder and moves through its folders. */
    @Test
    public void browseServerFiles() throws Exception {
        // The chooser is built on the event thread over the active bundle's connection.
        RemoteFileChooser chooser = ClientTestSupport.onEdt(new Callable<RemoteFileChooser>() {
            public RemoteFileChooser call() {
                return new RemoteFileChooser(Application.getSession().getActiveBundle());
            }
        });
        // The server runs on this machine, so its maps folder is the absolute path of the local
        // config/maps.
        File maps = chooser.getCurrentDirectory();
        assertEquals(new File("config/maps").getAbsolutePath(), maps.getPath());
        List<String> names = new ArrayList<String>();
        // Passing true to getFiles asks FileSystemView to hide hidden files.
        for (File f : chooser.getFileSystemView().getFiles(maps, true)) names.add(f.getName());
        assertTrue(names.toString(), names.contains("sample.disp") && names.contains("sample.cf"));
        // the server's files sort by path, each pair the same way round from either side
        File[] files = chooser.getFileSystemView().getFiles(maps, true);
        // The sign test needs at least two files, which sample.disp and sample.cf provide;
        // comparing either way round must give opposite signs.
        assertEquals(-Integer.signum(files[0].compareTo(files[1])), Integer.signum(files[1].compareTo(files[0])));
        // Moving up from maps reaches config, which is a listable directory.
        File config = chooser.getFileSystemView().getParentDirectory(maps);
        assertEquals(new File("config").getAbsolutePath(), config.getPath());
        assertTrue(config.isDirectory());
        assertNotNull(chooser.getFileSystemView().getFiles(config, true));
        // The chooser rejects .lnk files.
        assertFalse(chooser.accept(new File(maps, "shortcut.lnk")));
    }
}
