/*
 * Connects to a remote server station, logs an account in, and sends requests wrapped with that
 * account. connect resolves the host and port and builds a CommunicatorBundle. After a successful
 * transport connection, it installs a request hook that wraps every outgoing request in an
 * AuthRequestObject carrying the account and the bundle's VMID, then sends a login request.
 * processRequest, disconnect and the hook all share the account and bundle fields. None of them
 * sends unless both fields are non-null, and a failed login clears them.
 */
package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.HostsLoader;
import com.selvinia.framework.communication.RequestHook;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.CommunicatorBundleFactory;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.AuthRequestObject;
import com.selvinia.framework.platform.core.RemoteCommunicator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.dgc.VMID;

public class RemoteServerConnector implements RemoteCommunicator
{
    public RemoteServerConnector(int port)
    {
        // Uses comPort 0 and the default bind name.
        this(port, 0, "com.selvinia.framework.platform.ServerStation");
    }

    public RemoteServerConnector(int port, String bindName)
    {
        this(port, 0, bindName);
    }

    public RemoteServerConnector(int port, int comPort, String bindName)
    {
        this.port = port;
        this.comPort = comPort;
        this.bindName = bindName;
    }

    public Account getLoginAccount()
    {
        return account;
    }

    public GenericResponse processRequest(GenericRequest request)
    {
        // A null result covers both "not logged in" and "dispatcher not connected"; callers cannot
        // tell the two apart.
        if (currentBundle == null || account == null)
        {
            return null;
        }
        RequestDispatcher requestDispatcher = currentBundle
                        .getRequestDispatcher();
        if (requestDispatcher.isConnected())
        {

            return requestDispatcher.processRequest(request);
        }

        return null;
    }

    public GenericResponse connect(String server, String account, String passwd)
                    throws UnknownHostException
    {
        // The previous session is dropped before anything else, so a connect that fails or throws
        // leaves no session.
        this.account = null;
        currentBundle = null;

        String actualServer = server;
        InetAddress enteredServer = null;
        String[] addr = new String[2];
        // "host:port" overrides the default port, and only the first two parts after splitting are
        // used; a missing port after the colon is a bad port. A leading colon is not treated as a
        // separator.
        if (server.indexOf(":") > 0)
        {
            addr = server.split(":", -1);
        }
        else
        {
            addr[0] = new String(server);
            addr[1] = new String(port + "");
        }
        enteredServer = InetAddress.getByName(addr[0]);
        if (enteredServer == null)
        {
            throw new UnknownHostException(server);
        }
        // The resolved numeric address, not the name as entered, is used for the bundle and
        // recorded as the account's server.
        actualServer = enteredServer.getHostAddress();
        int specifiedPort = this.port;
        try
        {
            // For "srv:1099" this parses 1099. Without a colon, the default port's string form
            // parses back to the default port.
            specifiedPort = Integer.parseInt(addr[1]);
        }
        catch (NumberFormatException e)
        {
            throw new UnknownHostException("Invalid port number: "
                            + server + " - " + e.getMessage());
        }

        CommunicatorBundle bundle = CommunicatorBundleFactory
                        .createCommunicatorBundle(actualServer, specifiedPort,
                                        bindName);

        RequestDispatcher requestDispatcher = bundle.getRequestDispatcher();
        // comPort is set before connect so that it applies to this connection.
        requestDispatcher.setRMIComPort(comPort);
        GenericResponse response = requestDispatcher.connect();

        String responseCode = response.getResponseCode();

        // A login is attempted only after this success code; otherwise the transport response is
        // returned and the fields stay null.
        if ("com.selvinia.framework.S0000000".equals(responseCode))
        {
            String localHostAddress = HostsLoader.getInstance().getIPAddress();
            Account accountObj = new Account(account, passwd, localHostAddress,
                            actualServer);

            // These fields are set before the login request because the hook checks them; without
            // them, the hook would reject the login request itself.
            this.account = accountObj;
            this.currentBundle = bundle;
            requestDispatcher.setRequestHook(new RequestHook()
            {
                private VMID vmid;
                // Rewrites the request in place: the original code and value go into a new
                // RequestObject inside an AuthRequestObject, which becomes the request value, and
                // the VMID is copied onto the request. Returns false for a null request, when no
                // session is held, or when the dispatcher is disconnected.
                public boolean isValidRequest(GenericRequest request,
                                String addressTo, int portTo)
                {

                    if (request == null)
                    {
                        return false;
                    }

                    if (currentBundle == null || RemoteServerConnector.this.account == null)
                    {
                        return false;
                    }
                    RequestDispatcher requestDispatcher = currentBundle
                                    .getRequestDispatcher();
                    if (requestDispatcher.isConnected())
                    {

                        String requestCode = request.getRequestCode();
                        GenericRequest newRequest = new RequestObject(
                                        requestCode, request.getRequestValue());

                        // getVMID returns the VMID from the most recent accepted request, and null
                        // before the first one.
                        this.vmid = currentBundle.getVMID();
                        AuthRequestObject authReq = new AuthRequestObject(RemoteServerConnector.this.account,
                                        newRequest, vmid);

                        request.setRequestCode(requestCode);
                        request.setRequestValue(authReq);
                        request.setVMID(vmid);
                        return true;
                    }

                    return false;

                }

                public GenericResponse getInvalidResponse()
                {
                    return new ResponseObject(
                                    "com.selvinia.framework.N0000000", null);
                }
                public VMID getVMID()
                {
                    return vmid;
                }
            });
            // The login request carries the account itself and passes through the hook just
            // installed, so it is wrapped like any other request.
            GenericRequest request = new RequestObject("platform.Q0000000",
                            accountObj);
            response = requestDispatcher.processRequest(request);

            responseCode = response.getResponseCode();
            if ("platform.S0000000".equals(responseCode))
            {
                this.account = accountObj;
                this.currentBundle = bundle;
            }
            else
            {
                // After a failed login, processRequest and the hook refuse further requests, even
                // though the hook stays installed on that bundle's dispatcher.
                this.account = null;
                this.currentBundle = null;
            }

        }
        // This is the transport connect response, or the login response if a login was attempted.
        return response;

    }

    public GenericResponse disconnect()
    {
        if (currentBundle == null || account == null)
        {
            return new ResponseObject("com.selvinia.framework.E0000030", null);
        }
        RequestDispatcher requestDispatcher = currentBundle
                        .getRequestDispatcher();
        // The logout request carries the current account. The session fields are left unchanged
        // after this call.
        GenericRequest request = new RequestObject("platform.Q0000300", account);
        GenericResponse response = requestDispatcher.processRequest(request);
        return response;
    }

    protected int port;
    protected int comPort;
    protected String bindName;
    private Account account;
    private CommunicatorBundle currentBundle;
}
