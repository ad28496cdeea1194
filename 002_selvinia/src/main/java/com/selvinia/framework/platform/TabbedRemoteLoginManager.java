/*
 * Lets one client hold several remote logins at once, each shown in its own desktop tab, building
 * on RemoteLoginManager. login opens the dialog, and TabbedLoginAction refuses a server that is
 * already connected. The first account is stored under "MAIN"; later accounts are stored under
 * their server key (the host, plus ":port" when the RMI port differs from this manager's port),
 * and each gets a new tab. tabChanged points the session, version and frame title at the selected
 * tab's account, while processLogout and logoutAll send logout requests and remove tabs and map
 * entries. Every path shares accountMap, serverTabMap and versionMap, which init creates in each
 * constructor.
 */
package com.selvinia.framework.platform;

import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.ClientListenerFinder;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.peer.RemoteLoginDialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * RemoteLoginManager extended for tabbed viewing.<br>
 * When the same name host is connected from the plural accounts, the error dialog is displayed.
 */
public class TabbedRemoteLoginManager extends RemoteLoginManager implements ViewColleague{
	/**
	 * Accounts by key: "MAIN" for the first tab's connection, otherwise the server key built as in
	 * login; identity lookups by Account rely on these values.
	 */
	protected HashMap accountMap;
	/**
	 * Holds each pair both ways (server to tab title and tab title to server), so one getProperty
	 * call converts in either direction; lookups fall back to the key itself when no pair exists.
	 */
	protected Properties serverTabMap;
	/**
	 * Server version per accountMap key, stored at login and pushed into the session by
	 * tabChanged; may lack a key when the session had no version.
	 */
	protected Properties versionMap;
	/**
	 * When true, logout ends every connection through logoutAll instead of only the session's
	 * active account.
	 */
	private boolean allLogoutFlag;

	//It is useless in this class.
	@Override
	public void show(){}

	@Override
	public void windowOpened(InternalWindow iw){}
	@Override
	public void windowClosed(InternalWindow iw){}
	@Override
	public void windowSelected(InternalWindow iw){}

	@Override
	public void tabCreated(String title){}
	@Override
	public void tabClosed(String title){}

	/**
	 * @param port RMI Port number.
	 */
	public TabbedRemoteLoginManager(int port){
		super(port);
		init();
	}

	/**
	 * @param port RMI Port number.
	 * @param bindName bind name.
	 */
	public TabbedRemoteLoginManager(int port, String bindName){
		super(port, bindName);
		init();
	}

	/**
	 * @param port RMI Port number.
	 * @param comPort communication port number.
	 * @param bindName bind name.
	 */
	public TabbedRemoteLoginManager(int port, int comPort, String bindName){
		super(port, comPort, bindName);
		init();
	}

	/**
	 * Called by every constructor after super, so the maps exist before login, tab or logout
	 * callbacks touch them.
	 */
	private void init(){
		accountMap = new HashMap();
		allLogoutFlag = false;
		serverTabMap = new Properties();
		versionMap = new Properties();
	}

	/**
	 * Setup serverName and tabName map.
	 * If tab's name 'MAIN' exists then, ignore return tab setting.
	 * @param prop prop
	 */
	protected void setServerTabMap(Properties prop){
		// A null argument leaves the current mapping unchanged.
		if(prop == null) return;

		serverTabMap.clear();
		serverTabMap = null;

		Properties tmpProp = new Properties();
		String key = null;
		String value = null;
		// Each accepted entry is written in both directions so tab titles and server keys can be
		// resolved from one map.
		for(Iterator itr = prop.keySet().iterator(); itr.hasNext();){
			key = (String)itr.next();
			value = prop.getProperty(key);

			// "MAIN" is skipped because it is the reserved first-tab key, and any key or value
			// already present in either direction is skipped to keep pairs one-to-one. For
			// example, a=T followed by b=T keeps only the first pair met, and Properties iteration
			// order decides which one that is.
			if(ViewColleague.TopScreenTitle.equals(key)
					|| tmpProp.containsKey(key)
					|| tmpProp.containsKey(value)){
				continue;
			}
			tmpProp.setProperty(key, value);
			tmpProp.setProperty(value, key);

		}
		// The field is assigned only once the new map is complete.
		serverTabMap = tmpProp;
	}

	protected void setAllLogout(boolean b){
		allLogoutFlag = b;
	}

	protected void login(Application app){
		// Stored so that later tab changes and logouts can edit this frame's title.
		application = app;
		Application.View.setStatusMessage("");

		AccountSession session = Application.getSession();
		// Clearing the active account first means that a non-null account after the dialog returns
		// marks this attempt as a success.
		session.setActiveAccount(null);

		loginDialog = new RemoteLoginDialog(app, LOGIN_DIALOG_TITLE);
		loginDialog.setActionListener(new TabbedLoginAction(loginDialog));
		loginDialog.setSelectedServer(
			System.getProperty("cysol.default.server.address", null));
		loginDialog.setVisible(true);

		if (session.getActiveAccount() != null) {
			Account account = session.getActiveAccount();
			CommunicatorBundle currentBundle = session.getActiveBundle();
			RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
			String server = requestDispatcher.getServerName();

			// Builds the server key. With host "srv", a dispatcher RMI port of 1100 and a manager
			// port of 1099, the key is "srv:1100"; when the ports are equal it is just "srv".
			// processLogout and TabbedLoginAction build the same form.
			if(port != requestDispatcher.getRMIPort()){
				server = server + ":" + requestDispatcher.getRMIPort();
			}

			String version = session.getVersion();

			// The tab title comes from the configured mapping, falling back to the server key.
			String tabName = this.serverTabMap.getProperty(server, server);

			// No first-tab account yet, so this connection becomes "MAIN" and uses the existing
			// first tab instead of a new one.
			if(this.accountMap.get("MAIN") == null){
				this.accountMap.put("MAIN", account);
				if(version != null)
					this.versionMap.setProperty("MAIN", version);
				listener = new CommunicationListener("MAIN", server);
				ClientListenerFinder finder =
					currentBundle.getClientListenerFinder();
				finder.addDownListener(listener);
				// The listener receives server-down notices and the N0000000 response, and
				// CommunicationListener.fireAction turns both into a logout of this tab.
				finder.registListener(
					"com.selvinia.framework.N0000000", listener);

				session.setActiveBundle(account, currentBundle, listener);

				// A size other than 1 means other tabs are still connected (the first tab was
				// logged out and is now logging in again), so the view is moved back to the first
				// tab and that tab is renamed.
				if(this.accountMap.size() != 1){
					Application.View.changeTab("MAIN");
					Application.View.setFirstTabTitle(tabName);
				}
			}else{
				// Extra connections are keyed by server key, which is the key TabbedLoginAction
				// checks for duplicates.
				this.accountMap.put(server, account);
				if(version != null){
					this.versionMap.setProperty(server, version);
				}
				listener = new CommunicationListener(tabName, server);
				ClientListenerFinder finder =
					currentBundle.getClientListenerFinder();
				finder.addDownListener(listener);
				finder.registListener(
					"com.selvinia.framework.N0000000", listener);

				session.setActiveBundle(account, currentBundle, listener);

				Application.View.createNewTab(tabName);

				//Overwrite tab name. (Even if same name server is connected, this case is tabbed.)
				Account tmpAccount = (Account)this.accountMap.get("MAIN");
				// Recomputes the first tab's title from MAIN's own dispatcher so that it shows its
				// server once more than one tab exists.
				CommunicatorBundle tmpBundle = session.getBundle(tmpAccount);
				RequestDispatcher tmpDispatcher = tmpBundle.getRequestDispatcher();
				String firstServer = tmpDispatcher.getServerName();
				if(tmpDispatcher.getRMIPort() != port){
					firstServer = firstServer + ":" + tmpDispatcher.getRMIPort();
				}
				String firstTabName = this.serverTabMap.getProperty(firstServer, firstServer);
				Application.View.setFirstTabTitle(firstTabName);
			}

			//-----------------------------
			ToolKit toolKit = ToolKit.getInstance();
			String title = app.getTitle();
			int index = -1;
			// Removes an earlier "  [...]" suffix by cutting two characters before "[". For "App
			// [x]", "[" is at 5 and the result is "App".
			if ((index = title.indexOf("[")) > -1) {
				app.setTitle(title.substring(0, index - "  ".length()));
			}

			app.setTitle(app.getTitle() + "  [" +
					toolKit.getString("CONNECTED_TO", "SERVER", server) + "]");

            // フレームワークに対して、ログインを通知
            notifyLogin();

			setMessageToStatusBar();
			loginCommand.setEnabled(true);

			//--------------------------

			if (downHook == null) {
				downHook = new Thread() {
					public void run() {
						if (TabbedRemoteLoginManager.this != null) {
							TabbedRemoteLoginManager.this.logoutAll();
						}
					}
				};
                Runtime.getRuntime().addShutdownHook(downHook);
			}

            // サブクラスに対して、ログイン成功を通知
            fireRemoteLoginSucceeded(account, currentBundle);

            // ログイン成功を通知
            fireLoginSucceeded(account);
		} else {
            // サブクラスに対して、ログイン失敗を通知
            fireRemoteLoginFailed();

            // ログイン失敗を通知
            fireLoginFailed();

            // On failure, the session's active bundle is restored to the account of the tab now
            // shown.
            loginFailedPostProcess();
		}
	}

	protected void loginSucceededPostprocess(){}

	protected final boolean loginFailedPostProcess(){
		// Converts the current tab title into an accountMap key and reactivates that account's
		// bundle and listener; returns false when the tab has no account.
		String currentTabName = Application.View.getCurrentDeskTopTitle();
		String currentServerName =
			serverTabMap.getProperty(currentTabName, currentTabName);
		Account tmpAccount = (Account)this.accountMap.get(currentServerName);
		if(tmpAccount != null){
			AccountSession session = Application.getSession();
			session.setActiveBundle(
				tmpAccount, session.getBundle(tmpAccount),
					session.getListener(tmpAccount));
			return true;
		}

		return false;
	}

	protected void logout(Application app){
		application = app;
		if(allLogoutFlag){
			// Otherwise only the session's active account is logged out, which is the one for the
			// selected tab.
			logoutAll();
		}else{
			//Back AccountSession. (Consideration for tab change)
			AccountSession session = Application.getSession();
			Account loginAccount = session.getActiveAccount();
			processLogout(loginAccount);
		}
	}

	protected void logoutAll(){
		//Close all tabs.
		String serverName, tabName;
		// First pass removes each tab. The "MAIN" key maps to tab "MAIN" because setServerTabMap
		// never stores that key.
		for(Iterator itr = accountMap.keySet().iterator(); itr.hasNext();){
			serverName = (String)itr.next();
			tabName = this.serverTabMap.getProperty(serverName, serverName);
			Application.View.changeTab(tabName);
			Application.View.removeTab();
		}

		//Post Process.
		AccountSession session = Application.getSession();
		Account account;
		// Second pass sends Q0000300 for each account. On S0000300 the account's listeners are
		// removed, its dispatcher disconnects and the entry is dropped. On N0000000 the entry is
		// kept. Any other code drops the entry without disconnecting.
		for(Iterator itr = accountMap.values().iterator(); itr.hasNext();){
			account = (Account)itr.next();
			CommunicatorBundle currentBundle = session.getBundle(account);
			// Accounts with no bundle left in the session are dropped without a request.
			if(currentBundle == null){
				itr.remove();
				continue;
			}
			RequestDispatcher requestDispatcher =
				currentBundle.getRequestDispatcher();
			ClientListenerFinder finder =
				currentBundle.getClientListenerFinder();
			// Activates each account before its request so that listeners of the fired events see
			// that account as active.
			session.setActiveAccount(account);

            // サーバにログアウト要求を送信
            GenericRequest request = new RequestObject("platform.Q0000300", account);
            GenericResponse response = requestDispatcher.processRequest(request);
            String responseCode = response.getResponseCode();
            if ("platform.S0000300".equals(responseCode)) {
				// ログアウトが成功した場合
                // サブクラスに対して、ログアウト成功を通知
                fireRemoteLogoutSucceeded(account, currentBundle);

                // ログアウト成功を通知
                fireLogoutSucceeded(account);
				finder.removeDownListener(session.getListener(account));
				finder.removeAllListeners();
                requestDispatcher.disconnect();
                itr.remove();
            } else if ("com.selvinia.framework.N0000000".equals(responseCode)) {
            	//Do nothing.
            } else {
                // サブクラスに対して、ログアウト失敗を通知
                fireRemoteLogoutFailed(account, currentBundle);

				// ログアウト失敗を通知
	            fireLogoutFailed();
	            itr.remove();
            }
		}

		Application.View.setStatusMessage("");
		String frameTitle = application.getTitle();
		int index = -1;
		if ((index = frameTitle.indexOf("[")) > -1) {
			application.setTitle(frameTitle.substring(0,
				index - "  ".length()));
		}

        // removeShutdownHook throws IllegalStateException once the JVM is shutting down, as it is
        // when the hook itself calls logoutAll; the exception is ignored there.
        if (downHook != null) {
            try {
                Runtime.getRuntime().removeShutdownHook(downHook);
                downHook = null;
            } catch (IllegalStateException ex) {
            }
        }
        // フレームワークに対して、ログアウトを通知
        notifyLogout();
	}

	protected void processLogout(Account account){
		boolean isFirstTab = false;
		// Identity comparison with the MAIN account decides whether the first tab, which is kept
		// rather than removed, is being logged out.
		if(account == this.accountMap.get("MAIN")){
			isFirstTab = true;
		}
		AccountSession session = Application.getSession();
		// Activating the account makes getActiveBundle and getActiveListener below return its
		// connection.
		session.setActiveAccount(account);

        // この時点では、CommunicatorBundleとJListenerが存在
        CommunicatorBundle currentBundle = session.getActiveBundle();
        GenericListener currentListener = session.getActiveListener();

        // 絶対にnullとなることはないが、
        // 状態が崩れている場合を考慮してチェック
        if (currentBundle != null) {
            RequestDispatcher requestDispatcher =
                currentBundle.getRequestDispatcher();
            ClientListenerFinder finder =
                currentBundle.getClientListenerFinder();

			String server = requestDispatcher.getServerName();
			if(port != requestDispatcher.getRMIPort()){
				server = server + ":" + requestDispatcher.getRMIPort();
			}

			String tabName = this.serverTabMap.getProperty(server, server);
			if(isFirstTab){
				// The first tab is always addressed as "MAIN", whatever title login gave it.
				tabName = "MAIN";
			}
			String currentTabName = Application.View.getCurrentDeskTopTitle();
			// Switches tabs first so that the window disposal and removeTab below act on this
			// account's tab.
			if(!currentTabName.equals(tabName)){
				Application.View.changeTab(tabName);
			}

			//Close opened window.
			Display.ScrollableDesktopPane pane =
				Application.View.getCurrentDeskTopPane();
			InternalWindow[] windows = pane.getAllInternalWindows();
			for(int i=0; i<windows.length; i++){
				if(windows[i] != null){
					windows[i].dispose();
				}
			}

            // The down listener is detached before the request so that a disconnect does not
            // trigger a second logout through fireAction.
            finder.removeDownListener(currentListener);

            // サーバにログアウト要求を送信
            GenericRequest request = new RequestObject("platform.Q0000300", account);
            GenericResponse response = requestDispatcher.processRequest(request);
            String responseCode = response.getResponseCode();
            if ("platform.S0000300".equals(responseCode)) {
				// ログアウトが成功した場合
                // サブクラスに対して、ログアウト成功を通知
                fireRemoteLogoutSucceeded(account, currentBundle);

                // ログアウト成功を通知
                fireLogoutSucceeded(account);
                requestDispatcher.disconnect();
            } else {
                // サブクラスに対して、ログアウト失敗を通知
                fireRemoteLogoutFailed(account, currentBundle);

				// ログアウト失敗を通知
            	fireLogoutFailed();
            }

            // 通信に使用したCommunicatorBundleとJListenerを破棄。
            session.deleteBundle(account);

			String serverName = this.serverTabMap.getProperty(tabName, tabName);
			// Returns early if the entry is already gone, skipping the title, status and tab
			// cleanup.
			if(!this.accountMap.containsKey(serverName)){
				return;
			}
            this.accountMap.remove(serverName);
			//-----------------------------

			if(tabName.equals("MAIN")){
				ToolKit toolKit = ToolKit.getInstance();
                Application.View.setFirstTabTitle(toolKit.getString("MAIN"));

                Application.View.setStatusMessage("");

				String frameTitle = application.getTitle();
				int index = -1;
				if ((index = frameTitle.indexOf("[")) > -1) {
					application.setTitle(frameTitle.substring(0,
						index - "  ".length()));
				}

				notifyLogout();

            	Application.View.changeStatus(null);
			}else{
				Application.View.removeTab();
			}
		}
	}

	public boolean changePassword(Account account, String newPasswd){
		AccountSession session = Application.getSession();
		Account currentAccount = session.getActiveAccount();
		// Compared by identity before the call, because the parent method may replace the
		// session's active Account object.
		boolean isLoginAccount =
			(account == currentAccount)? true: false;

		boolean passwdChanged =
			super.changePassword(account, newPasswd);

		// After a successful change of the logged-in account, the map entry holding the old object
		// is re-put under the same key with the session's current account.
		if(passwdChanged && isLoginAccount){
			Iterator itr = this.accountMap.keySet().iterator();
			String key = null;
			while(itr.hasNext()){
				key = (String)itr.next();
				Account value = (Account)this.accountMap.get(key);
				if(currentAccount == value){
					itr.remove();
					break;
				}
				// Resetting key means that no match leaves it null, so nothing is inserted below.
				key = null;
			}

			if(key != null){
				this.accountMap.put(key, session.getActiveAccount());
			}
		}

		return passwdChanged;
	}

	public void tabChanged(String title){
		ToolKit toolKit = ToolKit.getInstance();
		// Resolves the tab title to its accountMap key. The version is set even when null, so a
		// tab without one clears it.
		String serverName = this.serverTabMap.getProperty(title, title);
		Account account = (Account)this.accountMap.get(serverName);
		String version = this.versionMap.getProperty(serverName, null);
		AccountSession session = Application.getSession();
		session.setVersion(version);
		if(account != null){
			// Makes the tab's account active so that requests from this tab go to its server.
			session.setActiveBundle(account,
				session.getBundle(account), session.getListener(account));
			listener = session.getListener(account);

			String frameTitle = application.getTitle();
			int index = -1;
			if ((index = frameTitle.indexOf("[")) > -1) {
				this.application.setTitle(frameTitle.substring(0,
					index - "  ".length()));
			}
			this.application.setTitle(
				this.application.getTitle() + "  [" +
				toolKit.getString(
					"CONNECTED_TO", "SERVER", session.getActiveServerAddress()) + "]");

			//Notify change framework's status.
			notifyLogin();

			setMessageToStatusBar();
			loginCommand.setEnabled(true);
		}else{
			// A tab with no account gets the logged-out title, status and framework state.
			String frameTitle = application.getTitle();
			int index = -1;
			if ((index = frameTitle.indexOf("[")) > -1) {
				this.application.setTitle(frameTitle.substring(0,
					index - "  ".length()));
			}

			//Notify change framework's status.
			notifyLogout();

			Application.View.setStatusMessage("");
			Application.View.changeStatus(null);
		}
	}

	/**
	 * Tabbed表示用にステータスバー表示を上書き
	 */
	protected void setMessageToStatusBar() {
		// Builds, for example, "<LOGGED_IN>    <ACCOUNT> : key    <CONNECT_TO> : host"; the server
		// part is added only when the active address is not empty.
		AccountSession session = Application.getSession();
		if (session.getActiveAccount() != null) {
			Account loginAccount = session.getActiveAccount();
			ToolKit toolKit = ToolKit.getInstance();
			String message =
				toolKit.getString("LOGGED_IN") + "    " + toolKit.getString("ACCOUNT") + " : "
				+ loginAccount.getKey();
			if (session.getActiveServerAddress().length() > 0) {
				String serverName = session.getActiveServerAddress();
				message +=
					"    " + toolKit.getString("CONNECT_TO") + " : " + serverName;
			}

			Application.View.setStatusMessage(message);
			Application.View.changeStatus(Color.BLUE);
		} else {
			Application.View.setStatusMessage("");
		}
	}

	/**
	 * Communication listener actually used.
	 */
	protected final class CommunicationListener implements GenericListener {
		private String serverName;
		private String tabName;

		/**
		 * ログイン时、セッションに CommunicationListener を登録する際に使用
		 */
		public CommunicationListener(String tabName, String serverName) {
			this.tabName = tabName;
			this.serverName = serverName;
		}

		public CommunicationListener(String serverName){
			this(serverName, serverName);
		}

		/**
		 * @see  com.selvinia.framework.communication.GenericListener#fireAction(GenericResponse)
		 */
		public void fireAction(GenericResponse response) {
			// Null responses are ignored; response codes other than the two handled below do
			// nothing.
			if(response == null) return;
			ToolKit toolKit = ToolKit.getInstance();
			AccountSession session = Application.getSession();

			String responseCode = response.getResponseCode();
			// Not logged in on the server: switch to this listener's tab, warn the user and log
			// out the session's active account.
			if ("com.selvinia.framework.N0000000".equals(responseCode)) {
				// ログインされていない場合
				Application.View.changeTab(tabName);
				application.showMessageDialog(
					toolKit.getString("MSG_NOT_LOGIN"), JOptionPane.WARNING_MESSAGE);

				processLogout(session.getActiveAccount());
			} else if ("com.selvinia.framework.E0000000".equals(responseCode)) {
				// ダウンーしている場合
				Application.View.changeTab(tabName);
				// Server down: switch to the tab, fill the SERVER placeholder with this listener's
				// server key, show the error and log out.
				String message =
					toolKit.getString("MSG_SERVER_DOWN_FROM") + toolKit.getString("MSG_DO_LOGOUT");
				message =
					toolKit.replace(message, "SERVER", serverName);
				application.showMessageDialog(
					message, JOptionPane.ERROR_MESSAGE);

				processLogout(session.getActiveAccount());
			}
		}
	}

    /**
     * As for server address, inputed value is same as what user set.
	 * But connect to actual address.
     */
	protected class TabbedLoginAction extends LoginAction{
    	protected TabbedLoginAction(RemoteLoginDialog dialog){
    		super(dialog);

    	}

	    public void actionPerformed(ActionEvent ae) {
	        if (ae == null) {
	            return;
	        }
	        String server = dialog.getServer();
	        String account = dialog.getAccount();
	        String passwd = dialog.getPasswd();
			ToolKit toolKit = ToolKit.getInstance();
	        // Blank or whitespace-only server entries are rejected before resolving.
	        if (server == null || server.trim().equals("")) {
				JOptionPane.showMessageDialog(dialog,
					toolKit.getString("MSG_NOSERVER_ENTRY"), toolKit.getString("WARNING"),
						JOptionPane.WARNING_MESSAGE);
	            return;
	        }

			String actualServer = server;
			try{
				// Resolution failures keep the dialog open: an unknown host gives a warning and a
				// NumberFormatException gives a connect error.
				actualServer = getActualHostAddress(server);
			}catch(UnknownHostException ue){
				JOptionPane.showMessageDialog(dialog,
					toolKit.getString("MSG_UNKNOWN_HOST"), toolKit.getString("WARNING"),
						JOptionPane.WARNING_MESSAGE);
				return;
			}catch(NumberFormatException ne){
				JOptionPane.showMessageDialog(dialog,
					toolKit.getString("MSG_CONNECT_FAILED"), toolKit.getString("ERROR"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			//Check same account entry.
			boolean isLoggedIn = false;
			// Extra tabs are keyed by server key; the first tab is stored under "MAIN", so its
			// address is rebuilt and compared separately below.
			if(accountMap.containsKey(actualServer)){
				isLoggedIn = true;
			}else{
				//Principal Account check.
				AccountSession session = Application.getSession();
				Account tmpAccount = (Account)accountMap.get("MAIN");
				CommunicatorBundle tmpBundle = session.getBundle(tmpAccount);
				if(tmpBundle != null){
					RequestDispatcher tmpDispatcher = tmpBundle.getRequestDispatcher();
					String address = tmpDispatcher.getServerName();
					int rmiPort = tmpDispatcher.getRMIPort();
					if(port != rmiPort){
						address = address + ":" + rmiPort;
					}
					if(actualServer.equals(address)){
						isLoggedIn = true;
					}
				}
			}

			if(isLoggedIn){
				JOptionPane.showMessageDialog(dialog,
					toolKit.getString("MSG_SAMESERVER_ENTRY", "SERVER", server),
						toolKit.getString("WARNING"), JOptionPane.WARNING_MESSAGE);
				return;
			}

	        // The resolved address, not the entered one, is used to connect.
	        super.processLogin(actualServer, account, passwd, dialog.getDomain());
	    }
	}
}
