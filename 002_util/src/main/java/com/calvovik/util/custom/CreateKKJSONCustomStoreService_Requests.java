/*
 * Reads a Java interface source file line by line and writes one request class for each public
 * method declaration it finds, each into its own file in the output directory. A declaration is
 * first joined into one string up to its ';', then split by a StringTokenizer into return type,
 * method name and type/name parameter pairs. The parameters are held as Attr values in two
 * parallel lists, which drive the imports, private fields and getter/setter pairs of the generated
 * class. One reader stays open for the whole run, while the single writer variable is reopened and
 * closed once per declaration.
 */
package com.calvovik.util.custom;

import com.calvovik.util.Attr;
import com.calvovik.util.SourceCodeUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Generates KK JSON files
 * 
 */
public class CreateKKJSONCustomStoreService_Requests
{
    static final String usage = "Usage: CreateKKJSONCustomStoreService_Requests input-filename output-directory";

    /**
     * Process exit codes: 0 after the whole input is read, 1 when the input file is missing, and 2
     * for any exception raised while parsing or writing.
     */
    static final int SUCCESSFUL_COMPLETION = 0;
	static final int ERROR_FILE_DOESNT_EXIST = 1;
	static final int ERROR_FILE_UNKNOWN_ERROR = 2;

	public static void main(String[] args)
	{
	    // Declared outside the try so the finally block can reach them; bw is reassigned for every
	    // generated file.
	    BufferedReader br = null;
	    BufferedWriter bw = null;

		try
        {
		    // With any count other than two, only the usage text is printed and main returns
		    // without touching the file system.
		    if (args == null || args.length != 2)
	        {
	            System.out.println("Insufficient arguments:\n" + usage);
	        } else
	        {
	            String inputFilename = args[0];
	            // Treated as a directory: each generated class gets its own file inside it, named
	            // from the method name.
	            String outputDirname = args[1];
	            
	            String outputFilename = null;
	            File myOutFile = null;
	            
	            
	            // Open the input file
	            File myInFile = new File(inputFilename);
	            // A missing input ends the run with code 1 before any reader is opened.
	            if (!myInFile.exists())
	            {
	                System.out.println("Could not find file: " + inputFilename);
	                System.exit(ERROR_FILE_DOESNT_EXIST);
	            }
	            
	            br = new BufferedReader(new FileReader(myInFile));


	            String myLine;
	            // The inner joining loop reads ahead on the same reader, so after a multi-line
	            // declaration this loop resumes at the line that follows its ';'.
	            while((myLine = br.readLine()) != null)
	            {
	                String trimmedLine = myLine.trim();
	                
	                // Only declaration lines are joined. For example "public int count(String
	                // name," followed by "int max);" becomes "public int count(String name, int
	                // max);" before tokenizing.
	                if (trimmedLine.startsWith("public ") && !trimmedLine.startsWith("public interface"))
	                {
	                    // A definition spanning several lines is joined up to its terminating ';'
	                    if (trimmedLine.indexOf(';') == -1)
	                    {
	                        String myNextLine;
	                        while ((myNextLine = br.readLine()) != null)
	                        {
	                            String nextTrimmedLine = myNextLine.trim();
	                            myLine = myLine + " " + myNextLine;
	                            trimmedLine = trimmedLine + " " + nextTrimmedLine;
	                            // Joining stops at the first line that brings in a ';'; at end of
	                            // file, whatever has been gathered so far is tokenized as it is.
	                            if (trimmedLine.indexOf(';') != -1)
	                            {
	                                break;
	                            }
	                        }	                            
	                    }
	                }

	                // Nothing is generated for the package line or the interface declaration
	                if (trimmedLine.startsWith("package com.konakart.appif;"))
	                {
	                    
	                } else if (trimmedLine.startsWith("public interface"))
	                {
	                    
	                } else if (trimmedLine.startsWith("public"))
	                {
	                    // Spaces, commas and parentheses are delimiters but ';' is not, so it
	                    // either clings to the preceding word or stands alone. For example,
	                    // "public int count(String name);" yields public, int, count, String, name
	                    // and ";".
	                    StringTokenizer tz = new StringTokenizer(trimmedLine, " ,()\n{");
	                    // Lines with fewer than five tokens produce no file; "public void
	                    // reset();" gives only public, void, reset and ";", which is four tokens.
	                    if (tz.countTokens() >= 5)
	                    {
	                        String pub = tz.nextToken();
	                        if (pub == null)
	                        {
	                            throw new Exception("public not found on line: " + trimmedLine);
	                        }
	                        // The second token is the return type; if Attr yields no original
	                        // type, the Exception thrown here is caught below and the run exits
	                        // with code 2.
	                        Attr typ = new Attr(tz.nextToken());
	                        if (typ.getOriginalType() == null)
	                        {
	                            throw new Exception("type not recognised on line: " + trimmedLine);
	                        }
	                        // The third token is the method name, used for both the class name and
	                        // the file name.
	                        String fun = tz.nextToken();
	                        // parameters
	                        ArrayList<Attr> ptyps = new ArrayList<Attr>();
	                        ArrayList<String> pnams = new ArrayList<String>();
	                        int params = 0;
	                        // From here on, tokens are read in type/name pairs.
	                        String ptyp = tz.nextToken();
	                        // Parameters are read as type/name pairs until "throws", or the ";" of a
	                        // declaration without a throws clause.
	                        while (!ptyp.equals("throws") && !ptyp.equals(";"))
	                        {
	                            String pNam = tz.nextToken();
	                            
	                            // Both lists are filled at the same index, so index p refers to
	                            // one parameter in each of the loops below.
	                            ptyps.add(params, new Attr(ptyp));
	                            pnams.add(pNam);
	                            
	                            params++;
	                            ptyp = tz.nextToken();
	                        }
	                        // Only the single token after "throws" is consumed, e.g. "Exception;";
	                        // any tokens left after it are ignored.
	                        if (ptyp.equals("throws"))
	                        {
	                            tz.nextToken();
	                        }


	                        ///////////////////////////////
	                        // Create Request Class
	                        ///////////////////////////////
	                        outputFilename = outputDirname + "/KKJSON_CSS_Req_" + fun + ".java";
	                        // For method getName and directory out, this is
	                        // out/KKJSON_CSS_Req_getName.java. FileWriter replaces an existing
	                        // file, so two declarations with the same method name leave only the
	                        // later one's class.
	                        myOutFile = new File(outputFilename);
	                        bw = new BufferedWriter(new FileWriter(myOutFile));
	                        // The shared header is written first, followed by the package line of
	                        // the generated class.
	                        bw.write(SourceCodeUtils.getStandardHeader());
	                        bw.write("package com.konakart.json.req;\n");
	                        
	                        // importCount only controls the blank line, which is written once
	                        // before the first import. Each qualifying parameter writes its own
	                        // import, so two BigDecimal parameters produce the same import line
	                        // twice.
	                        int importCount = 0;
	                        for (int p = 0; p < params; p++)
	                        {
	                            // This is a prefix test on the type text as it appeared in the
	                            // interface.
	                            if (ptyps.get(p).getOriginalType().startsWith("BigDecimal"))
	                            {
	                                if (importCount++ == 0)
	                                {
	                                    bw.write("\n");
	                                }
	                                bw.write("import java.math.BigDecimal;\n");
	                            } else if (ptyps.get(p).getOriginalType().startsWith("Calendar"))
	                            {
	                                if (importCount++ == 0)
	                                {
	                                    bw.write("\n");
	                                }
	                                bw.write("import java.util.Calendar;\n");
	                            } else if (!ptyps.get(p).isSimpleType())
	                            {
	                                if (importCount++ == 0)
	                                {
	                                    bw.write("\n");
	                                }
	                                bw.write("import com.konakart.json.app." + ptyps.get(p).getNonIfVersionNoArrayJSONCSS() + ";\n");	                                
	                            }
	                        }
	                        bw.write("\n");
	                        bw.write("/**\n");
	                        bw.write(" *  KonaKart JSON Request Class - Generated by CreateKKJSONCustomStoreService_Requests\n");
	                        bw.write(" */\n");

	                        // KKJSON_Request is not imported, so the generated class relies on it
	                        // being in its own package.
	                        bw.write("public class KKJSON_CSS_Req_" + fun + " extends KKJSON_Request\n");
	                        bw.write("{\n");

	                        bw.write("    /** Serial Version */\n");
	                        bw.write("    private static final long serialVersionUID = 1L;\n");
	                        bw.write("\n");

	                        bw.write("    /** Constructor */\n");
	                        bw.write("    public KKJSON_CSS_Req_" + fun + "()\n");
	                        bw.write("    {\n");
	                        bw.write("    }\n");
                            bw.write("\n");

                            // One private field is written per parameter, in declaration order.
                            // Simple types keep their source type, while the others take the name
                            // from getNonIfVersionJSONCSS.
                            for (int p = 0; p < params; p++)
                            {
                                if (ptyps.get(p).isSimpleType())
                                {
                                    bw.write("    private " + ptyps.get(p).getOriginalType());
                                    bw.write(" " + pnams.get(p) + ";\n");
                                    bw.write("\n");
                                } else
                                {
                                    bw.write("    private " + ptyps.get(p).getNonIfVersionJSONCSS() + " " + pnams.get(p) + ";\n");
                                    bw.write("\n");
                                }
                            }

                            // Each parameter gets a getter/setter pair whose names come from
                            // Attr.toUpperFirstChar; a parameter named name gives getName and
                            // setName.
                            for (int p = 0; p < params; p++)
                            {
                                bw.write("\n");
                                if (ptyps.get(p).isSimpleType())
                                {
                                    bw.write("    /**\n");
                                    bw.write("      * @return the " + pnams.get(p) + "\n");
                                    bw.write("      */\n");
                                    // Simple types use the original type text unchanged in the
                                    // accessor signatures, matching the field written above.
                                    bw.write("    public " + ptyps.get(p).getOriginalType());
                                    bw.write(" get" + Attr.toUpperFirstChar(pnams.get(p)) + "()\n");
                                    bw.write("    {\n");

                                    bw.write("        return " + pnams.get(p) + ";\n");
                                    bw.write("    }\n");
                                    bw.write("\n");
                                    
                                    bw.write("    /**\n");
                                    bw.write("     * @param " + pnams.get(p) + " the " + pnams.get(p) + " to set\n");
                                    bw.write("     */\n");
                                    bw.write("    public void set" + Attr.toUpperFirstChar(pnams.get(p)) + "(" + ptyps.get(p).getOriginalType());
                                    bw.write(" " + pnams.get(p) + ")\n");
                                    bw.write("    {\n");
                                    bw.write("        this." + pnams.get(p) + " = " + pnams.get(p) + ";\n");
                                    bw.write("    }\n");
                                } else
                                {
                                    bw.write("    /**\n");
                                    bw.write("     * @return the " + pnams.get(p) + "\n");
                                    bw.write("     */\n");
                                    // Handle arrays
                                    bw.write("    public " + ptyps.get(p).getNonIfVersionNoArrayJSONCSS());
                                    // For non-simple types, the accessors build the array form by
                                    // appending "[]" to the no-array name, whereas the field takes
                                    // its type directly from getNonIfVersionJSONCSS.
                                    if (ptyps.get(p).isArrayType())
                                    {
                                        bw.write("[]");
                                    }

                                    bw.write(" get" + Attr.toUpperFirstChar(pnams.get(p)) + "()\n");
                                    bw.write("    {\n");

                                    bw.write("        return " + pnams.get(p) + ";\n");
                                    bw.write("    }\n");
                                    bw.write("\n");
                                    
                                    bw.write("    /**\n");
                                    bw.write("     * @param " + pnams.get(p) + " the " + pnams.get(p) + " to set\n");
                                    bw.write("     */\n");
                                    // Handle arrays
                                    bw.write("    public void set" + Attr.toUpperFirstChar(pnams.get(p)) + "(" + ptyps.get(p).getNonIfVersionNoArrayJSONCSS());
                                    if (ptyps.get(p).isArrayType())
                                    {
                                        bw.write("[]");
                                    }
                                    bw.write(" " + pnams.get(p) + ")\n");
                                    bw.write("    {\n");
                                    bw.write("        this." + pnams.get(p) + " = " + pnams.get(p) + ";\n");
                                    bw.write("    }\n");
                                }
                            }
	                        
                            // Close the file
                            bw.write("}\n");	               
	                        // Each generated file is closed here, before the next declaration
	                        // reopens bw on a new file.
	                        bw.close();
	                        System.out.println("File " + outputFilename + " created");                    
	                    }
	                }
	            }
	            // Close the file and exit
	            br.close();
	            
	            // System.exit never returns, so the reader is closed explicitly just before it.
	            System.exit(SUCCESSFUL_COMPLETION);
	        }
        } catch (Exception e)
        {
            // Any exception prints its stack trace and exits with code 2; files generated before
            // the failure stay on disk.
            e.printStackTrace();
            System.exit(ERROR_FILE_UNKNOWN_ERROR);
        } finally
        {
            // Closes whichever reader and writer are still set; an IOException while closing also
            // exits with code 2.
            try
            {
                if (br != null)
                {
                    br.close();
                }
                if (bw != null)
                {
                    bw.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                System.exit(ERROR_FILE_UNKNOWN_ERROR);
            }
        }
	}
}
