/*
 * Supplies the Korean (ko_KR) text for a firmware batch-update tool's user interface as key/value
 * pairs. Java's ResourceBundle.getBundle picks this class for the Korean locale by its _ko_KR name
 * suffix and calls getContents to build its lookup table. The keys cover window labels, folder and
 * CSV file chooser text, CSV validation errors and the status messages shown while sensors are
 * updated.
 */
package com.selvinia.mobius.tool.multiplepatch.ui;

import java.util.ListResourceBundle;

public class Resources_ko_KR extends ListResourceBundle {
	
	/**
	 * ListResourceBundle reads this array once, on first lookup, and turns it into a map. A null
	 * key or value in any row makes that load throw.
	 */
	public Object[][] getContents() {
		return contents;
	}
	
	static final Object[][] contents = { 
		{"WINDOW_TITLE","NetSkateKoban 센서 펌웨어 일괄 갱신 툴"}, 
		{"PATCH_FOLDER_HEADER", "업데이트용 파일이 포함되는 폴더를 지정해 주십시오"}, 
		{"PATCH_FOLDER_LABEL", "업데이트용 폴더"}, 
		{"BROWSE_BUTTON", "참조"}, 
		{"CSV_FILE_HEADER", "NetSkateKoban Console의 「펌웨어 일괄 갱신 툴용」으로부터 엑스포트한 CSV파일을 지정해 주십시오."}, 
		{"CSV_FILE_LABEL", "CSV파일"}, 
		{"LOAD_BUTTON", "읽기"}, 
		{"PATCH_DIRECTORY_CHOOSER","업데이트용 폴더 선택"}, 
		{"CSV_FILE_CHOOSER","CSV파일 선택"},
		{"PATCH_DIRECTORY_ERROR","에러가 발생하였습니다. 다시 한번 업데이트용 폴더를 지정해 주십시오."},
		{"CSV_FILE_ERROR","에러가 발생하였습니다. 다시 한번 CSV파일을 지정해 주십시오."},
		{"CHECK_ALL_BUTTON","모두선택"},
		{"UNCHECK_ALL_BUTTON", "모든 체크 해소"},
		{"PATCH_UPDATE_BUTTON", "펌웨어 갱신의 실행"},
		{"SENSOR_STATUS", "단말기 상태"},
		{"SENSOR_SENSOR_ADDRESS", "센서 IP어드레스"},
		{"SENSOR_INTERFACE", "인터페이스"},
		{"SENSOR_MODELNUMBER", "모델 번호"},
		{"SENSOR_VERSIONNUMBER", "버전 번호"},
		{"SENSOR_BUILDID", "Build ID"},
		{"SENSOR_USERNAME", "사용자 명"},
		{"SENSOR_PASSWORD", "패스워드"},
		{"ERROR_CSVFILE_NOTSELECTED", "CSV파일이 선택되어 있지 않습니다."},
		{"ERROR_SENSOR_NOTSELECTED", "센서가 체크되어 있지 않습니다."},
		{"ERROR_PATCHDIR_NOTSELECTED", "업데이트용 폴더가 선택되어 있지 않습니다."},
		{"ERROR", "에러"},
		{"OK_BUTTON", "확인"},
		{"CANCEL_BUTTON", "취소"},
		{"CLOSE_UI", "확인"},
		{"DO_CONTINUE", "NetSkateKoban센서 펌웨어 일괄 갱신 툴을 종료합니다."},
		{"ERROR_CSVFILE_NOTFOUND", "CSV파일이 발견되지 않았습니다."},
		{"ERROR_CSVFILE_INVALID", "CSV파일이 올바르지 않습니다."},
		{"ERROR_IOEXCEPTION", "I/O에러가 발생하였습니다."},
		{"ERROR_SENSORADDRESS_INVALID", "센서IP어드레스가 올바르지 않습니다."},
		{"ERROR_INTERFACE_INVALID", "인터페이스가 올바르지 않습니다."},
		{"ERROR_MODELNUMBER_INVALID", "모델번호가 올바르지 않습니다."},
		{"ERROR_VERSIONNUMBER_INVALID", "버전번호가 올바르지 않습니다."},
		{"ERROR_BUILDID_INVALID", "Build ID가 올바르지 않습니다."},
		{"ERROR_USERNAME_INVALID", "사용자 명이 없습니다."},
		{"ERROR_PASSWORD_INVALID", "패스워드가 없습니다."},
		{"AT_LINE", "（행번호:"},
		{"AT_LINE_END", "）"},
		{"ERROR_PATCHFOLDER_EMPTY", "업데이트용 폴더가 비어 있습니다."}, 
		{"ERROR_PATCHFOLDER_NOTFOUND", "업데이트용 폴더가 발견되지 않습니다."},
		{"ERROR_LINE_INVALID", "허가되지 않은 필드가 있습니다."},
		{"ERROR_VERSIONNUMBER_EMPTY", "버전번호가 없습니다."},
		{"ERROR_MODELNUMBER_EMPTY", "모델번호가 없습니다."},
		{"ERROR_SENSORADDRESS_DUPLICATE", "Duplicate record found"},
		{"NO_PATCH_FOUND", "업데이트용 파일이 발견되지 않습니다."},
		{"PROCESS_ONGOING", "실행중…"},
		{"PROCESS_LOGIN_FAILED", "로그인에 실패하였습니다."},
		{"PROCESS_UPDATE_FAILED", "업데이트용 파일 적용에 실패하였습니다."},
		{"PROCESS_PATCH_BROKEN", "허가되지 않은 업데이트용 파일입니다."},
		{"PROCESS_UPDATE_SUCCESS", "갱신 성공 버전 :"},
		{"VERSION_NOT_SUPPORTED", "서포트하고 있지 않은 버전입니다."},
		{"CONNECTION_REFUSED", "접속을 확립하지 못 하였습니다."},
		{"UPDATE_COMPLETED", "펌웨어 갱신이 종료하였습니다."},
		{"ERROR_HTTP_INTERNALSERVER", "HTTP Internal Server Error (500)"},
		{"WARNING","경고"},
		{"MESSAGE","내용"},
		{"CHECK_SELECTED_MENU", "선택 범위 일괄 체크"},
		{"UNCHECK_SELECTED_MENU", "선택 범위 일괄 체크 해제"},
		{"CSV_FILES","CSV파일 (*.csv)"},
		{"INVALID_RECORD_IN_CSV","CSV파일에 허가되지 않은 행이 발견되었습니다."} ,
		{"SENSOR_HTTPPORT","HTTP 포트"},
		{"ERROR_HTTPPORT_INVALID","HTTP 포트가 올바르지 않습니다."},
		{"ERROR_SYSTEM_BROKEN", "센서에 불비가 있습니다."},
		{"INCOMPATIBLE","버전에 호환성이 없습니다."},
		{"FILE_GENERATED_BY","KoreanTransfer.java"}
	};
}
