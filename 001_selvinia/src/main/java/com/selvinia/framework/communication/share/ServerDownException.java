package com.selvinia.framework.communication.share;

/**
 * Sent to the registered listeners as the value of the server-down push.
 */
public class ServerDownException extends Exception
{
  public ServerDownException(String message)
  {
    super(message);
  }
}
