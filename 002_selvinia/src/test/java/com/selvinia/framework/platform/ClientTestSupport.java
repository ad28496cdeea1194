package com.selvinia.framework.platform;

import com.selvinia.framework.platform.core.CodeConstants;
import com.selvinia.framework.platform.module.DefaultModuleSchemeFactory;
import com.selvinia.framework.platform.peer.RemoteLoginDialog;
import com.selvinia.framework.platform.station.StationTestServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Starts the station server and the main window, and works the client's dialogs as a person
 * would: fills the fields, presses the buttons and closes the messages.
 */
final class ClientTestSupport {
    /**
     * The station as the client reaches it: a loopback address of its own, because connections
     * are kept per server and port in this JVM and the station's tests use 127.0.0.1.
     */
    static final String SERVER = "127.0.0.3";

    private ClientTestSupport() {
    }

    /** A new main window over the station server of this machine, with roles requested. */
    static RemoteLoginManager start() throws Exception {
        RemoteLoginManager manager = new RemoteLoginManager(1099, 0, CodeConstants.BIND_NAME, true);
        start(manager);
        return manager;
    }

    static void start(final LoginManager manager) throws Exception {
        StationTestServer.start();
        onEdt(new Callable<Object>() {
            public Object call() {
                if (Application.Frame != null) Application.Frame.dispose();
                new Application("test", new DefaultModuleSchemeFactory(), manager).setVisible(true);
                return null;
            }
        });
    }

    /**
     * Logs in through the login dialog; returns the message shown by the attempt, or null when
     * there was none and the dialog closed.
     */
    static String login(final LoginManager manager, String server, String account, String passwd) throws Exception {
        return login(manager, server, account, passwd, null);
    }

    static String login(final LoginManager manager, String server, String account, String passwd, String domain) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                manager.login(Application.Frame);
            }
        });
        RemoteLoginDialog dialog = (RemoteLoginDialog)waitForWindow(RemoteLoginDialog.class);
        dialog.setSelectedServer(server);
        dialog.setSelectedDomain(domain);
        find(dialog, JTextField.class, false).setText(account);
        JPasswordField passwdField = find(dialog, JPasswordField.class, true);
        passwdField.setText(passwd);
        click(dialog.getRootPane().getDefaultButton());
        for (int i = 0; i < 300; i++) {
            String message = closeMessage();
            if (message != null) {
                // a refused attempt ends by clearing the password, after it drops its connection;
                // the next attempt may only start then, as a person's retyping would wait
                for (int j = 0; j < 50 && passwdField.getPassword().length > 0; j++) Thread.sleep(100);
                dialog.dispose();
                return message;
            }
            if (!dialog.isDisplayable()) return null;
            Thread.sleep(100);
        }
        throw new IllegalStateException("the login did not end");
    }

    /** Logs in as the station's administrator; the login flushed through the event thread. */
    static void loginAdmin(LoginManager manager) throws Exception {
        String message = login(manager, SERVER, StationTestServer.ADMIN, StationTestServer.ADMIN_PASSWORD);
        if (message != null) throw new IllegalStateException(message);
        flush();
    }

    static void logout(final LoginManager manager) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                if (Application.getSession().getActiveAccount() != null) manager.logout(Application.Frame);
                return null;
            }
        });
    }

    /** Waits until the event thread has run what was queued before. */
    static void flush() throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    /** Closes the message on show, if any, and returns its text. */
    static String closeMessage() throws Exception {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JOptionPane pane = find((JDialog)w, JOptionPane.class, true);
                if (pane != null && pane.getMessage() instanceof String) {
                    w.dispose();
                    return (String)pane.getMessage();
                }
            }
        }
        return null;
    }

    /** Waits for a message and closes it. */
    static String waitForMessage() throws Exception {
        for (int i = 0; i < 300; i++) {
            String message = closeMessage();
            if (message != null) return message;
            Thread.sleep(100);
        }
        throw new IllegalStateException("no message");
    }

    static Window waitForWindow(Class<?> type) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) return w;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no window " + type.getName());
    }

    /** The first component of the type in the container, searching exactly or by subtype. */
    static <T> T find(Container c, Class<T> type, boolean subtypes) {
        for (Component child : c.getComponents()) {
            if (subtypes ? type.isInstance(child) : child.getClass() == type) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container)child, type, subtypes);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses the button on the event thread, as a click would. */
    static void click(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** The button with the text in the container. */
    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText())) return (AbstractButton)child;
            if (child instanceof Container) {
                AbstractButton found = button((Container)child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T> T onEdt(final Callable<T> task) throws Exception {
        final Object[] result = new Object[1];
        final Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = task.call();
                } catch (Exception e) {
                    error[0] = e;
                }
            }
        });
        if (error[0] != null) throw error[0];
        @SuppressWarnings("unchecked") T t = (T)result[0];
        return t;
    }
}
