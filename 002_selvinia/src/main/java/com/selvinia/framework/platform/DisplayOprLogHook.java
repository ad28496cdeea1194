package com.selvinia.framework.platform;

import java.util.List;

/**
 * This interface helps communication between
 * a listener and java swing.
 */
public interface DisplayOprLogHook {    
    /**
     * May be called several times before completed ends one report.
     */
    void receivedRecords(List records);
    void completed(boolean hasData);
}
