/*
 * Holds two shared loggers, created once when the class loads: one for notification debug output,
 * one for exceptions.
 */
package com.selvinia.framework.notification;

import com.selvinia.framework.logging.LoggerFactory;

import java.util.logging.Logger;

public class FNLogger {
    public static Logger debug = null;
    public static Logger exception = null;
    static {
    	debug = LoggerFactory.getInstance().getLogger("NOTIFICATION");
    	exception = LoggerFactory.getInstance().getExceptionLogger();
    }
}
