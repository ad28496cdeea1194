package com.selvinia.framework.logging.config;

import com.selvinia.framework.utils.I18NManager;

import java.awt.Component;
import java.awt.LayoutManager;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Base of the panels that edit the logging settings (keys of config/logging.properties).
 * Texts come from the bundle com.selvinia.framework.logging.resources.Resources.
 */
public class LogConfigPanel extends JPanel {

	private static final String RESOURCES = "com.selvinia.framework.logging.resources.Resources";

	/** Parent of the warning dialogs. */
	protected Component owner;

	/** The settings last loaded; loadFromUI writes into them. */
	protected Properties logProp = new Properties();

	public LogConfigPanel(Component owner, LayoutManager layout) {
		super(layout);
		this.owner = owner;
	}

	protected String getString(String key) {
		return I18NManager.getI18NManager(Locale.getDefault(), RESOURCES).getString(key);
	}

	/**
	 * Selects the level named in the settings (e.g. "FINE"), shown by its localized name.
	 */
	protected void setLevel(String levelName, JComboBox box) {
		try {
			box.setSelectedItem(Level.parse(levelName.trim()).getLocalizedName());
		} catch (IllegalArgumentException e) {
			box.setSelectedItem(Level.INFO.getLocalizedName());
		}
	}

	/**
	 * The name of the selected level as the settings keep it.
	 */
	protected String getLevel(JComboBox box) {
		Level[] levels = {Level.WARNING, Level.INFO, Level.FINE, Level.FINEST, Level.ALL, Level.OFF};
		for (int i = 0; i < levels.length; i++) {
			if (levels[i].getLocalizedName().equals(box.getSelectedItem())) return levels[i].getName();
		}
		return Level.INFO.getName();
	}

	/**
	 * A log path must be a file path this system accepts, and not a folder.
	 */
	protected boolean checkValidPath(String path) {
		try {
			Paths.get(path);
		} catch (InvalidPathException e) {
			return false;
		}
		return !new File(path).isDirectory();
	}
}
