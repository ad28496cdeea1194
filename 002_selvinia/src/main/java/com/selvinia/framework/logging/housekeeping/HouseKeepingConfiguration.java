package com.selvinia.framework.logging.housekeeping;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The log backup settings of config/backup.properties: how old a log is backed up, and whether
 * that age counts days. Each value may be set per log area; the area null is the default.
 */
public class HouseKeepingConfiguration {

	static final String CONFIG_FILE = "config/backup.properties";

	private static final String BACKUP_BEFORE = "BACKUP_BEFORE";

	private static final String IS_DAYS_BACKUP_BEFORE = "IS_DAYS_BACKUP_BEFORE";

	/** Backup age when none is set. */
	private static final int DEFAULT_BACKUP_BEFORE = 30;

	Properties prop = new Properties();

	/**
	 * Reads the settings file; a missing file leaves the defaults.
	 */
	public void loadConfig() throws IOException {
		File file = new File(CONFIG_FILE);
		if (!file.exists()) {
			return;
		}
		FileInputStream fis = new FileInputStream(file);
		try {
			prop.load(fis);
		} finally {
			fis.close();
		}
	}

	private static String key(String area, String name) {
		return (area == null) ? name : area + "." + name;
	}

	public int getBackupBefore(String area) {
		try {
			return Integer.parseInt(prop.getProperty(key(area, BACKUP_BEFORE), "" + DEFAULT_BACKUP_BEFORE).trim());
		} catch (NumberFormatException e) {
			return DEFAULT_BACKUP_BEFORE;
		}
	}

	public void setBackupBefore(String area, int backupBefore) {
		prop.setProperty(key(area, BACKUP_BEFORE), Integer.toString(backupBefore));
	}

	public boolean isDaysBackupBefore(String area) {
		return !"false".equalsIgnoreCase(prop.getProperty(key(area, IS_DAYS_BACKUP_BEFORE), "true").trim());
	}

	public void setDaysBackupBefore(String area, boolean days) {
		prop.setProperty(key(area, IS_DAYS_BACKUP_BEFORE), Boolean.toString(days));
	}
}
