/*
 * Static factory for server-side request handlers: the createHandler overloads build a
 * SimpleRequestHandlerImpl, and the createRemoteHandler overloads build a RequestHandlerImpl,
 * which adds client listener registration and server-down notices. Arguments a caller leaves out
 * are filled from defaults: the host comes from HostsLoader, the RMI port is 1099 and the comPort
 * is 0. A true useSSL flag passes new SSLClientSocketFactory and SSLServerSocketFactory instances
 * to the constructor, while false delegates to the plain overload with the same values.
 * RemoteExceptions from the constructors pass straight to the caller.
 */
package com.selvinia.framework.communication.server;

import com.selvinia.framework.communication.CommunicationService;
import com.selvinia.framework.communication.HostsLoader;
import com.selvinia.framework.communication.share.SSLClientSocketFactory;
import com.selvinia.framework.communication.share.SSLServerSocketFactory;

import java.rmi.RemoteException;

public class RequestHandlerFactory {

    /**
     * 1099 is the standard RMI registry port, used whenever a caller gives no port.
     */
    private static final int DEFAULT_RMI_PORT = 1099;
    /**
     * Passed as comPort whenever a caller gives none.
     */
    private static final int DEFAULT_RMI_COMPORT = 0;

    public static CommunicationService createHandler(String host, int rmiPort)
            throws RemoteException {
        return new SimpleRequestHandlerImpl(host, rmiPort, DEFAULT_RMI_COMPORT);
    }

    public static CommunicationService createHandler(String host, int rmiPort, int comPort)
            throws RemoteException {
        return new SimpleRequestHandlerImpl(host, rmiPort, comPort);
    }

    public static CommunicationService createHandler()
            throws RemoteException {
        // Delegates to the three-argument overload, so the result equals createHandler with the
        // address HostsLoader reports, port 1099 and comPort 0.
        return createHandler(HostsLoader.getInstance().getIPAddress(),
                DEFAULT_RMI_PORT, DEFAULT_RMI_COMPORT);
    }

    public static CommunicationService createHandler(boolean useSSL)
            throws RemoteException {

        String host = HostsLoader.getInstance().getIPAddress();
        int rmiPort = DEFAULT_RMI_PORT;
        int comPort = DEFAULT_RMI_COMPORT;

        // Only the SSL branch calls the constructor directly; the plain branch reuses the overload
        // so both variants get the same defaults.
        if (useSSL) {
            return new SimpleRequestHandlerImpl(host, rmiPort, comPort,
                    new SSLClientSocketFactory(), new SSLServerSocketFactory());

        } else {
            return createHandler(host, rmiPort, comPort);
        }
    }

    public static CommunicationService createHandler(String host, int rmiPort, boolean useSSL)
            throws RemoteException {

        // Same split as above with the caller's host and port; comPort stays at the default 0 in
        // both branches.
        if (useSSL) {
            return new SimpleRequestHandlerImpl(host, rmiPort, DEFAULT_RMI_COMPORT,
                    new SSLClientSocketFactory(), new SSLServerSocketFactory());

        } else {
            return createHandler(host, rmiPort);
        }
    }

    public static CommunicationService createHandler(String host, int rmiPort, int comPort, boolean useSSL)
            throws RemoteException {

        if (useSSL) {
            return new SimpleRequestHandlerImpl(host, rmiPort, comPort,
                    new SSLClientSocketFactory(), new SSLServerSocketFactory());

        } else {
            return createHandler(host, rmiPort, comPort);
        }

    }

    /**
     * The remote variants mirror the createHandler overloads one for one but build
     * RequestHandlerImpl, whose constructors also create an ActionDispatcher and so register a JVM
     * shutdown hook.
     */
    public static CommunicationService createRemoteHandler(String host, int rmiPort)
            throws RemoteException {
        return new RequestHandlerImpl(host, rmiPort, DEFAULT_RMI_COMPORT);
    }

    public static CommunicationService createRemoteHandler(String host, int rmiPort, int comPort)
            throws RemoteException {
        return new RequestHandlerImpl(host, rmiPort, comPort);
    }

    public static CommunicationService createRemoteHandler()
            throws RemoteException {
        return createRemoteHandler(HostsLoader.getInstance().getIPAddress(),
                DEFAULT_RMI_PORT, DEFAULT_RMI_COMPORT);
    }

    public static CommunicationService createRemoteHandler(boolean useSSL)
            throws RemoteException {

        String host = HostsLoader.getInstance().getIPAddress();
        int rmiPort = DEFAULT_RMI_PORT;
        int comPort = DEFAULT_RMI_COMPORT;

        if (useSSL) {
            return new RequestHandlerImpl(host, rmiPort, comPort,
                    new SSLClientSocketFactory(), new SSLServerSocketFactory());

        } else {
            return createRemoteHandler(host, rmiPort, comPort);
        }
    }

    public static CommunicationService createRemoteHandler(String host, int rmiPort, boolean useSSL)
            throws RemoteException {

        if (useSSL) {
            return new RequestHandlerImpl(host, rmiPort, DEFAULT_RMI_COMPORT,
                    new SSLClientSocketFactory(), new SSLServerSocketFactory());

        } else {
            return createRemoteHandler(host, rmiPort);
        }
    }

    public static CommunicationService createRemoteHandler(String host, int rmiPort, int comPort, boolean useSSL)
            throws RemoteException {

        if (useSSL) {
            return new RequestHandlerImpl(host, rmiPort, comPort,
                    new SSLClientSocketFactory(), new SSLServerSocketFactory());

        } else {
            return createRemoteHandler(host, rmiPort, comPort);
        }
    }
}
