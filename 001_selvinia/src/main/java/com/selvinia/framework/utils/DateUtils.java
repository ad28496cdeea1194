package com.selvinia.framework.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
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

  /**
   * Returns the time of a "yyyy/MM/dd HH:mm:ss" or "yyyy-MM-dd HH:mm:ss" text, or of its day
   * alone when the time of day is missing.
   * @return the time in milliseconds, or -1 if the text is no date
   */
  public static long getTimeInMilliSeconds(String time)
  {
    if (time == null)
    {
      return -1;
    }
    time = time.trim().replace('-', '/');
    Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time, new ParsePosition(0));
    if (date == null)
    {
      date = new SimpleDateFormat("yyyy/MM/dd").parse(time, new ParsePosition(0));
    }
    return (date == null) ? -1 : date.getTime();
  }
}
