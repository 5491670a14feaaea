/*
 * Generates the Java source of a JSON server-side engine class from the source of a Java
 * interface, reading the input line by line and writing output as it goes. The package and
 * interface lines are replaced by a fixed header, imports, class declaration and constructor. Each
 * public method declaration becomes a String-in, String-out wrapper that reads a request bean from
 * JSON, calls the same-named method on an engine and returns the response bean as JSON. A
 * name-based dispatch method is built in a string alongside and written only after the last input
 * line, where it also closes the class.
 */
package com.calvovik.util.custom;

import com.calvovik.util.Attr;
import com.calvovik.util.LoadFileIntoSet;
import com.calvovik.util.SourceCodeUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Holds only static members; everything runs inside main.
 */
public class CreateKKJSONCustomAdminServiceEngServer {
    
    /**
     * The third argument is optional; main accepts two or three arguments.
     */
    final static String usage = "Usage: CreateKKJSONCustomAdminServiceEngServer       \n"+
                                "                         input-filename                                \n"+
                                "                         output-filename                               \n"+
                                "                         deprecated-methods-filename                   \n";

    /**
     * Process exit codes: 0 on success, 1 when the input file is missing, 2 when the
     * deprecated-methods file cannot be loaded or any exception escapes.
     */
    final static int SUCCESSFUL_COMPLETION = 0;
    final static int ERROR_FILE_DOESNT_EXIST = 1;
    final static int ERROR_FILE_UNKNOWN_ERROR = 2;
    
    /**
     * Runs the whole conversion and ends with System.exit, so the exit code tells a calling build
     * script whether it worked.
     */
    public static void main(String[] args) {
        
        try {
        
            // Accepts exactly two or three arguments; anything else prints the usage text and
            // returns without an explicit exit code.
            if (args == null || args.length < 2 || args.length > 3) {
                System.out.println("Insufficient arguments:");
                System.out.println(usage);
                return;
            }
            
            String inputFilename = args[0];
            String outputFilename = args[1];
            String depMethsFilename = null;
            if (args.length == 3) {
                depMethsFilename = args[2];
            }

            File myInFile = new File(inputFilename);
            File myOutFile = new File(outputFilename);
            System.out.println("Convert: " + myInFile.getCanonicalPath());
            System.out.println("To:      " + myOutFile.getCanonicalPath());
            
            Set<String> depMethods = null;
            
            // The names in this set are matched exactly against method names; when no third
            // argument is given the set stays null and nothing is marked deprecated.
            if (depMethsFilename != null) {
                depMethods = LoadFileIntoSet.load(depMethsFilename);
                if (depMethods == null) {
                    System.out.println("Could not load file: " + depMethsFilename);
                    System.exit(ERROR_FILE_UNKNOWN_ERROR);
                }
            }
            
            // Checked before the writer is opened, so a missing input file leaves any existing
            // output file untouched.
            if (!(myInFile.exists())) {
                System.out.println("Could not find file: " + inputFilename);
                System.exit(ERROR_FILE_DOESNT_EXIST);
            }

            BufferedWriter bw = new BufferedWriter(new FileWriter(myOutFile));
            BufferedReader br = new BufferedReader(new FileReader(myInFile));

            // Holds the header of callFunction; one if-block per method is appended during the
            // scan, and the text is written only at the end so the dispatcher follows all
            // generated methods.
            String callFunctionString = "\n";
            callFunctionString += "    /**\n";
            callFunctionString += "     * Special-Purpose function for calling the appropriate KKCustomAdminServiceIf function for JSON.\n";
            callFunctionString += "     *\n";
            callFunctionString += "     * @param func\n";
            callFunctionString += "     *            KKCustomAdminServiceIf function to call\n";
            callFunctionString += "     * @param jsonRequest\n";
            callFunctionString += "     *            the complete JSON request String\n";
            callFunctionString += "     * @return String containing the result in JSON format\n";
            callFunctionString += "     * @throws KKAdminException for any unexpected events\n";
            callFunctionString += "     */\n";
            callFunctionString += "     public String callFunction(String func, String jsonRequest) throws KKAdminException\n";
            // The brace has no newline because every appended block starts with one.
            callFunctionString += "     {";
            
            String myLine = "";

            while ((myLine = br.readLine()) != null) {
                
                String trimmedLine = myLine.trim();
                
                // A declaration split over several lines is joined until a semicolon appears, so
                // the tokenizer below sees the whole signature at once.
                if (trimmedLine.startsWith("public ") && !trimmedLine.startsWith("public interface")) {
                    int indexOfSemiColon = trimmedLine.indexOf(';');
                    String myNextLine = "";
                    while (indexOfSemiColon == -1 && ((myNextLine = br.readLine()) != null)) {
                        String nextTrimmedLine = myNextLine.trim();
                        trimmedLine += " " + nextTrimmedLine;
                        myLine += " " + myNextLine;
                        indexOfSemiColon = trimmedLine.indexOf(';');
                    }
                }
                
                // The delimiters split a signature into words, keeping the semicolon attached to
                // the last token; for example "public String getX(String a, int b) throws
                // KKAdminException;" gives public, String, getX, String, a, int, b, throws,
                // KKAdminException;.
                StringTokenizer tz = new StringTokenizer(trimmedLine, " ,()\n{");
                
                // Only this exact package line produces the standard header and the new package;
                // other package lines are not copied.
                if (trimmedLine.startsWith("package com.konakartadmin.bl;")) {
                    bw.write(SourceCodeUtils.getStandardHeader());
                    bw.write("package com.konakartadmin.json;\n");
                } else if (trimmedLine.startsWith("public interface")) {
                    bw.write("\n");
                    bw.write("import com.konakartadmin.app.KKAdminException;\n");
                    bw.write("import com.konakartadmin.bl.KKCustomAdminServiceIf;\n");
                    bw.write("import com.konakartadmin.json.KKJSONCustomAdminServiceEngServerIf;\n");
                    bw.write("import com.konakartadmin.json.req.*;\n");
                    bw.write("import com.konakartadmin.json.resp.*;\n");
                    bw.write("import com.konakartadmin.json.utils.KKJSONCustomAdminServiceBeanUtils;\n");
                    bw.write("\n");
                    bw.write("/**\n");
                    bw.write(" *  The KonaKart Custom Admin Service JSON Server-Side Engine\n");
                    bw.write(" *  Generated by CreateKKJSONCustomAdminServiceEngServer\n");
                    bw.write(" */\n");
                    bw.write("public class KKJSONCustomAdminServiceEngServer extends KKJSONCustomAdminServiceEngServerBase implements KKJSONCustomAdminServiceEngServerIf\n");
                    bw.write("{\n");
                    bw.write("   /**\n");
                    bw.write("    * Serial Version UID\n");
                    bw.write("    */\n");
                    bw.write("    @SuppressWarnings(\"unused\")");
                    bw.write("    private static final long serialVersionUID = 1L;\n");
                    bw.write("\n");
                    bw.write("   /**\n");
                    bw.write("    * @throws KKAdminException\n");
                    bw.write("    */\n");
                    bw.write("    public KKJSONCustomAdminServiceEngServer() throws KKAdminException\n");
                    bw.write("    {\n");
                    bw.write("        super();\n");
                    bw.write("    }\n");
                    bw.write("\n");
                } else if (trimmedLine.startsWith("public") && tz.countTokens() >= 5) {
                    // Discards the leading "public".
                    tz.nextToken();
                    Attr typ = new Attr(tz.nextToken());
                    String fun = tz.nextToken();
                    ArrayList<Attr> ptyps = new ArrayList<Attr>();
                    ArrayList<String> pnams = new ArrayList<String>();
                    int params = 0;
                    String ptyp = tz.nextToken();
                    // Tokens are consumed in pairs of type and name until "throws" or a standalone
                    // ";" token, so params counts the pairs; the getX example above yields two
                    // parameters, a and b.
                    while (!ptyp.equals("throws") && !ptyp.equals(";")) {
                        String pNam = tz.nextToken();
                        ptyps.add(params, new Attr(ptyp));
                        pnams.add(pNam);
                        params++;
                        ptyp = tz.nextToken(); // next parameter type, or "throws"
                    }
                    // Consumes the single exception name following throws.
                    if (ptyp.equals("throws")) {
                        tz.nextToken();
                    }
                    
                    // Function for calling the right function
                    callFunctionString += "\n";
                    // Dispatch compares the exact method name, so callFunction("getX", json)
                    // reaches the generated getX(json).
                    callFunctionString += "        if (func.equals(\""+fun+"\"))\n";
                    callFunctionString += "        {\n";
                    callFunctionString += "            return "+fun+"(jsonRequest);\n";
                    callFunctionString += "        }\n";
                                        
                    /*
                     * Generate new public function 
                     */
                    bw.write("    /**\n");
                    
                    /*
                     * JAVADOC
                     */
                    bw.write("      * @param jsonRequest\n");
                    bw.write("      *            the request String in JSON format\n");
                    bw.write("      * @return JSON String containing the response\n");
                    bw.write("      * @throws KKAdminException\n");

                    // A deprecated name gets both the @deprecated javadoc tag and the @Deprecated
                    // annotation.
                    if (depMethods != null && depMethods.contains(fun)) {
                        bw.write("      * @deprecated\n");
                    }
                    bw.write("      */\n");
                    if (depMethods != null && depMethods.contains(fun)) {
                        bw.write("     @Deprecated\n");
                    }
                    bw.write("     public String "+ fun + "(String jsonRequest)");

                    bw.write(" throws KKAdminException\n");
                    
                    // Code
                    bw.write("     {\n");
                    bw.write("         try\n");
                    bw.write("         {\n");

                    // Parse the request
                    bw.write("              KKJSON_CAS_Req_"+fun+" request = getMapper().readValue(jsonRequest, \n");
                    bw.write("                  KKJSON_CAS_Req_"+fun+".class);\n");
                    // Each parameter becomes a local variable named as in the interface, read
                    // through a getter built from "get" plus Attr.toUpperFirstChar of that name.
                    for (int p = 0; p < params; p++) {
                        if (ptyps.get(p).isSimpleType()) {
                            bw.write("              " + ptyps.get(p).getOriginalType() + " " + pnams.get(p) + " = request.get"+Attr.toUpperFirstChar(pnams.get(p))+"();\n");
                        } else if (!ptyps.get(p).isSimpleType()) {
                           // Non-simple types are qualified with com.konakartadmin.app and
                           // converted from the JSON request bean with beanCopy before the engine
                           // call.
                           bw.write("              com.konakartadmin.app." + ptyps.get(p).getOriginalType() + " " + pnams.get(p) + " = KKJSONCustomAdminServiceBeanUtils.beanCopy(request.get"+Attr.toUpperFirstChar(pnams.get(p))+"());\n");
                        }
                    }
                    bw.write("              KKJSON_CAS_Resp_"+fun+" response = new KKJSON_CAS_Resp_"+fun+"();\n");
                    bw.write("              if (request.getI() != null)\n");
                    bw.write("              {\n");
                    bw.write("                  response.setI(request.getI());\n");
                    bw.write("              }\n");
                    bw.write("              KKCustomAdminServiceIf eng = getJsonEngine(request.getS());\n");
                    // The chosen prefix decides how many parentheses close below: void writes
                    // eng.f(a); a simple return writes response.setR(eng.f(a)); any other return
                    // writes response.setR(KKJSONCustomAdminServiceBeanUtils.beanCopy(eng.f(a))).
                    if (typ.getAttrType().equalsIgnoreCase("void")) {
                        bw.write("              eng."+fun+"(");
                    } else if (typ.isSimpleType()) {
                        bw.write("              response.setR(eng."+fun+"(");
                    } else {
                        bw.write("              response.setR(KKJSONCustomAdminServiceBeanUtils.beanCopy(eng."+fun+"(");
                    }
                    // Arguments are passed in declaration order under the local names written
                    // above.
                    for (int p = 0; p < params; p++) {
                        if (p>0) {
                            bw.write(", ");
                        }
                        bw.write(pnams.get(p));
                    }
                    // The first parenthesis closes the engine call; the ones after it close setR
                    // and then beanCopy, matching the prefix written above.
                    bw.write(")");
                    if (!typ.getAttrType().equalsIgnoreCase("void")) {
                        bw.write(")");
                        if (!typ.isSimpleType()) {
                            bw.write(")");
                        }
                    }
                    bw.write(";\n");
                    bw.write("              return getMapper().writeValueAsString(response);\n");

                    // Any Throwable from parsing, the engine call or serialising is passed to
                    // handleThrowable with the method name, and its result is thrown.
                    bw.write("         } catch (Throwable e)\n");
                    bw.write("         {\n");
                    bw.write("            throw handleThrowable(e, \""+ fun + "\");\n");
                    bw.write("         }\n");
                    bw.write("     }\n");
                    bw.write("\n");
                } else if (trimmedLine.startsWith("*")) {
                    // skip
                } else if (trimmedLine.startsWith("/")) {
                    // skip
                } else if (trimmedLine.startsWith("import")) {
                    // skip imports
                }
            }

            // A name that matched no if-block falls through to this exception.
            callFunctionString += "\n";
            callFunctionString += "        throw new KKAdminException(\"Unknown Function: '\" + func + \"'\");\n";
                    
            // Writes the dispatcher, then closes callFunction and the class opened in the
            // interface branch.
            bw.write(callFunctionString);
            bw.write("    }\n");
            bw.write("}\n");
            bw.close();
            br.close();
            System.out.println("File " + outputFilename + " created");        
            // Exits with 0 only after both streams have been closed.
            System.exit(SUCCESSFUL_COMPLETION);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(ERROR_FILE_UNKNOWN_ERROR);
        }
    }
}
