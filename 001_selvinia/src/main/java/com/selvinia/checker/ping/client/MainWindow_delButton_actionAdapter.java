/*
 * Forwards each action event from whatever component it is registered on to
 * HostListWindow.delButton_actionPerformed, passing the event unchanged.
 */
package com.selvinia.checker.ping.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindow_delButton_actionAdapter implements ActionListener {
    HostListWindow adaptee;

    MainWindow_delButton_actionAdapter(HostListWindow adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.delButton_actionPerformed(e);
    }
}
