/*
 * Activator that always reports activated and no license needed, and returns null as its module
 * name.
 */
package com.selvinia.framework.platform.module;

import com.selvinia.framework.platform.Activator;

public class DefaultActivator implements Activator {
    public boolean isActivated() {
        return true;
    }
    public boolean isNoLicense() {
        return true;
    }
    public String getModuleName() {
        return null;
    }
}
