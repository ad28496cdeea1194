/*
 * Runs the station server as a separate process through StationTestServer and talks to it from
 * this JVM with RemoteServerConnector on port 1099, sending request codes and checking the
 * response codes and values. Each test calls start or login, which boots the server only once per
 * JVM, so all tests share one running server and its files under the working directory. Tests that
 * change server state put it back before they end: the added operator account is deleted and the
 * changed admin password is set back, because the other tests log in as admin/admin.
 */
package com.selvinia.framework.platform.station;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.platform.core.Account;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * The station server started with the README's command, driven from this JVM through
 * RemoteServerConnector as a client does.
 */
public class StationServerTest {

    /**
     * Wraps the request code and value in a RequestObject and returns the server's
     * GenericResponse; after disconnect the same call still gets an answer, a closed-session code,
     * rather than an exception.
     */
    private static GenericResponse send(RemoteServerConnector c, String code, Object value) {
        return c.processRequest(new RequestObject(code, value));
    }

    /**
     * The accounts file is a Java-serialized Properties object, not a text properties file, so it
     * is read with ObjectInputStream and cast; the relative path resolves against the working
     * directory the server also uses.
     */
    private static Properties readAccounts() throws Exception {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream("config/accounts-v2.prop"));
        try {
            return (Properties) in.readObject();
        } finally {
            // Closing in finally releases the file even when readObject or the cast throws.
            in.close();
        }
    }

    @Test
    public void bootsAndWritesItsStatusFile() throws Exception {
        // start returns only after the status file exists, so reading it on the next lines cannot
        // race the boot.
        StationTestServer.start();
        Properties status = new Properties();
        FileInputStream in = new FileInputStream("data/ServerStatus.properties");
        status.load(in);
        in.close();
        // matches needs the whole value to fit: a four-digit year, then two-digit fields with a
        // space between date and time; a missing property gives null and fails the test with an
        // exception.
        assertTrue(status.getProperty("BOOTUP_TIME").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void logsInWithRoleGroupsAndOut() throws Exception {
        StationTestServer.start();
        // Refused logins leave this connector usable, so one instance checks both refusals and the
        // bad host.
        RemoteServerConnector bad = new RemoteServerConnector(1099);
        assertEquals("platform.E0000002", bad.connect("127.0.0.1", "admin", "wrong").getResponseCode());
        // A wrong password and an unknown account get different codes, E0000002 and E0000001.
        assertEquals("platform.E0000001", bad.connect("127.0.0.1", "nobody", "admin").getResponseCode());
        try {
            // The trailing colon makes the host unresolvable, and connect throws
            // UnknownHostException instead of returning a response, so reaching fail means no
            // exception was thrown.
            bad.connect("127.0.0.1:", "admin", "admin");
            fail();
        } catch (UnknownHostException e) {
        }

        RemoteServerConnector c = new RemoteServerConnector(1099);
        GenericResponse res = c.connect("127.0.0.1", "admin", "admin");
        assertEquals("platform.S0000000", res.getResponseCode());
        assertEquals("1.0", res.getResponseValue());
        // Sending the connector's own login account returns the full Account held by the server,
        // with its role and details.
        res = send(c, "platform.Q0001026", c.getLoginAccount());
        assertEquals("platform.S0001026", res.getResponseCode());
        Account account = (Account) res.getResponseValue();
        assertEquals("Administrator", account.getRole());
        assertTrue(((Collection) account.getAccountDetails("permitted_operations")).contains("DELETE_ACCOUNT"));
        assertEquals("platform.S0000100", send(c, "platform.Q0000100", null).getResponseCode());

        assertEquals("platform.S0000300", c.disconnect().getResponseCode());
        // After disconnect both Q0000100 and Q0000110 get the same S0000101 code instead of their
        // normal answers.
        assertEquals("platform.S0000101", send(c, "platform.Q0000100", null).getResponseCode());
        assertEquals("platform.S0000101", send(c, "platform.Q0000110", null).getResponseCode());
    }

    @Test
    public void listsAccountsDomainsAndRolesAndKeepsTheOnlySuperUser() throws Exception {
        RemoteServerConnector c = StationTestServer.login("admin", "admin");
        GenericResponse res = send(c, "platform.Q0000110", null);
        assertEquals("platform.S0000110", res.getResponseCode());
        Account[] accounts = (Account[]) res.getResponseValue();
        // Relies on the accounts file holding only admin when this test starts.
        assertEquals(1, accounts.length);
        assertEquals("admin", accounts[0].getKey());
        assertTrue(accounts[0].isSuperUser());

        // Deleting the only superuser is refused with E0000120.
        assertEquals("platform.E0000120", send(c, "platform.Q0000120", accounts[0]).getResponseCode());
        Properties file = readAccounts();
        // The operator is written straight into the file, bypassing the server: each entry is
        // keyed by account name with Account.serialize() as its value.
        Account operator = new Account("operator", "x", "TOP", "NetworkOperator", 0, 0, 0);
        file.setProperty("operator", operator.serialize());
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("config/accounts-v2.prop"));
        out.writeObject(file);
        out.close();
        // The count of 2 shows the server sees the file change without a restart.
        assertEquals(2, ((Account[]) send(c, "platform.Q0000110", null).getResponseValue()).length);
        assertEquals("platform.S0000120", send(c, "platform.Q0000120", operator).getResponseCode());
        // After the delete only admin is left in the file, so later tests again find one account.
        assertEquals("[admin]", readAccounts().keySet().toString());
        assertEquals("[TOP]", send(c, "platform.Q0002010", null).getResponseValue().toString());
        assertEquals("[Administrator, NetworkOperator, Support, ReadOnlyUser]",
            send(c, "platform.Q0002050", null).getResponseValue().toString());
        c.disconnect();
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        // The clone is edited and sent with Q0000200; the server then stores the new password.
        RemoteServerConnector c = StationTestServer.login("admin", "admin");
        Account account = (Account) c.getLoginAccount().clone();
        account.setPasswd("secret");
        assertEquals("platform.S0000200", send(c, "platform.Q0000200", account).getResponseCode());
        c.disconnect();
        // A fresh connector with the old password gets the wrong-password code, showing the change
        // took effect.
        RemoteServerConnector old = new RemoteServerConnector(1099);
        assertEquals("platform.E0000002", old.connect("127.0.0.1", "admin", "admin").getResponseCode());

        c = StationTestServer.login("admin", "secret");
        // Setting the password back to admin keeps admin/admin valid for the other tests on the
        // shared server.
        account.setPasswd("admin");
        assertEquals("platform.S0000200", send(c, "platform.Q0000200", account).getResponseCode());
        c.disconnect();
        // login throws IllegalStateException if refused, so this line checks that the password was
        // restored.
        StationTestServer.login("admin", "admin").disconnect();
    }

    @Test
    public void answersIPv6VAMappingAvailabilityAndRefusesLicences() throws Exception {
        RemoteServerConnector c = StationTestServer.login("admin", "admin");
        GenericResponse res = send(c, "platform.Q0001025", null);
        assertEquals("platform.S0001025", res.getResponseCode());
        assertEquals(Boolean.FALSE, res.getResponseValue());
        assertEquals(Boolean.FALSE, send(c, "platform.Q0001027", null).getResponseValue());

        res = send(c, "koban.vamapping.Q0000601", null);
        assertEquals("koban.vamapping.S0000601", res.getResponseCode());
        Object[] mapping = (Object[]) res.getResponseValue();
        // The mapping answer is a two-element array: a Map first, then a List.
        assertTrue(mapping[0] instanceof Map && mapping[1] instanceof List);

        assertEquals("platform.S0000900", send(c, "platform.Q0000900", null).getResponseCode());

        String[] codes = {"Q0000700", "Q0000710", "Q0000720", "Q0000730", "Q0000740"};
        String[] answers = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Each of the five requests gets the same two-element value, and each is refused with
            // the E code that has the same number as its Q code.
            answers[i] = send(c, "platform." + codes[i], new Object[] {Object.class, "KEY"}).getResponseCode();
        }
        assertArrayEquals(new String[] {"platform.E0000700", "platform.E0000710", "platform.E0000720",
            "platform.E0000730", "platform.E0000740"}, answers);
        c.disconnect();
    }
}
