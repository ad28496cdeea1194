package com.selvinia.framework.communication;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

/**
 * Can be inherited by other HandlerList classes to provide common methods.
 */
public abstract class AbstractHandlerList implements HandlerList
{
  /**
   * Default property to hold the actions ids to corresponding method names.
   */
  protected Properties handlerMap;

  /**
   * Operation group and operation name of the request codes that are logged as operations.
   */
  protected Map<String, String[]> operationInfo;

  /**
   * Returns the operation information by request code, or null if there is none.
   */
  public Map<String, String[]> getOperationInfo()
  {
    return operationInfo;
  }

  /**
   * Returns the number of event handlers.
   */
  public int size()
  {
    return handlerMap.size();
  }

  /**
   * Returns the keys as string array.
   */
  public String[] getRequestCodes()
  {
    String[] requests = new String[size()];

    Enumeration keys = handlerMap.propertyNames();

    int index = 0;

    while (keys.hasMoreElements())
    {
      requests[index++] = (String)keys.nextElement();
    }

    return requests;
  }

  /**
   * Returns the handler method names as string array.
   */
  public String[] getHandlerNames()
  {
    String[] handlers = new String[size()];

    Enumeration keys = handlerMap.propertyNames();

    int index = 0;
    String key;

    while (keys.hasMoreElements())
    {
      key = (String)keys.nextElement();

      handlers[index++] = handlerMap.getProperty(key);
    }

    return handlers;
  }
}
