package com.selvinia.framework.communication;

import java.io.Serializable;

/**
 * A response sent by the server: a response code and its value.
 */
public interface GenericResponse extends Serializable
{
  public void setResponseValue(Object responseValue);

  public Object getResponseValue();

  public void setResponseCode(String responseCode);

  public String getResponseCode();
}
