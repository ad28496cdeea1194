package com.selvinia.framework.logging;

/**
 * Callback that receives a log line; getListenerName tells listeners apart.
 */
public interface PostLoggingListener {

	/** 
	 * Post logging process. 
	 */
	public void postLoggingProcess(String logLine);
	
	/** 
	 * Name of the listener.
	 */
	public String getListenerName();
}
