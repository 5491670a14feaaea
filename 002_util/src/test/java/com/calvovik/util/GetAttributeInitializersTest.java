/*
 * Runs GetAttributeInitializers on a bean source and checks the map it prints last. The test
 * expects the map to give each field's starting value, taken either from the field's initializer
 * or from an assignment in the no-argument constructor.
 */
package com.calvovik.util;

import static com.calvovik.util.ChildJvm.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetAttributeInitializersTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mapsFieldInitializersAndNoArgConstructorAssignments() throws Exception
    {
        File dir = tmp.getRoot();
        // id's initializer names a constant and name's is a literal. count is assigned in the
        // no-argument constructor without this, flag with this, and the one-argument constructor
        // assigns id.
        write(new File(dir, "Product.java"), "package p;\n\npublic class Product\n{\n"
                + "    private int id = KKConstants.NOT_SET;\n"
                + "    private String name = \"abc\";\n"
                + "    private int count;\n"
                + "    private boolean flag;\n\n"
                + "    public Product()\n    {\n        super();\n        count = 5;\n        this.flag = true;\n    }\n\n"
                + "    public Product(int id)\n    {\n        this.id = id;\n    }\n}\n");

        ChildJvm run = ChildJvm.run(dir, GetAttributeInitializers.class, "Product.java");

        assertEquals(run.out, 0, run.code);
        // The map is taken from the last '[' to the end, so any earlier printed lines are skipped.
        // Entries are checked with contains, so their order does not matter.
        String map = run.out.substring(run.out.lastIndexOf('['));
        // The expected map has KKConstants.NOT_SET replaced by -1, the string literal with its
        // quotes, and count and flag with the constructor's values.
        for (String entry : new String[] { "id=-1", "name=\"abc\"", "count=5", "flag=true" })
        {
            assertTrue(map, map.contains(entry));
        }
    }
}
