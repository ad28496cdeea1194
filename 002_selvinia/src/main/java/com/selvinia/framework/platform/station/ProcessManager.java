/*
 * Runs a background loop that stamps the server's update time, can write the server properties to
 * data/ServerStatus.properties, and shuts the target down once the control file exists. The
 * constructor deletes any leftover control file and marks the manager ready. start runs
 * doPostProcess once, then launches the Process thread, which calls doProcess until isExecuting
 * turns false. countUp and countDown keep a notice counter; while it is above zero and status file
 * writing is on, each cycle also fires the server properties as an action.
 */
package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.communication.server.ActionDispatcher;
import com.selvinia.framework.communication.server.RoutineFinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

/**
 * Monitors a running server process.
 * It has a process loop that updates the status file and shuts the
 * target down once the control file appears.
 * 
 */
public class ProcessManager
{

    public ProcessManager(ProcessControllable pc)
    {
    	// Status file writing is on by default.
    	this(pc,true);
    }
    
    public ProcessManager(ProcessControllable pc, boolean fileUpdate)
    {
        cTarget = pc;
        isExecuting = false;
        // Default interval of 30 seconds; doProcess sleeps interval * 1000 ms, so 30 gives 30000
        // ms between cycles.
        interval = 30;
        noticeCounter = 0;
        if(pc.getControlFileName() == null)
        {
        	pc.failedFileRead("No file name was returnd from getControlFileName, so the default file name, data/StopDirective.ctl, is used.");
        	cFile = new File("data/StopDirective.ctl");
        }
        else
        {
        	cFile = new File(cTarget.getControlFileName());
        }
        try
        {
            // Deleting a control file left from an earlier run keeps the first cycle from shutting
            // the target down at once.
            if (cFile.exists())
            {
                cFile.delete();
            }
            
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            isReady = true;
            enableUpdateStatusFile = fileUpdate;
        }
        catch (SecurityException e)
        {
        	String message = "SecurityException was thrown: " + e.getLocalizedMessage();
        	cTarget.failedFileRead(message+". so PorcessManager goes down.");
            // With isReady false, start does nothing and the loop never runs.
            isReady = false;
            enableUpdateStatusFile = false;
        }
    }


    public void setInterval(int intiInterval)
    {
        // doProcess reads interval on every cycle, so a new value applies from the next sleep.
        interval = intiInterval;
    }

    public int getInterval()
    {
        return interval;
    }

    public void start()
    {
        if (isReady)
        {
            // Runs before isExecuting is set and before the loop thread exists.
            doPostProcess();
            isExecuting = true;
            new Process().start();
        }
    }


    protected void doPostProcess()
    {
        if(enableUpdateStatusFile)
        {
            File file = new File("data/ServerStatus.properties");
            File parentFile = file.getParentFile();//create parent dir
            if (parentFile != null && !parentFile.exists())
            {
                if (!parentFile.mkdirs())
                {
        	        cTarget.failedFileRead("Failed to create the parent dir of Status File " + parentFile);
                    // If the directory cannot be created, status file writing stays off for the
                    // rest of the run.
                    enableUpdateStatusFile = false;
                }        
            }
            RoutineFinder finder= RoutineFinder.getInstance();
            try{
                // Any exception here, including a failed cast, leaves routine null and startup
                // continues.
                routine= (SessionConfigurationHandler)finder.getRoutine("com.selvinia.framework.platform.station.SessionConfigurationHandler");
                routine.accept(this);
            }catch(Exception e){
         
            routine=null;
        }
    }
    }

    protected void doProcess()
    {
        Calendar cal = Calendar.getInstance();
        String time = formatter.format(cal.getTime());
        // The update time is set on every cycle, even when file writing is off, in yyyy-MM-dd
        // HH:mm:ss form.
        ServerBase.setServerProperty("UPDATE_TIME", time);
        if (enableUpdateStatusFile)
        {
            updateStatusFile("data/ServerStatus.properties");
            // Notices are fired only while countUp calls outnumber countDown calls.
            if(noticeCounter>0)
            {
                Properties prop = ServerBase.dumpServerProperties();
                ActionDispatcher.fireAction(new ResponseObject("platform.L0000630",prop));
            }
        }
        try
        {
            if (cFile.exists())
            {
	     		// Shutdown is requested once. Clearing isExecuting ends the loop only after this
	     		// cycle's sleep.
	     		cTarget.shutdown();
                isExecuting = false;
            }
        }
        catch (SecurityException e)
        {
        	String message = "SecurityException was thrown: " + e.getLocalizedMessage();
        	cTarget.failedFileRead(message+". so PorcessManager goes down.");
        }
        try
        {
            // The sleep also runs after shutdown, so the thread exits up to interval seconds
            // later. An interrupt only cuts the sleep short.
            Thread.sleep(interval * 1000);
        }
        catch (InterruptedException e1)
        {
        }
    }

    /**
     * @param filePath the path of the status file to write
     */
    protected void updateStatusFile(String filePath)
    {
        FileOutputStream fos = null;
        try
        {
	        Properties prop = ServerBase.dumpServerProperties();
	        fos = new FileOutputStream(filePath);
	        // The whole property set is written, and the file is replaced on each cycle. The
	        // header comment names the target's class.
	        prop.store(fos, cTarget.getClass().getName() + "'s statuses");
        }
        catch (IOException e)
        {
	        cTarget.failedFileRead("Unable to store the status file: "+e.getMessage());
        }
        finally
        {
	        try
            {
                if(fos != null)fos.close();
            }
            catch (IOException e1)
            {
            }
        }
    }

    

    /**
     * Set from the constructor argument; doPostProcess can turn it off.
     */
    protected boolean enableUpdateStatusFile;
    /** target interface  */
    protected ProcessControllable cTarget;
	/** file instance for detecting control file. */
    protected File cFile;
    /** the flag of current status */
    protected boolean isExecuting;
    /** the flag of ready status */
    protected boolean isReady;
    /** the interval time for checking contorl file, in seconds */
    protected int interval;
    
    private SessionConfigurationHandler routine;
    /** date format instance */
    private SimpleDateFormat formatter;
    
    /**
     * Declared volatile so the loop thread sees changes made through countUp and countDown on
     * other threads.
     */
    private volatile int noticeCounter;
    
    private class Process extends Thread
    {
        private Process()
        {
            super("Process Manager");
        }

        public void run()
        {
            while (isExecuting)
            {
                doProcess();
            }
        }
    }

    synchronized void countUp()
	{
		noticeCounter++;
	}

	synchronized void countDown()
	{
		// Clamped at zero: one countUp followed by two countDown calls leaves 0, and the next
		// countUp makes it 1.
		noticeCounter--;
		if(noticeCounter <0)
		{
		    noticeCounter =0;
		}
		
	}

}
