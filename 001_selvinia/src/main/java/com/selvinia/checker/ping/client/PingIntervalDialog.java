/*
 * Modal dialog that lets the user choose the ping run interval, in seconds, from a combo box of
 * labels built from INTERVALS by getIntervalString. showDialog preselects the current interval,
 * adding its label if it is missing, then blocks until OK or Cancel disposes the dialog, and
 * returns selectedInterval. On OK, actionPerformed turns the chosen label back into seconds using
 * the number before the first space and the minute or hour tag. Parsing depends on
 * getIntervalString always producing "number space tag".
 */
package com.selvinia.checker.ping.client;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This class is a dialog for editting the run interval of ping request to
 * the server.
 *
 */
public class PingIntervalDialog extends JDialog
implements ActionListener, PingResourceConstants {
    /**
     * Preset intervals in seconds; the one at index 2 (60) is the default selection and is shown
     * as 1 with the minute tag.
     */
    private static final int[] INTERVALS = {
        10, 30, 60, 180, 300, 600, 1800, 3600};

    private Frame parent;
    private JButton jbOK, jbCancel;
    private JComboBox jcombInterval;
    private DefaultComboBoxModel comboModel;
    private int selectedInterval;

    public PingIntervalDialog(Frame parent) {
        // Modal, so the setVisible call in showDialog blocks until dispose runs.
        super(parent, true);
        this.parent = parent;

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        setTitle(getLocalizedString(AP_INTERVALDIALOG));

        // Initializes components.
        jbOK = new JButton(getLocalizedString(BUTTON_OK));
        jbCancel = new JButton(getLocalizedString(BUTTON_CANCEL));

        jbOK.addActionListener(this);
        jbCancel.addActionListener(this);

        // Inits combo box.
        comboModel = new DefaultComboBoxModel();
        for(int i=0; i<INTERVALS.length; i++) {
            comboModel.addElement(getIntervalString(INTERVALS[i]));
        }

        jcombInterval = new JComboBox(comboModel);
        // Preselects the 60 second preset, which stays selected when showDialog gets a
        // non-positive current value.
        jcombInterval.setSelectedIndex(2);

        // Sets components to parents.
        JPanel center = new JPanel(new BorderLayout());
        JPanel compositPanel = new JPanel(new GridLayout(1, 2));
        JPanel buttonPanel = new JPanel();

        compositPanel.add(new JLabel(getLocalizedString(LABEL_INTERVAL), JLabel.CENTER));
        compositPanel.add(jcombInterval);

        buttonPanel.add(jbOK);
        buttonPanel.add(jbCancel);

        center.add("Center", compositPanel);
        center.add("South", buttonPanel);

        getContentPane().add(center);

        pack();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if(source == jbOK) {
            String selected = (String) jcombInterval.getSelectedItem();
            // The label has the form "number tag", for example 3 plus the minute tag: parsing
            // gives 3, and the branch below multiplies it by 60 to get 180.
            int second = Integer.parseInt(selected.substring(0, selected.indexOf(" ")));
            // Labels ending in the seconds tag match neither branch and keep the parsed value.
            if(selected.endsWith(getLocalizedString(TAG_MIN))) {
                second *= 60;
            } else if(selected.endsWith(getLocalizedString(TAG_HOUR))) {
                second *= 3600;
            }
            selectedInterval = second;
            dispose();
        } else if(source == jbCancel) {
            dispose();
        }
    }

    /**
     * Shows this dialog and returns selected interval (seconds) when OK button is pushed.
     *
     * @param current The current interval (seconds).
     * @return The selected interval (seconds). If <code>-1</code> is returned, Cancel button
     *         is pushed.
     */
    public int showDialog(int current) {
        // A zero or negative current value keeps the existing selection.
        if(current > 0) {
            String currentIntervalString = getIntervalString(current);
            // Labels are compared, not seconds: 90 formats as 1 with the minute tag, matches the
            // 60 preset, and so selects 60.
            if(comboModel.getIndexOf(currentIntervalString) < 0) {
                // If the current interval is not one of the predetermined ones,
                // that value is added to the interval combo box.
                comboModel.addElement(currentIntervalString);
            }
            jcombInterval.setSelectedItem(currentIntervalString);
        }
        // Reset before showing, so Cancel or closing the window returns -1.
        selectedInterval = -1;
        setLocationRelativeTo(parent);
        setVisible(true);
        // Reached only after dispose. The OK handler has already stored selectedInterval by then.
        return selectedInterval;
    }

    private static String getLocalizedString(String key) {
        return PingI18NManager.getLocalizedString(key);
    }

    /**
     * Integer division drops remainders: 5400 gives 1 with the hour tag, and 90 gives 1 with the
     * minute tag. Negative input gives an empty string.
     */
    public static String getIntervalString(int intervalSecond) {
        String string = "";
        if(intervalSecond >= 3600) {
            string = new StringBuffer().append("")
                .append(intervalSecond / 3600).append(" ")
                .append(getLocalizedString(TAG_HOUR))
                .toString();
        } else if(intervalSecond >= 60) {
            string = new StringBuffer().append("")
                .append(intervalSecond / 60).append(" ")
                .append(getLocalizedString(TAG_MIN))
                .toString();
        } else if(intervalSecond >= 0) {
            string = new StringBuffer().append("")
                .append(intervalSecond).append(" ")
                .append(getLocalizedString(TAG_SEC))
                .toString();
        }

        return string;
    }
}
