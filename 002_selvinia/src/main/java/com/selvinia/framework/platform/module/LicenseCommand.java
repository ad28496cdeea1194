/*
 * Defines the licence registration command, which needs a login. The constructor lets the
 * LicenseManager visit each plug-in command once. It visits a command again each time that
 * command's SimpleActivator reports a property change. Running the command shows a grid with each
 * module's name, licence state and stored code. If Entry is chosen, it registers every enabled
 * code that differs from the stored one and reports valid or invalid for each.
 */
package com.selvinia.framework.platform.module;

import com.selvinia.framework.platform.Application;
import com.selvinia.framework.platform.Command;
import com.selvinia.framework.platform.LicenseManager;
import com.selvinia.framework.platform.PluginCommand;
import com.selvinia.framework.platform.SimpleActivator;
import com.selvinia.framework.platform.ToolKit;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the licence state of each plug-in command and registers a licence code for it.
 */
public class LicenseCommand extends Command {
    private final LicenseManager manager;

    private final PluginCommand[] commands;

    public LicenseCommand(final LicenseManager manager, final PluginCommand[] commands) {
        super(ToolKit.getString("LICENSE"));
        setDescription(ToolKit.getString("LICENSE_TOOL_TIP"));
        setLoginNeeds(true);
        putValue(ACTION_COMMAND_KEY, "REGISTER_LICENSE");
        this.manager = manager;
        this.commands = commands;
        for (int i = 0; i < commands.length; i++) {
            final PluginCommand command = commands[i];
            // This first visit runs before any change event, so the manager sees each command in
            // its activator's state at this moment.
            command.accept(manager);
            // Only a SimpleActivator is given a property listener; commands with other activators
            // are visited just this once.
            if (command.getActivator() instanceof SimpleActivator) {
                ((SimpleActivator)command.getActivator()).addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {
                        command.accept(manager);
                    }
                });
            }
        }
    }

    public void entryPoint(final ActionEvent ae) {
        // One header row plus one row per command, with three cells each; two commands give a
        // three-by-three grid.
        JPanel panel = new JPanel(new GridLayout(commands.length + 1, 3, 10, 5));
        panel.add(new JLabel(ToolKit.getString("PLUGGED_MODULE")));
        panel.add(new JLabel(ToolKit.getString("STATUS")));
        panel.add(new JLabel(ToolKit.getString("LICENSE_CODE")));
        JTextField[] codes = new JTextField[commands.length];
        for (int i = 0; i < commands.length; i++) {
            panel.add(new JLabel(commands[i].getActivator().getModuleName()));
            panel.add(new JLabel(getState(commands[i])));
            // Prefilled with the code the manager has stored. The field is disabled for modules
            // that need no licence, which also leaves them out of registration below.
            codes[i] = new JTextField(manager.read(commands[i]), 16);
            codes[i].setEnabled(!commands[i].getActivator().isNoLicense());
            panel.add(codes[i]);
        }
        Object[] options = {ToolKit.getString("ENTRY"), ToolKit.getString("CLOSE")};
        if (JOptionPane.showOptionDialog(Application.Frame, panel, ToolKit.getString("LICENSE_ENTRY"), JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE, null, options, options[1]) != 0) return;
        for (int i = 0; i < commands.length; i++) {
            // Unchanged codes are skipped, so confirming without any edit registers nothing and
            // shows no message.
            if (!codes[i].isEnabled() || codes[i].getText().equals(manager.read(commands[i]))) continue;
            boolean registered = manager.register(commands[i], codes[i].getText());
            // One message per code that was tried, so editing two codes shows two dialogs in turn.
            Application.Frame.showMessageDialog(ToolKit.getString(registered ? "MSG_LICENSE_VALID" : "MSG_LICENSE_INVALID"),
                registered ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * the licence state shown for the command
     */
    private static String getState(final PluginCommand command) {
        // The no-licence case is checked first, so such a module never shows YES or NO.
        if (command.getActivator().isNoLicense()) return ToolKit.getString("NO_LICENSE");
        return ToolKit.getString(command.getActivator().isActivated() ? "YES" : "NO");
    }
}
