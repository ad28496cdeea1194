/*
 * Client callback that receives fresh ping results and changed polling intervals.
 */
package com.selvinia.checker.ping.client;

import com.selvinia.checker.ping.PingResult;

public interface PingUpdateHandler {
	public void handleUpdateGraph(PingResult results[]);
	public void handleUpdateInterval(int interval);
}
