package com.selvinia.framework.platform;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * This interface represents printable windows.
 *
 */
public interface PrintControllable {
    /**
     * prints this component
     */
    abstract public void doPrint();

    /**
     * creates a print preview dialog
     */
    abstract public JDialog createPreviewDialog(Frame parent);
}
