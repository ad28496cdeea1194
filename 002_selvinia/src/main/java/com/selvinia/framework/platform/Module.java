package com.selvinia.framework.platform;

import java.awt.event.ActionEvent;

/**
 * This class represents a menu node.
 * This class extends Command because of typical recursive structures.
 * A menu node can has its own entryPoint while currently we do not support the implementation.
 *
 */
public abstract class Module extends Command {
    /**
     * This method must be implemented to supply its menu items.
     * @return array of its menu items(commands)
     */
    abstract public Command[] getCommands();

    /**
     * Constructs a module with the name of the module.
     * @param name
     */
    public Module(final String name) {
        // The name is passed to Command as is.
        super(name);
    }

    /**
     * do nothing in this time
     * @param ae
     */
    public final void entryPoint(final ActionEvent ae) {
    }

    /**
     * visits this module
     * @param mb
     */
    void accept(final MenuBar mb) {
        // Double dispatch, so MenuBar picks its module overload.
        mb.visit(this);
    }
}
