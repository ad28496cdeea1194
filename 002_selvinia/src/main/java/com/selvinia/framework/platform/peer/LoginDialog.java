/*
 * A modal dialog that collects an account and a password. The constructor calls the overridable
 * initUpPanel before placing upPanel in the centre, so a subclass's layout exists before pack
 * sizes the dialog. OK is the root pane's default button, so Enter also fires the listeners given
 * to setActionListener. OK does not close the dialog; only Cancel disposes it.
 */
package com.selvinia.framework.platform.peer;

import com.selvinia.framework.platform.ToolKit;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog asking for an account and its password; subclasses lay out the fields in
 * initUpPanel. OK hands the entry to the action listener, Cancel closes the dialog.
 */
public class LoginDialog extends JDialog {
    protected JTextField jtextAccount = new JTextField(12);
    protected JPasswordField jtextPassword = new JPasswordField(12);
    protected JPanel upPanel;
    /**
     * This is a field so that setActionListener can attach listeners after construction.
     */
    private JButton okButton = new JButton(ToolKit.getString("OK"));

    public LoginDialog(Frame parent, String title) {
        super(parent, title, true);
        initUpPanel();
        JButton cancelButton = new JButton(ToolKit.getString("CANCEL"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(upPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * lays out the account and password fields
     */
    protected void initUpPanel() {
        upPanel = new JPanel();
        upPanel.add(jtextAccount);
        upPanel.add(jtextPassword);
    }

    /**
     * Each call adds a listener instead of replacing one, so two calls run both listeners on OK.
     */
    public void setActionListener(ActionListener al) {
        okButton.addActionListener(al);
    }

    public String getAccount() {
        return jtextAccount.getText();
    }

    public String getPasswd() {
        // getPassword returns a char array, which is copied into a new String here.
        return new String(jtextPassword.getPassword());
    }

    /**
     * This empties only the password field; the account text stays.
     */
    public void clearPasswd() {
        jtextPassword.setText("");
    }
}
