package com.selvinia.framework.platform.module;

/**
 *
 * The abstract class that has parameters to generate the {@code Edit} menu and items.
 *
 */
public abstract class EditModuleScheme {

  /**
   * Subclasses assign these public fields in their constructors to configure the Edit menu.
   */
  public String EDIT_MENU_NAME;

  public boolean EDIT_VISIBLE;

  public boolean EDIT_ENABLE;

  public int EDIT_MNEMONIC;

}
