package com.selvinia.framework.logging;

/**
 * Receives each line written to a log, e.g. to show it on screen.
 */
public interface LoggerHook {

	public void append(String line);
}
