/*
 * Connects a client to a remote RequestHandler found by RMI lookup and registers the bundle's
 * ClientListener for server callbacks. It forwards requests and turns each RMI failure into a
 * ResponseObject with an error code instead of throwing. Connections are reference-counted:
 * connect and disconnect calls nest, and the listener is unregistered only when the count returns
 * to zero. The shared serverHandler field is cleared by a failed liveness check, the down
 * listener, the last disconnect and the shutdown hook, so methods copy it to a local before use.
 * Hooks from the superclass can veto requests or replace responses.
 */
package com.selvinia.framework.communication.client;

import com.selvinia.framework.communication.FCLogger;
import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestHandler;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.communication.share.NotConnectedException;

import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.logging.Level;

public class RequestDispatcher extends SimpleRequestDispatcher
{
	/**
	 * Null means not connected, and processRequest refuses to send while it is null.
	 */
	private RequestHandler		serverHandler;
	private ClientListener		listener;
	private CommunicatorBundle	bundle;
	private int rmiComPort = 0;
	/**
	 * Number of successful connect calls not yet matched by a disconnect.
	 */
	private int connectionCount = 0;
	public RequestDispatcher(CommunicatorBundle bundle, ConnectionProperty conProp)
	{
		super(conProp);

		this.bundle = bundle;
		// ClientListenerFinder calls this on the down code. It forgets the server, so the next
		// connect performs a fresh lookup and registration instead of only counting up.
		this.bundle.getClientListenerFinder().addDownListener(new GenericListener(){
			public void fireAction(GenericResponse response)
			{
				connectionCount = 0;
				serverHandler = null;
			}
		});
		// Each dispatcher adds its own hook, so at JVM exit it asks the server to drop this
		// client's listener.
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				shutdownProcess();
			}			
		});
	}
	/**
	 * Unlike disconnect, this ignores the count and unregisters at once, and it leaves
	 * connectionCount as it is.
	 */
	public void shutdownProcess()
	{
		try
		{
			RequestHandler handler = serverHandler;
			if (handler != null)
			{
				handler.removeClientListener(listener);
				serverHandler = null;
				FCLogger.debug.info("Success removing listener from server.");
			}
		}
		catch (RemoteException re)
		{
	        FCLogger.exception.log(Level.WARNING,
	        					   "Fialed removing listener",
	        					   re);
		}		
	}
	public int getRMIComPort() { return rmiComPort; }
	public void setRMIComPort(int rmiComPort) { this.rmiComPort = rmiComPort; }
	public GenericResponse connect()
	{
		GenericResponse response = null;
		String bindName = conProp.asURLString();

		/*
		 * check if it is already connected with the server
		 */
		if (this.connectionCount > 0 && isConnected() == true)
		{
			// isConnected pings the server, so a stale handler fails the test and falls through to
			// a full reconnect. A live handler only raises the count. For example, a second
			// connect moves the count from 1 to 2 and returns success without another lookup.
			connectionCount++;
			FCLogger.debug.info(new StringBuffer()
					.append("Client already connected to ")
					.append(bindName)
					.append(", count: ").append(connectionCount)
					.append(" Response Code: ")
					.append("com.selvinia.framework.S0000000")
					.toString());
			return new ResponseObject("com.selvinia.framework.S0000000", null);
		}

		FCLogger.debug.info(new StringBuffer()
				.append("Connecting to ")
				.append(bindName)
				.toString());
		try
		{
			// The order matters here. The server decides whether the listener is exported with
			// SSL. The listener must also route into the finder before the server is able to call
			// it.
			serverHandler = (RequestHandler) Naming.lookup(bindName);
			// The bundle exports the listener only on its first call. Later reconnects reuse the
			// same object, so changing rmiComPort after that has no effect.
			listener = bundle.getClientListener
							(rmiComPort, serverHandler.isSSLEnabled());
			listener.setGenericListener(bundle.getClientListenerFinder());
			serverHandler.registClientListener(listener);
			
			// The count rises only after registration has succeeded; any exception below leaves it
			// unchanged.
			response = new ResponseObject("com.selvinia.framework.S0000000", null);
			
			FCLogger.debug.info(new StringBuffer()
					.append("Successfully connected to ")
					.append(bindName)
					.toString());
			/*
			 * connection is established
			 */
			connectionCount++;
		}
		catch (ConnectException ce)
		{
			// Subclasses of RemoteException are caught before RemoteException itself, because Java
			// rejects a catch that an earlier, broader catch makes unreachable. Each subclass maps
			// to its own X code.
			FCLogger.debug.warning(new StringBuffer()
					.append("ConnectException is thrown: ")
					.append(ce.getLocalizedMessage())
					.toString());
	        FCLogger.exception.log(Level.WARNING,
	        					"ConnectException is thrown: ",
	        					ce);
			response = new ResponseObject("com.selvinia.framework.X0000200", ce);
		}
		catch (ConnectIOException cioe)
		{
			FCLogger.debug.warning(new StringBuffer()
					.append("ConnectIOException is thrown: ")
					.append(cioe.getLocalizedMessage())
					.toString());
	        FCLogger.exception.log(Level.WARNING,
	        					"ConnectIOException is thrown: ",
	        					cioe);
			response = new ResponseObject("com.selvinia.framework.X0000300", cioe);
		}
		catch (UnmarshalException ume)
		{
			FCLogger.debug.warning(new StringBuffer()
					.append("UnmarshalException is thrown: ")
					.append(ume.getLocalizedMessage())
					.toString());
	        FCLogger.exception.log(Level.WARNING,
        					"UnmarshalException is thrown: ",
								ume);
			response = new ResponseObject("com.selvinia.framework.X0000400", ume);
		}
		catch (MalformedURLException mure)
		{
			// MalformedURLException and NotBoundException come from Naming.lookup, when the built
			// URL cannot be parsed or nothing is bound under that name.
			FCLogger.debug.warning(new StringBuffer()
					.append("MalformedURLException is thrown: ")
					.append(mure.getLocalizedMessage())
					.toString());
	        FCLogger.exception.log(Level.WARNING,
	        					"MalformedURLException is thrown: ",
	        					mure);
			response = new ResponseObject("com.selvinia.framework.X0000500", mure);
		}
		catch (NotBoundException nbe)
		{
			FCLogger.debug.warning(new StringBuffer()
					.append("NotBoundException is thrown: ")
					.append(nbe.getLocalizedMessage())
					.toString());
	        FCLogger.exception.log(Level.WARNING,
	        					"NotBoundURLException is thrown: ",
	        					nbe);
			response = new ResponseObject("com.selvinia.framework.X0000600", nbe);
		}
		catch (RemoteException re)
		{
			FCLogger.debug.warning(new StringBuffer()
					.append("RemoteException is thrown: ")
					.append(re.getLocalizedMessage())
					.toString());
	        FCLogger.exception.log(Level.WARNING,
	        					"RemoteException is thrown: ",
	        					re);
			response = new ResponseObject("com.selvinia.framework.X0000100", re);
		}
		
		// Every path above assigns response, and unchecked exceptions propagate, so this log never
		// sees null.
		FCLogger.debug.info(new StringBuffer()
				.append("Server response code: ")
				.append(response.getResponseCode())
				.append(", value: ")
				.append(response.getResponseValue())
				.toString());

		return response;
	}
	/**
	 * For example, after two connects the count is 2. The first disconnect leaves 1, and server
	 * callbacks continue. The second reaches 0, unregisters the listener and clears the handler.
	 * Extra disconnects are clamped back to 0.
	 */
	public void disconnect()
	{
		connectionCount--;
		if (connectionCount <= 0)
		{
			connectionCount = 0;
			try
			{
				RequestHandler handler = serverHandler;
				if (handler != null)
				{
					// A failed removal is only logged. The handler is cleared either way, so the
					// dispatcher then reports not connected.
					handler.removeClientListener(listener);
					FCLogger.debug.info("Listener is removed into server.");
				}
			}
			catch (RemoteException re)
			{
		        FCLogger.exception.log(Level.WARNING,
		        					   "Fialed removing listener",
		        					   re);
			}		
			serverHandler = null;
		}
	}
	public boolean isConnected()
	{	
		RequestHandler handler = serverHandler;
		if (handler == null)
			return false;
		try
		{
			// A null request serves as a liveness probe. The result is ignored, and only a
			// RemoteException counts as failure.
			handler.processRequest(null);
		}
		catch (RemoteException rme)
		{
			
			FCLogger.debug.warning(new StringBuffer()
					.append("RemoteException is thrown: ")
					.append(rme.getLocalizedMessage())
					.toString());
	        FCLogger.exception.log(Level.WARNING,
	        					"While calling isConnected method. ",
	        					rme);
			// Clearing the handler makes later processRequest calls return the not-connected code
			// until connect succeeds again.
			serverHandler = null;
			return false;
		}
		
		return true;
	}
	public GenericResponse processRequest(GenericRequest request)
	{
		GenericResponse response = null;

		FCLogger.debug.info(new StringBuffer()
			.append("Client requests code: ")
			.append(request.getRequestCode())
			.append(", value: ")
			.append(request.getRequestValue())
			.toString());

		// The down listener may clear the field at any time, so the handler is read once.
		RequestHandler handler = serverHandler;
		// Without a handler nothing is sent, and the caller gets E0000030 carrying a
		// NotConnectedException.
		if (handler == null)
		{
			FCLogger.debug.warning(new StringBuffer()
					.append("Client has not connected to server yet. Response Code:")
					.append("com.selvinia.framework.E0000030")
					.toString());
			return new ResponseObject(
					"com.selvinia.framework.E0000030",
					new NotConnectedException());
		}
		// The request hook runs only once connected and before any network call. If it rejects the
		// request, its own invalid response is returned and the response hook is skipped.
		if (requestHook != null && requestHook.isValidRequest(request, getServerName(), getRMIPort()) == false)
		{
			FCLogger.debug.info(new StringBuffer()
					.append("The Request was hooked, and an invalid Response was returned.")
					.toString());
			return requestHook.getInvalidResponse();
		}
		try
		{
			response = handler.processRequest(request);
		}
		catch (ConnectException ce)
		{
			FCLogger.debug.warning(new StringBuffer()
					.append("ConnectException is thrown: ")
					.append(ce.getLocalizedMessage())
					.toString());
	        FCLogger.exception.log(Level.WARNING,
	        					"ConnectException is thrown: ",
	        					ce);
			response = new ResponseObject("com.selvinia.framework.X0000200",
					ce);
		}
		catch (ConnectIOException cioe)
		{
			FCLogger.debug.warning(new StringBuffer()
					.append("ConnectIOException is thrown: ")
					.append(cioe.getLocalizedMessage())
					.toString());
	        FCLogger.exception.log(Level.WARNING,
	        					"ConnectIOException is thrown: ",
	        					cioe);
			response = new ResponseObject("com.selvinia.framework.X0000300",
					cioe);
		}
		catch (UnmarshalException ume)
		{
			FCLogger.debug.warning(new StringBuffer()
					.append("UnmarshalException is thrown: ")
					.append(ume.getLocalizedMessage())
					.toString());
	        FCLogger.exception.log(Level.WARNING,
        					"UnmarshalException is thrown: ",
								ume);
			response = new ResponseObject("com.selvinia.framework.X0000400",
					ume);
		}
		catch (RemoteException rme)
		{
			FCLogger.debug.warning(new StringBuffer()
					.append("RemoteException is thrown: ")
					.append(rme.getLocalizedMessage())
					.toString());
	        FCLogger.exception.log(Level.WARNING,
	        					"RemoteException is thrown: ",
	        					rme);
			response = new ResponseObject("com.selvinia.framework.X0000100",
					rme);
		}
		// The response hook sees the error responses built from exceptions as well as real server
		// replies, and may replace either.
		if (responseHook != null && responseHook.isValidResponse(response, getServerName(), getRMIPort()) == false)
		{
			FCLogger.debug.info(new StringBuffer()
					.append("The Response was hooked, and an invalid Response was returned ")
					.toString());
			response = responseHook.getInvalidResponse();
		}

		FCLogger.debug.info(new StringBuffer()
				.append("Server responds code: ")
				.append(response.getResponseCode())
				.append(", value: ")
				.append(response.getResponseValue())
				.toString());

		return response;
	}

}
