package com.selvinia.framework.platform.module;

/**
 *
 * The abstract class that has parameters to generate the {@code Help} menu and items.
 *
 */
public abstract class HelpModuleScheme {

  /**
   * Subclasses assign these public fields in their constructors to configure the Help menu.
   */
  public String HELP_MENU_NAME;

  public boolean HELP_VISIBLE;

  public boolean HELP_ENABLE;

  public int HELP_MNEMONIC;

  public boolean HELP_CONTENTS_VISIBLE;

  public boolean HELP_CONTENTS_ENABLE;

  public boolean HELP_CONTENTS_BUTTON_ENABLE;

  public boolean LICENSE_VISIBLE;

  public boolean LICENSE_ENABLE;
}
