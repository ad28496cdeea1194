package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseHook;
import com.selvinia.framework.management.CommunicationCounter;

import java.io.IOException;
import java.util.Date;

/**
 * Counts every response sent to a remote caller and, while request/response
 * logging is running, writes date, time, response code and the caller's
 * address and port to the request/response log.
 */
final class ResponseLoggingHook implements ResponseHook
{	
	/**
	 * @{inheritdoc}
	 */
	public boolean isValidResponse(GenericResponse res, String addressFrom, int portFrom)
	{
		// Every response is counted, whether or not the request/response log is open.
		ServerBase.event.finest(res.getResponseCode() + " was returned.");
		CommunicationCounter.resCount++;
		
		// The lifetime timer in ServerBase closes the writer and sets it to null; writing then
		// stops, but counting goes on.
		if(ServerBase.rssLogWriter != null)
		{
			try
			{
				ServerBase.rssLogWriter.append(ServerBase.sdf.format(new Date()) + ","
						+ "RESPONSE" + "," + res.getResponseCode() + ","
							 + addressFrom + "," + portFrom
							 + ServerBase.lineSeparator);
				// Flushed after every line so the log holds each response even if the writer is
				// never closed.
				ServerBase.rssLogWriter.flush();
			}
			catch (IOException e)
			{
			}
		}
		
		return true;
	}

	/**
	 * @{inheritdoc}
	 */
	public GenericResponse getInvalidResponse()
	{
		return null;
	}

}
