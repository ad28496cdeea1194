package com.selvinia.framework.platform.module;

import com.selvinia.framework.platform.ToolKit;

import java.awt.event.KeyEvent;

/**
 *
 * The standard {@code Edit} menu: cut, copy and paste on the focused text.
 *
 */
public class DefaultEditModuleScheme extends EditModuleScheme {

  public DefaultEditModuleScheme() {
    EDIT_MENU_NAME = ToolKit.getString("EDIT");
    EDIT_VISIBLE = true;
    EDIT_ENABLE = true;
    EDIT_MNEMONIC = KeyEvent.VK_E;
  }
}
