/*
 * Caches one SimpleRequestDispatcher per distinct ConnectionProperty for the JVM, so the same
 * server, port and bind name yield the same dispatcher. It builds SimpleRequestDispatcher directly
 * rather than a whole CommunicatorBundle.
 */
package com.selvinia.framework.communication.client;

import java.util.HashMap;

public class SimpleDispatcherFactory
{
	private static HashMap dispatchers = new HashMap();
	private SimpleDispatcherFactory()
	{
	}
	public static SimpleRequestDispatcher createSimpleRequestDispatcher(
									String serverName,
									int rmiPort, String bindName)
	{
		ConnectionProperty conProp =
			new ConnectionProperty(serverName, rmiPort, bindName);
		return createSimpleDispatcherPriv(conProp);
	}
	public static SimpleRequestDispatcher createSimpleRequestDispatcher(
									ConnectionProperty conProp)
	{
		// The copy keeps later setter calls by the caller from altering a key already in the map,
		// which would break lookups on it.
		ConnectionProperty cloneProp = (ConnectionProperty) conProp.clone();
		return createSimpleDispatcherPriv(cloneProp);
	}
	private static SimpleRequestDispatcher createSimpleDispatcherPriv
		(ConnectionProperty conProp)
	{
		if (dispatchers.containsKey(conProp))
		{
			return (SimpleRequestDispatcher)
				dispatchers.get(conProp);
		}
		SimpleRequestDispatcher dispatcher =
			new SimpleRequestDispatcher(conProp);

		dispatchers.put(conProp, dispatcher);
		return dispatcher;
	}
}
