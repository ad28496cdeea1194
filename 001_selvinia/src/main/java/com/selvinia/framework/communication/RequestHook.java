package com.selvinia.framework.communication;

public interface RequestHook
{
  /**
   * checks whether the request to the given server address and RMI port is to proceed.
   * There could be validations like ip or any other that is checked here.
   * returns false if the request is invalid and the caller is expected to send error messages.
   */
  public boolean isValidRequest(GenericRequest req, String addressTo, int portTo);

  /**
   * returns an invalid response tobe sent back by the caller.
   */
  public GenericResponse getInvalidResponse();
}
