package com.selvinia.framework.platform;

import com.selvinia.framework.platform.core.Account;

/**
 * Listens to the succeesful or failed login actions.
 *
 */
public interface LoginListener {
    /**
     * Informs successful login.
     * @param loginAccount the account that logged in
     */
    void loginSucceeded(final Account loginAccount);

    /**
     * Informs failed login.
     */
    void loginFailed();
}
