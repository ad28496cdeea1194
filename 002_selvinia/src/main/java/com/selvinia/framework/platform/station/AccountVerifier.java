package com.selvinia.framework.platform.station;

import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.utils.BackUpFile;
import com.selvinia.framework.utils.CSVParser;
import com.selvinia.framework.utils.MDEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;

/**
 * 아이디/패스워드를 확인한다.
 *
 */
public class AccountVerifier {
	private static final String ACCOUNT_FILE_OLD = "config/accounts.prop";
	/** 계정정보 파일경로 */
	private static final String ACCOUNT_FILE = "config/accounts-v2.prop";

	private String sessionConfigFile = "config/session.conf";

	private static final String AUTO_LOGOUT_TAG = "AUTO_LOGOUT";
	private static final String TIMEOUT_TAG = "TIMEOUT";
	
	/** 싱글톤 인스턴스 */
	private static AccountVerifier verifier = new AccountVerifier();

	private File accountFile = null;
	
	/** 마지막으로 로딩된 파일 경로 */
	private String loadedPath = null;
	
	/** 로그인 정보 저장 객체 */
	private Properties baseProp = new Properties();

	/** 계정을 팀 중복 로그인을 허용하지 않으려면 true,
	 * 팀중복 로그인을 허용하려면 false. 기본값은 false
	 **/
	private boolean exclusive = false;
	
	/** 자동 로그아웃(타임아웃) 기능을 사용하면 true, 아니면 false
	 */
	private boolean timeoutMode = false;
	
	/** 타임 아웃 시간, 초단위 */
	private int timeout = 10800;

	/**
	 * 계정정보 파일을 읽고 쓰는 내부클래스
	 *
	 */
	final class AccountPersister {
		Properties load(String path) throws FileNotFoundException, IOException, ClassNotFoundException {
			Properties prop = null;
			accountFile = new File(path);
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(accountFile));
			try {
				prop = (Properties)ois.readObject();
			} finally {
				ois.close();
			}
			return prop;
		}

		Properties load() throws IOException, ClassNotFoundException {
			Properties prop = null;
			ObjectInputStream ois = null;

			try {
				ois = new ObjectInputStream(new FileInputStream(ACCOUNT_FILE));
				prop = (Properties)ois.readObject();
			} catch (FileNotFoundException e) {
				InputStream is = this.getClass().getResourceAsStream(ACCOUNT_FILE);
				if (is != null) {
					ois = new ObjectInputStream(is);
					prop = (Properties)ois.readObject();
					return prop;
				}
				URL url = this.getClass().getResource("/"+ACCOUNT_FILE);
				if (url != null) {
					ois = new ObjectInputStream(url.openStream());
					prop = (Properties)ois.readObject();
				}
			} finally {
				if (ois != null)
					ois.close();
			}
			return prop;
		}

		/** Writes to the given path, or to the default file when the path is null. */
		void save(Properties prop, String path) throws IOException {
			if (path == null)
				path = ACCOUNT_FILE;
			File file = new File(path);
			BackUpFile.backupConfFile(path);
			if (!file.exists())
				file.createNewFile();
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
			try {
				oos.writeObject(prop);
			} finally {
				oos.close();
			}
		}

		void convertV1toV2() throws IOException, ClassNotFoundException {
			// 이전형식(accounts.prop)의 파일만 있으면 신규 파일로 컨버전한다.
			if (new File(ACCOUNT_FILE_OLD).exists()  && 
					!new File(ACCOUNT_FILE).exists()) {
				ServerBase.debug.info("Converting old account file: " + ACCOUNT_FILE_OLD
						+ " to new account file: " + ACCOUNT_FILE);
				Properties oldProp = load(ACCOUNT_FILE_OLD);
				Properties newProp = new Properties();
				long now = System.currentTimeMillis();
				for (Iterator<Object> iter = oldProp.keySet().iterator();
						iter.hasNext();) {
					String key = (String)iter.next();
					String val = oldProp.getProperty(key);
					String role = "Administrator";	// 기존 계정은 관리자로.
					// 이름이 koban 인 계정은  ReadOnlyUser 권한으로
					if ("koban".equals(key)) {
						role = "ReadOnlyUser";
					}
					Account acnt = new Account(key, val, "TOP", role, now, now, now);
					newProp.setProperty(acnt.getKey(), acnt.serialize());
					ServerBase.debug.fine("Converting account: " + key + " as " + acnt.getRole());
				}
				save(newProp, ACCOUNT_FILE);
				ServerBase.debug.info("Account information is converted to " +
						ACCOUNT_FILE + " successfully");
				
			}
		}
	}
	
	private AccountVerifier() { }

	/** 인스턴스를 반환한다.
	 * @return AccountVerifier 인스턴스
	 */
	public static AccountVerifier getInstance() {
		return verifier;
	}

	/** 사용자 계정에 대한 팀 중복 로그인 허용 여부를 설정한다.
	 * @param aFlag true로 설정하면 팀 중복 로그인을 허용하지 않음.
	 */
	public void setExclusive(boolean aFlag) {
		this.exclusive = aFlag;
	}

	/**
	 * 타임아웃 기능을 ON/OFF 한다.
	 * @param aFlag timeout기능을 사용하면 true, 사용하지 않으면 false
	 * */
	public void setTimeOutMode(boolean aFlag){
		this.timeoutMode = aFlag;
		LoginSession.setTimeOutMode(aFlag);
	}
	
	/**
	 * Timeout시간을 설정한다.
	 * @param sec 타임아웃 시간(초)
	 */
	public void setTimeout(int sec){
		this.timeout = sec;
		LoginSession.setTimeOut(sec);
	}
	
	/**
	 * Account 정보를 확인하여 login 상태를 반환한다.
	 * @param account   계졍정보객체
	 * @return 계정 없음 0, 패스워드 불일치 1, 성공 2, 중복 로그인 3
	 */
	synchronized int authenticate(Account account) {
		String key = account.getKey();
		String passwd = account.getPasswd();
		String role = null;
		
		try {
			String judge = baseProp.getProperty(key);
			if (judge == null) 
				return LoginHandler.NO_ACCOUNT;
			String[] chunks = CSVParser.parse(judge);
			
			if (chunks.length != 7)
				return LoginHandler.NO_ACCOUNT;
			
			judge = chunks[1];
			role = chunks[2];
			
			try {
				passwd = MDEncoder.encode(passwd);
			} catch (NoSuchAlgorithmException ex) {
				// 인코딩 실패 시 입력값 그대로 비교한다.
			}
			if (!judge.equals(passwd))
				return LoginHandler.AUTH_FAILED;
			if (exclusive) {
				String[] ipAddresses = LoginSession.addresses();
				for(int i=0; i<ipAddresses.length; i++){
					LoginSession session = LoginSession.getInstance(ipAddresses[i]);
					if (session.isLoggedIn(account)) {
						if (!ipAddresses[i].equals(account.getIPAddress()))
							return LoginHandler.EXCLUSIVE_FAILURE;
						else 
							break; // 동일한 주소에서 로그인되어 있으면.
					}
				}
			} 
			LoginSession.getInstance(account.getIPAddress());
			LoginSession.setTimeOutMode(timeoutMode);
			account.setRole(role);
			return LoginHandler.LOGIN_SUCCESS; 
		} catch (Exception e) {
			// ERROR
			return LoginHandler.AUTH_FAILED;
		}
	}

	/**
	 * 지정된 파일에서 계졍정보를 로딩한다.
	 * 지정된 경로에서 계졍 파일을 찾을수 없을경우 
	 * FileNotFoundException이 발생한다.
	 * @param path 계졍정보 객체가 직렬화되어 있는 파일의
	 *  경로
	 * @return 계졍정보객체를 생성할수 있으면 true, 아니면 false
	 * @throws FileNotFoundException 파일을 찾을수 없는 경우
	 * @throws IOException IO에러가 발생한 경우
	 * @throws ClassNotFoundException 직렬화된 계졍 파일의
	 * 분석시 클래스를 찾을 수 없는 경우 
	 */
	public boolean loadAccounts(String path) throws FileNotFoundException, IOException, ClassNotFoundException {
		AccountPersister loader =  new AccountPersister();
		if (ACCOUNT_FILE.equals(path)) {
			loader.convertV1toV2();
		}
		baseProp = loader.load(path);
		if (baseProp !=  null) {
			this.loadedPath = path;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 기본 경로에서 계졍정보를 로딩한다.
	 * 이전형식의 계정 파일만 있으면 먼저 신규 형식으로 변환한다.
	 * @return 계졍정보객체를 생성할수 있으면 true, 아니면 false
	 * @throws FileNotFoundException 파일을 찾을수 없는 경우
	 * @throws IOException IO에러가 발생한 경우
	 * @throws ClassNotFoundException 직렬화된 계졍 파일의
	 * 분석시 클래스를 찾을 수 없는 경우 
	 */
	public boolean loadAccounts() throws FileNotFoundException, IOException, ClassNotFoundException {
		return loadAccounts(ACCOUNT_FILE);
	}

	/**
	 * 마지막으로 로딩된 계졍변경파일의 전체경로를 반환한다.
	 * @return 계졍변경 파일이 위치한 전체 경로
	 */
	String getLatestLoadedPath() {
		return this.loadedPath;
	}
	
	/**
	 * 현재 자동로그아웃 설정값을 반환한다.
	 * @return {자동로그아웃 사용여부, 타임아웃 시간(초)}
	 */
	String[] getSessionValue() {
		return new String[] {
				Boolean.toString(timeoutMode),
				Integer.toString(timeout),
		};
	}
	
	/**
	 *  주어진 값으로 현재 자동로그아웃 환경을 설정한다.
	 * @param flag true면 자동로그아웃,
	 *  false면 자동로그아웃 하지 않음
	 * @param timeoutSec Timeout시간(sec)
	 * @throws java.io.IOException File Load Error
	 */
	void setSessionValue(boolean flag, int timeoutSec) throws IOException {
		BackUpFile.backupConfFile(sessionConfigFile);
		this.timeoutMode = flag;
		this.timeout = timeoutSec;
		LoginSession.setSessionValue(flag, timeoutSec);
		Properties prop = new Properties();
		prop.setProperty(AUTO_LOGOUT_TAG, Boolean.toString(flag));
		prop.setProperty(TIMEOUT_TAG, Integer.toString(timeoutSec));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(sessionConfigFile);
			prop.store(fos, "");
		} finally {
			if(fos != null) fos.close();
		}
	}	
	
	/**
	 *  설정 파일에서 자동로그아웃 환경을 읽어 설정한다.
	 * @param config 파일명
	 * @param iniFlag 초기값
	 * @throws IOException File Load Error
	 */
	public void loadSessionValue(String config, boolean iniFlag) throws IOException {
		this.timeoutMode = iniFlag;
		this.sessionConfigFile = config;
		Properties prop = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(sessionConfigFile);
			prop.load(fis);
			String flagStr = prop.getProperty(AUTO_LOGOUT_TAG);
			String timeoutStr = prop.getProperty(TIMEOUT_TAG);
			if(timeoutStr != null){
				try{
					int timeoutSec = Integer.parseInt(timeoutStr);
					if(timeoutSec > 10){
						this.timeout = timeoutSec;
					}
				} catch(NumberFormatException e){ 
					// 에러 발생하면 default값 사용
				}
			}
			if (flagStr !=  null) {
				timeoutMode = "true".equalsIgnoreCase(flagStr);
			}
		} finally {
			if(fis != null) fis.close();
		}
		LoginSession.setSessionValue(timeoutMode, timeout);
	}
	
	/**
	 * 계정 권한 정보를 설정한다.
	 * @param account 계정 객체
	 * @return 성공하면 1, 실패하면 0
	 */
	public synchronized int setRoleGroups(Account account) {
		String key = account.getKey();
		Account acnt = Account.deserialize(baseProp.getProperty(key));
		if (acnt != null) {
			account.setRole(acnt.getRole());
			RolePrivilegeReaderWriter reader = RolePrivilegeReaderWriter.getInstance();
			try {
				reader.read();
			} catch (IOException ioe) {
				ServerBase.debug.warning("Unable to read permitted opertions, ERROR="  + ioe.getMessage());
				ServerBase.exception.log(Level.WARNING, "Unable to read permitted opertions", ioe);
				return LoginHandler.SET_ROLE_FAILED;
			}
			account.setAccountDetails(
					"permitted_operations",
					reader.getPermittedOperations(account)
			);
			return LoginHandler.SET_ROLE_SUCCESS;
		} else {
			return LoginHandler.SET_ROLE_FAILED;
		}
	}
}
