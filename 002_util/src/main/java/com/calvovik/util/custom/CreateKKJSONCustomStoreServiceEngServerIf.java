/*
 * Reads a Java interface source line by line and writes a JSON server-side engine interface. In
 * that interface each method declaration becomes a method of the same name that takes one JSON
 * request String, returns a String and throws KKException. main joins declarations that span
 * several lines, rewrites the package line, and replaces the interface header with a fixed header
 * that adds callFunction. It copies some comment lines and drops the rest. An optional file of
 * method names marks matching generated methods as deprecated. The output file is opened before
 * the input is read, and any exception ends the process with exit code 2.
 */
package com.calvovik.util.custom;

import com.calvovik.util.Attr;
import com.calvovik.util.LoadFileIntoSet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Takes the Java interface and converts it to the KKJSONCustomStoreServiceEngServerIf
 * 
 * <p>
 * The deprecated-methods-filename is the name of a file containing a list of all deprecated methods.
 * 
 * <pre>
 * Usage: CreateKKJSONCustomStoreServiceEngServerIf
 *                          input-filename 
 *                          output-filename 
 *                          deprecated-methods-filename (optional)
 * </pre>
 */
public class CreateKKJSONCustomStoreServiceEngServerIf
{

    /**
     * Reports correct usage of this program
     */
    final static String usage = "Usage: CreateKKJSONCustomStoreServiceEngServerIf     \n"
            + "                         input-filename                                \n"
            + "                         output-filename                               \n"
            + "                         deprecated-methods-filename                   \n";

    /**
     * Exit status used after the output has been fully written.
     */
    final static int SUCCESSFUL_COMPLETION = 0;

    /**
     * Exit status when the input interface file is not found.
     */
    final static int ERROR_FILE_DOESNT_EXIST = 1;

    /**
     * Exit status when the deprecated-methods file cannot be loaded, or when any exception is
     * caught.
     */
    final static int ERROR_FILE_UNKNOWN_ERROR = 2;

    /**
     * Main function
     * 
     * @param args
     *            args[0] : input file name args[1] : output file name + path args[2] : deprecated methods file name
     *            (optional)
     */
    public static void main(String[] args)
    {
        try
        {
            // Only two or three arguments are accepted; otherwise usage is printed and main
            // returns without calling System.exit.
            if (args == null || args.length < 2 || args.length > 3)
            {
                System.out.println("Insufficient arguments:\n" + usage);
                return;
            }

            String inputFilename = args[0];
            String outputFilename = args[1];
            String depMethsFilename = null;
            if (args.length == 3)
            {
                depMethsFilename = args[2];
            }

            File myInFile = new File(inputFilename);
            File myOutFile = new File(outputFilename);

            Set<String> depMethods = null;
            if (depMethsFilename != null)
            {
                // A null result is treated as a load failure, and it ends the run before the input
                // file is even checked.
                depMethods = LoadFileIntoSet.load(depMethsFilename);

                if (depMethods == null)
                {
                    System.out.println("Could not load file: " + depMethsFilename);
                    System.exit(ERROR_FILE_UNKNOWN_ERROR);
                }
            }

            if (!myInFile.exists())
            {
                System.out.println("Could not find file: " + inputFilename);
                System.exit(ERROR_FILE_DOESNT_EXIST);
            }

            // FileWriter creates or truncates the output file here, before any input line is read.
            BufferedWriter bw = new BufferedWriter(new FileWriter(myOutFile));
            BufferedReader br = new BufferedReader(new FileReader(myInFile));

            String myLine;

            while ((myLine = br.readLine()) != null)
            {
                String trimmedLine = myLine.trim();

                // If the line begins with "public " but not "public interface"
                // and it does not have a ";" then the declaration must continue
                // onto the next line
                if ((trimmedLine.startsWith("public ")) && (!trimmedLine.startsWith("public interface")))
                {
                    // Continuation lines are appended to both trimmedLine, which is tokenised, and
                    // myLine, which is what gets copied. At end of file the loop stops with the
                    // declaration still lacking a ';'.
                    while (trimmedLine.indexOf(';') == -1)
                    {
                        String myNextLine = br.readLine();
                        if (myNextLine == null)
                        {
                            break;
                        }
                        trimmedLine = trimmedLine + " " + myNextLine.trim();
                        myLine = myLine + " " + myNextLine;
                    }
                }

                // Because ';' is not a delimiter, 'public Customer getCustomer(String id) throws
                // KKException;' gives the tokens public, Customer, getCustomer, String, id, throws
                // and 'KKException;'. A ';' written straight after ')' becomes a token of its own.
                StringTokenizer tz = new StringTokenizer(trimmedLine, " ,()\n{");

                // Any package under com.konakart. is replaced by the json package; other package
                // lines fall through to the skip rules below.
                if (trimmedLine.startsWith("package com.konakart."))
                {
                    bw.write("package com.konakart.json;\n");
                }
                else
                {
                    if (trimmedLine.startsWith("public interface"))
                    {
                        // The input interface line is replaced by a fixed import, Javadoc, the new
                        // interface name and a generic callFunction method, and the input
                        // interface's own name is discarded.
                        bw.write("\n");
                        bw
                                .write("import com.konakart.app.KKException;\n");
                        bw.write("\n");
                        bw.write("/**\n");
                        bw
                                .write(" *  The KonaKart Custom Store Service JSON Server-Side Engine Interface\n");
                        bw
                                .write(" *  Generated by CreateKKJSONCustomStoreServiceEngServerIf\n");
                        bw.write(" */\n");
                        bw.write("public interface KKJSONCustomStoreServiceEngServerIf\n");
                        bw.write("{\n");
                        bw.write("    /**\n");
                        bw
                                .write("     * Special-Purpose function for calling the appropriate KKCustomStoreServiceIf function for JSON.\n");
                        bw.write("     * \n");
                        bw
                                .write("     * @param function\n");
                        bw
                                .write("     *            KKCustomStoreServiceIf function to call\n");
                        bw.write("     * @param jsonRequest\n");
                        bw.write("     *            the complete JSON request String\n");
                        bw
                                .write("     * @return String containing the result in JSON format\n");
                        bw.write("     * @throws KKException for any unexpected events\n");
                        bw.write("     */\n");
                        bw
                                .write("    public String callFunction(String function, String jsonRequest) throws KKException;\n");
                        bw.write("\n");
                    }
                    else
                    {

                        // Lines that do not start with public, or that give fewer than five
                        // tokens, are not treated as methods. With this count, 'public String
                        // foo();' (four tokens) also takes this branch.
                        if (!trimmedLine.startsWith("public") || (tz.countTokens() < 5))
                        {
                            if (trimmedLine.equals("/**") || trimmedLine.startsWith("*")
                                    || trimmedLine.startsWith("import") || !trimmedLine.startsWith("/"))
                            {
                                continue;
                            }

                            bw.write(myLine + "\n");
                        }
                        else
                        {
                            // Skip the modifier and the return type
                            tz.nextToken();
                            tz.nextToken();
                            // The third token is the method name; it names the generated method
                            // and is looked up in the deprecated set.
                            String fun = tz.nextToken();

                            ArrayList<Attr> ptyps = new ArrayList<Attr>();
                            ArrayList<String> pnams = new ArrayList<String>();

                            int params = 0;

                            String ptyp = tz.nextToken();

                            // Parameters are read as type/name pairs until "throws", or the ";" of
                            // a declaration without a throws clause.
                            while (!ptyp.equals("throws") && !ptyp.equals(";"))
                            {
                                // Each pass consumes a type and a name, so the example above
                                // yields one pair, String and id, before 'throws' stops the loop.
                                // If the tokens run out first, nextToken throws and the catch
                                // exits with code 2.
                                String pNam = tz.nextToken();
                                ptyps.add(params, new Attr(ptyp));
                                pnams.add(pNam);

                                params++;

                                ptyp = tz.nextToken();
                            }

                            // Skip the exception type
                            if (ptyp.equals("throws"))
                            {
                                tz.nextToken();
                            }

                            bw.write("    /**\n");
                            bw.write("      * @param jsonRequest\n");
                            bw.write("      *            the request String in JSON format\n");
                            bw.write("      * @return JSON String containing the response\n");
                            bw.write("      * @throws KKException\n");

                            // Membership is tested by the bare method name, so every overload of a
                            // listed name is marked. The Javadoc tag here and the annotation below
                            // are written under the same test.
                            if (depMethods != null && depMethods.contains(fun))
                            {
                                bw.write("      * @deprecated\n");
                            }
                            
                            bw.write("      */\n");

                            if (depMethods != null && depMethods.contains(fun))
                            {
                                bw.write("      @Deprecated\n");
                            }
                            
                            // Every parameter list collapses to one jsonRequest String; for
                            // example, getCustomer(String id) becomes 'public String
                            // getCustomer(String jsonRequest) throws KKException;'.
                            bw.write("     public String " + fun + "(String jsonRequest) throws KKException;\n");
                            bw.write("\n");
                        }
                    }
                }
            }

            // The skip rules dropped the input's own closing brace, so the interface is closed
            // here.
            bw.write("}\n");

            bw.close();
            br.close();

            System.out.println("File " + outputFilename + " created");
            System.exit(SUCCESSFUL_COMPLETION);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.exit(ERROR_FILE_UNKNOWN_ERROR);
        }
    }
}
