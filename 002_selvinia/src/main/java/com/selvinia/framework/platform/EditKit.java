package com.selvinia.framework.platform;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Gives text components the editing menu: cut, copy, paste and select all.
 */
public class EditKit {
    private EditKit() {
    }

    /**
     * The editing actions of the Edit menu, named in the platform's texts; each acts on the text
     * component that has the focus.
     */
    public static Action[] createEditActions() {
        Action[] actions = {new DefaultEditorKit.CutAction(), new DefaultEditorKit.CopyAction(),
            new DefaultEditorKit.PasteAction(), new TextAction(DefaultEditorKit.selectAllAction) {
                public void actionPerformed(ActionEvent e) {
                    JTextComponent text = getTextComponent(e);
                    if (text != null) text.selectAll();
                }
            }};
        String[] names = {"CUT", "COPY", "PASTE", "SELECT_ALL"};
        for (int i = 0; i < actions.length; i++) actions[i].putValue(Action.NAME, ToolKit.getString(names[i]));
        return actions;
    }

    /**
     * Returns a listener that shows the editing menu over the component on a popup click.
     */
    public static MouseListener createEditMenuAppender(final JTextComponent component) {
        return new MouseAdapter() {
            public void mousePressed(MouseEvent e) { show(e); }
            public void mouseReleased(MouseEvent e) { show(e); }
            private void show(MouseEvent e) {
                if (!e.isPopupTrigger()) return;
                component.requestFocusInWindow();
                JPopupMenu menu = new JPopupMenu();
                Action[] actions = createEditActions();
                for (int i = 0; i < actions.length; i++) menu.add(actions[i]);
                menu.show(component, e.getX(), e.getY());
            }
        };
    }
}
