package com.selvinia.checker.ping.client;

import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.CommunicatorBundleFactory;
import com.selvinia.framework.communication.client.ConnectionLostHandler;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.registry.Registry;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class is an applet to execute a remote ping verification task
 * that checks reachability to several hosts.  It uses a Swing components
 * to draw the graph that shows result of ping.
 *
 */
public class PingReachabilityApplet extends JApplet
        implements PingResourceConstants, ActionListener, GenericListener,
        ConnectionLostHandler, RemoteExceptionReceiver 
{
    private final static String BIND_NAME = "com.selvinia.framework.netskate";
    private final static String START_IMAGE_PATH = "/com/selvinia/checker/images/Start.gif";
    private final static String SUSPEND_IMAGE_PATH = "/com/selvinia/checker/images/Suspend.gif";
    private final static String SERVERLIST_PATH = "config/client/server.list";

    private PingReachabilityPanel pingPanel;
    private JFrame frame;

    // The parameters for the server connection.
    private String server;
    private int port;

    private int firstInterval;

    // The exit button to close this applet.
    private JButton pingExitButton;

    // The start and suspend button to control the clock of the GUI of this applet.
    private JButton startSuspButton;
    private Icon startIcon, suspIcon;

    private CommunicatorBundle bundle;
    private PingRequestDispatcher pingDispatcher;
    private PingReachabilityListener pingListener;

    /**
     * Initializes this applet. This method makes this applet connect
     * to the given server. This method is called by a Web browser
     * when the applet start running.
     */
    public void init() {
        JPanel contentPane = new JPanel(new BorderLayout());
        pingPanel = new PingReachabilityPanel(null);

        // Initializes buttons.
        JPanel buttonPanel = new JPanel();
        startIcon = getImageIcon(START_IMAGE_PATH);
        suspIcon = getImageIcon(SUSPEND_IMAGE_PATH);
        startSuspButton = new JButton(startIcon);
        startSuspButton.setMargin(new Insets(0, 15, 0, 15));
        startSuspButton.addActionListener(this);
        buttonPanel.add(startSuspButton);

        pingExitButton = new JButton(getLocalizedString(BUTTON_EXIT));
        pingExitButton.addActionListener(this);
        buttonPanel.add(pingExitButton);

        contentPane.add("Center", pingPanel);
        contentPane.add("South", buttonPanel);

        frame = new JFrame(getLocalizedString(AP_PINGREACHABILITY_VIEWER));
        frame.getContentPane().add(contentPane);
        frame.pack();

        frame.addComponentListener(pingPanel.getComponentListener());

        // This must follow the frame setup, because startConnection calls start, which positions
        // and shows the frame.
        startConnection();
    }

    private Icon getImageIcon(String path) {
        return new ImageIcon(getClass().getResource(path));
    }

    private String getLocalizedString(String key) {
        return PingI18NManager.getLocalizedString(key);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if(source == startSuspButton) {
            // The current icon doubles as the run state: the start icon means stopped.
            if(startSuspButton.getIcon() == startIcon) {
                if(startPing()) {
                    startSuspButton.setIcon(suspIcon);
                }
            } else {
                stop();
                startSuspButton.setIcon(startIcon);
            }
        } else if(source == pingExitButton) {
            // Hides the frame without calling stop(), so the connection is left as it is.
            frame.setVisible(false);
        }
    }

    /**
     * Asks whether to close this applet.
     * If the "yes" button is pushed, this application is closed.
     */
    private void showCloseDialog() {
        int res = JOptionPane.showConfirmDialog(this,
                getLocalizedString(MSG_ASK_EXIT),
                getLocalizedString(TITLE_CONFIRM),
                JOptionPane.YES_NO_OPTION);
        if(res == JOptionPane.YES_OPTION) {
            System.exit(0);
        }
    }

    /**
     * Connects this applet to the code-base server.
     */
    public void startConnection() {
        // The buttons stay disabled until the bundle exists and the first start attempt has
        // finished.
        setButtonsEnabled(false);

        server = getCodeBase().getHost();
        port = Registry.REGISTRY_PORT;

        bundle = CommunicatorBundleFactory.createCommunicatorBundle(
                server, port, BIND_NAME);

        // Starts the ping and shows the frame.
        start();

        setButtonsEnabled(true);
    }

    /**
     * The frame is centered and shown only when both the connection and the panel start succeed.
     * On failure it stays hidden.
     */
    public void start() {
        if(startPing()) {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            screen.width = (screen.width - frame.getWidth()) / 2;
            screen.height = (screen.height - frame.getHeight()) / 2;
            frame.setLocation(screen.width, screen.height);
            frame.setVisible(true);
        }
    }

    /**
     * Each call reconnects. The dispatcher and the listener are created once and reused, and only
     * the underlying request dispatcher is swapped on later calls.
     */
    private boolean startPing() {
        // If the connecton is successful, starts the clocks.
        GenericResponse resp = bundle.getRequestDispatcher().connect();
        // Any response code other than this success code counts as a failure.
        if(!"com.selvinia.framework.S0000000".equals(resp.getResponseCode())) {
            // An error occurs, show the dialog.
            JOptionPane.showMessageDialog(this,
                    getLocalizedString(MSG_CONNECT_ERROR),
                    getLocalizedString(TITLE_WARNING),
                    JOptionPane.ERROR_MESSAGE);
            pingPanel.setServerStatus(false);

            return false;
        } else {
            if(pingDispatcher == null) {
                pingDispatcher = new PingRequestDispatcher(bundle.getRequestDispatcher());

                pingDispatcher.addConnectionLostHandler(this);
                pingDispatcher.setRemoteExceptionReceiver(this);
            } else {
                pingDispatcher.setDispatcher(bundle.getRequestDispatcher());
            }
            if(pingListener == null) {
                pingListener = new PingReachabilityListener(pingPanel, bundle.getClientListenerFinder());
            }
            pingPanel.setPingDispatcher(pingDispatcher);

            // Listeners are registered again on every start, which matches removeListener in
            // stop().
            pingListener.registerListener();

            // If the panel fails to start, the ping listeners stay registered and the icon is not
            // changed.
            if(!pingPanel.start()) {
                JOptionPane.showMessageDialog(this,
                        getLocalizedString(MSG_CONNECT_ERROR),
                        getLocalizedString(TITLE_WARNING),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Listens for server down messages while connected, once; stop() removes this again.
            bundle.getClientListenerFinder().removeDownListener(this);
            bundle.getClientListenerFinder().addDownListener(this);
            startSuspButton.setIcon(suspIcon);
            return true;
        }
    }

    /**
     * Stops the connection to server.
     */
    public void stop() {
        bundle.getClientListenerFinder().removeDownListener(this);

        bundle.getRequestDispatcher().disconnect();
        // pingListener is null until a connection has succeeded once.
        if(pingListener != null) {
            pingListener.removeListener();
        }

        pingPanel.stop();
    }

    /**
     * Centers the applet component, clamping at 0 so it never starts past the top or left edge
     * when it is larger than the screen.
     */
    public void setVisible(boolean b) {
        if(b) {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            int w = (screen.width - getWidth()) / 2;
            int h = (screen.height - getHeight()) / 2;
            if(w < 0) w = 0;
            if(h < 0) h = 0;
            setLocation(w, h);
        }
        super.setVisible(b);
    }

    /**
     * Marks the server as down when the remote exception
     * is caused.
     *
     * @param e the occured exception.
     */
    public void receiveRemoteException(Exception e) {
        // Only marks the server as down. Unlike fireAction, it does not stop the panel or reset
        // the icon.
        pingPanel.setServerStatus(false);
    }

    public void fireAction(GenericResponse response) {
        String code = response.getResponseCode();
        // Only this error code is handled, and other codes are ignored.
        if("com.selvinia.framework.E0000000".equals(code)) {
            JOptionPane.showMessageDialog(this,
                    getLocalizedString(MSG_SERVERDOWN),
                    getLocalizedString(TITLE_WARNING),
                    JOptionPane.ERROR_MESSAGE);
            // Resets to the start icon so that the next click reconnects through startPing.
            startSuspButton.setIcon(startIcon);
            pingPanel.stop();
            pingPanel.setServerStatus(false);
        }
    }

    /**
     * Probes the server with a fresh connect and shows the result as the server status.
     */
    public void withdraw() {
        GenericResponse resp = bundle.getRequestDispatcher().connect();
        if("com.selvinia.framework.S0000000".equals(resp.getResponseCode())) {
            pingPanel.setServerStatus(true);
        } else {
            pingPanel.setServerStatus(false);
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        pingExitButton.setEnabled(enabled);
        startSuspButton.setEnabled(enabled);
    }

    /**
     * No applet host exists here, so this does the browser's part: it gives the applet a stub
     * whose code base is the "codebase" setting (this machine by default), then calls init().
     */
    public static void main(String[] args) throws MalformedURLException {
        final URL codeBase = new URL(System.getProperty("codebase", "http://localhost/"));
        PingReachabilityApplet applet = new PingReachabilityApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return codeBase; }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
    }
}
