package com.selvinia.mobius.tool.multiplepatch.utils;

/**
 * Every error code is negative and distinct, from -1 to -17, while SUCCESS is 0, so callers can
 * test a result by its sign alone.
 */
public interface ErrorCodes {

	/**
	 * The process is successfully executed
	 */
	public static final int SUCCESS =								0;
	// Sensor list Reader Class Error DEfinitions
	/**
	 * CSV file not found
	 */
	public static final int ERROR_CSVFILE_NOTFOUND = -1;
	/**
	 * IO Exception occurred
	 */
	public static final int ERROR_IOEXCEPTION =	-2;
	/**
	 * Invalid CsvFile
	 */
	public static final int ERROR_CSVFILE_INVALID =	-3;
	/**
	 * Invalid Sensor Address
	 */
	public static final int ERROR_SENSORADDRESS_INVALID =	-4;
	/**
	 * Invalid interface
	 */
	public static final int ERROR_INTERFACE_INVALID =	-5;
	/**
	 * Invalid modelnumber
	 */
	public static final int ERROR_MODELNUMBER_INVALID =	-6;	
	/**
	 * Invalid versionnumber
	 */
	public static final int ERROR_VERSIONNUMBER_INVALID =	-7;
	/**
	 * Invalid buildid
	 */
	public static final int ERROR_BUILDID_INVALID =	-8;
	/**
	 * Invalid user name
	 */
	public static final int ERROR_USERNAME_INVALID =	-9;
	/**
	 * Invalid password
	 */
	public static final int ERROR_PASSWORD_INVALID =	-10;
	/**
	 * Patch folder is not found in specified location
	 */
	public static final int ERROR_PATCHFOLDER_NOTFOUND =	-11;
	/**
	 * Patch folder is empty
	 */
	public static final int ERROR_PATCHFOLDER_EMPTY =	-12;
	/**
	 * Invalid line in the csv file
	 */
	public static final int ERROR_LINE_INVALID =		    -13;
	/**
	 * Version number is empty
	 */
	public static final int ERROR_VERSIONNUMBER_EMPTY =		-14;
	/**
	 * Model number is empty
	 */
	public static final int ERROR_MODELNUMBER_EMPTY =		-15;
	/**
	 * Dulpicate sensor address is found
	 */
	public static final int ERROR_SENSORADDRESS_DUPLICATE = -16;
	/**
	 * Invalid HTTP port
	 */
	public static final int ERROR_HTTPPORT_INVALID = -17;
}
