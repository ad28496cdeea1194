package com.selvinia.framework.platform;

/**
 * This interface represents a runtime registry.
 *
 */
public interface RuntimeRegistry {
    /**
     * registers a plugin command
     */
    abstract public void register(PluginCommand command);

    /**
     * unregisters a plugin command
     */
    abstract public void unregister(PluginCommand command);

    /**
     * registers a plugin module
     */
    abstract public void register(PluginModule module);

    /**
     * unregisters a plugin module
     */
    abstract public void unregister(PluginModule module);

    /**
     * adds a path to load class
     */
    abstract public void addLoadClassPath(String path);

    /**
     * gets a path to load class
     */
    abstract public String getLoadClassPath();

    /**
     * loads class from the manifest file
     */
    abstract public boolean loadFromManifest();

    /**
     * loads class from the jar entries
     */
    abstract public boolean loadFromJarEntries();

    /**
     * sets a section name
     */
    abstract public void setSectionName(String sectionName);

    /**
     * sets an attribute name which means class name
     */
    abstract public void setAttributeName(String attributeName);
}
