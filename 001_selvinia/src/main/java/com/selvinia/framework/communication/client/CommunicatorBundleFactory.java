/*
 * Keeps one CommunicatorBundle per distinct ConnectionProperty for the whole JVM. Callers naming
 * the same server, port and bind name therefore share a bundle, and with it one dispatcher and one
 * callback listener.
 */
package com.selvinia.framework.communication.client;

import java.util.HashMap;

public class CommunicatorBundleFactory
{
	private static HashMap communicators = new HashMap();
	private CommunicatorBundleFactory()
	{
	}
	public static CommunicatorBundle createCommunicatorBundle(
									String serverName,
									int rmiPort, String bindName)
	{
		ConnectionProperty conProp =
			new ConnectionProperty(serverName, rmiPort, bindName);
		return createCommunicatorPriv(conProp);
	}
	public static CommunicatorBundle createCommunicatorBundle(
									ConnectionProperty conProp)
	{
		// The copy keeps later setter calls on the caller's object from changing a key already
		// stored in the map.
		ConnectionProperty cloneProp = (ConnectionProperty) conProp.clone();
		return createCommunicatorPriv(cloneProp);
	}
	private static CommunicatorBundle createCommunicatorPriv
		(ConnectionProperty conProp)
	{
		if (communicators.containsKey(conProp))
		{
			return (CommunicatorBundle)
				communicators.get(conProp);
		}
		CommunicatorBundle comPack =
			new CommunicatorBundle(conProp);

		communicators.put(conProp, comPack);
		return comPack;
	}
}
