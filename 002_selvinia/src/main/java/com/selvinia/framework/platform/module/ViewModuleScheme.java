package com.selvinia.framework.platform.module;

/**
 *
 * The abstract class that has parameters to generate the {@code View} menu and items.
 *
 */
public abstract class ViewModuleScheme {

  /**
   * Subclasses assign these public fields in their constructors to configure the View menu.
   */
  public String VIEW_MENU_NAME;

  public boolean VIEW_VISIBLE;

  public boolean VIEW_ENABLE;

  public int VIEW_MNEMONIC;

}
