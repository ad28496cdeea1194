package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.communication.server.ActionDispatcher;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the operation log that the OperationLogWriter writes.
 * <ul>
 * <li>Q0001001: S0001001 with the client addresses of the current log file</li>
 * <li>Q0001011 with {LogOperationCondition, id, Long interval, VMID}: starts a search and answers
 * S0001012 (rows follow in L0001012 notices, L0001011 ends them), or S0001013 when no log file
 * matches; E0001011 for a bad request or a condition whose times cannot be read</li>
 * <li>Q0001021 with the id: stops that search, S0001021</li>
 * <li>Q0001022 / Q0001023: set and get the base type, S0001022 / S0001023</li>
 * <li>Q0001024 with the record's fields: writes them to the operation log, S0001024</li>
 * </ul>
 */
public class OperationLogHandler implements GenericRequestRoutine
{
	private OperationLogWriter writer;

	/** Running searches by id; a reader removes its own entry a while before it ends. */
	private Map readers = Collections.synchronizedMap(new HashMap());

	/** Searches by id until their end is sent. */
	private Map searches = Collections.synchronizedMap(new HashMap());

	/** Ids of the searches that have sent rows. */
	private Set found = Collections.synchronizedSet(new HashSet());

	private Object baseType;

	/**
	 * Called by the OperationLogWriter that the server adds as a communication hook.
	 */
	void setWriter(OperationLogWriter writer)
	{
		this.writer = writer;
	}

	public GenericResponse processRequest(GenericRequest request)
	{
		String code = request.getRequestCode();
		Object value = request.getRequestValue();
		if ("platform.Q0001001".equals(code))
		{
			return new ResponseObject("platform.S0001001", writer == null ? new String[0] : writer.getClientList());
		}
		else if ("platform.Q0001011".equals(code))
		{
			if (writer == null || !(value instanceof Object[]))
			{
				return new ResponseObject("platform.E0001011", null);
			}
			Object[] params = (Object[])value;
			LogOperationCondition condition = (LogOperationCondition)params[0];
			String id = (String)params[1];
			File prefix = new File(writer.getFileName());
			OperationLogReader reader = new OperationLogReader(this, prefix.getParent(), prefix.getName());
			reader.setInterval(((Long)params[2]).longValue());
			reader.setAllMessageLogReaders(readers);
			readers.put(id, reader);
			searches.put(id, reader);
			String answer = "platform.S0001013";
			try
			{
				if (reader.read(condition, id))
				{
					return new ResponseObject("platform.S0001012", Collections.EMPTY_LIST);
				}
			}
			catch (NullPointerException e)
			{
				// A start time that is not a date, or one without an end time, cannot be read.
				answer = "platform.E0001011";
			}
			readers.remove(id);
			searches.remove(id);
			return new ResponseObject(answer, null);
		}
		else if ("platform.Q0001021".equals(code))
		{
			searches.remove(value);
			OperationLogReader reader = (OperationLogReader)readers.remove(value);
			if (reader != null)
			{
				reader.stopReading(true);
			}
			return new ResponseObject("platform.S0001021", null);
		}
		else if ("platform.Q0001022".equals(code))
		{
			baseType = value;
			return new ResponseObject("platform.S0001022", null);
		}
		else if ("platform.Q0001023".equals(code))
		{
			return new ResponseObject("platform.S0001023", baseType);
		}
		else if ("platform.Q0001024".equals(code))
		{
			if (writer == null || !(value instanceof String[]))
			{
				return new ResponseObject("platform.E0001024", null);
			}
			writer.log((String[])value);
			return new ResponseObject("platform.S0001024", null);
		}
		return new ResponseObject("com.selvinia.framework.E0000020", null);
	}

	/**
	 * Called by a search's reader when rows are ready, and once more when it has ended. Sends the
	 * rows in a L0001012 notice; at the end, L0001013 if the search failed and L0001011 with
	 * whether any row was found.
	 */
	void notifyNewData(String id, boolean completed)
	{
		OperationLogReader reader = (OperationLogReader)searches.get(id);
		if (reader == null)
		{
			return;
		}
		List rows = reader.getBuffer();
		if (!rows.isEmpty())
		{
			found.add(id);
			ActionDispatcher.fireAction(new ResponseObject("platform.L0001012", rows));
		}
		if (completed)
		{
			searches.remove(id);
			if (reader.getErrorStatus() != 0)
			{
				ActionDispatcher.fireAction(new ResponseObject("platform.L0001013", id));
			}
			ActionDispatcher.fireAction(new ResponseObject("platform.L0001011", Boolean.valueOf(found.remove(id))));
		}
	}
}
