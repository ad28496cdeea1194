package com.selvinia.checker.ping.client;

/**
 * This is the callback method interface for the operations of run interval.
 */
public interface PingIntervalReceiver {
    /**
      * This method is called with the run interval which is read from server.
      *
      * @param interval The run interval.
      */
    void receiveGetInterval(int interval);

    /**
      * This method is called when the task of writing run interval is succeeded.
      */
    void receiveSetIntervalSuccess();

    /**
      * This method is called with the message of remote exception in
      * the writing of run interval.
      *
      * @param message The message of exception.
      */
    void receiveSetIntervalError(String message);
}
