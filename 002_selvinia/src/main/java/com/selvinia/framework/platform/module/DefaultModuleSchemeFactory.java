/*
 * Supplies one scheme per menu. File, Edit, Tool and Help come from their default classes. View,
 * Option and Window are built inline as anonymous subclasses whose instance initializers set the
 * fields. Each call creates a new scheme object.
 */
package com.selvinia.framework.platform.module;

import com.selvinia.framework.platform.Application;
import com.selvinia.framework.platform.Command;
import com.selvinia.framework.platform.ModuleSchemeFactory;
import com.selvinia.framework.platform.ToolKit;

import java.awt.event.KeyEvent;

/**
 *
 * Generates the standard schemes of the seven menus.
 *
 */
public class DefaultModuleSchemeFactory implements ModuleSchemeFactory {

  public FileModuleScheme createFileModuleScheme(){
    return new DefaultFileModuleScheme();
  }

  public EditModuleScheme createEditModuleScheme(){
    return new DefaultEditModuleScheme();
  }

  public ViewModuleScheme createViewModuleScheme(){
    // The double braces create an anonymous subclass; its initializer block assigns the inherited
    // public fields right after construction.
    return new ViewModuleScheme() {{
      VIEW_MENU_NAME = ToolKit.getString("VIEW");
      VIEW_VISIBLE = true;
      VIEW_ENABLE = true;
      VIEW_MNEMONIC = KeyEvent.VK_V;
    }};
  }

  public ToolModuleScheme createToolModuleScheme(){
    return new DefaultToolModuleScheme();
  }

  /**
   * The Option menu holds the settings kept on the server: session and logging.
   */
  public OptionModuleScheme createOptionModuleScheme(){
    return new OptionModuleScheme() {{
      OPTION_MENU_NAME = ToolKit.getString("OPTION");
      OPTION_DESCRIPTION = ToolKit.getString("OPTION");
      OPTION_VISIBLE = true;
      OPTION_ENABLE = true;
      OPTION_MNEMONIC = KeyEvent.VK_O;
      // Both Option commands are created anew on each call. SessionConfigurationCommand gets the
      // value of Application.Frame at the moment this method runs.
      OPTION_COMMANDS = new Command[] {
        new SessionConfigurationCommand(Application.Frame), new LogConfigurationCommand()};
    }};
  }

  public WindowModuleScheme createWindowModuleScheme(){
    return new WindowModuleScheme() {{
      WINDOW_MENU_NAME = ToolKit.getString("WINDOWS");
      WINDOW_VISIBLE = true;
      WINDOW_ENABLE = true;
      WINDOW_MNEMONIC = KeyEvent.VK_W;
    }};
  }

  public HelpModuleScheme createHelpModuleScheme(){
    return new DefaultHelpModuleScheme();
  }
}
