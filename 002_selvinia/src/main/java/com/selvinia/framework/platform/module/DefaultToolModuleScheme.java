package com.selvinia.framework.platform.module;

import com.selvinia.framework.platform.ToolKit;

import java.awt.event.KeyEvent;

/**
 *
 * The standard {@code Tool} menu: map files and the operation log.
 *
 */
public class DefaultToolModuleScheme extends ToolModuleScheme {

  public DefaultToolModuleScheme() {
    TOOL_MENU_NAME = ToolKit.getString("TOOL");
    TOOL_DESCRIPTION = ToolKit.getString("TOOL");
    TOOL_VISIBLE = true;
    TOOL_ENABLE = true;
    TOOL_MNEMONIC = KeyEvent.VK_T;
  }
}
