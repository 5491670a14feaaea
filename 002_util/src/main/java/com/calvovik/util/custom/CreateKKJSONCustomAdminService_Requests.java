/*
 * Reads a Java interface source line by line and, for each public method declaration found, writes
 * one request class whose private fields, getters and setters mirror that method's parameters. A
 * declaration spread over several lines is joined until a semicolon appears. The joined text is
 * then split by a StringTokenizer into modifier, return type, method name and parameter type/name
 * pairs. Each parameter type is wrapped in an Attr, whose simple/array checks and name-mapping
 * methods choose the imports and declared types written out. Each output file is closed before the
 * next declaration is read, and the process exits with status 0, 1 or 2.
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
public class CreateKKJSONCustomAdminService_Requests
{
    /**
     * Printed when the argument count is not exactly two.
     */
    static final String usage = "Usage: CreateKKJSONCustomAdminService_Requests input-filename output-directory";
    
    /**
     * Exit statuses passed to System.exit: 0 after the whole input is read, 1 when the input file
     * is missing, 2 on any exception or failed close.
     */
    static final int SUCCESSFUL_COMPLETION = 0;
    static final int ERROR_FILE_DOESNT_EXIST = 1;
    static final int ERROR_FILE_UNKNOWN_ERROR = 2;

    /**
     * @param args the input filename and the output directory
     */
    public static void main(String[] args)
    {
    	// Declared outside the try so the finally block can close them; bw is reassigned for every
    	// generated file, so only the latest writer is reachable there.
    	BufferedReader br = null;
    	BufferedWriter bw = null;
    	
    	try {
    		// Returns without System.exit, so the process ends with the JVM's normal status.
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
    		// System.exit stops the JVM here, so the reader below is never opened for a missing
    		// file.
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
    				// For example "public Foo bar(int a," followed by "String b) throws X;"
    				// becomes one line; joining stops at the first text containing ';' or at end
    				// of input.
    				while (trimmedLine.indexOf(';') == -1 && (myNextLine = br.readLine()) != null){
    					String nextTrimmedLine = myNextLine.trim();
    					trimmedLine += (" " + nextTrimmedLine);
    					myLine += (" " + myNextLine);
    				}
    			}

    			// With these delimiters "public Foo bar(int a, String b) throws X;" yields public,
    			// Foo, bar, int, a, String, b, throws and "X;", because ';' is not itself a
    			// delimiter.
    			tz = new StringTokenizer(trimmedLine, " ,()\n{");

    			if (trimmedLine.startsWith("package com.konakartadmin.app;")){
    				// Do nothing
    			} else if (trimmedLine.startsWith("public interface")){
    				// Do nothing
    			} else if (trimmedLine.startsWith("public") && tz.countTokens() >= 5){
    				// Five tokens are enough for a method without parameters, e.g. "public Foo
    				// bar() throws X;" gives public, Foo, bar, throws, "X;".
    				pub = tz.nextToken();
    				if (pub == null){
    					throw new Exception("public not found on line: " + trimmedLine);
    				}

    				// The return type is only checked for a recognised original type here; nothing
    				// else in the request class uses it.
    				typ = new Attr(tz.nextToken());
    				if (typ.getOriginalType() == null){
    					throw new Exception("type not recognised on line: " + trimmedLine);
    				}

    				// The method name becomes the suffix of both the generated class name and its
    				// file name.
    				fun = tz.nextToken();

    				ptyps = new ArrayList<Attr>();
    				pnams = new ArrayList<String>();

    				// Tokens are taken in type/name pairs until "throws", or the ";" of a declaration
    				// without a throws clause.
    				params = 0;
    				String ptyp = tz.nextToken();
    				// Each pass consumes two tokens; "int a, String b" gives ptyps [int, String],
    				// pnams [a, b] and params 2.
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

    				// For method "bar" this is outputDir/KKJSON_CAS_Req_bar.java; FileWriter
    				// replaces any file already there.
    				outputFilename = outputDirname + "/" + "KKJSON_CAS_Req_" + fun + ".java";
    				myOutFile = new File(outputFilename);
    				bw = new BufferedWriter(new FileWriter(myOutFile));
    				
    				bw.write(SourceCodeUtils.getStandardHeader());
    				bw.write("package com.konakartadmin.json.req;\n");
    				
    				// Write imports
    				int importCount = 0;
    				for (int p = 0; p < params; p++){
    					// BigDecimal and Calendar are tested before isSimpleType so they get JDK
    					// imports; any other non-simple type is imported from the json.app package
    					// by its getNonIfVersionNoArrayJSONCAS name.
    					if (ptyps.get(p).getOriginalType().startsWith("BigDecimal")){
    						if (importCount++ == 0){
    							bw.write("\n");
    						}
    						bw.write("import java.math.BigDecimal;\n");
    					} else if (ptyps.get(p).getOriginalType().startsWith("Calendar")){
    						if (importCount++ == 0){
    							bw.write("\n");
    						}
    						bw.write("import java.util.Calendar;\n");
    					} else if (!ptyps.get(p).isSimpleType()){
    						if (importCount++ == 0){
    							bw.write("\n");
    						}
    						bw.write("import com.konakartadmin.json.app." + ptyps.get(p).getNonIfVersionNoArrayJSONCAS() + ";\n");
    					}
    				}

    				bw.write("\n");
    				bw.write("/**\n");
    				bw.write(" *  KonaKart JSON Request Class - Generated by CreateKKJSONCustomAdminService_Requests\n");
    				bw.write(" */\n");
    				// The class name must match the file name built above for the generated source
    				// to compile.
    				bw.write("public class KKJSON_CAS_Req_" + fun + " extends KKJSONAdmin_Request\n");
    				bw.write("{\n");
    				bw.write("    /** Serial Version */\n");
    				bw.write("    private static final long serialVersionUID = 1L;\n");
    				bw.write("\n");
    				bw.write("    /** Constructor */\n");
    				bw.write("    public KKJSON_CAS_Req_" + fun + "()\n");
    				bw.write("    {\n");
    				bw.write("    }\n");
    				bw.write("\n");

    				// Declare the private variables
    				for (int p = 0; p < params; p++){
    					// Simple types keep their original declared text; other types are declared
    					// with the getNonIfVersionJSONCAS name.
    					if (ptyps.get(p).isSimpleType()){
    						bw.write("    private " + ptyps.get(p).getOriginalType());
    						bw.write(" " + pnams.get(p) + ";\n");
    						bw.write("\n");
    					} else {
    						bw.write("    private " + ptyps.get(p).getNonIfVersionJSONCAS() + " " + pnams.get(p) + ";\n");
    						bw.write("\n");
    					}
    				}

    				// Write out the getters and setters
    				for (int p = 0; p < params; p++){

    					bw.write("\n");
    					if (ptyps.get(p).isSimpleType()){
    						bw.write("    /**\n");
    						bw.write("      * @return the " + pnams.get(p) + "\n");
    						bw.write("      */\n");
    						bw.write("    public " + ptyps.get(p).getOriginalType());
    						// Bean-style accessor names come from the parameter name, e.g. "a"
    						// gives getA and setA.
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

    					} else {
    						bw.write("    /**\n");
    						bw.write("     * @return the " + pnams.get(p) + "\n");
    						bw.write("     */\n");
    						// The accessor type is the no-array name with "[]" appended when
    						// isArrayType is true.
    						bw.write("    public " + ptyps.get(p).getNonIfVersionNoArrayJSONCAS());
    						if (ptyps.get(p).isArrayType()){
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
    						bw.write("    public void set" + Attr.toUpperFirstChar(pnams.get(p)) + "(" + ptyps.get(p).getNonIfVersionNoArrayJSONCAS());
    						if (ptyps.get(p).isArrayType()){
    							bw.write("[]");
    						}
    						bw.write(" " + pnams.get(p) + ")\n");
    						bw.write("    {\n");
    						bw.write("        this." + pnams.get(p) + " = " + pnams.get(p) + ";\n");
    						bw.write("    }\n");
    					}
    				}

    				bw.write("}\n");
    				// Closing flushes this file before bw is replaced by the writer for the next
    				// declaration.
    				bw.close();
    				System.out.println("File " + outputFilename + " created");
    			} else if (trimmedLine.startsWith("public AdminEngineConfig getEngConf()")){
    				; // Don't do anything
    			}
    		}
    		
    		br.close();
    		
    		// Status 0 is reached only after every line of input has been read.
    		System.exit(SUCCESSFUL_COMPLETION);
    	}
    	catch (Exception e) {
    		// A declaration that runs out of tokens mid-parse makes StringTokenizer.nextToken
    		// throw NoSuchElementException, which ends the run here with status 2.
    		e.printStackTrace();
    		System.exit(ERROR_FILE_UNKNOWN_ERROR);
    	} finally {
    		try {
    			// Releases whatever streams are still open on the exception path as well.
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
