package com.selvinia.framework.exception;

/**
 * Sent back as the value of a response to a request code that no routine handles.
 */
public class UnSupportedRequest extends Exception
{
  public UnSupportedRequest(String message)
  {
    super(message);
  }
}
