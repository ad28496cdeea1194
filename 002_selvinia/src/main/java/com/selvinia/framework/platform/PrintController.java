/*
 * Keeps the File menu's print and print-preview commands in step with the selected internal
 * window. The ViewMediator comes in through the constructor, and the two commands through the
 * overloaded set methods. Either command may stay null, and every use checks for that. The inner
 * listener runs as the menu is about to open. It reads the current desktop's selected window,
 * enables print only when that window is selected and is PrintControllable, and enables preview
 * only if that window also returns a preview dialog.
 */
package com.selvinia.framework.platform;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class PrintController {
    /**
     * print command
     */
    private Command print;

    /**
     * print preview command
     */
    private Command preview;

    /**
     * mediator
     */
    private ViewMediator view;

    /**
     * creates a controller
     */
    PrintController(final ViewMediator vm){
        view = vm;
    }

    /**
     * sets print
     */
    void set(final ViewMediator.DefaultCommand.Print print){
        this.print = print;
    }

    /**
     * sets print preview
     */
    void set(final ViewMediator.DefaultCommand.PrintPreview preview){
        this.preview = preview;
    }

    /**
     * listens to menu of File.
     */
    final class PrintMenuArranger implements MenuListener {
        /**
         * before appearing
         */
        public void menuSelected(MenuEvent e){
            Display.ScrollableDesktopPane deskTop = view.getCurrentDeskTopPane();
            final InternalWindow currentIW = deskTop.getSelectedWindow();

            // A window that exists but is not selected counts as no window, so both commands are
            // disabled.
            if(currentIW!=null && currentIW.isSelected()){
                if(currentIW instanceof PrintControllable){
                    PrintControllable pc = (PrintControllable)currentIW;

                    if(print!=null) { print.setEnabled(true);}
                    if(preview!=null){
                        // The dialog built here is only tested for null and then dropped: a null
                        // result means the window offers no preview, so the preview command stays
                        // disabled.
                        if (pc.createPreviewDialog(null) == null){
                            preview.setEnabled(false);
                        }
                        else{
                            preview.setEnabled(true);
                        }
                    }
                }

                else{
                    if(print!=null) { print.setEnabled(false);}
                    if(preview!=null) { preview.setEnabled(false);}
                }
            }

            else{
                if(print!=null) { print.setEnabled(false);}
                if(preview!=null) { preview.setEnabled(false);}
            }
        }

        /**
         * when the menu is canceled
         */
        public void menuCanceled(MenuEvent e){
        }

        /**
         * when the menu is deselected
         */
        public void menuDeselected(MenuEvent e){
        }
    }
}
