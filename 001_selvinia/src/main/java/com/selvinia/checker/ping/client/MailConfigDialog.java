/*
 * Modal dialog for the ping checker's mail notification settings, with a MailConfigPanel in the
 * center and OK, Apply and Cancel below. Showing it first asks the dispatcher to read the config
 * under the mail informer name, and the dialog only appears in receiveReadMailConf. OK and Apply
 * validate the panel, copy its fields into the value object from that read and ask the dispatcher
 * to write it. lastCommand then decides whether the success reply closes the dialog.
 */
package com.selvinia.checker.ping.client;

import com.selvinia.checker.ping.PingCheckConstants;
import com.selvinia.framework.notification.config.MailConfigPanel;
import com.selvinia.framework.notification.config.MailConfigValue;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MailConfigDialog extends JDialog implements ActionListener, PingMailConfReceiver {
    private String newLine = System.getProperty("line.separator");
    private Frame owner;

    private PingDispatcher dispatcher;
    
    private MailConfigPanel mailPanel;
    
    private MailConfigValue value;
    
    private JButton okJB;
    private JButton applyJB;
    private JButton cancelJB;
    
    private String lastCommand;
    
    private final String okJBCommand = "checker.ping.mail_config_ok";
    private final String applyJBCommand = "checker.ping.mail_config_apply";
    private final String cancelJBCommand = "checker.ping.mail_config_cancel";
    
    public MailConfigDialog(Frame owner, PingDispatcher dispatcher) {
        super(owner, true);
        
        this.owner = owner;
        this.dispatcher = dispatcher;
        // Registered now, so read and write replies from this dispatcher come back to this dialog.
        this.dispatcher.setMailConfReceiver(this);
        
        getContentPane().setLayout(new BorderLayout());
        
        init();
        
        this.pack();
    }
    
    private void init() {
        this.setTitle(getString("TT_MAIL_CONFIG"));
        
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        mailPanel = new MailConfigPanel();
        
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        getContentPane().add(mailPanel, BorderLayout.CENTER);
    }
    
    public void setVisible(boolean show) {
        // A true argument only starts the read, and the real show happens in receiveReadMailConf,
        // so the dialog never appears with unloaded fields; false hides it at once.
        if(show == true) {
            dispatcher.readMailConf(PingCheckConstants.MAIL_INFORMER_NAME);
            
        } else {
            super.setVisible(false);
        }
    }
    
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        
        okJB = new JButton(getString("BUTTON_OK"));
        okJB.setActionCommand(okJBCommand);
        okJB.addActionListener(this);
        panel.add(okJB);
        
        applyJB = new JButton(getString("BUTTON_APPLY"));
        applyJB.setActionCommand(applyJBCommand);
        applyJB.addActionListener(this);
        panel.add(applyJB);
        
        cancelJB = new JButton(getString("BUTTON_CANCEL"));
        cancelJB.setActionCommand(cancelJBCommand);
        cancelJB.addActionListener(this);
        panel.add(cancelJB);
        
        return panel;
    }
    
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        
        if(cmd.equals(okJBCommand)) {
            // Recorded so that receiveWriteMailConfSuccess closes the dialog after an OK save but
            // leaves it open after Apply.
            lastCommand = okJBCommand;
            
            save();
            
        } else if(cmd.equals(cancelJBCommand)) {
            // Cancel closes the dialog without writing anything.
            super.dispose();
            
        } else if(cmd.equals(applyJBCommand)) {
            lastCommand = applyJBCommand;
            
            save();
        }
    }
    
    private void save() {
        // Invalid input stops the save with nothing written and the dialog still open. The value
        // filled below is the one from the last read, which exists because the buttons are only
        // reachable after that read has shown the dialog.
        if(mailPanel.isValidData() == false) { return; }
        // set data from UI 
        mailPanel.setValueFromUI(value);
        // hand over to the dispatcher for writing
        dispatcher.writeMailConf(value);
    }
    
    public void receiveReadMailConf(MailConfigValue val) {
        value = val;
        // The key name is set to the mail informer name, so the value carries the same name that
        // was used for the read.
        value.setKeyName(PingCheckConstants.MAIL_INFORMER_NAME);
        mailPanel.setValueToUI(value);
        setLocationRelativeTo(owner);
        super.setVisible(true);
    }
    public void receiveReadMailConfError(String msg) {
        // Read errors are placed over the owner because the dialog is not shown yet; empty text
        // drops the detail line.
        if(msg != null && msg.length() != 0){
            JOptionPane.showMessageDialog(owner,
                getString("MSG_LOAD_MAIL_ERROR")+newLine+msg,
                getString("TITLE_WARNING"),
                JOptionPane.WARNING_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(owner,
                getString("MSG_LOAD_MAIL_ERROR"),
                getString("TITLE_WARNING"),
                JOptionPane.WARNING_MESSAGE);
        }
    }
    
    public void receiveWriteMailConfSuccess() {
        JOptionPane.showMessageDialog(this, getString("MSG_WRITE_MAIL_SUCCESS"));

        // Apply keeps the dialog open; only a save started by OK closes it after the message.
        if(okJBCommand.equals(lastCommand) == true) {
            super.dispose();
        }
    }
    
    public void receiveWriteMailConfError(String msg) {
        // A write failure leaves the dialog open with the entered data, so the user can try again.
        if(msg != null && msg.length() != 0){
            JOptionPane.showMessageDialog(owner,
                getString("MSG_WRITE_MAIL_ERROR")+newLine+msg,
                getString("TITLE_WARNING"),
                JOptionPane.WARNING_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(owner,
                getString("MSG_WRITE_MAIL_ERROR"),
                getString("TITLE_WARNING"),
                JOptionPane.WARNING_MESSAGE);
        }
    }
    
    private String getString(String key) {
        return PingI18NManager.getLocalizedString(key);
    }
}
