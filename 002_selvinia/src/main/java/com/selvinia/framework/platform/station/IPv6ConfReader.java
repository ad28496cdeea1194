package com.selvinia.framework.platform.station;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 설정 파일을 읽어 ipv6 사용 유무를 확인한다. 
 * 
 *
 */
public class IPv6ConfReader {

	private final String fileName ="config/manager/ipv6.conf";
	
	private boolean ipv6Enable;

	/** IPv6 */
	private final String IPV6 = "Ipv6";
	private final String CpMONV6 = "CpMonv6";
	private boolean cpMonv6Enable;

	public IPv6ConfReader() {
		this.load();
	}

	/**
	 * IPv6 허용 설정 파일을 읽는다. 
	 */
	private void load() {
		File file = new File(fileName);
		if(file.exists() && file.canRead()){
			FileInputStream input = null;
			try{
				input = new FileInputStream(file);
				Properties props = new Properties();
				props.load(input);

				String resultStr = props.getProperty(IPV6, "FALSE");
				if(!resultStr.equalsIgnoreCase("FALSE")){
					ipv6Enable = true;
				}
				
				resultStr = props.getProperty(CpMONV6, "FALSE");
				if(!resultStr.equalsIgnoreCase("FALSE")){
					cpMonv6Enable = true;
				}
				
			} catch(FileNotFoundException e){
			} catch (IOException e) {
			} finally {
				if(input != null) 
					try {
						input.close();
					} catch (IOException e) {}
			}
		}
	}

	/**
	 * ipv6 사용가능 설정인 경우 true
	 * @return ipv6 사용 여부
	 */
	public boolean isIpv6Enable() {
		return ipv6Enable;
	}

	/**
	 * cp status monitoring ipv6 사용 여부
	 * @return cp status monitoring ipv6 사용 여부
	 */
	public boolean isCpMONv6Enable() {
		return cpMonv6Enable;
	}
	
}
