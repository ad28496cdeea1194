package com.selvinia.checker.ping.client;

import com.selvinia.checker.ping.PingResult;

/**
 * Receives ping results, or an error message when they could not be obtained.
 */
public interface PingResultReceiver {
	/**
	 * The whole set of results arrives in one call, as an array.
	 */
	public void receiveGetResults(PingResult results[]);
	public void receiveGetResultsError(String message);
}
