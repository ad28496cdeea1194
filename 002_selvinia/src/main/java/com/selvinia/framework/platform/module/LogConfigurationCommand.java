/*
 * A login-requiring command that reads the server's logging settings, lets the user edit them and
 * writes them back. entryPoint calls load, fills the panel, and keeps reshowing the OK/Cancel
 * dialog until the panel accepts its data or the user leaves. It then sends the edited values
 * through save and reports the outcome. Both load and save go through send, which uses the
 * session's active communicator bundle.
 */
package com.selvinia.framework.platform.module;

import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.logging.config.DetailedLogConfigPanel;
import com.selvinia.framework.platform.Application;
import com.selvinia.framework.platform.Command;
import com.selvinia.framework.utils.I18NManager;

import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Edits the server's logging settings in a DetailedLogConfigPanel: reads them (logging.Q0000100),
 * and saves them (logging.Q0000200) once the panel finds them valid.
 */
public class LogConfigurationCommand extends Command {
  private static final String RESOURCES = "com.selvinia.framework.logging.resources.Resources";

  public LogConfigurationCommand() {
    super(getString("LOG_CONFIGURATION"));
    setLoginNeeds(true);
  }

  private static String getString(String key) {
    return I18NManager.getI18NManager(Locale.getDefault(), RESOURCES).getString(key);
  }

  public void entryPoint(ActionEvent ae) {
    Properties properties = load();
    // Null here covers three cases: no active bundle, no response, or a response whose code is not
    // the S0000100 success code.
    if (properties == null) {
      Application.Frame.showMessageDialog(getString("MSG_LOG_CONFIG_FAILED"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    DetailedLogConfigPanel panel = new DetailedLogConfigPanel(Application.Frame);
    panel.addEditMenus();
    panel.loadConf(properties);
    // The same panel instance is reshown each time, so the user's edits survive a rejected
    // attempt. Cancel or closing the window returns without saving anything.
    do {
      if (JOptionPane.showConfirmDialog(Application.Frame, panel, getName(), JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return;
    } while (!panel.isValidData());
    // The values are read from the UI only after isValidData has passed.
    boolean saved = save(panel.loadFromUI());
    Application.Frame.showMessageDialog(getString(saved ? "MSG_LOG_CONFIG_SAVED" : "MSG_LOG_CONFIG_FAILED"),
        saved ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
  }

  /**
   * the server's logging settings, or null when they cannot be had
   */
  public Properties load() {
    GenericResponse response = send("com.selvinia.framework.logging.Q0000100", null);
    // The cast relies on a success response carrying a Properties value.
    if (response == null || !"com.selvinia.framework.logging.S0000100".equals(response.getResponseCode())) return null;
    return (Properties)response.getResponseValue();
  }

  public boolean save(Properties properties) {
    GenericResponse response = send("com.selvinia.framework.logging.Q0000200", properties);
    return response != null && "com.selvinia.framework.logging.S0000200".equals(response.getResponseCode());
  }

  private GenericResponse send(String code, Object value) {
    CommunicatorBundle bundle = Application.getSession().getActiveBundle();
    // With no active bundle the result is null, which both load and save treat as failure.
    if (bundle == null) return null;
    return bundle.getRequestDispatcher().processRequest(new RequestObject(code, value));
  }
}
