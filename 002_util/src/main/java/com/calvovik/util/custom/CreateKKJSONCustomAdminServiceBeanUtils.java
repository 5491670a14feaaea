/*
 * Generates the Java source of a single utility class, KKJSONCustomAdminServiceBeanUtils, by
 * scanning a directory of Java files and scraping each file's private field declarations. For
 * every class that is not excluded, it writes beanCopy overloads in both directions between the
 * com.konakartadmin.app type and the com.konakartadmin.json.app type, for single objects and for
 * arrays, plus matching ToString overloads. Each public entry overload creates a fresh HashMap and
 * delegates to an overload taking that map, which the generated code uses to reuse copies or flag
 * repeated objects. The static className is set per file by main and read by writeMethodBody, so
 * the helpers must only run inside main's per-file loop.
 */
package com.calvovik.util.custom;

import com.calvovik.util.Attr;
import com.calvovik.util.FileFilterCollection;
import com.calvovik.util.SourceCodeUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class CreateKKJSONCustomAdminServiceBeanUtils 
{      
    /**
     * Printed when there are too few arguments or an unknown one; the flags are read by the loop
     * in main.
     */
    final static String usage = 
        "Usage: CreateKKJSONCustomAdminServiceBeanUtils              -i input-directory             directory where app files are              \n" +
        "     -o output-file                 file where results files are written       \n" +
        "    [-x] exclusion-file             file containing list of classes to exclude \n" +
        "    [-d]                            debug flag                                 \n";
    
    final static int SUCCESSFUL_COMPLETION = 0;
    /**
     * Also used as the exit status for an unrecognised argument, not only for a missing file.
     */
    final static int ERROR_FILE_DOESNT_EXIST = 1;
    final static int ERROR_FILE_UNKNOWN_ERROR = 2;
    
    /**
     * Bare class names, file names without ".java", whose files are skipped; filled once in main
     * before any file is read.
     */
    static Set<String> excludedClasses = null;
    
    /**
     * Name of the file being processed, such as "J_CAS_Product"; writeMethodBody reads it to
     * choose its special cases, so it must be set before that is called.
     */
    static String className;
    
    static boolean debug = false;

    public static void main(String[] args) 
    {
        try
        {
            // Four is the minimum for "-i dir -o file", the two required flags with their values;
            // fewer prints the usage and returns with no exit status.
            if (args==null || args.length < 4)
            {
                System.out.println("Insufficient arguments:\nUsage: " + usage);
                return;
            }
            
            // Get input arguments
            String inputDirName = null;
            String outputFileName = null;
            String excludeFileName = null;
            for (int a=0; a<args.length; a++) 
            {             
                if (args[a].equals("-i")) 
                {
                    // The pre-increment consumes the next argument as the value, so a flag given
                    // last throws ArrayIndexOutOfBoundsException, which the catch below turns into
                    // ERROR_FILE_UNKNOWN_ERROR.
                    inputDirName = args[++a];
                } 
                else if (args[a].equals("-o")) 
                {
                    outputFileName = args[++a];
                } 
                else if (args[a].equals("-x"))
                {
                    excludeFileName = args[++a];
                }
                else if (args[a].equals("-d"))
                {
                    debug = true;
                }
                else
                {
                    // Any token not consumed as a flag value lands here, including a stray extra
                    // value, and stops the run before the output file is opened.
                    System.out.println("Unknown argument: " + args[a] + "\n" +
                    "Usage: " + usage);
                    System.exit(ERROR_FILE_DOESNT_EXIST);
                    return;
                }
            }
            
            System.out.println("Inputs:     " + inputDirName);
            System.out.println("Output:     " + outputFileName);
            System.out.println("Exclusions: " + excludeFileName);
            
            // Exclusions are loaded before the output file is opened, so a failure here leaves any
            // existing output untouched.
            excludedClasses = SourceCodeUtils.loadItemsFromFileIntoSet(excludeFileName);

            // Open output file
            File myOutFile = new File(outputFileName);
            
            // FileWriter creates or truncates the output file; everything after this is appended
            // in order and only flushed by the close at the end.
            BufferedWriter bw = new BufferedWriter(new FileWriter(myOutFile));
            
            bw.write(SourceCodeUtils.getStandardHeader());
                     
            bw.write("package com.konakartadmin.json.utils;\n");
            bw.write("\n");
            
            bw.write("import java.util.HashMap;");
            
            bw.write("import org.apache.commons.logging.Log;\n");
            bw.write("import org.apache.commons.logging.LogFactory;\n");
            bw.write("\n");
            
            bw.write("/**\n");
            bw.write("  * A bean copying utility - this is generated from CreateKKJSONCustomAdminServiceBeanUtils\n");
            bw.write("  */\n");
            bw.write("public class KKJSONCustomAdminServiceBeanUtils\n");
            bw.write("{\n");
            
            // The generated recursion checks call log.isDebugEnabled(), so this field must exist
            // in the generated class.
            bw.write("    protected static Log log = LogFactory.getLog(KKJSONCustomAdminServiceBeanUtils.class);\n");
            bw.write("\n");
            
            FileFilter ff = FileFilterCollection.newFileNameEndsWithFilter(".java", true);
            File myInDir = new File(inputDirName);
            // listFiles returns null when the input path is not a readable directory; the loop
            // below then throws NullPointerException and the run exits with
            // ERROR_FILE_UNKNOWN_ERROR.
            File[] myInFiles = myInDir.listFiles(ff);
            
            for (int f=0; f<myInFiles.length; f++) 
            {
                String inputFilename = myInFiles[f].getAbsolutePath();
                
                // The name is cut at the first ".java", e.g. "J_CAS_Product.java" gives
                // "J_CAS_Product"; this name is used for the json.app type and for exclusion
                // matching.
                className = myInFiles[f].getName().substring(0, myInFiles[f].getName().indexOf(".java"));
                
                System.out.println("className:     " + className);
                
                if (excludedClasses.contains(className))
                {
                    System.out.println("Exclude : " + className);
                    continue;
                }
                
                // Remove "J_CAS_" for client application name
                String appClassName = className;
                // The six-character prefix is dropped for the app type only, e.g. "J_CAS_Product"
                // becomes "Product", so the json.app class keeps the prefix while the app class
                // does not.
                if (className.startsWith("J_CAS_"))
                {
                    appClassName = className.substring(6);
                }
                System.out.println("appClassName:  " + appClassName);
                
                File myInFile = myInFiles[f];
                // The file came from the directory listing, so this branch only fires if it
                // disappeared between listing and reading.
                if (myInFile.exists() == false)
                {
                    System.out.println("Should not happen!");
                    System.out.println("Could not find file: " + inputFilename);
                    System.exit(ERROR_FILE_DOESNT_EXIST);
                }
                
                System.out.println("Process " + className);
                
                BufferedReader br = new BufferedReader(new FileReader(myInFile));
                
                List<Attr> attrList = new ArrayList<Attr>();
                String myLine;
                boolean keepGoing = true;
                // Reads the whole file; attributes are kept in declaration order, which sets the
                // order of the generated copies and ToString lines.
                while (keepGoing && (myLine = br.readLine()) != null) 
                {
                    String trimmedLine = myLine.trim();
                    
                    // Only trimmed lines starting with "private " count as fields, and
                    // serialVersionUID is left out so it is never copied or printed.
                    if (trimmedLine.startsWith("private ") && !trimmedLine.contains("serialVersionUID"))
                    {
                        // Splitting on spaces and semicolons expects the form "private Type
                        // name;", e.g. "private String name;" gives "private", "String", "name"; a
                        // line with fewer than three tokens throws NoSuchElementException, ending
                        // the whole run through the catch below.
                        StringTokenizer st = new StringTokenizer(myLine.trim(), " ;");
                        // This should contain three parts: "private", the type and the name
                        
                        String privateWord = st.nextToken();
                        String theType = st.nextToken();
                        String theName = st.nextToken();
                        
                        if (privateWord.equals("private") == false)
                        {
                            System.out.println("Error parsing line: " + myLine);
                            continue;
                        }
                        
                        // Attr is built from the scraped type and name; the getter, setter and
                        // simple-type test used later all come from it.
                        Attr nextAttr = new Attr(theType, theName);
                        
                        attrList.add(nextAttr);
                    }
                }
                br.close();
                
                // For each class the methods are written in a fixed order: app to json, app array
                // to json array, json to app, json array to app array, then ToString for app, app
                // array, json and json array.
                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.app." + appClassName + "\n");
                bw.write("    * @return com.konakartadmin.json.app." + className + "\n");
                bw.write("    */\n");
                // Public entry point without a map; addBeanCopyHashBody writes its body, which
                // creates a new map, so each top-level call tracks copies independently.
                bw.write("    public static com.konakartadmin.json.app." + className + " beanCopy(com.konakartadmin.app." + appClassName + " fromObj)\n");

                addBeanCopyHashBody(bw);

                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.app." + appClassName + "\n");
                bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
                bw.write("    * @return com.konakartadmin.json.app." + className + "\n");
                bw.write("    */\n");
                // The signature is written here, and the body is assembled from the three helper
                // calls that follow, with writeMethodBody closing the method.
                bw.write("    public static com.konakartadmin.json.app." + className + " beanCopy(com.konakartadmin.app." + appClassName + " fromObj, HashMap<Object, Object> ids)\n");
                
                bw.write("    {\n");
                addNullReturn(bw);
                // The same type is passed as both the declared and the instantiated type, so the
                // copy is created with its no-argument constructor.
                addIdsCheckBeanCopy(bw, "com.konakartadmin.json.app." + className, "com.konakartadmin.json.app." + className);
                // true marks the app-to-json direction, in which writeMethodBody writes no special
                // cases.
                writeMethodBody(attrList, bw, true);

                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.app." + appClassName + "[]\n");
                bw.write("    * @return com.konakartadmin.json.app." + className + "[]\n");
                bw.write("    */\n");
                bw.write("    public static com.konakartadmin.json.app." + className + "[] beanCopy(com.konakartadmin.app." + appClassName + "[] fromObj)\n");
                        
                addBeanCopyHashBody(bw);
                          
                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.app." + appClassName + "[]\n");                        
                bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
                bw.write("    * @return com.konakartadmin.json.app." + className + "[]\n");
                bw.write("    */\n");
                bw.write("    public static com.konakartadmin.json.app." + className + "[] beanCopy(com.konakartadmin.app." + appClassName + "[] fromObj, HashMap<Object, Object> ids)\n");

                bw.write("    {\n");                
                addNullReturn(bw);
                // The result array is registered in the map before its elements are copied, so an
                // element that leads back to this array gets the partly filled array instead of
                // recursing.
                addIdsCheckBeanCopyArray(bw, "com.konakartadmin.json.app." + className, "com.konakartadmin.json.app." + className);
                writeArrayMethodBody(bw);
                
                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.json.app." + className + "\n");
                bw.write("    * @return com.konakartadmin.app." + appClassName + "\n");
                bw.write("    */\n");
                bw.write("    public static com.konakartadmin.app." + appClassName + " beanCopy(com.konakartadmin.json.app." + className + " fromObj)\n");

                addBeanCopyHashBody(bw);

                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.json.app." + className + "\n");
                bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
                bw.write("    * @return com.konakartadmin.app." + appClassName + "\n");
                bw.write("    */\n");
                bw.write("    public static com.konakartadmin.app." + appClassName + " beanCopy(com.konakartadmin.json.app." + className + " fromObj, HashMap<Object, Object> ids)\n");
                                     
                bw.write("    {\n");
                addNullReturn(bw);
                // The copy in this direction is an app.<appClassName>, the prefix-stripped type.
                addIdsCheckBeanCopy(bw, "com.konakartadmin.app." + appClassName, "com.konakartadmin.app." + appClassName);
                // false selects the json-to-app direction, in which the J_CAS_PaymentOptions
                // special cases apply.
                writeMethodBody(attrList, bw, false);
                
                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.json.app." + className + "[]\n");
                bw.write("    * @return com.konakartadmin.app." + appClassName + "[]\n");
                bw.write("    */\n");
                bw.write("    public static com.konakartadmin.app." + appClassName + "[] beanCopy(com.konakartadmin.json.app." + className + "[] fromObj)\n");
                        
                addBeanCopyHashBody(bw);
                          
                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.json.app." + className + "[]\n");                        
                bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
                bw.write("    * @return com.konakartadmin.app." + appClassName + "[]\n");
                bw.write("    */\n");
                bw.write("    public static com.konakartadmin.app." + appClassName + "[] beanCopy(com.konakartadmin.json.app." + className + "[] fromObj,HashMap<Object, Object> ids)\n");
                bw.write("    {\n");
                        
                addNullReturn(bw);
                addIdsCheckBeanCopyArray(bw, "com.konakartadmin.app." + appClassName, "com.konakartadmin.app." + appClassName);
                writeArrayMethodBody(bw);
                
                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.app." + appClassName + "\n");
                bw.write("    * @return a String representing the object\n");
                bw.write("    */\n");
                bw.write("    public static String ToString(com.konakartadmin.app." + appClassName + " fromObj)\n");

                addToStringHashBody(bw);

                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.app." + appClassName + "\n");
                bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
                bw.write("    * @return a String representing the object\n");
                bw.write("    */\n");
                bw.write("    public static String ToString(com.konakartadmin.app." + appClassName + " fromObj, HashMap<Object, Object> ids)\n");
                                     
                bw.write("    {\n");
                addToStringNull(bw);
                addIdsCheckToString(bw);
                // The label in the printed output is className with its prefix, even though this
                // overload prints the app type.
                writeToStringMethodBody(attrList, bw, className);
                
                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.app." + appClassName + "[]\n");
                bw.write("    * @return a String representing the object\n");
                bw.write("    */\n");
                bw.write("    public static String ToString(com.konakartadmin.app." + appClassName + "[] fromObj)\n");
                        
                addToStringHashBody(bw);
                          
                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.app." + appClassName + "[]\n");                        
                bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
                bw.write("    * @return a String representing the object\n");
                bw.write("    */\n");
                bw.write("    public static String ToString(com.konakartadmin.app." + appClassName + "[] fromObj, HashMap<Object, Object> ids)\n");
                bw.write("    {\n");
                        
                addToStringNull(bw);
                addIdsCheckToStringArray(bw);
                // Each element is printed through the single-object ToString overload with the
                // same map.
                writeToStringArrayMethodBody(bw, className);
                
                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.json.app." + className + "\n");
                bw.write("    * @return a String representing the object\n");
                bw.write("    */\n");
                bw.write("    public static String ToString(com.konakartadmin.json.app." + className + " fromObj)\n");

                addToStringHashBody(bw);

                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.json.app." + className + "\n");
                bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
                bw.write("    * @return a String representing the object\n");
                bw.write("    */\n");
                bw.write("    public static String ToString(com.konakartadmin.json.app." + className + " fromObj, HashMap<Object, Object> ids)\n");
                                     
                bw.write("    {\n");
                addToStringNull(bw);
                addIdsCheckToString(bw);
                writeToStringMethodBody(attrList, bw, className);
                
                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.json.app." + className + "[]\n");
                bw.write("    * @return a String representing the object\n");
                bw.write("    */\n");
                bw.write("    public static String ToString(com.konakartadmin.json.app." + className + "[] fromObj)\n");
                        
                addToStringHashBody(bw);
                          
                bw.write("   /**\n");
                bw.write("    * @param fromObj com.konakartadmin.json.app." + className + "[]\n");                        
                bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
                bw.write("    * @return a String representing the object\n");
                bw.write("    */\n");
                bw.write("    public static String ToString(com.konakartadmin.json.app." + className + "[] fromObj, HashMap<Object, Object> ids)\n");
                bw.write("    {\n");
                        
                addToStringNull(bw);
                addIdsCheckToStringArray(bw);
                writeToStringArrayMethodBody(bw, className);
            }
            
            // Closes the generated class after the methods for all input files have been written.
            bw.write("}\n");
            
            bw.close();
            
            System.out.println("File " + outputFileName + " created");
            // Exit status 0 is only reached after the output has been closed.
            System.exit(SUCCESSFUL_COMPLETION);
        }
        catch (Exception e)
        {
            // Any exception, including I/O errors, a missing flag value or a malformed field line,
            // prints its stack trace and exits with status 2.
            e.printStackTrace();
            System.exit(ERROR_FILE_UNKNOWN_ERROR);
        }
    }

    
    /**
     * Null input becomes null output before the map is touched; for arrays this also comes before
     * fromObj.length is read.
     */
    private static void addNullReturn(BufferedWriter bw) throws Exception
    {
        bw.write("        if (fromObj == null)\n");
        bw.write("        {\n");
        bw.write("            return null;\n");
        bw.write("        }\n");
    }
    
    
    /**
     * The generated code looks up the source object in the map and returns its earlier copy, so
     * shared references and cycles map to one copy. Otherwise it creates the copy and registers it
     * before any field is copied, so a cycle back to fromObj finds the half-built copy and stops.
     * The debug log line is written as a comment inside an empty if block.
     */
    private static void addIdsCheckBeanCopy(BufferedWriter bw, String toClass, String newClass) throws Exception
    {
        bw.write("        " + toClass + " toObj = (" + toClass + ") ids.get(fromObj);\n");
        
        bw.write("        if (toObj != null)\n");
        bw.write("        {\n");
        bw.write("            if (log.isDebugEnabled())\n");
        bw.write("            {\n");
        bw.write("                //log.debug(\"recursion detected creating " + toClass + " [\" + fromObj.hashCode() + \"]\");\n");
        bw.write("            }\n");
        bw.write("            return toObj;\n");
        bw.write("        }\n");
        bw.write("        toObj = new " + newClass + "();\n");
        bw.write("        ids.put(fromObj, toObj);\n");
        bw.write("\n");
    }
    
    
    /**
     * Same as addIdsCheckBeanCopy but for arrays: the cast is to the array type and the new array
     * has fromObj.length slots, filled later by writeArrayMethodBody.
     */
    private static void addIdsCheckBeanCopyArray(BufferedWriter bw, String toClass, String newClass) throws Exception
    {
        bw.write("        " + toClass + " toObj[] = (" + toClass + "[]) ids.get(fromObj);\n");
        
        bw.write("        if (toObj != null)\n");
        bw.write("        {\n");
        bw.write("            if (log.isDebugEnabled())\n");
        bw.write("            {\n");
        bw.write("              //log.debug(\"recursion detected creating " + toClass + " [\" + fromObj.hashCode() + \"]\");\n");
        bw.write("            }\n");
        bw.write("            return toObj;\n");
        bw.write("        }\n");
        bw.write("        toObj = new " + newClass + "[fromObj.length];\n");
        bw.write("        ids.put(fromObj, toObj);\n");
        bw.write("\n");
    }
    
    
    /**
     * The generated check keys the map by the boxed hashCode, not by the object, with a null
     * value; containsKey still finds the key. Keys are never removed, so a second object with the
     * same hashCode, or the same object reached twice without a cycle, prints as " * recursive
     * [hash]".
     */
    private static void addIdsCheckToStringArray(BufferedWriter bw) throws Exception
    {
        bw.write("        if (ids.containsKey(fromObj.hashCode()))\n");
        bw.write("        {\n");
        bw.write("            return \" * recursive [\" + fromObj.hashCode() + \"]\\n\";\n");
        bw.write("        }\n");
        
        bw.write("        ids.put(fromObj.hashCode(), null);\n");
    }
    
    
    /**
     * Generates the same hashCode-keyed check as addIdsCheckToStringArray, here for a single
     * object.
     */
    private static void addIdsCheckToString(BufferedWriter bw) throws Exception
    {
        bw.write("        if (ids.containsKey(fromObj.hashCode()))\n");
        bw.write("        {\n");
        bw.write("            return \" * recursive [\" + fromObj.hashCode() + \"]\\n\";\n");
        bw.write("        }\n");
        
        bw.write("        ids.put(fromObj.hashCode(), null);\n");
    }
    
    
    /**
     * A null value prints as "null" followed by a newline, so nested output stays one item per
     * line.
     */
    private static void addToStringNull(BufferedWriter bw) throws Exception
    {
        bw.write("        if (fromObj == null)\n");
        bw.write("        {\n");
        bw.write("            return \"null\\n\";\n");
        bw.write("        }\n");
    }
    
    
    /**
     * Writes the whole body, braces included, so the caller must have written only the signature
     * before this call.
     */
    private static void addBeanCopyHashBody(BufferedWriter bw) throws Exception
    {
        bw.write("    {\n");
        bw.write("        HashMap<Object, Object> ids = new HashMap<Object, Object>();\n");
        bw.write("        return beanCopy(fromObj, ids);\n");
        bw.write("    }\n");
        bw.write("\n");
    }
    
    
    /**
     * ToString counterpart of addBeanCopyHashBody: a fresh map per top-level call, delegating to
     * the overload that takes the map.
     */
    private static void addToStringHashBody(BufferedWriter bw) throws Exception
    {
        bw.write("    {\n");
        bw.write("        HashMap<Object, Object> ids = new HashMap<Object, Object>();\n");
        bw.write("        return ToString(fromObj, ids);\n");
        bw.write("    }\n");
        bw.write("\n");
    }
    
    
    /**
     * Writes a header "Name => [hash]" and then one line per attribute. Names are padded with
     * spaces to 25 columns: a 2-character name like "id" gets 23 spaces, and names of 25 or more
     * characters get none. Simple types print " = value"; other types print " > " and a newline,
     * then the nested ToString with the same map, so the overload is chosen by the getter's return
     * type when the generated class is compiled.
     */
    private static void writeToStringMethodBody(List<Attr> attrList, BufferedWriter bw, String clsName) throws Exception
    {
        bw.write("        String buf = new String();\n");
        bw.write("        buf += \"" + clsName + " => [\" + fromObj.hashCode() + \"]\\n\";\n");
        int indent = 25;
        
        for (Attr a : attrList)
        {
            bw.write("        buf += \"" + a.getAttrName());
            for (int x=indent; x>a.getAttrName().length(); x--)
            {
                bw.write(" ");
            }
            
            if (a.isSimpleType())
            {
                bw.write(" = \" ");
                bw.write(" + fromObj." + a.getAttrGetter() + "() + \"\\n\";\n");
            }
            else
            {
                bw.write(" > \\n\" ");
                bw.write(" + ToString(fromObj." + a.getAttrGetter() + "(), ids);\n");
            }
        }
        
        bw.write("        return buf;\n");
        bw.write("    }\n");
        bw.write("\n");
    }
    
    
    /**
     * Simple attributes are copied straight from getter to setter. Other attributes go through a
     * beanCopy overload with the same map, so nested objects share the recursion tracking. For
     * J_CAS_PaymentOptions in the json-to-app direction, setParameters is filled through
     * KKJSONBeanUtils.beanCopy with a cast to NameValue[], and setCreditCard through this class
     * with a cast to CreditCard.
     */
    private static void writeMethodBody(List<Attr> attrList, BufferedWriter bw, boolean rmiVersion) throws Exception
    {
    	 for (Attr attr : attrList)
         {
             if (attr.isSimpleType())
             {
                 bw.write("        toObj." + attr.getAttrSetter() + "(fromObj." + attr.getAttrGetter() + "());\n");
             }
             else
             {
            	 if ((className.equals("J_CAS_PaymentOptions")) && attr.getAttrSetter().equals("setParameters") && !rmiVersion)
            	 {
            		 bw.write("        toObj." + attr.getAttrSetter() + "((com.konakartadmin.app.NameValue[]) KKJSONBeanUtils.beanCopy(fromObj." + attr.getAttrGetter() + "(), ids));\n");
            	 }
            	 else if ((className.equals("J_CAS_PaymentOptions")) && attr.getAttrSetter().equals("setCreditCard") && !rmiVersion)
            	 {
            		 bw.write("        toObj." + attr.getAttrSetter() + "((com.konakartadmin.app.CreditCard) KKJSONCustomAdminServiceBeanUtils.beanCopy(fromObj." + attr.getAttrGetter() + "(), ids));\n");
            	 }
            	 else
            	 {
            		 bw.write("        toObj." + attr.getAttrSetter() + "(KKJSONCustomAdminServiceBeanUtils.beanCopy(fromObj." + attr.getAttrGetter() + "(), ids));\n");
            	 }
             }
         }
         
         // Writes the return and the closing brace of the method whose signature and opening were
         // written by the caller.
         bw.write("        return toObj;\n");
         bw.write("    }\n");
         bw.write("\n");
    }
    
    
    /**
     * Copies element by element through the single-object overload, which turns null elements into
     * null and reuses copies already in the map.
     */
    private static void writeArrayMethodBody(BufferedWriter bw) throws Exception
    {
        bw.write("        for (int i=0; i<fromObj.length; i++)\n");
        bw.write("        {\n");
        bw.write("            toObj[i] = beanCopy(fromObj[i], ids);\n");
        bw.write("        }\n");
        bw.write("        return toObj;\n");
        bw.write("    }\n");
        bw.write("\n");
    }
    
    
    /**
     * Each element is labelled "Name[i] >" and followed by its own ToString output and an extra
     * newline, sharing the caller's map.
     */
    private static void writeToStringArrayMethodBody(BufferedWriter bw, String clsName) throws Exception
    {
        bw.write("        String buf = new String();\n");
        bw.write("        for (int i=0; i<fromObj.length; i++)\n");
        bw.write("        {\n");
        bw.write("            buf += \"" + clsName + "[\" + i + \"] >\\n\";\n");
        bw.write("            buf += ToString(fromObj[i], ids) + \"\\n\";\n");
        bw.write("        }\n");
        bw.write("        return buf;\n");
        bw.write("    }\n");
        bw.write("\n");
    }
}
