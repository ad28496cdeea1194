/*
 * Builds the main window's menus in a fixed order from the schemes the factory makes: File, Edit,
 * View, Tool, Option, Window and Help. Each scheme supplies its menu's name, visibility, enabling
 * and mnemonic. Commands join through the visitor pair Command.accept and visit, which adds an
 * item to the field menu, so menu must point at the right menu before each accept. A module swaps
 * menu for its own submenu while its commands visit, then restores it. Commands that need a login
 * are collected as they visit, and setLoggedIn switches all of them when the login state changes.
 */
package com.selvinia.framework.platform;

import com.selvinia.framework.platform.module.AccountManagementModule;
import com.selvinia.framework.platform.module.EditModuleScheme;
import com.selvinia.framework.platform.module.FileModuleScheme;
import com.selvinia.framework.platform.module.HelpModuleScheme;
import com.selvinia.framework.platform.module.LicenseCommand;
import com.selvinia.framework.platform.module.MapDownloadCommand;
import com.selvinia.framework.platform.module.MapUploadCommand;
import com.selvinia.framework.platform.module.OptionModuleScheme;
import com.selvinia.framework.platform.module.RemoteLicenseManager;
import com.selvinia.framework.platform.module.RemoteOpenMapCommand;
import com.selvinia.framework.platform.module.ToolModuleScheme;
import com.selvinia.framework.platform.module.ViewModuleScheme;
import com.selvinia.framework.platform.module.WindowModuleScheme;
import com.selvinia.framework.platform.peer.AbstractElementAction;
import com.selvinia.framework.platform.peer.AbstractMapPaneAction;
import com.selvinia.framework.platform.peer.ElementAction;
import com.selvinia.framework.platform.peer.ElementMenu;
import com.selvinia.framework.platform.peer.InternalMapWindow;
import com.selvinia.framework.platform.peer.MapPaneAction;
import com.selvinia.framework.platform.peer.MapPaneMenu;
import com.selvinia.framework.platform.peer.RemoteFileChooser;
import com.selvinia.map.display.api.RomanPanel;
import com.selvinia.map.display.elements.Element;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The menu bar of the main window, built from the seven module schemes.
 * Commands and modules visit it to become menu items and submenus; a command with an action
 * command key becomes a KMenuItem, which follows the account's permitted operations.
 */
public class MenuBar extends JMenuBar {
    /**
     * the menu that visiting commands are added to
     */
    private JMenu menu;

    /**
     * the commands that need a login
     */
    private final List<Command> loginCommands = new ArrayList<Command>();

    /**
     * Needs application.getLoginManager to be set already. tabbed is true only for a login manager
     * that is also a ViewColleague, and only then can the add-tab and remove-tab items be visible.
     */
    MenuBar(final ModuleSchemeFactory factory, final Application application) {
        final LoginManager lm = application.getLoginManager();
        boolean tabbed = lm instanceof ViewColleague;

        FileModuleScheme file = factory.createFileModuleScheme();
        menu = addMenu(file.FILE_MENU_NAME, file.FILE_VISIBLE, file.FILE_ENABLE, file.FILE_MNEMONIC);
        // Login and logout ignore the file scheme's flags here; their later enabling comes from
        // LoginManager's notify methods and setLoggedIn.
        add(lm.loginCommand, true, true);
        add(lm.logoutCommand, true, true);
        // rename wraps the same command under another text, so adding a tab runs the login dialog
        // again. The copy keeps the login need but not the action command key, so it gets a plain
        // JMenuItem.
        add(rename(lm.loginCommand, "ADD_TAB"), tabbed && file.ADD_TAB_VISIBLE, file.ADD_TAB_ENABLE);
        add(rename(lm.logoutCommand, "REMOVE_TAB"), tabbed && file.REMOVE_TAB_VISIBLE, file.REMOVE_TAB_ENABLE);
        // The subclass receives the path picked in the server's file chooser and opens it as a map
        // in the current desktop.
        add(new ServerFileCommand("OPEN_MAP", "DOWNLOAD_MAP") {
            void entryPoint(String path, ActionEvent ae) {
                openMap(path, ae);
            }
        }, file.OPEN_MAP_VISIBLE, file.OPEN_MAP_ENABLE);
        menu.addSeparator();
        PrintController printController = new PrintController(viewMediator());
        ViewMediator.DefaultCommand.Print print = new ViewMediator.DefaultCommand.Print();
        ViewMediator.DefaultCommand.PrintPreview preview = new ViewMediator.DefaultCommand.PrintPreview();
        printController.set(print);
        printController.set(preview);
        menu.addMenuListener(printController.new PrintMenuArranger());
        add(print, true, true);
        add(preview, file.PREVIEW_VISIBLE, file.PREVIEW_ENABLE);
        menu.addSeparator();
        add(lm.changePasswordCommand, file.CHANGE_PASSWD_VISIBLE, file.CHANGE_PASSWD_ENABLE);
        menu.addSeparator();
        // Exit is a plain item, not a Command, so it ignores login state and permissions.
        menu.add(ToolKit.getString("EXIT")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                application.exit();
            }
        });

        EditModuleScheme edit = factory.createEditModuleScheme();
        menu = addMenu(edit.EDIT_MENU_NAME, edit.EDIT_VISIBLE, edit.EDIT_ENABLE, edit.EDIT_MNEMONIC);
        // The edit actions are added directly, skipping follow, so they are neither login-gated
        // nor permission-checked.
        Action[] actions = EditKit.createEditActions();
        for (int i = 0; i < actions.length; i++) menu.add(actions[i]);

        ViewModuleScheme view = factory.createViewModuleScheme();
        menu = addMenu(view.VIEW_MENU_NAME, view.VIEW_VISIBLE, view.VIEW_ENABLE, view.VIEW_MNEMONIC);
        final JCheckBoxMenuItem statusBar = new JCheckBoxMenuItem(ToolKit.getString("STATUS_BAR_SWITCH"), true);
        // Each click sets the status bar's visibility from the check state, which starts selected.
        statusBar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewMediator().getStatusBar().setVisible(statusBar.isSelected());
            }
        });
        menu.add(statusBar);

        ToolModuleScheme tool = factory.createToolModuleScheme();
        menu = addMenu(tool.TOOL_MENU_NAME, tool.TOOL_VISIBLE, tool.TOOL_ENABLE, tool.TOOL_MNEMONIC);
        menu.setToolTipText(tool.TOOL_DESCRIPTION);
        add(new ServerFileCommand("MAP_DOWNLOAD", "DOWNLOAD_MAP") {
            void entryPoint(String path, ActionEvent ae) {
                new MapDownloadCommand(path, application).entryPoint(ae);
            }
        }, true, true);
        add(new ServerFileCommand("MAP_UPLOAD", "UPLOAD_MAPFILE") {
            void entryPoint(String path, ActionEvent ae) {
                new MapUploadCommand(path, application).entryPoint(ae);
            }
        }, true, true);
        add(new Command(ToolKit.getString("OPERATION_LOG")) {
            {
                setLoginNeeds(true);
                putValue(ACTION_COMMAND_KEY, "SEARCH_OPERATION");
            }
            public void entryPoint(ActionEvent ae) {
                new OperationLogWindow().setVisible(true);
            }
        }, true, true);

        // plugins stays empty unless the login manager is a RemoteLoginManager. In that case the
        // account-management module visits while menu is still the Tool menu, so its submenu lands
        // there, and the same array goes to the license command.
        PluginCommand[] plugins = new PluginCommand[0];
        if (lm instanceof RemoteLoginManager) {
            plugins = new PluginCommand[] {new AccountManagementModule((RemoteLoginManager)lm)};
            plugins[0].accept(this);
        }

        OptionModuleScheme option = factory.createOptionModuleScheme();
        menu = addMenu(option.OPTION_MENU_NAME, option.OPTION_VISIBLE, option.OPTION_ENABLE, option.OPTION_MNEMONIC);
        menu.setToolTipText(option.OPTION_DESCRIPTION);
        // Each option command visits while menu is the Option menu, so it lands there.
        for (int i = 0; i < option.OPTION_COMMANDS.length; i++) option.OPTION_COMMANDS[i].accept(this);

        WindowModuleScheme window = factory.createWindowModuleScheme();
        menu = addMenu(window.WINDOW_MENU_NAME, window.WINDOW_VISIBLE, window.WINDOW_ENABLE, window.WINDOW_MNEMONIC);
        menu.add(ToolKit.getString("CASCADE")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The array is walked from its end. With three windows, index 2 goes to (0,0),
                // index 1 to (24,24) and index 0 to (48,48). Each is brought to the front in turn,
                // so index 0 ends on top.
                InternalWindow[] windows = viewMediator().getCurrentDeskTopPane().getAllInternalWindows();
                for (int i = 0; i < windows.length; i++) {
                    windows[windows.length - 1 - i].setLocation(i * 24, i * 24);
                    windows[windows.length - 1 - i].toFront();
                }
            }
        });
        menu.add(ToolKit.getString("ALL_CLOSE")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                InternalWindow[] windows = viewMediator().getCurrentDeskTopPane().getAllInternalWindows();
                // Only InternalWindow frames on the current tab's desktop are disposed; other
                // frames and other tabs stay open.
                for (int i = 0; i < windows.length; i++) windows[i].dispose();
            }
        });

        HelpModuleScheme help = factory.createHelpModuleScheme();
        menu = addMenu(help.HELP_MENU_NAME, help.HELP_VISIBLE, help.HELP_ENABLE, help.HELP_MNEMONIC);
        add(new LicenseCommand(new RemoteLicenseManager(), plugins), help.LICENSE_VISIBLE, help.LICENSE_ENABLE);
    }

    /**
     * Opens the server's map in a window of the current desktop, with its pane and element menus.
     */
    static void openMap(final String path, final ActionEvent ae) {
        // The windows present before opening are recorded, so only windows that the open command
        // creates get the map menus; maps already open keep theirs.
        List<InternalWindow> before = Arrays.asList(viewMediator().getCurrentDeskTopPane().getAllInternalWindows());
        new RemoteOpenMapCommand(ToolKit.getString("OPEN_MAP"), new File(path).getName(), path).entryPoint(ae);
        InternalWindow[] windows = viewMediator().getCurrentDeskTopPane().getAllInternalWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof InternalMapWindow && !before.contains(windows[i])) addMapMenus((InternalMapWindow)windows[i]);
        }
    }

    /**
     * The pane menu prints the map; the element menu of each element type tells what the element is.
     */
    private static void addMapMenus(final InternalMapWindow window) {
        // The pane menu holds a single print action that calls the window's doPrint.
        window.setMapPaneMenu(new MapPaneMenu(new MapPaneAction[] {new AbstractMapPaneAction(ToolKit.getString("PRINT")) {
            public void actionPerformed(RomanPanel romanPanel) {
                window.doPrint();
            }
        }}));
        ElementAction information = new AbstractElementAction(ToolKit.getString("INFORMATION")) {
            public void actionPerformed(Element element) {
                Application.Frame.showMessageDialog(element.getType() + " : " + element.getText(), JOptionPane.INFORMATION_MESSAGE);
            }
        };
        // One shared information action is set for the element types NETWORK and PC only; other
        // types get no element menu from here.
        String[] types = {"NETWORK", "PC"};
        for (int i = 0; i < types.length; i++) window.setElementMenu(new ElementMenu(new ElementAction[] {information}), types[i]);
    }

    private static ViewMediator viewMediator() {
        return Application.View;
    }

    private JMenu addMenu(final String name, final boolean visible, final boolean enable, final int mnemonic) {
        JMenu m = new JMenu(name);
        m.setVisible(visible);
        m.setEnabled(enable);
        m.setMnemonic(mnemonic);
        // The menu joins the bar before it is returned, so the order of these calls is the bar's
        // menu order.
        add(m);
        return m;
    }

    /**
     * another menu item of the same command under another name
     */
    private Command rename(final Command command, final String key) {
        Command copy = new Command(ToolKit.getString(key)) {
            public void entryPoint(ActionEvent ae) {
                command.entryPoint(ae);
            }
        };
        copy.setLoginNeeds(command.isLoginNeeds());
        return copy;
    }

    private void add(final Command command, final boolean visible, final boolean enable) {
        // Visibility is combined with the command's own, so a hidden command stays hidden even
        // when visible is true.
        command.setVisible(command.isVisible() && visible);
        // Enabling is overwritten rather than combined, so enable=true re-enables a command that
        // was disabled earlier.
        command.setEnabled(enable);
        command.accept(this);
    }

    /**
     * The login state of the commands that need one; each is disabled first, so enabling it again
     * checks the permissions of the account now active.
     */
    void setLoggedIn(final boolean loggedIn) {
        for (int i = 0; i < loginCommands.size(); i++) {
            loginCommands.get(i).setEnabled(false);
            if (loggedIn) loginCommands.get(i).setEnabled(true);
        }
    }

    void visit(final Command command) {
        String ack = (String)command.getValue(Action.ACTION_COMMAND_KEY);
        // A command with an action command key gets a KMenuItem built with that key; any other
        // command gets a plain JMenuItem bound to it.
        menu.add(follow(command, (ack == null) ? new JMenuItem(command) : new KMenuItem(command, ack)));
    }

    /**
     * The item shows while its command is visible; the command is enabled by the login state if
     * it needs one.
     */
    private JMenuItem follow(final Command command, final JMenuItem item) {
        item.setVisible(command.isVisible());
        // The item does not track the custom visible property by itself, so this listener keeps
        // the item's visibility in step with the command.
        command.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (Command.VISIBLE.equals(e.getPropertyName())) item.setVisible(command.isVisible());
            }
        });
        // Only the login need at visit time counts; calling setLoginNeeds later does not add the
        // command here.
        if (command.isLoginNeeds()) loginCommands.add(command);
        return item;
    }

    void visit(final Module module) {
        visit(module, module.getCommands());
    }

    void visit(final PluginModule module) {
        visit(module, module.getCommands());
    }

    /**
     * The module is itself a Command, so its submenu is built from it. menu points at the submenu
     * while the children visit and is restored afterwards, so nested modules build nested
     * submenus.
     */
    private void visit(final Command module, final Command[] commands) {
        JMenu parent = menu;
        menu = new JMenu(module);
        for (int i = 0; i < commands.length; i++) commands[i].accept(this);
        // The submenu joins its parent only after its children, and follow registers the module
        // for login gating if it needs a login.
        parent.add(follow(module, menu));
        menu = parent;
    }

    /**
     * A command that first picks a file on the server of the active account.
     */
    private abstract static class ServerFileCommand extends Command {
        ServerFileCommand(final String key, final String operation) {
            super(ToolKit.getString(key));
            // Needs a login because the chooser browses the active account's bundle. The operation
            // becomes the action command key, so the item also follows permissions.
            setLoginNeeds(true);
            putValue(ACTION_COMMAND_KEY, operation);
        }

        abstract void entryPoint(String path, ActionEvent ae);

        public void entryPoint(final ActionEvent ae) {
            RemoteFileChooser chooser = new RemoteFileChooser(Application.getSession().getActiveBundle());
            // Cancelling the chooser skips the path step entirely.
            if (chooser.showOpenDialog(Application.Frame) == JFileChooser.APPROVE_OPTION) {
                entryPoint(chooser.getSelectedFile().getPath(), ae);
            }
        }
    }
}
