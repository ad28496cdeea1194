package com.selvinia.framework.communication;

/**
 * Receives the responses that the server pushes.
 */
public interface GenericListener
{
  public void fireAction(GenericResponse response);
}
