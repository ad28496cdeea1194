package com.selvinia.checker.ping.client;

import com.selvinia.framework.notification.config.MailConfigValue;

/**
 * This is the callback method interface for the operations of mail configuration.
 */
public interface PingMailConfReceiver {
    /**
     * This method is called with the mail config which is read from server.
     *
     * @param value The mail config.
     */
    void receiveReadMailConf(MailConfigValue value);

    /**
     * This method is called with the message of remote exception in
     * the reading of mail config.
     *
     * @param message The message of exception.
     */
    void receiveReadMailConfError(String message);

    /**
     * This method is called when the task of writing mail config is succeeded.
     */
    void receiveWriteMailConfSuccess();

    /**
     * This method is called with the message of remote exception in
     * the writing of mail config.
     *
     * @param message The message of exception.
     */
    void receiveWriteMailConfError(String message);
}
