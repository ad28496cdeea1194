/*
 * Holds two shared loggers from the framework factory: one named PINGCHECKER for debug output, one
 * for exceptions.
 */
package com.selvinia.checker.ping;

import com.selvinia.framework.logging.LoggerFactory;

import java.util.logging.Logger;

public class CPLogger {
	
	public static Logger debug = 
		LoggerFactory.getInstance().getLogger("PINGCHECKER");	
	public static Logger exception = 
		LoggerFactory.getInstance().getExceptionLogger();
	
}
