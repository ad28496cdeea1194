/*
 * Stand-in for the maker's widget library (com.selvinia.cwt.widgets), which this program does
 * not hold: a small replacement written from its callers, not the real one.
 */
package com.selvinia.cwt.widgets;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.NullResponse;
import com.selvinia.framework.communication.client.RequestDispatcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A modal dialog that shows the progress of a few requests sent one after another.
 * <p>
 * start(ActionListener) shows the dialog and runs the listener on a thread of its own; the
 * listener sends its requests through connect and process, reads each answer with result() and
 * moves the bar with halfway, soon and finish. The dialog closes when the listener returns.
 * Cancel, while it is enabled, stops waiting for the request under way: result() then answers
 * with a NullResponse (com.selvinia.framework.N0000000), as it does for every later request.
 */
public class MultipleRequestsProgressBar extends JDialog {

    private final JProgressBar bar = new JProgressBar(0, 100);

    private final JTextArea messages = new JTextArea(5, 40);

    private final JButton cancelButton =
            new JButton(UIManager.getString("OptionPane.cancelButtonText"));

    /** The answer to the last request; null while it is under way. */
    private GenericResponse response;

    private boolean cancelled;

    public MultipleRequestsProgressBar(Dialog owner, String title) {
        super(owner, title, true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        messages.setEditable(false);
        bar.setStringPainted(true);
        cancelButton.setEnabled(false);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                synchronized (MultipleRequestsProgressBar.this) {
                    cancelled = true;
                    MultipleRequestsProgressBar.this.notifyAll();
                }
                cancelButton.setEnabled(false);
            }
        });
        JPanel south = new JPanel(new BorderLayout());
        south.add(bar, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(new JScrollPane(messages), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Shows the dialog and runs the listener off the event thread while it shows. Returns when
     * the listener has returned and the dialog is closed.
     */
    public void start(final ActionListener listener) {
        final Thread worker = new Thread(new Runnable() {
            public void run() {
                try {
                    listener.actionPerformed(new ActionEvent(MultipleRequestsProgressBar.this,
                            ActionEvent.ACTION_PERFORMED, getTitle()));
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            dispose();
                        }
                    });
                }
            }
        }, "MultipleRequestsProgressBar");
        // Started from the event queue, so the dialog is showing before the listener runs.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                worker.start();
            }
        });
        setVisible(true);
    }

    /**
     * Connects the dispatcher to its server, showing the message; result() gives the answer.
     */
    public void connect(final RequestDispatcher dispatcher, String message) {
        send(message, new Supplier<GenericResponse>() {
            public GenericResponse get() {
                return dispatcher.connect();
            }
        });
    }

    /**
     * Sends the request through the dispatcher, showing the message; result() gives the answer.
     */
    public void process(final RequestDispatcher dispatcher, final GenericRequest request,
                        String message) {
        send(message, new Supplier<GenericResponse>() {
            public GenericResponse get() {
                return dispatcher.processRequest(request);
            }
        });
    }

    /**
     * Sends on a thread of its own and waits for the answer or for Cancel.
     */
    private void send(String message, final Supplier<GenericResponse> request) {
        addMessage(message);
        synchronized (this) {
            response = null;
            if (cancelled) {
                return;
            }
        }
        new Thread(new Runnable() {
            public void run() {
                GenericResponse answer = request.get();
                synchronized (MultipleRequestsProgressBar.this) {
                    response = answer;
                    MultipleRequestsProgressBar.this.notifyAll();
                }
            }
        }, "MultipleRequestsProgressBar request").start();
        synchronized (this) {
            while (response == null && !cancelled) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    cancelled = true;
                }
            }
        }
    }

    /**
     * The answer to the last request; a NullResponse once cancelled or when none came.
     */
    public synchronized GenericResponse result() {
        if (cancelled || response == null) {
            return new NullResponse();
        }
        return response;
    }

    public void setCancelEnabled(final boolean enabled) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                cancelButton.setEnabled(enabled);
            }
        });
    }

    /**
     * Takes Cancel away: the requests that follow run to their end.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void disable() {
        setCancelEnabled(false);
    }

    /** Moves the bar to half way. */
    public void halfway() {
        setProgress(50);
    }

    /** Moves the bar close to the end. */
    public void soon() {
        setProgress(90);
    }

    /** Fills the bar; the dialog stays until the listener returns. */
    public void finish() {
        setProgress(100);
        setCancelEnabled(false);
    }

    private void setProgress(final int value) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                bar.setValue(value);
            }
        });
    }

    /** Adds a line to the messages shown above the bar. */
    public void addMessage(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                messages.append(message + "\n");
            }
        });
    }

    public void showErrorMessage(Component parent, String message) {
        showMessage(parent, message, JOptionPane.ERROR_MESSAGE);
    }

    public void showWarningMessage(Component parent, String message) {
        showMessage(parent, message, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows a message dialog over the parent and waits until it is closed.
     */
    private void showMessage(final Component parent, final String message, final int type) {
        Runnable show = new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(parent, message, getTitle(), type);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(show);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
