package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;

/**
 * Answers whether the server is alive (Q0000900): S0000900 while it runs, S0000901 before it has
 * booted, S0000902 once it is suspended or shut down.
 */
public class AvailabilityHandler implements GenericRequestRoutine
{
	private ServerBase server;

	/**
	 * Called by the server when it boots.
	 */
	void accept(ServerBase server)
	{
		this.server = server;
	}

	public GenericResponse processRequest(GenericRequest request)
	{
		if (!"platform.Q0000900".equals(request.getRequestCode()))
		{
			return new ResponseObject("com.selvinia.framework.E0000020", null);
		}
		if (server == null)
		{
			return new ResponseObject("platform.S0000901", null);
		}
		if (server.isRunning())
		{
			return new ResponseObject("platform.S0000900", null);
		}
		return new ResponseObject("platform.S0000902", null);
	}
}
