package com.selvinia.framework.communication;

/**
 * A server routine that answers the request codes its handler list names.
 */
public interface GenericRequestRoutine
{
  public GenericResponse processRequest(GenericRequest request);
}
