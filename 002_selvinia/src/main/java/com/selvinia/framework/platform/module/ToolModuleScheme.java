package com.selvinia.framework.platform.module;

/**
 *
 * The abstract class that has parameters to generate the {@code Tool} menu and items.
 *
 */
public abstract class ToolModuleScheme {

  /**
   * Subclasses assign these public fields in their constructors to configure the Tool menu.
   */
  public String TOOL_MENU_NAME;

  public String TOOL_DESCRIPTION;

  public boolean TOOL_VISIBLE;

  public boolean TOOL_ENABLE;

  public int TOOL_MNEMONIC;

}
