package com.selvinia.checker.ping.server.routines;

import com.selvinia.framework.communication.AbstractHandlerList;

import java.util.Properties;

/**
 * Maps each request code to the handler class that serves it. Q0000300 goes to the result handler;
 * the other four codes go to the config handler, which must recognise each of them.
 */
public class HandlerList extends AbstractHandlerList
{
    public HandlerList() 
    {
        handlerMap = new Properties();
        
        handlerMap.setProperty("com.selvinia.checker.ping.Q0000100",
                    "com.selvinia.checker.ping.server.routines.PingCheckConfigHandler");
        handlerMap.setProperty("com.selvinia.checker.ping.Q0000200",
        "com.selvinia.checker.ping.server.routines.PingCheckConfigHandler");
        handlerMap.setProperty("com.selvinia.checker.ping.Q0000300",
        "com.selvinia.checker.ping.server.routines.PingCheckResultHandler");
        handlerMap.setProperty("com.selvinia.checker.ping.Q0000400",
        "com.selvinia.checker.ping.server.routines.PingCheckConfigHandler");
        handlerMap.setProperty("com.selvinia.checker.ping.Q0000500",
        "com.selvinia.checker.ping.server.routines.PingCheckConfigHandler");
        
        
        
    }
    
}
