/*
 * Starts the server in a separate JVM from a temporary folder whose settings file holds only
 * RMI_PORT. It then checks, over RMI, that the interval and host list come from defaults, and that
 * ending the process pushes a server-down response to a connected down listener. A second test
 * binds two services on one registry and checks that stopping one unbinds only its own name.
 */
package com.selvinia.checker.ping.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvinia.checker.ping.PingCodeConstants;
import com.selvinia.framework.communication.CommunicationService;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.CommunicatorBundleFactory;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.communication.server.RequestHandlerFactory;
import com.selvinia.framework.communication.share.ServerDownException;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The server started as the README starts it, from a folder whose settings name only the RMI
 * port: the other settings take their defaults, and stopping it pushes server down. Stopping one
 * service leaves the others of its registry bound.
 */
public class PingMonitorAPStartTest {

    @Test
    public void startsWithDefaultsAndPushesServerDownOnShutdown() throws Exception {
        Path dir = Files.createTempDirectory("pingserver");
        Files.createSymbolicLink(dir.resolve("lib"), new File("lib").getAbsoluteFile().toPath());
        Files.createDirectories(dir.resolve("config/server"));
        int port;
        // Binding port 0 and closing the socket right away yields a port number that is free at
        // that moment, for the server's registry.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Files.write(dir.resolve("config/server/pingchecker.properties"), ("RMI_PORT=" + port).getBytes());
        // Uses this JVM's own java binary. Output and errors go to the out file, which is checked
        // for the start banner at the end.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", "lib/*", "com.selvinia.checker.ping.server.PingMonitorAP")
                .directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("out").toFile()).start();
        try {
            CommunicatorBundle bundle = CommunicatorBundleFactory.createCommunicatorBundle(
                    "127.0.0.1", port, "com.selvinia.framework.netskate");
            BlockingQueue<GenericResponse> down = new LinkedBlockingQueue<GenericResponse>();
            // Down pushes land in a queue so the test can wait for one with a timeout.
            bundle.getClientListenerFinder().addDownListener(down::add);
            RequestDispatcher dispatcher = bundle.getRequestDispatcher();
            String code = null;
            // The server needs time to start, so this retries connect every 100 ms, up to 100
            // times (about 10 s), until the success code comes back.
            for (int i = 0; i < 100 && !"com.selvinia.framework.S0000000".equals(code); i++) {
                Thread.sleep(100);
                code = dispatcher.connect().getResponseCode();
            }
            assertEquals("com.selvinia.framework.S0000000", code);

            // 60 is the interval when the settings name none.
            assertEquals(Integer.valueOf(60), dispatcher.processRequest(
                    new RequestObject(PingCodeConstants.RQ_GETINTERVAL, null)).getResponseValue());
            GenericResponse res = dispatcher.processRequest(
                    new RequestObject(PingCodeConstants.RQ_READCONF, null));
            assertEquals(PingCodeConstants.RS_READCONF_SUCCESS, res.getResponseCode());
            // With no host list file at first, reading it succeeds with no value and leaves an
            // empty list file at the default path.
            assertNull(res.getResponseValue());
            assertTrue(Files.exists(dir.resolve("config/pingReachability.lst")));

            // destroy asks the process to end normally, so its shutdown work can push the down
            // notice; destroyForcibly in finally ends it if it is still running.
            server.destroy();
            GenericResponse push = down.poll(10, TimeUnit.SECONDS);
            assertNotNull(push);
            assertEquals("com.selvinia.framework.E0000000", push.getResponseCode());
            assertTrue(push.getResponseValue() instanceof ServerDownException);
            assertTrue(new String(Files.readAllBytes(dir.resolve("out")))
                    .contains("--- Starts PingMonitorServer ---"));
        } finally {
            server.destroyForcibly();
        }
    }

    @Test
    public void stoppingAServiceUnbindsOnlyItsOwnName() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Both handlers use the same host and port and so share one RMI registry.
        CommunicationService first = RequestHandlerFactory.createHandler("127.0.0.1", port);
        CommunicationService second = RequestHandlerFactory.createHandler("127.0.0.1", port);
        first.start("test.first");
        second.start("test.second");
        first.stop();
        // After the first stops, the registry lists only the second name.
        assertEquals(Arrays.asList("test.second"), Arrays.asList(LocateRegistry.getRegistry(port).list()));
        second.stop();
    }
}
