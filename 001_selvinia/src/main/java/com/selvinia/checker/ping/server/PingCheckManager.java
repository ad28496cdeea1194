/*
 * Coordinates the server side of ping checking. It loads the host list through the config manager,
 * hands it to the status monitor, and forwards results and interval changes to an optional
 * notifier. The usual order is setServer, setHostFileName, an optional addMailInformer, then
 * start. Without a notifier, notifications are logged as warnings and dropped.
 */
package com.selvinia.checker.ping.server;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.checker.ping.PingCheckConstants;
import com.selvinia.framework.exception.DuplicateKeyException;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PingCheckManager {
	private static PingCheckManager manager;
	private PingCheckConfigManager configManager = PingCheckConfigManager.getInstance();
	private PingStatusMonitor monitor = PingStatusMonitor.getInstance();
	private PingTargetHost[] targetHosts;
	private PingMailInformer mInformer;
	private String resultFileName;
	private String serverAddress;
	private PingCheckNotifier notifier;
	
	private PingCheckManager() { }
	
	public static PingCheckManager getInstance() {
		if (manager == null) manager = new PingCheckManager();
		return manager;
	}
	
	public void setPingCheckNotifier(PingCheckNotifier notifier) {
		this.notifier = notifier;
	}
	
	public void setServer(String serverAddress) {
		this.serverAddress = serverAddress;
	}
	
	public void start(int interval) {
		CPLogger.debug.info("Start status monitor by " + interval + " sec.");
		monitor.setHostsList(targetHosts);
		monitor.start(interval);
	}
	
	/**
	 * Loads the host list now and caches it, and start passes that cached list to the monitor, so
	 * call this before start.
	 */
	public void setHostFileName(String file) throws IOException {
		configManager.setListFileName(file);
		this.targetHosts = configManager.readListFile();
	}

	public PingTargetHost[] readHostsList() throws FileNotFoundException, IOException {
		return configManager.readListFile();
	}
	
	/**
	 * The list is replaced in memory and in the monitor before it is saved, so a failed file write
	 * still leaves the new hosts being monitored. When the restart returns false, the current
	 * results are pushed to the notifier at once.
	 */
	public boolean writeHostsList(PingTargetHost[] hosts) throws IOException {
		this.targetHosts = hosts;
		monitor.stop();
		PingResultList.getInstance().updateList(hosts);
		monitor.setHostsList(hosts);
		if (!monitor.start()) {
			notifyResult();
		}
		
		return configManager.writeListFile(targetHosts);
	}
	
	public void notifyResult() {
		if (notifier == null) {
			CPLogger.debug.warning("PingCheckNotifier does not set, " +
					 "results will not be notified.");
			return;
		}
		
		notifier.notifyResult(PingResultList.getInstance().values());
	}
	
	/**
	 * Restarts the monitor with the new interval and returns the argument unchanged.
	 */
	public int updateInterval(int interval) {
		monitor.stop();
		monitor.start(interval);
		
		if (notifier == null) {
			CPLogger.debug.warning("PingCheckNotifier does not set, " +
					 "interval will not be notified.");
		} else {
			notifier.notifyInterval(interval);
		}
		return interval;
	}
	
	/**
	 * The informer takes serverAddress when it is created here, so setServer must be called first.
	 */
	public void addMailInformer(String noticeFileName, String messageFileName) 
		throws IOException, DuplicateKeyException {
		mInformer = new PingMailInformer(PingCheckConstants.MAIL_INFORMER_NAME, 
												noticeFileName);
		mInformer.setServer(serverAddress);
		mInformer.loadMessageFile(messageFileName);
		monitor.addInformer(mInformer);
	}
}
