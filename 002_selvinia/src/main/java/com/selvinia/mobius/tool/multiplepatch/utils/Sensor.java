package com.selvinia.mobius.tool.multiplepatch.utils;

/**
 * POJO for sensor	
 *
 */
public class Sensor {

	private String sensorAddress;
	private String interfaces;
	private String modelNumber;
	private String versionNumber;
	private String buildID;
	private String uname;
	private String pword;
	private String status;
	private String patchFile;
	private int httpPort = 80;
	
	
	/**
	 * @return the patchFile
	 */
	public String getPatchFile() {
		return patchFile;
	}

	/**
	 * @param patchFile the patchFile to set
	 */
	public void setPatchFile(String patchFile) {
		this.patchFile = patchFile;
	}

	/**
	 * @return the buildID
	 */
	public String getBuildID() {
		return buildID;
	}

	/**
	 * @param buildID the buildID to set
	 */
	public void setBuildID(String buildID) {
		this.buildID = buildID;
	}

	/**
	 * @return the interfaces
	 */
	public String getInterfaces() {
		return interfaces;
	}

	/**
	 * @param interfaces the interfaces to set
	 */
	public void setInterfaces(String interfaces) {
		this.interfaces = interfaces;
	}

	/**
	 * @return the modelNumber
	 */
	public String getModelNumber() {
		return modelNumber;
	}

	/**
	 * @param modelNumber the modelNumber to set
	 */
	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	/**
	 * @return the pword
	 */
	public String getPword() {
		return pword;
	}

	/**
	 * @param pword the pword to set
	 */
	public void setPword(String pword) {
		this.pword = pword;
	}

	/**
	 * @return the sensorAddress
	 */
	public String getSensorAddress() {
		return sensorAddress;
	}

	/**
	 * @param sensorAddress the sensorAddress to set
	 */
	public void setSensorAddress(String sensorAddress) {
		this.sensorAddress = sensorAddress;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the uname
	 */
	public String getUname() {
		return uname;
	}

	/**
	 * @param uname the uname to set
	 */
	public void setUname(String uname) {
		this.uname = uname;
	}

	/**
	 * @return the versionNumber
	 */
	public String getVersionNumber() {
		return versionNumber;
	}

	/**
	 * @param versionNumber the versionNumber to set
	 */
	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	/**
	 * @return the httpPort
	 */
	public int getHttpPort() {
		return httpPort;
	}

	/**
	 * @param httpPort the httpPort to set
	 */
	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}
	
	
}
