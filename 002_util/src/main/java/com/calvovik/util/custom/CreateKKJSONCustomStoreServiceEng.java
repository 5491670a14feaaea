/*
 * Reads a Java interface source line by line and writes a client-side JSON engine class from it.
 * The package line is rewritten, the interface declaration is replaced by imports, a class header
 * and a constructor, and each public method declaration becomes a method that builds a request
 * object, posts it as JSON and converts the typed response back. A declaration spread over several
 * lines is joined until a ';' appears, then split into tokens. Braces, blank lines, lines starting
 * with "return" and the getEngConf declaration are dropped, and other lines are copied unchanged.
 * The class's closing brace is written once after the input ends.
 */
package com.calvovik.util.custom;

import com.calvovik.util.Attr;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Holds only main, which ends the process through System.exit with one of the status codes below,
 * except on the wrong-argument path.
 */
public class CreateKKJSONCustomStoreServiceEng
{
    /**
     * Indicate usage if user does not pass correct parameters
     */
    final static String usage = "Usage: CreateKKJSONCustomStoreServiceEng input-filename output-filename";

    /**
     * Exit statuses: 0 after the output is written, 1 when the input file is missing, 2 when any
     * exception reaches the outer catch.
     */
    final static int SUCCESSFUL_COMPLETION = 0;

    final static int ERROR_FILE_DOESNT_EXIST = 1;

    final static int ERROR_FILE_UNKNOWN_ERROR = 2;

    public static void main(String[] args)
    {
        try
        {
            // Exactly two arguments are accepted; any other count prints the usage text and
            // returns without calling System.exit.
            if (args != null && args.length == 2)
            {
                String inputFilename = args[0];
                String outputFilename = args[1];

                File myInFile = new File(inputFilename);
                File myOutFile = new File(outputFilename);

                // The check comes before the FileWriter is opened, so a missing input exits with
                // status 1 before the output file is created or truncated.
                if (!myInFile.exists())
                {
                    System.out.println("Could not find file: " + inputFilename);
                    System.exit(ERROR_FILE_DOESNT_EXIST);
                }

                BufferedWriter bw = new BufferedWriter(new FileWriter(myOutFile));
                BufferedReader br = new BufferedReader(new FileReader(myInFile));

                String myLine;
                while ((myLine = br.readLine()) != null)
                {
                    String trimmedLine = myLine.trim();

                    // Only method declarations are joined; the interface line and all other lines
                    // are handled one physical line at a time.
                    if (trimmedLine.startsWith("public ")
                            && !trimmedLine.startsWith("public interface"))
                    {
                        /*
                         * This is a method and is split over multiple lines so we join them up
                         */
                        while (trimmedLine.indexOf(';') == -1)
                        {
                            // At end of input the loop stops and the partial declaration is
                            // processed as it is. Both copies are extended: the trimmed one feeds
                            // the tokenizer, and the raw one keeps the indentation for the
                            // verbatim copy at the end of the chain.
                            String myNextLine = br.readLine();
                            if (myNextLine == null)
                            {
                                break;
                            }
                            String nextTrimmedLine = myNextLine.trim();
                            trimmedLine = trimmedLine + " " + nextTrimmedLine;
                            myLine = myLine + " " + myNextLine;
                        }
                    }

                    // ';' is not a delimiter. For "foo(int a);" it becomes its own token after
                    // ')', but in "throws KKException;" it stays attached to the exception name.
                    // For example "public String foo(int a, String b) throws KKException;" yields
                    // public, String, foo, int, a, String, b, throws, "KKException;".
                    StringTokenizer tz = new StringTokenizer(trimmedLine, " ,()\n{");

                    // Only this exact package line is rewritten; any other package line falls
                    // through to the verbatim copy.
                    if (trimmedLine.startsWith("package com.konakart.bl;"))
                    {
                        bw.write("package com.konakart.json;\n\n");
                    } else if (trimmedLine.startsWith("public interface"))
                    {
                        // The interface's own opening and closing braces are dropped later, so
                        // this header supplies the class opening brace, and the brace written
                        // after the loop closes it.
                        bw.write("\n");
                        bw.write("import org.apache.commons.logging.Log;\n");
                        bw.write("import org.apache.commons.logging.LogFactory;\n");
                        bw.write("\n");
                        bw.write("import com.konakart.app.*;\n");
                        bw.write("import com.konakart.appif.EngineConfigIf;\n");
                        bw.write("import com.konakart.bl.KKCustomStoreServiceIf;\n");
                        bw.write("import com.konakart.json.req.*;\n");
                        bw.write("import com.konakart.json.resp.*;\n");
                        bw.write("import com.konakart.json.KKJSONCustomStoreServiceEngBase;\n");
                        bw.write("import com.konakart.json.utils.KKJSONCustomStoreServiceBeanUtils;\n");
                        bw.write("\n");
                        bw.write("/**\n");
                        bw.write(" *  The KonaKart Custom Store Service JSON Client-Side Engine\n");
                        bw.write(" *  Generated by CreateKKJSONCustomStoreServiceEng\n");
                        bw.write(" */\n");
                        bw.write("public class KKJSONCustomStoreServiceEng extends KKJSONCustomStoreServiceEngBase implements KKCustomStoreServiceIf\n");
                        bw.write("{\n");
                        bw.write("     protected static Log log = LogFactory.getLog(KKJSONCustomStoreServiceEng.class);\n");
                        bw.write("\n");
                        bw.write("   /**\n");
                        bw.write("    * Constructor - code is in the Base\n");
                        bw.write("    * @param engConf\n");
                        bw.write("    * @throws KKException\n");
                        bw.write("    */\n");
                        bw.write("    public KKJSONCustomStoreServiceEng(EngineConfigIf engConf) throws KKException\n");
                        bw.write("    {\n");
                        bw.write("        super(engConf);\n");
                        bw.write("    }\n");
                        bw.write("\n");
                    } else if (trimmedLine.startsWith("public") && tz.countTokens() >= 5)
                    {
                        // Five tokens are needed: "public void bar() throws KKException;" gives
                        // five and is generated, but "public void bar();" gives only four and is
                        // copied verbatim by the last branch. The modifier token is written back
                        // unchanged.
                        String pub = tz.nextToken();
                        Attr typ = new Attr(tz.nextToken());
                        String fun = tz.nextToken();
                        ArrayList<Attr> ptyps = new ArrayList<Attr>();
                        ArrayList<String> pnams = new ArrayList<String>();
                        int params = 0;
                        // Parameters are read in pairs, one type token and then one name token, so
                        // each pass of the loop consumes two tokens.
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
                        if (ptyp.equals("throws"))
                        {
                            // Only one exception token is consumed, and anything after it is
                            // ignored. The generated signature always declares "throws Exception"
                            // in place of the interface's clause.
                            tz.nextToken(); // Parse exception
                        }
                        // Parameter types and names are written in their declared order, so the
                        // generated signature matches the interface method it implements.
                        bw.write("     " + pub + " " + typ.getOriginalType() + " " + fun + "(");
                        for (int p = 0; p < params; p++)
                        {
                            if (p > 0)
                                bw.write(", ");
                            bw.write(ptyps.get(p).getOriginalType() + " " + pnams.get(p));
                        }
                        bw.write(") throws Exception\n");
                        bw.write("     {\n");
                        bw.write("         try\n");
                        bw.write("         {\n");
                        // The request and response classes are named by appending the method name,
                        // e.g. "KKJSON_CSS_Req_getOrder". The function name, the id from getNextId
                        // and the store id are set before any parameter.
                        bw.write("            KKJSON_CSS_Req_" + fun + " request = new KKJSON_CSS_Req_" + fun + "();\n");
                        bw.write("            request.setF(\"" + fun + "\");\n");
                        bw.write("            request.setI(getNextId());\n");
                        bw.write("            request.setS(getStoreIdForRequest());\n");
                        for (int p = 0; p < params; p++)
                        {
                            // The setter name is the parameter name with its first character
                            // upper-cased, e.g. "custId" gives setCustId. Parameters for which
                            // Attr reports a simple type are passed as they are; every other
                            // parameter goes through KKJSONCustomStoreServiceBeanUtils.beanCopy.
                            if (ptyps.get(p).isSimpleType())
                                bw.write("            request.set"
                                        + Attr.toUpperFirstChar(pnams.get(p)) + "("
                                        + pnams.get(p) + ");\n");
                            else
                                bw.write("            request.set"
                                        + Attr.toUpperFirstChar(pnams.get(p))
                                        + "(KKJSONCustomStoreServiceBeanUtils.beanCopy("
                                        + pnams.get(p) + "));\n");
                        }
                        bw.write("\n");
                        // The generated body serializes the request, posts it, and parses the
                        // reply into the matching response class. checkForException runs before
                        // the result is read.
                        bw.write("            String requestString = getMapper().writeValueAsString(request);\n");
                        bw.write("            String responseString = postRequest(requestString);\n");
                        bw.write("\n");
                        bw.write("            KKJSON_CSS_Resp_" + fun + " response = getMapper().readValue(responseString,\n");
                        bw.write("                KKJSON_CSS_Resp_" + fun + ".class);\n");
                        bw.write("\n");
                        bw.write("            checkForException(response);\n");
                        bw.write("\n");

                        // The return code is chosen by return type: "void" (any case) gives a bare
                        // return, a simple type returns getR() directly, and anything else gets a
                        // null check and a bean conversion.
                        if (typ.getAttrType().equalsIgnoreCase("void"))
                        {
                            bw.write("            return;\n");
                        } else if (typ.isSimpleType())
                        {
                            bw.write("            return response.getR();\n");
                        } else
                        {
                            /*
                             * Create the code which converts between the KonaKart J_ bean and the
                             * KonaKart bean
                             */
                            bw.write("            if (response.getR() == null)\n");
                            bw.write("            {\n");
                            bw.write("                return null;\n");
                            bw.write("            }\n");
                            bw.write("\n");
                            bw.write("            // Convert the J_ objects back to KK objects\n");
                            bw.write("\n");
                            // For an array return, the local is declared as an array of the class
                            // named by getNonIfVersion without its array suffix, sized from
                            // response.getR().length. Otherwise a single instance of that class is
                            // created.
                            if (typ.isArrayType())
                            {
                                bw.write("            com.konakart.app."
                                        + Attr.justClassNameNoArray(typ
                                                .getNonIfVersion())
                                        + "[] jsonRet =  new com.konakart.app."
                                        + typ.getNonIfVersionNoArray()
                                        + "[response.getR().length];\n");
                            } else
                            {
                                bw.write("            com.konakart.app."
                                        + typ.getNonIfVersion()
                                        + " jsonRet = new com.konakart.app."
                                        + typ.getNonIfVersion() + "();\n");
                            }
                            // Whatever jsonRet was set to above is replaced by the beanCopy result
                            // before it is returned.
                            bw.write("            jsonRet = KKJSONCustomStoreServiceBeanUtils.beanCopy(response.getR());\n");
                            bw.write("            return jsonRet;\n");
                        }
                        // Every generated method catches Throwable and rethrows whatever
                        // handleThrowable returns, passing it the method name.
                        bw.write("         } catch (Throwable e)\n");
                        bw.write("         {\n");
                        bw.write("            throw handleThrowable(e, \"" + fun + "\");\n");
                        bw.write("         }\n");
                        bw.write("     }\n");
                        bw.write("\n");
                    } else if (trimmedLine
                            .startsWith("public EngineConfigIf getEngConf()") ||
                            trimmedLine.startsWith("return") ||
                            trimmedLine
                                    .equals("}") ||
                            trimmedLine.equals("{") ||
                            trimmedLine.equals(""))
                    {
                        // Do nothing
                    } else
                    {
                        // myLine rather than trimmedLine is written, so the copied text keeps its
                        // original indentation, including any lines joined above.
                        bw.write(myLine + "\n");
                    }
                }
                // This single brace closes the generated class, because the interface's own
                // closing brace was dropped in the loop.
                bw.write("}\n");
                bw.close();
                br.close();

                System.out.println("File " + outputFilename + " created");

                System.exit(SUCCESSFUL_COMPLETION);
            } else
            {
                // This path returns normally without calling System.exit.
                System.out
                        .println("Insufficient arguments:\nUsage: CreateKKJSONCustomStoreServiceEng input-filename output-filename");
            }
        } catch (Exception e)
        {
            // Any exception, including I/O failures while reading or writing, prints its stack
            // trace and exits with status 2. The close calls above are not reached on this path.
            e.printStackTrace();
            System.exit(ERROR_FILE_UNKNOWN_ERROR);
        }
    }
}
