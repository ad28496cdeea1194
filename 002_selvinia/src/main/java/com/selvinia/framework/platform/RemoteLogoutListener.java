package com.selvinia.framework.platform;

import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.platform.core.Account;

/**
 * Listens to the succeesful or failed logout actions.
 *
 */
public interface RemoteLogoutListener
{
   	/**
   	 * Informs successful logout.
   	 */
	void logoutSucceeded(final Account loginAccount, CommunicatorBundle bundle);

	/**
	 * Informs failed logout.
	 */
	void logoutFailed(final Account loginAccount, CommunicatorBundle bundle);
}
