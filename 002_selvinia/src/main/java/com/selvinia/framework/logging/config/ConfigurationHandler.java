/*
 * Handles two logging-configuration requests: one resets the loggers from a given Properties and
 * stores it to the log configuration file, the other reads that file back as Properties. Reading
 * adds the house-keeping settings BACKUP_BEFORE and IS_DAYS_BACKUP_BEFORE from
 * HouseKeepingConfiguration. Writing first takes those two keys out, saves them through
 * LogHouseKeeper and removes them, so they never reach the logging file. processRequest is
 * synchronized, so two requests on one instance cannot read and write at the same time. Failures
 * come back as error response codes instead of exceptions.
 */
package com.selvinia.framework.logging.config;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.logging.LoggerFactory;
import com.selvinia.framework.logging.housekeeping.HouseKeepingConfiguration;
import com.selvinia.framework.logging.housekeeping.LogHouseKeeper;
import com.selvinia.framework.utils.BackUpFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

/**
 * 
 * This class performs following operations:
 * 	1. Command "modify log configuration file" is received from UI, write data 
 * 		type Properties to log configuration file. 
 * 	2. Command "Get logging configuration file information" is received from UI, 
 * 		return data as Properties object.
 *
 */
public class ConfigurationHandler implements GenericRequestRoutine {

	/**
	 * Any request code other than the two handled below leaves ro null, so null is returned.
	 */
	public synchronized GenericResponse processRequest(GenericRequest request) {
		ResponseObject ro = null;
		String code = request.getRequestCode();
		Object value = request.getRequestValue();

		/* 수정된 Logging Cnfiguration Data를 logging  configture file에 저장한다. */
		if (code.equals("com.selvinia.framework.logging.Q0000200")) {
			if (value == null) {	/* Row Data가 null인 경우 */
				ro = new ResponseObject("com.selvinia.framework.logging.E0000200", null);
			} else {				/* Log Data를 Logging configure file에 write한다. */
				// A non-Properties value throws ClassCastException here, because the cast is
				// unchecked.
				Properties prop = (Properties) value;

				/* Reset all logging areas. */
				LoggerFactory.getInstance().resetProperies(prop);

				// The loggers were already reset from prop above, so the new settings take effect
				// even when the file write fails. writeToFile also strips the two house-keeping
				// keys from prop.
				try {
					if (writeToFile(prop))
						ro = new ResponseObject("com.selvinia.framework.logging.S0000200", null);
					else
						ro = new ResponseObject("com.selvinia.framework.logging.E0000200", null);
				} catch (IOException e) {
					ro = new ResponseObject("com.selvinia.framework.logging.E0000200", e);
				}
			}
		} else if (code.equals("com.selvinia.framework.logging.Q0000100")) {
			try {
				// A missing file gives an empty Properties, without the house-keeping keys, and
				// still produces the success code.
				Properties prop = readFromFile();
				if (prop != null)
					ro = new ResponseObject("com.selvinia.framework.logging.S0000100", prop);
				else
					ro = new ResponseObject("com.selvinia.framework.logging.E0000100", null);
			} catch (IOException e) {
				FLLogger.debug.warning("Unable to read from log configuration file: " + LoggerFactory.getInstance().getConfigFilePath() +
						", ERROR=" + e.getLocalizedMessage());
				FLLogger.exception.log(Level.WARNING,
						"Unable to read from log configuration file: " + LoggerFactory.getInstance().getConfigFilePath(), e);
				ro = new ResponseObject("com.selvinia.framework.logging.E0000100", null);
			}
		}

		return ro;
	}

	/**
	 * Reads the logging file, then appends the two house-keeping values as strings so the UI can
	 * show them next to the logging keys.
	 */
	public Properties readFromFile() throws IOException {
		Properties prop = new Properties();
		File file = new File(LoggerFactory.getInstance().getConfigFilePath());

		// Returns early, so a missing file also skips the house-keeping values added below.
		if (!file.exists()) {
			FLLogger.debug.warning("Unable to find log configuration file: " + file);
			return prop;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			prop.load(fis);
		} finally {
			// The stream is closed even when load throws. The IOException still reaches
			// processRequest, which answers with the read error code.
			if (fis != null)
				fis.close();
		}

		/* add log house keeping data. */
		HouseKeepingConfiguration hk = new HouseKeepingConfiguration();
		hk.loadConfig();
		// The values are turned into strings by concatenation, for example 7 becomes "7" and true
		// becomes "true".
		prop.setProperty("BACKUP_BEFORE", "" + hk.getBackupBefore(null));
		prop.setProperty("IS_DAYS_BACKUP_BEFORE", "" + hk.isDaysBackupBefore(null));

		return prop;
	}

	/* 변경된 Logging 데이터를 파일에 write한다. */
	public boolean writeToFile(Properties prop) throws IOException {
		// Must run before store: it saves the two house-keeping keys elsewhere and removes them
		// from prop.
		saveBackupConfig(prop);

		FileOutputStream fos = null;

		try {
			File file = new File(LoggerFactory.getInstance().getConfigFilePath());
			// The backup is taken before the FileOutputStream below truncates the current file.
			BackUpFile.backupConfFile(LoggerFactory.getInstance().getConfigFilePath());
			File dir = file.getParentFile();
			// getParentFile is null for a bare file name such as "logging.properties", which makes
			// processRequest return the error code.
			if (dir == null) {
				FLLogger.debug.warning("parent dir of config file doesn't exist. FILE=" + LoggerFactory.getInstance().getConfigFilePath());
				return false;
			}
			// If the directory cannot be created, the FileOutputStream constructor throws, and the
			// catch below logs and rethrows.
			if (!dir.exists())
				dir.mkdirs();
			fos = new FileOutputStream(file);
			if (fos == null) {
				FLLogger.debug
						.warning("Failed to create FileOutputStream object for writting the logging properies to " + LoggerFactory.getInstance().getConfigFilePath());
				return false;
			}

			prop.store(fos, "Logging Properties by UI");

			FLLogger.debug.info("Successed to write the logging config value to " + LoggerFactory.getInstance().getConfigFilePath());

			return true;
		} catch (IOException e) {
			FLLogger.debug.warning("Failed to write the logging properies to " + LoggerFactory.getInstance().getConfigFilePath() + ". ERROR=" +
					e.getLocalizedMessage());

			FLLogger.exception.log(Level.WARNING, "While logging value is writting.", e);

			// Rethrown so that processRequest can return the error code together with the
			// exception.
			throw e;
		} finally {
			// Close failures are only logged, so they do not replace the return value or an
			// earlier exception.
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				FLLogger.exception.log(Level.WARNING, "While stream is closing.", e);
			}
		}
	}
	
	private void saveBackupConfig(Properties prop) throws IOException {
		boolean modified = false;
		LogHouseKeeper lhk = LogHouseKeeper.getInstance();
		HouseKeepingConfiguration hc = lhk.getConfig();
		
		// The relative path is resolved against the process working directory.
		BackUpFile.backupConfFile("config/backup.properties");
		
		String tmp = prop.getProperty("BACKUP_BEFORE");
		if (tmp != null) {
			try {
				// A non-numeric value such as "abc" is skipped and leaves the stored setting
				// unchanged.
				hc.setBackupBefore(null, Integer.parseInt(tmp));
				modified = true;
			} catch (NumberFormatException nfe) {
			}
		}
		
		tmp = prop.getProperty("IS_DAYS_BACKUP_BEFORE");
		if (tmp != null) {
			// Any value except "false", in any case, counts as true: "FALSE" gives false, "no"
			// gives true.
			hc.setDaysBackupBefore(null, !"false".equalsIgnoreCase(tmp));
			modified = true;
		}
		if (modified) lhk.save();
		
		// The keys are removed even when the value could not be parsed, so they never reach the
		// logging file.
		prop.remove("BACKUP_BEFORE");
		prop.remove("IS_DAYS_BACKUP_BEFORE");
		
	}
}
