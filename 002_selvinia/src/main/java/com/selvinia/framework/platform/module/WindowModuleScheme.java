package com.selvinia.framework.platform.module;

/**
 *
 * The abstract class that has parameters to generate the {@code Window} menu and items.
 *
 */
public abstract class WindowModuleScheme {

  /**
   * Subclasses assign these public fields in their constructors to configure the Window menu.
   */
  public String WINDOW_MENU_NAME;

  public boolean WINDOW_VISIBLE;

  public boolean WINDOW_ENABLE;

  public int WINDOW_MNEMONIC;

}
