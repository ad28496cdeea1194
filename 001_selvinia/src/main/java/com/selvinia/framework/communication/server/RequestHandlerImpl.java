/*
 * Extends the simple handler with push notifications: client listeners registered over RMI are
 * handed to an ActionDispatcher, and stopping the server first broadcasts a server-down response
 * to them. Each instance owns its own dispatcher, whose constructor installs a JVM shutdown hook
 * that sends the same notice if the process exits without stop.
 */
package com.selvinia.framework.communication.server;

import com.selvinia.framework.communication.RemoteListener;
import com.selvinia.framework.communication.RequestHandler;
import com.selvinia.framework.communication.share.SSLClientSocketFactory;
import com.selvinia.framework.communication.share.SSLServerSocketFactory;

import java.rmi.RemoteException;

public class RequestHandlerImpl extends SimpleRequestHandlerImpl
        implements RequestHandler {

    /**
     * The listener list inside ActionDispatcher is static, so listeners registered through any
     * instance are shared by all of them.
     */
    private ActionDispatcher dispatcher;

    RequestHandlerImpl(String host, int rmiPort, int comPort)
            throws RemoteException {
        super(host, rmiPort, comPort);
        dispatcher = new ActionDispatcher();
    }

    RequestHandlerImpl(String host, int rmiPort, int comPort,
            SSLClientSocketFactory clientFactory,
            SSLServerSocketFactory serverFactory)
            throws RemoteException {
        super(host, rmiPort, comPort, clientFactory, serverFactory);
        dispatcher = new ActionDispatcher();
    }

    /**
     * サーバからクライアントへ命令を広範囲にわたって送信する
     * クライアントからのリスナを登録する
     * @see dispatcher
     * @param clientListener RemoteListener
     * @throws RemoteException
     */
    @Override
    public void registClientListener(RemoteListener clientListener)
            throws RemoteException {
        dispatcher.addListener(clientListener);
    }

    /**
     * サーバからクライアントへ命令を広範囲にわたって送信する
     * クライアントからのリスナを削除する
     * @see dispatcher
     * @param clientListener RemoteListener
     * @throws RemoteException
     */
    @Override
    public void removeClientListener(RemoteListener clientListener)
            throws RemoteException {
        dispatcher.removeListener(clientListener);
    }

    /**
     * サーバ機能を停止する
     * このメソッドを呼ばなければ、サーバの停止を全ての接続クライアントに
     * 送信しないため、TCP通信を行っているクライアントによっては接続が失われる場合がある
     */
    @Override
    public void stop() {
        // Listeners are notified before super.stop() runs; the shutdown hook is removed afterwards
        // so that a later JVM exit does not broadcast server-down a second time.
        dispatcher.sendServerDown();
        super.stop();
        dispatcher.setShutdownHookEnabled(false);
    }
}
