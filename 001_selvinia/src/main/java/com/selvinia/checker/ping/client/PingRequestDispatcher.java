package com.selvinia.checker.ping.client;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.checker.ping.PingCodeConstants;
import com.selvinia.checker.ping.PingResult;
import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.ConnectionLostHandler;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.notification.config.MailConfigValue;
import com.selvinia.framework.notification.config.NotificationCodeConstants;

import java.util.ArrayList;

/**
 * This class dispatch request to a {@link com.selvinia.framework.communication.client.RequestDispatcher} and notifies the registered {@link com.selvinia.framework.communication.client.ConnectionLostHandler}s when the connection is lost.
 */
public class PingRequestDispatcher extends AbstractPingDispatcher {
	/** {@link RequestDispatcher} instance that be used for communicating with server. */
	private RequestDispatcher dispatcher;
	/** Handlers list of {@link com.selvinia.framework.communication.client.ConnectionLostHandler} that are notified of connection lost. */
	private ArrayList handlers;
	/** A {@link RemoteExceptionReceiver} for receiving exception occuring in server side. */
	private RemoteExceptionReceiver remoteExceptionReceiver;
	
	/**
	 * Constructor with a {@link RequestDispatcher}.
	 */
	public PingRequestDispatcher(RequestDispatcher dispatcher) {
		// The dispatcher is not checked for null here or in setDispatcher, and isConnected and
		// every request call it directly.
		this.dispatcher = dispatcher;
		// Handlers are notified in the order they were registered.
		handlers = new ArrayList();
	}

	/**
	 * For setting a new dispatch to communication.
	 */
	public void setDispatcher(RequestDispatcher dispatcher) {
		// Takes effect from the next request. Registered handlers and the remote exception
		// receiver stay in place across the swap.
		this.dispatcher = dispatcher;
	}

	/**
	 * For setting a remote exception receiver to this class.
	 */
	public void setRemoteExceptionReceiver(RemoteExceptionReceiver remoteExceptionReceiver) {
		// May be null. Remote exceptions are then only logged.
		this.remoteExceptionReceiver = remoteExceptionReceiver;
	}

	/**
	 * Add an handler that should be notified when a connection lost signal generated.
	 */
	public void addConnectionLostHandler(ConnectionLostHandler handler) {
		// Duplicates are allowed, so a handler added twice is withdrawn twice for each request
		// made while disconnected.
		handlers.add(handler);
	}

	/**
	 * Remove an handler.
	 */
	public void removeConnectionLostHandler(ConnectionLostHandler handler) {
		// Removes only the first matching registration, as ArrayList.remove(Object) does.
		handlers.remove(handler);
	}

	/**
	 * For checking connection state.
	 */
	public boolean isConnected() {
		return dispatcher.isConnected();
	}

	/**
	 * executes a request and dispatches it to a {@link RequestDispatcher} using {@link RequestDispatcher#processRequest(GenericRequest request)}.
	 * If not connected, calls withdraw() on every registered {@link com.selvinia.framework.communication.client.ConnectionLostHandler} first.
	 * @param request a {@link GenericRequest} instance to be issued
	 * @return returns a response genereated by remote side
	 */
	private GenericResponse processRequest(GenericRequest request) {
		// Runs on every request made while disconnected, not once per loss. The request is still
		// sent afterwards.
		if (!dispatcher.isConnected() && handlers.size() > 0) {
			// Iterates over a copy so a handler can add or remove handlers inside withdraw()
			// without shifting the loop over the live list.
			Object[] list = handlers.toArray();
			for (int i = 0; i < list.length; i++) {
				((ConnectionLostHandler)list[i]).withdraw();
			}
		}
		GenericResponse res = dispatcher.processRequest(request);
		
		// The response is used without a null check.
		String resCode = res.getResponseCode();
		// These framework codes are only logged here. Each public method then treats them like any
		// other code it does not recognise.
		if ("com.selvinia.framework.E0000010".equals(resCode)) {
			CPLogger.debug.warning("The request handler is not loaded.");
		} else if ("com.selvinia.framework.E0000020".equals(resCode)) {
			CPLogger.debug.warning("The request is not supported.");
		} else if ("com.selvinia.framework.E0000030".equals(resCode)) {
			CPLogger.debug.warning("Client does not connect to server.");
		} else if ("com.selvinia.framework.E0000040".equals(resCode)) {
			CPLogger.debug.warning("Client does not specify server.");
		} else if (("com.selvinia.framework.X0000100".equals(resCode)
				|| "com.selvinia.framework.X0000200".equals(resCode)
				|| "com.selvinia.framework.X0000300".equals(resCode)
				|| "com.selvinia.framework.X0000400".equals(resCode)
				|| "com.selvinia.framework.X0000500".equals(resCode)
				|| "com.selvinia.framework.X0000600".equals(resCode))
				&& res.getResponseValue() instanceof Exception) {
			// An X code reaches the receiver only when the value really is an Exception. Otherwise
			// it passes on without a log line here.
			Exception exc = (Exception)res.getResponseValue();
			CPLogger.debug.warning("RemoteException occurs: " + exc.getLocalizedMessage());
			if (remoteExceptionReceiver != null) {
				remoteExceptionReceiver.receiveRemoteException(exc);
			}
		}
		
		// Returned unchanged, so callers still see the original code after it was logged or
		// forwarded.
		return res;
	}

	/**
	 * reads the host list file which has the configuration of hosts to be measured, then a {@link PingHostListReceiver#receiveReadHostList(String[])} receives result.
	 */
	public void readHostList() {
		GenericResponse res = processRequest(new RequestObject(PingCodeConstants.RQ_READCONF, null));
		String resCode = res.getResponseCode();
		if (PingCodeConstants.RS_READCONF_SUCCESS.equals(resCode)) {
			String[] list = (String[])res.getResponseValue();
			// A null list becomes an empty array, so the receiver never gets null on success.
			if (list == null) {
				hostListReceiver.receiveReadHostList(new String[0]);
			} else {
				hostListReceiver.receiveReadHostList(list);
			}
		} else if (PingCodeConstants.RS_READCONF_ERROR.equals(resCode)) {
			CPLogger.debug.warning("Could not read host list.");
			String msg = null;
			if (res.getResponseValue() instanceof Exception) {
				msg = ((Exception)res.getResponseValue()).getLocalizedMessage();
			}
			hostListReceiver.receiveReadHostListError(msg);
		} else if (!"com.selvinia.framework.N0000000".equals(resCode)) {
			// N0000000 gets no callback at all. Any other code reports an error, with the
			// exception message if the server sent an exception, else null.
			CPLogger.debug.warning("Could not process request, error code: " + resCode);
			if (res.getResponseValue() instanceof Exception) {
				Exception exc = (Exception)res.getResponseValue();
				CPLogger.debug.warning("Exception is: " + exc.getLocalizedMessage());
				hostListReceiver.receiveReadHostListError(exc.getLocalizedMessage());
			} else {
				hostListReceiver.receiveReadHostListError(null);
			}
		}
	}
	
	/**
	 * writes the host list file which has the configuration of hosts to be measured, then a {@link PingHostListReceiver#receiveWriteHostListSuccess()} or {@link PingHostListReceiver#receiveWriteHostListError(String)} receives result.
	 */
	public void writeHostList(String[] list) {
		GenericResponse res = processRequest(new RequestObject(PingCodeConstants.RQ_WRITECONF, list));
		String resCode = res.getResponseCode();
		if (PingCodeConstants.RS_WRITECONF_SUCCESS.equals(resCode)) {
			hostListReceiver.receiveWriteHostListSuccess();
		} else if (PingCodeConstants.RS_WRITECONF_ERROR.equals(resCode)) {
			String msg = null;
			if (res.getResponseValue() instanceof Exception) {
				msg = ((Exception)res.getResponseValue()).getLocalizedMessage();
			}
			CPLogger.debug.warning("Could not write host list.");
			hostListReceiver.receiveWriteHostListError(msg);
		} else if (!"com.selvinia.framework.N0000000".equals(resCode)) {
			CPLogger.debug.warning("Could not process request, error code: " + resCode);
			if (res.getResponseValue() instanceof Exception) {
				Exception exc = (Exception)res.getResponseValue();
				CPLogger.debug.warning("Exception is: " + exc.getLocalizedMessage());
				hostListReceiver.receiveWriteHostListError(exc.getLocalizedMessage());
			} else {
				hostListReceiver.receiveWriteHostListError(null);
			}
		}
	}
	
	/**
	 * get last results of a server side checker, {@link PingResultReceiver#receiveGetResults(PingResult[])}.
	 */
	public void getPingResults() {
		GenericResponse res = processRequest(new RequestObject(PingCodeConstants.RQ_GETRESULTS, null));
		String resCode = res.getResponseCode();
		if (PingCodeConstants.RS_GETRESULTS_SUCCESS.equals(resCode)) {
			// Unlike readHostList, a null value is passed on as null.
			PingResult[] list = (PingResult[])res.getResponseValue();
			resultReceiver.receiveGetResults(list);
		} else if (!"com.selvinia.framework.N0000000".equals(resCode)) {
			// Every code other than success and N0000000 ends here, with no log line.
			String msg = null;
			if (res.getResponseValue() instanceof Exception) {
				msg = ((Exception)res.getResponseValue()).getLocalizedMessage();
			}
			resultReceiver.receiveGetResultsError(msg);
		}
	}
	
	/**
	 * get current waiting milliseconds from server checker, {@link PingIntervalReceiver#receiveGetInterval}.
	 */
	public void getInterval() {
		GenericResponse res = processRequest(new RequestObject(PingCodeConstants.RQ_GETINTERVAL, null));
		String resCode = res.getResponseCode();
		// Only the success code produces a callback. Every other code, including framework errors,
		// leaves the interval receiver without an answer.
		if (PingCodeConstants.RS_GETINTERVAL_SUCCESS.equals(resCode)) {
			// The receiver may get null if the server sends no value with the success code.
			Integer n = (Integer)res.getResponseValue();
			intervalReceiver.receiveGetInterval(n);
		}
	}
	
	/**
	 * for setting a waiting milliseconds before checking next servers, {@link PingIntervalReceiver#receiveSetIntervalSuccess()} or {@link PingIntervalReceiver#receiveSetIntervalError(String)}.
	 */
	public void setInterval(int interval) {
		// The interval travels as a boxed Integer because the request carries an Object value.
		GenericResponse res = processRequest(new RequestObject(PingCodeConstants.RQ_SETINTERVAL, new Integer(interval)));
		String resCode = res.getResponseCode();
		if (PingCodeConstants.RS_SETINTERVAL_SUCCESS.equals(resCode)) {
			intervalReceiver.receiveSetIntervalSuccess();
		} else if (PingCodeConstants.RS_SETINTERVAL_ERROR.equals(resCode)) {
			CPLogger.debug.warning("Could not process request, error code: " + resCode);
			String msg = null;
			if (res.getResponseValue() instanceof Exception) {
				msg = ((Exception)res.getResponseValue()).getLocalizedMessage();
			}
			intervalReceiver.receiveSetIntervalError(msg);
		} else if (!"com.selvinia.framework.N0000000".equals(resCode)) {
			CPLogger.debug.warning("Could not process request, error code: " + resCode);
			if (res.getResponseValue() instanceof Exception) {
				Exception exc = (Exception)res.getResponseValue();
				CPLogger.debug.warning("Exception is: " + exc.getLocalizedMessage());
				intervalReceiver.receiveSetIntervalError(exc.getLocalizedMessage());
			} else {
				intervalReceiver.receiveSetIntervalError(null);
			}
		}
	}

	/**
	 * reads the configuration of mail notification. the argument is sent with the request.
	 * {@link PingMailConfReceiver#receiveReadMailConf(MailConfigValue)} will receive results
	 */
	public void readMailConf(String informerName) {
		GenericResponse res = processRequest(new RequestObject(NotificationCodeConstants.RQ_MAIL_READCONF, informerName));
		String resCode = res.getResponseCode();
		if (NotificationCodeConstants.RS_MAIL_READCONF_SUCCESS.equals(resCode)) {
			// The value is forwarded as is and may be null.
			MailConfigValue val = (MailConfigValue)res.getResponseValue();
			mailConfReceiver.receiveReadMailConf(val);
		} else if (NotificationCodeConstants.RS_MAIL_READCONF_ERROR.equals(resCode)) {
			CPLogger.debug.warning("Failed to read config file.");
			String msg = null;
			if (res.getResponseValue() instanceof Exception) {
				msg = ((Exception)res.getResponseValue()).getLocalizedMessage();
			}
			mailConfReceiver.receiveReadMailConfError(msg);
		} else if (!"com.selvinia.framework.N0000000".equals(resCode)) {
			CPLogger.debug.warning("Could not process request, error code: " + resCode);
			if (res.getResponseValue() instanceof Exception) {
				Exception exc = (Exception)res.getResponseValue();
				CPLogger.debug.warning("Exception is: " + exc.getLocalizedMessage());
				mailConfReceiver.receiveReadMailConfError(exc.getLocalizedMessage());
			} else {
				mailConfReceiver.receiveReadMailConfError(null);
			}
		}
	}

	/**
	 * writes the mail notification config. the argument overwrites the value. {@link PingMailConfReceiver#receiveWriteMailConfSuccess()} or {@link PingMailConfReceiver#receiveWriteMailConfError(String)} will receive results.
	 */
	public void writeMailConf(MailConfigValue value) {
		GenericResponse res = processRequest(new RequestObject(NotificationCodeConstants.RQ_MAIL_WRITECONF, value));
		String resCode = res.getResponseCode();
		if (NotificationCodeConstants.RS_MAIL_WRITECONF_SUCCESS.equals(resCode)) {
			mailConfReceiver.receiveWriteMailConfSuccess();
		} else if (NotificationCodeConstants.RS_MAIL_WRITECONF_ERROR.equals(resCode)) {
			String msg = null;
			if (res.getResponseValue() instanceof Exception) {
				msg = ((Exception)res.getResponseValue()).getLocalizedMessage();
			}
			CPLogger.debug.warning("Failed to write config file.");
			mailConfReceiver.receiveWriteMailConfError(msg);
		} else if (!"com.selvinia.framework.N0000000".equals(resCode)) {
			CPLogger.debug.warning("Could not process request, error code: " + resCode);
			if (res.getResponseValue() instanceof Exception) {
				Exception exc = (Exception)res.getResponseValue();
				CPLogger.debug.warning("Exception is: " + exc.getLocalizedMessage());
				mailConfReceiver.receiveWriteMailConfError(exc.getLocalizedMessage());
			} else {
				mailConfReceiver.receiveWriteMailConfError(null);
			}
		}
	}
}
