package com.selvinia.framework.logging;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Writes records as CSV lines, the time first, through the subclass's logger msgLog into one
 * file a day named getFileName() + yyMMdd + "_" + number + ".log". When the day changes, the
 * file is replaced and notifyReplacePoint() is called.
 */
public abstract class AbstractLogWriter
{
	protected static final Logger DEBUG = LoggerFactory.getInstance().getLogger("LOGWRITER");

	protected static final Logger EXCEPTION = LoggerFactory.getInstance().getExceptionLogger();

	/** The logger the records go to; set by the subclass. */
	protected Logger msgLog;

	private FileHandler handler;

	/** The yyMMdd day of the open file. */
	private String day;

	/**
	 * @return the path and name prefix of the log files
	 */
	protected abstract String getFileName();

	/**
	 * Called when a new day's file replaces the old one.
	 */
	protected void notifyReplacePoint()
	{
	}

	/**
	 * Writes one record: the time, then the given fields.
	 */
	public synchronized void log(String[] data)
	{
		Date now = new Date();
		String today = new SimpleDateFormat("yyMMdd").format(now);
		if (!today.equals(day))
		{
			if (!open(today))
			{
				return;
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(now));
		for (int i = 0; i < data.length; i++)
		{
			sb.append(",\"").append(data[i] == null ? "" : data[i]).append('"');
		}
		msgLog.info(sb.toString());
	}

	private boolean open(String today)
	{
		try
		{
			File parent = new File(getFileName()).getParentFile();
			if (parent != null)
			{
				parent.mkdirs();
			}
			FileHandler newHandler = new FileHandler(getFileName() + today + "_%g.log", true);
			newHandler.setFormatter(new Formatter()
			{
				public String format(LogRecord record)
				{
					return record.getMessage() + System.getProperty("line.separator");
				}
			});
			msgLog.setUseParentHandlers(false);
			if (handler != null)
			{
				msgLog.removeHandler(handler);
				handler.close();
				notifyReplacePoint();
			}
			msgLog.addHandler(newHandler);
			handler = newHandler;
			day = today;
			return true;
		}
		catch (IOException e)
		{
			DEBUG.warning("Unable to open the log file " + getFileName() + today + ". ERROR=" + e.getMessage());
			EXCEPTION.log(Level.WARNING, "Unable to open the log file " + getFileName() + today, e);
			return false;
		}
	}
}
