package com.selvinia.framework.communication;

import com.selvinia.framework.logging.LoggerFactory;

import java.util.logging.Logger;

/**
 * Uses the logging rubrices to log messages for this module.
 *
 */
public class FCLogger
{
  /**
   * debug logger
   */
  public static Logger debug = LoggerFactory.getInstance().getLogger("COMMUNICATION");

  /**
   * exception logger
   */
  public static Logger exception = LoggerFactory.getInstance().getExceptionLogger();
}
