package com.selvinia.framework.utils;

import java.util.TimerTask;

/*
Timer task that refreshes the current date kept by DateUtils.
*/
class Task extends TimerTask {
	/**
	 * Each timer firing refreshes the current date held by DateUtils.
	 */
	public void run() {
		DateUtils.updateCurrentDate(true);
	}
	public long scheduledExecutionTime() {
		return 0;
	}
	public boolean cancel() {
		return true;
	}
}
