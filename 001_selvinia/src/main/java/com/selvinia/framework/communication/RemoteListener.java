package com.selvinia.framework.communication;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RemoteListener that provides RMI connectivity.
 *
 */
public interface RemoteListener extends Remote {
  /**
   * fires an action
   * @param response the response to be delivered to the listener
   * @exception RemoteException if a RMI error occurs.
   */
  public void fireAction(GenericResponse response)
    throws RemoteException;
}
