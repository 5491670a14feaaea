/*
 * Reads public method declarations from a Java interface source in the same way as the request
 * generator, but writes one response class per method to hold that method's return value.
 * Declarations are joined across lines until a semicolon appears and split into modifier, return
 * type, name and parameters. The parameters are tokenized only to walk past them, so only the
 * return type's Attr and the method name shape the output. A non-void return becomes a private
 * field r with getR and setR, typed by getAttrType for simple types or by a fully qualified J_CAS_
 * name otherwise. The process exits with status 0, 1 or 2.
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
 * Utility program for creating a class for each public method in which includes the public attributes
 */
public class CreateKKJSONCustomAdminService_Responses
{
    /**
     * Printed when the argument count is not exactly two; the second argument is used as a
     * directory below.
     */
    static final String usage = "Usage: CreateKKJSONCustomAdminService_Responses input-filename output-filename";
    
    static final int SUCCESSFUL_COMPLETION = 0;
    static final int ERROR_FILE_DOESNT_EXIST = 1;
    static final int ERROR_FILE_UNKNOWN_ERROR = 2;

    /**
     * @param args the input filename and the output directory
     */
    public static void main(String[] args)
    {
    	// Declared outside the try so the finally block can close them; bw holds only the most
    	// recently opened output.
    	BufferedWriter bw = null;
    	BufferedReader br = null;
    	
    	
    	try {
    		// Returns without System.exit, so no error status is set.
    		if (args == null || args.length != 2){
    			System.out.println("Insufficient arguments:\n" + usage);
    			return;
    		}
    		String inputFilename = args[0];
    		String outputDirname = args[1];


    		File myInFile = null;
    		File myOutFile = null;

    		String fun = null;
    		ArrayList<Attr> ptyps = null;
    		ArrayList<String> pnams = null;
    		Attr typ = null;
    		String outputFilename = null;

    		myInFile = new File(inputFilename);
    		if (!myInFile.exists()){
    			System.out.println("Could not find file: " + inputFilename);
    			System.exit(ERROR_FILE_DOESNT_EXIST);
    		}
    		br = new BufferedReader(new FileReader(myInFile));	
    		
    		String myLine;
    		String myNextLine;
    		StringTokenizer tz;
    		int params;
    		String pub;
    		String pNam;

    		while ((myLine = br.readLine()) != null) {
    			String trimmedLine = myLine.trim();

    			//
    			// If we haven't got a semi colon then we may have a multi line function declaration
    			//
    			if (trimmedLine.startsWith("public ") && !trimmedLine.startsWith("public interface")){
    				// A multi-line declaration is joined into one line, stopping at the first text
    				// containing ';' or at end of input.
    				while (trimmedLine.indexOf(';') == -1 && (myNextLine = br.readLine()) != null){
    					String nextTrimmedLine = myNextLine.trim();
    					trimmedLine += (" " + nextTrimmedLine);
    					myLine += (" " + myNextLine);
    				}
    			}

    			// Splits on spaces, commas, parentheses, newlines and '{'; a trailing ';' stays
    			// attached to the last token.
    			tz = new StringTokenizer(trimmedLine, " ,()\n{");

    			if (trimmedLine.startsWith("package com.konakartadmin.app;")){
    				// Do nothing
    			} else if (trimmedLine.startsWith("public interface")){
    				// Do nothing
    			} else if (trimmedLine.startsWith("public") && tz.countTokens() >= 5){
    				pub = tz.nextToken();
    				if (pub == null){
    					throw new Exception("public not found on line: " + trimmedLine);
    				}

    				// The return type drives every later choice of import, field type and accessor
    				// type in the response class.
    				typ = new Attr(tz.nextToken());
    				fun = tz.nextToken();

    				ptyps = new ArrayList<Attr>();
    				pnams = new ArrayList<String>();

    				params = 0;
    				String ptyp = tz.nextToken();
    				// Parameters are read as type/name pairs until "throws", or the ";" of a declaration
    				// without a throws clause.
    				while (!ptyp.equals("throws") && !ptyp.equals(";")){
    					pNam = tz.nextToken();
    					ptyps.add(params, new Attr(ptyp));
    					pnams.add(pNam);
    					params++;
    					ptyp = tz.nextToken();
    				}


    				// Skip the exception name after "throws"
    				if (ptyp.equals("throws")) {
    					tz.nextToken();
    				}

    				// For method "bar" this is outputDir/KKJSON_CAS_Resp_bar.java, replacing any
    				// existing file.
    				outputFilename = outputDirname + "/KKJSON_CAS_Resp_" + fun + ".java";
    				myOutFile = new File(outputFilename);
    				bw = new BufferedWriter(new FileWriter(myOutFile));
    				
    				bw.write(SourceCodeUtils.getStandardHeader());
    				bw.write("package com.konakartadmin.json.resp;\n");
    				// Only the return type can add an import, so at most one import line is
    				// written.
    				if (typ.getOriginalType().startsWith("BigDecimal")){
    					bw.write("\n");
    					bw.write("import java.math.BigDecimal;\n");
    				} else if (typ.getOriginalType().startsWith("Calendar")){
    					bw.write("\n");
    					bw.write("import java.util.Calendar;\n");
    				}
    				bw.write("\n");
    				bw.write("/**\n");
    				bw.write(" *  KonaKart JSON Response Class - Generated by CreateKKJSONCustomAdminService_Responses\n");
    				bw.write(" */\n");
    				// The class name must match the file name built above.
    				bw.write("public class KKJSON_CAS_Resp_" + fun + " extends KKJSONAdmin_Response\n");
    				bw.write("{\n");
    				bw.write("    /** Serial Version */\n");
    				bw.write("    private static final long serialVersionUID = 1L;\n");
    				bw.write("\n");
    				bw.write("    /** Constructor */\n");
    				bw.write("    public KKJSON_CAS_Resp_" + fun + "()\n");
    				bw.write("    {\n");
    				bw.write("    }\n");
    				
    				// The comparison ignores case; for a void method the class ends right after
    				// the constructor, with no field r.
    				if (!typ.getAttrType().equalsIgnoreCase("void")) {

    					// There are four cases: simple scalar, simple array, non-simple array and
    					// non-simple scalar. For a simple array, "[]" is appended after
    					// getAttrType.
    					if (typ.isSimpleType()){
    						bw.write("\n");
    						if (typ.isArrayType()){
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

    						} else {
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

    					} else {

    						bw.write("\n");
    						if (typ.isArrayType()){
    							// Non-simple types are written fully qualified, so no import is
    							// needed. Arrays use getNonIfVersionNoArray plus "[]", and scalars
    							// use getNonIfVersion.
    							bw.write("    private com.konakartadmin.json.app.J_CAS_" + typ.getNonIfVersionNoArray() + "[] r;\n");
    							bw.write("\n");
    							bw.write("    /**\n");
    							bw.write("     * @return the return value\n");
    							bw.write("     */\n");
    							bw.write("    public com.konakartadmin.json.app.J_CAS_" + typ.getNonIfVersionNoArray() + "[] getR()\n");
    							bw.write("    {\n");
    							bw.write("        return r;\n");
    							bw.write("    }\n");
    							bw.write("\n");
    							bw.write("    /**\n");
    							bw.write("     * @param r the return value to set\n");
    							bw.write("     */\n");
    							bw.write("    public void setR(com.konakartadmin.json.app.J_CAS_" + typ.getNonIfVersionNoArray() + "[] r)\n");
    							bw.write("    {\n");
    							bw.write("        this.r = r;\n");
    							bw.write("    }\n");

    						} else {
    							bw.write("    private com.konakartadmin.json.app.J_CAS_" + typ.getNonIfVersion() + " r;\n");
    							bw.write("\n");
    							bw.write("    /**\n");
    							bw.write("     * @return the return value\n");
    							bw.write("     */\n");
    							bw.write("    public com.konakartadmin.json.app.J_CAS_" + typ.getNonIfVersion() + " getR()\n");
    							bw.write("    {\n");
    							bw.write("        return r;\n");
    							bw.write("    }\n");
    							bw.write("\n");
    							bw.write("    /**\n");
    							bw.write("     * @param r the return value to set\n");
    							bw.write("     */\n");
    							bw.write("    public void setR(com.konakartadmin.json.app.J_CAS_" + typ.getNonIfVersion() + " r)\n");
    							bw.write("    {\n");
    							bw.write("        this.r = r;\n");
    							bw.write("    }\n");
    						}
    					}
    				}
    				bw.write("}\n");
    				// Flushes and closes this response before the next declaration reuses bw.
    				bw.close();
    				System.out.println("File " + outputFilename + " created");
    			}
    		}
			br.close();
    		
    		// Status 0 follows only after the whole input has been processed.
    		System.exit(SUCCESSFUL_COMPLETION);
    	}
    	catch (Exception e) {
    		// Any parse or I/O exception, such as running out of tokens mid-declaration, ends the
    		// run with status 2.
    		e.printStackTrace();
    		System.exit(ERROR_FILE_UNKNOWN_ERROR);
    	} finally {
    		try {
    			if (br != null) {
    				br.close();
    			}
    			if (bw != null) {
    				bw.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    			System.exit(ERROR_FILE_UNKNOWN_ERROR);
    		}
    	}
    }
}
