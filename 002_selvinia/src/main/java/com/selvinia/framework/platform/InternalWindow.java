package com.selvinia.framework.platform;

import javax.swing.JInternalFrame;

/**
 * This class represents a window inside the application's desktop.
 * A new window is added to the desktop of the tab on show.
 */
public class InternalWindow extends JInternalFrame {
    public InternalWindow(final String title) {
        super(title, true, true, true, true);
        if (Application.View != null) {
            Application.View.getCurrentDeskTopPane().add(this);
        }
    }
}
