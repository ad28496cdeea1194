package com.selvinia.framework.communication;

/**
 * Interface to be implemented by a class that can be used to return
 * a list of all possible actions and their coresponding action handler methods.
 */
public interface HandlerList
{
  /**
   * Returns the number of event handlers.
   */
  public int size();

  /**
   * Returns the keys as string array.
   */
  public String[] getRequestCodes();

  /**
   * Returns the handler method names as string array.
   */
  public String[] getHandlerNames();
}
