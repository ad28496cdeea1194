/*
 * Routes each incoming GenericResponse by its response code to the listeners registered under that
 * code. Responses carrying the framework's down code go instead to a separate list of down
 * listeners. Each code maps to an InnerUnitedListeners group, which fans one response out to all
 * its members in registration order. Registration and removal lock the map or the group. Dispatch
 * first copies the list to an array, so a listener may unregister itself during dispatch without
 * breaking the loop.
 */
package com.selvinia.framework.communication.client;

import com.selvinia.framework.communication.FCLogger;
import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.GenericResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ClientListenerFinder implements GenericListener
{
	/**
	 * Keys are response codes and values are InnerUnitedListeners groups; keyList casts to
	 * String[] and relies on every key being a String.
	 */
	private HashMap listeners = new HashMap();
	private ArrayList downListeners = new ArrayList();
	public int getSize() { return listeners.size(); }
	/**
	 * Only the keyed groups are dropped; the down listeners are kept.
	 */
	public void removeAllListeners()
	{
		synchronized (listeners)
		{
			listeners.clear();
		}
	}
	public String [] keyList()
	{
		return (String []) listeners.keySet()
				.toArray(new String [listeners.size()]);
	}
	/**
	 * The group for a key is created on its first registration and reused after that. Adding the
	 * same listener twice makes it fire twice per response.
	 */
	public void registListener(String key, GenericListener listener)
	{
		synchronized (listeners)
		{
		    InnerUnitedListeners iuListeners;
		    if (listeners.containsKey(key) == false)
		    {
		    	iuListeners = new InnerUnitedListeners();
		    }
		    else
		    {
		    	iuListeners = (InnerUnitedListeners) listeners.get(key);
		    }
		    iuListeners.addListener(listener);

		    listeners.put(key, iuListeners);
		}
	}

	public void removeListener(String key)
	{
		synchronized (listeners)
		{
			listeners.remove(key);
		}
	}
	/**
	 * Emptying a group this way leaves its key in the map, so getSize and keyList still count it.
	 */
	public void removeListener(String key, GenericListener listener)
	{
		if (listeners.containsKey(key) == false)
			return;

		InnerUnitedListeners iuListeners =
			(InnerUnitedListeners) listeners.get(key);
		iuListeners.removeListener(listener);
	}
	public void removeListener(GenericListener listener)
	{
		synchronized (listeners)
		{
			Iterator iter = listeners.values().iterator();
			InnerUnitedListeners iuListeners;
			while (iter.hasNext())
			{
				iuListeners = (InnerUnitedListeners)iter.next();
				iuListeners.removeListener(listener);
			}
		}

	}
	public void addDownListener(GenericListener listener)
	{
		downListeners.add(listener);
	}
	public void removeDownListener(GenericListener listener)
	{
		downListeners.remove(listener);
	}
	public void fireAction(GenericResponse response)
	{
		String code = response.getResponseCode();
		GenericListener listener = null;
		// The down code never goes through the keyed map, even if someone registered under it.
		if (code.equals("com.selvinia.framework.E0000000") == true)
		{
			GenericListener [] listeners = (GenericListener [])
				downListeners.toArray(new GenericListener [downListeners.size()]);
			for (int i = 0; listeners.length > i; i++)
			{
				listeners[i].fireAction(response);
			}
			return;
		}
		else if (listeners.containsKey(code) == false)
		{
			FCLogger.debug.fine(new StringBuffer()
					.append("Code doesn't exist in listener list. Code:")
					.append(response.getResponseCode()).toString());
			return;
		}
	    // The value found is the key's InnerUnitedListeners group, which is itself a
	    // GenericListener and fans the response out.
	    listener = (GenericListener) listeners.get(code);
	    if (listener == null)
	    {
			FCLogger.debug.warning("listener is null in listener list.");
	    	return;
	    }
		FCLogger.debug.fine(new StringBuffer()
				.append("Calls fireAction with response ")
				.append(response.getResponseCode()).toString());
	    listener.fireAction(response);
	}
	private class InnerUnitedListeners implements GenericListener
	{
		private ArrayList list = new ArrayList();
		InnerUnitedListeners()
		{
		}
		void addListener(GenericListener listener)
		{
			synchronized (list)
			{
				list.add(listener);
			}
		}
		void removeListener(GenericListener listener)
		{
			synchronized (list)
			{
				list.remove(listener);
			}
		}
		void clear()
		{
			synchronized (list)
			{
				list.clear();
			}
		}
		public void fireAction(GenericResponse response)
		{
			GenericListener [] listeners =
				(GenericListener []) list
					.toArray(new GenericListener [list.size()]);
			for (int i = 0; listeners.length > i; i++)
			{
				listeners[i].fireAction(response);
			}
		}
	}
}
