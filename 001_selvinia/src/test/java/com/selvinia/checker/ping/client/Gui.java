package com.selvinia.checker.ping.client;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Finds and presses the components of the windows on screen, as a person would.
 */
public class Gui {

    /** The first component of the type under root that passes the test, or null. */
    public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits up to 20 s for a component of the type, in a showing window, that passes the test. */
    public static <T extends Component> T await(Class<T> type, Predicate<T> test) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                T found = window.isShowing() ? find(window, type, test) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        fail("no " + type.getSimpleName() + " on screen");
        return null;
    }

    public static AbstractButton button(Component root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Presses the button later on the event thread, since it may open a modal dialog. */
    public static void click(AbstractButton button) {
        EventQueue.invokeLater(button::doClick);
    }

    /** Presses OK on the message box that shows the message. */
    public static void ok(String message) throws InterruptedException {
        JOptionPane pane = await(JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith(message));
        click(button(pane, UIManager.getString("OptionPane.okButtonText")));
    }

    public static void onEventThread(Runnable action) throws Exception {
        EventQueue.invokeAndWait(action);
    }

    public static String text(String key) {
        return PingI18NManager.getLocalizedString(key);
    }
}
