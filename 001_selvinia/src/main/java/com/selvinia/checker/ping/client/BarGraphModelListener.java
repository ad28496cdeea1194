/*
 * Callback interface that exposes the watched model and takes change notices.
 */
package com.selvinia.checker.ping.client;

public interface BarGraphModelListener
{
	BarGraphModel getBarGraphModel();
	void graphChanged();
}
