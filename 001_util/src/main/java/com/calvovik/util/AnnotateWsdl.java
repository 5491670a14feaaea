/*
 * Rewrites a WSDL file line by line so the generated parameter names in0, in1, ... become real
 * names read from a parameters file. SourceCodeUtils.loadMethodsAndParameters turns that file into
 * a map from method name to ordered names. main then copies the input to the output, drops blank
 * lines, and renames the parts inside each request message and the names in each operation's
 * parameterOrder attribute. All other lines are copied unchanged, and the exit code reports the
 * outcome.
 */
package com.calvovik.util;

import com.konakart.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;

public class AnnotateWsdl
{
    static final String usage = "Usage: AnnotateWsdl input-filename parameters-file output-filename";

    /**
     * Return code when completed successfully
     */
    static final int SUCCESSFUL_COMPLETION = 0;

    /**
     * Return code when a file doesn't exist
     */
    static final int ERROR_FILE_DOESNT_EXIST = 1;

    /**
     * Return code when there is an unexpected error
     */
    static final int ERROR_FILE_UNKNOWN_ERROR = 2;

    /**
     * Exits with 0 on success, 1 when the input or parameters file is missing, and 2 when an
     * exception escapes; a wrong argument count prints the usage and returns without calling
     * System.exit.
     */
    public static void main(String[] args)
    {

        try
        {
            if ((null == args || args.length != 3))
            {
                System.out
                        .println("Insufficient arguments:\nUsage: AnnotateWsdl input-filename parameters-file output-filename");
                return;
            }

            String inputFilename = args[0];
            String paramsFilename = args[1];
            String outputFilename = args[2];

            System.out.println("0) " + inputFilename);
            System.out.println("1) " + paramsFilename);
            System.out.println("2) " + outputFilename);

            File myInFile = new File(inputFilename);
            File myParamFile = new File(paramsFilename);
            File myOutFile = new File(outputFilename);
            if (!myInFile.exists())
            {
                System.out.println("Could not find file: " + inputFilename);
                System.exit(ERROR_FILE_DOESNT_EXIST);
            }
            if (!myParamFile.exists())
            {
                System.out.println("Could not find file: " + paramsFilename);
                System.exit(ERROR_FILE_DOESNT_EXIST);
            }

            // Each value holds the parameter names in order, so index p is the name that replaces
            // "in" + p.
            Map<String, String[]> methsParams = SourceCodeUtils.loadMethodsAndParameters(paramsFilename);

            BufferedWriter bw = new BufferedWriter(new FileWriter(myOutFile));
            BufferedReader br = new BufferedReader(new FileReader(myInFile));

            String myLine = null;
            String trimmedLine = null;
            while ((myLine = br.readLine()) != null)
            {
                trimmedLine = myLine.trim();

                if (Utils.isBlank(trimmedLine))
                {
                    continue;
                }

                if (trimmedLine.startsWith("<wsdl:message name")
                        && trimmedLine.endsWith("Request\">"))
                {
                    bw.write(myLine + "\n");

                    // The start skips the 18-character prefix plus the '="' after it, and the end
                    // drops 'Request">'; for <wsdl:message name="getOrderRequest"> this gives
                    // "getOrder".
                    String fun = trimmedLine.substring("<wsdl:message name".length() + 2,
                            trimmedLine.length() - 2 - "Request".length());
                    String[] niceNames = methsParams.get(fun);
                    if (null == niceNames)
                    {
                        System.out.println("WARNING function name not found : " + fun);
                        // The message line is already written, so continue skips the write at the
                        // loop's end; the outer loop then copies the following parts unchanged.
                        continue;
                    }

                    // p counts the part lines renamed so far, so the first part gets niceNames[0],
                    // the second niceNames[1], and so on.
                    int p = 0;

                    // Only the parts that have a parameter name are written; the closing
                    // message tag is written after the loop
                    do
                    {

                        // If the file ends inside a message, myLine is null and trim throws; the
                        // catch turns that into exit code 2.
                        myLine = br.readLine();
                        trimmedLine = myLine.trim();

                        if (!Utils.isBlank(trimmedLine) && trimmedLine.startsWith("<wsdl:part name=")
                                && niceNames.length > p)
                        {
                            // With niceNames[0] = "sessionId", part name="in0" becomes part
                            // name="sessionId".
                            myLine = myLine.replace("in" + p, niceNames[p]);
                            p++;
                            bw.write(myLine + "\n");
                        }

                    } while (!trimmedLine.startsWith("</wsdl:message>"));
                } else if (trimmedLine.startsWith("<wsdl:operation name=")
                        && trimmedLine.contains("parameterOrder"))
                {
                    // The operation name is the text between the first pair of double quotes, e.g.
                    // "getOrder" from <wsdl:operation name="getOrder" parameterOrder="in0 in1">.
                    int nameStart = trimmedLine.indexOf('"') + 1;
                    int nameEnd = trimmedLine.indexOf('"', nameStart);
                    String fun = trimmedLine.substring(nameStart, nameEnd);
                    String[] niceNames = methsParams.get(fun);
                    if (null == niceNames)
                    {
                        System.out.println("WARNING function name not found : " + fun);
                        // The unknown operation is still copied, and continue skips the write
                        // below so it is not written twice.
                        bw.write(myLine + "\n");
                        continue;
                    }
                    // With names sessionId and orderId, parameterOrder="in0 in1" becomes
                    // parameterOrder="sessionId orderId".
                    for (int p = 0; p < niceNames.length; p++)
                    {
                        // Whole names only, so "in1" does not match inside "in10".
                        myLine = myLine.replaceAll("\\bin" + p + "\\b", niceNames[p]);
                    }
                }

                // Also writes the closing </wsdl:message> that the inner loop leaves in myLine.
                bw.write(myLine + "\n");

            }

            bw.close();
            br.close();

            System.out.println("File " + outputFilename + " created");

        } catch (Exception e)
        {
            e.printStackTrace();
            System.exit(ERROR_FILE_UNKNOWN_ERROR);
        }

        System.exit(SUCCESSFUL_COMPLETION);

    }
}
