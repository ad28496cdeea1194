package com.selvinia.framework.communication.share;

/**
 * Returned as the value of a response when a request is sent before connecting.
 */
public class NotConnectedException extends Exception
{
  public NotConnectedException()
  {
    super("Client has not connected to server yet.");
  }
}
