/*
 * Checks FindMethods, which reads a Java source given with -i and writes two lists. The -o file
 * gets the names of the public methods, one per line. The -p file gets the same names, each
 * followed by its parameter names split by colons, which is the format AnnotateWsdl reads. The
 * test expects both lists sorted by name.
 */
package com.calvovik.util;

import static com.calvovik.util.ChildJvm.read;
import static com.calvovik.util.ChildJvm.write;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FindMethodsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsThePublicMethodsOfAClassSortedWithTheirParameters() throws Exception
    {
        File dir = tmp.getRoot();
        // The source holds a declaration split over two lines, a method with no parameters and a
        // private method, which must be left out of both lists.
        write(new File(dir, "Svc.java"), "package p;\n\npublic class Svc\n{\n"
                + "    public String getProduct(String sessionId, int productId) throws Exception;\n\n"
                + "    public void setName(String name,\n            int id) throws Exception;\n\n"
                + "    public int count();\n\n"
                + "    private void hidden(int a);\n}\n");

        ChildJvm run = ChildJvm.run(dir, FindMethods.class, "-i", "Svc.java", "-o", "methods.txt", "-p",
                "params.txt");

        assertEquals(run.out, 0, run.code);
        // The expected lines end in the platform line separator, so they are built from
        // line.separator rather than a bare newline.
        String nl = System.getProperty("line.separator");
        // Expected order is count, getProduct, setName, which is alphabetical, not the order of
        // the source; hidden, being private, is absent.
        assertEquals("count" + nl + "getProduct" + nl + "setName" + nl, read(new File(dir, "methods.txt")));
        // A method with no parameters is written as its name alone, and the two-line setName still
        // yields both of its parameter names.
        assertEquals("count" + nl + "getProduct:sessionId:productId" + nl + "setName:name:id" + nl,
                read(new File(dir, "params.txt")));
    }

    @Test
    public void readsMethodsWithBodiesAndModifiers() throws Exception
    {
        File dir = tmp.getRoot();
        // Here the methods have bodies and static or final modifiers, so the test expects
        // parameter names to be taken from the header and the body lines to be ignored.
        write(new File(dir, "Svc.java"), "public class Svc\n{\n"
                + "    public static int count(String name)\n    {\n        int total = 0;\n"
                + "        return total;\n    }\n\n"
                + "    public final void reset()\n    {\n        clear();\n    }\n}\n");

        ChildJvm run = ChildJvm.run(dir, FindMethods.class, "-i", "Svc.java", "-o", "methods.txt", "-p",
                "params.txt");

        assertEquals(run.out, 0, run.code);
        String nl = System.getProperty("line.separator");
        assertEquals("count" + nl + "reset" + nl, read(new File(dir, "methods.txt")));
        // count gets its one parameter name and reset, which has none, stays bare.
        assertEquals("count:name" + nl + "reset" + nl, read(new File(dir, "params.txt")));
    }
}
