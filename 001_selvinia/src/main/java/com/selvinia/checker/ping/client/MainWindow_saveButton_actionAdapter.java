/*
 * Relays each action event it receives to HostListWindow.saveButton_actionPerformed, handing over
 * the same event object.
 */
package com.selvinia.checker.ping.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindow_saveButton_actionAdapter implements ActionListener {
	HostListWindow adaptee;

	MainWindow_saveButton_actionAdapter(HostListWindow adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.saveButton_actionPerformed(e);
	}
}
