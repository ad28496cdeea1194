/*
 * Owns the tabbed display, a status bar (a message label with a progress bar to its east) and a
 * list of colleagues that it tells about tab events. A selection change sends tabChanged through
 * the change listener, createNewTab sends tabCreated, and removeTab sends tabClosed with the title
 * the tab had before it closed. Titles come from getCurrentDeskTopTitle, which reports index 0 as
 * ViewColleague.TopScreenTitle. Colleagues and changeTab therefore refer to the first tab by that
 * name, even after setFirstTabTitle renames it. The nested commands print or preview the selected
 * internal window of the tab on show.
 */
package com.selvinia.framework.platform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Mediates between the main window's tabs, its status bar and the colleagues that follow them.
 * The first tab is known as "MAIN" whatever its title shows.
 */
public class ViewMediator {
    private final Display display = new Display();
    private final JLabel status = new JLabel(" ");
    private final JProgressBar progress = new JProgressBar();
    private final JPanel statusBar = new JPanel(new BorderLayout());
    /**
     * Colleagues are notified in the order they were added; add does not check for duplicates, so
     * a colleague added twice is notified twice.
     */
    private final List<ViewColleague> colleagues = new ArrayList<ViewColleague>();

    ViewMediator() {
        statusBar.add(status, BorderLayout.CENTER);
        statusBar.add(progress, BorderLayout.EAST);
        display.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The title is read after the selection has changed, so colleagues get the title
                // of the newly shown tab.
                String title = getCurrentDeskTopTitle();
                for (int i = 0; i < colleagues.size(); i++) colleagues.get(i).tabChanged(title);
            }
        });
    }

    void addColleague(final ViewColleague colleague) {
        colleagues.add(colleague);
    }

    JComponent getDisplay() {
        return display;
    }

    JComponent getStatusBar() {
        return statusBar;
    }

    public void setStatusMessage(final String message) {
        // A single blank instead of empty text keeps the label's height, so the status bar does
        // not collapse when the message is cleared.
        status.setText(message == null || message.length() == 0 ? " " : message);
    }

    /**
     * Colours the status text; null gives back the default colour.
     */
    public void changeStatus(final Color color) {
        status.setForeground(color);
    }

    public void startIndeterminatedProgress() {
        progress.setIndeterminate(true);
    }

    public void stopIndeterminatedProgress() {
        progress.setIndeterminate(false);
    }

    public Display.ScrollableDesktopPane getCurrentDeskTopPane() {
        return display.getDesktop(display.getSelectedIndex());
    }

    public String getCurrentDeskTopTitle() {
        int index = display.getSelectedIndex();
        // The first tab always reports TopScreenTitle, so a renamed first tab still answers to the
        // same name.
        return index == 0 ? ViewColleague.TopScreenTitle : display.getTitleAt(index);
    }

    public void changeTab(final String title) {
        // TopScreenTitle always maps to index 0, whatever the first tab shows. Other titles go
        // through indexOfTab, which gives the first match or -1 for an unknown title; on -1 the
        // selection stays as it was.
        int index = ViewColleague.TopScreenTitle.equals(title) ? 0 : display.indexOfTab(title);
        if (index >= 0) display.setSelectedIndex(index);
    }

    public void createNewTab(final String title) {
        display.addDesktop(title);
        // Colleagues are told only after the new desktop has been added to the display.
        for (int i = 0; i < colleagues.size(); i++) colleagues.get(i).tabCreated(title);
    }

    public void setFirstTabTitle(final String title) {
        display.setTitleAt(0, title);
    }

    /**
     * Removes the tab on show; the first tab stays and gets its own title back.
     */
    public void removeTab() {
        int index = display.getSelectedIndex();
        // The title is read before anything is removed, so tabClosed gets the closed tab's title
        // (TopScreenTitle for the first tab) rather than the title of the tab selected afterwards.
        String title = getCurrentDeskTopTitle();
        if (index == 0) {
            // The first tab is never removed: it only gets the localized MAIN title back, and
            // colleagues are still told it closed.
            setFirstTabTitle(ToolKit.getString("MAIN"));
        } else {
            display.removeTabAt(index);
        }
        for (int i = 0; i < colleagues.size(); i++) colleagues.get(i).tabClosed(title);
    }

    /**
     * The commands that print the selected window of the tab on show.
     */
    public static class DefaultCommand {
        public static class Print extends Command {
            public Print() {
                super(ToolKit.getString("PRINT"));
            }

            public void entryPoint(final ActionEvent ae) {
                InternalWindow iw = Application.View.getCurrentDeskTopPane().getSelectedWindow();
                // Only windows that implement PrintControllable are printed. When no window is
                // selected, instanceof is false for null and nothing happens.
                if (iw instanceof PrintControllable) ((PrintControllable)iw).doPrint();
            }
        }

        public static class PrintPreview extends Command {
            public PrintPreview() {
                super(ToolKit.getString("PREVIEW"));
            }

            public void entryPoint(final ActionEvent ae) {
                InternalWindow iw = Application.View.getCurrentDeskTopPane().getSelectedWindow();
                if (iw instanceof PrintControllable) {
                    JDialog dialog = ((PrintControllable)iw).createPreviewDialog(Application.Frame);
                    // Nothing is shown when createPreviewDialog returns null.
                    if (dialog != null) dialog.setVisible(true);
                }
            }
        }
    }
}
