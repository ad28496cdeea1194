package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.HostsLoader;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.platform.core.Account;

/**
 * Answers what the server knows of the hosts and their login sessions (codes platform.session.*,
 * answered S with the same number):
 * <ul>
 * <li>Q0000100: the server host, {host name, address}</li>
 * <li>Q0000200: the addresses of the clients that have a login session</li>
 * <li>Q0000300: {number of logins, "account@address" list} as the status file has them</li>
 * <li>Q0000400: the key of the account logged in from the caller's VM (E0000400 if none)</li>
 * <li>Q0000500: the boot up time of the server</li>
 * </ul>
 */
public class HostInfoSessionHandler implements GenericRequestRoutine
{
	public GenericResponse processRequest(GenericRequest request)
	{
		String code = request.getRequestCode();
		if ("platform.session.Q0000100".equals(code))
		{
			HostsLoader host = HostsLoader.getInstance();
			return new ResponseObject("platform.session.S0000100",
					new String[] {host.getHostName(), host.getIPAddress()});
		}
		else if ("platform.session.Q0000200".equals(code))
		{
			return new ResponseObject("platform.session.S0000200", LoginSession.addresses());
		}
		else if ("platform.session.Q0000300".equals(code))
		{
			return new ResponseObject("platform.session.S0000300", new String[] {
					ServerBase.getServerProperty("LOGIN_COUNT", "0"),
					ServerBase.getServerProperty("LOGIN_ACCOUNTS", "")});
		}
		else if ("platform.session.Q0000400".equals(code))
		{
			Account account = ServerBase.getLoginAccount(request.getVMID());
			if (account == null)
			{
				return new ResponseObject("platform.session.E0000400", null);
			}
			return new ResponseObject("platform.session.S0000400", account.getKey());
		}
		else if ("platform.session.Q0000500".equals(code))
		{
			return new ResponseObject("platform.session.S0000500", ServerBase.getServerProperty("BOOTUP_TIME"));
		}
		return new ResponseObject("com.selvinia.framework.E0000020", null);
	}
}
