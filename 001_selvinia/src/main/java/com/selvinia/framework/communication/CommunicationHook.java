package com.selvinia.framework.communication;

/**
 * Called by the communication service after each processed request, with the request as
 * the client sent it and the response of its routine.
 */
public interface CommunicationHook
{
  public void doHookProcess(GenericRequest request, GenericResponse response);
}
