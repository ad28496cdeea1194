package com.selvinia.framework.platform;

import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.PortLoader;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.platform.core.Account;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class helps remote logon session model.
 * it is used on the client application
 */
public final class AccountSession {
    //keep the pair of account and CommunicationBundle
    private Map sessionMap;
    //keep the pair of account and GenericListener
    private Map listenerMap;
    //keep the pair of server address with port and account
    private Map accountMap;
    private Account loginAccount;
    private int defaultPort;
    
    //version
    private String version;

    /**
     * Creates a new instance of AccountSession
     */
    public AccountSession() {
        // Each map is wrapped, so a single put, get or remove is synchronized, but a containsKey
        // followed by get is not atomic.
        sessionMap = Collections.synchronizedMap(new HashMap(1));
        listenerMap = Collections.synchronizedMap(new HashMap(1));
        accountMap = Collections.synchronizedMap(new HashMap(1));
        loginAccount = null;
        // The default port only decides whether getActiveServerAddress appends the port; map keys
        // always carry it.
        defaultPort = PortLoader.getInstance().getRMIPort();       
    }
    
    public AccountSession(final int port) {
        // this() runs first, so PortLoader is still consulted before the given port replaces the
        // default.
        this();
        defaultPort = port;
    }

    /**
     * set active account.
     * @param account to be active
     */
    public void setActiveAccount(final Account account) {
        loginAccount = account;
    }

    /**
     * set account and CommunicationBundle pair 
     */
    public void setActiveBundle(Account account, CommunicatorBundle bundle, 
        final GenericListener listener) {
        
        // A null account or bundle leaves every map and the active account unchanged.
        if (account == null || bundle == null) {
            return;
        }
        // Registering a bundle also makes its account the active one.
        loginAccount = account;
        sessionMap.put(account, bundle);
        listenerMap.put(account, listener);
        
        //set account to accountMap
        int rmiPort = bundle.getRequestDispatcher().getRMIPort();
        String serverAddress = bundle.getRequestDispatcher().getServerName();
        // The key always has the form "host:port", even for the default port, for example
        // "alpha:2001"; getAccount and deleteBundle must build it the same way.
        serverAddress = serverAddress + ":" + rmiPort;
        accountMap.put(serverAddress, account);
    }

    /**
     * get active account.
     */
    public Account getActiveAccount() {
        return loginAccount;
    }

    /**
     * get active CommunicatorBundle.
     */
    public CommunicatorBundle getActiveBundle() {
        return getBundle(getActiveAccount());
    }
    
    /**
     * get GenericListener of the active account.
     */
    public GenericListener getActiveListener() {
        return getListener(getActiveAccount());
    }

    /**
     * get CommunicatoBundle with account key.
     */
    public CommunicatorBundle getBundle(final Account account) {
        if (account == null) {
            return null;
        }
        CommunicatorBundle bundle = null;
        if (sessionMap.containsKey(account)) {
            bundle = (CommunicatorBundle) sessionMap.get(account);
        }
        return bundle;
    }
    
    /**
     * get the GenericListener object of the input account
     */
    public GenericListener getListener(final Account account) {
        if (account == null) {
            return null;
        }
        GenericListener listener = null;
        if (listenerMap.containsKey(account)) {
            listener = (GenericListener) listenerMap.get(account);
        }
        return listener;
    }
             
    /**
     * get the active server's address with the port number
     * if the port number is the default port then we will just return
     * the server address without the port
     */
    public String getActiveServerAddress() {
        CommunicatorBundle bundle = getBundle(getActiveAccount());        
        if(bundle == null) {
            return "";
        }
        String serverAddress = bundle.getRequestDispatcher().getServerName();
        int rmiPort = bundle.getRequestDispatcher().getRMIPort();
        // The display form drops the port only when it equals the default; with default 2001,
        // "alpha:2001" shows as "alpha" and "alpha:2002" stays as is.
        if(defaultPort != rmiPort){
            serverAddress = serverAddress + ":" + rmiPort;
        }        
        return serverAddress; 
    }

    /**
     * delete the pair of account and CommunicationBundle
     */
    public void deleteBundle(final Account account) {
        CommunicatorBundle bundle = getBundle(account);
        // With no bundle for the account the key stays empty, so the entry kept under "" is
        // removed.
        String serverAddress = "";
        if(bundle != null) {
            serverAddress = bundle.getRequestDispatcher().getServerName();
            int rmiPort = bundle.getRequestDispatcher().getRMIPort();
            serverAddress = serverAddress +":" + rmiPort;
        }
        accountMap.remove(serverAddress);
        
        sessionMap.remove(account);
        listenerMap.remove(account);
        // The comparison is by reference, so the active account is cleared only when this exact
        // object is deleted.
        if (account == loginAccount) {
            loginAccount = null;
        }
    }
    
    /**
     * get the Account object with host and port
     */
    public Account getAccount(String host,int port){
        // Must match the key format built in setActiveBundle.
        String key = host + ":" + port;
        if(accountMap.containsKey(key)){
            Account account = (Account)accountMap.get(key);
            return account;
        }
        
        //fall back to an account registered without server address
        if(accountMap.containsKey("")){
            return (Account)accountMap.get("");
        }
        
        return null;
    }

    //Version-related
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }    
}
