package com.selvinia.framework.communication;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote service that processes the requests of clients.
 */
public interface SimpleRequestHandler extends Remote
{
  public GenericResponse processRequest(GenericRequest request) throws RemoteException;

  public boolean isSSLEnabled() throws RemoteException;
}
