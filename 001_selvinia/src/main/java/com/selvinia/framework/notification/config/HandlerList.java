/*
 * Maps the two mail config request codes, the same strings as RQ_MAIL_READCONF and
 * RQ_MAIL_WRITECONF, to the MailConfigHandler class name in a Properties map assigned after
 * super() returns.
 */
package com.selvinia.framework.notification.config;

import com.selvinia.framework.communication.AbstractHandlerList;

import java.util.Properties;

public class HandlerList extends AbstractHandlerList {

	public HandlerList() {
		super();
	
		handlerMap = new Properties();
		
		handlerMap.setProperty("com.selvinia.framework.notification.Q0000100", "com.selvinia.framework.notification.config.MailConfigHandler");
		handlerMap.setProperty("com.selvinia.framework.notification.Q0000200", "com.selvinia.framework.notification.config.MailConfigHandler");
	}
}
