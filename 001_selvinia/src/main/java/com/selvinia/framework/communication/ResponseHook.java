package com.selvinia.framework.communication;

public interface ResponseHook
{
  /**
   * checks whether the response from the given server address and RMI port is to proceed.
   * There could be validations like ip or any other that is checked here.
   * returns false if the response is invalid and the caller is expected to send error messages.
   */
  public boolean isValidResponse(GenericResponse resp, String addressFrom, int portFrom);

  /**
   * returns an invalid response tobe sent back by the caller.
   */
  public GenericResponse getInvalidResponse();
}
