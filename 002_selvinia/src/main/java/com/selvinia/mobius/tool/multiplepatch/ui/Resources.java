/*
 * Supplies the English text for the patch tool as a ListResourceBundle. ResourceUtil loads this
 * class by its fully qualified name through I18NManager, and every lookup from the UI resolves a
 * key against the pairs below. The keys cover window labels, CSV validation messages shown with
 * line numbers, and per-sensor upload statuses. A new message needs an entry here under the exact
 * key the code passes to ResourceUtil.getString.
 */
package com.selvinia.mobius.tool.multiplepatch.ui;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {

	/**
	 * Returns the shared static array itself rather than a copy; ListResourceBundle reads it to
	 * build its key lookup.
	 */
	public Object[][] getContents() {
		return this.contents;
	}

	/**
	 * Each entry is a key followed by its message. Keys such as NO_PATCH_FOUND and
	 * PROCESS_UPDATE_SUCCESS match the PatchStatusConstants names used by ProcessPatchAction. The
	 * success text is shown with a space and the new version appended, so "Updated to Version"
	 * must read correctly before a version number. Keys like ERROR_LINE_INVALID and
	 * ERROR_HTTPPORT_INVALID match the ErrorCodes names CSVImportAction records, and AT_LINE is
	 * the wording that introduces a line number.
	 */
	static final Object[][] contents = {
			{ "WINDOW_TITLE", "Multiple Patch Updater" },
			{ "PATCH_FOLDER_HEADER",
					"Please Specify the folder that contains patch files" },
			{ "PATCH_FOLDER_LABEL", "Patch Folder" },
			{ "BROWSE_BUTTON", "Browse" },
			{ "CSV_FILE_HEADER",
					"Please Specify the CSV file that contains Koban Sensor data" },
			{ "CSV_FILE_LABEL", "CSV File" },
			{ "LOAD_BUTTON", "Load" },
			{ "PATCH_DIRECTORY_CHOOSER", "Patch Directory Chooser" },
			{ "CSV_FILE_CHOOSER", "CSV File Chooser" },
			{ "PATCH_DIRECTORY_ERROR",
					"Error Choosing Patch Folder. Re-select Directory" },
			{ "CSV_FILE_ERROR",
					"Error Choosing File Chooser Re-select File" },
			{ "CHECK_ALL_BUTTON", "Select All" },
			{ "UNCHECK_ALL_BUTTON", "Deselect All" },
			{ "PATCH_UPDATE_BUTTON", "Patch Update" },
			{ "SENSOR_STATUS", "Status" },
			{ "SENSOR_SENSOR_ADDRESS", "Sensor Address" },
			{ "SENSOR_INTERFACE", "Interface" },
			{ "SENSOR_MODELNUMBER", "Model Number" },
			{ "SENSOR_VERSIONNUMBER", "Version Number" },
			{ "SENSOR_BUILDID", "Build ID" },
			{ "SENSOR_USERNAME", "User Name" },
			{ "SENSOR_PASSWORD", "Password" },
			{ "ERROR_CSVFILE_NOTSELECTED", "Please Select a CSV File" },
			{ "ERROR_SENSOR_NOTSELECTED", "Please Select a Sensor" },
			{ "ERROR_PATCHDIR_NOTSELECTED", "Please Select Patch Directory" },
			{ "ERROR", "Error" },
			{ "OK_BUTTON", "Ok" },
			{ "CANCEL_BUTTON", "Cancel" },
			{ "CLOSE_UI", "Close UI" },
			{ "DO_CONTINUE", "Do you wish to exit?" },
			{ "ERROR_CSVFILE_NOTFOUND", "CSV File not found" },
			{ "ERROR_CSVFILE_INVALID", "CSV File is invalid" },
			{ "ERROR_IOEXCEPTION", "IO Error has occurred" },
			{ "ERROR_SENSORADDRESS_INVALID",
					"Sensor Address is invalid" },
			{ "ERROR_INTERFACE_INVALID",
					"Interface is not valid: ASCII String" },
			{ "ERROR_MODELNUMBER_INVALID", "Model Number is invalid" },
			{ "ERROR_VERSIONNUMBER_INVALID",
					"Version Number is invalid" },
			{ "ERROR_BUILDID_INVALID",
					"Build ID is not valid: ASCII String" },
			{ "ERROR_USERNAME_INVALID", "User Name is empty" },
			{ "ERROR_PASSWORD_INVALID", "Password is empty" },
			{ "AT_LINE","At Line Number:" },
			{ "AT_LINE_END",""},
			{ "ERROR_PATCHFOLDER_EMPTY","No Patch found"},
			{ "ERROR_PATCHFOLDER_NOTFOUND","Could not find the Patch folder"},
			{ "ERROR_LINE_INVALID","Line Contains invalid columns"},
			{ "ERROR_VERSIONNUMBER_EMPTY","Version Number is empty"},
			{ "ERROR_MODELNUMBER_EMPTY","Model Number is empty"},
			{ "ERROR_SENSORADDRESS_DUPLICATE", "Duplicate record found"},
			{ "NO_PATCH_FOUND","No Patch file found"},
			{ "PROCESS_ONGOING", "Process ongoing..."},
			{ "PROCESS_LOGIN_FAILED","Login Failed"},
			{ "PROCESS_UPDATE_FAILED", "Update Failed"},
			{ "PROCESS_PATCH_BROKEN", "Patch File Broken"},
		    { "PROCESS_UPDATE_SUCCESS", "Updated to Version"},
		    { "VERSION_NOT_SUPPORTED","Unsupported Version"},
		    { "CONNECTION_REFUSED","Connection Refused"},
		    { "UPDATE_COMPLETED","Patch updated."},
		    { "ERROR_HTTP_INTERNALSERVER", "HTTP Internal Server Error 500"},
			{ "WARNING", "Warning"},
			{ "MESSAGE", "Message"},
			{ "CHECK_SELECTED_MENU","Check Selected Sensors"},
			{ "UNCHECK_SELECTED_MENU","Uncheck Selected Sensors"},
			{ "CSV_FILES","CSV (Comma Delimited)(*.csv)"},
			{ "INVALID_RECORD_IN_CSV","Invalid Record Found"},
			{ "SENSOR_HTTPPORT", "HTTP Port" },
			{ "ERROR_HTTPPORT_INVALID", "HTTP Port is invalid"},
			{ "ERROR_SYSTEM_BROKEN", "System Broken"},
			{ "INCOMPATIBLE", "Version is incompatible"},
			{ "FILE_GENERATED_BY","KanjiTransfer.java"},
	};
}
