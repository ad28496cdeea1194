/*
 * Numeric status codes 1 through 12, each distinct, for the outcome of patching one sensor; some
 * names match the string keys that LogMessage.counter compares against, but these numbers are
 * separate from those strings.
 */
package com.selvinia.mobius.tool.multiplepatch.utils;

public interface PatchStatusConstants {

	public static final int NO_PATCH_FOUND = 1;
	public static final int PROCESS_ONGOING = 2;
	public static final int PROCESS_LOGIN_FAILED = 3;
	public static final int PROCESS_UPDATE_FAILED = 4;
	public static final int PROCESS_PATCH_BROKEN = 5;
	public static final int PROCESS_UPDATE_SUCCESS = 6;
	public static final int VERSION_NOT_SUPPORTED = 7;
	public static final int ERROR_CONNECTION_REFUSED = 8;
	public static final int ERROR_HTTP_INTERNALSERVER = 9;
	public static final int ERROR_IOEXCEPTION = 10;
	public static final int PROCESS_SYSTEM_BROKEN = 11;
	public static final int INCOMPATIBLE = 12;
}
