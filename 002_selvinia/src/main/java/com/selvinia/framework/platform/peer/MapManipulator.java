package com.selvinia.framework.platform.peer;

import com.selvinia.map.display.api.RomanPanel;

/**
 * This interface treats operations over map windows.
 */
public interface MapManipulator {

    /**
     * Executes the operation on the given RomanPanel.
     *
     * @param view target RomanPanel on which the processing is performed.
     */
    public void execute(RomanPanel view);
}
