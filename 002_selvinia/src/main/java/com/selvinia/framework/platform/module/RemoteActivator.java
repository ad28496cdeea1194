package com.selvinia.framework.platform.module;

import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.ClientListenerFinder;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.platform.RemoteLoginListener;
import com.selvinia.framework.platform.RemoteLoginManager;
import com.selvinia.framework.platform.RemoteLogoutListener;
import com.selvinia.framework.platform.SimpleActivator;
import com.selvinia.framework.platform.core.Account;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A remote activator. Activation checks are requested from the server via communication system.
 * If you want to set verification protection to a module, use a activator extends this class.
 * The properties of the created activator are specified to the PluginCommand that corresponds to the activator.
 * A RemoteActivator is not option module.
 * @see com.selvinia.framework.platform.PluginCommand
 */
 public abstract class RemoteActivator extends SimpleActivator
            implements RemoteLoginListener, RemoteLogoutListener, GenericListener {

    /**
     * Unique header for a symbols. If the header is empty, the symbol equals to the module name.
     */
    protected String header = "";
    
    private CommunicatorBundle bundle;
      // keep currently-bundle

    private boolean loaded;
      // flag of loaded
      // (checked activation or not)

    private boolean activated;
      // flag of residual licenses
      // (true: license of module exists. false: not so.)
    
    private boolean read;
      // flag of check read license-code

    private boolean itself;
      // flag of this-object

    private String licenseCode;
      // cache read-back license-code

    /**
     * Flag of Manager down.
     */
    
    public boolean managerDownFlag;
    
    private Class thisClass;
      // keep this class

    /**
     * Get current-Module name.
     */
    public abstract String getModuleName();

    /**
     * 引数で指定されたRemoteLoginManagerにRemoteLoginListenerとして登録します。
     * @param manager RemoteLoginManagerのインスタンス。
     */
    public RemoteActivator(RemoteLoginManager manager) {
        manager.addRemoteLoginListener(this);
        manager.addRemoteLogoutListener(this);
        thisClass = this.getClass();
    }

    /**
     * 引数で指定されたRemoteLoginManagerにRemoteLoginListenerとして登録します。
     * @param manager RemoteLoginManagerのインスタンス。
     * @param activationClass 認証対象となるクラス。
     */
    public RemoteActivator(RemoteLoginManager manager, Class activationClass) {
        this(manager);
        // this(manager) has already set thisClass to getClass(), so it is overridden here.
        thisClass = activationClass;
    }
    
    /**
     * 引数で指定されたRemoteLoginManagerにRemoteLoginListenerとして登録します。
     * @param header 署名となるユニークな文字列。
     * @param manager RemoteLoginManagerのインスタンス。
     */
    public RemoteActivator(String header, RemoteLoginManager manager) {
		// The header gets a "-" suffix, so "abc" becomes "abc-". Constructors without a header
		// keep "".
		this.header = header + "-";
        manager.addRemoteLoginListener(this);
        manager.addRemoteLogoutListener(this);
        thisClass = this.getClass();
    }

    /**
     * 引数で指定されたRemoteLoginManagerにRemoteLoginListenerとして登録します。
     * @param header 署名となるユニークな文字列。
     * @param manager RemoteLoginManagerのインスタンス。
     * @param activationClass 認証対象となるクラス。
     */
    public RemoteActivator(String header, RemoteLoginManager manager, Class activationClass) {
    	this(header, manager);
        thisClass = activationClass;
    }

    /**
     * 署名と認証対象クラスを設定します。
     * @param header 署名となるユニークな文字列。
     * @param activationClass 認証対象となるクラス。
     */
    public RemoteActivator(String header, Class activationClass) {
    	// This constructor registers no login or logout listener. bundle stays null until
    	// loginSucceeded is called some other way, and until then every server query returns false
    	// or "".
    	this.header = header + "-";
        thisClass = activationClass;
    }

    /**
     * Returns whether this activator is activated or not.
     * 引数で指定されたRequestDispatcherを用いてサーバへ照会し、
     * このアクティベータが活性化する場合<code>true</code>、そうでない場合<code>false</code>を返します。
     * @return this activator is activated or not.
     */
    public boolean isActivated(RequestDispatcher rs) {
        Object[] obj = new Object[2];
        obj[0] = thisClass;
        obj[1] = header;
        GenericRequest request = new RequestObject("platform.Q0000730", obj);
        GenericResponse response = rs.processRequest(request);
        String responseCode = response.getResponseCode();
        if("platform.S0000730".equals(responseCode)) {
            loaded = true;
            activated = true;
            return true;
        } else if("platform.E0000730".equals(responseCode)) {
            activated = false;
            return false;
        }
        return false;
    }

    /**
     * Returns whether this activator is activated or not.
     * サーバへ照会し、このアクティベータが活性化する場合<code>true</code>、そうでない場合<code>false</code>を返します。
     */
    public boolean isActivated() {
        // After a successful check or a login, the cached answer is returned without asking the
        // server.
        if(loaded) return activated;
        if(bundle == null) return false;
        RequestDispatcher dispatcher = bundle.getRequestDispatcher();
        if(dispatcher == null) return false;
        return isActivated(dispatcher);
    }

    /**
     * サーバへ引数で指定されたライセンスコードの認証を行います。
     * 認証が成功した場合<code>true</code>、そうでない場合<code>false</code>を返します。
     * @param licenseCode 認証されるライセンスコード。
     * @return 認証に成功した場合<code>true</code>、そうでない場合<code>false</code>。
     */
    public final boolean validate(String licenseCode) {
        if(bundle == null) return false;
        RequestDispatcher dispatcher = bundle.getRequestDispatcher();
        if(dispatcher == null) return false;
        String[] str = new String[2];
        str[0] = header;
        str[1] = licenseCode;
        GenericRequest request = new RequestObject("platform.Q0000740", str);
        GenericResponse response = dispatcher.processRequest(request);
        //check response
        String responseCode = response.getResponseCode();
        if("platform.S0000740".equals(responseCode)) {
            return true;
        } else if("platform.E0000740".equals(responseCode)) {
            return false;
        } else if ("com.selvinia.framework.N0000000".equals(responseCode)) {
        	// The N0000000 code marks the manager as down. Nothing in this class resets the flag.
        	setManagerDownFlag(true);
        	return false;
        }
        return false;
        
    }

    /**
     * @see com.selvinia.framework.platform.SimpleActivator
     */
    public boolean isNoLicense() {
        return false;
    }

    /**
     * 引数で指定されたライセンスコードを用いてサーバへライセンスの登録を行います。
     * 登録が成功した場合<code>true</code>、そうでない場合<code>false</code>を返します。
     * @param enteredCode 登録されるライセンスコード。
     * @return 登録が成功した場合<code>true</code>、そうでない場合<code>false</code>。
     */
    public final boolean register(String enteredCode) {
        if(bundle == null) return false;
        RequestDispatcher dispatcher = bundle.getRequestDispatcher();
        if(dispatcher == null) return false;
        Object[] obj = new Object[2];
        obj[0] = thisClass;
        obj[1] = enteredCode;
        GenericRequest request = new RequestObject("platform.Q0000710", obj);
        GenericResponse response = dispatcher.processRequest(request);
        //check response
        String responseCode = response.getResponseCode();
        // itself makes fireAction ignore the next matching notification for this class once.
        // read=false makes the next read() fetch the new code.
        if("platform.S0000710".equals(responseCode)) {
            activated = true;
            read = false;
            itself = true;
            return true;
        }
        return false;
    }

    /**
     * サーバからライセンスの削除を行います。
     * 削除が成功した場合<code>true</code>、そうでない場合<code>false</code>を返します。
     * @return 削除が成功した場合<code>true</code>、そうでない場合<code>false</code>。
     */
    public final boolean delete() {
        if(bundle == null) return false;
        RequestDispatcher dispatcher = bundle.getRequestDispatcher();
        if(dispatcher == null) return false;
        GenericRequest request = new RequestObject("platform.Q0000720", thisClass);
        GenericResponse response = dispatcher.processRequest(request);
        //チェックレスポンス
        String responseCode = response.getResponseCode();
        if("platform.S0000720".equals(responseCode)) {
            activated = false;
            read = false;
            itself = true;
            return true;
        }
        else if ("com.selvinia.framework.N0000000".equals(responseCode)) {
        	setManagerDownFlag(true);
        	// Returns true even though nothing was deleted. Callers must check isManagerDownFlag()
        	// to tell this apart from a real deletion.
        	return true;  //ユーザーへの通知は処理元で行う。
        }
        return false;
    }

    /**
     * サーバへこのアクティベータの持つライセンスコードを照会します。
     * @return このアクティベータの持つライセンスコード。
     */
    public final String read() {
        // The code is fetched from the server once. register, delete and logout clear read to
        // force a new fetch.
        if(read) return licenseCode;
        if(bundle == null) return "";
        RequestDispatcher dispatcher = bundle.getRequestDispatcher();
        if(dispatcher == null) return "";
        GenericRequest request = new RequestObject("platform.Q0000700", thisClass);
        GenericResponse response = dispatcher.processRequest(request);
        //チェックレスポンス
        String responseCode = response.getResponseCode();
        if("platform.S0000700".equals(responseCode)) {
            licenseCode = (String)response.getResponseValue();
            read = true;
            return licenseCode;
        }
        return "";
    }

    public final void loginSucceeded(Account account, CommunicatorBundle bundle) {
        // bundle must be set before isActivated(), which returns false while it is null.
        this.bundle = bundle;
        ClientListenerFinder finder = this.bundle.getClientListenerFinder();
        if(finder != null) {
            finder.registListener("platform.L0000740", this);
        }
        // Clearing loaded forces a server query instead of the cached answer. Setting it
        // afterwards caches the result, including false.
        loaded = false;
        if(isActivated()) {
            activated = true;
            // Listeners are called directly rather than through a change-support object, so every
            // listener gets the event; a copy of the list is walked, so none is skipped.
            PropertyChangeListener[] registered = getPropertyChangeListeners();
            for(int i=0; i<registered.length; i++) {
                PropertyChangeListener listener = registered[i];
                listener.propertyChange(
                    new PropertyChangeEvent(this, "activated", false, true));
            }
        } else {
            activated = false;
        }
        loaded = true;
    }

    public void loginFailed() {
        bundle = null;
    }

    public final void logoutSucceeded(Account account, CommunicatorBundle bundle) {
        // The old and new values are both false, but listeners are called directly, so they still
        // receive this event.
        PropertyChangeListener[] registered = getPropertyChangeListeners();
        for(int i=0; i<registered.length; i++) {
            PropertyChangeListener listener = registered[i];
            listener.propertyChange(
                new PropertyChangeEvent(this, "activated", false, false));
        }
        // The notification listener is removed only when the logout is for the bundle this
        // activator holds.
        if(this.bundle == bundle && this.bundle != null) {
            ClientListenerFinder finder = this.bundle.getClientListenerFinder();
            if(finder != null) {
                finder.removeListener("platform.L0000740", this);
            }
        }
        loaded = false;
        read = false;
        activated = false;
        this.bundle = null;
    }

    public final void logoutFailed(Account account, CommunicatorBundle bundle) {
        // A failed logout keeps the given bundle as the current one.
        this.bundle = bundle;
    }

    /**
     * 通知に対応します。
     * 追加フィルタ：platform.L0000740
     * 受け取った有効データのクラス名が持ち主のクラス名と
     * 同じ場合、再度このクラスのライセンス有無を確認し
     * 前の状態と異なった場合にリスナに通知を行う。
     */
    public final void fireAction(GenericResponse response) {

        String code = response.getResponseCode();
        if("platform.L0000740".equals(code)) {
            Class c = (Class)response.getResponseValue();
            // Classes are matched by name rather than identity, so the same class loaded twice
            // still matches.
            if(thisClass.getName().equals(c.getName())) {
              // Skips the single notification caused by this object's own register or delete.
              if(itself) {
                itself = false;
                return;
              }
              boolean previous = activated;
              // Forces a fresh query. Listeners are told only when the state actually changed.
              loaded = false;
              boolean current = isActivated();
              if(previous != current) {
                  super.propertyChange(
                      new PropertyChangeEvent(this, "activated", previous, current));
              }
            }
        }
    }

	public boolean isManagerDownFlag() {
		return managerDownFlag;
	}

	public void setManagerDownFlag(boolean managerDownFlag) {
		this.managerDownFlag = managerDownFlag;
	}
}
