/*
 * Reads a Java interface source file and writes one response class for each public method
 * declaration, each into its own file in the output directory. A declaration is joined into one
 * string up to its ';' and tokenized the same way as in the request generator. Here, however, only
 * the return type shapes the output: it decides the optional import and whether the class has a
 * return-value field r with getR and setR. A void return gives a class with just a constructor.
 * The reader stays open for the whole run, while bw is reopened and closed once per declaration.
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
 * Generates JSON files that correspond to the Responses in the input definition file
 */
public class CreateKKJSONCustomStoreService_Responses
{
    static final String usage = "Usage: CreateKKJSONCustomStoreService_Responses input-filename output-filename";

    /**
     * Process exit codes: 0 once the whole input is read, 1 for a missing input file, and 2 for
     * any exception.
     */
    static final int SUCCESSFUL_COMPLETION = 0;
	static final int ERROR_FILE_DOESNT_EXIST = 1;
	static final int ERROR_FILE_UNKNOWN_ERROR = 2;

	public static void main(String[] args)
	{
	    // Declared outside the try so the finally block can close them; bw is reassigned for every
	    // generated file.
	    BufferedWriter bw = null;
	    BufferedReader br = null;
	    
		try
		{ 
		    // With any count other than two, only the usage text is printed and main returns
		    // without reading or writing.
		    if (args == null || args.length != 2)
	        {
	            System.out.println("Insufficient arguments:\n" + usage);
	        } else
	        {
			    String inputFilename = args[0];
			    // Used as a directory: each response class is written to its own file inside it.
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
	            // The joining loop below reads ahead on the same reader, so after a multi-line
	            // declaration this loop carries on after its ';'.
	            while((myLine = br.readLine()) != null)
	            {
	                String trimmedLine = myLine.trim();
	                
	                // Only declaration lines are joined. For example "public String find(int id,"
	                // followed by "String key);" becomes one string ending in ");".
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
	                            // Joining stops at the first line containing ';'; if the file ends
	                            // first, whatever has been gathered is tokenized as it is.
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
	                    // Commas, spaces and parentheses split the text, while ';' stays as a
	                    // token or a token suffix. For example, "public String find(int id);"
	                    // gives public, String, find, int, id and ";".
	                    StringTokenizer tz = new StringTokenizer(trimmedLine, " ,()\n{");
	                    // Declarations with fewer than five tokens, such as "public void reset();"
	                    // with four, produce no file.
	                    if (tz.countTokens() >= 5)
	                    {
	                        String pub = tz.nextToken();
	                        if (pub == null)
	                        {
	                            throw new Exception("public not found on line: " + trimmedLine);
	                        }
	                        // The return type token becomes an Attr; no check is made on it here,
	                        // so the later calls on it depend on Attr accepting the token.
	                        Attr typ = new Attr(tz.nextToken());
	                        // The method name is used for both the class name and the file name.
	                        String fun = tz.nextToken();
	                        // parameters
	                        ArrayList<Attr> ptyps = new ArrayList<Attr>();
	                        ArrayList<String> pnams = new ArrayList<String>();
	                        int params = 0;
	                        String ptyp = tz.nextToken();
	                        // Parameters are read as type/name pairs until "throws", or the ";" of a
	                        // declaration without a throws clause.
	                        while (!ptyp.equals("throws") && !ptyp.equals(";"))
	                        {
	                            String pNam = tz.nextToken();
	                            
	                            ptyps.add(params, new Attr(ptyp));
	                            pnams.add(pNam);
	                            
	                            params++;
	                            ptyp = tz.nextToken();
	                        }
	                        // One token after "throws" is consumed, e.g. "Exception;"; any
	                        // remaining tokens are ignored.
	                        if (ptyp.equals("throws"))
	                        {
	                            tz.nextToken();
	                        }


	                        ///////////////////////////////
	                        // Create Response Class
	                        ///////////////////////////////
	                        outputFilename = outputDirname + "/KKJSON_CSS_Resp_" + fun + ".java";
	                        // For method find and directory out, the file is
	                        // out/KKJSON_CSS_Resp_find.java. FileWriter replaces an existing file,
	                        // so repeated method names keep only the last class.
	                        myOutFile = new File(outputFilename);
	                        bw = new BufferedWriter(new FileWriter(myOutFile));
	                        bw.write(SourceCodeUtils.getStandardHeader());
	                        bw.write("package com.konakart.json.resp;\n");
	                        
	                        // An import is written only for a BigDecimal or Calendar return type,
	                        // each preceded by one blank line. Other non-simple types are written
	                        // fully qualified below, so they need no import.
	                        if (typ.getOriginalType().startsWith("BigDecimal"))
	                        {
	                            bw.write("\n");
                                bw.write("import java.math.BigDecimal;\n");
	                        } else if (typ.getOriginalType().startsWith("Calendar"))
	                        {
	                            bw.write("\n");
                                bw.write("import java.util.Calendar;\n");
	                        }
	                        bw.write("\n");
	                        bw.write("/**\n");
	                        bw.write(" *  KonaKart JSON Response Class - Generated by CreateKKJSONCustomStoreService_Responses\n");
	                        bw.write(" */\n");

	                        // KKJSON_Response is not imported, so the generated class relies on it
	                        // being in the resp package.
	                        bw.write("public class KKJSON_CSS_Resp_" + fun + " extends KKJSON_Response\n");
	                        bw.write("{\n");

	                        bw.write("    /** Serial Version */\n");
	                        bw.write("    private static final long serialVersionUID = 1L;\n");
	                        bw.write("\n");

	                        bw.write("    /** Constructor */\n");
	                        bw.write("    public KKJSON_CSS_Resp_" + fun + "()\n");
	                        bw.write("    {\n");
	                        bw.write("    }\n");

	                        
	                        // The comparison ignores case, so "void" or "Void" both give a class
	                        // holding only its constructor.
	                        if (!typ.getAttrType().equalsIgnoreCase("void"))
	                        {
	                            // Simple return types use getAttrType, with "[]" appended for
	                            // arrays; the field is always named r, accessed through getR and
	                            // setR.
	                            if (typ.isSimpleType())
	                            {
	                                bw.write("\n");
	                                
	                                if (typ.isArrayType())
	                                {
	                                    bw.write("    private " + typ.getAttrType() + "[] r;\n");
	                                    bw.write("\n");
	                                    bw.write("    /**\n");
	                                    bw.write("     * @return the return value\n");
	                                    bw.write("     */\n");
	                                    bw.write("    public " + typ.getAttrType() + "[] getR()\n");
	                                    bw.write("    {\n");
	                                    bw.write("        return r;\n");
	                                    bw.write("    }\n");
	                                    bw.write("\n");
	                                    bw.write("    /**\n");
	                                    bw.write("     * @param r the return value to set\n");
	                                    bw.write("     */\n");
	                                    bw.write("    public void setR(" + typ.getAttrType() + "[] r)\n");
	                                    bw.write("    {\n");
	                                    bw.write("        this.r = r;\n");
	                                    bw.write("    }\n");
	                                } else
	                                {
	                                    bw.write("    private " + typ.getAttrType() + " r;\n");
	                                    bw.write("\n");
	                                    bw.write("    /**\n");
	                                    bw.write("     * @return the return value\n");
	                                    bw.write("     */\n");
	                                    bw.write("    public " + typ.getAttrType() + " getR()\n");
	                                    bw.write("    {\n");
	                                    bw.write("        return r;\n");
	                                    bw.write("    }\n");
	                                    bw.write("\n");
	                                    bw.write("    /**\n");
	                                    bw.write("     * @param r the return value to set\n");
	                                    bw.write("     */\n");
	                                    bw.write("    public void setR(" + typ.getAttrType() + " r)\n");
	                                    bw.write("    {\n");
	                                    bw.write("        this.r = r;\n");
	                                    bw.write("    }\n");
	                                }
	                            } else
	                            {
                                // Non-simple types are written fully qualified with the J_CSS_
                                // prefix in the json.app package. Arrays use
                                // getNonIfVersionNoArray plus "[]", while single values use
                                // getNonIfVersion, and the field, getter and setter all repeat the
                                // same type text.
                                bw.write("\n");
                                if (typ.isArrayType())
                                {
                                    bw.write("    private com.konakart.json.app.J_CSS_"+ typ.getNonIfVersionNoArray() + "[] r;\n");
                                    bw.write("\n");
                                    bw.write("    /**\n");
                                    bw.write("     * @return the return value\n");
                                    bw.write("     */\n");
                                    bw.write("    public com.konakart.json.app.J_CSS_" + typ.getNonIfVersionNoArray() + "[] getR()\n");
                                    bw.write("    {\n");
                                    bw.write("        return r;\n");
                                    bw.write("    }\n");
                                    bw.write("\n");
                                    bw.write("    /**\n");
                                    bw.write("     * @param r the return value to set\n");
                                    bw.write("     */\n");
                                    bw.write("    public void setR(com.konakart.json.app.J_CSS_"+ typ.getNonIfVersionNoArray() + "[] r)\n");
                                    bw.write("    {\n");
                                    bw.write("        this.r = r;\n");
                                    bw.write("    }\n");
                                } else
                                {
                                    bw.write("    private com.konakart.json.app.J_CSS_"+ typ.getNonIfVersion() + " r;\n");
                                    bw.write("\n");
                                    bw.write("    /**\n");
                                    bw.write("     * @return the return value\n");
                                    bw.write("     */\n");
                                    bw.write("    public com.konakart.json.app.J_CSS_" + typ.getNonIfVersion() + " getR()\n");
                                    bw.write("    {\n");
                                    bw.write("        return r;\n");
                                    bw.write("    }\n");
                                    bw.write("\n");
                                    bw.write("    /**\n");
                                    bw.write("     * @param r the return value to set\n");
                                    bw.write("     */\n");
                                    bw.write("    public void setR(com.konakart.json.app.J_CSS_"+ typ.getNonIfVersion() + " r)\n");
                                    bw.write("    {\n");
                                    bw.write("        this.r = r;\n");
                                    bw.write("    }\n");
                                }
	                            }
	                        }
	                        
	                        // Close the file
	                        bw.write("}\n");	               
	                        // Each response file is closed before the next declaration reopens bw.
	                        bw.close();
	                        System.out.println("File " + outputFilename + " created");
	                    }
	                }
	            }
	            // Close the file and exit
	            br.close();
	            
	            // System.exit never returns, so the reader is closed explicitly before it.
	            System.exit(SUCCESSFUL_COMPLETION);
	        }
		} catch (Exception e)
		{
			// Any exception prints its stack trace and exits with code 2; files already written
			// remain.
			e.printStackTrace();
			System.exit(ERROR_FILE_UNKNOWN_ERROR);
		} finally
		{
            // Closes the reader and writer if they were set; a failure while closing exits with
            // code 2.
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
