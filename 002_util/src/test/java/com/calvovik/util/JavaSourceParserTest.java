/*
 * Runs JavaSourceParser on a small class and checks that it prints one declaration per declared
 * variable. The expected lines begin with a space, drop the semicolon, and replace a KKConstants
 * reference by a number while leaving references to other classes as written.
 */
package com.calvovik.util;

import static com.calvovik.util.ChildJvm.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaSourceParserTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void printsOneDeclarationPerFieldWithKnownConstantsReplaced() throws Exception
    {
        File dir = tmp.getRoot();
        // The source covers a KKConstants reference, a static final constant, one declaration
        // naming two array variables, and a reference to a class other than KKConstants.
        write(new File(dir, "Search.java"), "package p;\n\npublic class Search\n{\n"
                + "    private int mode = KKConstants.SEARCH_USE_GLOBAL_CONFIG;\n"
                + "    public static final String NAME = \"n\";\n"
                + "    protected Product[] products, others = null;\n"
                + "    private int limit = Other.MAX;\n}\n");

        ChildJvm run = ChildJvm.run(dir, JavaSourceParser.class, "Search.java");

        assertEquals(run.out, 0, run.code);
        // The expected lines show products and others split into two declarations that share the
        // modifiers and the type, KKConstants.SEARCH_USE_GLOBAL_CONFIG printed as 4, and Other.MAX
        // left unchanged.
        for (String declaration : new String[] { " private int mode = 4\n", " public static final String NAME = \"n\"\n",
                " protected Product[] products\n", " protected Product[] others = null\n", " private int limit = Other.MAX\n" })
        {
            // A declaration must start the output or follow a newline, so it matches only as a
            // whole line and never as the tail of a longer one.
            assertTrue(run.out, run.out.startsWith(declaration) || run.out.contains("\n" + declaration));
        }
    }
}
