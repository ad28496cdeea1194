package com.selvinia.checker.ping.client;

import com.selvinia.framework.notification.config.MailConfigValue;

/**
 * The <code>PingDispatcher</code> implements ping request dispatcher. This class
 * calls some remote methods and returns the data via the callbacks.
 * 
 */
public interface PingDispatcher {
    /**
      * Sets the callback method receiver.
      *
      * @param receiver The callback method receiver.
      */
    void setHostListReceiver(PingHostListReceiver receiver);

    /**
      * Sets the callback method receiver.
      *
      * @param receiver The callback method receiver.
      */
    void setIntervalReceiver(PingIntervalReceiver receiver);

    /**
      * Sets the callback method recceiver.
      *
      * @param receiver The callback method receiver.
      */
    void setResultsReceiver(PingResultReceiver receiver);

    /**
     * Sets the callback method receiver.
     *
     * @param receiver The callback method receiver.
     */
    void setMailConfReceiver(PingMailConfReceiver receiver);

    /**
      * Starts the remote read task of host list.
      */
    void readHostList();

    /**
      * Starts the remote write task of host list.
      *
      * @param hostList The host list.
      */
    void writeHostList(String[] hostList);

    /**
      * Starts the remote read task of run interval.
      */
    void getInterval();

    /**
      * Starts the remote write task of run interval.
      *
      * @param interval The run interval.
      */
    void setInterval(int interval);

    /**
      * Starts the remote ping task.
      */
    void getPingResults();

    /**
     * Starts the remote read task of mail config.
     *
     * @param informerName The name of the mail informer.
     */
    void readMailConf(String informerName);

    /**
     * Starts the remote write task of mail config.
     *
     * @param value The mail value.
     */
    void writeMailConf(MailConfigValue value);
}
