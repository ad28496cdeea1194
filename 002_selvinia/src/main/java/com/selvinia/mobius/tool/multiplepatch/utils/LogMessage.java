/*
 * Tracks how many sensors are not yet started, ongoing, succeeded or failed in a firmware update
 * run, and writes status lines to a logger bound to ./MultiSenUpdateLog.log. Callers reset the
 * counts with initValue, seed them with setIntial, report each transition through counter, then
 * log the totals with statusSummary.
 */
package com.selvinia.mobius.tool.multiplepatch.utils;

import com.selvinia.framework.logging.LoggerFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogMessage {
	public static final Logger MULTIPATCH = LoggerFactory.getInstance().createExtraEventLogger("FIRMUP", "./MultiSenUpdateLog.log");
	private static int failed,success,ongoing,notYet,total;

	public static String PROCESS_ONGOING = "PROCESS_ONGOING";
	public static String PROCESS_FAILED = "PROCESS_LOGIN_FAILED";
	public static String PROCESS_SUCCESS = "PROCESS_UPDATE_SUCCESS";
	public static void statusSummary()
	{
		String statusSummary="Firmup Status Summary:Success ="+success+","+
							  "Failed="+failed+","+
							  "Onoging="+ongoing+","+
							  "NotYet="+notYet+","+
							  "Total="+total;
		LogMessage.MULTIPATCH.log(Level.INFO, statusSummary);
	}
	/**
	 * Moves one sensor between buckets: ongoing takes from notYet, and failed or success takes
	 * from ongoing; any other string changes nothing. Example: with total 3, one start then one
	 * success leave notYet 2, ongoing 0 and success 1.
	 */
	public static void counter(String status)
	{
		if(status.equals(PROCESS_ONGOING))
		{
			ongoing++;
			notYet--;
		}
		else if(status.equals(PROCESS_FAILED))
		{
			failed++;
			ongoing--;
		}
		else if(status.equals(PROCESS_SUCCESS))
		{
			success++;
			ongoing--;
		}
	}
	
	public static void statusSuccess(String ipAddress,String status)
	{
		String statusSuccess="Firmup Status Changed:Sensor ="+ipAddress+","+
				  		 	  "Ongoing ->"+status;
		LogMessage.MULTIPATCH.log(Level.INFO, statusSuccess);
	}
	public static void statusFailed( String ipAddress,String reason)
	{
		String statusFail="Firmup Status Changed:Sensor ="+ipAddress+","+
				 		  "Ongoing ->"+reason;
		LogMessage.MULTIPATCH.log(Level.WARNING, statusFail);
	}
	public static void setIntial(int total)
	{
		
		LogMessage.total = total;
		LogMessage.notYet = total;
	}
	public static void initValue()
	{
		failed=0;
		success=0;
		ongoing=0;
		notYet=0;
		total=0;
	}

}
