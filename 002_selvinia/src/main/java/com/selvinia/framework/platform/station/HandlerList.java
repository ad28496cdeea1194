/*
 * Builds two lookup tables that the inherited AbstractHandlerList fields hold. handlerMap maps
 * each request code to the fully qualified class name of the routine that serves it. operationInfo
 * maps only some of those codes to a pair of permission group name and operation name. Codes
 * without an operationInfo entry get a handler but no operation pair. Many codes share one handler
 * class, which must then tell them apart by request code, as IPv6Handler does for its two codes.
 */
package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.AbstractHandlerList;

import java.util.HashMap;
import java.util.Properties;

/** 권한 핸들러 이름 목록 및 요청별 권한명 목록.
 *
 */
public class HandlerList extends AbstractHandlerList {

	/** 권한 그룹명 */
	private static final String FUNCTION_NAME = "PLATFORM";

	/** 권한 그룹명 */
	private static final String DISPLAY_LOG = "DISPLAY_LOG";

	/** 권한 그룹명 */
	private static final String LOGIN_LOGOUT = "LOGIN_LOGOUT";	

	/**
	 * Both inherited fields get fresh objects here, so every new HandlerList starts from exactly
	 * this fixed set. Entries go in one by one; a key set twice would keep only its later value,
	 * because Properties.setProperty and HashMap.put both replace.
	 */
	public HandlerList() {
		super.handlerMap = new Properties();
		super.operationInfo = new HashMap<String, String[]>();		
		
		handlerMap.setProperty("platform.Q0000000", "com.selvinia.framework.platform.station.LoginHandler");
		// Login and logout share the LOGIN_LOGOUT group and differ only in the operation name,
		// LOGIN versus LOGOUT.
		operationInfo.put("platform.Q0000000", new String[] {LOGIN_LOGOUT, "LOGIN" });
		
		handlerMap.setProperty("platform.Q0000300", "com.selvinia.framework.platform.station.LoginHandler");
		operationInfo.put("platform.Q0000300", new String[] {LOGIN_LOGOUT, "LOGOUT" });

		// This code reaches LoginHandler with no operation pair, unlike Q0000000 and Q0000300
		// above.
		handlerMap.setProperty("platform.Q0000100", "com.selvinia.framework.platform.station.LoginHandler");

		// These three account codes are routed without any operationInfo entry.
		handlerMap.setProperty("platform.Q0000110", "com.selvinia.framework.platform.station.AccountManageHandler");
		handlerMap.setProperty("platform.Q0002010", "com.selvinia.framework.platform.station.AccountManageHandler");
		handlerMap.setProperty("platform.Q0002050", "com.selvinia.framework.platform.station.AccountManageHandler");
		
		handlerMap.setProperty("platform.Q0000200", "com.selvinia.framework.platform.station.AccountManageHandler");
		// FUNCTION_NAME holds "PLATFORM", so password change, account deletion, map transfer,
		// status and license operations all fall under the PLATFORM group.
		operationInfo.put("platform.Q0000200", new String[] {FUNCTION_NAME, "CHANGE_PASSWD" });

		handlerMap.setProperty("platform.Q0000120", "com.selvinia.framework.platform.station.AccountManageHandler");
		operationInfo.put("platform.Q0000120", new String[] {FUNCTION_NAME, "DELETE_ACCOUNT" });

		handlerMap.setProperty("platform.Q0000400", "com.selvinia.framework.platform.station.MapFileFetcher");
		operationInfo.put("platform.Q0000400", new String[] {FUNCTION_NAME, "DOWNLOAD_MAP" });
		// Map download and upload go to two different classes, each with its own operation name.
		handlerMap.setProperty("platform.Q0000410", "com.selvinia.framework.platform.station.MapFileUploader");
		operationInfo.put("platform.Q0000410", new String[] {FUNCTION_NAME, "UPLOAD_MAPFILE" });

		// These keys reuse suffixes such as Q0000200 that also appear under "platform.", but the
		// full strings differ, so they map to HostInfoSessionHandler without clashing with the
		// AccountManageHandler entries.
		handlerMap.setProperty("platform.session.Q0000200", "com.selvinia.framework.platform.station.HostInfoSessionHandler");
		handlerMap.setProperty("platform.session.Q0000100", "com.selvinia.framework.platform.station.HostInfoSessionHandler");
		handlerMap.setProperty("platform.session.Q0000400", "com.selvinia.framework.platform.station.HostInfoSessionHandler");
		handlerMap.setProperty("platform.session.Q0000300", "com.selvinia.framework.platform.station.HostInfoSessionHandler");
		handlerMap.setProperty("platform.session.Q0000500", "com.selvinia.framework.platform.station.HostInfoSessionHandler");

		handlerMap.setProperty("platform.Q0000500", "com.selvinia.framework.platform.station.SessionConfigurationHandler");
		handlerMap.setProperty("platform.Q0000510", "com.selvinia.framework.platform.station.SessionConfigurationHandler");
		handlerMap.setProperty("platform.Q0000600", "com.selvinia.framework.platform.station.SessionConfigurationHandler");
		// Of the five SessionConfigurationHandler codes, only Q0000600 carries an operation pair,
		// GET_STATUS.
		operationInfo.put("platform.Q0000600", new String[] {FUNCTION_NAME, "GET_STATUS" });
		handlerMap.setProperty("platform.Q0000610", "com.selvinia.framework.platform.station.SessionConfigurationHandler");
		handlerMap.setProperty("platform.Q0000620", "com.selvinia.framework.platform.station.SessionConfigurationHandler");
		
		handlerMap.setProperty("platform.Q0000900", "com.selvinia.framework.platform.station.AvailabilityHandler");
		handlerMap.setProperty("platform.Q0001001", "com.selvinia.framework.platform.station.OperationLogHandler");
		operationInfo.put("platform.Q0001001", new String[] {DISPLAY_LOG, "SEARCH_OPERATION" });

		handlerMap.setProperty("platform.Q0001011", "com.selvinia.framework.platform.station.OperationLogHandler");
		// Q0001001 and Q0001011 map to the same pair, DISPLAY_LOG / SEARCH_OPERATION, so both are
		// treated as the same operation.
		operationInfo.put("platform.Q0001011", new String[] {DISPLAY_LOG, "SEARCH_OPERATION" });

		handlerMap.setProperty("platform.Q0001022", "com.selvinia.framework.platform.station.OperationLogHandler");
		operationInfo.put("platform.Q0001022", new String[] {DISPLAY_LOG, "PRESERVATION" });

		// The three remaining log codes are routed to OperationLogHandler without an operation
		// pair.
		handlerMap.setProperty("platform.Q0001023", "com.selvinia.framework.platform.station.OperationLogHandler");
		handlerMap.setProperty("platform.Q0001021", "com.selvinia.framework.platform.station.OperationLogHandler");
		handlerMap.setProperty("platform.Q0001024", "com.selvinia.framework.platform.station.OperationLogHandler");
		
		// These remotefile keys have six digits after Q, not seven. A request code must match the
		// key string exactly to find its handler.
		handlerMap.setProperty("platform.remotefile.Q000001", "com.selvinia.framework.platform.station.RemoteFileHandler");
		handlerMap.setProperty("platform.remotefile.Q000002", "com.selvinia.framework.platform.station.RemoteFileHandler");
		handlerMap.setProperty("platform.remotefile.Q000003", "com.selvinia.framework.platform.station.RemoteFileHandler");
		handlerMap.setProperty("platform.remotefile.Q000004", "com.selvinia.framework.platform.station.RemoteFileHandler");
		handlerMap.setProperty("platform.remotefile.Q000005", "com.selvinia.framework.platform.station.RemoteFileHandler");
		handlerMap.setProperty("platform.remotefile.Q000006", "com.selvinia.framework.platform.station.RemoteFileHandler");
		handlerMap.setProperty("platform.remotefile.Q000007", "com.selvinia.framework.platform.station.RemoteFileHandler");

		handlerMap.setProperty("platform.Q0000730", "com.selvinia.framework.platform.station.ActivationHandler");
		handlerMap.setProperty("platform.Q0000740", "com.selvinia.framework.platform.station.ActivationHandler");
		handlerMap.setProperty("platform.Q0000700", "com.selvinia.framework.platform.station.ActivationHandler");
		handlerMap.setProperty("platform.Q0000710", "com.selvinia.framework.platform.station.ActivationHandler");
		// Only the register and delete license codes among the five ActivationHandler codes carry
		// operation names.
		operationInfo.put("platform.Q0000710", new String[] {FUNCTION_NAME, "REGISTER_LICENSE" });
		handlerMap.setProperty("platform.Q0000720", "com.selvinia.framework.platform.station.ActivationHandler");
		operationInfo.put("platform.Q0000720", new String[] {FUNCTION_NAME, "DELETE_LICENSE" });
			
		// IPv6 관련
		handlerMap.setProperty("platform.Q0001025", "com.selvinia.framework.platform.station.IPv6Handler");
		// These two codes must equal the strings that IPv6Handler compares against. Any other code
		// routed there falls into its error branch.
		handlerMap.setProperty("platform.Q0001027", "com.selvinia.framework.platform.station.IPv6Handler");

		// This code sits next to the IPv6 entries but is routed to LoginHandler.
		handlerMap.setProperty("platform.Q0001026", "com.selvinia.framework.platform.station.LoginHandler");
		
		// log configuration
		handlerMap.setProperty("com.selvinia.framework.logging.Q0000100", "com.selvinia.framework.logging.config.ConfigurationHandler");
		// The logging keys use a full package prefix instead of "platform.", and both go to the
		// same ConfigurationHandler.
		handlerMap.setProperty("com.selvinia.framework.logging.Q0000200", "com.selvinia.framework.logging.config.ConfigurationHandler");

		// 코반 가상서버 설정 관련
		handlerMap.setProperty("koban.vamapping.Q0000601", "com.selvinia.framework.platform.station.VAMappingHandler");
	}
}
