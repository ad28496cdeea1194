/*
 * Runs the ping checker as one standalone Swing window: a reachability panel above a start/suspend
 * button and an exit button. The constructor builds the UI and then calls init, which loads
 * configuration, sets up the shared PingCheckManager and PingStatusWriter singletons, links the
 * manager to the panel through an SAPingCheckNotifier and starts checking at the configured
 * interval. main then calls start, which shows the window and starts the status monitor and the
 * panel. The start/suspend button keeps its state in its own icon. Both closing the window and the
 * exit button ask for confirmation before exiting.
 */
package com.selvinia.checker.ping.standalone;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.checker.ping.client.PingI18NManager;
import com.selvinia.checker.ping.client.PingReachabilityPanel;
import com.selvinia.checker.ping.client.PingResourceConstants;
import com.selvinia.checker.ping.server.PingCheckManager;
import com.selvinia.checker.ping.server.PingStatusMonitor;
import com.selvinia.checker.ping.server.PingStatusWriter;
import com.selvinia.framework.exception.DuplicateKeyException;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Viewer for ping reachability. This is stand alone application.
 */
public class SAPingReachabilityViewer extends JFrame implements
		PingResourceConstants, ActionListener {

	private final static String START_IMAGE_PATH = "/com/selvinia/checker/images/Start.gif";

	private final static String SUSPEND_IMAGE_PATH = "/com/selvinia/checker/images/Suspend.gif";

	private final static String SERVERLIST_PATH = "config/client/server.list";

	// Tags in configuration file.
	private final String SERVER_ADDRESS_TAG = "SERVER_ADDRESS";

	private final String DATAFILE_TAG = "DATA_FILE";

	private final String HOSTFILE_TAG = "HOST_FILE";

	private final String INTERVAL_TAG = "INTERVAL";

	private final String MAIL_NOTICE_FILE_TAG = "MAIL_NOTICE_FILE";

	private final String MAIL_MESSAGE_FILE_TAG = "MAIL_MSSAGE_FILE";

	// Filenames
	private final String PROP_FILE = "/pingchecker.properties";

	private final String CONF_FILE = "config/server/pingchecker.properties";

	private final String HOST_FILE_DEF = "config/pingReachability.lst";

	private final String DATA_FILE_DEF = "data/pingReachability.dat";

	private final String MAIL_NOTICE_FILE_DEF = "config/Notice.conf";

	private final int INTERVAL_DEF = 60;

	private final int RMI_PORT_DEF = 1099;

	private PingReachabilityPanel pingPanel;

	/**
	 * Interval when started.
	 */
	private int firstInterval;

	private JButton pingExitButton;

	// Icons on start/suspend button.
	private javax.swing.Icon startIcon, suspIcon;

	// Start/Suspend button
	private JButton startSuspButton;

	private PingCheckManager manager;

	/**
	 * Create new viewer for ping reachability.
	 */
	public SAPingReachabilityViewer() {

		this.setTitle(getLocalizedString(AP_PINGREACHABILITY_VIEWER));
		// Closing the window does nothing by itself, so the windowClosing handler below can ask
		// before exiting.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		JPanel p = new JPanel(new BorderLayout());
		pingPanel = new PingReachabilityPanel(this);

		JPanel btnRoot = new JPanel();
		startIcon = getImageIcon(START_IMAGE_PATH);
		suspIcon = getImageIcon(SUSPEND_IMAGE_PATH);
		startSuspButton = new JButton(startIcon);
		startSuspButton.setMargin(new Insets(0, 15, 0, 15));
		startSuspButton.addActionListener(this);
		btnRoot.add(startSuspButton);
		pingExitButton = new JButton(getLocalizedString(BUTTON_EXIT));
		pingExitButton.addActionListener(this);
		btnRoot.add(pingExitButton);

		p.add(BorderLayout.CENTER, pingPanel);
		p.add(BorderLayout.SOUTH, btnRoot);

		getContentPane().add(p);
		// The panel's own listener gets the frame's component events (resize, move, show, hide).
		this.addComponentListener(pingPanel.getComponentListener());
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				showCloseDialog();
			}
		}); /* addWindowListener */

		// pack sizes the frame before it is shown, so the centering in setVisible uses its real
		// width and height.
		pack();

		// Main Process
		this.init();
	}

	private javax.swing.Icon getImageIcon(String path) {
		return new javax.swing.ImageIcon(this.getClass().getResource(path));
	}

	private String getLocalizedString(String key) {
		return PingI18NManager.getLocalizedString(key);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == startSuspButton) { // start/suspend button.
			// The current icon is the toggle state: while it is startIcon, monitoring is stopped.
			// If start fails, the icon stays startIcon and the next click tries again.
			if (startSuspButton.getIcon() == startIcon) { // Start
				if (start()) {
					startSuspButton.setIcon(suspIcon);
				}
			} else {
				stop();
				startSuspButton.setIcon(startIcon);
			}
		} else if (source == pingExitButton) { // close button.
			this.showCloseDialog();
		}
	}

	// Create close confirm dialog.
	final void showCloseDialog() {
		// Only YES_OPTION exits; choosing No or dismissing the dialog leaves the application
		// running.
		int selected = JOptionPane.showConfirmDialog(this,
				getLocalizedString(MSG_ASK_EXIT),
				getLocalizedString(TITLE_CONFIRM), JOptionPane.YES_NO_OPTION);

		if (selected == JOptionPane.YES_OPTION) {
			System.exit(0);
		}
	}

	/**
	 * loadConfig must run first because it assigns manager and firstInterval. On an IOException or
	 * DuplicateKeyException, the error is logged and printed, and the process exits with status 0.
	 */
	private void init() {
		// Load configuration values
		try {
			// Reading configuration from property file.
			loadConfig();
		} catch (java.io.IOException e) {
			CPLogger.exception.warning(e.getLocalizedMessage());
			System.out.println("Failed config file. " + e.getMessage());
			System.exit(0);
		} catch (DuplicateKeyException e) {
			CPLogger.exception.warning(e.getLocalizedMessage());
			System.out.println("Failed config file. " + e.getMessage());
			System.exit(0);
		}

		// Notificator.
		manager.setPingCheckNotifier(new SAPingCheckNotifier(pingPanel));
		manager.start(firstInterval);
		// Append localhost to title.
		this.setTitle(this.getTitle() + ": localhost");

		// Prepare handlers which handle events sent from server and client.
		pingPanel.setPingDispatcher(new SAPingRequestDispatcher());
	}

	/**
	 * The window is shown and the status monitor started before the panel is tried. So on a false
	 * return, those stay running and only the button icon is left unchanged.
	 */
	private boolean start() {
		// Show the viewer and start monitoring.
		this.setVisible(true);
		PingStatusMonitor.getInstance().start();
		if (!pingPanel.start()) {
			JOptionPane.showMessageDialog(this,
					getLocalizedString(MSG_CONNECT_ERROR),
					getLocalizedString(TITLE_WARNING), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		startSuspButton.setIcon(suspIcon);
		return true;
	}

	/**
	 * Stop ping checking program and UI.
	 */
	private void stop() {
		// Undoes start in the same order: monitor first, then panel.
		PingStatusMonitor.getInstance().stop();
		pingPanel.stop();
	}

	/**
	 * Set and show the viewer in the center of screen.
	 * 
	 * @param f
	 *            true if the viewer will be shown.
	 */
	public void setVisible(boolean f) {
		if (f) {
			// Show server viewer in the center of screen.
			java.awt.Dimension s = java.awt.Toolkit.getDefaultToolkit()
					.getScreenSize();
			// Example: screen 1920x1080, frame 600x400 gives (1920-600)/2=660 and
			// (1080-400)/2=340. A frame larger than the screen gives a negative offset, which is
			// clamped to 0 so the top-left corner stays visible.
			int xlocation = (s.width - getWidth()) / 2;
			int ylocation = (s.height - getHeight()) / 2;
			if (xlocation < 0) {
				xlocation = 0;
			}
			if (ylocation < 0) {
				ylocation = 0;
			}
			this.setLocation(xlocation, ylocation);
		}
		super.setVisible(f);
	}

	private void setButtonsEnabled(boolean enabled) {
		// Switches both buttons together.
		pingExitButton.setEnabled(enabled);
		startSuspButton.setEnabled(enabled);
	}

	/**
	 * Loads configuration values from a property file.
	 */
	private void loadConfig() throws java.io.IOException, DuplicateKeyException {
		String hostFileName, dataFileName, serverAddress, intervalStr, mailMessageFile, mailNoticeFile;
		URL url;
		Properties prop = new Properties();

		// Load a property from "config/server/pingchecker.properties". If the file
		// doesn't exist, load a property file in jar file.
		File propFile = new File(CONF_FILE);
		// Lookup order: the file on disk relative to the working directory, then
		// /pingchecker.properties on the classpath, then /config/server/pingchecker.properties on
		// the classpath. If none is found, prop stays empty and every default below applies.
		if (propFile.exists()) {
			InputStream in = new java.io.FileInputStream(propFile);
			try {
				prop.load(in);
			} finally {
				in.close();
			}
		} else {
			// Try to load a property file in jar file.
			InputStream is;
			is = this.getClass().getResourceAsStream(PROP_FILE);
			if (is != null) {
				prop.load(is);
				is.close();
			} else {
				// Fall back to the configuration path inside the jar file.
				url = this.getClass().getResource("/" + CONF_FILE);
				if (url != null) {
					InputStream in = url.openStream();
					try {
						prop.load(in);
					} finally {
						in.close();
					}
				}
			}
		}

		// Get values in property file.
		serverAddress = prop.getProperty(SERVER_ADDRESS_TAG, "127.0.0.1");
		hostFileName = prop.getProperty(HOSTFILE_TAG, HOST_FILE_DEF);
		dataFileName = prop.getProperty(DATAFILE_TAG, DATA_FILE_DEF);
		// MAIL_MESSAGE_FILE has no default; if it is absent, no mail informer is added below.
		mailMessageFile = prop.getProperty(MAIL_MESSAGE_FILE_TAG);
		mailNoticeFile = prop.getProperty(MAIL_NOTICE_FILE_TAG);

		// Information of mail for notification
		if (mailNoticeFile == null || mailNoticeFile.trim().length() < 1) {
			mailNoticeFile = MAIL_NOTICE_FILE_DEF;
		}

		// Interval of checking
		intervalStr = prop.getProperty(INTERVAL_TAG);
		firstInterval = INTERVAL_DEF;
		// A missing INTERVAL makes parseInt(null) throw NumberFormatException, as does text such
		// as "abc"; both leave 60. "30" gives 30. Negative numbers are not rejected here.
		try {
			firstInterval = Integer.parseInt(intervalStr);
		} catch (NumberFormatException e) {
				firstInterval = INTERVAL_DEF;
		}

		// The same PingCheckManager singleton is later fetched by SAPingRequestDispatcher, so the
		// server and host file set here are the ones its requests use.
		manager = PingCheckManager.getInstance();
		manager.setServer(serverAddress);
		manager.setHostFileName(hostFileName);		
		if (mailMessageFile != null && mailNoticeFile != null) {
			manager.addMailInformer(mailNoticeFile, mailMessageFile);
		}
		// Ping results are written through the PingStatusWriter singleton to the configured data
		// file.
		PingStatusWriter.getInstance().setResultFileName(dataFileName);
	}

	public static void main(String args[]) {
		// The constructor has already loaded configuration and started the manager; start only
		// shows the window and begins monitoring.
		new SAPingReachabilityViewer().start();
	}
}
