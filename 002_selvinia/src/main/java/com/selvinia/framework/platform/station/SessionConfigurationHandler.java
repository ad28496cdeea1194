package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;

import java.util.logging.Level;

/**
 * Reads and sets the auto-logout flag and timeout, and serves the server status.
 * <ul>
 * <li>Q0000500: S0000500 with {flag, timeout in seconds}</li>
 * <li>Q0000510 with {flag, timeout in minutes}: stores it in seconds, S0000510 or E0000510</li>
 * <li>Q0000600: S0000600 with the server properties, E0000601 while no ProcessManager runs</li>
 * <li>Q0000610 / Q0000620: start or stop the status notices (L0000630), S0000610 / S0000620</li>
 * </ul>
 */
public class SessionConfigurationHandler implements GenericRequestRoutine
{
	private ProcessManager processManager;

	/**
	 * Called by the ProcessManager when it starts.
	 */
	void accept(ProcessManager processManager)
	{
		this.processManager = processManager;
	}

	public synchronized GenericResponse processRequest(GenericRequest request)
	{
		String code = request.getRequestCode();
		AccountVerifier verifier = AccountVerifier.getInstance();
		if ("platform.Q0000500".equals(code))
		{
			return new ResponseObject("platform.S0000500", verifier.getSessionValue());
		}
		else if ("platform.Q0000510".equals(code))
		{
			try
			{
				String[] values = (String[])request.getRequestValue();
				boolean flag = Boolean.valueOf(values[0]).booleanValue();
				int minutes = Integer.parseInt(values[1].trim());
				verifier.setSessionValue(flag, minutes * 60);
				ServerBase.event.info("Session value was set: auto logout " + flag + ", timeout " + minutes + " minutes.");
				return new ResponseObject("platform.S0000510", null);
			}
			catch (Exception e)
			{
				ServerBase.exception.log(Level.WARNING, "Session value could not be set.", e);
				return new ResponseObject("platform.E0000510", e);
			}
		}
		else if ("platform.Q0000600".equals(code))
		{
			if (processManager == null)
			{
				return new ResponseObject("platform.E0000601", null);
			}
			return new ResponseObject("platform.S0000600", ServerBase.dumpServerProperties());
		}
		else if ("platform.Q0000610".equals(code) && processManager != null)
		{
			processManager.countUp();
			return new ResponseObject("platform.S0000610", null);
		}
		else if ("platform.Q0000620".equals(code) && processManager != null)
		{
			processManager.countDown();
			return new ResponseObject("platform.S0000620", null);
		}
		return new ResponseObject("platform.E0000600", null);
	}
}
