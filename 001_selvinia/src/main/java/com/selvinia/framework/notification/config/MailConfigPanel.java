/*
 * Swing panel for editing mail notice settings: an on/off check box, an SMTP server field, a
 * sender address and a list of recipient addresses. setValueToUI loads a MailConfigValue into the
 * widgets and setValueFromUI copies them back without checking anything, while isValidData does
 * the checks separately. Recipients live in recipientList, which the JList reads through
 * RecipientListModel, and every change to that list is followed by updateUI. The check box enables
 * or disables the input fields, and key and mouse listeners enable the Add and Delete buttons.
 */
package com.selvinia.framework.notification.config;

import com.selvinia.framework.notification.FNLogger;
import com.selvinia.framework.ui.GraphPaperLayout;
import com.selvinia.framework.ui.component.AttributeField;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;

public class MailConfigPanel extends JPanel implements ActionListener {

  private JLabel noticeMailSMTPLabel;
  private JLabel noticeMailSenderAddressLabel;
  private JLabel noticeMailRecipientAddressLabel;
  JTextField recipientTF;
  private JTextField senderTF;
  JButton recipientAddJB, recipientDeleteJB;
  JList recipientJL;
  JCheckBox mailCB;  
  /**
   * Backing store for the JList through RecipientListModel; holds recipient strings in display
   * order.
   */
  private List recipientList;
  private AttributeField smtpAF;


  public MailConfigPanel() {
    
	    FNLogger.debug.fine("Entered the MailConfigPanel of: " + getClass().getName());
	    // Created before createMailPanel because RecipientListModel reads this list as soon as the
	    // JList is built.
	    recipientList = new LinkedList();
	    
	    createMailPanel();
  }

  private void createMailPanel() {
	
	FNLogger.debug.fine("Entered the getNoticeMailPanel of: " + getClass().getName());
	  
    // One Rectangle is reset with setBounds before each add and passed as the constraint, as x, y,
    // width and height in GraphPaperLayout grid units.
    Rectangle rect = new Rectangle(1, 0, 3, 2);
    setLayout(new GraphPaperLayout(new Dimension(14, 14)));
    setBorder( BorderFactory.createTitledBorder(getString("MAIL_CONFIG_PANEL_TITLE")));
    
    mailCB = new JCheckBox(getString("MAIL_CONFIG_PANEL_CBOX_MAIL"),true);
    add(mailCB,rect);
    // The listener reads smtpAF and the other fields only when the box changes, so it can be
    // registered before they are created below.
    addListener(mailCB);
    
    rect.setBounds(7, 2, 6, 1);
    smtpAF =  new AttributeField(0);   
    	    
    add(smtpAF,rect);   

    rect.setBounds(1, 2, 4, 1);
    noticeMailSMTPLabel = new JLabel(getString("MAIL_CONFIG_PANEL_LABEL_SMTP"));

    add(noticeMailSMTPLabel, rect);
    rect.setBounds(1, 4, 6, 1);
    noticeMailSenderAddressLabel = new JLabel(getString("MAIL_CONFIG_PANEL_LABEL_SENDER"));

    add(noticeMailSenderAddressLabel, rect);
    rect.setBounds(1, 6, 7, 1);
    noticeMailRecipientAddressLabel = new JLabel(getString("MAIL_CONFIG_PANEL_LABEL_RICIPIENT"));

    add(noticeMailRecipientAddressLabel, rect);


    rect.setBounds(7, 4, 6, 1);
    senderTF = new JTextField();
    add(senderTF, rect);

    rect.setBounds(1, 7, 8, 1);
    recipientTF = new JTextField();
    add(recipientTF, rect);
    recipientTF.addKeyListener(new KeyAdapter() {
       public void keyPressed(KeyEvent ke) {
          // Add is enabled only when the trimmed text has at least two characters, so a single
          // letter or only spaces leave it disabled.
          recipientAddJB.setEnabled(recipientTF.getText().trim().length() > 1);
       }
    });

    rect.setBounds(1, 9, 8, 5);
    recipientJL = new JList(new RecipientListModel());
    
    recipientJL.addMouseListener(new MouseAdapter() {
       public void mouseClicked(MouseEvent evt) {
          // Delete needs both a selected row and mail notice switched on.
          recipientDeleteJB.setEnabled(recipientJL.getSelectedIndex() >= 0 &&
                                       mailCB.isSelected());
       }
    });
    add(new JScrollPane(recipientJL), rect);

    rect.setBounds(10, 7, 4, 1);
    recipientAddJB = new JButton(getString("MAIL_CONFIG_PANEL_BUTTON_ADD"));
    add(recipientAddJB, rect);
    recipientAddJB.addActionListener(this);

    rect.setBounds(10, 9, 4, 1);
    recipientDeleteJB = new JButton(getString("MAIL_CONFIG_PANEL_BUTTON_DELETE"));
    add(recipientDeleteJB, rect);
    recipientDeleteJB.addActionListener(this);

    recipientAddJB.setEnabled(false);
    recipientDeleteJB.setEnabled(false);
    
    FNLogger.debug.fine("About to get out of getNoticeMailPanel of: " + getClass().getName());
  }


  /**
   * A key missing from the bundle comes back as the key itself, so the widget shows the key
   * instead of failing.
   */
  private String getString(final String key) {
    return NotificationUtil.getString(key);
  }


  public void actionPerformed(ActionEvent event) {
     Object source = event.getSource();
     if (source == recipientAddJB) {
        FNLogger.debug.fine("Notice mail add button clicked");
        String recipient = recipientTF.getText();

        // indexOf returns -1 when a character is absent, so each test rejects a missing character
        // or one at index 0; text with @ at index 3 and its first dot at index 7 passes, while
        // text starting with @ or with no dot fails.
        if (recipient.indexOf("@") <=0 || recipient.indexOf(".") <= 0) {
           JOptionPane.showMessageDialog(null, 
                 getString("MAIL_CONFIG_PANEL_WARNING_INVALIDRECIPIENT"),
                 getString("MAIL_CONFIG_PANEL_WARNING_TITLE"), JOptionPane.WARNING_MESSAGE);
           return;
        }
        recipientList.add(recipient + "");
        // RecipientListModel fires no events, so updateUI is what makes the JList show the new
        // entry.
        recipientJL.updateUI();
        recipientTF.setText(null);
        recipientAddJB.setEnabled(false);
     }
     else if (source == recipientDeleteJB) {
        FNLogger.debug.fine("Notice mail delete button clicked");
        if (recipientList != null && !recipientList.isEmpty()) {
           int[] indices = recipientJL.getSelectedIndices();
           // each removal shifts the following entries one position to the left
           for (int i = 0; i < indices.length; i++) {
              // getSelectedIndices is ascending, so subtracting i undoes earlier shifts: with
              // [a,b,c,d] and rows 1 and 3 selected, index 1 removes b, then 3-1=2 removes d.
              recipientList.remove(indices[i] - i);
           }
           recipientJL.clearSelection();
           recipientDeleteJB.setEnabled(false);
           recipientJL.updateUI();
        }
     }
  }


    public void setValueFromUI(MailConfigValue mailConfigValue) {
        mailConfigValue.setNotice(mailCB.isSelected());
    	// With mail notice off only the flag is written, and the server, sender and recipients in
    	// the value keep whatever they held.
    	if (! mailCB.isSelected()) {
    		return;
    	}
        // A blank SMTP field or an empty sender field leaves the existing value untouched rather
        // than clearing it; the sender is stored untrimmed.
        if (!smtpAF.blank()) {
           mailConfigValue.setSmtpServer(smtpAF.getText().trim());        
        }
        
        String temp = senderTF.getText();
        if (temp.length() > 0) {
           mailConfigValue.setSender(senderTF.getText());
        }
        mailConfigValue.setRecipients((String[])recipientList.toArray(new String[recipientList.size()]));
    }
    
     
    public void setValueToUI(MailConfigValue mailConfigValue) {
         mailCB.setSelected(mailConfigValue.isNotice());
         smtpAF.setValue(mailConfigValue.getSmtpServer());
         senderTF.setText(mailConfigValue.getSender());
        String[] recipients = mailConfigValue.getRecipients();
        // Clearing first keeps recipients from an earlier load out of the list; a null array
        // leaves it empty.
        recipientList.clear();
        if (recipients != null) {
           for (int i = 0; recipients.length > i; i++) {               
              recipientList.add(recipients[i]);
           }
        }
        recipientJL.updateUI();
     
    }
    
    /**
     * Add and Delete are not touched here; the key and mouse listeners set them, and only the
     * Delete one checks the box.
     */
    private void addListener(final JCheckBox mailBox)
    {    	
    	mailBox.addChangeListener(new ChangeListener() {
    		public void stateChanged(ChangeEvent e) {	    	
    					boolean flag = mailBox.isSelected();
	    				smtpAF.setEnabled(flag );
					    senderTF.setEnabled(flag );
					    recipientTF.setEnabled(flag );
					    recipientJL.setEnabled(flag );
    		}
    	});
    }
    
    
    private boolean checkValidPath(String filePath)
    {
    	if (filePath.indexOf('?') >= 0) return false;
    	else if (filePath.indexOf(':') >= 0) return false;
    	else if (filePath.indexOf( '\"') >= 0) return false;
    	else if (filePath.indexOf( '<') >= 0) return false;
    	else if (filePath.indexOf( '>') >= 0) return false;
    	else if (filePath.indexOf( '|') >= 0) return false;
    	else if (filePath.indexOf( '*') >= 0) return false;
    	
    	return true;
    }
    
    /**
     * Checks run only when mail notice is on, in this order: SMTP, blank sender, at least one
     * recipient, then sender format; the first failure shows a warning dialog and returns false.
     */
    public boolean isValidData() {
       if (mailCB.isSelected()) {             
    	   if (!smtpAF.isValid(true)) {              
              JOptionPane.showMessageDialog(this,
                    getString("MAIL_CONFIG_PANEL_WARNING_INVALIDSMTP"),
                    getString("MAIL_CONFIG_PANEL_WARNING_TITLE"), 
                    JOptionPane.WARNING_MESSAGE);
              return false;
           }

           if (senderTF.getText().trim().length() < 1) {
              JOptionPane.showMessageDialog(this,
                    getString("MAIL_CONFIG_PANEL_WARNING_BLANKSENDER"), 
                    getString("MAIL_CONFIG_PANEL_WARNING_TITLE"), 
                    JOptionPane.WARNING_MESSAGE);
              return false;
           }

           if (recipientList.size() < 1) {
              JOptionPane.showMessageDialog(this,
                    getString("MAIL_CONFIG_PANEL_WARNING_BLANKRECIPIENT"), 
                    getString("MAIL_CONFIG_PANEL_WARNING_TITLE"), 
                    JOptionPane.WARNING_MESSAGE);
              return false;
           }
           String sender = senderTF.getText().trim();
           // Same position rule as for recipients, applied to the trimmed sender: a missing @ or
           // dot, or either at index 0, is rejected.
           if (sender.indexOf("@") <=0 || sender.indexOf(".") <= 0) {
        	   JOptionPane.showMessageDialog(null, 
                       getString("MAIL_CONFIG_PANEL_WARNING_INVALIDSENDER"),
                       getString("MAIL_CONFIG_PANEL_WARNING_TITLE"), JOptionPane.WARNING_MESSAGE);
                 return false;

           }                
       }
      
      return true;
   }
    
  /**
   * Inner class reading the outer recipientList live, so the JList sees its current contents; it
   * keeps no listeners and fires no change events, which is why each edit is followed by updateUI.
   */
  class  RecipientListModel implements ListModel
  {
     public RecipientListModel()
     {            
     }
     public int getSize()
     {
        return recipientList.size();
     }

     public Object getElementAt(int index)
     {
        return recipientList.get(index);
     }
     public void addListDataListener(ListDataListener l)
     {
     }
     public void removeListDataListener(ListDataListener l)
     {
     }
  }
}
