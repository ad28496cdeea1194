package com.selvinia.framework.platform.module;

import com.selvinia.framework.platform.Command;

/**
 * The super class of the OptionModule. This class defines the options of the OptionModule.
 */

public abstract class OptionModuleScheme {

    /**
     * Name of the option menu. This name will be shown on the menu.
     */
    public String OPTION_MENU_NAME;

    /**
     * Description of the option menu. This description will be shown as tooltip.
     */
    public String OPTION_DESCRIPTION;

    /**
     * The visibility of the option menu. If the value is <code>true</code>,
     * the option menu is visible at start-up.
     */
    public boolean OPTION_VISIBLE;

    /**
     * The enabling of the option menu. If the value is <code>true</code>,
     * the option menu is enabled at start-up.
     */
    public boolean OPTION_ENABLE;

    /**
     * Mnemonic of the option menu. "Mnemonic" is an byte code. And, if you
     * want to use the <code>java.awt.event.KeyEvent</code>
     * class to set this code, specify the value of ALT + <KEY>, that is,
     * <code>KeyEvent.VK_<KEY></code>.
     */
    public int OPTION_MNEMONIC;

    /**
     * The commands that are shown on the option menu. The array-length of
     * this field is the number of the menu-items and the order of the elements
     * is same as the order of the menu-items.
     */
    public Command[] OPTION_COMMANDS;
}
