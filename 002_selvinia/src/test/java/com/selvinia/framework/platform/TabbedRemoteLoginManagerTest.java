/*
 * Logs one client session into two station servers through TabbedRemoteLoginManager and checks
 * that each login gets its own desktop tab. A tab takes its title from the server tab map when the
 * server is listed there, or from the name given at login. A second login to a server that already
 * has a tab is refused with a message. Changing or closing tabs moves the session's active
 * account, server address and version to the tab that is shown.
 */
package com.selvinia.framework.platform;

import static com.selvinia.framework.platform.station.StationTestServer.ADMIN;
import static com.selvinia.framework.platform.station.StationTestServer.ADMIN_PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvinia.framework.platform.core.Account;

import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * One tab per server, under the tab name configured for it; switching tabs switches the
 * account, its connection and version.
 */
public class TabbedRemoteLoginManagerTest {

    /**
     * Tab changes touch Swing state, so they run on the event thread, and this returns only once
     * the change is done.
     */
    private static void changeTab(final String title) throws Exception {
        ClientTestSupport.onEdt(new Callable<Object>() {
            public Object call() {
                Application.View.changeTab(title);
                return null;
            }
        });
    }

    @Test
    public void tabPerServer() throws Exception {
        final TabbedRemoteLoginManager manager = new TabbedRemoteLoginManager(1099);
        Properties tabNames = new Properties();
        tabNames.setProperty("127.0.0.4", "lab4");
        // Only the second server is in the tab map, so its tab is titled from the map; the first
        // login passes its tab name as the last argument of login.
        manager.setServerTabMap(tabNames);
        ClientTestSupport.start(manager);
        AccountSession session = Application.getSession();
        // A null return means the login succeeded. The tab name given here ends up quoted inside
        // the serialized account.
        assertNull(ClientTestSupport.login(manager, ClientTestSupport.SERVER, ADMIN, ADMIN_PASSWORD, "lab"));
        ClientTestSupport.flush();
        Account first = session.getActiveAccount();
        assertTrue(first.serialize().contains("\"lab\""));
        assertNull(ClientTestSupport.login(manager, "127.0.0.4", ADMIN, ADMIN_PASSWORD));
        ClientTestSupport.flush();
        Account second = session.getActiveAccount();
        // Each login yields its own Account object, and the new login becomes the active one.
        assertNotSame(first, second);
        assertEquals("lab4", Application.View.getCurrentDeskTopTitle());
        // Logging in again to a server that already has a tab returns the MSG_SAMESERVER_ENTRY
        // text instead of null, filled with the server address.
        assertEquals(ToolKit.getString("MSG_SAMESERVER_ENTRY", "SERVER", "127.0.0.4"),
            ClientTestSupport.login(manager, "127.0.0.4", ADMIN, ADMIN_PASSWORD));
        String version = session.getVersion();
        assertNotNull(version);

        changeTab(ViewColleague.TopScreenTitle);
        assertEquals(first, session.getActiveAccount());
        assertEquals(ClientTestSupport.SERVER, session.getActiveServerAddress());
        // The expected frame title is the text test, two spaces, then the connected server inside
        // the Connected to brackets.
        assertEquals("test  [Connected to " + ClientTestSupport.SERVER + "]", Application.Frame.getTitle());
        changeTab("lab4");
        assertEquals(second, session.getActiveAccount());
        // The version read while the second tab was active is the same when that tab is shown
        // again.
        assertEquals(version, session.getVersion());

        // closing the tab logs its account out and shows the first tab's account again
        ClientTestSupport.click(ApplicationTest.item("FILE", "REMOVE_TAB"));
        ClientTestSupport.flush();
        // After the tab is removed, the first tab becomes the current one and its account is
        // active again.
        assertEquals(first, session.getActiveAccount());
        assertEquals(ViewColleague.TopScreenTitle, Application.View.getCurrentDeskTopTitle());
        ClientTestSupport.logout(manager);
        // Logging out of the manager leaves the session with no active account.
        assertNull(session.getActiveAccount());
    }
}
