package com.selvinia.framework.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Creates the loggers of the framework: debug loggers by area name, the event logger and
 * the exception logger. The files, rotation and levels come from the logging configuration
 * file (keys EVENT_LOG, EXCEPTION_LOG, DEBUG_LOG, LIMIT, COUNT, APPEND, DEBUG, EVENT_LEVEL,
 * DEBUG_LEVEL); a missing file or key takes its default.
 */
public class LoggerFactory
{
  /**
   * logging configuration file, relative to the working directory
   */
  public static final String CONFIG_FILE = "config/logging.properties";

  private static final String EVENT = "EVENT";
  private static final String EXCEPTION = "EXCEPTION";

  private static LoggerFactory factory;

  private Properties prop = new Properties();

  /**
   * debug loggers by area name
   */
  private Map debugLoggers = new HashMap();

  private Logger eventLogger = Logger.getLogger(EVENT);
  private Logger exceptionLogger = Logger.getLogger(EXCEPTION);

  private Handler eventHandler;
  private Handler exceptionHandler;
  private Handler debugHandler;

  private LoggerFactory()
  {
    Properties loaded = new Properties();
    InputStream in = null;
    try
    {
      File file = new File(CONFIG_FILE);
      in = file.exists() ? new FileInputStream(file) : getClass().getResourceAsStream("/" + CONFIG_FILE);
      if (in != null)
      {
        loaded.load(in);
      }
    }
    catch (IOException e)
    {
      // the defaults are used
    }
    finally
    {
      try
      {
        if (in != null)
          in.close();
      }
      catch (IOException e)
      {
      }
    }
    resetProperies(loaded);
  }

  /**
   * Returns the single instance.
   */
  public static synchronized LoggerFactory getInstance()
  {
    if (factory == null)
    {
      factory = new LoggerFactory();
    }
    return factory;
  }

  /**
   * Returns the path of the logging configuration file.
   */
  public String getConfigFilePath()
  {
    return CONFIG_FILE;
  }

  /**
   * Returns the debug logger of the given area; it writes to DEBUG_LOG while DEBUG is true.
   */
  public synchronized Logger getLogger(String name)
  {
    Logger logger = (Logger)debugLoggers.get(name);
    if (logger == null)
    {
      logger = Logger.getLogger(name);
      logger.setUseParentHandlers(false);
      debugLoggers.put(name, logger);
      setupDebug(logger);
    }
    return logger;
  }

  /**
   * Returns the event logger, writing to EVENT_LOG.
   */
  public Logger getEventLogger()
  {
    return eventLogger;
  }

  /**
   * Returns the exception logger, writing to EXCEPTION_LOG.
   */
  public Logger getExceptionLogger()
  {
    return exceptionLogger;
  }

  /**
   * Creates an event logger of its own that appends to the given file. It never throws: if
   * the file cannot be opened the logger writes nowhere.
   */
  public Logger createExtraEventLogger(String name, String filePath)
  {
    Logger logger = Logger.getLogger(name);
    logger.setUseParentHandlers(false);
    Handler handler = openHandler(filePath, 0, 1, true);
    if (handler != null)
    {
      logger.addHandler(handler);
    }
    return logger;
  }

  /**
   * Applies the given logging settings to every logger made so far and to those made later.
   */
  public synchronized void resetProperies(Properties newProp)
  {
    prop = new Properties();
    prop.putAll(newProp);

    eventHandler = replace(eventLogger, eventHandler,
                           prop.getProperty("EVENT_LOG", "log/event.log"), level("EVENT_LEVEL"));
    exceptionHandler = replace(exceptionLogger, exceptionHandler,
                               prop.getProperty("EXCEPTION_LOG", "log/exception.log"), Level.ALL);

    if (debugHandler != null)
    {
      debugHandler.close();
      debugHandler = null;
    }
    if (Boolean.valueOf(prop.getProperty("DEBUG", "false")).booleanValue())
    {
      debugHandler = open(prop.getProperty("DEBUG_LOG", "log/debug.log"));
    }
    Iterator it = debugLoggers.values().iterator();
    while (it.hasNext())
    {
      setupDebug((Logger)it.next());
    }
  }

  private void setupDebug(Logger logger)
  {
    Handler[] handlers = logger.getHandlers();
    for (int i = 0; i < handlers.length; i++)
    {
      logger.removeHandler(handlers[i]);
    }
    if (debugHandler == null)
    {
      logger.setLevel(Level.OFF);
      return;
    }
    logger.addHandler(debugHandler);
    logger.setLevel(level("DEBUG_LEVEL"));
  }

  private Handler replace(Logger logger, Handler old, String path, Level level)
  {
    logger.setUseParentHandlers(false);
    if (old != null)
    {
      logger.removeHandler(old);
      old.close();
    }
    Handler handler = open(path);
    if (handler != null)
    {
      logger.addHandler(handler);
    }
    logger.setLevel(level);
    return handler;
  }

  private Handler open(String path)
  {
    return openHandler(path, intValue("LIMIT", 1000000), intValue("COUNT", 5),
                       Boolean.valueOf(prop.getProperty("APPEND", "true")).booleanValue());
  }

  private static Handler openHandler(String path, int limit, int count, boolean append)
  {
    try
    {
      File parent = new File(path).getAbsoluteFile().getParentFile();
      if (parent != null)
      {
        parent.mkdirs();
      }
      FileHandler handler = new FileHandler(path, Math.max(limit, 0), Math.max(count, 1), append);
      handler.setFormatter(new SimpleFormatter());
      handler.setEncoding("UTF-8");
      return handler;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private Level level(String key)
  {
    try
    {
      return Level.parse(prop.getProperty(key, "INFO").trim());
    }
    catch (IllegalArgumentException e)
    {
      return Level.INFO;
    }
  }

  private int intValue(String key, int def)
  {
    try
    {
      return Integer.parseInt(prop.getProperty(key, "" + def).trim());
    }
    catch (NumberFormatException e)
    {
      return def;
    }
  }
}
