/*
 * Exercises the client's main window and its helper classes against the station server that
 * ClientTestSupport.start brings up, each start replacing Application.Frame with a fresh window.
 * The static helpers item and menu look up menu bar entries by comparing their shown text with
 * ToolKit.getString of a key. They read whichever frame Application.Frame holds at call time, and
 * MapCommandsTest reuses them. Tests that build another Application or set the session's active
 * account change shared static state, so later checks see the latest frame and account.
 */
package com.selvinia.framework.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.CommunicatorBundleFactory;
import com.selvinia.framework.logging.UILoggerHook;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.CodeConstants;
import com.selvinia.framework.platform.module.SimpleModuleSchemeFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/**
 * The main window's menus from the module schemes, the permission rules of the K* widgets, the
 * session bookkeeping of AccountSession, the activators' notices and the log list widget.
 */
public class ApplicationTest {

    /**
     * Finds a menu whose text is the localized menu key, then an item in it whose text is the
     * localized item key. Returns null when either is missing. JMenu.getItem gives null for
     * separators, which is why each item is checked for null before its text is read.
     */
    static JMenuItem item(String menu, String key) {
        JMenuBar bar = Application.Frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            if (!m.getText().equals(ToolKit.getString(menu))) continue;
            for (int j = 0; j < m.getItemCount(); j++) {
                JMenuItem it = m.getItem(j);
                if (it != null && it.getText().equals(ToolKit.getString(key))) return it;
            }
        }
        return null;
    }

    /**
     * Returns the first top-level menu whose text equals the localized key, or null; as with item,
     * it only sees the current Application.Frame.
     */
    static JMenu menu(String key) {
        JMenuBar bar = Application.Frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i).getText().equals(ToolKit.getString(key))) return bar.getMenu(i);
        }
        return null;
    }

    /** The main window's menus follow the module schemes; login-bound items wait for a login. */
    @Test
    public void menusFollowTheModuleSchemes() throws Exception {
        // Starts a fresh window built from the default module scheme with roles requested, and
        // with nobody logged in yet.
        ClientTestSupport.start();
        for (String key : new String[] {"FILE", "EDIT", "VIEW", "TOOL", "OPTION", "WINDOWS", "HELP"}) {
            assertTrue(key, menu(key).isVisible());
        }
        // Before a login only LOGIN is usable: login-bound items such as OPEN_MAP are shown but
        // disabled, while ADD_TAB is not shown at all.
        assertTrue(item("FILE", "LOGIN").isEnabled());
        assertFalse(item("FILE", "LOGOUT").isEnabled());
        assertFalse(item("FILE", "OPEN_MAP").isEnabled());
        assertTrue(item("FILE", "OPEN_MAP").isVisible());
        assertFalse(item("FILE", "ADD_TAB").isVisible());
        assertFalse(item("OPTION", "SESSION_CONFIGURATION").isEnabled());
        // the licensed plug-in module stays hidden while the licence server refuses
        assertFalse(item("TOOL", "PLUGGED_MODULE").isVisible());

        // Builds another Application from the simple scheme; the checks below expect
        // Application.Frame to now carry that scheme's menus.
        ClientTestSupport.onEdt(new Callable<Object>() {
            public Object call() {
                return new Application("simple", new SimpleModuleSchemeFactory(), new RemoteLoginManager(1099));
            }
        });
        // The simple scheme drops EDIT and TOOL and keeps OPTION; EXIT stays enabled even with no
        // login.
        assertFalse(menu("EDIT").isVisible());
        assertFalse(menu("TOOL").isVisible());
        assertTrue(menu("OPTION").isVisible());
        assertFalse(item("FILE", "OPEN_MAP").isVisible());
        assertFalse(item("FILE", "PASSWORD_CHANGE").isVisible());
        assertFalse(item("HELP", "LICENSE").isVisible());
        assertTrue(item("FILE", "EXIT").isEnabled());
    }

    /** K* widgets are enabled only for the operations the active account may use. */
    @Test
    public void widgetsFollowThePermittedOperations() throws Exception {
        ClientTestSupport.start();
        // With no active account, a widget tied to an operation is disabled.
        assertFalse(new KButton("DOWNLOAD_MAP").isEnabled());

        // An operator account whose permitted_operations set holds only DOWNLOAD_MAP, so the
        // widgets tied to other operations must stay disabled.
        Account operator = new Account("op", "pw", "127.0.0.1", "127.0.0.1", null, "NetworkOperator");
        operator.setAccountDetails("permitted_operations", new HashSet<String>(Arrays.asList("DOWNLOAD_MAP")));
        Application.getSession().setActiveAccount(operator);
        assertTrue(new KButton("DOWNLOAD_MAP").isEnabled());
        assertFalse(new KCheckBox("UPLOAD_MAPFILE").isEnabled());
        // An explicit setEnabled(false) wins even though the operation is permitted.
        KRadioButtonMenuItem radio = new KRadioButtonMenuItem("DOWNLOAD_MAP");
        radio.setEnabled(false);
        assertFalse(radio.isEnabled());
        // A superuser-only item stays disabled for the operator even after setEnabled(true).
        KMenuItem item = new KMenuItem("DOWNLOAD_MAP");
        item.setSuperUserOnly(true);
        item.setEnabled(true);
        assertFalse(item.isEnabled());

        // an account its server gave no role to is not restricted
        Application.getSession().setActiveAccount(new Account("x", "pw", "127.0.0.1", "127.0.0.1"));
        assertTrue(new KButton("UPLOAD_MAPFILE").isEnabled());
        // The session is static and shared, so the active account is reset for the tests that
        // follow.
        Application.getSession().setActiveAccount(null);
    }

    /** The session keys each bundle by host and port, and shows the port only when not the default. */
    @Test
    public void sessionKeepsBundlesByServerAndPort() {
        // The session treats 1099 as its default port.
        AccountSession session = new AccountSession(1099);
        // The two accounts differ only in the fourth constructor argument, which is the server
        // name that the bundle lookups below key on.
        Account a = new Account("a", "pw", "127.0.0.1", "alpha");
        Account b = new Account("a", "pw", "127.0.0.1", "beta");
        CommunicatorBundle alpha = CommunicatorBundleFactory.createCommunicatorBundle("alpha", 1099, CodeConstants.BIND_NAME);
        CommunicatorBundle beta = CommunicatorBundleFactory.createCommunicatorBundle("beta", 2001, CodeConstants.BIND_NAME);
        session.setActiveBundle(a, alpha, null);
        session.setActiveBundle(b, beta, null);
        assertSame(b, session.getActiveAccount());
        // Port 2001 differs from the session's default 1099, so the address carries it as
        // "beta:2001".
        assertEquals("beta:2001", session.getActiveServerAddress());
        assertSame(a, session.getAccount("alpha", 1099));
        // The same server on another port is a different key, so there is no account for it.
        assertNull(session.getAccount("alpha", 2001));

        // Deleting a's bundle removes only its key; b stays active.
        session.deleteBundle(a);
        assertNull(session.getAccount("alpha", 1099));
        assertSame(b, session.getActiveAccount());
        session.setActiveAccount(a);
        // After the delete, a has no bundle left, so the active server address comes back empty.
        assertEquals("", session.getActiveServerAddress());
        // Deleting through a clone of b leaves beta registered, so deletion is expected to match
        // only the very account object that was stored.
        session.deleteBundle((Account)b.clone());
        assertSame(beta, session.getBundle(b));
    }

    /** Every listener of an activator hears a change, also when one removes itself on hearing it. */
    @Test
    public void activatorNotifiesEveryListener() {
        // A stub with fixed answers; only its forwarding of property changes is under test.
        final SimpleActivator activator = new SimpleActivator() {
            public boolean isActivated() {
                return false;
            }
            public boolean isNoLicense() {
                return false;
            }
            public String getModuleName() {
                return "module";
            }
        };
        final List<String> heard = new ArrayList<String>();
        // The first listener removes itself while it is being notified; the second must still hear
        // the same event.
        activator.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                heard.add("first");
                activator.removePropertyChangeListener(this);
            }
        });
        activator.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                heard.add("second");
            }
        });
        // Forwarding one event is expected to reach the listeners in the order they were added,
        // which gives "first", then "second".
        activator.propertyChange(new PropertyChangeEvent(activator, "activated", false, true));
        assertEquals(Arrays.asList("first", "second"), heard);
    }

    /** Lines appended to the log hook show in its list, which hears of each one. */
    @Test
    public void logLinesShowInTheList() {
        UILoggerHook hook = new UILoggerHook();
        // A one-element array, so the anonymous listener can update a counter held in an
        // effectively final local.
        final int[] changes = {0};
        hook.getLog().getModel().addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                changes[0]++;
            }
            public void intervalRemoved(ListDataEvent e) {
                changes[0]++;
            }
            public void contentsChanged(ListDataEvent e) {
                changes[0]++;
            }
        });
        // One appended line gives a model of one element holding that text, and at least one
        // list-data event of any kind.
        hook.append("line");
        assertEquals(1, hook.getLog().getModel().getSize());
        assertEquals("line", hook.getLog().getModel().getElementAt(0));
        assertTrue(changes[0] > 0);
    }
}
