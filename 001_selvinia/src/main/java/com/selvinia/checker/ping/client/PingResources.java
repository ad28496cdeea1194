package com.selvinia.checker.ping.client;

import java.util.ListResourceBundle;

/**
 * Resource bundle with the texts of the ping client.
 */
public class PingResources extends ListResourceBundle {
	/**
	 * Resources on constants basis.
	 */
	static final Object[][] contents = {
		/** Title of main window */
		{ PingResourceConstants.AP_PINGREACHABILITY_VIEWER, "Ping ReachabilityViewer" },
		/** Title of connection dialog */
		{ PingResourceConstants.AP_CONNECTIONDIALOG, "Select server" },
		/** Title of interval dialog */
		{ PingResourceConstants.AP_INTERVALDIALOG, "Select interval" },
		/** Value of Maximum time */
		{ PingResourceConstants.TIME_MAX, "Maximum" },
		/** Value of Minimum time */
		{ PingResourceConstants.TIME_MIN, "Minimum" },
		/** Value of Average time */
		{ PingResourceConstants.TIME_AVG, "Average" },
		/** Value of Current time */
		{ PingResourceConstants.TIME_CUR, "Current" },
		/** Value of expresion of msec */
		{ PingResourceConstants.TIME_IN_MSEC, "ms" },
		/** Value of Unreachable */
		{ PingResourceConstants.UNREACHABLE, "Unreachable" },
		/** Label for RTT */
		{ PingResourceConstants.LABEL_RTT, "RTT" },
		/** Label for Hosts */
		{ PingResourceConstants.LABEL_HOSTS, "host" },
		/** Label for Host name */
		{ PingResourceConstants.LABEL_HOSTNAME, "Host name" },
		/** Label for Server */
		{ PingResourceConstants.LABEL_SERVER, "Server" },
		/** Label for RMI port */
		{ PingResourceConstants.LABEL_RMIPORT, "RMI port" },
		/** Label for Intervals */
		{ PingResourceConstants.LABEL_INTERVAL, "Interval" },
		/** Tooltip Text for color chooser */
		{ PingResourceConstants.TT_COLOR_CHOOSER, "Color Selection" },
		/** Tooltip Text for Host list */
		{ PingResourceConstants.TT_HOST_LIST, "Host List configuration" },
		/** Tooltip Text for interval setting */
		{ PingResourceConstants.TT_INTERVAL_SETTING, "Interval Setting" },
		/** Tooltip Text for mail configuration */
		{ PingResourceConstants.TT_MAIL_CONFIG, "Mail configuration" },
		/** Tooltip Text for Server Status label */
		{ PingResourceConstants.TT_SERVER_STATUS, "Server status" },
		/** Tooltip Text for Last update */
		{ PingResourceConstants.TT_LASTUPDATE_TIME, "Last update time" },
		/** Tag of hours */
		{ PingResourceConstants.TAG_HOUR, "hour" },
		/** Tag of minutes */
		{ PingResourceConstants.TAG_MIN, "min" },
		/** Tag of seconds */
		{ PingResourceConstants.TAG_SEC, "sec" },
		/** Text of color chooser dialog */
		{ PingResourceConstants.CC_CHOOSE_COLOR, "Choose Color" },
		/** Text of color chooser tab */
		{ PingResourceConstants.CC_ITEMS, "Items" },
		/** Text of graph panel(for items) */
		{ PingResourceConstants.CC_GRAPH_COLOR, "Graph" },
		/** Text for background selection */
		{ PingResourceConstants.CC_BACKGROUND_COLOR, "Background" },
		/** Text for grid selection */
		{ PingResourceConstants.CC_GRID_COLOR, "Grid" },
		/** Text for XY label selection */
		{ PingResourceConstants.CC_XYLABELS_COLOR, "X-Y Labels" },
		/** Text for XY value selection */
		{ PingResourceConstants.CC_XYVALUES_COLOR, "X-Y Values" },
		/** Label of button for OK */
		{ PingResourceConstants.BUTTON_OK, "Ok" },
		/** Label of button for Add */
		{ PingResourceConstants.BUTTON_ADD, "Add" },
		/** Label of button for Apply */
		{ PingResourceConstants.BUTTON_APPLY, "Apply" },
		/** Label of button for Cancel */
		{ PingResourceConstants.BUTTON_CANCEL, "Cancel" },
		/** Label of button for Close */
		{ PingResourceConstants.BUTTON_CLOSE, "Close" },
		/** Label of button for Delete */
		{ PingResourceConstants.BUTTON_DELETE, "Delete" },
		/** Label of button for Exit */
		{ PingResourceConstants.BUTTON_EXIT, "Exit" },
		/** Label of button for Interval */
		{ PingResourceConstants.BUTTON_INTERVAL, "Interval" },
		/** Label of button for Save */
		{ PingResourceConstants.BUTTON_SAVE, "Save" },
		/** Title of color chooser */
		{ PingResourceConstants.TITLE_COLOR_CHOOSER, "Color Selection" },
		/** Title of confirm dialog */
		{ PingResourceConstants.TITLE_CONFIRM, "Confirm" },
		/** Title of warning dialog */
		{ PingResourceConstants.TITLE_WARNING, "Warning" },
		/** Title of host list configuration */
		{ PingResourceConstants.TITLE_HOST_LIST, "Host List configuration" },
		/** Message for exit */
		{ PingResourceConstants.MSG_ASK_EXIT, "Is it OK to exit?" },
		/** Message for read error */
		{ PingResourceConstants.MSG_READ_ERROR, "Host List read failed" },
		/** Message for a successful saving */
		{ PingResourceConstants.MSG_SAVE_SUCCESS, "Host List successfully saved" },
		/** Message for error saving */
		{ PingResourceConstants.MSG_SAVE_ERROR, "Host List save failed" },
		/** Message of interval reading error */
		{ PingResourceConstants.MSG_GETINTERVAL_ERROR, "Could not get interval" },
		/** Message of interval writing error */
		{ PingResourceConstants.MSG_SETINTERVAL_ERROR, "Could not set interval" },
		/** Message for server down */
		{ PingResourceConstants.MSG_SERVERDOWN, "Server down" },
		/** Message for connection error */
		{ PingResourceConstants.MSG_CONNECT_ERROR, "Could not connect with server" },
		/** Message for invalid server name */
		{ PingResourceConstants.MSG_INVALID_SERVER, "Invalid server name" },
		/** Message for port error */
		{ PingResourceConstants.MSG_INVALID_PORT, "Invalid server port" },
		/** Message for mail config load failure */
		{ PingResourceConstants.MSG_LOAD_MAIL_ERROR, "Could not load the mail config value." },
		/** Message of unsupported error */
		{ PingResourceConstants.MSG_UNSUPPORTED_ERROR, "This function is not supported." },
		/** Message of mail config writing error */
		{ PingResourceConstants.MSG_WRITE_MAIL_ERROR, "Could not write the mail config to file." },
		/** Message of mail config writing success */
		{ PingResourceConstants.MSG_WRITE_MAIL_SUCCESS, "The config of mail notice was updated." },
		/** Message of result getting error */
		{ PingResourceConstants.MSG_GETRESULT_ERROR, "Could not get ping reachability results" },
	
		/** Name of the tool that generated this file. */
		{ "FILE_GENERATED_BY", "KanjiTransfer.java" } 
	};

	/**
	 * Returns appropriate contents.
	 */
	public Object[][] getContents() {
		// Returns the shared static array itself, so anything written into it changes the texts
		// seen by every instance. ListResourceBundle reads it once to build its lookup table. A
		// null key or value in any row raises NullPointerException at that point. Every key in
		// PingResourceConstants needs a row here, since getString on a key that has none throws
		// MissingResourceException. The FILE_GENERATED_BY row is an ordinary key and can be looked
		// up like the others. Texts for other locales belong in classes named with a locale
		// suffix, which ResourceBundle.getBundle searches before falling back to this one.
		return contents;
	}
}
