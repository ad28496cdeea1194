/*
 * Answers the two IPv6 setting queries with a boolean from IPv6ConfReader. A fresh reader is built
 * on every request, and it reads its configuration file in its constructor, so edits to that file
 * show up on the next query.
 */
package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;

/** IPv6 요청에 대한 처리.
 *
 */
public class IPv6Handler implements GenericRequestRoutine {

	/** 요청 처리. 
	 * @param request 요청객체
	 * @return 응답객체
	 */
	public GenericResponse processRequest(GenericRequest request) {
		String requestCode = request.getRequestCode();

		if ("platform.Q0001025".equals(requestCode)){
			IPv6ConfReader reader = new IPv6ConfReader();
			return new ResponseObject("platform.S0001025", reader.isIpv6Enable());
			
		} else if ("platform.Q0001027".equals(requestCode)){
			IPv6ConfReader reader = new IPv6ConfReader();
			return new ResponseObject("platform.S0001027", reader.isCpMONv6Enable());
			
		} else {
			// Any other request code gets an error code with a null body.
			return new ResponseObject("com.selvinia.framework.E0000020", null);
		}
	}
}
