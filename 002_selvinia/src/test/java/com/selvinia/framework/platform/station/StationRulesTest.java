package com.selvinia.framework.platform.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.AuthRequestObject;
import com.selvinia.framework.utils.MDEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.rmi.dgc.VMID;
import java.util.Collection;
import java.util.Properties;

import org.junit.Test;

/**
 * The rules under login and accounts, in this JVM: the accounts file, exclusive login, role
 * privileges, the client address list, the session timeout and the stop directive.
 */
public class StationRulesTest {

    private static Account client(String key, String passwd, String ip) {
        return new Account(key, passwd, ip, "127.0.0.1");
    }

    @Test
    public void accountsFileRoundTripAuthenticatesAndExcludes() throws Exception {
        Account stored = new Account("op,1", MDEncoder.encode("pw"), "TOP", "Support", 1L, 2L, 3L);
        Account parsed = Account.deserialize(stored.serialize());
        assertEquals("op,1", parsed.getKey());
        assertEquals("Support", parsed.getRole());
        assertEquals(3L, parsed.getPwUpdateDate());
        assertFalse(parsed.isSuperUser());
        assertNull(Account.deserialize("a,b,c"));

        Properties prop = new Properties();
        prop.setProperty(stored.getKey(), stored.serialize());
        File file = File.createTempFile("accounts", ".prop");
        file.deleteOnExit();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject(prop);
        out.close();
        AccountVerifier verifier = AccountVerifier.getInstance();
        assertTrue(verifier.loadAccounts(file.getPath()));

        assertEquals(LoginHandler.AUTH_FAILED, verifier.authenticate(client("op,1", "bad", "10.0.0.1")));
        assertEquals(LoginHandler.NO_ACCOUNT, verifier.authenticate(client("none", "pw", "10.0.0.1")));
        Account first = client("op,1", "pw", "10.0.0.1");
        assertEquals(LoginHandler.LOGIN_SUCCESS, verifier.authenticate(first));
        assertEquals("Support", first.getRole());
        LoginSession.getInstance("10.0.0.1").set(first);
        verifier.setExclusive(true);
        try {
            assertEquals(LoginHandler.EXCLUSIVE_FAILURE, verifier.authenticate(client("op,1", "pw", "10.0.0.2")));
            assertEquals(LoginHandler.LOGIN_SUCCESS, verifier.authenticate(client("op,1", "pw", "10.0.0.1")));
        } finally {
            verifier.setExclusive(false);
            LoginSession.getInstance("10.0.0.1").delete(first);
        }
    }

    @Test
    public void rolesPermitTheOperationsOfTheirGroups() throws Exception {
        RolePrivilegeReaderWriter reader = RolePrivilegeReaderWriter.getInstance();
        assertTrue(reader.read());
        Account account = client("u", "p", "10.0.0.1");
        account.setRole("ReadOnlyUser");
        Collection<String> readOnly = reader.getPermittedOperations(account);
        assertTrue(readOnly.contains("SEARCH_OPERATION"));
        assertFalse(readOnly.contains("DELETE_ACCOUNT"));
        account.setRole("Nobody");
        assertTrue(reader.getPermittedOperations(account).isEmpty());
    }

    @Test
    public void clientAddressListRefusesOtherAddresses() {
        ServerBase.aclAddresses = new String[] {"10.1.0.0/255.255.0.0", "192.168.1.5"};
        try {
            assertEquals("platform.E0000004", loginFrom("10.2.0.1"));
            assertEquals("platform.E0000001", loginFrom("10.1.200.3"));
            assertEquals("platform.E0000001", loginFrom("192.168.1.5"));
        } finally {
            ServerBase.aclAddresses = null;
        }
    }

    private static String loginFrom(String ip) {
        Account account = client("nobody", "pw", ip);
        RequestObject request = new RequestObject("platform.Q0000000",
            new AuthRequestObject(account, new RequestObject("platform.Q0000000", account), new VMID()));
        return new LoginHandler().processRequest(request).getResponseCode();
    }

    @Test
    public void idleLoginExpiresAfterTheTimeout() throws Exception {
        Account account = client("idle", "pw", "10.0.0.9");
        LoginSession session = LoginSession.getInstance("10.0.0.9");
        session.set(account);
        session.setActiveAccount(account);
        LoginSession.setSessionValue(true, 1);
        try {
            assertTrue(session.isLoggedIn(account));
            Thread.sleep(2500);
            assertFalse(session.isLoggedIn(account));
        } finally {
            LoginSession.setSessionValue(false, 10800);
        }
    }

    @Test
    public void stopDirectiveShutsTheProcessDown() throws Exception {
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
        assertEquals(0, shutdowns[0]);
        control.createNewFile();
        control.deleteOnExit();
        Thread.sleep(2500);
        assertEquals(1, shutdowns[0]);
    }
}
