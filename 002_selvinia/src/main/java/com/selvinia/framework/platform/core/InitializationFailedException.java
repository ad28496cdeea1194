package com.selvinia.framework.platform.core;

/**
 * Thrown when the server cannot boot: a required handler or a network service did not load or
 * start.
 */
public class InitializationFailedException extends Exception {

	public InitializationFailedException(String message) {
		super(message);
	}

	public InitializationFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
