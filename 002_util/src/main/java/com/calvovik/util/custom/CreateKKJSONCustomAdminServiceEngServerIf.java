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
 * A utility that reads the Custom Admin Service ...IF file from the object model and turns
 * it into a new Custom Admin Interface for KonaKart JSON support on the server side.
 */
public class CreateKKJSONCustomAdminServiceEngServerIf
{
    /**
     * Usage
     */
    static final String usage = "Usage: CreateKKJSONCustomAdminServiceEngServerIf     \n" +
                                "                         input-filename                                \n" +
                                "                         output-filename                               \n" +
                                "                         deprecated-methods-filename                   \n";

    
    /**
     * 0 = successful completion
     */
    static final int SUCCESSFUL_COMPLETION = 0;
    
    /**
     * 1 = File does not exist
     */
    static final int ERROR_FILE_DOESNT_EXIST = 1;
    
    /**
     * 2 = Input/Output error
     */
    static final int ERROR_FILE_UNKNOWN_ERROR = 2;
  

    /**
     * Main method 
     * 
     * @param args
     */
    public static void main(String args[])
    { 
        // Any exception, including an I/O failure or a NoSuchElementException from running out of
        // tokens on an unexpected declaration layout, ends the run with exit code 2 through the
        // catch below.
        try
        {

            // Check args
            
            if (args == null || args.length < 2 || args.length > 3)
            {
                // Only two or three arguments are accepted; otherwise usage is printed and main
                // returns without calling System.exit.
                System.out.println("Insufficient arguments:\n" + usage );
                return;             
            }
            
            // Process args
            
            String inputFilename = args[0];
            String outputFilename = args[1];
            String depMethsFilename = null;
            // The third argument is optional; without it depMethods stays null and no generated
            // method is marked deprecated.
            if (args.length == 3)  
            {
                depMethsFilename = args[2];
            }
            File myInFile = new File(inputFilename);
            File myOutFile = new File(outputFilename);
            Set<String> depMethods = null;
            
            // Load in the methods that are deprecated
            if (depMethsFilename != null)
            {
                depMethods = LoadFileIntoSet.load(depMethsFilename);
                // A null result from LoadFileIntoSet.load is treated as a load failure and exits
                // with code 2, before the input file is checked.
                if (depMethods == null)
                {
                    System.out.println("Could not load file: " + depMethsFilename);
                    System.exit(ERROR_FILE_UNKNOWN_ERROR);
                }
            }

            if (!myInFile.exists())
            {
                System.out.println("Could not find file: " + inputFilename );
                System.exit(ERROR_FILE_DOESNT_EXIST);
            }
            
            // Main logic;
            BufferedWriter bw = new BufferedWriter(new FileWriter(myOutFile));
            BufferedReader br = null;
            // The input is read once, top to bottom, and each branch below decides for each line,
            // joined or not, what reaches the output.
            br = new BufferedReader(new FileReader(myInFile));
            String myLine;
            while ((myLine = br.readLine()) != null) 
            {
                String trimmedLine = myLine.trim();
                
                // The interface line is excluded because joining it would run on to the first ';'
                // and swallow the first method declaration.
                if (trimmedLine.startsWith("public ") && !trimmedLine.startsWith("public interface"))
                {
                    // Join a declaration spread over several lines up to its terminating ';'
                    String myNextLine;
                    // Example: 'public String a(String x,' followed by 'String y);' becomes
                    // 'public String a(String x, String y);'. Joining stops at the first text
                    // containing ';' or at end of input.
                    while (trimmedLine.indexOf(';') == -1 && (myNextLine = br.readLine()) != null)
                    {
                        String nextTrimmedLine = myNextLine.trim();
                        trimmedLine = trimmedLine + " " + nextTrimmedLine;
                        myLine = myLine + " " + myNextLine;
                    }
                }

                // Spaces, commas, parentheses and '{' separate tokens but ';' does not, so a ';'
                // after ')' becomes its own token while one after a word stays attached, as in
                // 'KKAdminException;'.
                StringTokenizer tz = new StringTokenizer(trimmedLine, " ,()\n{");
                // Every package under com.konakartadmin is mapped to the single json package.
                if (trimmedLine.startsWith("package com.konakartadmin."))
                { 
                    bw.write("package com.konakartadmin.json;\n");
                }
                else if (trimmedLine.startsWith("public interface"))
                {
                    // The source interface name is not reused; the output always declares
                    // KKJSONCustomAdminServiceEngServerIf with the callFunction dispatcher ahead
                    // of the generated methods.
                    bw.write("\n");
                    bw.write("import com.konakartadmin.app.KKAdminException;\n");
                    bw.write("\n");
                    bw.write("/**\n");
                    bw.write(" *  The KonaKart Custom Admin Service JSON Server-Side Engine Interface\n");
                    bw.write(" *  Generated by CreateKKJSONCustomAdminServiceEngServerIf\n");
                    bw.write(" */\n");                    
                    bw.write("public interface KKJSONCustomAdminServiceEngServerIf\n");
                    bw.write("{\n");
                    bw.write("    /**\n");
                    bw.write("     * Special-Purpose function for calling the appropriate KKCustomAdminServiceIf function for JSON.\n");
                    bw.write("     * \n");
                    bw.write("     * @param function\n");
                    bw.write("     *            KKCustomAdminServiceIf function to call\n");
                    bw.write("     * @param jsonRequest\n");
                    bw.write("     *            the complete JSON request String\n");
                    bw.write("     * @return String containing the result in JSON format\n");
                    bw.write("     * @throws KKAdminException for any unexpected events\n");
                    bw.write("     */\n");
                    bw.write("    public String callFunction(String function, String jsonRequest) throws KKAdminException;\n");
                    bw.write("\n");
                } 
                else if (trimmedLine.startsWith("public") && tz.countTokens() >= 5)
                {
                    // Tokens one and two are taken as modifier and return type, so the third is
                    // the method name. Example: 'public String getThing(String id) throws
                    // KKAdminException;' gives public, String, getThing, String, id, throws,
                    // 'KKAdminException;' (seven tokens), so fun is getThing with one type/name
                    // pair.
                    tz.nextToken();
                    tz.nextToken();
                    String fun = tz.nextToken();
                    ArrayList<Attr> ptyps = new ArrayList<Attr>();
                    ArrayList<String> pnams = new ArrayList<String>();
                    int params = 0;
                    String ptyp = tz.nextToken();
                    String pNam;
                    // Parameters are read as type/name pairs until "throws", or the ";" of a
                    // declaration without a throws clause.
                    while (!ptyp.equals("throws") && !ptyp.equals(";"))
                    {
                        pNam = tz.nextToken();
                        ptyps.add(params, new Attr(ptyp));
                        pnams.add(pNam);
                        params++;
                        ptyp = tz.nextToken();
                    }
                    // After the loop ptyp is either 'throws', whose single following token is
                    // consumed here, or ';' for a declaration with no throws clause.
                    if (ptyp.equals("throws"))
                    {
                        tz.nextToken();
                    }
                    
                    bw.write("    /**\n");
                    bw.write("      * @param jsonRequest\n");
                    bw.write("      *            the request String in JSON format\n");
                    bw.write("      * @return JSON String containing the response\n");
                    bw.write("      * @throws KKAdminException\n");
                    // Both the javadoc tag and the annotation use the same lookup by bare method
                    // name, so a listed name gets both or neither, and every overload with that
                    // name is marked.
                    if (depMethods != null && depMethods.contains(fun))
                    {
                        bw.write("      * @deprecated\n");
                    }
                    bw.write("      */\n");
                    if (depMethods != null && depMethods.contains(fun))
                    {
                        bw.write("      @Deprecated\n");
                    }
                    // Every matched source method becomes a method with one String parameter and a
                    // String result, whatever its original parameters and return type.
                    bw.write("     public String " + fun + "(String jsonRequest) throws KKAdminException;\n");
                    bw.write("\n");
                } 
                else if ((!trimmedLine.equals("/**") &&
                          !trimmedLine.startsWith("*") && 
                          !trimmedLine.startsWith("import") && 
                          trimmedLine.startsWith("/")))
                {
                    bw.write(myLine + "\n");
                }

            }
            // The closing brace is written here because the source's own closing brace never
            // passes the filters above.
            bw.write("}\n");
            bw.close();
            br.close();
            System.out.println("File " + outputFilename + " created");
            // Exit code 0 is set only after both streams have been closed.
            System.exit(SUCCESSFUL_COMPLETION);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();  
            System.exit(ERROR_FILE_UNKNOWN_ERROR);          
        } 
    }
}
