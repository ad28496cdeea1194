/*
 * Answers the get-results request with a snapshot array of the shared PingResultList. Any other
 * request code gets the framework error code and an UnSupportedRequest.
 */
package com.selvinia.checker.ping.server.routines;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.checker.ping.PingCodeConstants;
import com.selvinia.checker.ping.server.ExtendedPingResult;
import com.selvinia.checker.ping.server.PingResultList;
import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.exception.UnSupportedRequest;

public class PingCheckResultHandler implements GenericRequestRoutine
{
    
    public PingCheckResultHandler()
    {
    }

    public GenericResponse processRequest(GenericRequest request)
    {
        
        String requestCode = request.getRequestCode();
        
        PingResultList pingResultList =
            PingResultList.getInstance();
        
        // RQ_GETRESULTS is the only code HandlerList routes to this class.
        if (requestCode.equals(PingCodeConstants.RQ_GETRESULTS))
        {
            String resultCode = null;
            ExtendedPingResult[] pingResults = null;
            
            // values() builds a new array from the map, so before any results exist the response
            // is a success carrying an empty array.
            pingResults = pingResultList.values();
            
            if(pingResults == null)
            {
                resultCode = PingCodeConstants.RS_GETRESULTS_ERROR;
                CPLogger.debug.warning("Failed getting the result for ping status.");
            }
            else
            {
                resultCode = PingCodeConstants.RS_GETRESULTS_SUCCESS;
                CPLogger.debug.info("Success getting the result for ping status.");
            }
            
            // The array is new, but its elements are the stored result objects themselves, not
            // copies.
            return new ResponseObject(resultCode , pingResults);
        }
        else
        {
            String resultCode = "com.selvinia.framework.E0000020";
            CPLogger.debug
                .warning("request code: " + requestCode + " is not supported.");
            return new ResponseObject(resultCode , 
                new UnSupportedRequest("This function is not supported."));
        }
    }
}
