package com.selvinia.framework.platform;

import org.junit.After;
import org.junit.Before;

/**
 * A test whose main window is logged into the station as its administrator.
 */
abstract class LoggedInTest {
    protected RemoteLoginManager manager;

    @Before
    public void login() throws Exception {
        manager = ClientTestSupport.start();
        ClientTestSupport.loginAdmin(manager);
    }

    @After
    public void logout() throws Exception {
        ClientTestSupport.logout(manager);
    }
}
