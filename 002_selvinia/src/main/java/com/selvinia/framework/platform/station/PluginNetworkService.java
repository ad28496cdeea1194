package com.selvinia.framework.platform.station;

/**
 * A network service that runs only while its licence is activated.
 */
public interface PluginNetworkService extends NetworkService
{
	boolean isActivated();

	boolean isRunning();

	String getLicenseName();
}
