/*
 * Checks that the skeleton rewriter, run as its own program in a child JVM, turns a generated
 * binding skeleton's static block into one private set-up method per operation. It also checks
 * that the constructor then runs those methods on first construction only. The input is assembled
 * from the same text fragments the expected output reuses, so both sides agree on each operation's
 * exact lines.
 */
package com.calvovik.util;

import static com.calvovik.util.ChildJvm.read;
import static com.calvovik.util.ChildJvm.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RewriteSoapBindingSkeletonTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds the lines a generated skeleton holds for one operation: its parameter array, its
     * descriptor, and its entry in both the operation list and the name-keyed map, creating the
     * map's list when the name is new. An empty params string gives an empty array initializer.
     */
    static String operation(String name, String params)
    {
        return "        _params = new org.apache.axis.description.ParameterDesc [] {\n" + params + "        };\n"
                + "        _oper = new org.apache.axis.description.OperationDesc(\"" + name + "\", _params, null);\n"
                + "        _myOperationsList.add(_oper);\n"
                + "        if (_myOperations.get(\"" + name + "\") == null) {\n"
                + "            _myOperations.put(\"" + name + "\", new java.util.ArrayList());\n        }\n"
                + "        ((java.util.List)_myOperations.get(\"" + name + "\")).add(_oper);\n";
    }

    /**
     * One operation with a single parameter, which becomes the body of setUp1.
     */
    static final String GET_NAME = operation("getName", "            new org.apache.axis.description.ParameterDesc("
            + "new javax.xml.namespace.QName(\"\", \"in0\"), null, false, false),\n");

    /**
     * An operation with no parameters, which becomes the body of setUp2.
     */
    static final String COUNT = operation("count", "");

    /**
     * The local declarations each generated set-up method must repeat, since locals of the static
     * block are not visible in separate methods.
     */
    static final String LOCALS = "        org.apache.axis.description.OperationDesc _oper;\n"
            + "        org.apache.axis.description.FaultDesc _fault;\n"
            + "        org.apache.axis.description.ParameterDesc [] _params;\n";

    @Test
    public void splitsTheStaticBlockIntoSetUpMethodsCalledOnFirstConstruction() throws Exception
    {
        // The static block holds the locals followed by two operations, and the class has a
        // no-argument constructor.
        write(new File(tmp.getRoot(), "in.java"), "/**\n * This file was auto-generated from WSDL\n"
                + " * by the Apache Axis 1.4 WSDL2Java emitter.\n */\n\n"
                + "public class KKWSAdminSoapBindingSkeleton implements com.konakartadmin.ws.KKWSAdminIf {\n"
                + "    private com.konakartadmin.ws.KKWSAdminIf impl;\n"
                + "    private static java.util.Map _myOperations = new java.util.Hashtable();\n\n"
                + "    static {\n" + LOCALS + GET_NAME + COUNT + "    }\n\n"
                + "    public KKWSAdminSoapBindingSkeleton() {\n"
                + "        this.impl = new com.konakartadmin.ws.KKWSAdminSoapBindingImpl();\n    }\n}\n");

        // The arguments are the input and output file names, resolved against the temporary
        // folder, which is the child's working folder.
        ChildJvm run = ChildJvm.run(tmp.getRoot(), RewriteSoapBindingSkeleton.class, "in.java", "out.java");

        // The child's output is the failure message, so a failing run shows what the program
        // printed.
        assertEquals(run.out, 0, run.code);
        // The reported count of two matches the two operations in the input.
        assertTrue(run.out, run.out.contains("File out.java created.  2 interfaces defined."));
        // The expected text adds two lines to the header comment and inserts the static
        // isDataSetUp field after impl. It puts setUp1 and setUp2 in input order, then setUp
        // calling them and setting the flag. The constructor's original body comes after the guard
        // that calls setUp.
        assertEquals("/**\n * This file was auto-generated from WSDL\n * by the Apache Axis 1.4 WSDL2Java emitter.\n * \n"
                + " * Then that file was post-processed by RewriteSoapBindingImpl to produce this file\n */\n\n"
                + "public class KKWSAdminSoapBindingSkeleton implements com.konakartadmin.ws.KKWSAdminIf {\n"
                + "    private com.konakartadmin.ws.KKWSAdminIf impl;\n    private static boolean isDataSetUp = false;\n"
                + "    private static java.util.Map _myOperations = new java.util.Hashtable();\n\n"
                + "\n    private void setUp1()\n    {\n" + LOCALS + "\n" + GET_NAME + "    }\n"
                + "\n    private void setUp2()\n    {\n" + LOCALS + "\n" + COUNT + "    }\n"
                + "\n    private void setUp()        {\n"
                + "            System.out.println(\"SetUp MetaData for Admin Web Services\");\n"
                + "            setUp1();\n            setUp2();\n        \n        isDataSetUp = true;\n        }\n\n\n"
                + "    public KKWSAdminSoapBindingSkeleton() {\n"
                + "            if (!isDataSetUp)\n            {\n                setUp();\n            }\n"
                + "        this.impl = new com.konakartadmin.ws.KKWSAdminSoapBindingImpl();\n    }\n}\n",
                read(new File(tmp.getRoot(), "out.java")));
    }
}
