package com.selvinia.framework.platform.station;

import com.selvinia.framework.platform.core.Account;

import java.rmi.dgc.VMID;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * IPアドレスごとのログインセッションを管理します。
 * The sessions' maps are changed and read under the class lock, which the timeout watcher holds too.
 */
public final class LoginSession {
    /** Key of IPAddress in the session map. ("ip_address") */
    private static final String IP_ADDRESS = "ip_address";

    /** The default time out in seconds. */
    private static int DEFAULT_TIMEOUT = 10800;

    /** Default time interval between TimeOut check. */
    private static int TIMEOUT_CHECK_INTERVAL = 60;

    /** Active Account in use. */
    private static Account activeAccount;

    /** account:last access */
    private HashMap<String, Long> lastAccesses;

    /** Map of account key to logged-in account (also holds the IP address). */
    private HashMap accountMap;

    /** Timer object for TimeOut monitoring. */
    private static Timer timeoutWatchTimer;
    private static int timeOut = DEFAULT_TIMEOUT;

    private static HashMap<String, LoginSession> sessionMap = new HashMap<String, LoginSession>();
    private static Map<VMID, Account> vmidAccountMap = Collections.synchronizedMap(new HashMap<VMID, Account>());

    /**
     * コンストラクタ
     * @param ipAddress IPアドレス
     */
    private LoginSession(final String ipAddress) {
        lastAccesses = new HashMap<String, Long>(1);
        accountMap = new HashMap(1);
        accountMap.put(IP_ADDRESS, ipAddress);
    }

    /**
     * @param ipAddress IPアドレス
     * @return インスタンス
     */
    static synchronized LoginSession getInstance(final String ipAddress) {
        if (!sessionMap.containsKey(ipAddress)) {
            sessionMap.put(ipAddress, new LoginSession(ipAddress));
        }
        return sessionMap.get(ipAddress);
    }

    /** @return 全てのIPアドレスのリスト */
    static synchronized String[] addresses() {
        String[] addresses = new String[sessionMap.size()];
        Iterator<String> itr = sessionMap.keySet().iterator();

        int i = 0;
        while (itr.hasNext()) {
            addresses[i] = itr.next();
            i++;
        }
        return addresses;
    }

    /** 全てのアカウントのステータスを更新します */
    static synchronized void updateStatus() {
        String status = "";
        int count = 0;

        String[] ipAddresses = addresses();
        for (int i = 0; i < ipAddresses.length; i++) {
            LoginSession session = LoginSession.getInstance(ipAddresses[i]);
            Iterator itr = session.accountMap.values().iterator();

            while (itr.hasNext()) {
                try {
                    Account account = (Account) itr.next();
                    status += "," + account.getKey() + "@" + account.getIPAddress();
                    count++;
                } catch (ClassCastException e) {}
            }
        }

        if (status.indexOf(",") == 0) {
            status = status.substring(1);
        }

        ServerBase.setServerProperty("LOGIN_COUNT", count + "");
        ServerBase.setServerProperty("LOGIN_ACCOUNTS", status);
    }

    /**
     * Put an account to the Login Account Map.
     * @param account account information to login.
     */
    void set(final Account account) {
        if (account == null) { return; }
        synchronized (LoginSession.class) {
            accountMap.put(account.getKey(), account);
        }
    }

    /**
     * Remove an account from the Login Account Map, when the client send Log-Out request to Server.
     * @param account account inforamtion to remove.
     */
    void delete(final Account account) {
        if (account == null) { return; }
        synchronized (LoginSession.class) {
            accountMap.remove(account.getKey());
            activeAccount = null;
            lastAccesses.remove(account.getKey());
        }
    }

    /**
     * Set Active Account field. This method is used whenever the user access the Server.
     * @param account active Account
     */
    void setActiveAccount(final Account account) {
        synchronized (LoginSession.class) {
            activeAccount = account;
            lastAccesses.put(account.getKey(), new Long(System.currentTimeMillis()));
        }
    }

    /** @return the activeAccount */
    Account getActiveAccount() {
        return activeAccount;
    }

    /**
     * @return the lastAccess
     * @param account account inforamtion
     */
    long getLastAccess(final Account account) {
        synchronized (LoginSession.class) {
            Long accessTime = lastAccesses.get(account.getKey());
            if (accessTime == null) { return 0L; }
            return accessTime.longValue();
        }
    }

    /**
     * @param account Accountクラスのインスタンス
     * @return 指定したアカウントがログイン済みかを返します。
     */
    boolean isLoggedIn(final Account account) {
        synchronized (LoginSession.class) {
            if (accountMap.containsKey(account.getKey())) {
                Account pre = (Account) accountMap.get(account.getKey());
                activeAccount = pre;
                return true;
            }
            return false;
        }
    }

    /**
     * タイムアウトタイムを設定します。<br>
     * Total one method: setSessionValue(boolean, int)
     * @param flag タイムアウトチェック機能をオンにするフラグ
     * @param timeoutSec タイムアウトタイム(単位：秒)
     */
    static void setSessionValue(final boolean flag, final int timeoutSec) {
        setTimeOut(timeoutSec);
        // the watcher is restarted, so that its period follows the new timeout
        setTimeOutMode(false);
        setTimeOutMode(flag);
    }

    /**
     * Watchdog Timerを設定します。<br>
     * @param aFlag Watchdog Timerをセットするか解除するかのフラグ
     */
    static void setTimeOutMode(final boolean aFlag) {
        if (!aFlag && timeoutWatchTimer != null) { // 設定解除と判断し Timer を Cancel
            timeoutWatchTimer.cancel();
            timeoutWatchTimer = null;
        } else if (aFlag && timeoutWatchTimer == null && sessionMap.size() > 0) { // 設定と判断し Timer を Schedule
            timeoutWatchTimer = new Timer();
            long tmpTimeOut = timeOut;
            if (timeOut < 1) {
                tmpTimeOut = TIMEOUT_CHECK_INTERVAL;
            }
            timeoutWatchTimer.schedule(new TimeoutWatcher(), (tmpTimeOut * 1000), (tmpTimeOut * 1000));

            ServerBase.event.info("TimeOut Watcher thread (TimeOut:" + tmpTimeOut + ") was started by " + tmpTimeOut + " sec.");
            ServerBase.debug.info("TimeOut Watcher thread (TimeOut:" + tmpTimeOut + ") was started by " + tmpTimeOut + " sec.");
        }
    }

    /**
     * ログオンタイムアウトデータを設定します。<br>
     * Total one method: setSessionValue(boolean, int)
     * @param timeoutSec タイムアウトタイム(単位：秒)
     */
    static void setTimeOut(final int timeoutSec) {
        timeOut = timeoutSec;
    }

    /** Timer task that expires idle login sessions. */
    private static class TimeoutWatcher extends TimerTask {

        /** Actual method to call by fixed period. */
        public void run() {
            String[] addresses = addresses();

            for (int i = 0; i < addresses.length; i++) {

                LoginSession session = LoginSession.getInstance(addresses[i]);

                synchronized (LoginSession.class) {
                    Iterator itr = session.accountMap.values().iterator();

                    while (itr.hasNext()) {
                        try {
                            Account account = (Account) itr.next();

                            long lastAccess = session.getLastAccess(account);

                            if ((System.currentTimeMillis() - lastAccess) > (timeOut * 1000)) {
                                if (activeAccount == account) {
                                    activeAccount = null;
                                }
                                session.lastAccesses.remove(account.getKey());
                                itr.remove();
                                ServerBase.event.info("Login session TimeOut: " + account.getKey() + " from " + account.getIPAddress());
                                ServerBase.debug.info("Login session TimeOut: " + account.getKey() + " from " + account.getIPAddress());
                                LoginSession.updateStatus();
                            }
                        } catch (ClassCastException e) { /* ignore Exception */}
                    }
                }
            }
        }
    }
    
    public static Account getLoginAccountFor(VMID vmid) {
        return vmidAccountMap.get(vmid);
    }
    
    public Account setLoginAccountFor(VMID vmid, Account account) {
        return vmidAccountMap.put(vmid, account);
    }
}
