/*
 * Shows a Swing window where a user picks a patch folder and a CSV file of sensor records, loads
 * the records into a table of checkable rows, and pushes the patch to the checked sensors. The
 * constructor builds the grid layout through createUI. After that, every button and popup-menu
 * item is routed to actionPerformed by its action command string. CSV loading is handed to
 * CSVImportAction, whose row map becomes the table model's storage. Patching turns the checked
 * rows into Sensor objects and gives them to the Process thread, which starts ProcessPatchAction
 * and polls a shared address-to-status map every two seconds to refresh the status column. The
 * Load and Patch Update buttons stay disabled while a patch job runs.
 */
package com.selvinia.mobius.tool.multiplepatch.ui;

import com.selvinia.framework.platform.ToolKit;
import com.selvinia.mobius.tool.multiplepatch.utils.ErrorCodes;
import com.selvinia.mobius.tool.multiplepatch.utils.LogMessage;
import com.selvinia.mobius.tool.multiplepatch.utils.PatchStatusConstants;
import com.selvinia.mobius.tool.multiplepatch.utils.Sensor;
import com.selvinia.mobius.tool.multiplepatch.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * GUI of the Multi patch updater.
 */
public class PatchUpdater extends JFrame implements ActionListener, ActionConstants {
    /** Debuging mode */
    private boolean DEBUG = true;

    /** Patch folder text field */
    private JTextField pathPatch;

    /** CSV file text field */
    private JTextField pathCSV;

    /** Sensor data table */
    private JTable sensorTable;

    /** Table Model */
    private PatchTableModel tableModel;

    /** CSV file select */
    private File csvFile = null;

    /** Patch folder */
    private File patchFolder = null;

    /** Patch update button */
    private JButton patchUpdate;

    /** Load records button */
    private JButton load;

    /**
     * The popup menu is shared by two places: createSensorTableModel fills it with the
     * check-selected and uncheck-selected items, and MouseAdapterListener shows it over the table.
     */
    JPopupMenu menu = new JPopupMenu();

    /**
	  * Initialize the PatchUpdater.
	  */
	public PatchUpdater() {
		 // Setup environment
        Dimension scrSize = ToolKit.getInstance().getScreenSize();

        // Setup the GUI

        setTitle(getString("WINDOW_TITLE"));
        // Closing is left to the windowClosing handler registered by closeUIEnable, so the user
        // must confirm before the application exits.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // createUI must run before pack, because pack sizes the frame from the preferred sizes of
        // the components built here.
        createUI();

        // This is a static JFrame setting and only affects frames created after it is set.
        setDefaultLookAndFeelDecorated(true);
        closeUIEnable();

        pack();

        Dimension winSize = getSize();
        // Centres the window on the screen. For example, a 1920x1080 screen and an 850x380 window
        // give the location (535, 350).
        setLocation((scrSize.width - winSize.width) / 2, (scrSize.height - winSize.height) / 2);
        setVisible(true);
        System.out.println("----====UI Started Successfully====----");
	}
	/**
	  * Get Resource String.
	  */
	private static String getString(String key) {
		// Every key lookup is delegated to ResourceUtil, and the key is passed through unchanged.
		return ResourceUtil.getString(key);
	}
	/**
	  * Create panel to holder the UI components.
	  */
	private void createUI() {

        // Create the main Container for the UI
        JPanel mainPane = new JPanel();
        // Set the layout to GridBagLayout
        mainPane.setLayout(new GridBagLayout());
        // Set a Raised bevel to be drawn around the container.
        mainPane.setBorder(BorderFactory.createRaisedBevelBorder());

        // Create and add the Patch Folder selector panel to the main container.
        // Displays a folder select field and browse button
        createPatchFolderChooser(mainPane);

        // Create and add the CSV File selector panel to the main container.
        // Displays a file select field, browse button and load button
        createCSVFileChooser(mainPane);

        // Create and add the table view panel to the main container.
        // Displays the table model with sensor's details
        createSensorTableModel(mainPane);



        // The form gets a fixed preferred size. When the frame is smaller than this, the outer
        // scroll pane shows scrollbars instead of squeezing the grid.
        mainPane.setPreferredSize(new Dimension(830, 350));
        JScrollPane scrollPane = new JScrollPane(mainPane);

        getContentPane().add(scrollPane);

    }
	/**
	 * Pairs with DO_NOTHING_ON_CLOSE: the close box only triggers closeUI, which asks for
	 * confirmation before exiting.
	 */
	private void closeUIEnable() {
        addWindowListener(new WindowAdapter() {
            /**
             * Window close event handler call closeUI method - confirm and close
             * 
             * @param e
             *            Window event object
             */
            @Override
            public void windowClosing(WindowEvent e) {
                closeUI();
            }
        });
    }
    /**
     * Fills rows 0 and 1 of the shared main grid: the header goes in row 0, and the label, path
     * field and Browse button go in row 1. One GridBagConstraints object is reused for all of
     * them, so each field changed for one component must be reset for the next.
     */
    private void createPatchFolderChooser(JPanel panel) {
    	// Container for the panel component.
        GridBagConstraints cons = new GridBagConstraints();

			//set component fill style
        cons.fill = GridBagConstraints.HORIZONTAL;

        // Every component in this section starts with a 5-pixel inset on each side.
        cons.insets.top = 5;
        cons.insets.left = 5;
        cons.insets.bottom = 5;
        cons.insets.right = 5;
        cons.weightx = 100;

        // The header goes in column 1, so it sits above the text field rather than above the label
        // in column 0.
        cons.gridx = 1;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.anchor = GridBagConstraints.NORTH;
        // Create the heading component
        JLabel headPatch = new JLabel(getString("PATCH_FOLDER_HEADER"));
        panel.add(headPatch, cons);

        // Create the Folder select lable
        cons.insets.left = 30;
        // The label gets a wider left inset and keeps its natural size. With weightx 0, column 0
        // does not take any extra width when the window grows.
        cons.fill = GridBagConstraints.NONE;
        cons.weightx = 0;

        cons.gridx = 0;
        cons.gridy = 1;
        cons.anchor = GridBagConstraints.EAST;

        JLabel folder = new JLabel(getString("PATCH_FOLDER_LABEL"));
        panel.add(folder, cons);

        // Create folder selection text box
        pathPatch = new JTextField();
        // Resets anchor, fill, inset and weight after the label changed them, so the field
        // stretches across column 1.
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.left = 5;
        cons.weightx = 100;

        cons.gridx = 1;
        cons.gridy = 1;
        panel.add(pathPatch, cons);

        // Create browse button for folder select
        JButton browse = new JButton(getString("BROWSE_BUTTON"));

        // This string is the only link between the button and its branch in actionPerformed, so
        // renaming it means changing both places.
        browse.setActionCommand("PatchFolder_Action");
        browse.addActionListener(this);

        cons.anchor = GridBagConstraints.WEST;

        cons.gridx = 2;
        cons.gridy = 1;
        // Browse spans columns 2 and 3 in this row, whereas the CSV row puts Browse and Load in
        // separate columns.
        cons.gridwidth = 2;
        cons.fill = GridBagConstraints.NONE;

        panel.add(browse, cons);
    	
    }


    /**
     * Fills rows 2 and 3 with the CSV header, label, path field, Browse and Load. Load reads
     * whatever path is in the field, so a typed path works as well as a browsed one.
     */
    private void createCSVFileChooser(JPanel panel) {
        // Container for the panel component.
        GridBagConstraints cons = new GridBagConstraints();

        cons.insets.top = 5;
        cons.insets.left = 5;
        cons.insets.bottom = 5;
        cons.insets.right = 5;

			//set component fill style
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 1;
        cons.gridy = 2;
        // The CSV header spans columns 1 and 2, unlike the patch header, which has width 1.
        cons.gridwidth = 2;
        cons.weightx = 100;

        // Create the heading component
        JLabel headPatch = new JLabel(getString("CSV_FILE_HEADER"));
        panel.add(headPatch, cons);

        // Create the file select lable
        cons.insets.left = 30;
        cons.fill = GridBagConstraints.NONE;

        cons.gridx = 0;
        cons.gridy = 3;
        // gridwidth goes back to 1 because the header set it to 2.
        cons.gridwidth = 1;
        cons.weightx = 0;
        cons.anchor = GridBagConstraints.EAST;

        JLabel folder = new JLabel(getString("CSV_FILE_LABEL"));
        panel.add(folder, cons);

        // Create CSV file selection text box
        pathCSV = new JTextField();
        cons.insets.left = 5;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.CENTER;
        cons.gridx = 1;
        cons.gridy = 3;
        cons.weightx = 100;
        panel.add(pathCSV, cons);
        
        // Create browse button for file select
        JButton browse = new JButton(getString("BROWSE_BUTTON"));

        browse.setActionCommand("CSVFile_Action");
        browse.addActionListener(this);

        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = 2;
        cons.gridy = 3;
        cons.weightx = 0;
        panel.add(browse, cons);

        // Create load button for csv file action
        load = new JButton(getString("LOAD_BUTTON"));

        // Load is kept in a field so the Patch Update branch and the Process thread can disable
        // and re-enable it.
        load.setActionCommand("CSVImport_Action");
        load.addActionListener(this);

        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = 3;
        cons.gridy = 3;
        panel.add(load, cons);

    }


    /**
     * Masks passwords on screen only. setValue ignores its argument and always shows eight
     * asterisks, while the real text stays in the model and is still read by getSelectedSensors.
     */
    class PassWordTableCellRenderer extends DefaultTableCellRenderer {

        @Override
        public void setValue(Object value) {

            super.setValue("********");
        }
    }

    /**
     * Fills rows 4 to 6: the Check All / Uncheck All bar, the sensor table inside its own scroll
     * pane, and the Patch Update button. It also builds the right-click menu for the table.
     */
    private void createSensorTableModel(JPanel panel) {
        // Container for the panel component.
        GridBagConstraints cons = new GridBagConstraints();

			//set component fill style

        cons.fill = GridBagConstraints.BOTH;
        cons.insets.top = 5;
        cons.insets.left = 5;
        cons.insets.bottom = 5;
        cons.insets.right = 5;

        cons.gridwidth = 2;

        cons.gridx = 0;
        cons.gridy = 4;
        cons.weightx = 0;

        // Create the button panel
        panel.add(getButtonPane(), cons);

        // Create sensor table
        tableModel = new PatchTableModel();
        // The model must exist before initColumnSizes runs, because that method reads
        // prefColumnSize and the column count from it.
        sensorTable = new JTable(tableModel);
        initColumnSizes();
        sensorTable.setPreferredScrollableViewportSize(new Dimension(800, 100));
        // With AUTO_RESIZE_ALL_COLUMNS the preferred widths act as proportions and are scaled to
        // fit the viewport.
        sensorTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Column order must stay fixed, because the code reads cells by position: 0 is the check
        // box, 1 the status, 2 the address, 8 the password and 9 the port.
        sensorTable.getTableHeader().setReorderingAllowed(false);
        sensorTable.getTableHeader().setBackground(new Color(0xbbe0e3));

        // Create the scroll pane and add the table to it.
        JScrollPane scrollPane = new JScrollPane(sensorTable);

        cons.gridx = 0;
        cons.gridy = 5;
        // The table spans all four grid columns. The constraints keep fill BOTH from earlier.
        cons.gridwidth = 4;

        // Add the scroll pane to this panel.
        panel.add(scrollPane, cons);

        JMenuItem checkSel = new JMenuItem(getString("CHECK_SELECTED_MENU"));
        checkSel.setActionCommand("Check_Selected");
        checkSel.addActionListener(this);

        JMenuItem uncheckSel = new JMenuItem(getString("UNCHECK_SELECTED_MENU"));
        uncheckSel.setActionCommand("Uncheck_Selected");
        uncheckSel.addActionListener(this);

        menu.add(checkSel);
        menu.add(uncheckSel);
        sensorTable.add(menu);

        // Opens the popup menu when the platform's popup trigger happens inside the table.
        sensorTable.addMouseListener(new MouseAdapterListener());

        // Create patch update button
        patchUpdate = new JButton(getString("PATCH_UPDATE_BUTTON"));

        // Patch Update is stored in a field so it can be disabled while a job is running.
        patchUpdate.setActionCommand("PatchUpdate_Action");
        patchUpdate.addActionListener(this);

        cons.fill = GridBagConstraints.HORIZONTAL;
        // gridwidth is still 4 from the table, so the button stretches across the full width of
        // row 6.
        cons.gridy = 6;
        cons.weightx = 50;

        panel.add(patchUpdate, cons);

    }


    /**
     * Applies prefColumnSize by column index. prefColumnSize and columnNames both hold ten
     * entries, so every column gets a width.
     */
    private void initColumnSizes() {
        for(int i = 0; i < tableModel.getColumnCount(); i++) {
            TableColumn column = sensorTable.getColumnModel().getColumn(i);
            column.setPreferredWidth((tableModel.prefColumnSize[i]).intValue());

            // Mask the password column
            DefaultTableCellRenderer renderer = new PassWordTableCellRenderer();
            // Index 8 is the password heading in columnNames, so only that column gets the masking
            // renderer.
            if(i == 8) {
                column.setCellRenderer(renderer);
            }

        }
    }

    /**
     * Builds a small panel with Check All and Uncheck All on the left. Glue in column 2 takes all
     * the spare width, which keeps the two buttons pinned left.
     */
    private JPanel getButtonPane() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();

        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets.left = 5;

        cons.gridx = 0;
        cons.gridy = 0;

        // Create check all button
        JButton checkAll = new JButton(getString("CHECK_ALL_BUTTON"));

        checkAll.setActionCommand("CheckAll_Action");
        checkAll.addActionListener(this);
        buttonPanel.add(checkAll, cons);

        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = 1;
        cons.gridy = 0;

        // Create uncheck all button
        JButton unCheckAll = new JButton(getString("UNCHECK_ALL_BUTTON"));

        unCheckAll.setActionCommand("UncheckAll_Action");
        unCheckAll.addActionListener(this);
        buttonPanel.add(unCheckAll, cons);

        cons.fill = GridBagConstraints.HORIZONTAL;
        // Only the glue cell has weight, so extra width goes to it and not to the buttons.
        cons.weightx = 100;
        cons.gridx = 2;
        cons.gridy = 0;

        // Add box glue to space components
        buttonPanel.add(Box.createHorizontalGlue(), cons);

        buttonPanel.setVisible(true);

        return buttonPanel;
    }

    /**
     * Table model backed by a map from row index to a ten-element String array. getRowCount
     * returns the map size and getValueAt looks rows up by index, so the keys are expected to be 0
     * to n-1. Text equal to "true" or "false" is exposed as a Boolean, which lets column 0 render
     * as a check box.
     */
    class PatchTableModel extends AbstractTableModel implements TableModelListener {
    	 /** Table data model */
        private Map<Integer, String[]> data;

        /** Column sizes */
        final Integer[] prefColumnSize = { 20, 170, 120, 110, 90, 100, 100, 100, 100, 100 };

        /** Column headings */
        final String[] columnNames = { "  ", getString("SENSOR_STATUS"), getString("SENSOR_SENSOR_ADDRESS"), getString("SENSOR_INTERFACE"), getString("SENSOR_MODELNUMBER"), getString("SENSOR_VERSIONNUMBER"), getString("SENSOR_BUILDID"), getString("SENSOR_USERNAME"), getString("SENSOR_PASSWORD"), getString("SENSOR_HTTPPORT") };

        
		/**
		  * Constructor - Creates the model
		  */
		public PatchTableModel() {
			// The map starts empty, so the table shows no rows until updateTable supplies data.
			data = new HashMap<Integer, String[]>();
		}
		/**
	      * @see javax.swing.table.TableModel#getColumnCount().
	      */
		public int getColumnCount() {
			return columnNames.length;
		}
		/**
	      * @see javax.swing.table.TableModel#getRowCount().
	      */
		public int getRowCount() {
			return data.size();
		}
		/**
		  * @see javax.swing.table.AbstractTableModel#getColumnName(int).
		 */
		public String getColumnName(int col) {
			return columnNames[col];
		}
 
        /**
          * @see javax.swing.table.TableModel#getValueAt(int, int).
          */
		public Object getValueAt(int row, int col) {

			// A row index with no entry in the map gives a single space instead of null.
			String[] cols = data.get(Integer.valueOf(row));
			if(cols != null) {
				String value = cols[col];
				// The Boolean conversion applies to any column, not only column 0, ignoring case
				// and surrounding spaces. For example, " TRUE " comes back as Boolean.TRUE.
				if(null != value && value.trim().equalsIgnoreCase("true")) {
					return new Boolean(true);
				} else if(null != value && value.trim().equalsIgnoreCase("false")) {
					return new Boolean(false);
				}
				
				return cols[col];
			} else {
				return " ";
			}
		}

		/**
		 * Reverses the Boolean conversion in getValueAt so callers get plain strings. For example,
		 * a row whose check cell is Boolean.TRUE yields "true" at index 0, which is the value
		 * getSelectedSensors tests for.
		 */
		public String[] getValueByRow(int row ) {
			String[] valArr = new String[columnNames.length];
			for (int i = 0; i < columnNames.length; i++) {
				Object value = getValueAt(row, i);
				if (value instanceof Boolean) {
					Boolean val = (Boolean)value;
					if(val) {
						valArr[i] = "true";
					} else {
						valArr[i] = "false";
					}
				} else {
					// Every non-Boolean value is cast to String, and a null cell stays null in the
					// result.
					valArr[i] = (String)value;
				}
			}
			return valArr;
		}
		/**
        * @see javax.swing.JTable#getColumnClass(int).
        */
		@Override
		public Class<?> getColumnClass(int c) {
			// Declaring column 0 as Boolean makes JTable use its check-box renderer and editor for
			// that column.
			if( c == 0 ) {
				return Boolean.class;
			}
			
			return String.class;
		}

		/**
        * @see javax.swing.JTable#isCellEditable(int, int).
        */
		@Override
		public boolean isCellEditable(int row, int col) {
			// Only the check column is editable by the user. The status column changes only
			// through setStatus.
			if( col == 0 ) {
				return true;
			}
			return false;
		}

		 /**
		  * @see javax.swing.JTable#setValueAt(Object, int, int).
		 */
		public void setValueAt(Object value, int row, int col) {
			// Writes into the existing array for the row, so the row must already be in the map.
			// Booleans are stored as "true" or "false" so that getValueAt converts them back.
			String[] cols = data.get(Integer.valueOf(row));
			if(value instanceof Boolean) {
				Boolean val = (Boolean)value;
				if(val) {
					cols[col] = "true";
				} else {
					cols[col] = "false";
				}
			} else {
				cols[col] = (String)value;
			}

			data.put(Integer.valueOf(row), cols);
			// Tells the table to repaint only this one cell.
			fireTableCellUpdated(row, col);
		}
        
        /**
         * Update the status of a sensor (Row)
         * Refresh the data model
         * 
         * @param SensorAddress
         *            Sensor IP Address
         * @param status
         *            Patch update status
         */
        public void setStatus(String SensorAddress, String status) {
            // Scans every row and compares column 2 with the given address. Each matching row gets
            // the status written into column 1, so duplicate addresses all change. Process reaches
            // this through updateStatus.
            int row = getRowCount();

            for(int i = 0; i < row; i++) {
                // The cast assumes the address cell is not the text "true" or "false", which
                // getValueAt would return as a Boolean.
                String value = (String)getValueAt(i, 2);
                if(value.equals(SensorAddress)) {
                    setValueAt(status, i, 1);
                }
            }
        }

        /**
         * Table model data update method
         * 
         * @param data
         *            New table data
         * @return <i>true</i> if and only if table model data are updated successfully
         *         otherwise <i>false</i>
         */
        public boolean updateTable(Map<Integer, String[]> data) {
            if(data == null) {
                return false;
            }
            // The caller's map is used directly as the model's storage, not copied.
            this.data = data;
            // Resets the LogMessage counters and then passes the new row count, so each import
            // starts a fresh status summary.
            LogMessage.initValue();
            LogMessage.setIntial(data.size());
            // A full data-changed event is needed because the number of rows can differ from the
            // previous load.
            fireTableDataChanged();
            return true;
        }

        public void tableChanged(TableModelEvent e) {
        }

        /**
         * Sets column 0 to true on every row whose check cell currently reads as a Boolean. A row
         * whose column 0 holds other text is left unchanged. uncheckAll below does the same with
         * false.
         */
        public void checkAll() {
            int row = getRowCount();
            int col = 0;
            for(int i = 0; i < row; i++) {
                Object obj = getValueAt(i, col);
                if(obj instanceof Boolean) {
                    setValueAt(true, i, col);
                }
            }
        }

        public void uncheckAll() {
            int row = getRowCount();
            int col = 0;
            for(int i = 0; i < row; i++) {
                Object obj = getValueAt(i, col);
                if(obj instanceof Boolean) {
                    setValueAt(false, i, col);
                }
            }
        }

        /**
         * Ticks the rows whose indices the table reports as selected. If there are more indices
         * than rows, it returns without changing anything.
         */
        public void checkSelected(int rows[]) {
            int row = getRowCount();
            if(row < rows.length) {
                return;
            }
            for(int i = 0; i < rows.length; i++) {
                int selrow = rows[i];
                if(selrow <= row) {
                    Object obj = getValueAt(selrow, 0);
                    if(obj instanceof Boolean) {
                        setValueAt(true, selrow, 0);
                    }
                }
            }
        }

        /**
         * Unticks the selected rows, with the same guard as checkSelected.
         */
        public void unCheckSelected(int rows[]) {
            int row = getRowCount();
            if(row < rows.length) {
                return;
            }

            for(int i = 0; i < rows.length; i++) {
                int selrow = rows[i];
                if(selrow <= row) {
                    Object obj = getValueAt(selrow, 0);
                    if(obj instanceof Boolean) {
                        setValueAt(false, selrow, 0);
                    }
                }
            }
        }
    }

    /**
     * One dispatcher for every button and menu item, matched by action command. It runs on the
     * event dispatch thread, so each modal dialog opened here holds up the UI until it is
     * dismissed.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        LogMessage.MULTIPATCH.log(Level.INFO, "Action Called: " + e.getActionCommand());

        // PatchFolder lable and branse button Action
        if(e.getActionCommand().equals("PatchFolder_Action")) {
            JFileChooser ch = new JFileChooser();

            ch.setDialogTitle(getString("PATCH_DIRECTORY_CHOOSER"));
            ch.setMultiSelectionEnabled(false);
            // Only directories can be chosen, because the patch source is a folder.
            ch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            int result = ch.showOpenDialog(this);

            // Approve stores the folder and shows its path. Error writes a message into the field.
            // Cancel clears both the field and the stored folder.
            switch(result) {
                case JFileChooser.APPROVE_OPTION:
                    pathPatch.setText(ch.getSelectedFile().getAbsolutePath());
                    patchFolder = ch.getSelectedFile();
                    break;
                case JFileChooser.ERROR_OPTION:
                    pathPatch.setText(getString("PATCH_DIRECTORY_ERROR"));
                    break;
                case JFileChooser.CANCEL_OPTION:
                    pathPatch.setText("");

                    patchFolder = null;

                    break;
            }
        }
        // CSVFile lable and branse button Action
        else if(e.getActionCommand().equals("CSVFile_Action")) {
        	JFileChooser ch = new JFileChooser();

            ch.setDialogTitle(getString("CSV_FILE_CHOOSER"));
            ch.setMultiSelectionEnabled(false);
            ch.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Removes the "All Files" choice, so the CSV filter below is the only one offered.
            ch.setAcceptAllFileFilterUsed(false);
            FileFilter filter = new FileFilter() {

                /**
                 * File filter method
                 * Used internally - filter file extention
                 * 
                 * @param f
                 *             File object
                 */
                @Override
                public boolean accept(File f) {
                    if(f.isDirectory()) {
                        return true;
                    }
                    // Directories are accepted so the user can navigate. Files match when ".csv"
                    // appears anywhere in the name, compared case-sensitively: "data.csv.bak"
                    // passes and "DATA.CSV" does not.
                    if(f.getName().contains(".csv")) {
                        return true;
                    }
                    return false;
                }

                /**
                 * Return CSV filter file description
                 * 
                 * @return Filter file description
                 */
                @Override
                public String getDescription() {
                    return getString("CSV_FILES");
                }
            };

            ch.setFileFilter(filter);

            int result = ch.showOpenDialog(this);

            switch(result) {
                case JFileChooser.APPROVE_OPTION:
                    pathCSV.setText(ch.getSelectedFile().getAbsolutePath());
                    csvFile = ch.getSelectedFile();
                    break;
                case JFileChooser.ERROR_OPTION:
                    pathCSV.setText(getString("CSV_FILE_ERROR"));
                    break;
                case JFileChooser.CANCEL_OPTION:
                    pathCSV.setText("");

                    csvFile = null;

                    break;
            }
        }
        // Import action after select CSV file
        else if(e.getActionCommand().equals("CSVImport_Action")) {
            // The file is built from the text field, so a path typed by hand is used too, and the
            // File object is created even when the field is blank.
            csvFile = new File(pathCSV.getText().trim());

            if(csvFile == null) {
                JOptionPane.showMessageDialog(this, getString("ERROR_CSVFILE_NOTSELECTED"), getString("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            } else {
            	StringBuffer errormsg = new StringBuffer();
            	StringBuffer warnmsg = new StringBuffer();
             	// err tracks the outcome: 1 means a clean load, 0 means loaded with per-line
             	// warnings, and -1 means failure. Only values below 1 open a dialog.
             	int err = 1;

                LogMessage.MULTIPATCH.log(Level.FINE, "Action Called Successfull: " + e.getActionCommand()
                        + " CSV File: " + csvFile.getAbsolutePath());
            	CSVImportAction importAction = new CSVImportAction(csvFile);
            	int error = 0;
            	// A negative result from doImport is an error code. It is turned into a message
            	// key by Utils.getErrorMsg and then into text through getString.
            	if ((error = importAction.doImport()) < 0) {
            		err = -1;
            		LogMessage.MULTIPATCH.log(Level.WARNING, "Error:" + Utils.getErrorMsg(error));
    				errormsg.append(getString(Utils.getErrorMsg(error)));
    				errormsg.append("\r\n");	
            	} else {
            		if (importAction.ERROR) {
            			err = 0;
            			Map<Integer, Integer[]> errMap = importAction.errorMap;
            			Set<Integer> lines = errMap.keySet();
            			Iterator<Integer> iter = lines.iterator();
            			while (iter.hasNext()) {
							Integer lineno = iter.next();
							Integer[] errors = errMap.get(lineno);
							for (int i = 0; i < errors.length; i++) {
								warnmsg.append(getString(Utils.getErrorMsg(errors[i].intValue())));
								warnmsg.append(" ");
								warnmsg.append(getString("AT_LINE"));
								warnmsg.append(lineno);
								warnmsg.append(getString("AT_LINE_END"));
								warnmsg.append("\r\n");
							}
						}
            		}
                
                    // Null data counts as an invalid CSV and sets err to -1. That overrides a
                    // warning state of 0, so only the error dialog is shown.
                    Map<Integer, String[]> data = importAction.getData();
                    if(data != null) {
                    	tableModel.updateTable(data);
                    } else {
                    	err = -1;
                    	errormsg.append(getString(Utils.getErrorMsg(ErrorCodes.ERROR_CSVFILE_INVALID)));
                    	errormsg.append("\r\n");
                    }
                }
            	if (err < 1) {
            		if (err == 0) {
            			// Warnings go in a read-only scrolling text area, 300 by 200, because a
            			// large file can produce many lines.
            			JTextArea tf = new JTextArea(warnmsg.toString());
            			tf.setEditable(false);
            			JScrollPane sp = new JScrollPane(tf);

            			sp.setPreferredSize(new Dimension(300, 200));
            			JOptionPane.showMessageDialog(this, new Object[] { getString("INVALID_RECORD_IN_CSV"), sp },
            					getString("WARNING"), JOptionPane.WARNING_MESSAGE);
            		} else {
            			// Splitting on CRLF passes a String array to JOptionPane, which shows each
            			// message on its own line.
            			JOptionPane.showMessageDialog(this, errormsg.toString().split("\r\n"),
            					getString("ERROR"), JOptionPane.ERROR_MESSAGE);
            		}
            	}
            }
        }
        // Check all selected 
        else if(e.getActionCommand().equals("CheckAll_Action")) {

            tableModel.checkAll();
        }
        // Uncheck all selected 
        else if(e.getActionCommand().equals("UncheckAll_Action")) {

            tableModel.uncheckAll();
        }
        // Patch the selected sensors
        else if(e.getActionCommand().equals("PatchUpdate_Action")) {

            boolean error = false;

            // Both buttons are disabled before validation. They come back on in the error branch
            // below or at the end of Process.run.
            load.setEnabled(false);
            patchUpdate.setEnabled(false);

            StringBuffer errormsg = new StringBuffer();
            // Checked rows are read before the folder check. A non-numeric port in any checked row
            // makes parseInt throw out of this handler.
            List<Sensor> sensors = getSelectedSensors();

            // Check if selected,
            if(sensors.size() == 0) {
                error = true;
                errormsg.append(getString("ERROR_SENSOR_NOTSELECTED"));
            	errormsg.append("\r\n");	
            }
            // As with the CSV file, the folder comes from the text field rather than from the last
            // Browse result.
            patchFolder = new File(pathPatch.getText().trim());

            // Check if patch folder is selected,
            if(pathPatch.getText().trim().length() == 0) {
                error = true;
                errormsg.append(getString("ERROR_PATCHDIR_NOTSELECTED"));
                if( !error) {
                	errormsg.append("\r\n");
                }
            }


            if( !error) {
                LogMessage.MULTIPATCH.log(Level.FINE, "Action Called Successfull: " + e.getActionCommand()
                        + " Patch DIR: " + patchFolder.getAbsolutePath());

                // If All Ok - process patch update
                Process process = new Process(sensors, this, patchFolder);
                // The job runs on its own thread, so this handler returns and the UI stays
                // responsive while Process polls.
                process.start();
            }

            if(error) {
                // When no sensor is checked and no folder is given, both messages appear, one per
                // line.
                JOptionPane.showMessageDialog(this, errormsg.toString().split("\r\n"),
                        getString("ERROR"), JOptionPane.ERROR_MESSAGE);
                load.setEnabled(true);
                patchUpdate.setEnabled(true);
            }
        }
        // Closing UI
        else if(e.getActionCommand().equals("Close_Action")) {
            closeUI();
        } else if(e.getActionCommand().equals("Check_Selected")) {
            // The selected indices are used as model rows directly. This table sets up no sorter,
            // so view order and model order are the same.
            int[] rows = sensorTable.getSelectedRows();
            if(rows.length < 1) {
                return;
            }
            tableModel.checkSelected(rows);
        } else if(e.getActionCommand().equals("Uncheck_Selected")) {
            int[] rows = sensorTable.getSelectedRows();
            if(rows.length < 1) {
                return;
            }
            tableModel.unCheckSelected(rows);
        }
    }

    /**
     * Converts each row whose column 0 reads "true" into a Sensor, using fixed positions 2 to 9
     * and trimming each value. The status in column 1 is not copied. The port in column 9 must
     * parse as an int.
     */
    private List<Sensor> getSelectedSensors() {

        List<Sensor> senList = new ArrayList<Sensor>();
        int cnt = tableModel.getRowCount();

        for(int i = 0; i < cnt; i++) {
            String[] sensors = tableModel.getValueByRow(i);
                if("true".equals(sensors[0])) {
                    Sensor sensor = new Sensor();

                    sensor.setSensorAddress(sensors[2].trim());
                    sensor.setInterfaces(sensors[3].trim());
                    sensor.setModelNumber(sensors[4].trim());
                    sensor.setVersionNumber(sensors[5].trim());
                    sensor.setBuildID(sensors[6].trim());
                    sensor.setUname(sensors[7].trim());
                    sensor.setPword(sensors[8].trim());
                    sensor.setHttpPort(Integer.parseInt(sensors[9].trim()));

                    senList.add(sensor);
                }
        }

        return senList;
    }

	/**
     * Method close panel
     * Confirm and exit the application
     * 
     */
    public void closeUI() {
    	// The dialog has custom labels. Index 0 (OK) maps to YES_OPTION, so only OK exits; Cancel
    	// or dismissing the dialog keeps the window open.
    	String[] options = { getString("OK_BUTTON"), getString("CANCEL_BUTTON") };
    	int value = JOptionPane.showOptionDialog(this, getString("DO_CONTINUE"),
                getString("CLOSE_UI"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    	if(value == JOptionPane.YES_OPTION) {
    		System.out.println("----====UI Closed Successfully====----");
    		// Ends the whole JVM, including any patch thread that is still running.
    		System.exit(0);
    	}
    }


    /**
     * Background thread that runs one patch job and mirrors its progress into the table. The stats
     * map, keyed by sensor address, is handed to ProcessPatchAction and read back on every poll to
     * fill the status column.
     */
    class Process extends Thread {
        Component owner;
        List<Sensor> sensors;
        private Map<String, String> stats;
        private File dir;

        /**
         * Initialize update process with,
         * Sensors that reequired update and related details,
         * Parent window
         * Patch folder
         * 
         * @param sensors
         *             Sensors that reequired update and related details
         * @param owner
         *             Parent window
         * @param dir
         *             Patch folder
         */
        public Process(List<Sensor> sensors, Component owner, File dir) {
            this.owner = owner;
            this.sensors = sensors;
            // Every selected address starts with the "ongoing" status text, so the first poll
            // shows progress for each sensor. Duplicate addresses share a single entry.
            stats = new HashMap<String, String>();
            Iterator<Sensor> iter = sensors.iterator();
            while (iter.hasNext()) {
                Sensor element = iter.next();
                stats.put(element.getSensorAddress(), getString(Utils.getStatusMsg(PatchStatusConstants.PROCESS_ONGOING)));
            }
            this.dir = dir;
        }
        /**
         * Start the patch process and refresh the sensor status
         * until it finishes
         */
        @Override
        public void run() {
            ProcessPatchAction process = new ProcessPatchAction(dir, sensors, stats);
            process.setPriority(Thread.MAX_PRIORITY);
            process.start();

            // As read here, status 0 means still running, 1 means finished successfully, and a
            // negative value is an error code for Utils.getErrorMsg.
            int status = process.getStatus();

            // Each pass reads the status first and then pushes every stats entry into the table.
            // Because of that order, the table gets one more refresh after the status leaves 0,
            // before the loop ends.
            while(status == 0) {
                status = process.getStatus();
            	Set<String> keys = stats.keySet();
            	Iterator<String> iter = keys.iterator();
            	while (iter.hasNext()) {
            		String element = iter.next();
            		updateStatus(element, stats.get(element));
				}
                // wait needs this thread object's monitor. Waiting on it here serves as a
                // two-second pause between polls and also writes a status summary each time.
                synchronized(this) {
                    try {
                        LogMessage.statusSummary();
                        wait(2 * 1000);
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A negative status shows the mapped error message, 1 shows the completion message,
            // and any other value shows no dialog.
            if(status < 0) {
                JOptionPane.showMessageDialog(owner, getString(Utils.getErrorMsg(status)),
                        getString("ERROR"), JOptionPane.ERROR_MESSAGE);

            } else if(status == 1) {
                JOptionPane.showMessageDialog(owner, getString("UPDATE_COMPLETED"),
                        getString("MESSAGE"), JOptionPane.INFORMATION_MESSAGE);
            }

            // The buttons are re-enabled on every exit path from the loop, so a new load or patch
            // can start.
            PatchUpdater.this.load.setEnabled(true);
            PatchUpdater.this.patchUpdate.setEnabled(true);
        }
    }


    /**
     * Used by the Process thread to set the status text on each row that has the given address.
     */
    public void updateStatus(String sensorAddress, String status) {
        tableModel.setStatus(sensorAddress, status);
    }

    class MouseAdapterListener extends MouseAdapter {

        /**
         * The press is forwarded to mouseReleased, so a single isPopupTrigger check handles both
         * events.
         */
        public void mousePressed(MouseEvent e) {
            mouseReleased(e);
        }

        public void mouseReleased(MouseEvent e) {
            // The menu opens on the event that is the platform's popup trigger: the press on
            // Linux, the release on Windows.
            if(e.isPopupTrigger()) {
                int x = e.getX();
                int y = e.getY();

                // Shows the menu at the click point in table coordinates. Its items act on the
                // current row selection, not on the row under the cursor.
                menu.show(sensorTable, x, y);
            }
        }
    }


    /**
     * Start the patch updater
     * 
     * @param args
     *             Command line arguments
     */
    public static void main(String[] args) {

        // If the system look and feel cannot be set, the exception is ignored and the default
        // Swing look is used.
        try {
            // Set System L&F
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch(Exception e) {
        }

        PatchUpdater update = null;
        try {
            // The constructor builds and shows the whole window. main then returns, and the
            // visible frame keeps the application running until closeUI calls System.exit.
            update = new PatchUpdater();
        } catch(Exception e) {
            if(update != null && update.DEBUG) {
                e.printStackTrace();
            }
        }
    }
}
