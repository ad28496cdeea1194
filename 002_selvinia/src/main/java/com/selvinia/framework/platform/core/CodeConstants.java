/*
 * Defines the string codes that clients send as requests and receive back as response codes,
 * grouped per operation. Request constants carry a Q after the prefix, ordinary replies S, error
 * replies E and notice-style codes L. Within a group the digits of request and replies usually
 * match, as in Q0000200, S0000200 and E0000200. A client puts a request code into a request object
 * and branches on the response code it gets back, as MapDownloadCommand does for map files.
 */
package com.selvinia.framework.platform.core;

public interface CodeConstants {

	public static final String BIND_NAME = "com.selvinia.framework.platform.ServerStation";
	
	// Authorization -------------------------------------------------------------
	public static final String RQ_LOGIN = "platform.Q0000000";
	/**
	 * Replies to the login request: one success code and four error codes, from a missing account
	 * to denied access.
	 */
	public static final String RS_LOGIN_SUCCESS = "platform.S0000000";
	public static final String RS_NO_ACCOUNT = "platform.E0000001";
	public static final String RS_AUTH_FAILED = "platform.E0000002";
	public static final String RS_EXCLUSIVE_FAILURE = "platform.E0000003";
	public static final String RS_ACCESS_DENIED = "platform.E0000004";
	
	/**
	 * Both replies to the status query are S codes, so "not logged in" is a normal answer rather
	 * than an error.
	 */
	public static final String RQ_LOGIN_STATUS = "platform.Q0000100";
	public static final String RS_LOGGED_IN = "platform.S0000100";
	public static final String RS_NOT_LOGIN = "platform.S0000101";
	
	/**
	 * The account, domain and role queries and account deletion each pair one success code with
	 * one failure code that shares the request's digits.
	 */
	public static final String RQ_ALL_ACCOUNTS = "platform.Q0000110";
	public static final String RS_ACCOUNTS_SUCCESS = "platform.S0000110";
	public static final String RS_ACCOUNTS_LOAD_FAILED = "platform.E0000110";
	
	public static final String RQ_ACCOUNT_DELETE = "platform.Q0000120";
	public static final String RS_ACCOUNT_DELETE_SUCCESS = "platform.S0000120";
	public static final String RS_ACCOUNT_DELETE_FAILED = "platform.E0000120";
	
	public static final String RQ_ALL_DOMAINS = "platform.Q0002010";
	public static final String RS_DOMAINS_SUCCESS = "platform.S0002010";
	public static final String RS_DOMAINS_LOAD_FAILED = "platform.E0002010";
	
	public static final String RQ_ALL_ROLES = "platform.Q0002050";
	public static final String RS_ROLES_SUCCESS = "platform.S0002050";
	public static final String RS_ROLES_LOAD_FAILED = "platform.E0002050";
	
	/**
	 * Password change follows the same pattern of one success and one failure code.
	 */
	public static final String RQ_CHANGE_PASSWD = "platform.Q0000200";
	public static final String RS_PASSWD_CHANGED = "platform.S0000200";
	public static final String RS_PASSWD_CAHNGE_FAILED = "platform.E0000200";
	
	/**
	 * Logout defines a success code only; no error reply exists for it.
	 */
	public static final String RQ_LOGOUT = "platform.Q0000300";
	public static final String RS_LOGOUT_SUCCESS = "platform.S0000300";
	
	// MapFileTransfer ------------------------------------------------------------
	public static final String RQ_FETCH_MAPFILE = "platform.Q0000400";
	/**
	 * Fetch and upload share the two error codes; MapDownloadCommand treats RS_MAPFILE_SENT as the
	 * only success for a fetch and turns both errors into a null result.
	 */
	public static final String RQ_UPLOAD_MAPFILE = "platform.Q0000410";
	public static final String RS_MAPFILE_SENT = "platform.S0000400";
	public static final String RS_MAPFILE_UPLOADED = "platform.S0000410";
	public static final String RS_MAPFILE_NOT_FOUND = "platform.E0000400";
	public static final String RS_MAPFILE_IO_ERROR = "platform.E0000401";
	
	// Session ConfigValue -------------------------------------------------------------
	public static final String RQ_GET_LOGIN_SESSION_VALUE = "platform.Q0000500";
	/**
	 * Reading the session value has a single reply, while setting it also has a failure code.
	 */
	public static final String RS_SENT_SESSION_CONFIGVALUE = "platform.S0000500";

	public static final String RQ_SET_SESSION_CONFIGVALUE = "platform.Q0000510";
	public static final String RS_UPDATE_SESSION_CONFIGVALUE = "platform.S0000510";
	public static final String RS_UPDATE_SESSION_CONFIGVALUE_FAILED = "platform.E0000510";	
	
	// server status -------------------------------------------------------------
	public static final String RQ_SERVER_STATUS = "platform.Q0000600";
	/**
	 * The status query has two error codes, start and stop have success codes only, and
	 * RS_SERVER_STATUS_NOTICE uses the L letter.
	 */
	public static final String RS_SERVER_STATUS_SUCSEED= "platform.S0000600";
	public static final String RS_SERVER_STATUS_FAILED= "platform.E0000600";
	public static final String RS_NOT_UPDATING_STATUS= "platform.E0000601";
	
	public static final String RQ_SERVER_STATUS_START= "platform.Q0000610";
	public static final String RS_SERVER_STATUS_STARTED= "platform.S0000610";	
	
	public static final String RQ_SERVER_STATUS_STOP= "platform.Q0000620";
	public static final String RS_SERVER_STATUS_STOPPED= "platform.S0000620";
	
	public static final String RS_SERVER_STATUS_NOTICE = "platform.L0000630";
	
	// license ------------------------------------------------------------
	public static final String RQ_READ_LICENSE = "platform.Q0000700";
	/**
	 * Each license operation pairs a success and a failure code with the request's digits;
	 * validation also has an L code, followed by four L codes for service start and stop outcomes.
	 */
	public static final String RS_LICENSE_READ = "platform.S0000700";
	public static final String RS_LICENSE_READ_FAILED = "platform.E0000700";
	
	public static final String RQ_REGISTER_LICENSE = "platform.Q0000710";
	public static final String RS_LICENSE_REGISTERED = "platform.S0000710";
	public static final String RS_LICENSE_NOTREGISTERED = "platform.E0000710";
	
	public static final String RQ_DELETE_LICENSE = "platform.Q0000720";
	public static final String RS_LICENSE_DELETED = "platform.S0000720";
	public static final String RS_LICENSE_NOTDELETED = "platform.E0000720";
	
	public static final String RQ_ACTIVATE_LICENSE = "platform.Q0000730";
	public static final String RS_LICENSE_ACTIVATED = "platform.S0000730";
	public static final String RS_LICENSE_NOTACTIVATED = "platform.E0000730";
	
	public static final String RQ_VALIDATE_LICENSE = "platform.Q0000740";
	public static final String RS_LICENSE_VALID = "platform.S0000740";
	public static final String RS_LICENSE_INVALID = "platform.E0000740";
	public static final String RL_LICENSE_CHANGED = "platform.L0000740";

	public static final String RL_SERVICE_STARTED = "platform.L0000741";
	public static final String RL_SERVICE_STOPPED = "platform.L0000742";
	public static final String RL_SERVICE_START_FAILED = "platform.L0000743";
	public static final String RL_SERVICE_STOP_FAILED = "platform.L0000745";
	
	//check alive
	public static final String RQ_CHECK_ALIVE = "platform.Q0000900";
	/**
	 * All three liveness replies are S codes, so a client has to compare the exact code to tell
	 * alive from not ready or dead.
	 */
	public static final String RS_IS_ALIVE = "platform.S0000900";
	public static final String RS_IS_NOT_READY = "platform.S0000901";
	public static final String RS_IS_DEAD = "platform.S0000902";
	//mutual monitoring
	public static final String RS_MUTUAL_MONITORING_NOTICE = "platform.S0000910";
	
	//operation log search
	public static final String RQ_OPLOG_SCONDITION = "platform.Q0001001";
	/**
	 * A log search can answer completed, continue or nothing found as S codes, fail with one of
	 * two E codes, and has three L codes; this group mixes the RQ, RS, RE and RL name prefixes.
	 */
	public static final String RS_OPLOG_SCONDITION_SUCCEED = "platform.S0001001";
	public static final String RQ_OPLOG_SEARCH  = "platform.Q0001011";
	public static final String RS_OPLOG_SEARCH_COMPLETED = "platform.S0001011";	
	public static final String RS_OPLOG_SEARCH_CONTINUE = "platform.S0001012";	
	public static final String RS_OPLOG_SEARCH_NOEXIST = "platform.S0001013";	
	public static final String RL_OPLOG_SEARCH_COMPLETION = "platform.L0001011";
	public static final String RL_OPLOG_SEARCH_NOCOMPLETION = "platform.L0001012";
	public static final String RL_OPLOG_SEARCH_FAILED = "platform.L0001013";	
	public static final String RE_OPLOG_SEARCH_FAILED_INVALID = "platform.E0001011";
	public static final String RE_OPLOG_SEARCH_FAILED = "platform.E0001012";
	public static final String RQ_OPLOG_PARSING_STOP  = "platform.Q0001021";	
	public static final String RS_OPLOG_PARSING_STOP = "platform.S0001021";	
	public static final String RQ_OPLOG_SET_BASETYPE = "platform.Q0001022";	
	public static final String RS_OPLOG_SET_BASETYPE_SUCCEED = "platform.S0001022";	
	public static final String RE_OPLOG_SET_BASETYPE_FAILED = "platform.E0001022";	
	public static final String RQ_OPLOG_GET_BASETYPE  = "platform.Q0001023";	
	public static final String RS_OPLOG_GET_BASETYPE_SUCCEED = "platform.S0001023";	
	public static final String RE_OPLOG_GET_BASETYPE_FAILED = "platform.E0001023";
	public static final String RQ_WRITE_OPERATIONLOG = "platform.Q0001024";
	public static final String RS_WRITE_OPERATIONLOG_SUCCEED = "platform.S0001024";
	public static final String RE_WRITE_OPERATIONLOG_FAILED = "platform.E0001024";	
	
	/**
	 * The two configuration detail queries define a success code only, while the role group query
	 * also has a failure code.
	 */
	public static final String RQ_GET_IPV6_CONF_DETAIL  = "platform.Q0001025";
	public static final String RS_GET_IPV6_CONF_DETAIL_SUCCESS = "platform.S0001025";	
	
	public static final String RQ_GET_ROLE_GROUPS  = "platform.Q0001026";	
	public static final String RS_GET_ROLE_GROUPS_SUCCESS = "platform.S0001026";	
	public static final String RS_GET_ROLE_GROUPS_FAILED = "platform.E0001026";

	public static final String RQ_GET_CPMONV6_CONF_DETAIL  = "platform.Q0001027";
	public static final String RS_GET_CPMONV6_CONF_DETAIL_SUCCESS = "platform.S0001027";	
	
	// vamapping ------------------------------------------------------------
	public static final String RQ_LOAD_VAMAPPING_CONF = "koban.vamapping.Q0000601";
	/**
	 * Unlike the rest, this group uses the koban.vamapping prefix and names its replies RES_;
	 * RES_UPDATE_VAMAPPING_CONF is an L code.
	 */
	public static final String RES_LOAD_VAMAPPING_CONF_SUCCESS = "koban.vamapping.S0000601";
	public static final String RES_LOAD_VAMAPPING_CONF_FAILED = "koban.vamapping.E0000601";
	public static final String RES_UPDATE_VAMAPPING_CONF = "koban.vamapping.L0000601";
	
	
}
