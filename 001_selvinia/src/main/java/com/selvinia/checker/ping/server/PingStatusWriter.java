/*
 * Writes a snapshot of the shared ping results to a text file, one line per host giving host name,
 * max, min, average and current round-trip values joined by a separator, a single space by
 * default. Until a file name is set, and whenever there are no results, nothing is written and
 * false is returned. Each save replaces the whole file content.
 */
package com.selvinia.checker.ping.server;

import com.selvinia.checker.ping.CPLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;

public class PingStatusWriter
{
    private static PingStatusWriter pingStatusWriter;
    private final String SEPARATOR_DEF = " ";
    private String resultFileName;
    
    private PingStatusWriter()
    {
    }
    //--------------------------------------
    public static PingStatusWriter getInstance()
    {
        if (pingStatusWriter == null)
        {
          pingStatusWriter = new PingStatusWriter();
        }
        return pingStatusWriter;
    }
    //--------------------------------------
    public synchronized boolean saveResults(String separator)
    {
        if (resultFileName == null) return false;
        
        ExtendedPingResult[] results = PingResultList.getInstance().values();
        
        if (results == null || results.length < 1) return false;
        
        // Lines are built before any file work, e.g. "hostA 120 80 95 90" with the default
        // separator.
        String[] lineData = new String[results.length];
        StringBuffer sb = null;
        
        for (int i = 0 ; results.length > i ; i ++)
        {
            sb = new StringBuffer();
            sb.append(results[i].getHostname());
            sb.append(separator);
            sb.append(results[i].getMaxRTT());
            sb.append(separator);
            sb.append(results[i].getMinRTT());
            sb.append(separator);
            sb.append(results[i].getAverageRTT());
            sb.append(separator);
            sb.append(results[i].getCurrentRTT());
            lineData[i] = sb.toString();
        }
        
        BufferedWriter bw = null;
        File file;
        boolean result = true;
        
        try
        {
            // Missing parent directories and the file are created first, and failure of either
            // returns false. FileWriter opens without append, so earlier lines are discarded.
            file = new File(resultFileName);
            if (!file.exists())
            {
                File parentDir = file.getParentFile();
                if (parentDir != null && !parentDir.exists())
                {
                    if (!parentDir.mkdirs())
                    {
                        return false; // directory creation failed
                    }
                }
                if (!file.createNewFile())
                {
                    return false;
                }
            }
            
            bw = new BufferedWriter(new FileWriter(file));
            
            for (int i = 0 ; lineData.length > i ; i ++)
            {
                bw.write(lineData[i]);
                bw.newLine();
            }
            bw.flush();
            
            CPLogger.debug.info("Success save result.");
            
        } catch (IOException ioe)
        {
            // An I/O failure is logged and makes the result false; a failure while closing in the
            // finally block is only logged.
            CPLogger.exception.log(Level.WARNING,"IOException is thrown.",ioe);
            result = false;
        }
        finally
        {
            try
            {
                if (bw != null) bw.close();
            } catch (IOException ioe1)
            {
                CPLogger.exception.log(Level.WARNING,"IOException is thrown.",ioe1);
            }
        }
        return result;
    }
    //--------------------------------------
    public boolean saveResults()
    {
        return saveResults(SEPARATOR_DEF);
    }
    //--------------------------------------
    public void setResultFileName(String fileName)
    {
        this.resultFileName = fileName;
    }
}
