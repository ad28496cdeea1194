package com.selvinia.framework.platform;

import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.platform.core.Account;

/**
 * Listens to logout actions of a remote account.
 *
 */
public interface RemotePreLogoutListener
{
   	/**
   	 * Informs logout of the account.
   	 */
	void logout(final Account loginAccount, CommunicatorBundle bundle);
}
