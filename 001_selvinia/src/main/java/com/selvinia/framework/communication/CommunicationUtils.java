package com.selvinia.framework.communication;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * utilities used by the communication package
 */
public class CommunicationUtils
{

  public static final String RMI_PORT = "RMI_PORT";
  public static final String RMI_COMPORT = "RMI_COMPORT";

  /**
   * returns an HMAC-SHA256 of the given message under the given key
   */
  public static byte[] getMessageDigest(byte[] key, byte[] message)
  {
    byte[] finalValue = null;
    try
    {
      // the chk - method + client sent byte code + time stamp keys
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(key, "HmacSHA256"));

      // add the message (params)
      finalValue = mac.doFinal(message);
    }

    catch(GeneralSecurityException gse)
    {
      // HMAC-SHA256 is unavailable or the key is refused, null is returned
    }
    return finalValue;
  }

  /**
   * Method that encodes the given message using MD5 message digest algorithm.
   * @param message the string to be encoded.
   * @return encoded string, which the MD5 equivalent of the given String.
   * @throws NoSuchAlgorithmException if no such algorithm is found.
   */
  public static String encode(String message) throws NoSuchAlgorithmException
  {
    MessageDigest md = MessageDigest.getInstance("MD5");
    md.update(message.getBytes());
    return convByte2HexStr(md.digest());
  }

  /**
   * Converts a byte array to a hex string
   * @param eightBitNumArr the byte array to be converted to string.
   * @return the string obtained by the conversion, of the given byte array.
   */

  private static final String convByte2HexStr(byte[] eightBitNumArr)
  {
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < eightBitNumArr.length; i++)
    {
      sb.append(convHex2Ascii((eightBitNumArr[i] >>> 4) & 0x0f));
      sb.append(convHex2Ascii(eightBitNumArr[i] & 0x0f));
    }      
    return sb.toString();
  }
 
  /**
   * does nibble to ascii conversions
   */
  private static char convHex2Ascii(int hex)
  {
    // 0 ~ 9, A ~ F
    if (hex >= 10 && hex <=15)
      return (char)('A' + (hex - 10));
    else if (hex >= 0 && hex <=9)
      return (char)('0' + hex);
    else
      throw new Error("hex to ascii failed");
  }

}
