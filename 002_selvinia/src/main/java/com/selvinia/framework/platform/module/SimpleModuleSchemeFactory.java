package com.selvinia.framework.platform.module;

/**
 *
 * This fixture class provides a simple example of control over the generation of the menu bar.
 * All menus are disabled except for the {@code Option} menu and the {@code Exit} menu.
 *
 */
public class SimpleModuleSchemeFactory extends DefaultModuleSchemeFactory {
  
  /**
   * Generates the module scheme of the {@code File} menu.
   *
   * @return the module scheme to generate the {@code File} menu
   */
  public FileModuleScheme createFileModuleScheme(){
    // Hides and disables the File menu items listed in FileScheme.
    return new FileScheme();
  }
  
  
  /**
   *
   * Generates the module scheme of the {@code Edit} menu.
   *
   * @return the module scheme to generate the {@code Edit} menu
   */
  public EditModuleScheme createEditModuleScheme(){
    return new EditScheme();
  }
  
  
  /**
   * Generates the module scheme of the {@code Tool} menu.
   *
   * @return the module scheme to generate the {@code Tool} menu
   */
  public ToolModuleScheme createToolModuleScheme(){
    return new ToolScheme();
  }
  
  
  /**
   * Generates the module scheme of the {@code Help} menu.
   * 
   * @return the module scheme to generate the {@code Help} menu
   */
  public HelpModuleScheme createHelpModuleScheme(){
    return new HelpScheme();
  }
  
  
  /**
   *
   * Generates the module scheme of the {@code Option} menu.
   *
   * @return the module scheme to generate the {@code Option} menu
   */
  public OptionModuleScheme createOptionModuleScheme(){
    // The Option menu is kept exactly as the default factory builds it.
    return super.createOptionModuleScheme();
  }
	
  /**
   * Each hidden item is also disabled, except PREVIEW, whose enable flag stays as the parent class
   * sets it.
   */
  private class FileScheme extends DefaultFileModuleScheme
  {
    private FileScheme()
    {
      ADD_TAB_VISIBLE = false;
      ADD_TAB_ENABLE = false;
      REMOVE_TAB_VISIBLE = false;
      REMOVE_TAB_ENABLE = false;
      OPEN_MAP_VISIBLE = false;
      OPEN_MAP_ENABLE = false;
      PREVIEW_VISIBLE = false;
      CHANGE_PASSWD_VISIBLE = false;
      CHANGE_PASSWD_ENABLE = false;
    }
  }
  private class EditScheme extends DefaultEditModuleScheme
  {
    private EditScheme() {
      EDIT_ENABLE = false;
      EDIT_VISIBLE = false;
    }
  }
  private class ToolScheme extends DefaultToolModuleScheme
  {
    private ToolScheme()
    {
      TOOL_ENABLE = false;
      TOOL_VISIBLE = false;
    }
  }
  /**
   * HELP_CONTENTS_BUTTON_ENABLE is cleared without a matching visibility flag.
   */
  private class HelpScheme extends DefaultHelpModuleScheme
  {
    private HelpScheme()
    {
      HELP_CONTENTS_ENABLE = false;
      HELP_CONTENTS_VISIBLE = false;
      HELP_CONTENTS_BUTTON_ENABLE = false;
      LICENSE_ENABLE = false;
      LICENSE_VISIBLE = false;
    }
  }

}
