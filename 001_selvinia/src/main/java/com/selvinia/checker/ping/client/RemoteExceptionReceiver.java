/*
 * Single-method callback through which exceptions are handed to the client.
 */
package com.selvinia.checker.ping.client;

public interface RemoteExceptionReceiver {
	public void receiveRemoteException(Exception ex);
}
