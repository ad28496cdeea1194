/*
 * Request and response code strings for the mail config read and write operations;
 * MailConfigHandler matches request codes against the RQ_ values and answers with the RS_ values.
 */
package com.selvinia.framework.notification.config;


public interface NotificationCodeConstants {

  String RQ_MAIL_READCONF = "com.selvinia.framework.notification.Q0000100";

  String RS_MAIL_READCONF_SUCCESS = "com.selvinia.framework.notification.S0000100";

  String RS_MAIL_READCONF_ERROR = "com.selvinia.framework.notification.E0000100";




  String RQ_MAIL_WRITECONF = "com.selvinia.framework.notification.Q0000200";

  String RS_MAIL_WRITECONF_SUCCESS = "com.selvinia.framework.notification.S0000100";

  String RS_MAIL_WRITECONF_ERROR = "com.selvinia.framework.notification.E0000100";
}
