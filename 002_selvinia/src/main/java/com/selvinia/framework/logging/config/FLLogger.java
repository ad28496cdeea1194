package com.selvinia.framework.logging.config;

import com.selvinia.framework.logging.LoggerFactory;

import java.util.logging.Logger;

/**
 * Uses the logging rubrices to log messages of the logging configuration.
 *
 */
public class FLLogger
{
  /**
   * debug logger
   */
  public static Logger debug = LoggerFactory.getInstance().getLogger("LOGGING");

  /**
   * exception logger
   */
  public static Logger exception = LoggerFactory.getInstance().getExceptionLogger();
}
