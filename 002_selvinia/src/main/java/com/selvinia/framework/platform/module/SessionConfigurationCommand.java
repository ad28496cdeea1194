/*
 * Reads the session settings (an auto-logout flag and a timeout) from the server, shows them in a
 * modal dialog, and sends them back only if the user accepts a change. entryPoint calls
 * getConfigurationValue (request Q0000500), turns the timeout from seconds into minutes, and
 * builds a ConfigurationPanel. When OK is pressed with changed values, setConfigurationValue sends
 * request Q0000510 with the flag string and the panel's minute count. Both server calls return
 * early when the session has no active bundle.
 */
package com.selvinia.framework.platform.module;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.platform.AccountSession;
import com.selvinia.framework.platform.Application;
import com.selvinia.framework.platform.Command;
import com.selvinia.framework.platform.ToolKit;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class SessionConfigurationCommand extends Command {
  /**
   * These action commands let the one shared listener tell OK from Cancel; any command other than
   * accept only closes the dialog.
   */
  private final String ACCEPT_ACTION_COMMAND = "SessionConfiguration.accept";
  private final String CANCEL_ACTION_COMMAND = "SessionConfiguration.cancel";
  /**
   * Null when the no-argument constructor is used; it is the parent for every dialog and message
   * box here.
   */
  private Frame owner;

  public SessionConfigurationCommand(){
    this(null);
  }
  public SessionConfigurationCommand(Frame parent){
    super(ToolKit.getString("SESSION_CONFIGURATION"));
    owner = parent;
    super.setIcon(ToolKit.getInstance().createImageIcon("/com/selvinia/framework/platform/images/empty.gif"));
    super.setDescription(ToolKit.getString("MSG_SESSION_CONFIGURATION"));
    super.setLoginNeeds(true);
    super.setVisible(true);
  }
  /**
   * getConfigurationValue returns one of three kinds of result, and each is handled here: null
   * brings up a warning, the one-element N0000000 marker returns silently, and any other array is
   * treated as [flag, seconds].
   */
  public void entryPoint(ActionEvent ae){
    String[] sessionValues =  getConfigurationValue();
    if(sessionValues == null){
      JOptionPane.showMessageDialog(owner,
				    ToolKit.getString("MSG_UNABLE_SESSION_VALUE"),
				    ToolKit.getString("WARNING"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    if(sessionValues.length == 1 && "com.selvinia.framework.N0000000".equals(sessionValues[0])){
      return;
    }
    
    // Needs at least two elements. A non-numeric timeout leaves it at 0. For example, "1800"
    // seconds becomes 30 minutes.
    boolean flag = "true".equalsIgnoreCase(sessionValues[0]);
    int timeout = 0;
    try{
      timeout = Integer.parseInt(sessionValues[1]);
      if(timeout != 0){
        timeout = timeout / 60; //Seconds to Minutes
      }
    }catch(NumberFormatException e){;}
    final ConfigurationPanel panel = new ConfigurationPanel(flag, timeout);
    // The dialog is modal, so setVisible below blocks until the listener disposes it.
    final JDialog dialog = new JDialog(owner, true);
    dialog.setTitle(ToolKit.getString("SESSION_CONFIGURATION_DIALOG"));
    dialog.setResizable(false);
    // The dialog is disposed first for either button. Only an accept whose panel reports a change
    // reaches the server.
    panel.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent e){
          dialog.dispose();
	  String command = e.getActionCommand();
          if(ACCEPT_ACTION_COMMAND == command){
	    if(panel.isChanged()){
	      // The flag is "true" or "false", and the timeout is sent in minutes, as getTimeoutValue
	      // returns it.
	      String[] selectedValues = new String[]{panel.getFlagStr(), Integer.toString(panel.getTimeoutValue())};
	      setConfigurationValue(selectedValues);
            } 
          }
	}
      });
    dialog.getContentPane().add(panel);
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    dialog.setVisible(true);
  }

  /**
   * Returns true only for S0000510. Success and E0000510 each show a message. N0000000 and unknown
   * codes return false with no message.
   */
  private boolean setConfigurationValue(String[] sessionValues){
    AccountSession session = Application.getSession();
    CommunicatorBundle currentBundle = session.getActiveBundle();
    if(currentBundle == null){
      return false;
    }
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    GenericRequest request = new RequestObject("platform.Q0000510", sessionValues);
    GenericResponse response = requestDispatcher.processRequest(request);
    String responseCode = response.getResponseCode();
    if("platform.S0000510".equals(responseCode)){
      JOptionPane.showMessageDialog(owner, ToolKit.getString("MSG_SET_SESSION_VALUE_SUCCESS"));
      return true;
    }
    else if("com.selvinia.framework.N0000000".equals(responseCode)){
      return false;
    }
    else if("platform.E0000510".equals(responseCode)){
      JOptionPane.showMessageDialog(owner, ToolKit.getString("MSG_SET_SESSION_VALUE_FAILED"),
				    ToolKit.getString("WARNING"), JOptionPane.WARNING_MESSAGE);
      return false;
    }
    else{
      return false;
    }
  }
  
  /**
   * Returns the server's array cast to String[] on S0000500, or a one-element array holding
   * N0000000. It returns null when there is no active bundle or for any other response code.
   */
  public String[] getConfigurationValue(){
    AccountSession session = Application.getSession();
    CommunicatorBundle currentBundle = session.getActiveBundle();
    if(currentBundle == null){
      return null;
    }
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    GenericRequest request = new RequestObject("platform.Q0000500", null);
    GenericResponse response = requestDispatcher.processRequest(request);
    String responseCode = response.getResponseCode();
    if("platform.S0000500".equals(responseCode)){
      return (String[]) response.getResponseValue();
    }
    else if("com.selvinia.framework.N0000000".equals(responseCode)){
      return new String[]{responseCode};
    }
    else{
      return null;
    }
  }
  
  private class ConfigurationPanel extends JPanel{
    /**
     * Timeout choices in minutes, in the same order as the combo entries. A timeout not in this
     * list leaves index 2 (60 minutes) selected.
     */
    private final int[] TIMEVALS = {10,30,60,120,180,300,720,1440};
    private JCheckBox modeCEB;
    private JComboBox timeoutCOB;
    private DefaultComboBoxModel comboModel;
    private JButton acceptJB, cancelJB;
    /**
     * The initial values, kept so that isChanged can compare the user's choices against them.
     */
    private boolean doLogOut;
    private int timeout;
    
    ConfigurationPanel(boolean flag, int timeoutvalue){
      super();
      doLogOut = flag;
      timeout = timeoutvalue;
      createPanel();
    }
    
    /**
     * Both buttons share the listener, which tells them apart by their action commands.
     */
    void addActionListener(ActionListener lis){
      acceptJB.addActionListener(lis);
      cancelJB.addActionListener(lis);
    }
    
    private void createPanel(){
      final JLabel timeoutJL = new JLabel(ToolKit.getString("TIMEOUT"));
      comboModel = new DefaultComboBoxModel();
      for(int i = 0; i < TIMEVALS.length; i++){
        comboModel.addElement(getTimeoutString(TIMEVALS[i]));
      }
      timeoutCOB = new JComboBox(comboModel);
      // Example: a server value of 1800 seconds gives 30 minutes, which matches index 1. A value
      // of 45 matches nothing, so 60 stays selected.
      timeoutCOB.setSelectedIndex(2); //default
      for(int i = 0; i < TIMEVALS.length; i++){
        if(TIMEVALS[i] == timeout){
          timeoutCOB.setSelectedIndex(i);
          break;
        }
      }
      // The combo and label start disabled when auto logout is off, and the item listener below
      // keeps them in step with the checkbox.
      if(doLogOut == false){
        timeoutCOB.setEnabled(false);
        timeoutJL.setEnabled(false);
      }
      modeCEB = new JCheckBox(ToolKit.getString("AUTO_LOGOUT_MODE"), doLogOut);
      modeCEB.addItemListener(new ItemListener(){
	  public void itemStateChanged(ItemEvent e){
	    if(e.getStateChange() == ItemEvent.DESELECTED){
	      timeoutCOB.setEnabled(false);
	      timeoutJL.setEnabled(false);
            }else if(e.getStateChange() == ItemEvent.SELECTED){
              timeoutCOB.setEnabled(true);
	      timeoutJL.setEnabled(true);
            }
	  }
        });
      acceptJB = new JButton(ToolKit.getString("OK"));
      acceptJB.setActionCommand(ACCEPT_ACTION_COMMAND);
      cancelJB = new JButton(ToolKit.getString("CANCEL"));
      cancelJB.setActionCommand(CANCEL_ACTION_COMMAND);
	  // Gives both buttons the same width.
	  acceptJB.setPreferredSize(cancelJB.getPreferredSize());
      //Geometry
      super.setLayout(new GridBagLayout());
      // Grid rows: 0 is the description across both columns, 1 is the checkbox, 2 is the label and
      // combo, and 3 is the centered button row.
      GridBagConstraints gbc = new GridBagConstraints();
      //Area to describe this Configuration. 
      gbc.weightx = 1.0d;
      gbc.weighty = 1.0d;
      gbc.gridwidth = 2; //2COL
      gbc.fill = GridBagConstraints.HORIZONTAL;
      JTextArea textArea = new JTextArea(ToolKit.getString("MSG_SESSION_CONFIGURATION"));
      textArea.setBackground(null);
      textArea.setEditable(false);
      gbc.insets = new Insets(5,5,5,5);
      this.add(textArea, gbc);
      //Auto Logout Mode
      gbc.gridy = 1;
      gbc.insets = new Insets(5,5,0,5);
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;
      this.add(modeCEB, gbc);
      //Timeout Value
      gbc.gridy = 2;
      gbc.gridwidth = 1; //1COL
      gbc.insets = new Insets(5,10,0,0);
      gbc.fill = GridBagConstraints.NONE;
      this.add(timeoutJL, gbc);
      gbc.gridx = 1; //2nd COL
      gbc.weightx = 3d;
      gbc.gridwidth = 1; //1COL
      gbc.insets = new Insets(5,0,0,5);
      this.add(timeoutCOB, gbc);
      //Accept or Cancel Buttons
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.weightx = 1d;
      gbc.gridwidth = 2; //2COL
      gbc.insets = new Insets(5,5,0,5);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.add(acceptJB);
      buttonPanel.add(cancelJB);
      this.add(buttonPanel, gbc);
    }//end createPanel
    
    /**
     * Parses the integer before the first space in the entry and multiplies it by 60 when the
     * entry ends with the hour tag. For example, "2 <hour>" gives 120. This depends on the format
     * built by getTimeoutString.
     */
    public int getTimeoutValue(){
      String timeStr = (String) timeoutCOB.getSelectedItem();
      int selectedTimeout = Integer.parseInt(timeStr.substring(0, timeStr.indexOf(" ")));
      if(timeStr.endsWith(ToolKit.getString("TAG_HOUR"))){
        selectedTimeout *= 60;
      }
      return selectedTimeout;
    }
    
    /**
     * Values of 60 or more are shown in whole hours using integer division. Every listed value of
     * that size divides evenly, for example 720 gives 12 and 1440 gives 24, so parsing it back
     * yields the same minutes.
     */
    private String getTimeoutString(int timeoutvalue){
      String intstr = "";
      if(timeoutvalue >= 60){
        intstr = (timeoutvalue / 60) + " " + ToolKit.getString("TAG_HOUR");
      }else if(timeoutvalue >= 0){
        intstr = timeoutvalue + " " + ToolKit.getString("TAG_MIN");
      }
      return intstr;
    }

    /**
     * Compares against the initial values. A timeout not in TIMEVALS, such as 45, shows as 60 and
     * so counts as changed even if the user touched nothing.
     */
    boolean isChanged(){
      return doLogOut != modeCEB.isSelected() || timeout != getTimeoutValue();
    }
    String getFlagStr(){
      return Boolean.toString(modeCEB.isSelected());
    }
  }//end ConfigurationPanel
}
