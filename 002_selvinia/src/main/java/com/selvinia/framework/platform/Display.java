package com.selvinia.framework.platform;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The display area of the main window: one tab, each with its own desktop, per connection.
 */
public class Display extends JTabbedPane {

    Display() {
        addDesktop(ToolKit.getString("MAIN"));
    }

    /**
     * adds a tab holding a new desktop and shows it
     */
    void addDesktop(final String title) {
        addTab(title, new JScrollPane(new ScrollableDesktopPane()));
        setSelectedIndex(getTabCount() - 1);
    }

    /**
     * returns the desktop of the tab at the index
     */
    ScrollableDesktopPane getDesktop(final int index) {
        return (ScrollableDesktopPane)((JScrollPane)getComponentAt(index)).getViewport().getView();
    }

    /**
     * A desktop that grows to hold its windows, so its scroll pane can reach each of them.
     */
    public static class ScrollableDesktopPane extends JDesktopPane {

        public InternalWindow[] getAllInternalWindows() {
            List<InternalWindow> windows = new ArrayList<InternalWindow>();
            JInternalFrame[] frames = getAllFrames();
            for (int i = 0; i < frames.length; i++) {
                if (frames[i] instanceof InternalWindow) windows.add((InternalWindow)frames[i]);
            }
            return windows.toArray(new InternalWindow[windows.size()]);
        }

        public InternalWindow getSelectedWindow() {
            JInternalFrame frame = getSelectedFrame();
            return (frame instanceof InternalWindow) ? (InternalWindow)frame : null;
        }

        public Dimension getPreferredSize() {
            Rectangle r = new Rectangle();
            JInternalFrame[] frames = getAllFrames();
            for (int i = 0; i < frames.length; i++) {
                r.add(frames[i].getBounds());
            }
            return new Dimension(r.x + r.width, r.y + r.height);
        }
    }
}
