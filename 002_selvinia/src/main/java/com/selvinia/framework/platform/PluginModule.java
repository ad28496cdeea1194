package com.selvinia.framework.platform;

import java.awt.event.ActionEvent;

/**
 * This class represents a plugin module.
 * In transition of MenuObjectVisitor, this class also needs to be visited
 * because of typical uses.
 *
 */
public abstract class PluginModule extends PluginCommand
{
        abstract public Activator getActivator();
    
        abstract public int getOrder();
    
        /**
         * every plugin module must have commands
         */
        abstract public Command[] getCommands();

        /**
         * constructor
         */
        public PluginModule(final String ack){
                // The action command key is passed to PluginCommand as is.
                super(ack);
        }


        /**
         * do nothing in this time
         */
        @Override
        public final void entryPoint(final ActionEvent ae){
        }

        public void accept(final LicenseManager lm){
                // Double dispatch, so the license manager picks its PluginModule overload.
                lm.visit(this);
        }

        /**
         * visits this plugin module
         */
        void accept(final MenuBar mb){
                // Double dispatch, so MenuBar picks its PluginModule overload.
                mb.visit(this);
        }
}
