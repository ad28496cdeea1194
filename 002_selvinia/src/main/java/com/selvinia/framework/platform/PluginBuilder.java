package com.selvinia.framework.platform;

/**
 * This interface represents a plugin builder.
 *
 */
public interface PluginBuilder {
    /**
     * initializes this builder
     */
    abstract public void initialize();

    /**
     * fetches a group of plugin commands
     */
    abstract public PluginCommand[] fetch();
}
