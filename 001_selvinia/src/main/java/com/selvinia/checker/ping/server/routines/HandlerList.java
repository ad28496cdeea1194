/*
 * Fills the inherited request-code table with the fully qualified class name of the handler for
 * each supported code. The read, write, get-interval and set-interval codes go to the
 * configuration handler, and the get-results code goes to the result handler.
 */
package com.selvinia.checker.ping.server.routines;

import com.selvinia.checker.ping.PingCodeConstants;
import com.selvinia.framework.communication.AbstractHandlerList;

import java.util.Properties;

public class HandlerList extends AbstractHandlerList
{
    public HandlerList() 
    {
        handlerMap = new Properties();
        
        handlerMap.setProperty(PingCodeConstants.RQ_READCONF,
                    "com.selvinia.checker.ping.server.routines.PingCheckConfigHandler");
        handlerMap.setProperty(PingCodeConstants.RQ_WRITECONF,
        "com.selvinia.checker.ping.server.routines.PingCheckConfigHandler");
        handlerMap.setProperty(PingCodeConstants.RQ_GETRESULTS,
        "com.selvinia.checker.ping.server.routines.PingCheckResultHandler");
        handlerMap.setProperty(PingCodeConstants.RQ_GETINTERVAL,
        "com.selvinia.checker.ping.server.routines.PingCheckConfigHandler");
        handlerMap.setProperty(PingCodeConstants.RQ_SETINTERVAL,
        "com.selvinia.checker.ping.server.routines.PingCheckConfigHandler");
        
        
        
    }
    
}
