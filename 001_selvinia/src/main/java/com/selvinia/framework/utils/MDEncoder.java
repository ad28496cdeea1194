package com.selvinia.framework.utils;

import com.selvinia.framework.communication.CommunicationUtils;

import java.security.NoSuchAlgorithmException;

/**
 * Encodes passwords as the MD5 hex digest that the accounts file stores.
 */
public class MDEncoder
{
  public static String encode(String message) throws NoSuchAlgorithmException
  {
    return CommunicationUtils.encode(message);
  }
}
