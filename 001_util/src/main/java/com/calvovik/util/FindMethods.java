/*
 * Scans a Java source file line by line for public declarations and writes their names, sorted and
 * without duplicates, to one file. With -p it also writes "name:param1:param2" lines to a second
 * file, in the form SourceCodeUtils.loadMethodsAndParameters reads back. main parses the flags
 * into static fields that parse then reads, so parse relies on main having set them first. parse
 * joins a declaration that spans lines, tokenizes it, skips modifiers, and takes the return type,
 * the name, and then type and name pairs. The exit code is 0 on success, 1 for bad arguments or a
 * missing input file, and 2 for any exception.
 */
package com.calvovik.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * This class parses a Java source file and writes out the public methods
 * 
 */
public class FindMethods
{

    static final String usage = "Usage: FindMethods                                            \n"
            + "       -i java-file-to-parse              Java file to parse                    \n"
            + "       -o methods-output-file             Methods Results filename              \n"
            + "      [-p parameters-output-file]         Parameters Results filename           \n"
            + "      [-d]                                Debug flag                            \n";

    /**
     * Set by main and read by parse; parametersFilename stays null without -p, and then no
     * parameters file is opened or written.
     */
    static String inputFilename = null;
    static String outputFilename = null;
    static String parametersFilename = null;
    static boolean debug = false;
    
    private static String LINE_SEP = System.getProperty("line.separator");

    public static void main(String[] args)
    {
        // Fewer than four arguments cannot hold both -i and -o with their values.
        if ((null == args || args.length < 4))
        {
            System.out.println("Insufficient arguments:\n\n" + usage);
            System.exit(1);
            return;
        }
        
        // a is advanced once more after a flag that takes a value, so the value is not read as a
        // flag; flags may come in any order, and a repeated flag keeps its last value.
        for (int a = 0; a < args.length; a++)
        {
            // A flag given as the last argument has no value
            if ((args[a].equals("-i") || args[a].equals("-o") || args[a].equals("-p")) && a + 1 == args.length)
            {
                System.out.println("Missing value for: " + args[a] + "\n" + usage);
                System.exit(1);
                return;
            }
            if (args[a].equals("-i"))
            {
                inputFilename = args[a + 1];
                a++;
            } else if (args[a].equals("-o"))
            {
                outputFilename = args[a + 1];
                a++;
            } else if (args[a].equals("-p"))
            {
                parametersFilename = args[a + 1];
                a++;
            } else if (args[a].equals("-d"))
            {
                debug = true;
            } else
            {
                System.out.println("Unknown argument: " + args[a] + "\n" + usage);
                System.exit(1);
                return;
            }
        }
        
        try
        {
            log("Write methods in " + inputFilename + " to " + outputFilename);

            if (parametersFilename != null)
            {
                log("Write parameters in " + inputFilename + " to " + parametersFilename);
            }
            FindMethods fm = new FindMethods();
            // parse returns 1 when the input file is missing and 0 otherwise, and that value
            // becomes the exit code.
            int result = fm.parse();
            log("Completed successfully (returning " + result + ")");
            System.exit(result);
            
        } catch (Exception e)
        {
            e.printStackTrace();
            System.exit(2);
        }
        return;
    }

    private int parse() throws Exception
    {
        if (!(new File(inputFilename).exists()))
        {
            log("Cannot find " + inputFilename);
            return 1;
        }
        
        BufferedWriter bw = null;
        BufferedReader br = null;
        BufferedWriter bwp = null;
        
        SortedSet<String> meths = new TreeSet<String>();
        SortedSet<String> params = new TreeSet<String>();
        
        try
        {
            br = new BufferedReader(new FileReader(inputFilename));
            bw = new BufferedWriter(new FileWriter(outputFilename));
            if (parametersFilename != null)
            {
                bwp = new BufferedWriter(new FileWriter(parametersFilename));
            }

            String myLine = null;
            String trimmedLine = null;
            while ((myLine = br.readLine()) != null)
            {
                trimmedLine = myLine.trim();
                // Only lines starting with "public " are joined, and class or interface
                // declarations with no modifier in between stay as one line.
                if (trimmedLine.startsWith("public ") && 
                   !(trimmedLine.startsWith("public class") || trimmedLine.startsWith("public interface")))
                {
                    // Join the following lines until the declaration ends with a ';' or its body
                    // opens with a '{'
                    String myNextLine;
                    // "public int getX(int a," followed by "String b);" is joined into "public int
                    // getX(int a, String b);"; joining also stops at the end of the file.
                    while ((trimmedLine.indexOf(';') == -1) && (trimmedLine.indexOf('{') == -1)
                            && ((myNextLine = br.readLine()) != null))
                    {
                        String nextTrimmedLine = myNextLine.trim();
                        trimmedLine += (" " + nextTrimmedLine);
                        myLine += (" " + myNextLine);
                    }
                }
            
                // ';' is not a delimiter, so the joined line above yields the tokens public, int,
                // getX, int, a, String, b and ";", with the last one split from b by ')'.
                StringTokenizer tz = new StringTokenizer(trimmedLine," ,()\n{");
                // Three tokens are the least that can hold the visibility, a type and a name.
                if (trimmedLine.startsWith("public") && tz.countTokens() >= 3)
                {
                    String pub = tz.nextToken();
                    // After any modifiers comes the return type, or "class"/"interface" for a type
                    // declaration, which is excluded below.
                    String typName = tz.nextToken();
                    // For "public static final int X = 5;" this skips to "int", so X is taken as
                    // the name.
                    while ((typName.equals("static") || typName.equals("final") || typName.equals("abstract")
                            || typName.equals("synchronized") || typName.equals("native")) && tz.hasMoreTokens())
                    {
                        typName = tz.nextToken();
                    }
                    // Attr removes a trailing "[]", so an array return type compares like its
                    // element type.
                    Attr typ = new Attr(typName);
                    String fun = tz.nextToken();
                        
                    if (debug)
                    {
                        log(pub + " " + typ + " " + fun);
                    }
                    // A line such as "public final class X" passes the check at the top, and after
                    // its modifiers are skipped its type token is "class", so it is excluded here.
                    if (!typ.getAttrType().equals("interface") && !typ.getAttrType().equals("class"))
                    {
                        meths.add(fun);
                    }
                        
                    String methParam = fun;
                    String pName = null;
                    String pType = null;
                    // Tokens are read in pairs, a type and then a name; the loop ends at the ";"
                    // token, at "throws", or when the tokens run out, which for a line ending in
                    // '{' comes right after the last name.
                    while (tz.hasMoreTokens())
                    {
                        pType = tz.nextToken();
                        if (debug)
                        {
                            log("pType = " + pType);
                        }
                        if (pType.equals(";") || pType.equals("throws"))
                        {
                            break;
                        }
                        // For "public static final int X = 5;" the pair is "=" and "5;", so X gets
                        // no parameter.
                        if (tz.hasMoreTokens())
                        {
                            pName = tz.nextToken();
                            if (debug)
                            {
                                log("pName = " + pName);
                            }
                        }
                        // The ')' splits the last name from its ';', so the example above gives
                        // "getX:a:b"; a name that keeps a trailing ';' is skipped.
                        if (pName != null && !pName.endsWith(";"))
                        {
                            methParam += ":" + pName; 
                        }
                    }

                    if (debug)
                    {
                        log(pub + " " + typ + " " + fun + " " + methParam);
                    }
                    if (!typ.getAttrType().equals("interface") && !typ.getAttrType().equals("class"))
                    {
                        // A sorted set keeps one copy of each string, so overloads whose parameter
                        // names are the same give one line, and the method set holds each name
                        // only once.
                        params.add(methParam);
                    }
                    
                }
            
            }
            
            // Output is written only after the whole input is read, in the sets' sorted order.
            for(String method : meths)
            {
                writeln(bw,  method);
            }
            
            if ((parametersFilename != null))
            {
                for (String methp : params)
                {
                    writeln(bwp,  methp);
                    
                }
            }
        
            // Each stream is set to null once closed, so the finally block closes only streams
            // still open when an exception leaves the try.
            bw.flush();
            bw.close();
            bw = null;
            
            if (bwp != null)
            {
                bwp.flush();
                bwp.close();
                bwp = null;
            }
            
            br.close();
            br = null;
            
            return 0;
        }
        catch(Exception e)
        {
            throw e;
        }
        finally
        {
            if (bw != null)
            {
                bw.flush();
                bw.close();
            }
            if (bwp != null)
            {
                bwp.flush();
                bwp.close();
            }
            if (br != null)
            {
                br.close();
            }
        }
        
    }


    private static void writeln(BufferedWriter bw, String line) throws IOException
    {
        // Lines end with the platform's line separator.
        bw.write(line + LINE_SEP);
    }
    
    /**
     * Simple helper method to print out to the screen
     * 
     * @param msg
     */
    private static void log(String msg)
    {
        System.out.println(msg);
    }
    
    
}
