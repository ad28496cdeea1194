/*
 * Sends coded requests through a RemoteServerConnector that logs in as admin before each test and
 * disconnects after it. Each test checks the response code and value of one area of handlers:
 * session timeout, operation log writing and streamed search, map download and upload, remote file
 * browsing, host session information and log configuration. The search test also registers
 * listeners on a communicator bundle, because its rows are pushed as events rather than returned
 * in the reply. A second bundle from another client address shows that the logged-in admin cannot
 * log in again from elsewhere.
 */
package com.selvinia.framework.platform.station;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.ClientListenerFinder;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.CommunicatorBundleFactory;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.AuthRequestObject;
import com.selvinia.framework.platform.core.CodeConstants;
import com.selvinia.framework.platform.core.MapFileBuffer;
import com.selvinia.framework.platform.core.RemoteFileValue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The handlers of the running station server, driven through RemoteServerConnector,
 * and its exclusive login.
 */
public class StationHandlersTest {

    /**
     * Connector shared by the tests of this class: it is replaced for each test by login and
     * closed by logout.
     */
    private RemoteServerConnector c;

    @Before
    public void login() throws Exception {
        c = StationTestServer.login(StationTestServer.ADMIN, StationTestServer.ADMIN_PASSWORD);
    }

    @After
    public void logout() {
        c.disconnect();
    }

    /**
     * Wraps code and value in a RequestObject. The response code tells success or failure, and the
     * response value carries the result.
     */
    private GenericResponse send(String code, Object value) {
        return c.processRequest(new RequestObject(code, value));
    }

    @Test
    public void sessionValueIsSetInMinutesAndReadInSeconds() {
        // The reply holds the enabled flag and the timeout in seconds, while the set request takes
        // minutes. So 30 comes back as 1800 (30 × 60), and 180 minutes matches the 10800 seconds
        // read first.
        assertArrayEquals(new String[] {"false", "10800"}, (String[]) send("platform.Q0000500", null).getResponseValue());
        assertEquals("platform.S0000510", send("platform.Q0000510", new String[] {"true", "30"}).getResponseCode());
        assertArrayEquals(new String[] {"true", "1800"}, (String[]) send("platform.Q0000500", null).getResponseValue());
        // Restores the settings read at the start so later tests see the same session values.
        assertEquals("platform.S0000510", send("platform.Q0000510", new String[] {"false", "180"}).getResponseCode());
        assertEquals("platform.S0000600", send("platform.Q0000600", null).getResponseCode());
    }

    @Test
    public void operationLogIsWrittenAndSearched() throws Exception {
        // Fetching a map writes an operation log row for admin. Only that row matters here, so the
        // reply is ignored.
        send("platform.Q0000400", "sample.disp");
        // The client list from the log must include the loopback client this connector uses.
        assertTrue(Arrays.asList((String[]) send("platform.Q0001001", null).getResponseValue()).contains("127.0.0.1"));

        final List<String[]> rows = new ArrayList<String[]>();
        final CountDownLatch end = new CountDownLatch(1);
        GenericListener listener = new GenericListener() {
            public void fireAction(GenericResponse response) {
                // Row batches arrive under L0001012 and are appended. Any other code reaching this
                // listener, which is registered only for the two codes below, counts as the end of
                // the search and releases the latch.
                if ("platform.L0001012".equals(response.getResponseCode())) {
                    rows.addAll((List<String[]>) response.getResponseValue());
                } else {
                    end.countDown();
                }
            }
        };
        // The bundle exists for its listener finder and its VMID. The VMID goes into the search
        // parameters, tying the pushed results to the listeners registered here.
        CommunicatorBundle bundle = CommunicatorBundleFactory.createCommunicatorBundle("127.0.0.1", 1099, CodeConstants.BIND_NAME);
        ClientListenerFinder finder = bundle.getClientListenerFinder();
        finder.registListener("platform.L0001012", listener);
        finder.registListener("platform.L0001011", listener);
        try {
            // Covers all of today, so the row written above falls inside the window whatever the
            // clock says.
            String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            LogOperationCondition condition = new LogOperationCondition();
            condition.setStartTime(today + " 00:00:00");
            condition.setEndTime(today + " 23:59:59");
            condition.setSelectedFunctions(new ArrayList<String>(Arrays.asList("platform")));
            // The parameters are the condition, a search id, the number 100 and the VMID. The
            // direct reply only confirms that the search was accepted.
            Object[] params = {condition, "test-search", Long.valueOf(100), bundle.getVMID()};
            assertEquals("platform.S0001012", send("platform.Q0001011", params).getResponseCode());
            // await returns false after ten seconds without an end event, which fails the test.
            assertTrue(end.await(10, TimeUnit.SECONDS));
        } finally {
            // Removed in finally so the listener does not stay registered for later tests, even
            // when the search fails.
            finder.removeListener(listener);
        }
        boolean fetched = false;
        // Every row must be of the PLATFORM function, since only platform is selected. At least
        // one row must be admin's map download with a successful result.
        for (String[] row : rows) {
            assertEquals("PLATFORM", row[3]);
            fetched |= "DOWNLOAD_MAP".equals(row[4]) && "SUCCESS".equals(row[5]) && "admin".equals(row[2]);
        }
        assertTrue(fetched);
    }

    @Test
    public void searchWithTimesTheReaderCannotUseIsRefused() {
        LogOperationCondition condition = new LogOperationCondition();
        condition.setStartTime("yesterday");
        condition.setEndTime("2026/12/17");
        Object[] params = {condition, "bad-search", Long.valueOf(100), null};
        // An unparseable start time is refused with E0001011. The same params array is sent again
        // after the condition is changed, because it holds the condition by reference. A start
        // time with no end time is refused the same way.
        assertEquals("platform.E0001011", send("platform.Q0001011", params).getResponseCode());
        condition.setStartTime("2026/12/17");
        condition.setEndTime(null);
        assertEquals("platform.E0001011", send("platform.Q0001011", params).getResponseCode());
    }

    @Test
    public void loginFromAnotherAddressIsRefusedWhileLoggedIn() throws Exception {
        // A separate bundle reaches the same server, and its account gives a client address other
        // than the connector's while admin is still logged in through c.
        CommunicatorBundle bundle = CommunicatorBundleFactory.createCommunicatorBundle("127.0.0.2", 1099, CodeConstants.BIND_NAME);
        RequestDispatcher dispatcher = bundle.getRequestDispatcher();
        dispatcher.connect();
        Account other = new Account(StationTestServer.ADMIN, StationTestServer.ADMIN_PASSWORD, "127.0.0.2", "127.0.0.1");
        // A login is an AuthRequestObject that wraps the account, an inner request with the same
        // code and the bundle's VMID. E0000003 is expected because the login made before the test
        // still holds.
        GenericResponse res = dispatcher.processRequest(new RequestObject("platform.Q0000000",
            new AuthRequestObject(other, new RequestObject("platform.Q0000000", other), bundle.getVMID())));
        assertEquals("platform.E0000003", res.getResponseCode());
    }

    @Test
    public void mapIsFetchedAndUploaded() throws Exception {
        GenericResponse res = send("platform.Q0000400", "sample.disp");
        assertEquals("platform.S0000400", res.getResponseCode());
        MapFileBuffer map = (MapFileBuffer) res.getResponseValue();
        // The display data of the fetched map names its cf file.
        assertTrue(new String(map.getDispData("UTF-8"), "UTF-8").contains("cfFile=sample.cf"));
        assertEquals("platform.E0000400", send("platform.Q0000400", "missing.disp").getResponseCode());

        // mapFiles returns the cf file at index 0 and the display file at index 1, so the finally
        // block removes both uploaded files even when an assertion fails.
        File[] stored = MapFileFetcher.mapFiles("uploaded-by-test.disp");
        try {
            // The constructor takes the cf data first and the display data second, as the
            // read-back of getCFData below shows.
            MapFileBuffer upload = new MapFileBuffer("cf".getBytes(), "cfFile=uploaded-by-test.cf".getBytes(), "UTF-8");
            assertEquals("platform.S0000410", send("platform.Q0000410", new Object[] {"uploaded-by-test.disp", upload}).getResponseCode());
            map = (MapFileBuffer) send("platform.Q0000400", "uploaded-by-test.disp").getResponseValue();
            assertEquals("cf", new String(map.getCFData("UTF-8"), "UTF-8"));
        } finally {
            stored[0].delete();
            stored[1].delete();
        }
    }

    @Test
    public void serverFilesAreBrowsed() {
        // Q000002 answers with the server's maps folder, resolved against its working directory.
        RemoteFileValue dir = (RemoteFileValue) send("platform.remotefile.Q000002", null).getResponseValue();
        assertEquals(new File("config/maps").getAbsolutePath(), dir.getAbsolutePath());
        // The listing takes a folder path and TRUE; the two sample map files must be among the
        // names.
        RemoteFileValue[] files = (RemoteFileValue[]) send("platform.remotefile.Q000003",
            new Object[] {dir.getPath(), Boolean.TRUE}).getResponseValue();
        List<String> names = new ArrayList<String>();
        for (RemoteFileValue f : files) {
            names.add(f.getName());
        }
        assertTrue(names.containsAll(Arrays.asList("sample.cf", "sample.disp")));
        // A single path lookup returns a value describing an existing regular file.
        RemoteFileValue file = (RemoteFileValue) send("platform.remotefile.Q000001", dir.getPath() + "/sample.cf").getResponseValue();
        assertTrue(file.isFile() && file.exists());
        assertEquals("platform.remotefile.S000006", send("platform.remotefile.Q000006", "/").getResponseCode());
        assertEquals(1, ((RemoteFileValue[]) send("platform.remotefile.Q000005", null).getResponseValue()).length);
    }

    @Test
    public void hostInfoSessionNamesTheCaller() {
        assertEquals("admin", send("platform.session.Q0000400", null).getResponseValue());
        // The session address list must include the loopback client of this connector.
        assertTrue(Arrays.asList((String[]) send("platform.session.Q0000200", null).getResponseValue()).contains("127.0.0.1"));
    }

    @Test
    public void logConfigurationIsWrittenAndRead() {
        // Only three keys are sent. The read-back also holds IS_DAYS_BACKUP_BEFORE as true, a key
        // that was not sent, so the server supplies it.
        Properties prop = new Properties();
        prop.setProperty("DEBUG", "false");
        prop.setProperty("EVENT_LEVEL", "INFO");
        prop.setProperty("BACKUP_BEFORE", "7");
        assertEquals("com.selvinia.framework.logging.S0000200",
            send("com.selvinia.framework.logging.Q0000200", prop).getResponseCode());
        // The server writes the settings to a path relative to its working directory.
        assertTrue(new File("config/logging.properties").exists());
        GenericResponse res = send("com.selvinia.framework.logging.Q0000100", null);
        assertEquals("com.selvinia.framework.logging.S0000100", res.getResponseCode());
        Properties read = (Properties) res.getResponseValue();
        assertEquals("INFO", read.getProperty("EVENT_LEVEL"));
        assertEquals("7", read.getProperty("BACKUP_BEFORE"));
        assertEquals("true", read.getProperty("IS_DAYS_BACKUP_BEFORE"));
    }
}
