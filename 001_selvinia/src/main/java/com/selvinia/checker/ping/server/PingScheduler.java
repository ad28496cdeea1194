/*
 * Wraps one java.util.Timer that runs a single task at once and then repeatedly with fixed delay
 * every interval milliseconds. A cancelled Timer cannot take new tasks, so a new instance is
 * needed after cancel.
 */
package com.selvinia.checker.ping.server;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PingScheduler
{
    private Timer timer;
    private TimerTask task;
    //--------------------------------------
    public PingScheduler()
    {
        timer = new Timer();
    }
    //--------------------------------------
    public void schedule(TimerTask task , long interval)
    {
        this.task = task;
        timer.schedule(task,new Date(),interval);
    }
    //--------------------------------------
    public void cancel()
    {
        task.cancel();
        timer.cancel();
    }
}
