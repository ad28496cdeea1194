/*
 * Shared string constants for the patch tool UI: action command names, a date pattern and the text
 * forms of true and false. Classes implement this interface so they can use the names without
 * qualification.
 */
package com.selvinia.mobius.tool.multiplepatch.ui;

public interface ActionConstants {

	/**
	 * Constants
	 */

	public static final String DATE_FORMAT = "yyyy-MM-dd";

	public static final String PATCH_FOLDER_CHOOSER_ACTION = "PatchFolder_Action";

	public static final String CSV_FILE_CHOOSER_ACTION = "CSVFile_Action";

	public static final String CSV_IMPORT_ACTION = "CSVImport_Action";

	public static final String CHECK_ALL_ACTION = "CheckAll_Action";

	public static final String UNCHECK_ALL_ACTION = "UncheckAll_Action";

	public static final String PATCH_UPDATE_ACTION = "PatchUpdate_Action";

	public static final String CLOSE_ACTION = "Close_Action";

	/**
	 * CSVImportAction.getData writes this value into column 0 of every row it builds.
	 */
	public static final String BOOLEAN_TRUE = "true";

	public static final String BOOLEAN_FALSE = "false";

	public static final String CHECK_SELECTED_ACTION = "Check_Selected";

	public static final String UNCHECK_SELECTED_ACTION = "Uncheck_Selected";
}
