package com.selvinia.framework.communication;

import java.net.MalformedURLException;
import java.rmi.RemoteException;

/**
 * Abstracts the way the communication methods are invoked.
 *
 */
public interface CommunicationService
{
  /**
   * starts the service.
   * @throws RemoteException if cannot locate registry
   * @throws MalformedURLException if cannot bind
   */
  public void start() throws RemoteException, MalformedURLException;

  /**
   * starts the service with the given name.
   * @throws RemoteException if cannot locate registry
   * @throws MalformedURLException if cannot bind
   */
  public void start(String name) throws RemoteException, MalformedURLException;

  /**
   * stops after gracefully disconnecting
   */
  public void stop();

  /**
   * sets the request hook to perform custom checks before processing
   */
  public void setRequestHook(RequestHook hook);

  /**
   * sets the response hook to perform custom checks before responding
   */
  public void setResponseHook(ResponseHook hook);

  /**
   * adds a hook that is called after each processed request
   */
  public void addCommunicationHook(CommunicationHook hook);
}
