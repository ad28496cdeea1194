package com.selvinia.framework.platform;

import com.selvinia.framework.platform.core.Account;

/**
 * Listens to the succeesful or failed logout actions.
 *
 */
public interface LogoutListener {
    /**
     * Informs successful logout.
     * @param logoutAccount the account that logged out
     */
    void logoutSucceeded(final Account logoutAccount);

    /**
     * Informs failed logout.
     */
    void logoutFailed();
}
