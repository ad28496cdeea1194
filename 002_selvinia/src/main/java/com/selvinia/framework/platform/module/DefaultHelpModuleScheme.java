package com.selvinia.framework.platform.module;

import com.selvinia.framework.platform.ToolKit;

import java.awt.event.KeyEvent;

/**
 *
 * The standard {@code Help} menu: the licence registration.
 * No help contents ship with the platform, so that item stays hidden.
 *
 */
public class DefaultHelpModuleScheme extends HelpModuleScheme {

  public DefaultHelpModuleScheme() {
    HELP_MENU_NAME = ToolKit.getString("HELP");
    HELP_VISIBLE = true;
    HELP_ENABLE = true;
    HELP_MNEMONIC = KeyEvent.VK_H;
    LICENSE_VISIBLE = true;
    LICENSE_ENABLE = true;
  }
}
