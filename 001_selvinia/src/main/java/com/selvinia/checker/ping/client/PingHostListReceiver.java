package com.selvinia.checker.ping.client;

/**
 * This is the callback method interface for the operations of host list.
 */
public interface PingHostListReceiver {
    /**
      * This method is called with the host list which is read from server.
      *
      * @param list The host list.
      */
    void receiveReadHostList(String[] list);

    /**
      * This method is called with the message of remote exception in
      * the reading of host list.
      *
      * @param message The message of exception.
      */
    void receiveReadHostListError(String message);

    /**
      * This method is called when the task of writing host list is succeeded.
      */
    void receiveWriteHostListSuccess();

    /**
      * This method is called with the message of remote exception in
      * the writing of host list.
      *
      * @param message The message of exception.
      */
    void receiveWriteHostListError(String message);
}
