package com.selvinia.framework.communication.client;

import java.rmi.dgc.VMID;

/**
 * Bundle object that includes the followings: 
 * <li>RequestDispather:	The object that represents communication object with a server,
 * 							it exchanges GenericRequest and GenericResponse.
 * <li>ClientListenerFinder:	The object that finds and sends response
 * 								to registered Caller objects.
 *
 */
public class CommunicatorBundle
{
	private ClientListener listener;
	private ClientListenerFinder finder = new ClientListenerFinder();
	private RequestDispatcher dispatcher;
	private VMID vmid = new VMID();
	CommunicatorBundle(ConnectionProperty conProp)
	{
		dispatcher = new RequestDispatcher(this, conProp);
	}
	/**
	 * @return Requestdispatcher object that can communicate with a server.
	 */
	public RequestDispatcher getRequestDispatcher()
	{
		return dispatcher;
	}
	/**
	 * @return ClientListenerFinder object that can send GenericResponse object
	 * to the registered listener object. 
	 */
	public ClientListenerFinder getClientListenerFinder()
	{
		return finder;
	}
	/**
	 * @return the VMID that identifies this client to the server.
	 */
	public VMID getVMID()
	{
		return vmid;
	}
	/**
	 * Creates the ClientListener object on the first call and returns it.
	 * 
	 * @param comRmiPort: RMI port number for communicating with a server.
	 * @param isSsl: Specifies if use SSL to communicating with a server.
	 * @return ClientListener object for communicating with a server.
	 */
	ClientListener getClientListener(int comRmiPort, boolean isSsl)
	{
		if (listener == null)
			listener = new ClientListener(comRmiPort, isSsl);
		return listener;
	}
}
