/*
 * Forwards clicks of the host list Close button to the close handler of HostListWindow, which
 * disposes that dialog.
 */
package com.selvinia.checker.ping.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindow_closeButton_actionAdapter implements ActionListener {
    HostListWindow adaptee;
    
    MainWindow_closeButton_actionAdapter(HostListWindow adaptee){
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e){
        adaptee.closeButton_actionPerformed(e);
    }
}
