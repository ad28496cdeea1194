package com.selvinia.framework.communication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.logging.Level;

/**
 * examines the system and finds the local host address
 */
public class HostsLoader
{

  /**
   * reference to itself
   */
  private static HostsLoader localHostFinder;

  /**
   * local ip address
   */
  private String ipAddress;

  /**
   * local host
   */
  private String hostName;

  /**
   * error code
   */
  private int error;

  /**
   * Returns a single instance of this class
   */
  public static HostsLoader getInstance()
  {
    if(localHostFinder == null)
    {
      localHostFinder = new HostsLoader();
    }

    return localHostFinder;
  }

  /**
   * local host address to be used during registry creation
   */
  public String getIPAddress()
  {
    return ipAddress;
  }

  /**
   * local host
   */
  public String getHostName()
  {
    return hostName;
  }

  /**
   * returns the error code (0 = no error)
   */
  public int getError()
  {
    return error;
  }

  /**
   * Private constructor
   */
  private HostsLoader()
  {
    try
    {
      // check if card is configured
      ipAddress = getFromConfig("config/LocalHost.conf");

      hostName = ipAddress;

      // no file or no attribute, try locating from inetaddress
      if(ipAddress == null)
      {
        // get the local host/address
        InetAddress localHost = InetAddress.getLocalHost();

        ipAddress = localHost.getHostAddress();

        hostName = localHost.getHostName();
      }

      FCLogger.debug.info("LOCAL HOST IPADDRESS is configured as :" + ipAddress);
    }
    catch(UnknownHostException ex)
    {
      // problem resolving the local host address
      FCLogger.exception.log(Level.WARNING, "Unable to find local host address", ex);

      error = 4;
    }
  }

  /**
   * returns a IP address if present in the config file
   */
  private String getFromConfig(String configFile)
  {
    BufferedReader bufferReader = getBufferReader(configFile);

    if(bufferReader == null)
    {
      FCLogger.debug.info("config/LocalHost.conf is absent, local host will be fetched from InetAddress");
      error = 1;
      return null;
    }

    try
    {
      String line = null;

      boolean isFound = false;

      // iterate through all the lines
      while((line = bufferReader.readLine()) != null)
      {
        line = line.trim();

        // ignore blank lines and starting with #
        if(line.trim().length() != 0 && !line.startsWith("#"))
        {
          // the attr is found
          if(line.startsWith("LOCAL_HOST_IPADDRESS"))
          {
            isFound = true;

            // check the seperator exists
            int equalPos = line.indexOf("=");

            if(equalPos > -1)
            {
              error = 0;

              // get everything after =
              ipAddress = line.substring(equalPos + 1).trim();
            }
            else
            {
              // attr exists but not recognizable
              error = 3;
            }
          }

          else if(!isFound)
          {
            // attr is not valid
            error = 2;
          }
        }
      }

      if(!isFound)
      {
        // no attribute found
        error = 2;
      }
    }
    catch(Exception ex)
    {
      error = 1;
    }
    finally
    {
      try
      {
        bufferReader.close();
      }
      catch(IOException ex)
      {
        // the address is already read
      }
    }

    return ipAddress;
  }

  private BufferedReader getBufferReader(String configFile)
  {
    if(configFile == null)
    {
      return null;
    }

    try
    {
      BufferedReader bufferReader = null;

      // First check if the properties file exist in the loading directory
      if(!(new File(configFile)).exists())
      {
        if(!configFile.startsWith("/"))
        {
          configFile = "/" + configFile;
        }

        URL url = getClass().getResource(configFile);

        if(url == null)
        {
          return null;
        }

        try
        {
          bufferReader = new BufferedReader(new InputStreamReader(url.openStream()));
        }
        catch(IOException e)
        {
          FCLogger.debug.info("IOException reading - " + configFile);
          FCLogger.exception.log(Level.WARNING, "IOException reading - " + configFile, e);
          return null;
        }
      }
      else
      {
        // the properties file exists in the loading directory
        bufferReader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
      }

      return bufferReader;
    }
    catch(Exception e)
    {
      return null;
    }
  }
}
