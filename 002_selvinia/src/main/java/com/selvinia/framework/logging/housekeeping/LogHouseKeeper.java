/*
 * Holds one shared housekeeping configuration that is created on first use. The first getInstance
 * call loads the configuration, callers read or change it through getConfig, and save writes its
 * properties back to the configuration file.
 */
package com.selvinia.framework.logging.housekeeping;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the log backup settings of the server and stores them.
 */
public class LogHouseKeeper {

	private static LogHouseKeeper instance;

	private HouseKeepingConfiguration config = new HouseKeepingConfiguration();

	private LogHouseKeeper() throws IOException {
		config.loadConfig();
	}

	public static synchronized LogHouseKeeper getInstance() throws IOException {
		if (instance == null) {
			instance = new LogHouseKeeper();
		}
		return instance;
	}

	public HouseKeepingConfiguration getConfig() {
		return config;
	}

	/**
	 * Writes the settings to config/backup.properties.
	 */
	public synchronized void save() throws IOException {
		File file = new File(HouseKeepingConfiguration.CONFIG_FILE);
		// getParentFile is null for a bare file name, so mkdirs runs only when the path names a
		// directory.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			config.prop.store(fos, "Log backup settings");
		} finally {
			fos.close();
		}
	}
}
