/*
 * Extends a ping result with running statistics for one host. Each setCurrentValue call records
 * one round's RTT, where a negative value means no answer. Average, maximum and minimum are
 * updated from answered rounds only. A notice flag is raised when reachability changes and stays
 * set until initNoticeFlag clears it.
 */
package com.selvinia.checker.ping.server;

import com.selvinia.checker.ping.PingResult;

public class ExtendedPingResult extends PingResult {
	private long count = 0;
	private long answeredCount = 0;
	private boolean notice;
	
	/**
	 * The seeded values count as one round already taken, so calculateMaximum compares against the
	 * given max instead of overwriting it.
	 */
	public ExtendedPingResult(String targetAddress, long max,
			long min, long average, long rtt) {
		super(targetAddress, max, min, average, rtt);
		count++;
	}
	
	public ExtendedPingResult() {
		super();
	}
	
	/**
	 * Running mean of the answered rounds using integer division. For example, an average of 10
	 * over 2 answered rounds with value 16 gives (20+16)/3 = 12.
	 */
	private void calculateAverage(final long value) {
		if (answeredCount == 0) {
			setAverageRTT(value);
			return; 
		}
		if (getAverageRTT() == -1 && getCurrentRTT() == -1) return;
		
		long newAverage = (getAverageRTT() * answeredCount + value) / (answeredCount + 1);
		setAverageRTT(newAverage);
	}
	
	private void calculateMaximum(final long value) {
		if (count == 0 || getMaxRTT() < value) {
			setMaxRTT(value);
			return;
		}
	}
	
	private void calculateMinimum(final long value) {
		if (getMinRTT() < 0 || getMinRTT() > value) {
			setMinRTT(value);
			return;
		}
	}
	
	/**
	 * Flags a change in three cases: an answer after no answer, no answer after an answer, or no
	 * answer on the very first round. It reads the previous RTT, so it must run before
	 * setCurrentRTT.
	 */
	private void checkNotice(final long value) {
		if ((count > 0 && getCurrentRTT() < 0 && value > -1) || 
			 (getCurrentRTT() > -1 && value < 0 || value < 0 &&
			 count == 0)) {
				notice = true;
		}
	}
	
	public boolean getNoticeFlag() { return notice; }
	
	public void initNoticeFlag() { notice = false; }
	
	public void setCurrentValue(final long value) {
		checkNotice(value);
		setCurrentRTT(value);
		if (value > -1) {
			calculateAverage(value);
			calculateMaximum(value);
			calculateMinimum(value);
			answeredCount++;
		}
		count++;
	}

}
