/*
 * Serves configuration requests by request code: reading the target host list, writing a new one,
 * setting the ping interval and reporting the current interval. Any other code gets a framework
 * error code and an UnSupportedRequest. Each branch returns a ResponseObject holding a result code
 * and a value, which is the data on success and the thrown exception on I/O failure. Host lists
 * travel as arrays of address strings and are converted to and from PingTargetHost objects here.
 * PingCheckManager reads and writes them, and PingStatusMonitor supplies the current interval.
 */
package com.selvinia.checker.ping.server.routines;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.checker.ping.PingCodeConstants;
import com.selvinia.checker.ping.server.PingCheckManager;
import com.selvinia.checker.ping.server.PingStatusMonitor;
import com.selvinia.checker.ping.server.PingTargetHost;
import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.exception.UnSupportedRequest;

import java.io.IOException;

public class PingCheckConfigHandler implements GenericRequestRoutine
{

    public GenericResponse processRequest(GenericRequest request)
    {
        String requestCode = request.getRequestCode();
        
        PingCheckManager pingCheckManager = PingCheckManager.getInstance();
        
        PingStatusMonitor monitor = PingStatusMonitor.getInstance();
        
        if (requestCode.equals(PingCodeConstants.RQ_READCONF))
        {
            String[] hostsNameList = null;
            String resultCode = null;
            PingTargetHost[] targetHosts = null;
            
            try
            {
             targetHosts = pingCheckManager.readHostsList();
             
             // A null list is a read error, while an empty list is a success whose value stays
             // null, so callers get a null array in both cases and must check the result code.
             if(targetHosts == null)
             {
                 resultCode = PingCodeConstants.RS_READCONF_ERROR;
                 CPLogger.debug.warning("Null is returned by readHostsList method.");
             }
             else if(targetHosts.length < 1)
             {
                 resultCode = PingCodeConstants.RS_READCONF_SUCCESS;
                 CPLogger.debug.warning("Host does not exsit in file.");
             }
             else
             {
                 // Only the addresses are sent back; each target's count and timeout are left out.
                 hostsNameList = new String[targetHosts.length];
                 for (int i = 0 ; targetHosts.length > i ; i ++)
                 {
                     hostsNameList[i] = targetHosts[i].getHostAddress();
                 }
                 resultCode = PingCodeConstants.RS_READCONF_SUCCESS;
                 CPLogger.debug.info("Success reading file.");
             }
             
             return new ResponseObject(resultCode,hostsNameList);
             
            } catch (IOException e)
            {
                
                resultCode = PingCodeConstants.RS_READCONF_ERROR;
                CPLogger.debug.warning("Failed reading file because of IOException is thrown.");
                return new ResponseObject(resultCode , e);
            }
        }
        else if (requestCode.equals(PingCodeConstants.RQ_WRITECONF))
        {
            String resultCode = null;
            // The request value must be a String array; each entry is trimmed, so " host1 "
            // becomes "host1", and new targets carry the default count and timeout.
            String[] hostsNameList = (String[])request.getRequestValue();
            
            PingTargetHost[] targetHosts = new PingTargetHost[hostsNameList.length];
            for (int i = 0 ; hostsNameList.length > i ; i ++)
            {
                targetHosts[i] = new PingTargetHost(hostsNameList[i].trim());
            }
        
            try
            {
                // A false return and an IOException both give the write error code; only the
                // exception case passes the exception back as the value.
                if (pingCheckManager.writeHostsList(targetHosts))
                {
                    resultCode = PingCodeConstants.RS_WRITECONF_SUCCESS;
                    CPLogger.debug.info("Success reading file.");
                }
                else
                {
                    resultCode = PingCodeConstants.RS_WRITECONF_ERROR;
                    CPLogger.debug.warning("Failed writing file.");
                }
                
                return new ResponseObject(resultCode , null);

            } catch (IOException e)
            {
                resultCode = PingCodeConstants.RS_WRITECONF_ERROR;
                CPLogger.debug.warning("Failed writing file because of IOException is thrown.");
                return new ResponseObject(resultCode , e);
            }
        }
        else if (requestCode.equals(PingCodeConstants.RQ_SETINTERVAL))
        {
            String resultCode = null;
            // The value must be a non-null Integer of at least 1; a String "10" or an Integer 0 is
            // rejected with the set-interval error before the manager is called.
            if ( request.getRequestValue() == null
                    || !(request.getRequestValue() instanceof Integer) )
            {
                resultCode = PingCodeConstants.RS_SETINTERVAL_ERROR;
                CPLogger.debug
                    .warning("The request value is invalid.");
                return new ResponseObject(resultCode , null);
            }
            
            int interval = ((Integer)request.getRequestValue()).intValue();
            
            if (interval < 1) // parameter validation
            {
                resultCode = PingCodeConstants.RS_SETINTERVAL_ERROR;
                CPLogger.debug
                    .warning("request value is invalid as "+interval);
                return new ResponseObject(resultCode , null);
            }
            
            // The value returned by updateInterval only goes into the log; the response carries no
            // value.
            int updateInterval = PingCheckManager.getInstance().updateInterval(interval);
            
            resultCode = PingCodeConstants.RS_SETINTERVAL_SUCCESS;
            
            CPLogger.debug
            .warning("Updating interval is success inteval: " + updateInterval);
            
            return new ResponseObject(resultCode , null);
        }
        else if (requestCode.equals(PingCodeConstants.RQ_GETINTERVAL))
        {
            // Reports the interval the monitor last received through start(int), in seconds; it is
            // 0 if that was never called.
            int interval = monitor.getInterval();
            String resultCode = PingCodeConstants.RS_GETINTERVAL_SUCCESS;
            CPLogger.debug
            .warning("Success getInterval request. Interval is " + interval);
            return new ResponseObject(resultCode , new Integer(interval));
        }
        else
        {
            // Unknown codes get the same fixed framework error code that PingCheckResultHandler
            // uses.
            String resultCode = "com.selvinia.framework.E0000020";
            CPLogger.debug
                .warning("request code: " + requestCode + " is not supported.");
            return new ResponseObject(resultCode , 
                new UnSupportedRequest("This function is not supported."));
        }
    }
}
