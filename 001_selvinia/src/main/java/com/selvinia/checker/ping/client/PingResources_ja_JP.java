/*
 * Supplies the Japanese (ja_JP) strings for the ping reachability client's user interface through
 * the standard ListResourceBundle lookup, keyed by the names the client passes to getString. Keys
 * are grouped as window titles, labels, tooltips, time units, color chooser items, buttons, dialog
 * titles and dialog messages. ResourceBundle picks this class when the requested locale is ja_JP
 * and falls back to less specific bundles for keys it lacks.
 */
package com.selvinia.checker.ping.client;

import java.util.ListResourceBundle;

public class PingResources_ja_JP extends ListResourceBundle {
	
	/**
	 * Each row is a key/value pair, and keys must be unique within the array. A key that is
	 * missing here falls back to a parent bundle, or getString throws MissingResourceException if
	 * no bundle has it. The last row holds a generator name rather than UI text.
	 */
	static final Object[][] contents = {
			/*Application Title*/
			{ "AP_PINGREACHABILITY_VIEWER",	"PING到達性監視" },
			{ "AP_CONNECTIONDIALOG",	"サーバ選択" },
			{ "AP_INTERVALDIALOG",		"インターバル設定" },
			/* Label Tags */
			{ "TIME_MAX",		"最大" },
			{ "TIME_MIN",		"最小" },
			{ "TIME_AVG",		"平均" },
			{ "TIME_CUR",		"現在" },
			{ "TIME_IN_MSEC",	"ミリ秒" },
			{ "UNREACHABLE",	"到達不可" },
			{ "LABEL_RTT",		"RTT" },
			{ "LABEL_HOSTS",	"ホスト" },
			{ "LABEL_HOSTNAME",	"ホスト名" },
			{ "LABEL_SERVER",	"サーバ" },
			{ "LABEL_RMIPORT",	"RMIポート" },
			{ "LABEL_INTERVAL",	"インターバル" },
			/*ToolTipText*/
			{ "TT_COLOR_CHOOSER",		"色の選択" },
			{ "TT_HOST_LIST",			"ホストリストの編集" },
			{ "TT_INTERVAL_SETTING",	"インターバルの設定" },
			{ "TT_MAIL_CONFIG",			"メール設定" },
			{ "TT_SERVER_STATUS",		"サーバ状態" },
			{ "TT_LASTUPDATE_TIME",		"最終更新時刻" },
			/* JLabel Strings*/
			{ "TAG_HOUR",	"時間" },
			{ "TAG_MIN",	"分" },
			{ "TAG_SEC",	"秒" },
			/* Color Chooser */
			{ "CC_CHOOSE_COLOR",			"色の選択" },
			{ "CC_ITEMS",					"対象" },
			{ "CC_GRAPH_COLOR",				"グラフ" },
			{ "CC_BACKGROUND_COLOR",		"背景" },
			{ "CC_GRID_COLOR",				"グリッド" },
			{ "CC_XYLABELS_COLOR",			"X-Yラベル" },
			{ "CC_XYVALUES_COLOR",			"X-Y値" },
			/* JButton Strings */
			{ "BUTTON_OK",				"OK" },
			{ "BUTTON_ADD",				"追加" },
			{ "BUTTON_APPLY",			"適用" },
			{ "BUTTON_CANCEL",			"キャンセル" },
			{ "BUTTON_CLOSE",			"閉じる" },
			{ "BUTTON_DELETE",			"削除" },
			{ "BUTTON_EXIT",			"終了" },
			{ "BUTTON_INTERVAL",		"インターバル" },
			{ "BUTTON_SAVE",			"保存" },
			/* JDialog Tags */
			{ "TITLE_COLOR_CHOOSER",	"色の選択" },
			{ "TITLE_CONFIRM",			"確認" },
			{ "TITLE_WARNING",			"警告" },
			{ "TITLE_HOST_LIST",		"ホストリストの編集" },
			/* JDialog Messages */
			{ "MSG_ASK_EXIT",			"終了してよろしいですか？" },
			{ "MSG_READ_ERROR",			"ホストリストの取得に失敗しました．" },
			{ "MSG_SAVE_SUCCESS",		"ホストリストを保存しました．" },
			{ "MSG_SAVE_ERROR",			"ホストリストの保存に失敗しました．" },
			{ "MSG_GETINTERVAL_ERROR",	"インターバルの取得に失敗しました．" },
			{ "MSG_SETINTERVAL_ERROR",	"インターバルの設定に失敗しました．" },
			{ "MSG_SERVERDOWN",			"サーバが停止しました．" },
			{ "MSG_CONNECT_ERROR",		"サーバへの接続に失敗しました．" },
			{ "MSG_INVALID_SERVER",		"サーバを入力してください．" },
			{ "MSG_INVALID_PORT",		"ポートを正しく入力してください．" },
			{ "MSG_LOAD_MAIL_ERROR",	"メール設定値の取得に失敗しました．" },
			{ "MSG_UNSUPPORTED_ERROR",	"この機能はサポートされていません．" },
			{ "MSG_WRITE_MAIL_ERROR",	"メール通知設定の保存に失敗しました．" },
			{ "MSG_WRITE_MAIL_SUCCESS",	"メール通知設定を更新しました．" },
			{ "MSG_GETRESULT_ERROR",	"PING到達性結果の取得に失敗しました．" },
			/* AUTO GENERATE */
			{ "FILE_GENERATED_BY",		"KanjiTransfer.java"},
	};

	/**
	 * ListResourceBundle reads this array once, on the first lookup, to build its key map. The
	 * shared array itself is returned, so callers must not change it.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
