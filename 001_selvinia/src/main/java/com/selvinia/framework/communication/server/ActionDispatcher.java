package com.selvinia.framework.communication.server;

import com.selvinia.framework.communication.FCLogger;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RemoteListener;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.communication.share.ServerDownException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * The ActionDispatcher is used for notifing to a client.
 * This class can handle several listener and forwarding message too all listeners.
 * @see RemoteListener
 */
public class ActionDispatcher {

    private ActionDispatcher dispatcher;
    private static ArrayList listeners = new ArrayList();
    private Thread shutdownHook = new Thread() {

        @Override
        public void run() {
            ActionDispatcher.this.sendServerDown();
            // the push runs in threads of its own, which a JVM going down does not wait for
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
    };
    private boolean isHookSet;

    /**
     * コンストラクタ
     */
    ActionDispatcher() {
        setShutdownHookEnabled(true);
        isHookSet = true;
    }

    /**
     * ShutdownHookをセットまたは解除する。 
     * 
     * @param hasHook (true -> setting, false -> releasing)
     */
    public void setShutdownHookEnabled(boolean hasHook) {

        if (hasHook && !isHookSet) {

            Runtime.getRuntime().addShutdownHook(shutdownHook);
            isHookSet = true;

        } else if (!hasHook && isHookSet) {

            Runtime.getRuntime().removeShutdownHook(shutdownHook);
            isHookSet = false;

        }
    }

    public void sendServerDown() {

        FCLogger.debug.info("Since Server was downed, down code as " +
                "response is notified.");

        // Server Down Response
        fireAction(new ResponseObject(
                "com.selvinia.framework.E0000000",
                new ServerDownException(
                // サーバ停止時の登録クライアント数
                "Server was down, number of listener is " + listeners.size())));
    }

    /**
     * add listener.
     * @param listener RemoteListener
     */
    void addListener(RemoteListener listener) {

        synchronized (listeners) {
            if (!listeners.contains(listener)) {

                listeners.add(listener);

                FCLogger.debug.info("New listener is added. size:" +
                        listeners.size());

            } else {

                FCLogger.debug.warning("The specified listener is already exsit.");
            }
        }
    }

    /**
     * remove listener.
     * @param listener RemoteListener
     */
    void removeListener(RemoteListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            FCLogger.debug.info("listener is removed. size:" + listeners.size());
        }
    }

    /**
     * fire a action to all registered listeners, each in its own thread.
     * A RemoteException thrown by a listener is logged.
     */
    public static void fireAction(final GenericResponse response) {

        synchronized (listeners) {
            FCLogger.debug.fine("Fires action to listener. listener count is " + listeners.size());

            for (int i = 0; listeners.size() > i; i++) {

                final RemoteListener listener = (RemoteListener) listeners.get(i);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            listener.fireAction(response);
                        } catch (RemoteException e) {
                            FCLogger.exception.log(
                                    Level.WARNING, "Failed fireAction.", e);
                        }
                    }
                }).start();

            }
        }
    }
}
