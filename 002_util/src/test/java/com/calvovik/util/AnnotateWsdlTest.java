/*
 * Runs AnnotateWsdl against a WSDL and a list of parameter names and checks the file it writes.
 * Every line of the list is a method name and its parameter names separated by colons. The test
 * expects those names to take the place of in0, in1 and so on, in both the message parts and the
 * parameterOrder attribute, and it expects unlisted methods to pass through as they were.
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

public class AnnotateWsdlTest
{
    /**
     * A fresh folder per test, deleted when the test ends, so the same three file names can be
     * used in every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namesTheParametersOfTheListedMethods() throws Exception
    {
        File dir = tmp.getRoot();
        write(new File(dir, "in.wsdl"), "<wsdl:definitions>\n"
                + "   <wsdl:message name=\"getProductRequest\">\n"
                + "      <wsdl:part name=\"in0\" type=\"xsd:string\"/>\n"
                + "      <wsdl:part name=\"in1\" type=\"xsd:int\"/>\n"
                + "   </wsdl:message>\n"
                + "   <wsdl:message name=\"otherRequest\">\n"
                + "      <wsdl:part name=\"in0\" type=\"xsd:string\"/>\n"
                + "   </wsdl:message>\n"
                + "   <wsdl:portType name=\"Svc\">\n"
                + "      <wsdl:operation name=\"getProduct\" parameterOrder=\"in0 in1\">\n"
                + "      </wsdl:operation>\n"
                + "      <wsdl:operation name=\"other\" parameterOrder=\"in0\">\n"
                + "      </wsdl:operation>\n"
                + "   </wsdl:portType>\n"
                + "</wsdl:definitions>\n");
        // Only getProduct is listed, so in0 and in1 become sessionId and productId by position
        // while other keeps in0.
        write(new File(dir, "params.txt"), "getProduct:sessionId:productId\n");

        // Input WSDL, parameter list and output WSDL are passed in that order, as names of files
        // inside dir.
        ChildJvm run = ChildJvm.run(dir, AnnotateWsdl.class, "in.wsdl", "params.txt", "out.wsdl");

        // On a nonzero exit code the assertion message is the program's printed text.
        assertEquals(run.out, 0, run.code);
        String out = read(new File(dir, "out.wsdl"));
        // The match runs up to the closing message tag, so the renamed parts must stay in order
        // with their types unchanged.
        assertTrue(out, out.contains("<wsdl:part name=\"sessionId\" type=\"xsd:string\"/>\n"
                + "      <wsdl:part name=\"productId\" type=\"xsd:int\"/>\n   </wsdl:message>"));
        assertTrue(out, out.contains("<wsdl:operation name=\"getProduct\" parameterOrder=\"sessionId productId\">"));
        // a method that the parameters file does not list keeps its generated names
        assertTrue(out, out.contains("<wsdl:operation name=\"other\" parameterOrder=\"in0\">\n"
                + "      </wsdl:operation>"));
    }

    @Test
    public void namesTheEleventhParameterWhole() throws Exception
    {
        File dir = tmp.getRoot();
        // The eleventh generated name, in10, has in1 as its prefix, so this input shows whether
        // in10 is renamed to k as a whole name or whether in1 inside it is renamed to b with 0
        // left behind.
        write(new File(dir, "in.wsdl"), "<wsdl:operation name=\"f\" parameterOrder=\"in0 in1 in2 in3 in4"
                + " in5 in6 in7 in8 in9 in10\">\n");
        write(new File(dir, "params.txt"), "f:a:b:c:d:e:f:g:h:i:j:k\n");

        ChildJvm run = ChildJvm.run(dir, AnnotateWsdl.class, "in.wsdl", "params.txt", "out.wsdl");

        assertEquals(run.out, 0, run.code);
        // Compared whole: the single operation line must come back with all eleven names replaced
        // and nothing else changed.
        assertEquals("<wsdl:operation name=\"f\" parameterOrder=\"a b c d e f g h i j k\">\n",
                read(new File(dir, "out.wsdl")));
    }
}
