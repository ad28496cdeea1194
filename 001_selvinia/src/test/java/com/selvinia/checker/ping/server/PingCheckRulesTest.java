/*
 * Checks the building blocks of a ping round. These are the OS ping and the parsing of its
 * statistics line, the reading of the host list file, and how ExtendedPingResult raises a notice
 * flag and keeps min, max and average over rounds. Both the host list manager and the result list
 * are shared singletons, so tests reset the parts they touch.
 */
package com.selvinia.checker.ping.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * The rules the periodic ping rests on: the OS ping and its statistics line, the host list file,
 * and the detection of a host going down or reviving.
 */
public class PingCheckRulesTest {

    @Test
    public void statisticsLineGivesTheAverageInMicroseconds() throws Exception {
        // The parser is private, so it is reached by reflection and invoked on a plain checker.
        Method parse = PingChecker.class.getDeclaredMethod("getPingForOthers", String.class);
        parse.setAccessible(true);
        PingChecker checker = new PingChecker();
        // The avg field 0.782 ms becomes 782 µs. A line with only the min/avg pair lacks the four
        // fields, so it yields -1.
        assertEquals(782L, parse.invoke(checker, "rtt min/avg/max/mdev = 0.677/0.782/0.897/0.071 ms"));
        assertEquals(-1L, parse.invoke(checker, "rtt min/avg = 0.677/0.782 ms"));
    }

    @Test
    public void osPingAnswersForLoopbackAndNotForAnUnknownName() {
        PingChecker checker = new PingChecker();
        assertTrue(checker.doPing(new PingTargetHost("127.0.0.1")) >= 0);
        // An unresolvable name gives -1, the value the rest of the code treats as down.
        assertEquals(-1L, checker.doPing(new PingTargetHost("nohost.invalid")));
    }

    @Test
    public void hostListIsTrimmedWithoutBlanksAndCreatedWhenMissing() throws Exception {
        Path dir = Files.createTempDirectory("hostlist");
        PingCheckConfigManager manager = PingCheckConfigManager.getInstance();
        // Points the singleton at a folder that does not exist yet; reading then creates the
        // folder and an empty file and returns no hosts.
        manager.setListFileName(dir.resolve("list/hosts.lst").toString());
        assertEquals(0, manager.readListFile().length);
        assertTrue(Files.exists(dir.resolve("list/hosts.lst")));

        // Surrounding spaces are trimmed, while the empty line and the space-only line are
        // dropped, leaving two hosts in file order.
        Files.write(dir.resolve("list/hosts.lst"), "  127.0.0.1  \n\n \nlocalhost\n".getBytes());
        PingTargetHost[] hosts = manager.readListFile();
        assertEquals(2, hosts.length);
        assertEquals("127.0.0.1", hosts[0].getHostAddress());
        assertEquals("localhost", hosts[1].getHostAddress());
    }

    @Test
    public void noticeIsRaisedOnlyWhenTheHostChangesState() {
        ExtendedPingResult result = new ExtendedPingResult();
        // Trace: 100 is the first answer (no change from nothing, so no notice), 300 is still up,
        // -1 goes down (notice), -1 stays down, and 200 revives (notice). initNoticeFlag clears
        // the flag after each round.
        long[] values = {100, 300, -1, -1, 200};
        boolean[] notices = {false, false, true, false, true};
        for (int i = 0; i < values.length; i++) {
            result.setCurrentValue(values[i]);
            assertEquals("round " + i, notices[i], result.getNoticeFlag());
            result.initNoticeFlag();
        }
        // The -1 rounds do not count, so the minimum stays 100 rather than -1 and the maximum is
        // 300.
        assertEquals(300, result.getMaxRTT());
        assertEquals(100, result.getMinRTT());

        ExtendedPingResult downFromTheStart = new ExtendedPingResult();
        // Down in the very first round counts as a change and raises the notice.
        downFromTheStart.setCurrentValue(-1);
        assertTrue(downFromTheStart.getNoticeFlag());
    }

    @Test
    public void averageCountsOnlyTheAnsweredRounds() {
        ExtendedPingResult result = new ExtendedPingResult();
        for (long value : new long[] {100, 300, -1, 500}) {
            result.setCurrentValue(value);
        }
        // Only the answered rounds are averaged: (100+300+500)/3 = 300. Counting the -1 round
        // would give 899/4.
        assertEquals(300, result.getAverageRTT());
    }

    @Test
    public void taskCancelledDuringAPingStoresNoResult() throws Exception {
        // The result list is a process-wide singleton, so an entry left by another test would
        // defeat the null check below.
        PingResultList.getInstance().remove("127.0.0.1");
        PingCheckerTask task = new PingCheckerTask(() -> { }, new PingTargetHost[] {new PingTargetHost("127.0.0.1")});
        Thread round = new Thread(task);
        round.start();
        Thread.sleep(300);
        task.cancel();
        round.join();
        assertNull(PingResultList.getInstance().get("127.0.0.1"));
    }
}
