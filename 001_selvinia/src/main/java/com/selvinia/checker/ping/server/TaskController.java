/*
 * Callback through which finished tasks or a task group notify their controller.
 */
package com.selvinia.checker.ping.server;

public interface TaskController
{

    public void notifyTermination();

}
