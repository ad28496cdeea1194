/*
 * A single shared controller splits the target hosts into groups of up to three, wraps each group
 * in a PingCheckerTask inside one TimerTaskGroup, and schedules that group to run every interval
 * seconds. Hosts and informers are read only when start builds the tasks, so changes made later
 * take effect from the next start. When the group reports that a round has finished,
 * notifyTermination, while running, has the manager notify the results and then saves them to
 * file.
 */
package com.selvinia.checker.ping.server;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.framework.notification.Informer;

import java.util.ArrayList;

public class PingStatusMonitor implements TaskController
{
    private PingScheduler pingScheduler;
    private PingTargetHost[] hosts;
    private ArrayList informerList = new ArrayList();
    private static PingStatusMonitor instance = null;
    private boolean run = false;
    private int interval;
    private String noticeConf;
    private String notificationConf;
    private PingMailInformer mailInformer;
    //--------------------------------------
    private PingStatusMonitor()
    {
        pingScheduler = null;
    }
    //--------------------------------------
    public void setHostsList(PingTargetHost[] hosts)
    {
        this.hosts = hosts;
    }
    //--------------------------------------
    public static PingStatusMonitor getInstance()
    {
        if (instance == null)
        {
            instance = new PingStatusMonitor();
        }
        return instance;
    }
    //--------------------------------------
    public boolean start(int interval)
    {
        this.interval = interval;
        return start();
    }
    //--------------------------------------
    public boolean start()
    {
        // A restart stops the current schedule first; if the host check then fails, the monitor is
        // left stopped and start returns false.
        if (run)
        {
            stop();
        }
        
        if (hosts == null || hosts.length <1)
        {
            CPLogger.debug.info("Since there is no target host, PingChecker does not run.");
            return false;
        }
        
        run = true;
        
        this.schedulePingTask();
        return true;
    }
    //--------------------------------------
    public void stop()
    {
        CPLogger.debug.info("Stop status monitor.");
        run = false;
        // The scheduler is dropped because its cancelled Timer cannot be reused; schedulePingTask
        // creates a fresh one.
        if (pingScheduler != null)
        {
            pingScheduler.cancel();
            pingScheduler = null;
        }
    }
    //--------------------------------------
    public void addInformer(Informer informer)
    {
        informerList.add(informer);
    }
    public int getInterval()
    {
        return interval;
    }
    private void schedulePingTask()
    {
        final int NO_OF_HOSTS_AN_EXE_TASK = 3;
        
        if (pingScheduler == null)
            pingScheduler = new PingScheduler();
        // each task pings up to NO_OF_HOSTS_AN_EXE_TASK hosts
        TimerTaskGroup timerTaskGroup = new TimerTaskGroup(this);
        // The task count rounds up: 7 hosts give ceil(7/3) = 3 tasks holding 3, 3 and 7 - 2*3 = 1
        // hosts.
        int noOfTasks = (int)Math.ceil( (double)hosts.length / (double)NO_OF_HOSTS_AN_EXE_TASK);
        
        for (int i = 0 ; noOfTasks > i ; i ++ )
        {
            int size = NO_OF_HOSTS_AN_EXE_TASK;
            if ( (i*NO_OF_HOSTS_AN_EXE_TASK) + NO_OF_HOSTS_AN_EXE_TASK > hosts.length)
            {
                size = hosts.length -(i*NO_OF_HOSTS_AN_EXE_TASK);
            }
            PingTargetHost[] tempHosts = new PingTargetHost[size];
            System.arraycopy(hosts, (i*NO_OF_HOSTS_AN_EXE_TASK), tempHosts, 0, size);
            PingCheckerTask pingCheckerTask = new PingCheckerTask(timerTaskGroup,tempHosts);
            // Each task gets its own array copy of the informers registered so far.
            pingCheckerTask.setInformer((Informer[])informerList.toArray(new Informer[informerList.size()]));
            timerTaskGroup.addTask(pingCheckerTask);
        }
        // The interval is kept in seconds and converted to milliseconds for the timer.
        pingScheduler.schedule(timerTaskGroup,interval * 1000);
    }
    
    public void notifyTermination()
    {
        // Rounds that complete after stop are ignored, so they neither publish nor save results.
        if (run)
        {
            PingCheckManager.getInstance().notifyResult();
            
            PingStatusWriter.getInstance().saveResults();
        }
    }
}
