/*
 * Receives the result list and new interval that PingCheckManager pushes out.
 */
package com.selvinia.checker.ping.server;

import com.selvinia.checker.ping.PingResult;

public interface PingCheckNotifier {
	public void notifyResult(PingResult[] results);
	public void notifyInterval(int interval);
}
