package com.selvinia.framework.platform.peer;

import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.map.display.api.RomanPanel;

/**
 * Listener component for operations to a map.
 */
public interface MapManipulationListener extends MapManipulator, GenericListener {

    /**
     * do some processing based on a response derived from a server application.
     *
     * @param response response sent from a server application.
     */
    public void fireAction(GenericResponse response);

    /**
     * Executes the operation on the given RomanPanel.
     *
     * @param view target RomanPanel on which the processing is performed.
     */
    public void execute(RomanPanel view);
}
