package com.selvinia.framework.platform;

import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.platform.core.Account;

/**
 * Listens to the succeesful or failed login actions.
 *
 */
public interface RemoteLoginListener
{
   	/**
   	 * Informs successful login.
   	 */
	void loginSucceeded(final Account loginAccount, CommunicatorBundle bundle);

	/**
	 * Informs failed login.
	 */
	void loginFailed();
}
