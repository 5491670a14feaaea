/*
 * Runs the clock-comparing program in a child JVM. The tests check what it echoes, the difference
 * it reports against the Java clock, that it writes its log file, and how it rejects extra
 * arguments.
 */
package com.calvovik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemTimeTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void comparesTheGivenTimesWithTheJavaClockAndWritesTheLogFile() throws Exception
    {
        // Epoch seconds set 100 seconds in the past, so the reported difference is 100 plus the
        // child's start-up delay.
        long behind = System.currentTimeMillis() / 1000 - 100;
        // The local time in hours and minutes, which the program echoes back unchanged.
        String hhmm = new SimpleDateFormat("HHmm").format(new Date());

        ChildJvm run = ChildJvm.run(tmp.getRoot(), SystemTime.class, Long.toString(behind), hhmm);

        assertEquals(run.out, 0, run.code);
        assertTrue(new File(tmp.getRoot(), "SystemTest.log").exists());
        assertTrue(run.out, run.out.contains("Opsys localtime    : " + hhmm + "\n"));
        // The program reports the given seconds as milliseconds, for example 1000 seconds as
        // 1000000.
        assertTrue(run.out, run.out.contains("Opsys epoch time   : " + behind * 1000 + "\n"));
        // The pattern accepts 100 to 109 seconds, allowing the child up to nine extra seconds to
        // start.
        assertTrue(run.out, run.out.matches("(?s).*Times are different - difference = 10\\d secs\n.*"));
    }

    @Test
    public void moreThanTwoArgumentsEndWithTheUsageAndCodeOne() throws Exception
    {
        // Three arguments, one more than the two the program takes.
        ChildJvm run = ChildJvm.run(tmp.getRoot(), SystemTime.class, "1", "2", "3");

        assertEquals(run.out, 1, run.code);
        assertTrue(run.out, run.out.startsWith("Too many arguments:\nUsage: SystemTime"));
    }
}
