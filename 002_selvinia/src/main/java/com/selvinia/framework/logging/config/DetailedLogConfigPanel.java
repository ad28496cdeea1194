/*
 * Builds an advanced logging-settings form and moves values between its widgets and a Properties
 * object. The constructor lays out a log-file panel above a rotation panel. The log-file panel
 * holds the event and exception paths, the event level and a nested debug panel; the rotation
 * panel holds the count, the size limit and the append choice. loadConf fills the widgets and
 * keeps the given Properties in the inherited logProp. loadFromUI writes the widget values back
 * into that same object, so it relies on loadConf having run first. isValidData checks the fields
 * in a fixed order, warns with a dialog and focuses the first bad field.
 */
package com.selvinia.framework.logging.config;

import com.selvinia.cwt.widgets.IntegerField;
import com.selvinia.cwt.widgets.Spinner;
import com.selvinia.framework.platform.EditKit;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Detailed logging screen (Advanced setting)
 *
 */
public class DetailedLogConfigPanel extends LogConfigPanel {

	// Instance Variables ******************************************************
	/** Log File Panels Label */
	protected JLabel eventLogLabel;
	protected JLabel exceptionLogLabel;
	private JLabel countLabel;
	private JLabel limitLabel;
	private JLabel limitLabelByte;
	private JLabel appendLabel;
	private JLabel debugLabel;

	/** Log File Panels File Path Text */
	protected JTextField eventLogText;	
	protected JTextField exceptionLogText;
	private JTextField debugText;
	
	/** Log Rotation Panels Text */
	private IntegerField limitText;
	/**
	 * Holds the rotation file count. setCount falls back to 100 when no usable value is given.
	 */
	private Spinner countList;
	/**
	 * Checking this box is the only way to make debugText editable.
	 */
	private JCheckBox debugBox;

	/** Append Panel Radio Button */
	private JRadioButton yesRButton;
	private JRadioButton noRButton;

	
	/** button Group for YES or NO. */
	private ButtonGroup buttonGroup;
	
	/**
	 * Lists six localized level names. setLevel and getLevel convert between these entries and
	 * property values.
	 */
	private JComboBox eventLogLevel;
	
	private JComboBox debugLogLevel;
	
	/**
	 * Set only at the end of loadConf and read through isLoaded.
	 */
	private boolean loaded = false;

	// Constructor *************************************************************
	public DetailedLogConfigPanel(Component owner) {
		super(owner, new GridBagLayout());

		initComponents();
	}

	/**
	 * The two real panels sit in rows 0 and 1. The four empty labels in rows 2–5 also have weighty
	 * 1, so spare height is shared over six rows instead of going only to the panels.
	 */
	private void initComponents() {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;

		c.weightx = 1.;
		c.weighty = 1.;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;

		super.add(getLogFilePanel(),c);
		c.gridy = 1;
		super.add(getLogRotationPanel(),c);
		c.gridy = 2;
		super.add(new JLabel(),c);
		c.gridy = 3;
		super.add(new JLabel(),c);
		c.gridy = 4;
		super.add(new JLabel(),c);
		c.gridy = 5;
		super.add(new JLabel(),c);
	}
	
	/**
	 * Creates the event and exception labels and text fields as a side effect. It also calls
	 * getLogDebugPanel, so the debug widgets exist once this returns.
	 */
	protected JPanel getLogFilePanel() {
		JPanel jpLogFilePanel = new JPanel();
		eventLogLabel = new JLabel(getString("LOGPANEL_LOGFILE_EVENT"));
		exceptionLogLabel = new JLabel(getString("LOGPANEL_LOGFILE_EXCEPTION"));
		eventLogText = new JTextField(24);
		exceptionLogText = new JTextField(24);
		Border border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				getString("LOGPANEL_LOGFILE_TITLE"));
	
		jpLogFilePanel.setBorder(border);
		jpLogFilePanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.;
		c.weighty = 1.;
		c.insets = new Insets(1,1,5,0);
		c.anchor = GridBagConstraints.WEST;

		jpLogFilePanel.add(eventLogLabel,c);
		c.gridx = 1;
		jpLogFilePanel.add(eventLogText,c);
		
		c.gridx = 0;
		c.gridy = 1;
		jpLogFilePanel.add(new JLabel(getString("LEVEL")), c);
		c.gridx = 1;
		eventLogLevel = new JComboBox();
		// The entries are added in this order: WARNING, INFO, FINE, FINEST, ALL, OFF.
		eventLogLevel.addItem(Level.WARNING.getLocalizedName());
		eventLogLevel.addItem(Level.INFO.getLocalizedName());
		eventLogLevel.addItem(Level.FINE.getLocalizedName());
		eventLogLevel.addItem(Level.FINEST.getLocalizedName());
		eventLogLevel.addItem(Level.ALL.getLocalizedName());
		eventLogLevel.addItem(Level.OFF.getLocalizedName());
		jpLogFilePanel.add(eventLogLevel, c);

		c.gridx = 0;
		c.gridy = 2;
		// A blank label in row 2 spaces the event settings apart from the exception path.
		jpLogFilePanel.add(new JLabel(" "), c);
		c.gridx = 0;
		c.gridy = 3;
		jpLogFilePanel.add(exceptionLogLabel,c);
		c.gridx = 1;
		jpLogFilePanel.add(exceptionLogText,c);

		c.gridx = 0;
		c.gridy = 4;
		// The nested debug panel spans both columns and stretches horizontally to the panel's
		// width.
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		jpLogFilePanel.add(getLogDebugPanel(),c);

		return jpLogFilePanel;
	}
	
	/**
	 * Needs the text fields created by the constructor. Each call adds another mouse listener to
	 * every field.
	 */
	public void addEditMenus() {
		eventLogText.addMouseListener(EditKit.createEditMenuAppender(eventLogText));
		exceptionLogText.addMouseListener(EditKit.createEditMenuAppender(exceptionLogText));
		debugText.addMouseListener(EditKit.createEditMenuAppender(debugText));
		limitText.addMouseListener(EditKit.createEditMenuAppender(limitText));
	}
	
	private JPanel getLogRotationPanel() {
		countList = new Spinner(1, 999);
		JPanel jpLogRotationPanel = new JPanel();
		buttonGroup = new ButtonGroup();
		countLabel = new JLabel(getString("LOGPANEL_ROTATION_COUNT"));
		limitText = new IntegerField();
		limitText.setSize(120, limitText.getHeight());
		limitLabel = new JLabel(getString("LOGPANEL_ROTATION_LIMIT"));
		limitLabelByte = new JLabel(getString("LOGPANEL_ROTATION_BYTE"));
		appendLabel = new JLabel(getString("LOGPANEL_ROTATION_APPEND"));
		// Yes starts selected. The button group keeps only one of the two selected at a time.
		yesRButton = new JRadioButton(getString("LOGPANEL_ROTATION_YES"), true);
		noRButton = new JRadioButton(getString("LOGPANEL_ROTATION_NO"));
		buttonGroup.add(yesRButton);
		buttonGroup.add(noRButton);

		Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		jpLogRotationPanel.setBorder(
				BorderFactory.createTitledBorder(border, getString("LOGPANEL_ROTATION_TITLE")));
		jpLogRotationPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.weightx = 1.;
		c.weighty = 1.;
		c.insets = new Insets(1,1,5,0);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		jpLogRotationPanel.add(countLabel,c);
		c.gridx = 1;
		jpLogRotationPanel.add(countList,c);
		c.gridx = 2;
		// Empty labels in columns 2–5 carry weightx 1 and take the spare width, which keeps the
		// real controls packed to the left.
		jpLogRotationPanel.add(new JLabel(),c);
		c.gridx = 3;
		jpLogRotationPanel.add(new JLabel(),c);
		c.gridx = 4;
		jpLogRotationPanel.add(new JLabel(),c);
		c.gridx = 5;
		jpLogRotationPanel.add(new JLabel(),c);
		c.gridx = 0;
		c.gridy = 1;
		jpLogRotationPanel.add(limitLabel, c);
		c.gridx = 1;
		c.gridwidth = 1;
		// Only the limit field stretches in its cell. Fill is set back to NONE for the byte label
		// after it.
		c.fill = GridBagConstraints.HORIZONTAL;		
		jpLogRotationPanel.add(limitText, c);
		c.gridx = 2;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		jpLogRotationPanel.add(limitLabelByte,c);
		c.gridx = 0;
		c.gridy = 2;
		jpLogRotationPanel.add(appendLabel,c);
		// A left-aligned FlowLayout keeps both radio buttons together in one grid cell.
		JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		aPanel.add(yesRButton);
		aPanel.add(noRButton);
		c.gridx = 1;
		jpLogRotationPanel.add(aPanel,c);
		c.gridx = 2;
		jpLogRotationPanel.add(new JLabel(),c);
		c.gridx = 3;
		jpLogRotationPanel.add(new JLabel(),c);
		c.gridx = 4;
		jpLogRotationPanel.add(new JLabel(),c);
		c.gridx = 5;
		jpLogRotationPanel.add(new JLabel(),c);
		return jpLogRotationPanel;
	}
	
	protected JPanel getLogDebugPanel() {
		JPanel jpLogDebugPanel = new JPanel();
		debugBox = new JCheckBox(
				getString("LOGPANEL_DEBUG_MODE")+" ("+getString("DEBUG_LOG_DSCR")+")");
		debugLabel = new JLabel(getString("LOGPANEL_DEBUG_LOG"));
		debugText = new JTextField(24);	
		Border border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				getString("LOGPANEL_DEBUG_LOG"));

		jpLogDebugPanel.setBorder(border);
		jpLogDebugPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.weightx = 1.;
		c.weighty = 1.;
		c.insets = new Insets(1,1,5,0);
		c.anchor = GridBagConstraints.WEST;
		jpLogDebugPanel.add(debugBox,c);
		c.gridwidth = 1;
		c.gridy = 1;
		jpLogDebugPanel.add(debugLabel,c);
		c.gridx = 1;
		jpLogDebugPanel.add(debugText,c);
		// Keeps the debug path editable only while debug mode is checked.
		debugBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ce) {
				debugText.setEditable(debugBox.isSelected());
			}
		});
		// Syncs the field with the box's current state, because the listener only reacts to later
		// changes.
		debugText.setEditable(debugBox.isSelected());
		
		debugLogLevel = new JComboBox();
		debugLogLevel.addItem(Level.WARNING.getLocalizedName());
		debugLogLevel.addItem(Level.INFO.getLocalizedName());
		debugLogLevel.addItem(Level.FINE.getLocalizedName());
		debugLogLevel.addItem(Level.FINEST.getLocalizedName());
		debugLogLevel.addItem(Level.ALL.getLocalizedName());
		debugLogLevel.addItem(Level.OFF.getLocalizedName());
		
		c.gridx = 0;
		c.gridy = 2;
		jpLogDebugPanel.add(new JLabel(getString("LEVEL")), c);
		c.gridx = 1;
		jpLogDebugPanel.add(debugLogLevel, c);

		return jpLogDebugPanel;
	}
	
	// Function Methods ********************************************************
	/** 
	 * This method set Event log path to UI Text Box.
	 * @param tmp - String path text.
	 */
	private void setEventLogPath(String tmp) {
		if(tmp==null) tmp = "";
		eventLogText.setText(tmp);
	}

	/** 
	 * This method set Exception log path to UI Text Box.
	 * @param tmp - String path text.
	 */
	private void setExceptionLogPath(String tmp) {
		if(tmp==null) tmp = "";
		exceptionLogText.setText(tmp);
	}
	
	/** 
	 * This method set Count value to UI Spinner.
	 * @param tmp - String text.
	 */
	private void setCount(String tmp) {
		// Unparsable text or a value of 0 or less becomes 100: "" gives 100, "-5" gives 100, and
		// "20" gives 20.
		int count = 100;
		try {
			count = Integer.parseInt(tmp);
		} catch(NumberFormatException e) {
			// ignore.
		}
		if(count<=0){
			count = 100;
		}
		countList.setInt(count);
	}
	
	/** 
	 * This method set Limit value to UI Text Box.
	 * @param tmp - String text.
	 */
	private void setLimit(String tmp) {
		// Unparsable or non-positive text becomes 0, for example "abc" shows "0". isValidData
		// rejects 0, so the user must enter a positive limit before the data passes.
		int limit = 0;
		try {
			limit = Integer.parseInt(tmp);
		} catch(NumberFormatException e) {
			// ignore
		}
		if(limit<=0){
			limit = 0;
		}
		limitText.setText(""+limit);
	}
	
	/** 
	 * This method set Append mode value to UI Radio Buttons.
	 * @param state - Boolean mode value.
	 */
	private void canAppend(boolean state) {
		// Both buttons are set explicitly, so the pair always matches state.
		yesRButton.setSelected(state);
		noRButton.setSelected(!state);
	}
	
	/** 
	 * This method set Debug mode value to UI Check Box.
	 * @param state - Boolean mode value.
	 */
	private void setDebugMode(boolean state) {
		debugBox.setSelected(state);
	}
	
	/** 
	 * This method set debug log path to UI Text Box.
	 * @param tmp - String path text.
	 */
	private void setDebugLogFile(String tmp) {
		if(tmp==null) tmp = "";
		debugText.setText(tmp);
	}
	
	/** 
	 * This method  return Event log path Value.
	 * @return - Return String event log text.
	 */
	private String getEventLogPath() { return eventLogText.getText(); }

	/** 
	 * This method return Exception log path Value.
	 * @return - Return String exception log text.
	 */
	private String getExceptionLogPath() { return exceptionLogText.getText(); }
	
	/** 
	 * This method return Count Value.
	 * @return - Return String count text.
	 */
	private String getCount() { return ""+countList.getInt(); }

	/** 
	 * This method return Limit Value.
	 * @return - Return String limit text.
	 */
	private String getLimit() { return limitText.getText(); }
	
	/** 
	 * This method return Append State
	 * @return - Boolean append mode value.
	 */
	private boolean isAppendOn(){ return yesRButton.isSelected(); }
	
	/** 
	 * This method return debug mode state.
	 * @return - Boolean debug mode value.
	 */
	private boolean isDebugOn() { return debugBox.isSelected(); }
	
	/** 
	 * This method return debug log path.
	 * @return - String debug log path value.
	 */
	private String getDebugLogFile() { return debugText.getText(); }
	
	/** 
	 * Set Properties Object type Data to UI
	 * @param Properties object.
	 */
	public void loadConf(Properties properties) {
		String tmp;
		// Keeps a reference to the caller's object, so a later loadFromUI writes into that same
		// Properties.
		logProp = properties;

		tmp = logProp.getProperty("EVENT_LOG");
		setEventLogPath((tmp==null)?"":tmp);

		tmp = logProp.getProperty("EXCEPTION_LOG");
		setExceptionLogPath((tmp==null)?"":tmp);
		
		tmp = logProp.getProperty("DEBUG_LOG");
		setDebugLogFile((tmp==null)?"":tmp);
		
		tmp = logProp.getProperty("LIMIT");
		setLimit((tmp==null)?"":tmp);

		tmp = logProp.getProperty("APPEND");
		// A missing APPEND defaults to true. Boolean.valueOf accepts only "true", in any case, so
		// "yes" gives false.
		canAppend((tmp==null)?true:Boolean.valueOf(tmp).booleanValue());
		
		tmp = logProp.getProperty("DEBUG");
		// A missing DEBUG key leaves debug mode checked.
		setDebugMode((tmp==null)?true:Boolean.valueOf(tmp).booleanValue());
		
		tmp = logProp.getProperty("COUNT");
		setCount((tmp==null)?"":tmp);
		
		tmp = logProp.getProperty("EVENT_LEVEL");
		// A missing level falls back to the name of INFO.
		setLevel((tmp==null)?Level.INFO.getName():tmp, eventLogLevel);
		
		tmp = logProp.getProperty("DEBUG_LEVEL");
		setLevel((tmp==null)?Level.INFO.getName():tmp, debugLogLevel);
		loaded = true;
	}

	/** 
	 * Set UI data to Properties Object and return.
	 * @return UI Parsing value type as java Properties object.
	 */
	public Properties loadFromUI() {
		// Writes the widget values as they are, without checks. isValidData is the separate check.
		String tmp = getEventLogPath();
		logProp.setProperty("EVENT_LOG", tmp);

		tmp = getExceptionLogPath();
		logProp.setProperty("EXCEPTION_LOG", tmp);
		
		tmp = getDebugLogFile();
		logProp.setProperty("DEBUG_LOG", tmp);
		
		tmp = getLimit();
		logProp.setProperty("LIMIT", tmp);

		boolean tmpB = isAppendOn();
		// Booleans are written as "true" or "false", which Boolean.valueOf in loadConf reads back
		// the same way.
		logProp.setProperty("APPEND", tmpB?"true":"false");

		tmpB = isDebugOn();
		logProp.setProperty("DEBUG", tmpB?"true":"false");		

		tmp = getCount();
		logProp.setProperty("COUNT", tmp);
		
		tmp = getLevel(eventLogLevel);
		logProp.setProperty("EVENT_LEVEL", tmp);
		
		tmp = getLevel(debugLogLevel);
		logProp.setProperty("DEBUG_LEVEL", tmp);

		return logProp;
	}
	
	boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Stops at the first failed check, shows a warning dialog and, for field checks, focuses the
	 * offending field.
	 */
	public boolean isValidData() {
		String tmp = getEventLogPath();
		if(tmp.trim().length()==0) {
			JOptionPane.showMessageDialog(owner, getString("PLEASE_ENETER_EVENT_LOGPATH"), getString("WARNING"), JOptionPane.WARNING_MESSAGE);
			eventLogText.requestFocus();
			return false;	
		} else if(!checkValidPath(tmp)) {
			FLLogger.debug.warning("Inputed path is Invlid value. PATH=" + tmp);
			JOptionPane.showMessageDialog(owner, getString("PLEASE_ENTER_VALID_EVENT_LOGPATH"), getString("WARNING"), JOptionPane.WARNING_MESSAGE);
			eventLogText.requestFocus();
			return false;
		} 

		tmp = getExceptionLogPath();
		if(tmp.trim().length()==0){
			JOptionPane.showMessageDialog(owner, getString("PLEASE_ENETER_EXCEPTION_LOGPATH"), getString("WARNING"), JOptionPane.WARNING_MESSAGE);
			exceptionLogText.requestFocus();
			return false;
		} else if(!checkValidPath(tmp)) {
			FLLogger.debug.warning("Inputed path is Invlid value. PATH=" + tmp);
			JOptionPane.showMessageDialog(owner, getString("PLEASE_ENTER_VALID_EXCEPTION_LOGPATH"), getString("WARNING"), JOptionPane.WARNING_MESSAGE);
			exceptionLogText.requestFocus();
			return false;
		}
		
		// The debug path is checked for emptiness and validity only while debug mode is on.
		if (isDebugOn()) {
			tmp = getDebugLogFile();
			if(tmp.trim().length()==0){
				JOptionPane.showMessageDialog(owner, getString("PLEASE_ENETER_DEBUG_LOGPATH"), getString("WARNING"), JOptionPane.WARNING_MESSAGE);
				debugText.requestFocus();
				return false;
			} else if(!checkValidPath(tmp)) {
				FLLogger.debug.warning("Inputed path is Invlid value. PATH=" + tmp);
				JOptionPane.showMessageDialog(owner, getString("PLEASE_ENTER_VALID_DEBUG_LOGPATH"), getString("WARNING"), JOptionPane.WARNING_MESSAGE);
				debugText.requestFocus();
				return false;
			}
		}

		tmp = getLimit();
		if(tmp.trim().length()==0){
			JOptionPane.showMessageDialog(owner, getString("PLEASE_ENETER_LIMIT_VALUE"), getString("WARNING"), JOptionPane.WARNING_MESSAGE);
			limitText.requestFocus();
			return false;
		}
		// A limit that parses but is below 1, such as the 0 that setLimit puts in for bad input,
		// is refused here.
		int limit = Integer.parseInt(tmp);
		if(limit<1){
			JOptionPane.showMessageDialog(owner, getString("PLEASE_ENETER_LIMIT_VALUE"), getString("WARNING"), JOptionPane.WARNING_MESSAGE);
			limitText.requestFocus();
			return false;
		}
		
		tmp = getCount();
		if(tmp.trim().length()==0){
			JOptionPane.showMessageDialog(owner, getString("PLEASE_ENETER_COUNT_VALUE"), getString("WARNING"), JOptionPane.WARNING_MESSAGE);
			countList.requestFocus();
			return false;
		}
		
		// Paths are compared as exact strings, so "a.log" and "A.log" count as different.
		if(getEventLogPath().equals(getExceptionLogPath())){
			JOptionPane.showMessageDialog(owner, getString("EVENT_EXCEPTION_SAME"), getString("WARNING"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// This comparison runs even when debug mode is off, so a debug path equal to the event
		// path is still refused.
		if(getEventLogPath().equals(getDebugLogFile())){
			JOptionPane.showMessageDialog(owner, getString("EVENT_DEBUG_SAME"), getString("WARNING"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if(getExceptionLogPath().equals(getDebugLogFile())){
			JOptionPane.showMessageDialog(owner, getString("EXCEPTION_DEBUG_SAME"), getString("WARNING"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true;
	}

}
