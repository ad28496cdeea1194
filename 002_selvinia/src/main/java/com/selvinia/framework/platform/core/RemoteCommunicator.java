/*
 * Single-method contract: hand over a GenericRequest and get its GenericResponse back.
 */
package com.selvinia.framework.platform.core;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;

public interface RemoteCommunicator {

	GenericResponse processRequest(GenericRequest request);
	
}
