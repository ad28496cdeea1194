package com.selvinia.framework.platform.station;

/**
 * A process that a ProcessManager watches and shuts down when the control file appears.
 */
public interface ProcessControllable
{
	/**
	 * @return the path of the control file, or null for data/StopDirective.ctl
	 */
	String getControlFileName();

	void failedFileRead(String message);

	void shutdown();
}
