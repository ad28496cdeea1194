/*
 * Pushes updates to listeners by wrapping ping results or a new interval in a ResponseObject
 * tagged with the matching listener code and passing it to ActionDispatcher.fireAction. Each call
 * builds a fresh response holding the given array or the boxed interval.
 */
package com.selvinia.checker.ping.server.routines;

import com.selvinia.checker.ping.PingCodeConstants;
import com.selvinia.checker.ping.PingResult;
import com.selvinia.checker.ping.server.PingCheckNotifier;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.communication.server.ActionDispatcher;

public class PingCheckListenerHandler implements PingCheckNotifier
{
    public void notifyResult(PingResult[] result)
    {
        ResponseObject responseObject = 
            new ResponseObject(PingCodeConstants.RL_UPDATE_RESULTS , result);
        ActionDispatcher.fireAction(responseObject);
    }
    
    public void notifyInterval(int interval)
    {
        ResponseObject responseObject = 
            new ResponseObject(PingCodeConstants.RL_UPDATE_INTERVAL 
                , new Integer(interval));
        ActionDispatcher.fireAction(responseObject);
    }
}
