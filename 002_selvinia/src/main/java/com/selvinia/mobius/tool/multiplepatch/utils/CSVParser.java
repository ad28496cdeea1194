package com.selvinia.mobius.tool.multiplepatch.utils;

import java.security.InvalidParameterException;

/**
 * Splits one line of the sensor CSV file, handing on to the framework's CSV logic.
 */
public class CSVParser {

	/**
	 * Parses one CSV line into its fields.
	 * 
	 * @param line
	 * @return the fields of the line, or null when the line cannot be parsed
	 */
	public static String[] parse(String line) {
		try {
			return com.selvinia.framework.utils.CSVParser.parse(line);
		} catch (InvalidParameterException e) {
			return null;
		}
	}
}
