/*
 * Modal dialog for editing the list of hosts to ping, with reading and saving done through a
 * PingDispatcher that calls back into this window. showDialog only asks the dispatcher to read.
 * The dialog becomes visible in receiveReadHostList once the list arrives; on a read failure a
 * warning appears over the parent and the dialog stays hidden. Add and Delete change only the
 * local list model, and nothing is sent until Save, whose outcome returns through the write
 * success or error callback. Button clicks reach the package-private handlers through small
 * adapter classes.
 */
package com.selvinia.checker.ping.client;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HostListWindow extends JDialog implements PingResourceConstants, PingHostListReceiver {
    /**
     * Joins the fixed message and the failure text in the warnings.
     */
    private String newLine = System.getProperty("line.separator"); 
    private JPanel contentPane;
    private JPanel buttonPanel = new JPanel();
    private JPanel input_ipListPanel = new JPanel();
    private JPanel addButtonPanel = new JPanel();
    private JPanel closeButtonPanel = new JPanel();
    private JPanel inputFieldPanel = new JPanel();
    private JPanel ipListPanel = new JPanel();
    private JPanel del_saveButtonPanel = new JPanel();
    private JButton addButton = new JButton();
    private JButton delButton = new JButton();
    private JButton saveButton = new JButton();
    private JButton closeButton = new JButton();
    private JLabel ipLabel = new JLabel();
    private JTextField addressInputField = new JTextField();
    private DefaultListModel model = new DefaultListModel();
    private JList ipaddressList = new JList(model);
    private JScrollPane scrollPane = new JScrollPane(ipaddressList);    
    private TitledBorder titledBorder1;
    private TitledBorder titledBorder2;
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout4 = new BorderLayout();
    private BorderLayout borderLayout5 = new BorderLayout();
    private BorderLayout borderLayout6 = new BorderLayout();
    private GridLayout gridLayout1 = new GridLayout();
    private GridLayout gridLayout2 = new GridLayout();

    private JDialog dialog;
    private PingDispatcher pingDispatcher;
    private Frame parent;
    
    /**
     * The dispatcher gets this window as its host list receiver right away, so read and write
     * results from it come back here.
     */
    public HostListWindow(Frame owner, PingDispatcher dispatcher){
        super(owner, true);
        pingDispatcher = dispatcher;
        pingDispatcher.setHostListReceiver(this);
        parent = owner;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        jbInit();
    }
   
    public void receiveReadHostList(String[] list){
        // The model is cleared first, so a second read replaces the list instead of appending to
        // it; a null list opens the dialog empty.
        model.clear();
        if(list != null){
            for(int i=0; i<list.length; i++){
                model.addElement(list[i]);
            }
        }
        // Because the dialog is modal, this call blocks until the dialog is closed.
        this.setVisible(true);
    }
    
    public void receiveReadHostListError(String failure){
        // Read errors are shown over the parent because the dialog is not visible yet; a null or
        // empty failure text drops the detail line and shows only the fixed message.
        if(failure != null && failure.length() != 0){
            JOptionPane.showMessageDialog(parent,
                    getLocalizedString(MSG_READ_ERROR)+newLine+failure,
                    getLocalizedString(TITLE_WARNING),
                    JOptionPane.WARNING_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(parent,
                    getLocalizedString(MSG_READ_ERROR),
                    getLocalizedString(TITLE_WARNING),
                    JOptionPane.WARNING_MESSAGE);
        }
    }
    
    public void receiveWriteHostListSuccess(){
        
        // Save results are placed over this dialog, which is open whenever Save can be clicked.
        JOptionPane.showMessageDialog(this,
                getLocalizedString(MSG_SAVE_SUCCESS),
                getLocalizedString(TITLE_CONFIRM),
                JOptionPane.INFORMATION_MESSAGE);
    }
    
    public void receiveWriteHostListError(String failure){
        if(failure != null && failure.length() != 0){
            JOptionPane.showMessageDialog(this,
                    getLocalizedString(MSG_SAVE_ERROR)+newLine+failure,
                    getLocalizedString(TITLE_WARNING),
                    JOptionPane.WARNING_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this,
                    getLocalizedString(MSG_SAVE_ERROR),
                    getLocalizedString(TITLE_WARNING),
                    JOptionPane.WARNING_MESSAGE);
        }
    }
    
    public void showDialog(){
        // Opening depends on the read reply: the dialog appears only from receiveReadHostList.
        pingDispatcher.readHostList();
    }
    
    public void showDialog(PingRequestDispatcher dispatcher){
        // Later saves also go to this dispatcher, whose results come back to this window.
        pingDispatcher = dispatcher;
        dispatcher.setHostListReceiver(this);
        dispatcher.readHostList();
    }
    
    private void jbInit() {
        contentPane = (JPanel)this.getContentPane();
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        contentPane.setFont(new Font("MS Sans Serif", Font.PLAIN, 11));
        contentPane.setLayout(borderLayout2);
        this.setSize(new Dimension(400, 300));
        this.setTitle(getLocalizedString(TITLE_HOST_LIST));
        addButton.setRequestFocusEnabled(true);
        addButton.setText(getLocalizedString(BUTTON_ADD));
        // Each button forwards to its handler below through an adapter object holding this window.
        addButton.addActionListener(new com.selvinia.checker.ping.client.MainWindow_addButton_actionAdapter(this));
        delButton.setText(getLocalizedString(BUTTON_DELETE));
        delButton.addActionListener(new com.selvinia.checker.ping.client.MainWindow_delButton_actionAdapter(this));
        // Delete starts disabled and is switched on only by the list selection listener while an
        // item is selected.
        delButton.setEnabled(false);
        saveButton.setText(getLocalizedString(BUTTON_SAVE));
        saveButton.addActionListener(new com.selvinia.checker.ping.client.MainWindow_saveButton_actionAdapter(this));
        closeButton.setAlignmentX((float) 0.5);
        closeButton.setActionCommand("Close");
        closeButton.setText(getLocalizedString(BUTTON_CLOSE));
        closeButton.addActionListener(new com.selvinia.checker.ping.client.MainWindow_closeButton_actionAdapter(this));
        buttonPanel.setLayout(borderLayout1);
        buttonPanel.add(del_saveButtonPanel,  "Center");
        buttonPanel.add(closeButtonPanel, "South");
        buttonPanel.add(addButtonPanel, "North");
        input_ipListPanel.setLayout(borderLayout3);
        input_ipListPanel.setPreferredSize(new Dimension(291, 250));
        input_ipListPanel.add(inputFieldPanel,  "North");
        input_ipListPanel.add(ipListPanel, "Center");
        addButtonPanel.setLayout(gridLayout2);
        addButtonPanel.setAlignmentX((float) 0.5);
        addButtonPanel.setAlignmentY((float) 0.5);
        addButtonPanel.setBorder(null);
        addButtonPanel.add(addButton, null);
        closeButtonPanel.add(closeButton, null);
        closeButtonPanel.setLayout(gridLayout1);
        ipLabel.setText(getLocalizedString(LABEL_HOSTNAME));
        inputFieldPanel.setLayout(borderLayout5);
        inputFieldPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        inputFieldPanel.add(ipLabel, "North");
        inputFieldPanel.add(addressInputField, "Center");
        ipListPanel.setLayout(borderLayout4);
        ipListPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        ipListPanel.setDebugGraphicsOptions(0);
        ipListPanel.setPreferredSize(new Dimension(67, 55));
        ipListPanel.setRequestFocusEnabled(true);
        ipListPanel.add(scrollPane, "Center");
        del_saveButtonPanel.setLayout(borderLayout6);
        del_saveButtonPanel.add(delButton, "North");
        del_saveButtonPanel.add(saveButton, "South");
        addressInputField.setText("");
        ipaddressList.setEnabled(true);
        ipaddressList.setAlignmentX((float) 0.5);
        ipaddressList.setAutoscrolls(true);
        ipaddressList.setBorder(BorderFactory.createLoweredBevelBorder());
        ipaddressList.setRequestFocusEnabled(true);
        ipaddressList.addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent evt){
                Object obj = ipaddressList.getSelectedValue();
                // getSelectedValue is null when nothing is selected, for instance after the
                // selected rows are removed, which turns Delete off again.
                if(obj == null){
                    delButton.setEnabled(false);
                } else {
                    delButton.setEnabled(true);
                }
            }
        });
        contentPane.add(input_ipListPanel, "Center");
        contentPane.add(buttonPanel, "East");
    }

    void addButton_actionPerformed(ActionEvent e) {
        // Input is trimmed and blank input is ignored; a name already listed in any letter case is
        // skipped, so with "Host1" listed, adding " host1 " changes nothing.
        String address = addressInputField.getText();
        if(address == null){ return; }
        address = address.trim();
        if(address.length() == 0){ return; }
        
        for(int i=0; i<model.getSize(); i++){
            String a = (String)model.getElementAt(i);
            if(a.equalsIgnoreCase(address)){
                return;
            }
        }
        model.addElement(address);
    }

    void delButton_actionPerformed(ActionEvent e) {
        // getSelectedValues returns an array separate from the model, so removing entries while
        // looping over it does not shift what is left to remove; removeElement drops the first
        // equal entry.
        Object[] obj = ipaddressList.getSelectedValues();
        for(int i=0; i<obj.length; i++){
            model.removeElement(obj[i]);
        }
    }

    void saveButton_actionPerformed(ActionEvent e) {
        // The model is copied into a plain array in display order, and an empty list sends an
        // empty array; the outcome returns through the write callbacks.
        String[] list = new String[model.getSize()];
        for(int i=0; i<model.getSize(); i++){
            list[i] = (String)model.getElementAt(i);
        }
        pingDispatcher.writeHostList(list);
    }

    void closeButton_actionPerformed(ActionEvent e) {
        // The dialog closes without saving; unsaved edits are replaced by the next read, because
        // receiveReadHostList clears the model.
        this.dispose();
    }
    
    private String getLocalizedString(String key) {
        return PingI18NManager.getLocalizedString(key);
    }
}
