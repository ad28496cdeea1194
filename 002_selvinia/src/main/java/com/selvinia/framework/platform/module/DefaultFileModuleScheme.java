/*
 * Sets the File menu's localized name and the F mnemonic. It makes the menu visible and enabled,
 * along with its add-tab, remove-tab, open-map, preview and change-password items.
 */
package com.selvinia.framework.platform.module;

import com.selvinia.framework.platform.ToolKit;

import java.awt.event.KeyEvent;

/**
 *
 * The standard {@code File} menu: every item is visible and enabled.
 *
 */
public class DefaultFileModuleScheme extends FileModuleScheme {

  public DefaultFileModuleScheme() {
    FILE_MENU_NAME = ToolKit.getString("FILE");
    FILE_VISIBLE = true;
    FILE_ENABLE = true;
    FILE_MNEMONIC = KeyEvent.VK_F;
    ADD_TAB_VISIBLE = true;
    ADD_TAB_ENABLE = true;
    REMOVE_TAB_VISIBLE = true;
    REMOVE_TAB_ENABLE = true;
    OPEN_MAP_VISIBLE = true;
    OPEN_MAP_ENABLE = true;
    PREVIEW_VISIBLE = true;
    PREVIEW_ENABLE = true;
    CHANGE_PASSWD_VISIBLE = true;
    CHANGE_PASSWD_ENABLE = true;
  }
}
