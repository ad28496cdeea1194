package com.selvinia.framework.communication;

/**
 * represents a response value that is null.
 */
public final class NullResponse implements GenericResponse
{
  /**
   * sets the response value
   */
  public void setResponseValue(Object responseValue) {}

  /**
   * gets the response value
   */
  public Object getResponseValue()
  {
    return null;
  }

  /**
   * sets the response code
   */
  public void setResponseCode(String responseCode) {}

  /**
   * gets the response code
   */
  public String getResponseCode()
  {
    return "com.selvinia.framework.N0000000";
  }
}
