/*
 * Command-line tool that copies a WSDL file line by line and replaces the positional parameter
 * names in0, in1 and so on with the names listed per function in a parameters file. Blank lines
 * are dropped from the output, and message and operation lines are recognised by their trimmed
 * text. For a request message whose function is in the map, part lines are renamed in order and
 * only part lines and closing tags are kept. For an operation line with a parameterOrder
 * attribute, whole in-number tokens are renamed. Every other line is copied unchanged, and the run
 * exits with 0, 1 for a missing file, or 2 on any exception.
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
    // Note: this will generate useless warnings since it searches for all request wrappers, some of which do not
    // have calls that will show up in the param file
    
    static final String usage = "Usage: AnnotateWsdl input-filename parameters-file output-filename"; 
    static final int SUCCESSFUL_COMPLETION = 0;
    static final int ERROR_FILE_DOESNT_EXIST = 1;
    static final int ERROR_FILE_UNKNOWN_ERROR = 2;
    
    public static void main(String[] args)
    {
        try
        {
            // With a wrong argument count the method returns at once, before any file is touched
            // and without calling System.exit.
            if (args == null || args.length != 3)
            {
                System.out.println("Insufficient arguments:\n" + usage);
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
            
            // The map is keyed by function name as cut from the WSDL below, and each value lists
            // that function's parameter names by position: index p replaces in+p.
            Map<String, String[]> methsParams = SourceCodeUtils.loadMethodsAndParameters(paramsFilename);
    
            String myLine;
            String trimmedLine;
            BufferedWriter bw = new BufferedWriter(
                    new FileWriter(myOutFile));
            BufferedReader br = new BufferedReader(new FileReader(myInFile));
            
            // Each pass writes the current line at the bottom unless a branch already wrote it and
            // used continue; a blank line is never written, so the output has no empty lines.
            while (((myLine = br.readLine()) != null))
            {
                trimmedLine = myLine.trim();
                
                // Quickly skip over blank lines
                if (Utils.isBlank(trimmedLine))
                {
                    continue;
                }
                
                if (trimmedLine.startsWith("<wsdl:message name") && trimmedLine.endsWith("Request\">"))
                {
                    bw.write(myLine + "\n");
                    // The start index skips the =" after the attribute name and the end drops
                    // Request plus the closing ">, so <wsdl:message name="getProductRequest">
                    // gives getProduct.
                    String fun = trimmedLine.substring("<wsdl:message name".length()+2, 
                            trimmedLine.length() - 2 - "Request".length());

                    String[] niceNames = methsParams.get(fun);
                    if (niceNames == null)
                    {
                        // Could be an unneeded request wrapper. There are a lot of them in the WSDL.
                        System.out.println("WARNING function name not found : " + fun);
                        // The message line was already written above, so continue leaves the
                        // following part lines to the outer loop, which copies them unchanged.
                        continue;
                    }

                    // p counts the part lines renamed so far; it picks both the in+p token and the
                    // name that replaces it, so parts are matched to names by their order in the
                    // message.
                    int p = 0;
                    do
                    {
                        // Inside the message, lines that are neither a part start nor </wsdl:part>
                        // are not written, and neither are part lines beyond the number of names;
                        // the closing </wsdl:message> line ends the loop and is written by the
                        // write at the end of the outer loop.
                        myLine = br.readLine();
                        trimmedLine = myLine.trim();
                        
                        if (Utils.isBlank(trimmedLine))
                        {
                        }
                        else if (trimmedLine.startsWith("<wsdl:part name=") && niceNames.length > p)
                        {
                            // String.replace swaps every literal occurrence of in+p in the line,
                            // e.g. name="in0" becomes name="productId" when the first listed name
                            // is productId.
                            myLine = myLine.replace(("in"+p), niceNames[p]);
                            
                            p++;
                            bw.write(myLine + "\n");
                        }
                        else if (trimmedLine.equals("</wsdl:part>"))
                        {
                            bw.write(myLine + "\n");
                        }
                    } while (!trimmedLine.startsWith("</wsdl:message>"));
                }
                else if (trimmedLine.startsWith("<wsdl:operation name=") && trimmedLine.contains("parameterOrder"))
                {
                    // The function name is the text between the first two double quotes, which is
                    // the operation's name attribute.
                    int nameStart = trimmedLine.indexOf('\"') + 1;
                    int nameEnd = trimmedLine.indexOf('\"', nameStart);
                    String fun = trimmedLine.substring(nameStart, nameEnd);

                    String[] niceNames = methsParams.get(fun);
                    if (niceNames == null)
                    {
                        System.out.println("WARNING function name not found : " + fun);
                        // This branch writes the line itself because continue skips the common
                        // write at the end of the loop.
                        bw.write(myLine + "\n");
                        continue;
                    }
                    
                    // Each whole in+p token in parameterOrder is replaced with the nice name at
                    // index p, so "in1" does not match inside "in10". The result is written after
                    // the if/else chain.
                    for (int p=0; p<niceNames.length; p++)
                    {
                        myLine = myLine.replaceAll("\\bin"+p+"\\b", niceNames[p]);
                    }
                }
                
                bw.write(myLine + "\n");

            }
            bw.close();
            br.close();
    
            System.out.println("File " + outputFilename + " created");
        }
        catch (Exception e)
        {
            // Any I/O or parsing exception ends the run with exit code 2 after printing the stack
            // trace.
            e.printStackTrace();
            System.exit(ERROR_FILE_UNKNOWN_ERROR);
        }
        
        System.exit(SUCCESSFUL_COMPLETION);
    }
}
