/*
 * Forwards every resize event to the panel's graphResized with the resized component, so the panel
 * can refit its bar graph.
 */
package com.selvinia.checker.ping.client;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class GraphResizeListener extends ComponentAdapter {
    private final PingReachabilityPanel panel;

    GraphResizeListener(PingReachabilityPanel panel) {
        this.panel = panel;
    }

    public void componentResized(ComponentEvent evt) {
        panel.graphResized(evt.getComponent());
    }
}
