package com.selvinia.checker.ping.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selvinia.checker.ping.PingCodeConstants;
import com.selvinia.checker.ping.PingResult;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.ClientListenerFinder;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.CommunicatorBundleFactory;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.exception.UnSupportedRequest;
import com.selvinia.framework.notification.config.MailConfigValue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ping monitor server started from the run folder's settings pings its host list, writes the
 * status file, answers remote requests from the handlers its handler lists name and pushes results
 * and interval changes to connected listeners.
 */
public class PingMonitorAPTest {

    private static RequestDispatcher dispatcher;
    /**
     * Result pushes and interval pushes share this queue; tests clear it first and then tell the
     * two kinds apart by code or by value.
     */
    private static BlockingQueue<GenericResponse> pushes = new LinkedBlockingQueue<GenericResponse>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Removing the status file before start means the file found later was written by this
        // server.
        new File("data/pingReachability.dat").delete();
        // Constructing the server is all it takes to start it, along with its first ping round.
        new PingMonitorAP();
        CommunicatorBundle bundle = CommunicatorBundleFactory.createCommunicatorBundle(
                "127.0.0.1", 1099, "com.selvinia.framework.netskate");
        ClientListenerFinder finder = bundle.getClientListenerFinder();
        finder.registListener(PingCodeConstants.RL_UPDATE_RESULTS, pushes::add);
        finder.registListener(PingCodeConstants.RL_UPDATE_INTERVAL, pushes::add);
        dispatcher = bundle.getRequestDispatcher();
        // Registration comes before connect, so pushes after connect reach the queue.
        assertEquals("com.selvinia.framework.S0000000", dispatcher.connect().getResponseCode());
    }

    private static GenericResponse request(String code, Object value) {
        return dispatcher.processRequest(new RequestObject(code, value));
    }

    @Test
    public void answersIntervalAndHostListFromTheSettings() {
        GenericResponse res = request(PingCodeConstants.RQ_GETINTERVAL, null);
        assertEquals(PingCodeConstants.RS_GETINTERVAL_SUCCESS, res.getResponseCode());
        assertEquals(Integer.valueOf(60), res.getResponseValue());

        res = request(PingCodeConstants.RQ_READCONF, null);
        assertEquals(PingCodeConstants.RS_READCONF_SUCCESS, res.getResponseCode());
        assertArrayEquals(new String[] {"127.0.0.1"}, (String[]) res.getResponseValue());
    }

    @Test
    public void writesTheStatusFileAfterARound() throws Exception {
        Path data = Paths.get("data/pingReachability.dat");
        // Waits up to about 10 s for the first round to write the file.
        for (int i = 0; i < 100 && !Files.exists(data); i++) {
            Thread.sleep(100);
        }
        // The one line holds host, max, min, average and current RTT, separated by single spaces.
        String[] fields = new String(Files.readAllBytes(data)).trim().split(" ");
        assertEquals("127.0.0.1", fields[0]);
        long max = Long.parseLong(fields[1]), min = Long.parseLong(fields[2]);
        long avg = Long.parseLong(fields[3]), cur = Long.parseLong(fields[4]);
        // Checks ordering rather than values, since real RTTs vary: 0 ≤ min ≤ avg ≤ max, and
        // current within [min, max].
        assertTrue(min >= 0 && min <= avg && avg <= max && cur >= min && cur <= max);
    }

    @Test
    public void newHostListRestartsTheMonitorAndPushesItsResults() throws Exception {
        try {
            pushes.clear();
            // The written file keeps the trimmed names, each followed by \n, as the next assertion
            // checks.
            GenericResponse res = request(PingCodeConstants.RQ_WRITECONF,
                    new String[] {" 127.0.0.1 ", "nohost.invalid"});
            assertEquals(PingCodeConstants.RS_WRITECONF_SUCCESS, res.getResponseCode());
            assertEquals("127.0.0.1\nnohost.invalid\n",
                    new String(Files.readAllBytes(Paths.get("config/pingReachability.lst"))));

            // a round of the old list may still end after the restart
            PingResult[] results;
            // Skips pushes until one carries two results. Each wait is up to 60 s, long enough for
            // a round to run at the 60 s interval.
            do {
                GenericResponse push = pushes.poll(60, TimeUnit.SECONDS);
                assertNotNull(push);
                results = (PingResult[]) push.getResponseValue();
            } while (results.length != 2);
            for (PingResult result : results) {
                // Only the unresolvable name may show a negative current RTT.
                assertEquals(result.getHostname().equals("nohost.invalid"), result.getCurrentRTT() < 0);
            }
            res = request(PingCodeConstants.RQ_GETRESULTS, null);
            assertEquals(PingCodeConstants.RS_GETRESULTS_SUCCESS, res.getResponseCode());
            assertEquals(2, ((PingResult[]) res.getResponseValue()).length);
        } finally {
            // Restores the one-host list the other tests expect.
            request(PingCodeConstants.RQ_WRITECONF, new String[] {"127.0.0.1"});
        }
    }

    @Test
    public void newIntervalIsAnsweredAndPushed() throws Exception {
        try {
            pushes.clear();
            GenericResponse res = request(PingCodeConstants.RQ_SETINTERVAL, Integer.valueOf(30));
            assertEquals(PingCodeConstants.RS_SETINTERVAL_SUCCESS, res.getResponseCode());
            GenericResponse push;
            // Drops result pushes until the interval push. A 10 s timeout leaves push null, and
            // the test then fails on the next line.
            do {
                push = pushes.poll(10, TimeUnit.SECONDS);
            } while (push != null && !PingCodeConstants.RL_UPDATE_INTERVAL.equals(push.getResponseCode()));
            assertEquals(Integer.valueOf(30), push.getResponseValue());
            assertEquals(Integer.valueOf(30), request(PingCodeConstants.RQ_GETINTERVAL, null).getResponseValue());
        } finally {
            // Restores the 60 s interval the other tests expect.
            request(PingCodeConstants.RQ_SETINTERVAL, Integer.valueOf(60));
        }
    }

    @Test
    public void badIntervalsAndUnknownCodesGetErrorCodes() {
        // Both a zero interval and a value that is not an Integer are answered with the error
        // code.
        assertEquals(PingCodeConstants.RS_SETINTERVAL_ERROR,
                request(PingCodeConstants.RQ_SETINTERVAL, Integer.valueOf(0)).getResponseCode());
        assertEquals(PingCodeConstants.RS_SETINTERVAL_ERROR,
                request(PingCodeConstants.RQ_SETINTERVAL, "30").getResponseCode());
        // An unknown request code gets the framework's unsupported code, with an
        // UnSupportedRequest as value.
        GenericResponse res = request("com.selvinia.checker.ping.Q0000900", null);
        assertEquals("com.selvinia.framework.E0000020", res.getResponseCode());
        assertTrue(res.getResponseValue() instanceof UnSupportedRequest);
    }

    @Test
    public void mailSettingsAreReadAndWritten() throws Exception {
        Path notice = Paths.get("config/Notice.conf");
        // The original bytes are kept so the finally block can restore Notice.conf exactly.
        byte[] original = Files.readAllBytes(notice);
        try {
            // Reads the mail settings of the informer registered under this key.
            GenericResponse res = request("com.selvinia.framework.notification.Q0000100",
                    "checker.ping.mail.informer");
            assertEquals("com.selvinia.framework.notification.S0000100", res.getResponseCode());
            MailConfigValue value = (MailConfigValue) res.getResponseValue();
            assertEquals("ping-monitor@example.com", value.getSender());
            assertArrayEquals(new String[] {"admin@example.com"}, value.getRecipients());

            // The key name tells the server which informer's settings to write.
            value.setKeyName("checker.ping.mail.informer");
            value.setRecipients(new String[] {"ops@example.org", "admin@example.com"});
            res = request("com.selvinia.framework.notification.Q0000200", value);
            assertEquals("com.selvinia.framework.notification.S0000100", res.getResponseCode());
            // Recipients are stored comma-joined in the order given.
            assertTrue(new String(Files.readAllBytes(notice))
                    .contains("RECIPIENT_ADDRESS=ops@example.org,admin@example.com"));
        } finally {
            Files.write(notice, original);
        }
    }
}
