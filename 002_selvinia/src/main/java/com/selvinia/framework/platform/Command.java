package com.selvinia.framework.platform;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * This class represents a menu item: an action whose name, description and icon
 * the menu shows, and whose entryPoint runs when the item is chosen.
 * A command that needs a login is enabled only while an account is logged in.
 */
public abstract class Command extends AbstractAction {
    /**
     * identifier for the visible property
     */
    public static final String VISIBLE = "visible";

    private boolean loginNeeds;

    private boolean visible = true;

    /**
     * Constructs a command with the name shown on the menu.
     * @param name
     */
    public Command(final String name) {
        super(name);
    }

    /**
     * performs this command
     * @param ae
     */
    abstract public void entryPoint(ActionEvent ae);

    public void actionPerformed(final ActionEvent ae) {
        entryPoint(ae);
    }

    public String getName() {
        return (String)getValue(NAME);
    }

    public void setDescription(final String description) {
        putValue(SHORT_DESCRIPTION, description);
    }

    public void setIcon(final Icon icon) {
        putValue(SMALL_ICON, icon);
    }

    public void setLoginNeeds(final boolean loginNeeds) {
        this.loginNeeds = loginNeeds;
    }

    public boolean isLoginNeeds() {
        return loginNeeds;
    }

    public void setVisible(final boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        firePropertyChange(VISIBLE, Boolean.valueOf(old), Boolean.valueOf(visible));
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * visits this command
     * @param mb
     */
    void accept(final MenuBar mb) {
        mb.visit(this);
    }
}
