package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.AuthRequestObject;
import com.selvinia.framework.utils.NetworkMaskChecker;

import java.rmi.dgc.VMID;

/**
 * This class <code>LoginHandler</code> is a class to handle the connection request from Client.
 */
public class LoginHandler implements GenericRequestRoutine {

    /** Constant use for function which return number: No Account. */
    static final int NO_ACCOUNT = 0;
    /** Constant use for function which return number: Authentication Failed. */
    static final int AUTH_FAILED = 1;
    /** Constant use for function which return number: Logged In Success. */
    static final int LOGIN_SUCCESS = 2;
    /** Constant use for function which return number: Exclusive Failure. */
    static final int EXCLUSIVE_FAILURE = 3;

    /** The constant field implies that the setting of role groups was successful. */
    static final int SET_ROLE_SUCCESS = 1;
    /** The constant field implies that the setting of role groups was failed. */
    static final int SET_ROLE_FAILED = 0;

    /**
     * A version of Server Platform.
     */
    static String version;

    /**
     * This method sets the version of Server Platform.
     * @param version the version of Server Platform
     * @see #version
     */
    public static void setVersion(final String version) {
        LoginHandler.version = version;
    }

    /**
     * @return the response to the request
     * @param request request handled by this method
     * @see com.selvinia.framework.communication.GenericRequestRoutine#processRequest(GenericRequest) {@inheritDoc}
     */
    public synchronized GenericResponse processRequest(final GenericRequest request) {

        String requestCode = request.getRequestCode();
        VMID vmid = request.getVMID();

        GenericResponse response = null;

        if ("platform.Q0000000".equals(requestCode)) {
            AuthRequestObject authReq = (AuthRequestObject) request.getRequestValue();
            Account account = authReq.getAccount();

            String ipAddress = account.getIPAddress();

            // fire Log-In Request event for User.
            ServerBase.event.info("Login Request of " + account.getKey() + " was accepted from " + ipAddress + ".");
            ServerBase.debug.fine("Login Request of " + account.getKey() + " was accepted from " + ipAddress + ".");

            // login check
            // check IP Address
            if (!isValidClient(ipAddress)) {
                response = new ResponseObject("platform.E0000004", null);
                return response;
            }

            // authenticate (check login info)
            AccountVerifier verifier = AccountVerifier.getInstance();
            int judge = verifier.authenticate(account);
            LoginSession session = LoginSession.getInstance(ipAddress);

            switch (judge) {
            // There is no account in the Login Account List.
            case NO_ACCOUNT:

                // fire Authentication Failed - No Account event for User.
                ServerBase.event.info("Login failed because of no account.");
                ServerBase.debug.fine("Login failed because of no account.");

                response = new ResponseObject("platform.E0000001", null);
                break;

            // The pair of account key and password was not correct.
            case AUTH_FAILED:

                // fire Authentication Failed - Invalid key or password for User.
                ServerBase.event.info("Login failed because of invalid account or password");
                ServerBase.debug.fine("Login failed because of invalid account or password");

                response = new ResponseObject("platform.E0000002", null);
                break;

            // Logged in successfully.
            case LOGIN_SUCCESS:

                // fire Login Success event for User.
                ServerBase.event.info("Login succeeded by account: " + account.getKey() + " from " + account.getIPAddress() + ".");
                ServerBase.debug.fine("Login succeeded by account: " + account.getKey() + " from " + account.getIPAddress() + ".");

                response = new ResponseObject("platform.S0000000", version);
                // put the success login account to the Login Account List.
                session.set(account);
                session.setActiveAccount(account);
                LoginSession.updateStatus();

                break;

            // Rejected by the exclusive restriction.
            case EXCLUSIVE_FAILURE:

                // fire Login Failed - Exclusive Failure event for User.
                ServerBase.event.info("Login failed because of exclusive restriction.");
                ServerBase.debug.fine("Login failed because of exclusive restriction.");

                response = new ResponseObject("platform.E0000003", session.getActiveAccount());
                break;

            default:

                // fire Authentication Failed - Invalid key or password for User.
                ServerBase.event.info("Login failed because of invalid account or password.");
                ServerBase.debug.fine("Login failed because of invalid account or password.");

                response = new ResponseObject("platform.E0000002", null);
                break;
            }
            // end of login check

            Account currentUser = session.getActiveAccount();
            if (currentUser == null) {
                ServerBase.debug.fine("No user is logged in the server at present.");
            } else {
                ServerBase.debug.fine("Current Active User is " + currentUser.getKey() + " from " + currentUser.getIPAddress() + ".");
                ServerBase.debug.fine("Last Access of " + currentUser.getKey() + " is " + session.getLastAccess(currentUser) + ".");
            }
        } else if ("platform.Q0000300".equals(requestCode)) {
            // fire Log-Out Request event for User.
            ServerBase.event.info("Logout Request was accepted.");
            ServerBase.debug.fine("Logout Request was accepted.");

            AuthRequestObject authReq = (AuthRequestObject) request.getRequestValue();
            Account account = authReq.getAccount();

            String ipAddress = account.getIPAddress();

            ServerBase.event.info("Logout successfully by account: " + account.getKey() + " from " + ipAddress + ".");
            ServerBase.debug.fine("Logout successfully by account: " + account.getKey() + " from " + ipAddress + ".");

            LoginSession session = LoginSession.getInstance(ipAddress);
            session.delete(account);
            LoginSession.updateStatus();

            response = new ResponseObject("platform.S0000300", null);
        } else if ("platform.Q0000100".equals(requestCode)) {

            AuthRequestObject authReq = (AuthRequestObject) request.getRequestValue();
            Account account = authReq.getAccount();

            String ipAddress = account.getIPAddress();
            LoginSession session = LoginSession.getInstance(ipAddress);

            if (session.isLoggedIn(account)) {
                response = new ResponseObject("platform.S0000100", null);
            } else {
                response = new ResponseObject("platform.S0000101", null);
            }

        } else if ("platform.Q0001026".equals(requestCode)) {

            Account account = (Account) request.getRequestValue();
            AccountVerifier verifier = AccountVerifier.getInstance();
            int result = verifier.setRoleGroups(account);

            LoginSettingController controller = LoginSettingController.getInstance();
            controller.setAccount(account);
            LoginSession session = LoginSession.getInstance(account.getIPAddress());
            session.setLoginAccountFor(vmid, account);

            if (LoginHandler.SET_ROLE_SUCCESS == result) {
                response = new ResponseObject("platform.S0001026", account);

            } else {
                response = new ResponseObject("platform.E0001026", account);
            }

        } else {
            // Invalid request?
            response = new ResponseObject("com.selvinia.framework.E0000020", null);
        }

        return response;
    }

    /**
     * This method checks the access privilege whether the specified address from client is valid or not. This compares two above each other according to both<br>
     * specified access control list in the property file and access control handling in <code>NetworkMaskChecker</code>.<br> If the client IP is not consistent, the<br>
     * connection request cannot be allowed to access the server.
     * @param address client IP-Address.
     * @return boolean value whether judgement is success or not.
     */
    private boolean isValidClient(final String address) {
        if (address == null) { return false; }

        String[] acl = ServerBase.aclAddresses;

        // If no acl is specified, return true.
        if (acl == null) { return true; }

        // check one by one if acl, which are readed from the Property file.
        for (int i = 0; i < acl.length; i++) {
            // change the type from String object to NetworkMaskChecker object.
            // and check if the address is belonged to the network or not.
            if (acl[i] != null) {
                String baseAddress = acl[i];
                int indexOfSlash = -1;

                if ((indexOfSlash = baseAddress.indexOf("/")) > -1) {
                    String netWorkAddress = baseAddress.substring(0, indexOfSlash).trim();

                    String networkMask = baseAddress.substring(indexOfSlash + 1).trim();

                    // check the address
                    NetworkMaskChecker nmChecker = new NetworkMaskChecker(netWorkAddress, networkMask);
                    if (nmChecker.checkHost(address)) {
                        // fire success!!!
                        return true;
                    }
                } else {
                    if (address.equals(baseAddress)) {
                        // fire success!!!
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
