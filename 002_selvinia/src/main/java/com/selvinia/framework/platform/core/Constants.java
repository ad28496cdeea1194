/*
 * String keys, default values and role names shared by the platform. MapDownloadCommand reads the
 * system property named by FILE_ENCODING and falls back to DEFAULT_ENCODING when it is unset.
 */
package com.selvinia.framework.platform.core;

public interface Constants {

	public static final String BOOTUP_TIME = "BOOTUP_TIME";
	public static final String UPDATE_TIME = "UPDATE_TIME";
	/**
	 * SimpleDateFormat-style pattern with a 24-hour clock, e.g. 2000-01-01 13:05:09.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String LOGIN_COUNT = "LOGIN_COUNT";
	public static final String LOGIN_ACCOUNTS = "LOGIN_ACCOUNTS";
	public static final String DEFAULT_ENCODING = "SJIS";
	public static final String FILE_ENCODING = "file.encoding";
	public static final String DOMAIN_TOP = "TOP";
	
	public static final String ROLE_ADMINISTRATOR = "Administrator";
	public static final String ROLE_NETWORKOPERATOR = "NetworkOperator";	
	public static final String ROLE_SUPPORT = "Support";	
	public static final String ROLE_READONLYUSER = "ReadOnlyUser";	

}
