package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;

/**
 * STAND-IN for the licence server: the station's real activation handler and what it verifies
 * are not part of this program. This stand-in always refuses: no licence is read, registered,
 * deleted, activated or valid (Q0000700-Q0000740 answer E0000700-E0000740).
 */
public class ActivationHandler implements GenericRequestRoutine
{
	/**
	 * Called by the server when it boots.
	 */
	void accept(ServerBase server)
	{
		ServerBase.event.info("Licence stand-in: every licence request of " + server.getName() + " is refused.");
	}

	public GenericResponse processRequest(GenericRequest request)
	{
		String code = request.getRequestCode();
		if (code.startsWith("platform.Q00007"))
		{
			return new ResponseObject("platform.E" + code.substring("platform.Q".length()), null);
		}
		return new ResponseObject("com.selvinia.framework.E0000020", null);
	}
}
