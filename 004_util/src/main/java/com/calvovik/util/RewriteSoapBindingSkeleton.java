/*
 * Reads a generated Apache Axis SOAP binding skeleton line by line and writes a rewritten copy to
 * a second file. The metadata statements that build each operation are cut into numbered private
 * setUpN methods, one per block that opens with a "_params = new ...ParameterDesc" line. A setUp
 * method calls them in order and sets an isDataSetUp flag. A guard that calls setUp while that
 * flag is false is inserted before the line that assigns this.impl. All other lines are copied
 * unchanged, except a few fixed declarations that are dropped.
 */
package com.calvovik.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class RewriteSoapBindingSkeleton
{
    /**
     * Printed when the argument count is not exactly two.
     */
    static final String usage = "Usage: RewriteSoapBindingSkeleton input-filename output-filename";
    
    /**
     * Process exit codes: 0 on success, 1 when the input is missing, 2 for any exception.
     */
    static final int SUCCESSFUL_COMPLETION = 0;
    static final int ERROR_FILE_DOESNT_EXIST = 1;
    static final int ERROR_FILE_UNKNOWN_ERROR = 2;
    
    public static void main(String[] args)
    {
        BufferedWriter bw = null;
        BufferedReader br = null;
        
        // Counts the setUpN methods emitted so far. It numbers each new method, sets how many
        // calls setUp makes, and is reported at the end.
        int funcs = 0;
        
        try
        {
            // With a wrong argument count the method returns normally instead of calling
            // System.exit.
            if (args == null || args.length != 2)
            {
                System.out.println("Insufficient arguments:\n" + usage);
                return;
            }

            String inputFilename = args[0];
            String outputFilename = args[1];

            File myInFile  = new File(inputFilename);
            File myOutFile = new File(outputFilename);
            
            // Exits before the output is opened, so no output file is created for a missing input.
            if (!myInFile.exists())
            {
                System.out.println("Could not find file: " + inputFilename);
                System.exit(ERROR_FILE_DOESNT_EXIST);
            }
            
            bw = new BufferedWriter(new FileWriter(myOutFile));
            
            br = new BufferedReader(new FileReader(myInFile));
            
            String myLine;
            
            // Branches are tested in order and the first match wins. A line that matches none is
            // copied verbatim.
            while((myLine = br.readLine()) != null)
            {
                String trimmedLine = myLine.trim();
                
                // Keeps the generator's header line and appends a note to the header comment.
                if (trimmedLine.startsWith("* by the Apache Axis"))
                {
                    bw.write(myLine + "\n");
                    bw.write(" * " + "\n");
                    bw.write(" * Then that file was post-processed by RewriteSoapBindingImpl to produce this file\n");
                }
                else if (trimmedLine.startsWith("private com.konakartadmin.ws.KKWSAdminIf impl;"))
                {
                    bw.write(myLine + "\n");
                    // Emits the flag field right after the impl field declaration.
                    bw.write("    private static boolean isDataSetUp = false;\n");
                }
                else if (trimmedLine.startsWith("static {"))
                {
                    // Ignored
                }
                else if (trimmedLine.startsWith("org.apache.axis.description.OperationDesc _oper;"))
                {
                    // Ignored
                }
                else if (trimmedLine.startsWith("org.apache.axis.description.FaultDesc _fault;"))
                {
                    // Ignored
                }
                else if (trimmedLine.startsWith("org.apache.axis.description.ParameterDesc [] _params;"))
                {
                    // Ignored
                }
                else if (trimmedLine.startsWith("_params = new org.apache.axis.description.ParameterDesc"))
                {
                    // The inner scan stops on either another _params line or the end of the
                    // metadata. Only the first case repeats this loop, because trimmedLine then
                    // still starts with "_params".
                    while (trimmedLine.startsWith("_params = new org.apache.axis.description.ParameterDesc"))
                    {
                        bw.write("\n");
                        // Pre-increment makes the first method setUp1.
                        bw.write("    private void setUp" + ++funcs + "()\n");
                        bw.write("    {\n");
                        bw.write("        org.apache.axis.description.OperationDesc _oper;\n");
                        bw.write("        org.apache.axis.description.FaultDesc _fault;\n");
                        bw.write("        org.apache.axis.description.ParameterDesc [] _params;\n");
                        // The _params line that opened this block becomes the first statement of
                        // the new method.
                        bw.write("\n" + myLine + "\n");
                        
                        String prevLine = myLine;
                        boolean paramsLine = false;
                        boolean endOfParams = false;
                        
                        while(true)
                        {
                            prevLine = myLine;
                            // Reaching end of input inside a block throws an exception, which is
                            // caught below and ends with exit code 2.
                            if ((myLine = br.readLine()) == null )
                            {
                                bw.close();
                                throw new Exception("Parsing exception after: " + prevLine);
                            }
                            
                            trimmedLine = myLine.trim();
                            
                            paramsLine = trimmedLine.startsWith("_params = new org.apache.axis.description.ParameterDesc");
                            // A line starting with "}" directly after one containing "add(_oper);"
                            // marks the end of the metadata. That brace is never written.
                            if (trimmedLine.startsWith("}") && prevLine.contains("add(_oper);"))
                            {
                                endOfParams = true;
                            }

                            // The line that stops the scan is held back, either to open the next
                            // method or because it is the dropped closing brace.
                            if (! (paramsLine || endOfParams) )
                            {
                                bw.write(myLine + "\n");
                            }
                            
                            if (paramsLine || endOfParams)
                            {
                                break;
                            }
                        }
                        
                        // Example: three _params blocks produce setUp1, setUp2 and setUp3.
                        bw.write("    }\n");
                    }
                    bw.write("\n");
                    bw.write("    private void setUp()");
                    bw.write("        {\n");
                    bw.write("            System.out.println(\"SetUp MetaData for Admin Web Services\");\n");
                    // Calls the methods in the order they were numbered, so the metadata is built
                    // in the same order as in the input.
                    for (int func=1; func<=funcs; func++)
                    {
                        bw.write("            setUp" + func + "();\n");
                    }
                    bw.write("        " + "\n");
                    bw.write("        isDataSetUp = true;\n");
                    bw.write("        }\n");
                    bw.write("\n");
                }
                else if (trimmedLine.startsWith("this.impl = "))
                {
                    // The guard runs before the impl assignment, so the metadata is set up before
                    // the delegate is assigned.
                    bw.write("            if (!isDataSetUp)\n");
                    bw.write("            {\n");
                    bw.write("                setUp();\n");
                    bw.write("            }\n");
                    bw.write(myLine + "\n");
                }
                else
                {
                    bw.write(myLine + "\n");
                }
            }

            bw.close();
            br.close();
            
            // The count here equals the number of setUpN methods written.
            System.out.println("File " + outputFilename + " created.  " + funcs + " interfaces defined.");
            System.exit(SUCCESSFUL_COMPLETION);
        }
        catch (Exception e)
        {
            // Reached on I/O errors and on the parsing exception thrown above.
            e.printStackTrace();
            System.exit(ERROR_FILE_UNKNOWN_ERROR);
        }
        finally
        {
            try
            {
                // Closes whichever streams were opened when an early return or an exception leaves
                // them open.
                if (br != null) br.close();
                if (bw != null) bw.close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
                System.exit(ERROR_FILE_UNKNOWN_ERROR);
            }
        }
    }
}
