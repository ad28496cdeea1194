package com.selvinia.checker.ping.client;

import com.selvinia.checker.ping.PingResult;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is a model class for BarGraphComponent.
 *
 */
public class PingGraphModel implements BarGraphModel {
	private PingGraphData[] pingDatas;
	/**
	 * Holds BarGraphModelListener instances. Duplicates are allowed, and each copy is notified.
	 */
	private ArrayList listenerList = new ArrayList();

	public PingGraphModel() {}

	public PingGraphModel(PingResult[] results) {
		setPingResults(results);
	}

	/**
	 * Returns the number of BarGraphData.
	 *
	 * @return The number of BarGraphData.
	 */
	public int getSize() {
		if(pingDatas == null) {
			return 0;
		} else {
			return pingDatas.length;
		}
	}

	/**
	 * Returns the max value of this graph. The value is the maximum of the 
	 * RTT (Round Trip Time) which are shown in the graph.
	 *
	 * @return The max value of this graph.
	 */
	public double getMaxValue() {
		// The maximum starts at zero, so negative values never lower it and an empty or null model
		// returns 0.
		double max = 0D;

		if(pingDatas == null) {
			return 0D;
		}

		for(int i=0; i<pingDatas.length; i++) {
			double[] values = pingDatas[i].getValues();
			for(int j=0; j<values.length; j++) {
				if(values[j] > max) {
					max = values[j];
				}
			}
		}

		return max;
	}

	/**
	 * Returns the BarGraphData at the index.
	 *
	 * @param index The array index of BarGraphData of this graph.
	 * @return The BarGraphData.
	 */
	public BarGraphData getGraphDataAt(int index) {
		// A lookup on an empty model or out of range returns null instead of throwing.
		if(pingDatas == null) {
			return null;
		}
		if(index < 0 || index >= pingDatas.length) {
			return null;
		}

		return pingDatas[index];
	}

	/**
	 * Sets the array of PingResult to this model. The array elements are
	 * converted into the array of PingGraphData and shown in the graph.
	 *
	 * @param pingResults The array of PingResult to show in the graph.
	 */
	public void setPingResults(PingResult[] pingResults) {
		// A null array clears the graph. Listeners are notified in both cases.
		if(pingResults == null) {
			pingDatas = null;
		} else {
			pingDatas = new PingGraphData[pingResults.length];
			for(int i=0; i<pingResults.length; i++) {
				// A null element fails here, because the PingGraphData constructor reads its max
				// RTT at once.
				pingDatas[i] = new PingGraphData(pingResults[i]);
			}
		}

		// Notifies changes to the listeners.
		Iterator it = listenerList.iterator();
		while(it.hasNext()) {
			((BarGraphModelListener) it.next()).graphChanged();
		}
	}

	/**
	 * Adds the arranged BarGraphModelListener
	 *
	 * @param listener The BarGraphModelListener to add.
	 */
	public void addBarGraphModelListener(BarGraphModelListener listener) {
		listenerList.add(listener);
	}

	/**
	 * Removes the arranged BarGraphModelListener
	 *
	 * @param listener The BarGraphModelListener to remove.
	 */
	public void removeBarGraphModelListener(BarGraphModelListener listener) {
		listenerList.remove(listener);
	}
}
