/*
 * Loads and saves the monitored host list as a plain text file with one host address per line.
 * setListFileName must be called first; until then, reading returns null and writing returns
 * false. getInstance creates one shared instance lazily. Read and write failures are logged and
 * then rethrown to the caller.
 */
package com.selvinia.checker.ping.server;

import com.selvinia.checker.ping.CPLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.logging.Level;

public class PingCheckConfigManager {
	private static PingCheckConfigManager manager;
	private String 	listFileName	= null;
	
	private PingCheckConfigManager() { }
	
	public static PingCheckConfigManager getInstance() {
		if (manager == null)
			manager = new PingCheckConfigManager();
			
		return manager;
	}
	
	public void setListFileName(final String fileName) {
		listFileName = fileName;
	}
	
	/**
	 * Returns null when no file name is set or when the missing file or its parent folders cannot
	 * be created. A newly created file yields an empty array. Lines are trimmed and blank ones are
	 * skipped, so "  host1  " becomes host1.
	 */
	public PingTargetHost[] readListFile() throws IOException {
		if (listFileName == null) return null;
		
		File hostFile = new File(listFileName);
		
		//The file does not exist, create new one.
		if (!hostFile.exists()) {
			File parent = hostFile.getParentFile();
			if (parent != null && !parent.exists() && !parent.mkdirs()) {
					return null;
			}
			if (!hostFile.createNewFile())
				return null;
			else
				return new PingTargetHost[0];
		}
		
		ArrayList hosts = new ArrayList();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(listFileName)));
			String readLine = null;
			while ((readLine = reader.readLine()) != null) {
				if (readLine.trim().length() < 1) continue;
				hosts.add(readLine.trim());
			}
			reader.close();
			CPLogger.debug.info("Success reding host file. host count is " + hosts.size());
		} catch (IOException e) {
			CPLogger.exception.log(Level.WARNING, "Failed reding file.", e);
			throw e;
		}

		if (hosts.size() < 1) return new PingTargetHost[0];
		PingTargetHost[] pingHosts = new PingTargetHost[hosts.size()];
		for (int i = 0; hosts.size() > i; i++) {
			pingHosts[i] = new PingTargetHost((String)hosts.get(i));
		}
		return pingHosts;
	}
	
	/**
	 * Overwrites the whole file with the hosts in array order, first creating parent folders and
	 * the file if needed. Returns false if either cannot be created.
	 */
	public boolean writeListFile(PingTargetHost[] pingHosts) throws IOException {
		if (listFileName == null) return false;
		
		BufferedWriter writer = null;
		try {
			// Save file.
			File file = new File(listFileName);
			
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (parent != null && !parent.exists() && !parent.mkdirs()) {
						return false;
				}
				if (!file.createNewFile())
					return false;
			}
			writer = new BufferedWriter(new FileWriter(file));
			for (int i = 0; pingHosts.length > i; i++) {
				writer.write(pingHosts[i].getHostAddress());
				writer.newLine();
			}
			writer.flush();
			CPLogger.debug.info("Success save result.");
		} catch	(IOException e) {
			CPLogger.exception.log(Level.WARNING, "IOException is thrown.", e);
			throw e;
		} finally {
			// Closing runs on every exit after the writer opens. A close failure is logged but not
			// rethrown, so after a successful write the method still returns true.
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				CPLogger.exception.log(Level.WARNING, "IOException is thrown.", e);
			}
		}

		return true;
	}
}
