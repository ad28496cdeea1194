package com.selvinia.framework.communication.client;

/**
 * Notified when the connection to the server is found to be lost.
 */
public interface ConnectionLostHandler
{
  /**
   * called when the connection is lost
   */
  public void withdraw();
}
