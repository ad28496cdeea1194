package com.selvinia.framework.communication;

import java.io.Serializable;

/**
 * A request sent by a client: a request code and its value.
 */
public interface GenericRequest extends Serializable
{
  public void setRequestValue(Object requestValue);

  public Object getRequestValue();

  public void setRequestCode(String requestCode);

  public String getRequestCode();
}
