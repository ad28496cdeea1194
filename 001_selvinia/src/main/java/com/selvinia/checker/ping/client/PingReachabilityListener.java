/*
 * Receives pushed server messages and passes them to a PingUpdateHandler: result arrays go to
 * handleUpdateGraph, and interval values go to handleUpdateInterval. registerListener subscribes
 * this object to both response codes on the ClientListenerFinder. removeListener unsubscribes it
 * from both and also removes it as a down listener, so the two calls are meant to bracket each
 * connection.
 */
package com.selvinia.checker.ping.client;

import com.selvinia.checker.ping.PingCodeConstants;
import com.selvinia.checker.ping.PingResult;
import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.client.ClientListenerFinder;

/**
 *
 * This class is a concrete listener the ping messages.
 *
 */
public class PingReachabilityListener implements GenericListener {
    private boolean registered = false;
    private PingUpdateHandler handler;
    private ClientListenerFinder finder;
    private PingReachabilityListener listener;

    public PingReachabilityListener(PingUpdateHandler handler, ClientListenerFinder finder) {
        this.handler = handler;
        this.finder = finder;
    }

    public void registerListener() {
        finder.registListener(PingCodeConstants.RL_UPDATE_RESULTS, this);
        finder.registListener(PingCodeConstants.RL_UPDATE_INTERVAL, this);
    }

    public void removeListener() {
        finder.removeListener(PingCodeConstants.RL_UPDATE_RESULTS, this);
        finder.removeListener(PingCodeConstants.RL_UPDATE_INTERVAL, this);
        finder.removeDownListener(this);
    }

    public void fireAction(GenericResponse response) {
        String code = response.getResponseCode();
        if(PingCodeConstants.RL_UPDATE_RESULTS.equals(code)) {
            // The cast requires that the value for this code is a PingResult array. A value of
            // another type throws ClassCastException.
            PingResult[] results = (PingResult[]) response.getResponseValue();
            handler.handleUpdateGraph(results);
        } else if(PingCodeConstants.RL_UPDATE_INTERVAL.equals(code)) {
            // The interval arrives as a boxed Integer and is passed on without unboxing. Response
            // codes other than these two are ignored.
            Integer interval = (Integer) response.getResponseValue();
            handler.handleUpdateInterval(interval);
        }
    }
}
