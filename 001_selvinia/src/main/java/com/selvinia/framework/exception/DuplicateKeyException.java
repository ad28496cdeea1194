package com.selvinia.framework.exception;

/**
 * Thrown when a key is registered a second time.
 */
public class DuplicateKeyException extends Exception
{
  public DuplicateKeyException(String message)
  {
    super(message);
  }
}
