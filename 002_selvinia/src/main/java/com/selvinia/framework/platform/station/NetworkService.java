package com.selvinia.framework.platform.station;

import java.net.SocketException;

/**
 * A network service that the server starts at boot up and stops on suspension. Its classes are
 * named in the manifest of a jar in the server's load paths (section ServerBase, attribute
 * NetworkService).
 */
public interface NetworkService
{
	String getName();

	/**
	 * @return false if the service could not start
	 */
	boolean start() throws SocketException;

	void stop();
}
