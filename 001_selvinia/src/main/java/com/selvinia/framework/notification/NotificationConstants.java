package com.selvinia.framework.notification;

/**
 * Keys of the notice config file, which MailInformer reads and writes as java.util.Properties
 * key=value lines.
 */
public interface NotificationConstants {

    // mail notice parameter tags

    String MAIL_NOTICE_MODE_TAG				= "MAIL";
    /**
     * Holds a comma-separated address list.
     */
    String MAIL_RECIPIENT_ADDRESS_TAG		= "RECIPIENT_ADDRESS";
    String MAIL_SMTP_SERVER_TAG				= "SMTP_SERVER";
    String MAIL_SENDER_ADDRESS_TAG			= "SENDER_ADDRESS";

    // alert log parameter tag

    String ALERT_LOG_TAG					= "ALERT_LOG";

    // snmp trap notice parameter tags

    String SNMP_TRAP_TAG					= "SNMP_TRAP";

    // mail subject parameter tag
    String MAIL_SUBJECT_TAG					= "SUBJECT";

    // name which point to notice configuration file

    String NOTICE_CONF_DEF					= "config/server/Notice.conf";

}
