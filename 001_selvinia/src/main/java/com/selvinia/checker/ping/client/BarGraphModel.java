/*
 * A list of bar rows with its count, its largest value and listener registration.
 */
package com.selvinia.checker.ping.client;

public interface BarGraphModel
{
	int getSize();
	double getMaxValue();
	BarGraphData getGraphDataAt(int i);

	void addBarGraphModelListener(BarGraphModelListener l);
	void removeBarGraphModelListener(BarGraphModelListener l);
}
