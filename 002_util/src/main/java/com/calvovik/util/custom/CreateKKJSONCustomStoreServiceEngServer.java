/*
 * Reads a Java interface source and writes a server-side JSON engine class from it. Each public
 * method declaration becomes a method that takes the JSON request string, reads the request
 * object, extracts each parameter, calls the engine for the request's store, and returns the
 * serialized response. While the file is read, a callFunction dispatcher is built in a string with
 * one if-block per generated method. It is written after the input ends, so it is always the last
 * method of the class. An optional third argument names a file of method names whose generated
 * methods are marked deprecated. Lines that match no branch are dropped, not copied.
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
 * Holds only main; the process ends through System.exit except when the argument count is wrong.
 */
public class CreateKKJSONCustomStoreServiceEngServer {
    /**
     * Indicate usage if user does not pass correct parameters
     */
    final static String usage = "Usage: CreateKKJSONCustomStoreServiceEngServer       \n"
            + "                         input-filename                                \n"
            + "                         output-filename                               \n"
            + "                         deprecated-methods-filename                   \n";

    /**
     * Exit statuses: 0 after the output is written, 1 when the input file is missing, 2 when the
     * deprecated-method file can't be loaded or any exception reaches the outer catch.
     */
    final static int SUCCESSFUL_COMPLETION = 0;

    final static int ERROR_FILE_DOESNT_EXIST = 1;

    final static int ERROR_FILE_UNKNOWN_ERROR = 2;

    public static void main(String[] args) {
        try {
            // Two or three arguments are accepted, and the third is optional.
            if ((args != null) && (args.length >= 2) && (args.length <= 3)) {
                String inputFilename = args[0];
                String outputFilename = args[1];
                String depMethsFilename = null;
                if (args.length == 3) {
                    depMethsFilename = args[2];
                }

                File myInFile = new File(inputFilename);
                File myOutFile = new File(outputFilename);

                // getCanonicalPath can throw IOException, which reaches the outer catch and exits
                // with status 2. Both paths are printed before either file is checked.
                System.out.println("Convert: " + myInFile.getCanonicalPath());
                System.out.println("To:      " + myOutFile.getCanonicalPath());

                // depMethods stays null when no third argument is given, so every lookup below
                // first checks for null.
                Set<String> depMethods = null;
                if (depMethsFilename != null) {
                    // The deprecated-method file is loaded before the input file is checked. A
                    // null result from load exits with status 2, even if the input file is also
                    // missing.
                    depMethods = LoadFileIntoSet.load(depMethsFilename);
                    if (depMethods == null) {
                        System.out.println("Could not load file: "
                                + depMethsFilename);
                        System.exit(ERROR_FILE_UNKNOWN_ERROR);
                    }
                }

                // As in the client generator, this check comes before the FileWriter is opened, so
                // a missing input leaves the output file untouched.
                if (!myInFile.exists()) {
                    System.out.println("Could not find file: " + inputFilename);
                    System.exit(ERROR_FILE_DOESNT_EXIST);
                }

                BufferedWriter bw = new BufferedWriter(new FileWriter(myOutFile));
                BufferedReader br = new BufferedReader(new FileReader(myInFile));

                // The dispatcher starts with its Javadoc and an opening signature, and one
                // if-block is appended for each generated method. It is finished and written only
                // after the whole input has been read.
                String callFunctionString = "\n    /**\n"
                        +
                        "     * Special-Purpose function for calling the appropriate KKCustomStoreServiceIf function for JSON.\n"
                        +
                        "     *\n" +
                        "     * @param func\n" +
                        "     *            KKCustomStoreServiceIf function to call\n" +
                        "     * @param jsonRequest\n" +
                        "     *            the complete JSON request String\n" +
                        "     * @return String containing the result in JSON format\n" +
                        "     * @throws KKException for any unexpected events\n" +
                        "     */\n" +
                        "     public String callFunction(String func, String jsonRequest) throws KKException\n" +
                        "     {";

                String myLine;
                while ((myLine = br.readLine()) != null) {
                    String trimmedLine = myLine.trim();

                    // Declarations spread over several lines are joined until a ';' appears. At
                    // end of input the partial text is used as it is.
                    if (trimmedLine.startsWith("public ") && !trimmedLine.startsWith("public interface")) {
                        /*
                         * This is a method and is split over multiple lines so we join them up
                         */
                        while (trimmedLine.indexOf(';') == -1) {
                            String myNextLine = br.readLine();
                            if (myNextLine == null) {
                                break;
                            }
                            String nextTrimmedLine = myNextLine.trim();
                            trimmedLine = trimmedLine + " " + nextTrimmedLine;
                            myLine = myLine + " " + myNextLine;
                        }
                    }

                    // ';' is not a delimiter, so it ends up as a separate token after ')' or
                    // attached to a throws clause's exception name, and the parameter loop below
                    // stops on either "throws" or ";".
                    StringTokenizer tz = new StringTokenizer(trimmedLine, " ,()\n{");

                    // The standard header from SourceCodeUtils is written before the rewritten
                    // package line.
                    if (trimmedLine.startsWith("package com.konakart.bl;")) {
                        bw.write(SourceCodeUtils.getStandardHeader());
                        bw.write("package com.konakart.json;\n");
                    } else if (trimmedLine.startsWith("public interface")) {
                        bw.write("\n");
                        bw.write("import com.konakart.app.KKException;\n");
                        bw.write("import com.konakart.bl.KKCustomStoreServiceIf;\n");
                        bw.write("import com.konakart.json.KKJSONCustomStoreServiceEngServerIf;\n");
                        bw.write("import com.konakart.json.req.*;\n");
                        bw.write("import com.konakart.json.resp.*;\n");
                        bw.write("import com.konakart.json.utils.KKJSONCustomStoreServiceBeanUtils;\n");
                        bw.write("\n");
                        bw.write("/**\n");
                        bw.write(" *  The KonaKart Custom Store Service JSON Server-Side Engine\n");
                        bw.write(" *  Generated by CreateKKJSONCustomStoreServiceEngServer\n");
                        bw.write(" */\n");
                        bw.write("public class KKJSONCustomStoreServiceEngServer extends KKJSONCustomStoreServiceEngServerBase " +
                                "implements KKJSONCustomStoreServiceEngServerIf\n");
                        bw.write("{\n");
                        bw.write("   /**\n");
                        bw.write("    * Serial Version UID\n");
                        bw.write("    */\n");
                        bw.write("    @SuppressWarnings(\"unused\")\n");
                        bw.write("    private static final long serialVersionUID = 1L;\n");
                        bw.write("\n");
                        bw.write("   /**\n");
                        bw.write("    * @throws KKException\n");
                        bw.write("    */\n");
                        bw.write("    public KKJSONCustomStoreServiceEngServer() throws KKException\n");
                        bw.write("    {\n");
                        bw.write("        super();\n");
                        bw.write("    }\n");
                        bw.write("\n");
                    } else if (trimmedLine.startsWith("public") && tz.countTokens() >= 5) {
                        // The modifier token is discarded: every generated method is public and
                        // takes and returns a String, whatever the interface declared.
                        tz.nextToken();
                        Attr typ = new Attr(tz.nextToken());
                        String fun = tz.nextToken();
                        ArrayList<Attr> ptyps = new ArrayList<Attr>();
                        ArrayList<String> pnams = new ArrayList<String>();
                        int params = 0;
                        String ptyp = tz.nextToken();
                        // Each pass reads a type token and then a name token. A declaration with
                        // no parameters and no throws clause has only four tokens and never
                        // reaches this branch.
                        while (!ptyp.equals("throws") && !ptyp.equals(";")) {
                            String pNam = tz.nextToken();
                            ptyps.add(params, new Attr(ptyp));
                            pnams.add(pNam);
                            params++;
                            ptyp = tz.nextToken();
                        }
                        if (ptyp.equals("throws")) {
                            tz.nextToken(); // Parse exception
                        }

                        // For a method "getX" this appends: if (func.equals("getX")) { return
                        // getX(jsonRequest); }. The blocks are checked in declaration order, and
                        // the first matching one returns.
                        callFunctionString += "\n";
                        callFunctionString += "        if (func.equals(\"" + fun + "\"))\n";
                        callFunctionString += "        {\n";
                        callFunctionString += "            return " + fun + "(jsonRequest);\n";
                        callFunctionString += "        }\n";

                        bw.write("    /**\n");
                        bw.write("      * @param jsonRequest\n");
                        bw.write("      *            the request String in JSON format\n");
                        bw.write("      * @return JSON String containing the response\n");
                        bw.write("      * @throws KKException\n");
                        // The same membership test is made twice: once for the @deprecated Javadoc
                        // tag inside the comment, and once for the @Deprecated annotation after
                        // the comment is closed.
                        if ((depMethods != null) && depMethods.contains(fun)) {
                            bw.write("      * @deprecated\n");
                        }
                        bw.write("      */\n");
                        if ((depMethods != null) && depMethods.contains(fun)) {
                            bw.write("     @Deprecated\n");
                        }
                        bw.write("     public String " + fun + "(String jsonRequest)");
                        bw.write(" throws KKException\n");
                        bw.write("     {\n");
                        bw.write("         try\n");
                        bw.write("         {\n");
                        // The incoming string is parsed with getMapper() into the method's request
                        // class, e.g. KKJSON_CSS_Req_getX.
                        bw.write("              KKJSON_CSS_Req_" + fun + " request = getMapper().readValue(jsonRequest, \n");
                        bw.write("                  KKJSON_CSS_Req_" + fun + ".class);\n");
                        // Each parameter becomes a local read from the request getter with its
                        // first letter upper-cased, e.g. "prod" from getProd(). Simple types keep
                        // their original type; all others are typed as com.konakart.app.<type> and
                        // filled through beanCopy.
                        for (int p = 0; p < params; p++) {
                            if (ptyps.get(p).isSimpleType()) {
                                bw.write("              " + ptyps.get(p).getOriginalType()
                                        + " " + pnams.get(p) + " = request.get"
                                        + Attr.toUpperFirstChar(pnams.get(p)) + "();\n");
                            } else if (!ptyps.get(p).isSimpleType()) {
                                bw.write("              com.konakart.app."
                                        + ptyps.get(p).getOriginalType() + " " + pnams.get(p)
                                        + " = KKJSONCustomStoreServiceBeanUtils.beanCopy(request.get"
                                        + Attr.toUpperFirstChar(pnams.get(p)) + "());\n");
                            }
                        }
                        // The response id is copied only when the request carried one.
                        bw.write("              KKJSON_CSS_Resp_" + fun + " response = new KKJSON_CSS_Resp_" + fun + "();\n");
                        bw.write("              if (request.getI() != null)\n");
                        bw.write("              {\n");
                        bw.write("                  response.setI(request.getI());\n");
                        bw.write("              }\n");

                        // The engine is chosen per call from the store id carried in the request.
                        bw.write("              KKCustomStoreServiceIf eng = getJsonEngine(request.getS());\n");

                        // The call is written in pieces, so the number of closing parentheses
                        // depends on the return type: one for void, two for a simple type, three
                        // otherwise. E.g. a non-simple result with parameters a and b gives
                        // "response.setR(KKJSONCustomStoreServiceBeanUtils.beanCopy(eng.f(a,
                        // b)));".
                        if (typ.getAttrType().equalsIgnoreCase("void")) {
                            bw.write("              eng." + fun + "(");
                        } else if (typ.isSimpleType()) {
                            bw.write("              response.setR(eng." + fun + "(");
                        } else {
                            bw.write("              response.setR(KKJSONCustomStoreServiceBeanUtils.beanCopy(eng." + fun + "(");
                        }
                        for (int p = 0; p < params; p++) {
                            if (p > 0) {
                                bw.write(", ");
                            }
                            bw.write(pnams.get(p));
                        }
                        bw.write(")");
                        if (!typ.getAttrType().equalsIgnoreCase("void")) {
                            bw.write(")");
                            if (!typ.isSimpleType()) {
                                bw.write(")");
                            }
                        }
                        bw.write(";\n");
                        // For a void method the serialized response holds only the copied id,
                        // since setR is never called.
                        bw.write("              return getMapper().writeValueAsString(response);\n");
                        // Any Throwable from parsing, the engine call or serializing is passed to
                        // handleThrowable with the method name, and its result is thrown.
                        bw.write("         } catch (Throwable e)\n");
                        bw.write("         {\n");
                        bw.write("            throw handleThrowable(e, \"" + fun + "\");\n");
                        bw.write("         }\n");
                        bw.write("     }\n");
                        bw.write("\n");
                    } else if (trimmedLine.startsWith("*")
                            || trimmedLine.startsWith("/")
                            || trimmedLine.startsWith("import")) {
                        // Do nothing
                    }
                }
                // After every method's if-block, a function name that matched none of them reaches
                // this throw. The dispatcher's closing brace and the class's closing brace follow.
                callFunctionString += "\n";
                callFunctionString += "        throw new KKException(\"Unknown Function: '\" + func + \"'\");\n";
                bw.write(callFunctionString);
                bw.write("    }\n");
                bw.write("}\n");
                bw.close();
                br.close();

                System.out.println("File " + outputFilename + " created");

                System.exit(SUCCESSFUL_COMPLETION);
            } else {
                // Wrong argument counts print the usage text and return without calling
                // System.exit.
                System.out.println("Insufficient arguments:\n" + usage);
            }
        } catch (Exception e) {
            // Any exception prints its stack trace and exits with status 2, and the streams are
            // not closed on this path.
            e.printStackTrace();
            System.exit(ERROR_FILE_UNKNOWN_ERROR);
        }
    }
}
