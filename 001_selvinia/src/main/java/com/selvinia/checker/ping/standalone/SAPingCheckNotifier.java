/*
 * Forwards each batch of ping results and each interval change unchanged to the single
 * PingUpdateHandler given at construction.
 */
package com.selvinia.checker.ping.standalone;

import com.selvinia.checker.ping.PingResult;
import com.selvinia.checker.ping.client.PingUpdateHandler;
import com.selvinia.checker.ping.server.PingCheckNotifier;

/**
 *  This class notify ping results to clients.
 */
class SAPingCheckNotifier implements PingCheckNotifier {

	private PingUpdateHandler handler;

	public SAPingCheckNotifier(PingUpdateHandler handler) {
		this.handler = handler;
	}

	public void notifyResult(PingResult results[]) {
		handler.handleUpdateGraph(results);
	}

	public void notifyInterval(int interval) {
		handler.handleUpdateInterval(interval);
	}
}
