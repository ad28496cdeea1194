package com.selvinia.checker.ping.client;

/**
 * This is the listener interface for the fireServerDown() message. 
 */
public interface PingConnectionListener {
    /**
     * This method is called when server is down.
     */
    void fireServerDown();
}
