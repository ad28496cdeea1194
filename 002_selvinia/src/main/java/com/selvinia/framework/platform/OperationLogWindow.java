/*
 * Builds a search form and a result table for the server's operation log. The search button clears
 * the table, disables itself and passes the condition read from the five text fields to a
 * ClientOprLogHandler. The window registers itself as that handler's log hook. Through that hook,
 * receivedRecords appends batches of rows and completed re-enables the button. Both callbacks do
 * their work on the Swing event thread through invokeLater, so the table and the button are only
 * changed there.
 */
package com.selvinia.framework.platform;

import com.selvinia.framework.platform.station.LogOperationCondition;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Searches the server's operation log by time, client, account and function, and shows the rows
 * as the server delivers them.
 */
public class OperationLogWindow extends InternalWindow implements DisplayOprLogHook {
    /**
     * Resource keys of the table's columns, each localized through ToolKit when the model is
     * built; the values of each record array fill these columns by position.
     */
    private static final String[] COLUMNS = {"TIME", "CLIENT", "ACCOUNT", "FUNCTION", "OPERATION", "RESULT", "REQUEST"};

    private final JTextField startTime = new JTextField(14);
    private final JTextField endTime = new JTextField(14);
    private final JTextField clients = new JTextField(14);
    private final JTextField accounts = new JTextField(14);
    private final JTextField functions = new JTextField(14);
    private final JButton search = new JButton(ToolKit.getString("SEARCH"));
    /**
     * A grid of four columns with any number of rows. Each addField call takes two cells (label,
     * then field), so the five fields fill ten cells, and the blank label and the button fill the
     * last two cells of the third row.
     */
    private final JPanel conditionPanel = new JPanel(new GridLayout(0, 4, 5, 5));
    private final DefaultTableModel rows = new DefaultTableModel();
    private final ClientOprLogHandler handler;

    public OperationLogWindow() {
        super(ToolKit.getString("OPERATION_LOG"));
        // The handler is bound to the session bundle that is active when the window is
        // constructed.
        handler = new ClientOprLogHandler(Application.getSession().getActiveBundle());
        // Registers this window so that receivedRecords and completed are the callbacks for this
        // handler's searches.
        handler.setLogHook(this);
        for (int i = 0; i < COLUMNS.length; i++) rows.addColumn(ToolKit.getString(COLUMNS[i]));
        addField("START_TIME", startTime);
        addField("END_TIME", endTime);
        addField("CLIENT", clients);
        addField("ACCOUNT", accounts);
        addField("FUNCTION", functions);
        // An empty label pads the grid, so the search button lands in the last cell of the third
        // row.
        conditionPanel.add(new JLabel());
        conditionPanel.add(search);
        search.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                search();
            }
        });
        getContentPane().add(conditionPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JTable(rows)), BorderLayout.CENTER);
        setSize(940, 420);
    }

    private void addField(final String key, final JTextField field) {
        conditionPanel.add(new JLabel(ToolKit.getString(key)));
        conditionPanel.add(field);
    }

    /**
     * The search condition of the fields: times as yyyy/MM/dd HH:mm:ss, lists separated by commas;
     * an empty field does not restrict the search.
     */
    LogOperationCondition getCondition() {
        LogOperationCondition condition = new LogOperationCondition();
        condition.setStartTime(text(startTime));
        condition.setEndTime(text(endTime));
        condition.setSelectedClients(list(clients));
        condition.setSelectedAccounts(list(accounts));
        condition.setSelectedFunctions(list(functions));
        return condition;
    }

    /**
     * Returns the trimmed text, or null when the field is empty or holds only blanks, so that part
     * of the condition stays unset.
     */
    private static String text(final JTextField field) {
        String text = field.getText().trim();
        return text.length() == 0 ? null : text;
    }

    /**
     * Splits on commas and drops the whitespace around each one: " a , b,c " gives [a, b, c],
     * while "a,," gives [a] because split drops trailing empty strings. The copy into an ArrayList
     * makes the list resizable, unlike the fixed-size view from Arrays.asList.
     */
    private static List list(final JTextField field) {
        String text = text(field);
        return text == null ? null : new java.util.ArrayList(Arrays.asList(text.split("\\s*,\\s*")));
    }

    void search() {
        // Clearing first keeps rows of an earlier search out of the new results. The disabled
        // button cannot start another search until completed enables it again.
        rows.setRowCount(0);
        search.setEnabled(false);
        handler.buildReport(conditionPanel, getCondition());
    }

    public void receivedRecords(final List records) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Each record is cast to Object[] and added as one row. This runs on the event
                // thread because changes to DefaultTableModel fire table events.
                for (int i = 0; i < records.size(); i++) rows.addRow((Object[])records.get(i));
            }
        });
    }

    public void completed(final boolean hasData) {
        // Re-enables search on the event thread. invokeLater queues this after any row batches
        // that receivedRecords queued before it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                search.setEnabled(true);
            }
        });
    }
}
