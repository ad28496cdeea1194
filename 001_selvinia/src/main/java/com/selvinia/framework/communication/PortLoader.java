package com.selvinia.framework.communication;

import com.selvinia.framework.exception.ConfigAttributesNotFound;
import com.selvinia.framework.exception.ConfigFileNotFound;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * handles loading properties files for servers. This is not general Properties
 * file loader but is customized to get Port number specified in the properties
 * file. Takes out parsing errors and checks port range (0-65535).
 */
public class PortLoader {

	// make debugging class
	private Logger debugLogger = FCLogger.debug;

	// make exception class
	private Logger exceptionLogger = FCLogger.exception;

	/**
	 * Default port number RMI server runs on.
	 */
	private static final int DEFAULT_RMI_PORT = 1099;

	/**
	 * Configuration file for the server components.
	 */
	private File configFile;

	/**
	 * Flag for whether the config file is loaded or not.
	 */
	private boolean configLoaded = false;

	/**
	 * Property loaded from the config file.
	 */
	private Properties prop = new Properties();

	/**
	 * An unique instance of this class.
	 */
	private static PortLoader loader;

	/**
	 * Returns an unique instance of PortLoader class.
	 * 
	 * @return The an unique instance of PortLoader class.
	 */
	public static PortLoader getInstance() {
		if (loader == null) {
			loader = new PortLoader();
		}

		return loader;
	}

	/**
	 * Use this method in any process. Returns RMI port. If not defined,
	 * <code>DEFAULT_RMI_PORT</code> is in use.
	 * 
	 * @return RMI port number.
	 */
	public int getRMIPort() {
		return getSpecificPort(CommunicationUtils.RMI_PORT, DEFAULT_RMI_PORT);
	}

	/**
	 * Use this method in any process. Returns RMI Com Port. If not defined, 0
	 * is in use which lets RMI to select a free port.
	 * 
	 * @return RMI Com port number.
	 */
	public int getRMIComPort() {
		return getSpecificPort(CommunicationUtils.RMI_COMPORT, 0);
	}

	/**
	 * Returns port number for the specified property with default value.
	 * 
	 * @param propertyKey
	 *            property name which holds the port number.
	 * @param defaultValue
	 *            int value to use in case the port number for the specified
	 *            property is not configured in the config file.
	 * @return port number for the specified propertyKey if configured,
	 *         otherwise defaultValue.
	 */
	public int getSpecificPort(String propertyKey, int defaultValue) {
		int result = defaultValue;

		try {
			result = getSpecificPort(propertyKey);
			if (result < 0) {
				debugLogger.warning("Specified port is negative number: "
						+ result);
				result = defaultValue;
			} else if (result > 65535) {
				debugLogger.warning("Specified port is too large: " + result);
				result = defaultValue;
			} else {
				debugLogger.config("Port number for " + propertyKey + " is "
						+ result);
			}
		} catch (ConfigFileNotFound e) {
			debugLogger.warning(e.getLocalizedMessage()
					+ ", using default port: " + result);
		} catch (ConfigAttributesNotFound e) {
			debugLogger.warning(e.getLocalizedMessage()
					+ ", using default port: " + result);
		}

		return result;
	}

	/**
	 * Returns port number for the specified property. PortLoader must be
	 * initialized by calling <code>load()</code> method.
	 * 
	 * @param propertyKey
	 *            property name which holds the port number.
	 * @return port number of the specified propertyKey.
	 * @throws ConfigFileNotFound
	 *             if PortLoader isn't initialized by calling
	 *             <code>load()</code> method.
	 * @throws ConfigAttributesNotFound
	 *             if there is no such property in the config file.
	 */
	public int getSpecificPort(String propertyKey)
			throws ConfigFileNotFound, ConfigAttributesNotFound {
		if (!configLoaded) {
			throw new ConfigFileNotFound("PortLoader.load() was not called");
		}

		String portStr = prop.getProperty(propertyKey);
		if (portStr == null) {
			throw new ConfigAttributesNotFound("Port number for "
					+ propertyKey + " is not specified");
		}

		int port = 0;

		try {
			port = Integer.parseInt(portStr);
		} catch (NumberFormatException e) {
			throw new ConfigAttributesNotFound("Could not parse port number: "
					+ portStr + " for " + propertyKey);
		}

		return port;
	}

	/**
	 * Preventing external instantiation.
	 */
	private PortLoader() {
	}

	/**
	 * Loads the properties for the RMI server port number.
	 * 
	 * @param path
	 *            an absolute path of the properties file which has the RMI
	 *            server port number specified with the property called
	 *            "RMI_PORT", or a relative path if the properties file is in
	 *            class path.
	 * @exception ConfigFileNotFound
	 *                if there is a problem occurred while loading and parsing
	 *                the properties file.
	 */
	public void load(String path) throws ConfigFileNotFound {
		// if this file was already loaded return
		File temp = new File(path);
		if (configLoaded && configFile != null && configFile.equals(temp))
			return;
		configFile = temp;

		InputStream in = null;
		try {
			if (configFile.exists()) {
				in = new FileInputStream(configFile);
			} else {
				URL loc = null;

				if (path.startsWith("/")) {
					loc = getClass().getResource(path);
				} else {
					loc = getClass().getResource("/" + path);
				}

				if (loc == null) {
					throw new ConfigFileNotFound("Config file: "
							+ configFile + " is not found");
				} else {
					in = loc.openStream();
				}
			}

			prop.load(in);

			debugLogger.config("Config file: " + configFile + " is loaded");
			configLoaded = true;
		} catch (IOException e) {
			debugLogger.warning("Error while loading config: "
					+ e.getLocalizedMessage());
			exceptionLogger.log(Level.WARNING, "Error while loading config: ", e);
			throw new ConfigFileNotFound(e.getLocalizedMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					debugLogger.warning("Error while closing stream: "
							+ e.getLocalizedMessage());
					exceptionLogger.log(Level.WARNING, "Error while closing stream: ", e);
				}
			}
		}
	}
}
