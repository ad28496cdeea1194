package com.selvinia.framework.platform.module;

/**
 *
 * The abstract class that has parameters to generate the {@code File} menu and items.
 *
 */
public abstract class FileModuleScheme {

  /**
   * Subclasses assign these public fields in their constructors to configure the File menu.
   */
  public String FILE_MENU_NAME;

  public boolean FILE_VISIBLE;

  public boolean FILE_ENABLE;

  public int FILE_MNEMONIC;

  public boolean ADD_TAB_VISIBLE;

  public boolean ADD_TAB_ENABLE;

  public boolean REMOVE_TAB_VISIBLE;

  public boolean REMOVE_TAB_ENABLE;

  public boolean OPEN_MAP_VISIBLE;

  public boolean OPEN_MAP_ENABLE;

  public boolean PREVIEW_VISIBLE;

  public boolean PREVIEW_ENABLE;

  public boolean CHANGE_PASSWD_VISIBLE;

  public boolean CHANGE_PASSWD_ENABLE;
}
