/*
 * Shows a modal JOptionPane-based dialog with a message and, when detail text is given, a Details
 * button that shows or hides a scrolling text area under the message. Each public static method
 * builds one instance through the private constructor and shows it; the exception forms pass the
 * exception's localized message as the detail text. Labels and default titles come from one of two
 * built-in bundles picked by the default locale, and the detail panel is attached by giving the
 * content pane a GridBagLayout and repacking on each toggle.
 */
package com.selvinia.framework.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * 
 * 詳細ボタンの可視/不可視が切り替えられるダイアログを表示する。 これは、エクセプションの詳細を表示する際に便利である。
 * 
 */
public class DetailedMessageDialog {

    /**
     * Both bundles must be initialised before the title fields below, since static fields run in
     * textual order and getString reads them; placed lower, they would still be null when the
     * titles are looked up.
     */
    private static ResourceBundle bundleEN = new Resource();

    private static class Resource extends ListResourceBundle {
        private static final Object[][] contents = { { "BUTTON_OK", "OK" },
                { "BUTTON_DETAIL_SHOW", "Details >>" },
                { "BUTTON_DETAIL_HIDE", "Details <<" },
                { "TITLE_INFO", "Information" }, { "TITLE_WARNING", "Warning" },
                { "TITLE_ERROR", "Error" } };

        protected Object[][] getContents() {
            return contents;
        }
    }

    private static ResourceBundle bundleJP = new Resource_ja_JP();

    private static class Resource_ja_JP extends ListResourceBundle {
        private static final Object[][] contents = { { "BUTTON_OK", "OK" },
                { "BUTTON_DETAIL_SHOW", "詳細 >>" },
                { "BUTTON_DETAIL_HIDE", "詳細 <<" }, { "TITLE_INFO", "情報" },
                { "TITLE_WARNING", "警告" }, { "TITLE_ERROR", "エラー" } };

        protected Object[][] getContents() {
            return contents;
        }
    }

    /**
     * Titles are resolved once when the class loads, using the locale at that time, whereas button
     * labels are looked up each time a dialog is built.
     */
    private static String titleInfo = getString("TITLE_INFO");

    private static String titleWarning = getString("TITLE_WARNING");

    private static String titleError = getString("TITLE_ERROR");

    private DetailedMessageDialog() {
    }

    private JButton buttonOK;

    private JButton buttonDetail;

    private boolean detailVisible;

    /**
     * Stays null when there is no detail message; no listener touches it then.
     */
    private JPanel panelDetail;

    private JOptionPane optionPane;

    private JDialog dialog;

    private GridBagLayout gridBag;

    private GridBagConstraints constraints;

    private DetailedMessageDialog(Component parentComponent,
            String message, String detailMessage, String title, int messageType) {
        optionPane = new JOptionPane(new JLabel(message), messageType,
                JOptionPane.DEFAULT_OPTION);

        buttonOK = new JButton(getString("BUTTON_OK"));
        // The buttons are passed to the pane as components, so closing is done here by disposing
        // the dialog. dialog is assigned later in the constructor, but this listener runs only
        // after the dialog is shown.
        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });

        // A null detail gives a lone OK button and no detail panel; an empty string still gets the
        // Details button.
        if (detailMessage == null) {
            // 詳細部分なし
            optionPane.setOptions(new JButton[] { buttonOK });
        } else {

            // 詳細部分あり
            JTextArea detailMessageTextArea = new JTextArea(detailMessage);
            detailMessageTextArea.setLineWrap(true);
            detailMessageTextArea.setEditable(false);

            panelDetail = new JPanel();
            JScrollPane detailMessageScrollPane = new JScrollPane(
                    detailMessageTextArea,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            // The scroll pane is sized from the message pane, 10 pixels shorter and 2 narrower,
            // with floors of 10 and 2: a 300×120 pane gives a 298×110 scroll area inside a 300×120
            // panel.
            Dimension preferredSize = optionPane.getPreferredSize();
            preferredSize.height = preferredSize.height > 10 ? preferredSize.height - 10
                    : 10;
            preferredSize.width = preferredSize.width > 2 ? preferredSize.width - 2
                    : 2;
            detailMessageScrollPane.setPreferredSize(preferredSize);

            panelDetail.setPreferredSize(optionPane.getPreferredSize());
            panelDetail.add(detailMessageScrollPane);
            buttonDetail = new JButton(getString("BUTTON_DETAIL_SHOW"));
            detailVisible = false;

            // Each click flips detailVisible, swaps the button label and adds or removes the
            // panel; the shared constraints put it on the row below the option pane.
            buttonDetail.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (detailVisible) {
                        detailVisible = false;
                        buttonDetail
                                .setText(getString("BUTTON_DETAIL_SHOW"));
                        dialog.getContentPane().remove(panelDetail);
                    } else {
                        detailVisible = true;
                        buttonDetail
                                .setText(getString("BUTTON_DETAIL_HIDE"));
                        gridBag.setConstraints(panelDetail, constraints);
                        dialog.getContentPane().add(panelDetail);
                    }
                    // pack resizes the dialog to fit, growing it when the panel is added and
                    // shrinking it back when removed.
                    dialog.pack();
                }
            });

            optionPane.setOptions(new Object[] { buttonOK, buttonDetail });
        }

        // Without a title, the type picks one: WARNING_MESSAGE gives the warning title,
        // ERROR_MESSAGE the error title, any other type the information title.
        if (title == null) {
            title = titleInfo;
            if (messageType == JOptionPane.WARNING_MESSAGE)
                title = titleWarning;
            else if (messageType == JOptionPane.ERROR_MESSAGE)
                title = titleError;
        }

        dialog = optionPane.createDialog(parentComponent, title);

        // 詳細部分領域生成
        gridBag = new GridBagLayout();
        constraints = new GridBagConstraints();
        // The content pane, which createDialog filled with the option pane, gets a GridBagLayout;
        // REMAINDER width puts each component in a row of its own, the option pane first.
        dialog.getContentPane().setLayout(gridBag);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(optionPane, constraints);
    }

    private void show() {
        // The dialog from createDialog is modal, so this call and the public show methods return
        // only after the user closes it.
        dialog.setVisible(true);
    }

    public static void showInformationDialog(Component parentComponent,
            String message, String detailMessage) {
        showInformationDialog(parentComponent, message, detailMessage, null);
    }

    public static void showInformationDialog(Component parentComponent,
            String message, String detailMessage, String title) {
        DetailedMessageDialog dialog = new DetailedMessageDialog(
                parentComponent, message, detailMessage, title,
                JOptionPane.INFORMATION_MESSAGE);
        dialog.show();
    }

    public static void showWarningDialog(Component parentComponent,
            String message, String detailMessage) {
        showWarningDialog(parentComponent, message, detailMessage, null);
    }

    public static void showWarningDialog(Component parentComponent,
            String message, String detailMessage, String title) {
        DetailedMessageDialog dialog = new DetailedMessageDialog(
                parentComponent, message, detailMessage, title,
                JOptionPane.WARNING_MESSAGE);
        dialog.show();
    }

    public static void showWarningDialog(Component parentComponent,
            String message, Exception detailException) {
        showWarningDialog(parentComponent, message, detailException, null);
    }

    public static void showWarningDialog(Component parentComponent,
            String message, Exception detailException, String title) {
        String detailMessage = null;
        // A null exception, or one whose localized message is null, leaves the detail null, so the
        // dialog has no Details button.
        if (detailException != null)
            detailMessage = detailException.getLocalizedMessage();
        showWarningDialog(parentComponent, message, detailMessage, title);
    }

    public static void showErrorDialog(Component parentComponent,
            String message, String detailMessage) {
        showErrorDialog(parentComponent, message, detailMessage, null);
    }

    public static void showErrorDialog(Component parentComponent,
            String message, String detailMessage, String title) {
        DetailedMessageDialog dialog = new DetailedMessageDialog(
                parentComponent, message, detailMessage, title,
                JOptionPane.ERROR_MESSAGE);
        dialog.show();
    }

    public static void showErrorDialog(Component parentComponent,
            String message, Exception detailException) {
        showErrorDialog(parentComponent, message, detailException, null);
    }

    public static void showErrorDialog(Component parentComponent,
            String message, Exception detailException, String title) {
        String detailMessage = null;
        // Same null handling as the warning form.
        if (detailException != null)
            detailMessage = detailException.getLocalizedMessage();
        showErrorDialog(parentComponent, message, detailMessage, title);
    }

    private static String getString(String keyString) {
        ResourceBundle bundle = bundleEN;
        // The Japanese bundle is used only for the ja_JP and ja locales; any other default, such
        // as ja with another country or en_US, falls back to English. A key absent from the bundle
        // throws MissingResourceException.
        if (Locale.JAPAN.equals(Locale.getDefault())
                || Locale.JAPANESE.equals(Locale.getDefault()))
            bundle = bundleJP;
        return bundle.getString(keyString);
    }

}
