package com.selvinia.checker.ping.client;

import com.selvinia.checker.ping.PingResult;

import java.awt.Color;

/**
 * This class is a data class for the BarGraphModel, PingGraphModel.
 * This class hides the PingResult data format to BarGraphModel. 
 * @see BarGraphModel
 * @see PingGraphModel
 */
public class PingGraphData implements BarGraphData {
	private static final String UNIT_MS   = " (ms)";  //$NON-NLS-1$
	private static final String UNIT_US   = " (us)";  //$NON-NLS-1$
	private static final String UNIT_SEC  = " (sec)"; //$NON-NLS-1$
	private static final String UNIT_NONE = "";       //$NON-NLS-1$

	private PingResult pingResult;
	/**
	 * This one array is reused on every getValues() call, so callers share it and each call
	 * overwrites it in place.
	 */
	private double[]   values = new double[4];
	private String     unit;

	public PingGraphData(PingResult pingResult) {
		this.pingResult = pingResult;
		checkUnit();
	}

	/**
	 * Returns the title string. The title shows the hostname of ping result.
	 *
	 * @return The title string.
	 */
	public String getTitle() {
		return new StringBuffer().append(pingResult.getHostname()).append(unit).toString();
	}

	/**
	 * Returns the array of values. The 0th value is Maxmum RTT, the 1st value
	 * is minimum RTT, the 2nd value is average RTT and the 3rd value is current RTT.
	 *
	 * @return The array of values.
	 */
	public double[] getValues() {
		// RTT values are taken as microseconds. Dividing by 1000000 gives seconds and by 1000
		// gives milliseconds, so 2500 becomes 2.5 ms.
		if(UNIT_SEC.equals(unit)) {
			values[0] = pingResult.getMaxRTT() / 1000000D;
			values[1] = pingResult.getMinRTT() / 1000000D;
			values[2] = pingResult.getAverageRTT() / 1000000D;
			values[3] = pingResult.getCurrentRTT() / 1000000D;
		} else if(UNIT_MS.equals(unit)) {
			values[0] = pingResult.getMaxRTT() / 1000D;
			values[1] = pingResult.getMinRTT() / 1000D;
			values[2] = pingResult.getAverageRTT() / 1000D;
			values[3] = pingResult.getCurrentRTT() / 1000D;
		} else {
			// This branch covers both microseconds and the no-unit case, so raw values are passed
			// through.
			values[0] = pingResult.getMaxRTT();
			values[1] = pingResult.getMinRTT();
			values[2] = pingResult.getAverageRTT();
			values[3] = pingResult.getCurrentRTT();
		}

		return values;
	}

	/**
	 * Returns the number of values which is 4.
	 *
	 * @return The number of values.
	 */
	public int getSize() {
		return values.length;
	}

	/**
	 * Returns the title color. If the RTT unit is second, the color is red.
	 * In the case of milli second, the color is blue. Otherwise, the color is black.
	 *
	 * @return The title color.
	 */
	public Color getTitleColor() {
		if(UNIT_SEC.equals(unit)) {
			return Color.RED.darker();
		} else if(UNIT_MS.equals(unit)) {
			return Color.BLUE.darker();
		} else {
			return Color.BLACK;
		}
	}

	/**
	 * The unit is chosen once, from the maximum RTT at construction, and later changes to the
	 * result do not re-pick it. A negative maximum gets no unit. For example, 1500000 selects
	 * seconds, 1500 milliseconds and 999 microseconds.
	 */
	private void checkUnit() {
		long maxRTT = pingResult.getMaxRTT();
		if(maxRTT < 0) {
			unit = UNIT_NONE;
		} else if(maxRTT >= 1000000) {
			unit = UNIT_SEC;
		} else if(maxRTT >= 1000) {
			unit = UNIT_MS;
		} else {
			unit = UNIT_US;
		}
	}
}
