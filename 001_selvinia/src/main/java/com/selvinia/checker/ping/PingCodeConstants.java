/*
 * String codes for the ping checker's messages, all under the com.selvinia.checker.ping prefix.
 * Each of the five operations has one RQ code and two RS codes, one for success and one for error,
 * and all three share the same numeric suffix; for example Q0000300 goes with S0000300 and
 * E0000300. The two RL codes stand alone and have no matching RQ code.
 */
package com.selvinia.checker.ping;

public interface PingCodeConstants
{
	// 設定ファイルの読み込み
	String RQ_READCONF = "com.selvinia.checker.ping.Q0000100";
	String RS_READCONF_SUCCESS = "com.selvinia.checker.ping.S0000100";
	String RS_READCONF_ERROR = "com.selvinia.checker.ping.E0000100";
	// 設定ファイルの書き込み
	String RQ_WRITECONF = "com.selvinia.checker.ping.Q0000200";
	String RS_WRITECONF_SUCCESS = "com.selvinia.checker.ping.S0000200";
	String RS_WRITECONF_ERROR = "com.selvinia.checker.ping.E0000200";
	// 実行結果の取得
	String RQ_GETRESULTS = "com.selvinia.checker.ping.Q0000300";
	String RS_GETRESULTS_SUCCESS = "com.selvinia.checker.ping.S0000300";
	String RS_GETRESULTS_ERROR = "com.selvinia.checker.ping.E0000300";
	// 更新間隔の取得
	String RQ_GETINTERVAL = "com.selvinia.checker.ping.Q0000400";
	String RS_GETINTERVAL_SUCCESS = "com.selvinia.checker.ping.S0000400";
	String RS_GETINTERVAL_ERROR = "com.selvinia.checker.ping.E0000400";
	// 更新間隔の設定
	String RQ_SETINTERVAL = "com.selvinia.checker.ping.Q0000500";
	String RS_SETINTERVAL_SUCCESS = "com.selvinia.checker.ping.S0000500";
	String RS_SETINTERVAL_ERROR = "com.selvinia.checker.ping.E0000500";
	
	// 結果情報の更新通知
	String RL_UPDATE_RESULTS = "com.selvinia.checker.ping.L0000100";
	// 更新間隔変更の通知
	String RL_UPDATE_INTERVAL = "com.selvinia.checker.ping.L0000200";
}
