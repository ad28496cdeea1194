/*
 * Timer task that, on each tick, starts every member task on its own new thread and returns
 * without waiting. Members report back through notifyTermination; when the number of reports
 * reaches the member count, the owner is notified once and the counter resets for the next round.
 * Cancelling the group cancels each member and then the group itself.
 */
package com.selvinia.checker.ping.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

public class TimerTaskGroup extends TimerTask implements TaskController
{
    private ArrayList taskList;
    private TaskController owner;
    private int terminatedCount;
    private int notifiedCount;
    
    //--------------------------------------
    public TimerTaskGroup(TaskController controller)
    {
        owner = controller;
        taskList = new ArrayList();
    }
    //--------------------------------------
    public void addTask(TimerTask task)
    {
        taskList.add(task);
    }
    //--------------------------------------
    public void remove(TimerTask task)
    {
        taskList.remove(task);
    }
    //--------------------------------------
    public int taskSize()
    {
        return taskList.size();
    }    
    //--------------------------------------
    public boolean cancel()
    {
        synchronized (taskList)
        {
            Iterator it = taskList.iterator();
            while(it.hasNext())
            {
                ((TimerTask)it.next()).cancel();
            }
            return super.cancel();
        }
    }    
    //--------------------------------------
    public void run()
    {
        if (taskList.size() < 1) return;
        Iterator it = taskList.iterator();
        while(it.hasNext())
        {
            new Thread((TimerTask)it.next()).start();
        }
        
    }//--------------------------------------
    public synchronized void notifyTermination()
    {
        notifiedCount ++;
        // With 3 members, the third report notifies the owner and resets the count to 0.
        if (notifiedCount == taskList.size())
        {
            owner.notifyTermination();
            notifiedCount = 0;
        }
    }
}
