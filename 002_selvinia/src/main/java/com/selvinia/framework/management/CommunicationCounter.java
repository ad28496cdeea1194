package com.selvinia.framework.management;

/**
 * Counts the requests received and the responses returned by the server.
 */
public class CommunicationCounter
{
	public static long reqCount = 0;

	public static long resCount = 0;
}
