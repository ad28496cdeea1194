package com.selvinia.checker.ping.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selvinia.checker.ping.PingCodeConstants;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.CommunicatorBundleFactory;
import com.selvinia.framework.communication.client.RequestDispatcher;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ping monitor server started from the run folder's settings answers remote requests
 * from the handlers its handler list names.
 */
public class PingMonitorAPTest {

    private static RequestDispatcher dispatcher;

    @BeforeClass
    public static void startServer() throws Exception {
        new PingMonitorAP();
        dispatcher = CommunicatorBundleFactory.createCommunicatorBundle(
                "127.0.0.1", 1099, "com.selvinia.framework.netskate").getRequestDispatcher();
        assertEquals("com.selvinia.framework.S0000000", dispatcher.connect().getResponseCode());
    }

    @Test
    public void answersIntervalAndHostListFromTheSettings() {
        GenericResponse res = dispatcher.processRequest(
                new RequestObject(PingCodeConstants.RQ_GETINTERVAL, null));
        assertEquals(PingCodeConstants.RS_GETINTERVAL_SUCCESS, res.getResponseCode());
        assertEquals(Integer.valueOf(60), res.getResponseValue());

        res = dispatcher.processRequest(new RequestObject(PingCodeConstants.RQ_READCONF, null));
        assertEquals(PingCodeConstants.RS_READCONF_SUCCESS, res.getResponseCode());
        assertArrayEquals(new String[] {"127.0.0.1"}, (String[]) res.getResponseValue());
    }
}
