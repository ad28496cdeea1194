package com.selvinia.framework.platform;

/**
 * This class represents an activator which has the activation verification
 * information of a module.
 * when the state of activation changed, an activator should fire an event with
 * a property named Activator.ACTIVATED
 *
 */
public interface Activator {
    /**
     * returns whether this module is activated
     */
    abstract public boolean isActivated();

    /**
     * returns whether this module requires no license
     */
    abstract public boolean isNoLicense();

    /**
     * returns this module name
     */
    abstract public String getModuleName();

    /**
     * identifier for Activated property
     */
    public final String ACTIVATED = "activated";
}
