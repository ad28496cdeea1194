/*
 * Checks each incoming request before it reaches its routine, and keeps count of them. Login and
 * logout requests, plus two other codes, are let through without checking the session. Login and
 * logout still record the VMID-to-account mapping and write a log line. Every other request must
 * carry an AuthRequestObject whose account is logged in on the per-IP LoginSession. The request's
 * value is then replaced by the inner request's value, so the routine receives the payload without
 * its wrapper. When isValidRequest returns false, the caller is expected to send
 * getInvalidResponse instead.
 */
package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestHook;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.communication.server.RoutineList;
import com.selvinia.framework.management.CommunicationCounter;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.AuthRequestObject;

import java.io.IOException;
import java.rmi.dgc.VMID;
import java.util.Date;
import java.util.logging.Level;

/**
 * LoginCheckHook は、ログイン状態のチェックをおこない ログインしたユーザからの有効なリクエストを監視します。
 */
final class LoginCheckHook implements RequestHook {
    /**
     * Overwritten by every login or logout request, so it holds only the most recent one.
     */
    private VMID vmid;

    /**
     * 当該リクエストがloginしているユーザによるものかチェックします 有効であれば中のリクエストオブジェクトを取り出して返します
     * @see com.selvinia.framework.communication.RequestHook#isValidRequest(com.selvinia.framework.communication.GenericRequest,
     *      java.lang.String, int) {@inheritDoc}
     * @param request リクエスト
     * @param addressTo 送り先アドレス
     * @param portTo 送り先ポート
     * @return 指定したリクエストが有効かどうか
     */
    public boolean isValidRequest(final GenericRequest request, final String addressTo, final int portTo) {
        // A null request is refused before it is counted.
        if (request == null) { return false; }
        CommunicationCounter.reqCount++;

        String requestCode = request.getRequestCode();
        if ("platform.Q0000000".equals(requestCode) || "platform.Q0000300".equals(requestCode)) {// Login or Logout
            // request
            AuthRequestObject authReq = (AuthRequestObject) request.getRequestValue();
            vmid = authReq.getVMID();
            Account account = authReq.getAccount();
            // Copies the outer VMID onto the wrapped request, so the routine sees the same client
            // identity.
            authReq.getRequest().setVMID(authReq.getVMID());

            String ipAddress = account.getIPAddress();
            // getInstance creates a session for an IP address it has not seen before, so this
            // never returns null.
            LoginSession session = LoginSession.getInstance(ipAddress);
            session.setLoginAccountFor(authReq.getVMID(), account);

            if (ServerBase.rssLogWriter != null) {
                String routineName = RoutineList.getInstance().getClassName(request.getRequestCode());
                if (routineName != null) {
                    // Keeps only the simple class name, turning "a.b.Routine" into "Routine". An
                    // unregistered code leaves it null, which is printed as "null".
                    routineName = routineName.substring(routineName.lastIndexOf(".") + 1, routineName.length());
                }

                try {
                    // Writes a CSV line with the time, "REQUEST", code, IP, port, account key and
                    // routine, flushing it so it is written immediately. Write failures are
                    // ignored and do not change the result.
                    ServerBase.rssLogWriter.append(ServerBase.sdf.format(new Date()) + "," + "REQUEST" + "," + request.getRequestCode() + ","
                            + ipAddress + "," + portTo + "," + account.getKey() + "," + routineName + ServerBase.lineSeparator);
                    ServerBase.rssLogWriter.flush();
                } catch (IOException e) {}
            }
            return true;
        } else if ("platform.Q0000900".equals(requestCode)) {
            // This code and the ping code pass without any session check or logging.
            return true;
        } else if ("platform.Q0000100".equals(requestCode)) {// ping request
            return true;
        } else {
            try {
                // A value that is not an AuthRequestObject throws ClassCastException, which is
                // logged below, and the request is refused.
                AuthRequestObject authReq = (AuthRequestObject) request.getRequestValue();
                Account account = authReq.getAccount();

                String ipAddress = account.getIPAddress();
                LoginSession session = LoginSession.getInstance(ipAddress);
                // The VMID mapping is recorded before the login check, so it is updated even for
                // requests that are then refused.
                session.setLoginAccountFor(authReq.getVMID(), account);

                // isLoggedIn also marks the stored account as the active one.
                if (session.isLoggedIn(account)) {
                    GenericRequest tmpReq = authReq.getRequest();
                    if (tmpReq == null) {
                        // An empty wrapper leaves the request value null rather than leaving the
                        // AuthRequestObject in place.
                        request.setRequestValue(null);
                    } else {
                        request.setRequestValue(tmpReq.getRequestValue());
                    }

                    // Refreshes this account's last-access time, which the session timeout watcher
                    // measures against.
                    session.setActiveAccount(account);

                    ServerBase.event.finest(account.getKey() + " requested " + request.getRequestCode() + " from "
                            + account.getIPAddress());

                    if (ServerBase.rssLogWriter != null) {
                        String routineName = RoutineList.getInstance().getClassName(request.getRequestCode());
                        if (routineName != null) {
                            routineName = routineName.substring(routineName.lastIndexOf(".") + 1, routineName.length());
                        }

                        try {
                            ServerBase.rssLogWriter.append(ServerBase.sdf.format(new Date()) + "," + "REQUEST" + "," + request.getRequestCode() + ","
                                    + ipAddress + "," + portTo + "," + account.getKey() + "," + routineName + ServerBase.lineSeparator);
                            ServerBase.rssLogWriter.flush();
                        } catch (IOException e) {}
                    }
                    return true;

                } else {
                    // A logged-out account is only logged at fine level and falls through to the
                    // false result below.
                    ServerBase.debug.fine("Hooks a request: " + request.getRequestCode() + " from " + account.getIPAddress()
                            + ", but account: " + account.getKey() + " is not logged in.");
                }
            } catch (ClassCastException e) {
                ServerBase.exception.log(Level.WARNING, "Invalid request that is not wrapped by AuthRequest", e);
            }
            return false;
        }
    }

    /**
     * このメソッドは {@link #isValidRequest(GenericRequest, String, int)} が false を返した場合に呼ばれます。
     * @see com.selvinia.framework.communication.RequestHook#getInvalidResponse() {@inheritDoc}
     */
    public GenericResponse getInvalidResponse() {
        // Uses the same code that LoginHandler returns for a ping from an account that is not
        // logged in.
        return new ResponseObject("platform.S0000101", null);
    }

    /**
     * @return recent loging VMID
     */
    public VMID getVMID() {
        return vmid;
    }
}
