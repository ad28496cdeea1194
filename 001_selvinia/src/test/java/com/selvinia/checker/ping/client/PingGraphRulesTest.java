/*
 * Checks two formatting rules that need no server or window. An interval text keeps only the
 * largest unit that fits whole. A graph entry rescales its four values, and labels its title, by
 * the magnitude of the round trips.
 */
package com.selvinia.checker.ping.client;

import static com.selvinia.checker.ping.client.Gui.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selvinia.checker.ping.PingResult;

import org.junit.Test;

/**
 * The rules under the viewer's screen: the interval choices' texts and the graph's unit, chosen
 * from each host's maximum.
 */
public class PingGraphRulesTest {

    @Test
    public void intervalTextsUseTheLargestWholeUnit() {
        // Whole units only: 90 s is 1.5 min and 5400 s is 1.5 h, and both show as 1 of that unit.
        assertEquals("45 " + text("TAG_SEC"), PingIntervalDialog.getIntervalString(45));
        assertEquals("1 " + text("TAG_MIN"), PingIntervalDialog.getIntervalString(90));
        assertEquals("1 " + text("TAG_HOUR"), PingIntervalDialog.getIntervalString(5400));
    }

    @Test
    public void graphUnitFollowsTheMaximumRoundTrip() {
        // Inputs are in microseconds: values reaching the millions are divided by 1,000,000 into
        // seconds, and 1500 becomes 1.5 ms.
        PingGraphData seconds = new PingGraphData(new PingResult("a", 1500000, 500000, 1000000, 2000000));
        assertEquals("a (sec)", seconds.getTitle());
        assertArrayEquals(new double[] {1.5, 0.5, 1.0, 2.0}, seconds.getValues(), 0);
        PingGraphData millis = new PingGraphData(new PingResult("b", 1500, 500, 1000, 2000));
        assertEquals("b (ms)", millis.getTitle());
        assertArrayEquals(new double[] {1.5, 0.5, 1.0, 2.0}, millis.getValues(), 0);
        // When every value is below 1000, the microsecond unit stays.
        assertEquals("c (us)", new PingGraphData(new PingResult("c", 999, 1, 2, 3)).getTitle());
        // A host whose values are all -1 gets no unit in its title, and its values are passed
        // through unscaled.
        PingGraphData down = new PingGraphData(new PingResult("d", -1, -1, -1, -1));
        assertEquals("d", down.getTitle());
        assertArrayEquals(new double[] {-1, -1, -1, -1}, down.getValues(), 0);
    }
}
