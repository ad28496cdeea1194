package com.selvinia.framework.communication;

import java.io.Serializable;
import java.rmi.dgc.VMID;

/**
 * A request sent by a client: a request code and its value.
 */
public interface GenericRequest extends Serializable
{
  public void setRequestValue(Object requestValue);

  public Object getRequestValue();

  public void setRequestCode(String requestCode);

  public String getRequestCode();

  public void setVMID(VMID vmid);

  public VMID getVMID();
}
