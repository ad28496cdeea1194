package com.selvinia.framework.utils;

import java.util.Date;

/**
 * Date helpers; keeps the current date that Task refreshes.
 */
public class DateUtils
{
  private static Date currentDate = new Date();

  /**
   * Refreshes the kept current date.
   */
  public static synchronized void updateCurrentDate(boolean refresh)
  {
    if (refresh)
    {
      currentDate = new Date();
    }
  }
}
