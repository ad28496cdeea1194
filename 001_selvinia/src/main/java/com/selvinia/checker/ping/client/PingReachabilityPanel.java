/*
 * Shows ping round-trip results as a bar graph in a vertically scrolling pane, under a toolbar of
 * buttons that open color, host list, mail and interval dialogs, plus a status icon and a
 * last-update time. A PingDispatcher must be handed in with setPingDispatcher before start, which
 * registers this panel as the interval and results receiver and asks for both. Replies and pushed
 * updates arrive through the receiver and update-handler methods; results and intervals are passed
 * to the event dispatch thread with EventQueue.invokeLater before the model and labels change.
 * Each dialog is built on first use and then reused.
 */
package com.selvinia.checker.ping.client;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.checker.ping.PingResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class PingReachabilityPanel
    extends JPanel
    implements ActionListener, PingResourceConstants,
               PingUpdateHandler, PingResultReceiver, PingIntervalReceiver {

    /**
     * Passed to setBarWidthRatio when the grapher is built.
     */
    private static final float  BAR_THICKNESS_RATIO = 0.5f;
    /**
     * Passed to setGridHeight when the grapher is built.
     */
    private static final int    GRID_HEIGHT = 50;

    /**
     * Each image path starts with a slash, so getResource resolves it from the class path root;
     * getImageIcon passes the lookup result straight to ImageIcon, so the image must be present.
     */
    private static final String CONFIG_IMAGE_PATH =
        "/com/selvinia/checker/images/PingConfig.gif";
    private static final String CHOOSER_IMAGE_PATH =
        "/com/selvinia/checker/images/ColorChooser.gif";
    private static final String ON_IMAGE_PATH =
        "/com/selvinia/checker/images/on.gif";
    private static final String OFF_IMAGE_PATH =
        "/com/selvinia/checker/images/off.gif";
    private static final String PENDING_IMAGE_PATH =
        "/com/selvinia/checker/images/pending.gif";
    private static final String HOURGLASS_IMAGE_PATH =
        "/com/selvinia/checker/images/Hourglass.gif";
    private static final String MAIL_CONFIG_IMAGE_PATH =
        "/com/selvinia/checker/images/mailconfig.png";

    /**
     * Option pane newline
     */
    private static final String newLine = System.getProperty("line.separator");

    /**
     * Owner frame for every dialog and option pane, and the reference point used to position them.
     */
    private Frame parent;

    // Color Chooser button and dialog
    private JButton colorChooserJB;
    /**
     * Built together with colorChooserDialog in createColorChooser; its OK, Apply and Cancel
     * buttons are matched by identity in the listener given there.
     */
    private GraphColorChooser colorChooser;
    private JDialog colorChooserDialog;

    // Host list button and dialog
    private JButton hostListJB;
    private HostListWindow hostListWindow;

    // mail configuration
    private JButton mailConfigJB;
    private MailConfigDialog mailConfigDialog;

    // Graph setting button and interval dialog
    private JButton intervalJB;
    private PingIntervalDialog intervalDialog;
    /**
     * Last known interval, written by receiveGetInterval and by setInterval after a user choice;
     * it seeds the interval dialog and labels the interval button.
     */
    private int currentInterval;

    // Status label
    private static final int SERVER_FINE = 1;
    /**
     * These codes select the icon in setServerStatus(int, Date); a code matching none of them
     * changes nothing.
     */
    private static final int SERVER_WARN = 2;
    private static final int REQUEST_PENDING = 3;

    /**
     * Medium date and medium time in the default locale, used only for the last-update label.
     */
    private DateFormat dateFormat =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, 
                                       DateFormat.MEDIUM, Locale.getDefault());

    private JLabel statusLabel;
    private Icon onIcon;
    private Icon offIcon;
    private Icon pendingIcon;

    // For displaying last update information
    private JLabel lastUpdateLabel;

    // Graph panel and model
    private BarGrapher barGrapher;
    /**
     * Receives each result array in receiveGetResults; barGrapher is constructed over it.
     */
    private PingGraphModel pingModel;
    private JScrollPane scrollPane;

    // Ping dispatcher
    private PingDispatcher pingDispatcher;

    // Ping interval
    private int pingInterval;

    // Graph panel size
    private final Dimension SIZE = new Dimension(500, 350);

    /**
     * The whole array goes to barGrapher.setColors, and the legend panel borrows entries 0 to 3
     * for its max, min, avg and cur labels, so editing those four changes both.
     */
    private Color[] color = {
        Color.red,
        Color.yellow,
        Color.green.brighter(),
        Color.cyan,

        Color.red,
        Color.orange,
        Color.green,
        Color.magenta,
        Color.pink,
        Color.lightGray,
        Color.white,
        Color.cyan.darker(),
        Color.yellow.darker(),
        Color.orange.darker(),
        Color.magenta.darker(),
        Color.red.darker(),
        Color.white.darker(),
        Color.pink.darker()
    };
            
    /**
     * Builds the three regions only; no dispatcher is contacted until setPingDispatcher and start
     * are called.
     */
    public PingReachabilityPanel(Frame parent) {
        CPLogger.debug.info("Instantiating " +
                            "PingReachabilityPanel");

        this.parent = parent;
        setLayout(new BorderLayout());

        add("North", createToolBar());
        add("Center", createGraphPane());
        add("South", createLegendsPanel());
    }

    // Creates toolbar
    private JToolBar createToolBar() {
        // toolbar
        JToolBar bar = new JToolBar();
        // Keeps the toolbar fixed in the North region instead of letting it be dragged out.
        bar.setFloatable(false);

        // color chooser button
        CPLogger.debug.info("Creating Color Chooser button");
        colorChooserJB = new JButton(getImageIcon(CHOOSER_IMAGE_PATH));
        colorChooserJB.setToolTipText(getLocalizedString(TT_COLOR_CHOOSER));
        // Zero margins let each button shrink to the size of its icon.
        colorChooserJB.setMargin(new Insets(0, 0, 0,0));
        // All four buttons share this panel as listener; actionPerformed tells them apart by
        // comparing the event source with each button field.
        colorChooserJB.addActionListener(this);
        bar.add(colorChooserJB);

        // host list button
        CPLogger.debug.info("Creating Host List button");
        hostListJB = new JButton(getImageIcon(CONFIG_IMAGE_PATH));
        hostListJB.setToolTipText(getLocalizedString(TT_HOST_LIST));
        hostListJB.setMargin(new Insets(0, 0, 0,0));
        hostListJB.addActionListener(this);
        bar.add(hostListJB);

        // mail configuration button
        CPLogger.debug.info("Creating Mail Config button");
        mailConfigJB = new JButton(getImageIcon(MAIL_CONFIG_IMAGE_PATH));
        mailConfigJB.setToolTipText(getLocalizedString(TT_MAIL_CONFIG));
        mailConfigJB.setMargin(new Insets(0, 0, 0,0));
        mailConfigJB.addActionListener(this);
        bar.add(mailConfigJB);

        // Interval button
        CPLogger.debug.info("Creating interval button");
        intervalJB = new JButton(getImageIcon(HOURGLASS_IMAGE_PATH));
        intervalJB.setToolTipText(getLocalizedString(TT_INTERVAL_SETTING));
        intervalJB.setMargin(new Insets(0, 0, 0,0));
        intervalJB.addActionListener(this);
        bar.add(intervalJB);

        // Status indicator
        bar.add(Box.createHorizontalGlue());
        CPLogger.debug.info("Creating status label");

        // The three status icons are loaded once here and swapped on statusLabel by
        // setServerStatus; the glue added just before pushes the status and time labels to the
        // right end of the bar.
        onIcon = getImageIcon(ON_IMAGE_PATH);
        offIcon = getImageIcon(OFF_IMAGE_PATH);
        pendingIcon = getImageIcon(PENDING_IMAGE_PATH);

        // Shows the on icon before any reply has come in.
        statusLabel = new JLabel(onIcon);
        statusLabel.setToolTipText(getLocalizedString(TT_SERVER_STATUS));
        bar.add(statusLabel);

        CPLogger.debug.info("Creating last update label");
        // Stays empty until a SERVER_FINE status arrives with a date.
        lastUpdateLabel = new JLabel();
        lastUpdateLabel.setToolTipText(getLocalizedString(TT_LASTUPDATE_TIME));

        bar.add(lastUpdateLabel);

        return bar;
    }

    /*
     * Creates Color Chooser dialog.
     */
    private JDialog createColorChooser() {
        // Owned by the parent frame; the color chooser is created only on the first click of its
        // button.
        JDialog dialog = new JDialog(parent);
        dialog.setTitle(getLocalizedString(TITLE_COLOR_CHOOSER));

        // OK applies and closes, Apply applies and stays open, Cancel closes without applying but
        // does not undo an earlier Apply. The listener reads the colorChooserDialog field, which
        // actionPerformed assigns as soon as this method returns, before any of these buttons can
        // be clicked.
        colorChooser = new GraphColorChooser(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Object source = event.getSource();

                if (source == colorChooser.getOKButton()) {
                    setGraphColors();
                    // The field keeps the disposed dialog, so the next toolbar click shows the
                    // same one again with the chooser's current values.
                    colorChooserDialog.dispose();
                } else if (source == colorChooser.getApplyButton()) {
                    setGraphColors();
                } else if (source == colorChooser.getCancelButton()) {
                    colorChooserDialog.dispose();
                }
            }
        });

        // Seeds the chooser from the graph's colors; this happens only when the dialog is built,
        // so later it starts from its own last values.
        colorChooser.setBackgroundColor(barGrapher.getBackgroundColor());
        colorChooser.setGridColor(barGrapher.getGridColor());
        colorChooser.setXYLabelColor(barGrapher.getXYLabelColor());
        colorChooser.setXYValueColor(barGrapher.getXYValueColor());

        dialog.getContentPane().add(colorChooser);
        dialog.pack();

        // Centers it to parent frame
        dialog.setLocationRelativeTo(parent);
        // Centers on the parent, then shifts right and down: a centered position of (300, 200)
        // becomes (550, 300).
        Point location = dialog.getLocation();

        // Sets dialog location to moderate position
        location.x += 250;
        location.y += 100;
        dialog.setLocation(location);

        return dialog;
    }

    /*
     * Sets Colors on BarGrapher.
     */
    private void setGraphColors() {
        // Copies all four chooser colors to the grapher, then repaints so they show at once.
        barGrapher.setBackgroundColor(colorChooser.getBackgroundColor());
        barGrapher.setGridColor(colorChooser.getGridColor());
        barGrapher.setXYLabelColor(colorChooser.getXYLabelColor());
        barGrapher.setXYValueColor(colorChooser.getXYValueColor());
        barGrapher.repaint();

    }

    /*
     * Implementation of ActionListener
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == colorChooserJB) {
            // Built once on first click and reused on every later click.
            if (colorChooserDialog == null) {
                colorChooserDialog = createColorChooser();
            }

            colorChooserDialog.setVisible(true);
        } else if (source == hostListJB) {
            // The host list window needs a dispatcher; without one the click is logged and nothing
            // opens.
            if (pingDispatcher == null) {
                CPLogger.debug.warning("PingRequestHandler is not " +
                                   "instantiated");
                return;
            }

            if (hostListWindow == null) {
                // Built with the dispatcher held at the first click; a later setPingDispatcher
                // does not reach a window that already exists.
                hostListWindow =
                    new HostListWindow(parent, pingDispatcher);
            }

            hostListWindow.setLocationRelativeTo(parent);
            hostListWindow.showDialog();
        } else if (source == intervalJB) {
            setInterval();
        } else if (source == mailConfigJB) {
            if (mailConfigDialog == null) {
                // Built once and given whatever dispatcher the panel holds at that moment.
                mailConfigDialog = new MailConfigDialog(parent, pingDispatcher);
            }
            mailConfigDialog.setVisible(true);
        }
    }

    /*
     * Implementation of PingIntervalReceiver
     */
    public void receiveGetInterval(int interval) {
        // The runnable reads the field when it runs, not the argument, so if 30 then 60 arrive
        // before it runs, the button shows 60 both times.
        currentInterval = interval;

        EventQueue.invokeLater(new Runnable() {
            public void run() {
                setIntervalButton(currentInterval);
            }
        });
    }

    public void receiveSetIntervalSuccess() {
        // Shows currentInterval, which setInterval updated before it called the dispatcher.
        setIntervalButton(currentInterval);
    }

    public void receiveSetIntervalError(String message) {
        // A non-empty detail message goes on its own line under the localized text; null or empty
        // gives only the localized text.
        if ((message != null) && (message.length() != 0)) {
           JOptionPane.showMessageDialog(
            parent,
            getLocalizedString(MSG_SETINTERVAL_ERROR) + newLine + message,
            getLocalizedString(TITLE_WARNING),
            JOptionPane.WARNING_MESSAGE);
        } else {
           JOptionPane.showMessageDialog(
            parent,
            getLocalizedString(MSG_SETINTERVAL_ERROR),
            getLocalizedString(TITLE_WARNING),
            JOptionPane.WARNING_MESSAGE);
        }
    }

    /*
     * Sets interval
     */
    private void setInterval() {
        if (intervalDialog == null) {
            intervalDialog = new PingIntervalDialog(parent);
        }

        // showDialog returns -1 when there is no new value; the stored interval and the dispatcher
        // are then left unchanged, as they are while no dispatcher has been set.
        int interval = intervalDialog.showDialog(currentInterval);
        if (interval != -1 && pingDispatcher != null) {
            currentInterval = interval;
            pingDispatcher.setInterval(interval);
        }
    }

    /*
     * Sets interval button
     */
    private void setIntervalButton(int interval) {
        // The button text comes from PingIntervalDialog.getIntervalString, so it changes as soon
        // as an interval is known.
        intervalJB.setText(
            PingIntervalDialog.getIntervalString(interval));
    }

    /*
     * Creates Graph panel
     */
    private JScrollPane createGraphPane() {
        // bar grapher
        CPLogger.debug.info("Creating Bar Grapher");
        // The model comes first because the grapher is constructed over it; later updates go to
        // the model, not the grapher.
        pingModel = new PingGraphModel();
        barGrapher = new BarGrapher(pingModel);
        barGrapher.setNoValueMessage(getLocalizedString(UNREACHABLE));
        barGrapher.setXAxisLabel(getLocalizedString(LABEL_RTT));
        barGrapher.setYAxisLabel(getLocalizedString(LABEL_HOSTS));
        barGrapher.setBarWidthRatio(BAR_THICKNESS_RATIO);
        barGrapher.setGridHeight(GRID_HEIGHT);
        barGrapher.setColors(color);
        barGrapher.setTitle("");

        // Scroll Pane
        scrollPane = new JScrollPane(barGrapher,
                              JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Adds padding around the existing border
        scrollPane.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(5, 5, 0, 5),
            scrollPane.getBorder()));
        scrollPane.setOpaque(true);
        scrollPane.getViewport().setOpaque(true);

        // Preferred size of the scroll pane; the grapher's own size is set by graphResized as the
        // viewport changes.
        scrollPane.setPreferredSize(new Dimension(500, 320));
        return scrollPane;
    }

    /*
     * Creates Legends panel
     */
    private JPanel createLegendsPanel() {
        CPLogger.debug.info("Creating Legends panel");

        JPanel panel = new JPanel();

        JLabel maxLabel = new JLabel(getLocalizedString(TIME_MAX));
        // A matte border of 5 pixels on the left and 1 on the bottom draws the colored marker for
        // each legend entry.
        maxLabel.setBorder(
            BorderFactory.createMatteBorder(0, 5, 1, 0, color[0]));
        panel.add(maxLabel);
        
        JLabel minLabel = new JLabel(getLocalizedString(TIME_MIN));
        minLabel.setBorder(
            BorderFactory.createMatteBorder(0, 5, 1, 0, color[1]));
        panel.add(minLabel);

        JLabel avgLabel = new JLabel(getLocalizedString(TIME_AVG));
        avgLabel.setBorder(
            BorderFactory.createMatteBorder(0, 5, 1, 0, color[2]));
        panel.add(avgLabel);
                               
        JLabel curLabel = new JLabel(getLocalizedString(TIME_CUR));
        curLabel.setBorder(
            BorderFactory.createMatteBorder(0, 5, 1, 0, color[3]));
        panel.add(curLabel);

        return panel;
    }

    /*
     * Implement method for PingResultReceiver
     */
    public void receiveGetResults(final PingResult[] results) {
        // The final parameter is captured by the runnable; the model changes on the event thread,
        // the scroll pane is revalidated so its viewport picks up the new graph size, and the time
        // of this update becomes the last-update text.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                pingModel.setPingResults(results);
                scrollPane.revalidate();
                setServerStatus(SERVER_FINE, new Date());
            }
        });
    }

    public void receiveGetResultsError(String message) {
        // Same message layout as receiveSetIntervalError, with the get-result text as the lead
        // line.
        if ((message != null) && (message.length() != 0)) {
           JOptionPane.showMessageDialog(
            parent,
            getLocalizedString(MSG_GETRESULT_ERROR) + newLine + message,
            getLocalizedString(TITLE_WARNING),
            JOptionPane.WARNING_MESSAGE);
        } else {
           JOptionPane.showMessageDialog(
            parent,
            getLocalizedString(MSG_GETRESULT_ERROR),
            getLocalizedString(TITLE_WARNING),
            JOptionPane.WARNING_MESSAGE);
        }
    }

    /*
     * Implementation of PingUpdateHandler
     */
    public void handleUpdateGraph(PingResult[] results) {
        // Pushed updates follow the same path as requested results, including the switch to the
        // event thread.
        receiveGetResults(results);
    }

    public void handleUpdateInterval(int interval) {
        // Pushed interval changes follow the same path as a requested interval.
        receiveGetInterval(interval);
    }

    /*
     * Returns localized string for the given key.
     */
     private String getLocalizedString(String key) {
        return PingI18NManager.getLocalizedString(key);
    }

    /*
     * Sets PingDispatcher.
     */
    public void setPingDispatcher(PingDispatcher pingDispatcher) {
        // Must be called before start and before the host list button can open its window.
        this.pingDispatcher = pingDispatcher;
    }

    /*
     * Start
     */
    public boolean start() {

        // Returns false without registering or requesting anything when no dispatcher has been
        // set.
        if (pingDispatcher == null) {
            CPLogger.debug.info("PingRequestDispatcher is instantiated");
            return false;
        }

        // Both receivers are registered before the two requests so the dispatcher has this panel
        // to answer to.
        pingDispatcher.setIntervalReceiver(this);
        pingDispatcher.setResultsReceiver(this);

        // Requests ping interval
        pingDispatcher.getInterval();

        // Gets ping results
        pingDispatcher.getPingResults();

        // Marks the server fine with the current time as soon as the requests are sent, before any
        // reply arrives.
        setServerStatus(SERVER_FINE, new Date());

        return true;
    }

    /*
     * Stop
     */
    public void stop() {
    }

    /*
     * Sets server status
     */
    public void setServerStatus(boolean connected) {
        // On loss of connection only the icon changes; the last-update label keeps the time of the
        // last good update.
        if (connected) {
            setServerStatus(SERVER_FINE, new Date());
        } else {
            setServerStatus(SERVER_WARN, null);
        }
    }

    /*
     * Returns ComponentListener to catch resize event.
     */
    public ComponentListener getComponentListener() {
        // Returns a new listener on every call, each forwarding to graphResized on this panel.
        return new GraphResizeListener(this);
    }

    /*
     * Resizes barGrapher to the width of the viewport.
     */
    final void graphResized(Component comp) {
        // The component argument is not used; the grapher takes the viewport's visible width and
        // keeps its own height, so a 500 by 600 grapher in a 480-wide viewport becomes 480 by 600.
        if (barGrapher != null) {
            int width = scrollPane.getViewport().getExtentSize().width;
            int height = barGrapher.getSize().height;
            barGrapher.setSize(width, height);
        }
    }

    /*
     * Gets image icon.
     */
    private Icon getImageIcon(String imageName) {
        return new ImageIcon(getClass().getResource(imageName));
    }

    /*
     * Sets server status indicator
     */
    private void setServerStatus(int code, Date date) {
        // SERVER_FINE with a null date swaps only the icon and leaves the last-update text as it
        // was.
        if (code == SERVER_FINE) {
            if (date != null) {
                lastUpdateLabel.setText(dateFormat.format(date));
            }

            statusLabel.setIcon(onIcon);
        } else if (code == SERVER_WARN) {
            statusLabel.setIcon(offIcon);
        } else if (code == REQUEST_PENDING) {
            statusLabel.setIcon(pendingIcon);
        }
    }
}
