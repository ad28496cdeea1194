package com.selvinia.framework.exception;

/**
 * Thrown when a configuration file lacks an attribute or holds an unreadable one.
 */
public class ConfigAttributesNotFound extends Exception
{
  public ConfigAttributesNotFound(String message)
  {
    super(message);
  }
}
