/*
 * Declares a factory for menu scheme objects, with one creation method for each of the file, edit,
 * view, tool, option, window and help schemes, so a single implementation chooses every scheme
 * class the menus use.
 */
package com.selvinia.framework.platform;

import com.selvinia.framework.platform.module.EditModuleScheme;
import com.selvinia.framework.platform.module.FileModuleScheme;
import com.selvinia.framework.platform.module.HelpModuleScheme;
import com.selvinia.framework.platform.module.OptionModuleScheme;
import com.selvinia.framework.platform.module.ToolModuleScheme;
import com.selvinia.framework.platform.module.ViewModuleScheme;
import com.selvinia.framework.platform.module.WindowModuleScheme;

public interface ModuleSchemeFactory {
    FileModuleScheme createFileModuleScheme();
    EditModuleScheme createEditModuleScheme();
    ViewModuleScheme createViewModuleScheme();
    ToolModuleScheme createToolModuleScheme();
    OptionModuleScheme createOptionModuleScheme();
    WindowModuleScheme createWindowModuleScheme();
    HelpModuleScheme createHelpModuleScheme();
}
