package com.selvinia.framework.communication;

import java.rmi.RemoteException;

/**
 * The remote service that also pushes responses to the listeners clients register.
 */
public interface RequestHandler extends SimpleRequestHandler
{
  public void registClientListener(RemoteListener clientListener) throws RemoteException;

  public void removeClientListener(RemoteListener clientListener) throws RemoteException;
}
