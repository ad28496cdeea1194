package com.selvinia.framework.platform;

import java.beans.PropertyChangeListener;

/**
 * This interface represents a license manager.
 *
 */
public interface LicenseManager {
    /**
     * registers a command
     */
    abstract public boolean register(PluginCommand command, String inputLicenseKey);

    /**
     * deletes a command
     */
    abstract public boolean delete(PluginCommand command);

    /**
     * reads command
     */
    abstract public String read(PluginCommand command);

    /**
     * adds property change listener
     */
    abstract public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * visits a plugin command
     */
    abstract public void visit(PluginCommand command);

    /**
     * visits a plugin module
     */
    abstract public void visit(PluginModule module);
    
    /**
     * returns whether the response is null
     */
    boolean isResponseNull();
}
