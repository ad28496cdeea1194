/*
 * Client side of the RMI link: connect looks up a SimpleRequestHandler at the URL built from the
 * ConnectionProperty and keeps the stub in serverHandler, processRequest forwards requests to that
 * stub, and disconnect drops it once every connect has been matched. connectionCount counts
 * connects so that several callers can share one stub, and isConnected probes the stub and clears
 * it when the remote call fails. Lookup and remote failures are not thrown to the caller; each is
 * logged and turned into a ResponseObject that carries an error code and the exception. Optional
 * request and response hooks can replace the outcome of a request.
 */
package com.selvinia.framework.communication.client;

import com.selvinia.framework.communication.FCLogger;
import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestHook;
import com.selvinia.framework.communication.ResponseHook;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.communication.SimpleRequestHandler;
import com.selvinia.framework.communication.share.NotConnectedException;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.logging.Level;

public class SimpleRequestDispatcher {

    /**
     * Stub returned by Naming.lookup; null means not connected, and processRequest checks it
     * before any remote call.
     */
    private SimpleRequestHandler serverHandler;
    /**
     * Number of connects not yet balanced by disconnect, whether each did a lookup or reused a
     * live stub; for example, two connects and one disconnect leave 1 and keep the stub.
     */
    private int connectionCount = 0;
    protected ConnectionProperty conProp;
    /**
     * Both hooks start null and are consulted only in processRequest, and only once set through
     * the setters below.
     */
    protected RequestHook requestHook;
    protected ResponseHook responseHook;
    /**
     * サーバの呼び出しに必要な情報を、パラメータとして設定する。
     * 接続はconnectメソッドで行う。
     *
     * @param prop サーバ接続情報
     */
    SimpleRequestDispatcher(ConnectionProperty prop) {
        this.conProp = prop;
        this.requestHook = null;
        this.responseHook = null;
    }

    /**
     * サーバ名を取得する。
     * @return serverName サーバ名
     */
    public String getServerName() {
        return this.conProp.getServerName();
    }

    /**
     * サーバーのポート番号を返す。
     * @return rmiPort サーバポート番号
     */
    public int getRMIPort() {
        return this.conProp.getRmiPort();
    }

    /**
     * バインド名を取得する。
     * @return bindName バインド名
     */
    public String getBindName() {
        return this.conProp.getBindName();
    }

    /**
     * サーバーと接続を確立する。
     * アプリケーション起動後、はじめにこのメソッドを呼び出す。
     * Naming.lookupを使用するため、サーバ、レジストリが起動していることが必要。
     * @return 成功時 S0000000
     * 失敗時 発生した例外に応じたエラーコード
     */
    public GenericResponse connect() {

        String url = conProp.asURLString();
        GenericResponse res = null;

        // A live stub is reused only when the count is positive and the probe call succeeds; the
        // count then rises without a new lookup, so 1 becomes 2. A failed probe clears
        // serverHandler but leaves the count, so the lookup below adds one to the old value, for
        // example 2 becomes 3.
        if (0 < connectionCount && isConnected()) {

            connectionCount++;
            FCLogger.debug.info("Client already connected to " + url +
                    ", count: " + connectionCount + " Response Code: " +
                    "com.selvinia.framework.S0000000");

            res = new ResponseObject(
                    "com.selvinia.framework.S0000000", null);

            return res;

        }

        FCLogger.debug.info("Connecting to " + url);

        try {
            serverHandler = (SimpleRequestHandler) Naming.lookup(url);

            res =
                    new ResponseObject(
                    "com.selvinia.framework.S0000000", null);

            FCLogger.debug.info("Successfully connected to " + url);

            // The count grows only after the lookup and cast succeed, so a failed attempt leaves
            // it unchanged.
            connectionCount++;
        } catch (java.rmi.ConnectException e) {
            // ConnectException, ConnectIOException and UnmarshalException extend RemoteException,
            // so they must be caught before the final RemoteException clause, which Java would
            // otherwise reject as unreachable; they map to X0000200, X0000300 and X0000400, and
            // any other RemoteException falls to X0000100.
            FCLogger.debug.warning(
                    "ConnectException is thrown: " +
                    e.getLocalizedMessage());
            FCLogger.exception.log(
                    Level.WARNING, "ConnectException is thrown: ", e);

            res =
                    new ResponseObject(
                    "com.selvinia.framework.X0000200", e);
        } catch (java.rmi.ConnectIOException e) {
            FCLogger.debug.warning(
                    "ConnectIOException is thrown: " +
                    e.getLocalizedMessage());
            FCLogger.exception.log(
                    Level.WARNING, "ConnectIOException is thrown: ", e);

            res =
                    new ResponseObject(
                    "com.selvinia.framework.X0000300", e);

        } catch (java.rmi.UnmarshalException e) {
            FCLogger.debug.warning(
                    "UnmarshalException is thrown: " +
                    e.getLocalizedMessage());
            FCLogger.exception.log(
                    Level.WARNING, "UnmarshalException is thrown: ", e);

            res =
                    new ResponseObject(
                    "com.selvinia.framework.X0000400", e);
        } catch (java.net.MalformedURLException e) {
            // MalformedURLException (X0000500) and NotBoundException (X0000600) come from
            // Naming.lookup itself and are not RemoteExceptions.
            FCLogger.debug.warning(
                    "MalformedURLException is thrown: " +
                    e.getLocalizedMessage());
            FCLogger.exception.log(
                    Level.WARNING, "MalformedURLException is thrown: ", e);

            res =
                    new ResponseObject(
                    "com.selvinia.framework.X0000500", e);
        } catch (java.rmi.NotBoundException e) {
            FCLogger.debug.warning(
                    "NotBoundException is thrown: " +
                    e.getLocalizedMessage());
            FCLogger.exception.log(
                    Level.WARNING, "NotBoundURLException is thrown: ", e);

            res =
                    new ResponseObject(
                    "com.selvinia.framework.X0000600", e);
        } catch (java.rmi.RemoteException e) {

            FCLogger.debug.warning(
                    "RemoteException is thrown: " +
                    e.getLocalizedMessage());
            FCLogger.exception.log(
                    Level.WARNING, "RemoteException is thrown: ", e);

            res =
                    new ResponseObject(
                    "com.selvinia.framework.X0000100", e);

        }

        // Every catch above assigns res, so any path that reaches this line has a response to log.
        FCLogger.debug.info("Server responds code: " +
                res.getResponseCode() + ", value: " + res.getResponseValue());

        return res;
    }

    /**
     * サーバとの接続を切断する。
     */
    public void disconnect() {

        // Each disconnect undoes one connect, and the stub is dropped only when the count reaches
        // zero; a call with nothing left to undo goes from 0 to -1 and is clamped back to 0.
        connectionCount--;

        if (connectionCount <= 0) {
            connectionCount = 0;
            serverHandler = null;
        }

    }

    /**
     * 接続が保持されているかを確認する。
     * @return 切断時false
     * 接続時true
     */
    public boolean isConnected() {

        // Without a stub, no probe is attempted.
        if (null == serverHandler) {
            return false;
        }

        // The probe sends a null request straight to the remote handler, bypassing this class's
        // hooks and logging; only a RemoteException counts as a lost link.
        try {
            // 応答に特に意味はなく、存在を確認したいだけ
            serverHandler.processRequest(null);
        } catch (RemoteException e) {
            FCLogger.debug.warning(
                    "RemoteException is thrown: " +
                    e.getLocalizedMessage());
            FCLogger.exception.log(
                    Level.WARNING, "While calling isConnected method. ", e);

            // Clearing the stub makes later processRequest calls return E0000030 until connect
            // succeeds again.
            serverHandler = null;
            return false;
        }

        return true;
    }

    /**
     * サーバに要求を送る。
     * 事前にconnectメソッドにより、サーバとの接続確立を行う必要がある。
     * 接続が行われていない時は、E0000030エラーコードとNotConnectedExceptionを返す。
     * 通信に失敗した場合は、発生した例外に応じたエラーコードを返す。
     * @param req リクエストデータ
     * @return レスポンス
     */
    public GenericResponse processRequest(GenericRequest req) {

        GenericResponse res = null;

        // req must not be null, because it is dereferenced here for logging before any other
        // check.
        FCLogger.debug.info("Client requests code: " +
                req.getRequestCode() + ", value: " + req.getRequestValue());

        // 接続していないとserverHandlerはnullなので、E0000030を返す
        if (null == serverHandler) {
            String resCode = "com.selvinia.framework.E0000030";
            FCLogger.debug.warning(
                    "Client has not connected to server yet. Response Code: " +
                    resCode);

            return new ResponseObject(
                    resCode, new NotConnectedException());
        }

        // RequestHookが定義されている場合は、有効性チェック
        if (null != requestHook && !requestHook.isValidRequest(req, getServerName(), getRMIPort())) {
            // A rejected request never reaches the server: the request hook's own invalid response
            // is returned, and the response hook is not consulted.
            FCLogger.debug.info("The Request was hooked, " +
                    "and an invalid Response was returned ");

            return requestHook.getInvalidResponse();

        }

        // Only the RemoteException family is caught here, with the same codes as in connect minus
        // the two that only the lookup can raise.
        try {

            // RequestHandlerのメソッドを呼び出し、リクエスト送信
            res = serverHandler.processRequest(req);

        } catch (java.rmi.ConnectException e) {

            FCLogger.debug.warning(
                    "ConnectException is thrown: " +
                    e.getLocalizedMessage());
            FCLogger.exception.log(
                    Level.WARNING, "ConnectException is thrown: ", e);

            res =
                    new ResponseObject(
                    "com.selvinia.framework.X0000200", e);

        } catch (java.rmi.ConnectIOException e) {

            FCLogger.debug.warning(
                    "ConnectIOException is thrown: " +
                    e.getLocalizedMessage());
            FCLogger.exception.log(
                    Level.WARNING, "ConnectIOException is thrown: ", e);

            res =
                    new ResponseObject(
                    "com.selvinia.framework.X0000300", e);

        } catch (java.rmi.UnmarshalException e) {

            FCLogger.debug.warning(
                    "UnmarshalException is thrown: " +
                    e.getLocalizedMessage());
            FCLogger.exception.log(
                    Level.WARNING, "UnmarshalException is thrown: ", e);

            res =
                    new ResponseObject(
                    "com.selvinia.framework.X0000400", e);

        } catch (java.rmi.RemoteException e) {

            FCLogger.debug.warning(
                    "RemoteException is thrown: " +
                    e.getLocalizedMessage());
            FCLogger.exception.log(
                    Level.WARNING, "RemoteException is thrown: ", e);

            res =
                    new ResponseObject(
                    "com.selvinia.framework.X0000100", e);

        }

        // ResponseHookが定義されている場合は、有効性チェック
        if (null != responseHook && !responseHook.isValidResponse(res, getServerName(), getRMIPort())) {
            // The response hook also sees the error responses built from exceptions above, so it
            // can replace those as well.
            FCLogger.debug.info("The Response was hooked, " +
                    "and an invalid Response was returned ");

            res = responseHook.getInvalidResponse();

        }

        FCLogger.debug.info("Server responds code: " + res.getResponseCode() +
                ", value: " + res.getResponseValue());

        return res;
    }

    /**
     * リクエストのチェックを行うHookを設定する.
     * Hookした際に定義されたInvalidResponseを返す.
     *
     * @see RequestHook
     * @param hook RequestHook
     */
    public final void setRequestHook(RequestHook hook) {
        // Passing null switches the check off, because processRequest tests each hook for null
        // before using it.
        this.requestHook = hook;

    }

    /**
     * レスポンスのチェックを行うHookを設定する.
     * Hookした際に定義されたInvalidResponseを返す.
     *
     * @see ResponseHook
     * @param hook ResponseHook
     */
    public final void setResponseHook(ResponseHook hook) {
        this.responseHook = hook;

    }
}
