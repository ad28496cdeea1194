/*
 * Forwards clicks of the host list Add button to the add handler of HostListWindow, which holds
 * the logic.
 */
package com.selvinia.checker.ping.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindow_addButton_actionAdapter implements ActionListener{
    HostListWindow adaptee;
    
    MainWindow_addButton_actionAdapter(HostListWindow adaptee){
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e){
        adaptee.addButton_actionPerformed(e);
    }
}
