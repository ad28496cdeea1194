package com.selvinia.framework.communication;

/**
 * represents a response send by server.
 */
public class ResponseObject implements GenericResponse
{
  /**
   * value of the object
   */
  private Object responseValue;

  /** 
   * correspondes to the one in the handled list
   */
  private String responseCode;

  /**
   * 2 params - code and value
   */
  public ResponseObject(String responseCode, Object responseValue)
  {
    this.responseCode = responseCode;
    this.responseValue = responseValue;
  }

  /**
   * sets the response value
   */
  public void setResponseValue(Object responseValue)
  {
    this.responseValue = responseValue; 
  }

  /**
   * gets the response value
   */
  public Object getResponseValue()
  {
    return responseValue;
  }

  /**
   * sets the response code
   */
  public void setResponseCode(String responseCode)
  {
    this.responseCode = responseCode;
  }

  /**
   * gets the response code
   */
  public String getResponseCode()
  {
    return responseCode;
  }
}
