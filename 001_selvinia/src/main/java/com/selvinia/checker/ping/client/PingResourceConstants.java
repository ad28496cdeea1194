package com.selvinia.checker.ping.client;

/**
 * Interface for constant values of resources.
 * Constants define resource key.
 */
public interface PingResourceConstants {
	/** Title of main window */
	public static final String AP_PINGREACHABILITY_VIEWER = "AP_PINGREACHABILITY_VIEWER";
	/** Title of connection dialog */
	public static final String AP_CONNECTIONDIALOG = "AP_CONNECTIONDIALOG";
	/** Title of interval dialog */
	public static final String AP_INTERVALDIALOG = "AP_INTERVALDIALOG";
	/** Value of Maximum time */
	public static final String TIME_MAX = "TIME_MAX";
	/** Value of Minimum time */
	public static final String TIME_MIN = "TIME_MIN";
	/** Value of Average time */
	public static final String TIME_AVG = "TIME_AVG";
	/** Value of Current time */
	public static final String TIME_CUR = "TIME_CUR";
	/** Value of expresion of msec */
	public static final String TIME_IN_MSEC = "TIME_IN_MSEC";
	/** Value of Unreachable */
	public static final String UNREACHABLE = "UNREACHABLE";
	/** Label for RTT */
	public static final String LABEL_RTT = "LABEL_RTT";
	/** Label for Hosts */
	public static final String LABEL_HOSTS = "LABEL_HOSTS";
	/** Label for Host name */
	public static final String LABEL_HOSTNAME = "LABEL_HOSTNAME";
	/** Label for Server */
	public static final String LABEL_SERVER = "LABEL_SERVER";
	/** Label for RMI port */
	public static final String LABEL_RMIPORT = "LABEL_RMIPORT";
	/** Label for Intervals */
	public static final String LABEL_INTERVAL = "LABEL_INTERVAL";
	/** Tooltip Text for color chooser */
	public static final String TT_COLOR_CHOOSER = "TT_COLOR_CHOOSER";
	/** Tooltip Text for Host list */
	public static final String TT_HOST_LIST = "TT_HOST_LIST";
	/** Tooltip Text for interval setting */
	public static final String TT_INTERVAL_SETTING = "TT_INTERVAL_SETTING";
	/** Tooltip Text for mail configuration */
	public static final String TT_MAIL_CONFIG = "TT_MAIL_CONFIG";
	/** Tooltip Text for Server Status label */
	public static final String TT_SERVER_STATUS = "TT_SERVER_STATUS";
	/** Tooltip Text for Last update */
	public static final String TT_LASTUPDATE_TIME = "TT_LASTUPDATE_TIME";
	/** Tag of hours */
	public static final String TAG_HOUR = "TAG_HOUR";
	/** Tag of minutes */
	public static final String TAG_MIN = "TAG_MIN";
	/** Tag of seconds */
	public static final String TAG_SEC = "TAG_SEC";
	/** Text of color chooser dialog */
	public static final String CC_CHOOSE_COLOR = "CC_CHOOSE_COLOR";
	/** Text of color chooser tab */
	public static final String CC_ITEMS = "CC_ITEMS";
	/** Text of graph panel(for items) */
	public static final String CC_GRAPH_COLOR = "CC_GRAPH_COLOR";
	/** Text for background selection */
	public static final String CC_BACKGROUND_COLOR = "CC_BACKGROUND_COLOR";
	/** Text for grid selection */
	public static final String CC_GRID_COLOR = "CC_GRID_COLOR";
	/** Text for XY label selection */
	public static final String CC_XYLABELS_COLOR = "CC_XYLABELS_COLOR";
	/** Text for XY value selection */
	public static final String CC_XYVALUES_COLOR = "CC_XYVALUES_COLOR";
	/** Label of button for OK */
	public static final String BUTTON_OK = "BUTTON_OK";
	/** Label of button for Add */
	public static final String BUTTON_ADD = "BUTTON_ADD";
	/** Label of button for Apply */
	public static final String BUTTON_APPLY = "BUTTON_APPLY";
	/** Label of button for Cancel */
	public static final String BUTTON_CANCEL = "BUTTON_CANCEL";
	/** Label of button for Close */
	public static final String BUTTON_CLOSE = "BUTTON_CLOSE";
	/** Label of button for Delete */
	public static final String BUTTON_DELETE = "BUTTON_DELETE";
	/** Label of button for Exit */
	public static final String BUTTON_EXIT = "BUTTON_EXIT";
	/** Label of button for Interval */
	public static final String BUTTON_INTERVAL = "BUTTON_INTERVAL";
	/** Label of button for Save */
	public static final String BUTTON_SAVE = "BUTTON_SAVE";
	/** Title of color chooser */
	public static final String TITLE_COLOR_CHOOSER = "TITLE_COLOR_CHOOSER";
	/** Title of confirm dialog */
	public static final String TITLE_CONFIRM = "TITLE_CONFIRM";
	/** Title of warning dialog */
	public static final String TITLE_WARNING = "TITLE_WARNING";
	/** Title of host list configuration */
	public static final String TITLE_HOST_LIST = "TITLE_HOST_LIST";
	/** Message for exit */
	public static final String MSG_ASK_EXIT = "MSG_ASK_EXIT";
	/** Message for read error */
	public static final String MSG_READ_ERROR = "MSG_READ_ERROR";
	/** Message for a successful saving */
	public static final String MSG_SAVE_SUCCESS = "MSG_SAVE_SUCCESS";
	/** Message for error saving */
	public static final String MSG_SAVE_ERROR = "MSG_SAVE_ERROR";
	/** Message of interval reading error */
	public static final String MSG_GETINTERVAL_ERROR = "MSG_GETINTERVAL_ERROR";
	/** Message of interval writing error */
	public static final String MSG_SETINTERVAL_ERROR = "MSG_SETINTERVAL_ERROR";
	/** Message for server down */
	public static final String MSG_SERVERDOWN = "MSG_SERVERDOWN";
	/** Message for connection error */
	public static final String MSG_CONNECT_ERROR = "MSG_CONNECT_ERROR";
	/** Message for invalid server name */
	public static final String MSG_INVALID_SERVER = "MSG_INVALID_SERVER";
	/** Message for port error */
	public static final String MSG_INVALID_PORT = "MSG_INVALID_PORT";
	/** Message for mail config load failure */
	public static final String MSG_LOAD_MAIL_ERROR = "MSG_LOAD_MAIL_ERROR";
	/** Message of unsupported error */
	public static final String MSG_UNSUPPORTED_ERROR = "MSG_UNSUPPORTED_ERROR";
	/** Message of mail config writing error */
	public static final String MSG_WRITE_MAIL_ERROR = "MSG_WRITE_MAIL_ERROR";
	/** Message of mail config writing success */
	public static final String MSG_WRITE_MAIL_SUCCESS = "MSG_WRITE_MAIL_SUCCESS";
	/** Message of result getting error */
	public static final String MSG_GETRESULT_ERROR = "MSG_GETRESULT_ERROR";
}
