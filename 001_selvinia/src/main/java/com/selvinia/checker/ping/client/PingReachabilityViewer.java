package com.selvinia.checker.ping.client;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.CommunicatorBundleFactory;
import com.selvinia.framework.communication.client.ConnectionLostHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * PingReachabilityViewer displays ping reachablity information of server.
 * It provides the ability to choose whether PingViewer should be
 * started right away or not. It also provide the ability to
 * stop the PingViewer such that no more ping information
 * will be sent from server to client.
  */
public class PingReachabilityViewer extends JFrame implements PingResourceConstants, 
ActionListener, GenericListener, ConnectionLostHandler, RemoteExceptionReceiver{
	private PingReachabilityPanel pingPanel;		
	private String server;
	private int port;
	private int firstInterval;

	private PingConnectionDialog conn;		
	private JButton pingExitButton;		
	private JButton startSuspButton;	
	private Icon startIcon, suspIcon;	
	private CommunicatorBundle bundle;	
	private PingRequestDispatcher pingDispatcher;			
	private PingReachabilityListener pingListener;
	
	/**
	 * Constant setting bind name to call for remote execution at Server side.
	 */
	private static final String bindName = "com.selvinia.framework.netskate";
	/**
	 * Constant setting path name of images start used in the panels.
	 */
	private static final String start_ImagePath = "/com/selvinia/checker/images/Start.gif";
	/**
	 * Constant setting path name of images suspended png used in the panels.
	 */	
	private static final String susp_ImagePath = "/com/selvinia/checker/images/Suspend.gif";
	/**
	 * Constant setting location of server list.
	 */
	private static final String serverList = "config/client/server.list";
	
	/**
	 * Constructor, with no parameters, creates an
	 * object of PingReachabilityViewer. It just defines
	 * titile for the frame + window listeners + layout.
	 */	
	public PingReachabilityViewer(){
		super();
		setTitle(getLocalizedString(AP_PINGREACHABILITY_VIEWER));
		// Closing the window goes through the confirmation dialog, so the application exits only
		// when the user answers Yes.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		//frame contains only two panels:
		
		JPanel topPanel = new JPanel (new BorderLayout());
		 /** 
         * pingPanel is one of the components of topPanel - which is 
         * PingReachabilityPanel class that updated the interface 
         * with the server connection
         */
		pingPanel = new PingReachabilityPanel(this);
		JPanel buttonPanel = new JPanel();
		 /** 
         * buttonPanel is another panel that has the 
         * two buttons start/suspend and Exit.
         * Initializing the two images which 
         * will be used successively.
         */
		startIcon = getImageIcon(start_ImagePath);
		suspIcon = getImageIcon(susp_ImagePath);
		startSuspButton = new JButton(startIcon);
		startSuspButton.setMargin(new Insets(0,15,0,15));
		startSuspButton.addActionListener(this);
		buttonPanel.add(startSuspButton);	// startSuspButton initially shows the start icon
				
		pingExitButton = new JButton(getLocalizedString(BUTTON_EXIT));
		pingExitButton.addActionListener(this);
		buttonPanel.add(pingExitButton);
			
		topPanel.add(BorderLayout.CENTER, pingPanel);
		topPanel.add(BorderLayout.SOUTH, buttonPanel);
		
		getContentPane().add(topPanel);
		
		// The panel supplies the listener so it can react when this frame is resized or shown.
		addComponentListener(pingPanel.getComponentListener());
		
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent evt){
				showCloseDialog();
			}
		});
		
		pack();		
	}//PingReachabilityViewer()
	
	/**
     * Private method: mainly returns an 
     * image icon based on the path provided. 
     */
	private Icon getImageIcon(String s){
		// The path is resolved from the classpath root because it starts with "/".
		return new ImageIcon(getClass().getResource(s));
	}//getImageIcon(String s)
	
	/**
     * Private method: returns the string 
     * associated with the key passed based on the
     * localization settings.
     */
	private String getLocalizedString(String key){
		return PingI18NManager.getLocalizedString(key);
	}//getLocalizedString(String)
	
	/**
     * Public method: Depending on the pressed buttons, different actions will
     * get performed. This function is implementing what should happen for each 
     * button. 
     */
	public void actionPerformed(ActionEvent evt){
		Object source = evt.getSource();
		
		if (source == startSuspButton){ // these actions are associated with startSuspButton
			// The current icon is the running state: the start icon means stopped, so comparing by
			// identity against startIcon decides between start and stop.
			if (startSuspButton.getIcon() == startIcon){ 
				// the button shows the start icon, so connect to the server now
				if (start()) // so connect it
					startSuspButton.setIcon(suspIcon); // if we succeed, show the suspend icon
			}
			else{ // currently running, so suspend
				stop();
				startSuspButton.setIcon(startIcon);
			}
		}
		else if(source == pingExitButton){
			showCloseDialog();
		}
	}//actionPerformed(ActionEvent)
	
	/**
     * Default method: Asks the user to confirm exiting
     * the application and exits if confirmed. 
     */
	final void showCloseDialog(){
		int option = JOptionPane.showConfirmDialog(this, 
			getLocalizedString(MSG_ASK_EXIT),
			getLocalizedString(TITLE_CONFIRM),
			JOptionPane.YES_NO_OPTION);
		
		if (option == JOptionPane.YES_OPTION)
			System.exit(0);
	}//showCloseDialog()
	
	/**
     * Public Function: Starts the actual connection considering all 
     * the requirements. 
     */
	public void startConnection(){
		// Both buttons stay disabled while the connection dialog is in use, so start/suspend and
		// exit cannot run before bundle exists.
		setButtonsEnabled(false);
		setVisible(true);
		
		if (conn == null) // never connected before
			conn = new PingConnectionDialog(this, this); // ask for server; this frame is the owner
		boolean ok = false;
		// Each attempt builds a new communicator bundle from the dialog values and repeats until
		// start succeeds; leaving the loop otherwise is only possible through the dialog's Exit
		// button.
		do{
			conn.setVisible(true); // modal, blocks until the dialog is closed
			server = conn.getServer();
			port = (conn.getPort());
			
			bundle = CommunicatorBundleFactory.createCommunicatorBundle(server, port, bindName);
			ok = start();
		} while (!ok);// until we bring it up
		
		// The list is saved only after start has succeeded.
		conn.saveServerList(); // upon successful connection, save what we connected to
		setButtonsEnabled(true);
		setTitle(getTitle() + ": " + server);
	}//startConnection()
	
	/**
     * Private Function: Connects to the server,
     * sets up the request dispatcher and the
     * listener that is notified from the
     * server. It also starts the pings reach.
     */
	private boolean start(){		
		// Any response code other than this one is treated as a failed connection.
		if (!"com.selvinia.framework.S0000000".equals(bundle.getRequestDispatcher().connect().getResponseCode())){
			// service not available or some other reason
			JOptionPane.showMessageDialog(this,
						getLocalizedString(MSG_CONNECT_ERROR),
						getLocalizedString(TITLE_WARNING),
						JOptionPane.ERROR_MESSAGE);
			// update the server status as failing
			pingPanel.setServerStatus(false);
			return false;
		}

		// The dispatcher wrapper is created once so its connection-lost handler and exception
		// receiver are registered only once; later connections just swap the underlying
		// dispatcher.
		if (pingDispatcher == null){
			pingDispatcher = new PingRequestDispatcher(bundle.getRequestDispatcher());
			pingDispatcher.addConnectionLostHandler(this);
			pingDispatcher.setRemoteExceptionReceiver(this);
		}
		else
			pingDispatcher.setDispatcher(bundle.getRequestDispatcher()); // reuse the existing dispatcher with the new connection

		if (pingListener != null) // a retry may bring a new bundle, so the listener is rebuilt on its finder
			pingListener.removeListener();
		pingListener = new PingReachabilityListener(pingPanel, bundle.getClientListenerFinder()); // construct a ping listener
		
		// The panel needs the dispatcher before it is started below.
		pingPanel.setPingDispatcher(pingDispatcher);
		pingListener.registerListener();
		
		if (!pingPanel.start()){
			JOptionPane.showMessageDialog(this,
						getLocalizedString(MSG_CONNECT_ERROR),
						getLocalizedString(TITLE_WARNING),
						JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
		
		// listen for server down messages while connected, once; stop() removes this again
		bundle.getClientListenerFinder().removeDownListener(this);
		bundle.getClientListenerFinder().addDownListener(this);
		
		// Setting the suspend icon here also covers startConnection, which does not touch the
		// button itself.
		startSuspButton.setIcon(suspIcon); // startSuspButton is a button alternatively showing a start/suspend image(button)
		
		return true;	
	}//start()
	
	/**
     * Private Function: Disconnects from the
     * server, removes the listener and
     * stops the pings reach.
     */
	private void stop(){
		// stop receiving server down notifications
		bundle.getClientListenerFinder().removeDownListener(this);
		// The down listener is removed before disconnecting.
		bundle.getRequestDispatcher().disconnect();
		pingListener.removeListener(); // just removing the listener
		pingPanel.stop(); // just stopping the process of pinging
	}//stop()
		
	/**
     * Default function: sets the position of PingReachabilityViewer in the centre
     * of the screen before displaying it .
     */
	public void setVisible(boolean flg){
		if (flg){
			Dimension screen =  Toolkit.getDefaultToolkit().getScreenSize();
			// The frame is centred on the screen; for example, a 1920-wide screen and an 800-wide
			// frame give x = 560.
			int x = (screen.width - getWidth()) / 2;
			int y = (screen.height - getHeight()) / 2;
			
			// A frame larger than the screen would get a negative position, so it is pinned to the
			// top-left corner instead.
			if (x < 0)
				x = 0;
			if (y < 0)
				y = 0;
			setLocation(x, y);
		}//if (flg)
		super.setVisible(flg);
	}//setVisible(boolean)
	
	// remote implementations
	
	/**
     * Public Function: this method is implementation
     * of the RemoteExceptionReceiver interface.
     * Any remote exception marks the server as down.
     */
	public void receiveRemoteException(Exception re){
		pingPanel.setServerStatus(false);
	}//receiveRemoteException(Exception)
	
	/**
     * Public Function: this method is implementation
     * of the GenericListener interface. Any object that
     * implements such an interface can be receiving
     * callbacks.
     */
	public void fireAction(GenericResponse resp){
		// Every response except this code is ignored.
		if (!"com.selvinia.framework.E0000000".equals(resp.getResponseCode()))
			return;
		
		JOptionPane.showMessageDialog(this,
					getLocalizedString(MSG_SERVERDOWN),
					getLocalizedString(TITLE_WARNING),
					JOptionPane.ERROR_MESSAGE);
	
		// restore start/susp button appearance
		startSuspButton.setIcon(startIcon);
		
		// stop playing images
		pingPanel.stop();
		
		// update status
		pingPanel.setServerStatus(false);
	}//fireAction(GenericResponse)
	
	/**
     * Implementation of the ConnectionLostHandler.
     */
	public void withdraw(){
		// On a lost connection a single reconnect is tried, and the panel status shows whether it
		// worked.
		if ("com.selvinia.framework.S0000000".equals(bundle.getRequestDispatcher().connect().getResponseCode()))
			pingPanel.setServerStatus(true);
		else
			pingPanel.setServerStatus(false);
	}//withdraw()
	
	/**
     * Private Function: Controlling the Exit and start buttons
     */
	private void setButtonsEnabled(boolean flag){
		pingExitButton.setEnabled(flag);
		startSuspButton.setEnabled(flag);
	}//setButtonsEnabled(boolean)
	
	public static void main(String[] args) {
		PingReachabilityViewer prv = new PingReachabilityViewer();
		prv.startConnection();
	}
	
	// end remote 
	
	private static class IntegerDocument extends PlainDocument {		
		/**
		 * Method to insert a String object into an IntegerDocument object.
		 * In the insertString method we have code to ensure that only valid characters
		 * (0-9, and nothing after a leading 0) are inserted into the document. 
		 */
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
//			 Must call super.insertString after checking the validity of the String argument - 
//			 we're implementing a filter here.
			if ( (str == null) || (str.length() == 0) )
				return;
				
			try {
				String text = getText(0, getLength());
				
//				 If the text begins with '0', nothing may be inserted after it.
				if ( (offset > 0) && (getLength() > 0) && (text.charAt(0) == '0') ) {
					return;
				}
				
//				 The next condition ensures that the user can type only numbers or 
//				 can assign an integer value to the Document.
				for(int i=0; i<str.length(); ++i) {
					// Any character outside 0-9 rejects the whole inserted string, so a pasted
					// "12a" adds nothing.
					if ( "0123456789".indexOf(str.charAt(i)) < 0 ) {
						return;
					}
				}
			} catch(IndexOutOfBoundsException exc) {
//				 It is possible that the actual range within the text string will be bad
//				 if this occurs, we just ignore it.
				return;
			}
			super.insertString(offset,str,a);
		}//insertString()
	}//end class IntegerDocument
	
	/**
     * This class is a subclass of JDialog, representing some classes added on top of
     * the user implemented components. It inherits the ActionListener for notifications.
     * It also saves the server names to show for further connections.
     */
	private static class PingConnectionDialog extends JDialog implements ActionListener{
		/**
		 * OK button upon giving the server name 
		 */
		private JButton jbOK;			
		/**
		 * Exit button, exits the application
		 */
		private JButton jbExit;			
		/**
		 * JComboBox maintaining the history of the connections to the different servers.
		 * It could be later updated based on the input 
		 */
		private JComboBox jcombServer;
		/**
		 * Text field with value 1099 as default.  
		 */
		private JTextField jtextPort;	
		/**
		 * List of servers that our app has interacted with, before
		 * not to enter befor from scratch	*/
		private LinkedList servers;
		/**
		 * List of servers as stored in the server list file
		 */
		private LinkedList origServers;	
		/**
		 * Currently associated server name
		 */
		private String server;
		/**
		 * The port associated with the server 
		 */
		private int port;
		private Frame parent;
		private final PingReachabilityViewer viewer;
		
		/**
		 * Constructor which takes as a parameter one object of 
		 * PingReachabilityViewer and the Frame which 
         * owns this modal dialog.
         */
		public PingConnectionDialog(PingReachabilityViewer prv, Frame parent){
			super(parent,true);
			viewer = prv;
			this.parent = parent; // parent == prv
			// The window close button does nothing, so the dialog is left only through OK with
			// valid input or through Exit.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			setTitle(prv.getLocalizedString(AP_CONNECTIONDIALOG));
			jbOK = new JButton(prv.getLocalizedString(BUTTON_OK));
			jbExit = new JButton(prv.getLocalizedString(BUTTON_EXIT));
			
			jbOK.addActionListener(this);
			jbExit.addActionListener(this);
			
			// A read failure is only logged; the dialog still opens with whatever server names
			// were read.
			try{
				readServerList(serverList);
			} catch(IOException ioe){
				CPLogger.debug.warning("IOException is thrown: " + ioe);
				CPLogger.exception.log(Level.WARNING, "IOException is thrown:",ioe);
			}
			
			jcombServer = new JComboBox(servers.toArray());
			jcombServer.setEditable(true);
			// IntegerDocument restricts the port field to digits.
			jtextPort = new JTextField(new IntegerDocument(), "1099", 5);
			
			JPanel panel = new JPanel(new BorderLayout());
			JPanel labelTextPanel = new JPanel(new GridLayout(2,2));	
			// set so that we are able to align them in together using GridLayout
			JPanel buttonPanel = new JPanel();
				
			labelTextPanel.add(new JLabel(prv.getLocalizedString(LABEL_SERVER), JLabel.CENTER));
			labelTextPanel.add(jcombServer);
			labelTextPanel.add(new JLabel(prv.getLocalizedString(LABEL_RMIPORT), JLabel.CENTER));
			labelTextPanel.add(jtextPort);
			
			buttonPanel.add(jbOK);
			buttonPanel.add(jbExit);
			
			panel.add(BorderLayout.CENTER, labelTextPanel);
			panel.add(BorderLayout.SOUTH, buttonPanel); 
			
			getContentPane().add(panel);
			pack();
		}//PingConnectionDialog()
		
		/**
		 * Default method to set the visible location.
		 */
		public void setVisible(boolean flg){
			if (flg)
				setLocationRelativeTo(parent);
			super.setVisible(flg);		
		}//setVisible
		
		/**
		 * Public method to perform different actions
		 * depending on different buttons and different
		 * and different manipulation of data
		 */
		public void actionPerformed(ActionEvent event){
			Object source = event.getSource();
			if (source == jbOK){
				server = (String)jcombServer.getSelectedItem(); 
				// Servers are taken from the editable combo box, so a typed name counts as well as
				// a listed one; null or all-blank input keeps the dialog open.
				if ((server == null) || (server.trim().length() == 0)){
					JOptionPane.showMessageDialog(this,
						viewer.getLocalizedString(MSG_INVALID_SERVER),
						viewer.getLocalizedString(TITLE_WARNING),
						JOptionPane.WARNING_MESSAGE);
					return;		
				}//invalid server
				
				server = server.trim();
				
				try{
					port = Integer.parseInt(jtextPort.getText());
				} catch(NumberFormatException ne){
					// A non-numeric or empty port field becomes -1, so the range check below
					// rejects it with the same message as an out-of-range number.
					port = -1;
				}
								
				// Only ports 1 to 65535 are accepted; for example, 0 and 70000 are both rejected
				// and the dialog stays open.
				if ((port <= 0) || (port > 65535)){
					JOptionPane.showMessageDialog(this,
						viewer.getLocalizedString(MSG_INVALID_PORT),
						viewer.getLocalizedString(TITLE_WARNING),
						JOptionPane.WARNING_MESSAGE);	
					return;
				}//if
				// remove the old instance		
				for (Iterator iter = servers.iterator(); iter.hasNext(); ){
					String serverName = (String)iter.next();
					if (server.equalsIgnoreCase(serverName)){ // if current server is equal to one of the previously saved ones
						iter.remove(); // remove, so it can be moved to the front
						break;
					}//if
				}//for
				
				// add at the beginning
				servers.addFirst(server); 
						
				// Disposing ends the modal wait in startConnection, which then reads getServer and
				// getPort.
				dispose();
			} else if (source == jbExit){
				System.exit(0);
			}//else if
		}//actionPerformed(ActionEvent)
		
		// some getters
		public String getServer(){
			return server;
		}//getServer()
		public int getPort(){
			return port;
		}//getPort()
		
		public void saveServerList(){
			// moves the connected server to the front of the saved list
			// and writes the list to the file
			try{
				// origServers is what gets written, and only after a successful connection, so
				// names that failed to connect never reach the file.
				for (Iterator iter = origServers.iterator(); iter.hasNext(); ){
					String sn = (String)iter.next();
					if (server.equalsIgnoreCase(sn)){
						iter.remove(); // remove
						break;
					}//if
				}//for
		
				origServers.addFirst(server);
				writeServerList(serverList);
			}catch(IOException ioe){
				CPLogger.debug.warning("IOException is thrown: " + ioe);
				CPLogger.exception.log(Level.WARNING, "IOException is thrown:",ioe);
			}//catch
		}//saveServerList()
		
		private void readServerList(String filename) throws IOException{
			BufferedReader br = null; 
			File file = new File(filename);
		
			if (origServers == null)
				origServers = new LinkedList();
			else
				origServers.clear();
						
			if (!file.exists()){
				CPLogger.debug.warning("Server List file: " + filename + " not found");
				servers = new LinkedList();
				return;		
			}//if
			
			try{
				br = new BufferedReader(new FileReader(file));
				
				String str = null;
				while ((str = br.readLine()) != null){
					// Lines are trimmed; those starting with "#" are skipped and blank lines are
					// kept as empty entries.
					str = str.trim();
					if (str.startsWith("#")) // "#" for comments
						continue;
					origServers.add(str);
				}//while
			} finally {
				if (br != null){
					try{
						br.close();
					}catch(IOException ioe){
						CPLogger.debug.warning("Error while closing stream: " + ioe.getLocalizedMessage());
						CPLogger.exception.log(Level.WARNING, "Error while closing stream: ", ioe);
					}//catch
				}//if
				// This runs in finally, so servers holds every line read before an IOException, or
				// an empty list if opening the file failed.
				servers = (LinkedList)origServers.clone(); 
				// keeps whatever was read, even if an exception occurred
			}//finally			
		}//readServerList(String)
	
		private void writeServerList(String filename) throws IOException{
			PrintWriter pw = null;
			File file = new File(filename);
			
			// The parent directories are created first so that the FileWriter below can create the
			// file; an existing file is overwritten with one name per line.
			if (!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}//if
			
			try{ 
				pw = new PrintWriter(new FileWriter(new File(filename)));
				for (Iterator iter = origServers.iterator(); iter.hasNext(); ){
					pw.println((String)iter.next());
				}//for
			} finally {
				if (pw != null)
					pw.close();
			}//finally
		}//writeServerList(String)	 
	}//end PingConnectionDialog class
}//end PingReachabilityViewer
