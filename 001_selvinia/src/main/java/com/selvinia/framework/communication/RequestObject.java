package com.selvinia.framework.communication;

import java.rmi.dgc.VMID;

/**
 * represents requests sent by client.
 */
public class RequestObject implements GenericRequest
{
  /**
   * value of the object
   */
  private Object requestValue;

  /** 
   * correspondes to the one in the handled list
   */
  private String requestCode;

  /**
   * identifies the client virtual machine that sent the request
   */
  private VMID vmid;

  /**
   * 2 params - code and value
   */
  public RequestObject(String requestCode, Object requestValue)
  {
    this.requestCode = requestCode;
    this.requestValue = requestValue;
  }

  /**
   * sets the request value
   */
  public void setRequestValue(Object requestValue)
  {
    this.requestValue = requestValue; 
  }

  /**
   * gets the request value
   */
  public Object getRequestValue()
  {
    return requestValue;
  }

  /**
   * sets the request code
   */
  public void setRequestCode(String requestCode)
  {
    this.requestCode = requestCode;
  }

  /**
   * gets the request code
   */
  public String getRequestCode()
  {
    return requestCode;
  }

  /**
   * sets the VMID of the sending client
   */
  public void setVMID(VMID vmid)
  {
    this.vmid = vmid;
  }

  /**
   * gets the VMID of the sending client
   */
  public VMID getVMID()
  {
    return vmid;
  }
}
