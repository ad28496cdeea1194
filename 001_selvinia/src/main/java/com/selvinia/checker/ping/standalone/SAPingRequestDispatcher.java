package com.selvinia.checker.ping.standalone;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.checker.ping.client.AbstractPingDispatcher;
import com.selvinia.checker.ping.server.ExtendedPingResult;
import com.selvinia.checker.ping.server.PingCheckManager;
import com.selvinia.checker.ping.server.PingResultList;
import com.selvinia.checker.ping.server.PingStatusMonitor;
import com.selvinia.checker.ping.server.PingTargetHost;
import com.selvinia.framework.notification.MailInformerManager;
import com.selvinia.framework.notification.config.MailConfigValue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;

/**
 * This class handles most of data stored at server.
 */

public class SAPingRequestDispatcher extends AbstractPingDispatcher {

	private PingCheckManager manager;

	public SAPingRequestDispatcher() {
		manager = PingCheckManager.getInstance();
	}

	/**
	 * Send list of host to the host-list receiver. 
	 */
	public void readHostList() {
		PingTargetHost list[];

		try {
			list = manager.readHostsList();
			// A null list is reported as an empty host list, not as an error.
			if(list == null) {
				hostListReceiver.receiveReadHostList(new String[]{});
				return;
			}
			String hosts[] = new String[list.length];
			// One address per target, kept in the same order as the target list.
			for(int cnt=0; list.length > cnt; ++cnt) {
				hosts[cnt] = list[cnt].getHostAddress();
			}
			hostListReceiver.receiveReadHostList(hosts);
		} catch (FileNotFoundException e) {
			hostListReceiver.receiveReadHostListError(e.getLocalizedMessage());
		} catch (IOException e) {
			hostListReceiver.receiveReadHostListError(e.getLocalizedMessage());
		}
	}

	/**
	 * Write the host list and send result of writing to the host-list receiver. 
	 * 
	 * @param hosts new host list to be written in hostlist file.
	 */
	public void writeHostList(String hosts[]) {
		// Set new host list in PingChecker.
		PingTargetHost list[] = null;
		// Each entry is trimmed before use. Empty entries are kept, and a null array or element is
		// not handled here.
		list = new PingTargetHost[hosts.length];
		for(int cnt=0; hosts.length > cnt; ++cnt) {
			list[cnt] = new PingTargetHost(hosts[cnt].trim());
		}

		try {
			// A false return is reported with the fixed text "Write Failed", and an IOException
			// with its own message.
			if(manager.writeHostsList(list)) {
				CPLogger.debug.info("Success writing file");
				hostListReceiver.receiveWriteHostListSuccess();
			} else {
				CPLogger.debug.warning("Failed writing file.");
				hostListReceiver.receiveWriteHostListError("Write Failed");
			}
		} catch (IOException e) {
			CPLogger.debug.warning("Failed writing file");
			hostListReceiver.receiveWriteHostListError(e.getLocalizedMessage());
		}
	}

	/**
	 * Send current interval of checking to the interval receiver. 
	 */
	public void getInterval() {
		int interval;

		interval = PingStatusMonitor.getInstance().getInterval();
		intervalReceiver.receiveGetInterval(interval);
	}

	/**
	 * Set new interval at server, and send result of setting to the
	 * interval receiver. 
	 * 
	 * @param interval new interval.
	 */
	public void setInterval(int interval) {
		// Only negative values are rejected, so zero is passed on to the manager.
		if(interval < 0) {
			intervalReceiver.receiveSetIntervalError("Invalid interval: " + interval);
			return;
		}

		// Update interval.
		manager.updateInterval(interval);

		intervalReceiver.receiveSetIntervalSuccess();
	}

	/**
	 * Pass a set of ping results to the result receiver. 
	 */
	public void getPingResults() {
		ExtendedPingResult[] result;
		result = PingResultList.getInstance().values();
		// Only null is treated as a failure. An empty array is sent as a normal result.
		if(result == null) {
			resultReceiver.receiveGetResultsError("Failed getting the result for ping status.");
			return;
		}

		resultReceiver.receiveGetResults(result);
	}

	/**
	 * Send a read mail-configuration to the mail-configuration receiver.
	 * 
	 * @param key name of mail-configuration.
	 */
	public void readMailConf(String key) {
		if(key == null) {
			CPLogger.debug.warning("key name is null, so cannot read.");
			mailConfReceiver.receiveReadMailConfError("key name is null");
			return;
		}

		MailConfigValue conf = null;
		try {
			conf = MailInformerManager.getInstance().readConfig(key);
		} catch (IOException e) {
			CPLogger.exception.log(Level.WARNING, "While reading config file.", e);
			CPLogger.debug.warning("While config file is reading, IOException is thrown. ");
			mailConfReceiver.receiveReadMailConfError(e.getLocalizedMessage());
			return;
		}
		// A null configuration with no exception is reported as an error with a null message.
		if (conf == null) {
			mailConfReceiver.receiveReadMailConfError(null);
		} else {
			mailConfReceiver.receiveReadMailConf(conf);
		}
	}

	/**
	 * Send a result of writing mail-configuration to the mail-configuration receiver.
	 * 
	 * @param value mail-configuration to be written.
	 */
	public void writeMailConf(MailConfigValue value) {
		if(value == null) {
			CPLogger.debug.warning("request value for writting is null, so returns error code.");
			mailConfReceiver.receiveWriteMailConfError("value is null");
			return;
		}

		try {
			// A false return is reported as an error with a null message.
			if (!MailInformerManager.getInstance().writeConfig(value)) {
				mailConfReceiver.receiveWriteMailConfError(null);
			} else {
				mailConfReceiver.receiveWriteMailConfSuccess();
			}
		} catch (IOException e) {
			CPLogger.exception.log(Level.WARNING, "While writting config file.", e);
			CPLogger.debug.warning("While config file is writting, IOException is thrown. ");
			mailConfReceiver.receiveWriteMailConfError(e.getLocalizedMessage());			
		}
	}
}
