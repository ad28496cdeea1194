/*
 * One row's title, title colour, numeric values and value count.
 */
package com.selvinia.checker.ping.client;

import java.awt.Color;

public interface BarGraphData
{
	String getTitle();
	double[] getValues();
	int getSize();
	Color getTitleColor();
}
