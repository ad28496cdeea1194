/*
 * Receives server callbacks over RMI and passes each GenericResponse to whatever GenericListener
 * has been set. The constructor exports the object at once, either plainly or through the SSL
 * socket factories, on the given port. A port of 0 lets RMI pick a free one. RequestDispatcher
 * sets the listener after export and before registering with the server.
 */
package com.selvinia.framework.communication.client;

import com.selvinia.framework.communication.FCLogger;
import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RemoteListener;
import com.selvinia.framework.communication.share.SSLClientSocketFactory;
import com.selvinia.framework.communication.share.SSLServerSocketFactory;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Level;

public class ClientListener implements RemoteListener, Serializable
{
	private GenericListener listener;
	ClientListener()
	{
		this(false);
	}
	ClientListener(boolean isSSL)
	{
		this(0, isSSL);
	}
	ClientListener(int rmiPort)
	{
		this(rmiPort, false);
	}
	ClientListener(int rmiPort, boolean isSSL)
	{
		try
		{
			if (isSSL)
				UnicastRemoteObject.exportObject(this, rmiPort,
										new SSLClientSocketFactory(),
										new SSLServerSocketFactory());
			else
				UnicastRemoteObject.exportObject(this, rmiPort);
		}
		catch (RemoteException re)
		{
			// If export fails, the object stays unexported, so the server cannot call back into
			// it. The failure is only logged, never thrown to the caller.
			StringBuffer sbErr = new StringBuffer("Could not export Console listener. Alams will not be received. ");

	        sbErr.append(re.getMessage());

			FCLogger.debug.warning(sbErr.toString());
	        FCLogger.exception.log(Level.WARNING, sbErr.toString(), re);
		}
	}
	public void setGenericListener(GenericListener listener)
	{
		this.listener = listener;
	}
	public void fireAction(GenericResponse response) throws RemoteException
	{
	    // Responses that arrive before setGenericListener is called are discarded silently.
	    if (listener == null)
	    	return;
		listener.fireAction(response);
	}
}
