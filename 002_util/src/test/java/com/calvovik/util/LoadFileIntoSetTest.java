/*
 * Runs LoadFileIntoSet on a text file and checks its printed report. The test expects a count of
 * distinct lines, then each line on its own tab-indented row, and for a file that cannot be read,
 * exit code 1 with the usage text.
 */
package com.calvovik.util;

import static com.calvovik.util.ChildJvm.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadFileIntoSetTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void printsTheDistinctLinesWithoutCommentsOrBlankLines() throws Exception
    {
        // The input has a comment, a blank line, a line of spaces and a repeated alpha, so only
        // alpha and beta are expected, giving the count 2.
        write(new File(tmp.getRoot(), "lines.txt"), "# a comment\nalpha\n\nbeta\nalpha\n   \n");

        ChildJvm run = ChildJvm.run(tmp.getRoot(), LoadFileIntoSet.class, "-i", "lines.txt");

        assertEquals(run.out, 0, run.code);
        assertTrue(run.out, run.out.contains("2 lines loaded into the Set:\n"));
        assertTrue(run.out, run.out.contains("\talpha\n") && run.out.contains("\tbeta\n"));
    }

    @Test
    public void aMissingFileEndsWithTheUsageAndCodeOne() throws Exception
    {
        // missing.txt is never written, so reading it must fail.
        ChildJvm run = ChildJvm.run(tmp.getRoot(), LoadFileIntoSet.class, "-i", "missing.txt");

        assertEquals(run.out, 1, run.code);
        // The test expects the problem message naming the file, followed straight away by the
        // usage.
        assertTrue(run.out, run.out.contains("Problem loading file: missing.txt\nUsage: LoadFileIntoSet"));
    }
}
