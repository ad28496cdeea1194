package com.selvinia.framework.platform.station;

import com.selvinia.framework.platform.core.Account;

/**
 * This interface <code>LoginSetting</code> is a interface to change to login account.
 */
public interface LoginSetting {

    /**
     * This method updates the login account.
     * @param account The account to be logined.
     */
    void updateAccount(Account account);
}
