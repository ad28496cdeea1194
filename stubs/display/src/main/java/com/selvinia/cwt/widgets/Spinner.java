/*
 * Stand-in for the maker's widget library (com.selvinia.cwt.widgets), which this program does
 * not hold: a small replacement written from its callers, not the real one.
 */
package com.selvinia.cwt.widgets;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner of whole numbers from min to max, in steps of one.
 */
public class Spinner extends JSpinner {

    private final int min;

    private final int max;

    public Spinner(int min, int max) {
        super(new SpinnerNumberModel(min, min, max, 1));
        this.min = min;
        this.max = max;
    }

    /**
     * Shows the value; one outside the range shows as the nearest bound.
     */
    public void setInt(int value) {
        setValue(Integer.valueOf(Math.max(min, Math.min(max, value))));
    }

    public int getInt() {
        return ((Number) getValue()).intValue();
    }
}
