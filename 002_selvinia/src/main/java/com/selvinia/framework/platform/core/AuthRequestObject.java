/*
 * Serializable holder that bundles an account, a generic request and a java.rmi.dgc.VMID, set once
 * in the constructor and read back through getters; nothing here checks them for null.
 */
package com.selvinia.framework.platform.core;

import com.selvinia.framework.communication.GenericRequest;

import java.io.Serializable;
import java.rmi.dgc.VMID;

public class AuthRequestObject implements Serializable {

	private Account account;
	private GenericRequest request;
	private VMID vmid;
	
	public AuthRequestObject(Account account, GenericRequest request,
			VMID vmid) {
		super();
		this.account = account;
		this.request = request;
		this.vmid = vmid;
	}
	
	public Account getAccount() {
		return account;
	}
	
	public GenericRequest getRequest() {
		return request;
	}
	
	public VMID getVMID() {
		return vmid;
	}
	
}
