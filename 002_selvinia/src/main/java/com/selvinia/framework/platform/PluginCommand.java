package com.selvinia.framework.platform;

/**
 * This class represents a command whose use depends on a licence:
 * its activator tells whether it is activated, and a license manager shows or hides it.
 */
public abstract class PluginCommand extends Command {
    /**
     * returns the activator of this command
     */
    abstract public Activator getActivator();

    public PluginCommand(final String name) {
        super(name);
    }

    /**
     * lets the license manager visit this command
     */
    public void accept(final LicenseManager lm) {
        lm.visit(this);
    }
}
