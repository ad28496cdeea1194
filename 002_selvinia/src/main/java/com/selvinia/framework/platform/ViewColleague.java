/*
 * Callbacks a view mediator receives when internal windows open, close or get selected and when
 * tabs are created, closed or changed.
 */
package com.selvinia.framework.platform;

public interface ViewColleague{
	public static final String TopScreenTitle = "MAIN";

	public void show();

	public void windowOpened(InternalWindow iw);

	public void windowClosed(InternalWindow iw);

	public void windowSelected(InternalWindow iw);

	public void tabCreated(String title);

	public void tabClosed(String title);

	public void tabChanged(String title);
}
