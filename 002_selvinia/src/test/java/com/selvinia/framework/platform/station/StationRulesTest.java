/*
 * Exercises the station server's classes directly in the test JVM, with no connection: the
 * accounts file, authentication and exclusive login, role privileges, the client address list,
 * per-client account binding, session expiry and the control-file stop watch. It then tests the
 * pieces beneath the handlers: time parsing, operation-log filtering, map path resolution and
 * hidden-file listing. Several tests change static, JVM-wide state such as exclusive mode, the
 * address list and the session timeout. They restore it in finally blocks so other tests see the
 * usual values. Tests that wait on background threads poll through eventually rather than relying
 * on one fixed sleep.
 */
package com.selvinia.framework.platform.station;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.AuthRequestObject;
import com.selvinia.framework.platform.core.RemoteFileValue;
import com.selvinia.framework.utils.DateUtils;
import com.selvinia.framework.utils.MDEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.rmi.dgc.VMID;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * The rules under login and accounts, in this JVM: the accounts file, exclusive login, role
 * privileges, the client address list, the session timeout and the stop directive; and those
 * under the handlers: log times, operation-log conditions, map paths and remote file listing.
 */
public class StationRulesTest {

    /**
     * Builds an account with the given key, password and client address; the fourth constructor
     * argument is the same for every account here.
     */
    private static Account client(String key, String passwd, String ip) {
        return new Account(key, passwd, ip, "127.0.0.1");
    }

    @Test
    public void accountsFileRoundTripAuthenticatesAndExcludes() throws Exception {
        // The key contains a comma to show that serialization keeps it intact. The password is
        // stored encoded, while clients below send it plain and still authenticate.
        Account stored = new Account("op,1", MDEncoder.encode("pw"), "TOP", "Support", 1L, 2L, 3L);
        Account parsed = Account.deserialize(stored.serialize());
        assertEquals("op,1", parsed.getKey());
        assertEquals("Support", parsed.getRole());
        assertEquals(3L, parsed.getPwUpdateDate());
        assertFalse(parsed.isSuperUser());
        // This comma-separated text is not a serialized account and yields null.
        assertNull(Account.deserialize("a,b,c"));

        // The accounts file is a Java-serialized Properties that maps each key to its serialized
        // account.
        Properties prop = new Properties();
        prop.setProperty(stored.getKey(), stored.serialize());
        File file = File.createTempFile("accounts", ".prop");
        file.deleteOnExit();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject(prop);
        out.close();
        // The verifier is a shared instance, so the accounts loaded here stay loaded for the rest
        // of this JVM.
        AccountVerifier verifier = AccountVerifier.getInstance();
        assertTrue(verifier.loadAccounts(file.getPath()));

        // A wrong password and an unknown key give different result codes.
        assertEquals(LoginHandler.AUTH_FAILED, verifier.authenticate(client("op,1", "bad", "10.0.0.1")));
        assertEquals(LoginHandler.NO_ACCOUNT, verifier.authenticate(client("none", "pw", "10.0.0.1")));
        Account first = client("op,1", "pw", "10.0.0.1");
        assertEquals(LoginHandler.LOGIN_SUCCESS, verifier.authenticate(first));
        // A successful authenticate copies the stored role into the account that was passed in.
        assertEquals("Support", first.getRole());
        // Registers the login under its client address, which exclusive mode checks: the same key
        // from another address fails, and from the same address it succeeds.
        LoginSession.getInstance("10.0.0.1").set(first);
        verifier.setExclusive(true);
        try {
            assertEquals(LoginHandler.EXCLUSIVE_FAILURE, verifier.authenticate(client("op,1", "pw", "10.0.0.2")));
            assertEquals(LoginHandler.LOGIN_SUCCESS, verifier.authenticate(client("op,1", "pw", "10.0.0.1")));
        } finally {
            verifier.setExclusive(false);
            LoginSession.getInstance("10.0.0.1").delete(first);
        }

        Account changed = client("op,1", "new", "10.0.0.1");
        // The Q0000200 request stores the new password, and the next login with it succeeds. The
        // .bak file beside the accounts file is deleted afterwards.
        assertEquals("platform.S0000200", new AccountManageHandler().processRequest(
            new RequestObject("platform.Q0000200", changed)).getResponseCode());
        assertEquals(LoginHandler.LOGIN_SUCCESS, verifier.authenticate(client("op,1", "new", "10.0.0.1")));
        new File(file.getPath() + ".bak").delete();
    }

    @Test
    public void rolesPermitTheOperationsOfTheirGroups() throws Exception {
        RolePrivilegeReaderWriter reader = RolePrivilegeReaderWriter.getInstance();
        // read loads the role privileges and must report success before any lookup.
        assertTrue(reader.read());
        Account account = client("u", "p", "10.0.0.1");
        account.setRole("ReadOnlyUser");
        Collection<String> readOnly = reader.getPermittedOperations(account);
        assertTrue(readOnly.contains("SEARCH_OPERATION"));
        assertFalse(readOnly.contains("DELETE_ACCOUNT"));
        account.setRole("Nobody");
        // An unknown role gets an empty collection, not null.
        assertTrue(reader.getPermittedOperations(account).isEmpty());
    }

    @Test
    public void clientAddressListRefusesOtherAddresses() {
        // Entries are an address with a mask or a single address. The first login address is
        // outside the masked range and is refused with E0000004. The second is inside the range
        // and the third equals the single entry, so both pass the list and get E0000001 from the
        // later checks.
        ServerBase.aclAddresses = new String[] {"10.1.0.0/255.255.0.0", "192.168.1.5"};
        try {
            assertEquals("platform.E0000004", loginFrom("10.2.0.1"));
            assertEquals("platform.E0000001", loginFrom("10.1.200.3"));
            assertEquals("platform.E0000001", loginFrom("192.168.1.5"));
        } finally {
            // null is the state with no address list; restored so other tests are not filtered.
            ServerBase.aclAddresses = null;
        }
    }

    private static String loginFrom(String ip) {
        // Each call uses a fresh VMID, so every login looks like a new client.
        return new LoginHandler().processRequest(auth("platform.Q0000000", client("nobody", "pw", ip), new VMID())).getResponseCode();
    }

    private static RequestObject auth(String code, Account account, VMID vmid) {
        // Builds a login-style request: an AuthRequestObject holding the account, an inner request
        // with the same code, and the client's VMID.
        return new RequestObject(code, new AuthRequestObject(account, new RequestObject(code, account), vmid));
    }

    @Test
    public void eachRequestBindsTheAccountToItsOwnClient() {
        LoginCheckHook hook = new LoginCheckHook();
        Account first = client("first", "pw", "10.0.0.3");
        Account second = client("second", "pw", "10.0.0.4");
        VMID firstId = new VMID();
        VMID secondId = new VMID();
        // Two clients log in, then the first sends a further request. Each VMID must still map to
        // its own account, so the later request does not rebind the other client.
        hook.isValidRequest(auth("platform.Q0000000", first, firstId), "127.0.0.1", 1099);
        hook.isValidRequest(auth("platform.Q0000000", second, secondId), "127.0.0.1", 1099);
        hook.isValidRequest(auth("platform.Q0000110", first, firstId), "127.0.0.1", 1099);
        assertSame(first, LoginSession.getLoginAccountFor(firstId));
        assertSame(second, LoginSession.getLoginAccountFor(secondId));
    }

    /** Whether the condition comes true within ten seconds. */
    private static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        // Polls every 100 ms for at most 100 rounds, then checks once more, so a condition that
        // comes true in the final round still counts.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        return condition.getAsBoolean();
    }

    @Test
    public void idleLoginExpiresAfterTheTimeoutWhileOthersLogInAndOut() throws Exception {
        Account account = client("idle", "pw", "10.0.0.9");
        LoginSession session = LoginSession.getInstance("10.0.0.9");
        LoginSession busy = LoginSession.getInstance("10.0.0.10");
        Account other = client("busy", "pw", "10.0.0.10");
        Account another = client("busy2", "pw", "10.0.0.10");
        // A thread keeps logging a second account in and out on another address, so the expiry
        // check runs while other logins change shared session state.
        busy.set(other);
        Thread logins = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                busy.set(another);
                busy.setActiveAccount(other);
                busy.delete(another);
            }
        });
        // The timeout is enabled at 1, restored in finally to off and 10800. The 1.5-second sleep
        // passes more than one timeout before the idle account logs in. The assertion right after
        // login then shows that a fresh login is not treated as expired.
        LoginSession.setSessionValue(true, 1);
        logins.start();
        try {
            Thread.sleep(1500);
            session.set(account);
            session.setActiveAccount(account);
            assertTrue(session.isLoggedIn(account));
            // The idle account must drop out within the polling window despite the busy thread.
            assertTrue(eventually(() -> !session.isLoggedIn(account)));
        } finally {
            logins.interrupt();
            // Joining makes sure the busy thread has stopped before its account is deleted and the
            // timeout is reset.
            logins.join();
            busy.delete(other);
            LoginSession.setSessionValue(false, 10800);
        }
    }

    @Test
    public void stopDirectiveShutsTheProcessDown() throws Exception {
        // createTempFile creates the file, so the later assertion that it is gone shows that the
        // manager, once built, removes a leftover control file.
        final File control = File.createTempFile("StopDirective", ".ctl");
        final int[] shutdowns = new int[1];
        ProcessControllable target = new ProcessControllable() {
            public String getControlFileName() {
                return control.getPath();
            }
            public void failedFileRead(String message) {
            }
            public void shutdown() {
                shutdowns[0]++;
            }
        };
        ProcessManager manager = new ProcessManager(target, false);
        assertFalse(control.exists());
        manager.setInterval(1);
        manager.start();
        Thread.sleep(1500);
        // With no control file present, shutdown must not have run during the 1.5 seconds.
        assertEquals(0, shutdowns[0]);
        control.createNewFile();
        control.deleteOnExit();
        // Creating the file is the stop directive; shutdown must then have run exactly once at the
        // moment the poll sees it.
        assertTrue(eventually(() -> shutdowns[0] == 1));
    }

    @Test
    public void logTimesParseWithDashesSlashesOrDayAlone() {
        // Dashes and slashes parse to the same instant. A day with no time means its midnight,
        // which is 37,230,000 ms earlier: (10 × 60 + 20) × 60 + 30 = 37,230 seconds. Unparseable
        // text gives -1.
        long time = DateUtils.getTimeInMilliSeconds("2026/12/17 10:20:30");
        assertEquals(time, DateUtils.getTimeInMilliSeconds("2026-12-17 10:20:30"));
        assertEquals(time - ((10 * 60 + 20) * 60 + 30) * 1000L, DateUtils.getTimeInMilliSeconds("2026/12/17"));
        assertEquals(-1, DateUtils.getTimeInMilliSeconds("yesterday"));
    }

    @Test
    public void operationLogConditionsSelectRows() throws Exception {
        // The file name starts with the op prefix the reader is built with. Each line holds a
        // time, then the quoted client, account, function, operation, request code and response
        // code.
        File log = File.createTempFile("op261217_", ".log");
        log.deleteOnExit();
        Files.write(log.toPath(), Arrays.asList(
            "2026/12/17 10:00:00,\"10.0.0.1\",\"admin\",\"PLATFORM\",\"DOWNLOAD_MAP\",\"platform.Q0000400\",\"platform.S0000400\"",
            "2026/12/17 11:00:00,\"10.0.0.2\",\"admin\",\"PLATFORM\",\"DOWNLOAD_MAP\",\"platform.Q0000400\",\"platform.E0000400\"",
            "2026/12/17 12:00:00,\"10.0.0.1\",\"guest\",\"LOGIN_LOGOUT\",\"LOGIN\",\"platform.Q0000000\",\"platform.S0000000\"",
            "2026/12/18 09:00:00,\"10.0.0.1\",\"admin\",\"PLATFORM\",\"GET_STATUS\",\"platform.Q0000600\",\"platform.S0000600\""));

        LogOperationCondition condition = new LogOperationCondition();
        // An empty condition restricts nothing, so all four rows come back.
        assertEquals(4, search(condition, log).size());
        // Turning off both noresult and result leaves only failed rows, the one with an E response
        // code. The returned row puts the result word FAILURE in place of the response code, ahead
        // of the request code.
        condition.setNoresult(false);
        condition.setResult(false);
        List<String[]> rows = search(condition, log);
        assertEquals(1, rows.size());
        assertArrayEquals(new String[] {"2026/12/17 11:00:00", "10.0.0.2", "admin", "PLATFORM", "DOWNLOAD_MAP",
            "FAILURE", "platform.Q0000400"}, rows.get(0));

        // Three filters apply here. The day window drops the row of the next day, the client
        // filter drops the second address, and the function filter drops LOGIN_LOGOUT. Plat form
        // still selects PLATFORM, so function matching here ignores case and the space.
        condition.setResult(true);
        condition.setStartTime("2026-12-17 00:00:00");
        condition.setEndTime("2026-12-17 23:59:59");
        condition.setSelectedFunctions(new ArrayList<String>(Arrays.asList("Plat form")));
        condition.setSelectedClients(Arrays.asList("10.0.0.1"));
        rows = search(condition, log);
        assertEquals(1, rows.size());
        assertEquals("2026/12/17 10:00:00", rows.get(0)[0]);
    }

    @Test
    public void readerHandsOnFullBuffersAndReadsOnAfterAMalformedLine() throws Exception {
        File log = File.createTempFile("op261217_", ".log");
        log.deleteOnExit();
        String row = "2026/12/17 10:00:00,\"10.0.0.1\",\"admin\",\"PLATFORM\",\"DOWNLOAD_MAP\",\"platform.Q0000400\",";
        List<String> lines = new ArrayList<String>();
        // The <= bound writes MAX_BUFFER_SIZE + 1 rows, one more than a buffer holds, so the
        // reader must hand on a full buffer and then the remainder.
        for (int i = 0; i <= OperationLogReader.MAX_BUFFER_SIZE; i++) lines.add(row + "\"platform.S0000400\"");
        Files.write(log.toPath(), lines);
        final List<Object> rows = new ArrayList<Object>();
        final OperationLogReader[] reader = new OperationLogReader[1];
        // The one-element array lets the handler reach the reader, which is assigned only after
        // construction. Each notification copies the current buffer, so getting every row shows
        // that no full buffer is lost.
        reader[0] = new OperationLogReader(new OperationLogHandler() {
            void notifyNewData(String id, boolean completed) {
                rows.addAll(reader[0].getBuffer());
            }
        }, log.getParent(), "op");
        reader[0].setInterval(10);
        // parserFile runs on its own thread so this thread can poll the collected rows and then
        // stop the reader.
        new Thread(() -> reader[0].parserFile("full", new LogOperationCondition(), log)).start();
        try {
            assertTrue(eventually(() -> rows.size() == OperationLogReader.MAX_BUFFER_SIZE + 1));
        } finally {
            // Stops the reader in finally so its thread ends even when the row count is never
            // reached.
            reader[0].stopReading(true);
        }

        File malformed = File.createTempFile("op261217_", ".log");
        malformed.deleteOnExit();
        Files.write(malformed.toPath(), Arrays.asList("garbage"));
        Files.write(log.toPath(), Arrays.asList(row + "\"platform.S0000400\"", row + "\"platform.E0000400\""));
        LogOperationCondition failures = new LogOperationCondition();
        failures.setNoresult(false);
        failures.setResult(false);
        OperationLogReader next = new OperationLogReader(new OperationLogHandler(), log.getParent(), "op");
        // The file of one malformed line is parsed first. The same reader still reads the good
        // file, keeps only its failed row, and reports PARSING as its error status.
        next.parserFile("failures", failures, malformed);
        next.parserFile("failures", failures, log);
        assertEquals(1, next.getBuffer().size());
        assertEquals(OperationLogReader.PARSING, next.getErrorStatus());
    }

    private static List<String[]> search(LogOperationCondition condition, File log) {
        // A new reader per search, so each result buffer holds only the rows of that one parse.
        OperationLogReader reader = new OperationLogReader(new OperationLogHandler(), log.getParent(), "op");
        reader.parserFile("rules", condition, log);
        return reader.getBuffer();
    }

    @Test
    public void mapPathsResolveUnderTheMapFolder() {
        // A bare map name resolves under the maps folder, with cf at index 0 and disp at index 1.
        // An absolute path stays where it is, and a name without an extension gets .disp even when
        // a folder in the path contains a dot. The cf path replaces the .disp extension.
        File[] files = MapFileFetcher.mapFiles("net.disp");
        assertEquals(new File("config/maps/net.cf"), files[0]);
        assertEquals(new File("config/maps/net.disp"), files[1]);
        assertEquals(new File("/srv/v1.2/net.disp"), MapFileFetcher.mapFiles("/srv/v1.2/net")[1]);
        assertEquals(new File("/srv/net.cf"), MapFileFetcher.mapFiles("/srv/net.disp")[0]);
    }

    @Test
    public void remoteFilesHideHiddenOnesOnRequest() throws Exception {
        File dir = Files.createTempDirectory("remote").toFile();
        new File(dir, ".hidden").createNewFile();
        new File(dir, "shown").createNewFile();
        RemoteFileHandler handler = new RemoteFileHandler();
        try {
            // TRUE hides files whose names start with a dot, so only the shown file is listed;
            // FALSE lists both.
            Object[] hide = {dir.getPath(), Boolean.TRUE};
            RemoteFileValue[] files = (RemoteFileValue[]) handler.processRequest(
                new RequestObject("platform.remotefile.Q000003", hide)).getResponseValue();
            assertEquals(1, files.length);
            assertEquals("shown", files[0].getName());
            Object[] all = {dir.getPath(), Boolean.FALSE};
            assertEquals(2, ((RemoteFileValue[]) handler.processRequest(
                new RequestObject("platform.remotefile.Q000003", all)).getResponseValue()).length);
            // Q000007 given an existing plain file in this folder answers with the error code
            // E000007.
            assertEquals("platform.remotefile.E000007", handler.processRequest(
                new RequestObject("platform.remotefile.Q000007", dir.getPath() + "/shown")).getResponseCode());
        } finally {
            // The files are deleted first because the folder can only be removed once it is empty.
            new File(dir, ".hidden").delete();
            new File(dir, "shown").delete();
            dir.delete();
        }
    }
}
