/*
 * Checks the annotating program in two modes. With -i it annotates every file in a folder, and
 * with -f a single file. Each file is rewritten in place.
 */
package com.calvovik.util;

import static com.calvovik.util.ChildJvm.read;
import static com.calvovik.util.ChildJvm.write;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SuppressWarningsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderGetsTheAnnotationBeforeEachType() throws Exception
    {
        File src = tmp.newFolder("src");
        write(new File(src, "A.java"), "package p;\n\npublic class A\n{\n}\n");
        write(new File(src, "B.java"), "package p;\n\npublic interface B\n{\n}\n");

        // The class named here is the one in this package, which shadows
        // java.lang.SuppressWarnings.
        ChildJvm run = ChildJvm.run(tmp.getRoot(), SuppressWarnings.class, "-i", "src");

        assertEquals(run.out, 0, run.code);
        // The annotation goes on its own line directly before the type, whether it is a class or
        // an interface.
        assertEquals("package p;\n\n@SuppressWarnings(\"all\")\npublic class A\n{\n}\n", read(new File(src, "A.java")));
        assertEquals("package p;\n\n@SuppressWarnings(\"all\")\npublic interface B\n{\n}\n", read(new File(src, "B.java")));
    }

    @Test
    public void fileHasItsAnnotationReplacedAndNestedTypesLeftAlone() throws Exception
    {
        // The input has no final newline and already carries a narrower annotation.
        File c = write(new File(tmp.getRoot(), "C.java"), "package p;\n\n@SuppressWarnings(\"unchecked\")\n"
                + "public abstract class C\n{\npublic class Inner {}\n}");

        ChildJvm run = ChildJvm.run(tmp.getRoot(), SuppressWarnings.class, "-f", "C.java");

        assertEquals(run.out, 0, run.code);
        // The existing value is replaced rather than a second annotation added, the nested class
        // stays bare, and a final newline is added.
        assertEquals("package p;\n\n@SuppressWarnings(\"all\")\npublic abstract class C\n{\npublic class Inner {}\n}\n", read(c));
        // Only C.java remains in the folder, so the rewrite leaves no other file behind.
        assertEquals(1, tmp.getRoot().list().length);
    }
}
