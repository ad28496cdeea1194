package com.selvinia.checker.ping.client;

import static com.selvinia.checker.ping.client.Gui.text;
import static org.junit.Assert.assertTrue;

import com.selvinia.checker.ping.server.PingMonitorAP;

import java.net.URL;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The applet started by its main, which gives it the code base of this machine as a browser
 * would: it connects to the ping server there and shows the hosts in its own frame.
 */
public class PingReachabilityAppletTest {

    @Test
    public void mainConnectsToTheCodeBaseServerAndShowsTheHosts() throws Exception {
        new PingMonitorAP();
        PingReachabilityApplet.main(new String[0]);
        JFrame frame = Gui.await(JFrame.class, f -> text("AP_PINGREACHABILITY_VIEWER").equals(f.getTitle()));
        BarGrapher graph = Gui.find(frame, BarGrapher.class, g -> true);
        for (int i = 0; i < 100 && graph.getBarGraphModel().getSize() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(graph.getBarGraphModel().getGraphDataAt(0).getTitle().startsWith("127.0.0.1"));
        Gui.click(Gui.button(frame, text("BUTTON_EXIT")));
        for (int i = 0; i < 50 && frame.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(!frame.isShowing());
    }

    @Test
    public void browserMayStopTheAppletWhoseServerWasUnreachable() throws Exception {
        final URL codeBase = new URL("http://nohost.invalid/");
        PingReachabilityApplet applet = new PingReachabilityApplet() {
            public URL getCodeBase() { return codeBase; }
        };
        Thread init = new Thread(applet::init);
        init.start();
        Gui.ok(text("MSG_CONNECT_ERROR"));
        init.join();
        applet.stop();
    }
}
