/*
 * Generates a serializable bean class for each .java file in an input directory and writes it to
 * an output directory, named J_CSS_ plus the source class name. main parses the flags, loads the
 * excluded class names and fills the annotation lookup table. For each file it copies the source
 * header up to the class declaration, rewriting the package, author, imports and some Jackson
 * annotations. It then writes a fresh body from the attributes that JavaSourceParser extracts:
 * non-simple attribute types get the J_CSS_ prefix, and each non-final attribute gets a getter and
 * a setter, some carrying Jackson reference annotations from specialAnnotationsHash. Any exception
 * ends the process with exit code 2.
 */
package com.calvovik.util.custom;

import com.calvovik.util.Attr;
import com.calvovik.util.FileFilterCollection;
import com.calvovik.util.JavaSourceParser;
import com.calvovik.util.JavaSourceParser.KKAttribute;
import com.calvovik.util.SourceCodeUtils;
import com.github.javaparser.ast.body.ModifierSet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Creates JSON bean classes, e.g. J_CSS_Address.java from Address.java, for the server-side of the JSON API.
 * 
 * <p>
 * Usage:
 * 
 * <pre>
 * Usage: CreateKKJSONCustomStoreService_AppFiles           
 *     -i input-directory             directory where app files are             
 *     -o output-directory            directory where results files are written 
 *    [-x] exclusion-file             file containing list of classes to exclude
 *    [-d]                            debug flag                                
 * </pre>
 */
public class CreateKKJSONCustomStoreService_AppFiles
{

    /**
     * Reports correct usage of this program
     */
    final static String usage = "Usage: CreateKKJSONCustomStoreService_AppFiles            \n"
            + "     -i input-directory             directory where app files are              \n"
            + "     -o output-directory            directory where results files are written  \n"
            + "    [-x] exclusion-file             file containing list of classes to exclude \n"
            + "    [-d]                            debug flag                                 \n";

    /**
     * Exit status after every listed file has been processed.
     */
    final static int SUCCESSFUL_COMPLETION = 0;

    /**
     * Exit status for an unknown argument, or for a listed file that no longer exists.
     */
    final static int ERROR_FILE_DOESNT_EXIST = 1;

    /**
     * Exit status for any caught exception.
     */
    final static int ERROR_FILE_UNKNOWN_ERROR = 2;

    /**
     * Each row maps 'output class, space, accessor name' to the annotation written above that
     * accessor. Managed references go on the side holding the children and back references on the
     * side pointing to the parent, so Jackson can serialize the Category and Order/OrderProduct
     * cycles without endless recursion.
     */
    static final String specialAnnotations[][] = {
            // Following 4 correspond to Recursivity lines in J_Category
            { "J_CSS_Category getChildren", "@JsonManagedReference" },
            { "J_CSS_Category setChildren", "@JsonManagedReference" }, { "J_CSS_Category getParent", "@JsonBackReference" },
            { "J_CSS_Category setParent", "@JsonBackReference" },

            // Following 4 correspond to Recursivity lines in J_Order
            { "J_CSS_Order getOrderProducts", "@JsonManagedReference" },
            { "J_CSS_Order setOrderProducts", "@JsonManagedReference" },
            { "J_CSS_OrderProduct getOrder", "@JsonBackReference" },
            { "J_CSS_OrderProduct setOrder", "@JsonBackReference" } };

    static HashMap<String, String> specialAnnotationsHash = new HashMap<String, String>();

    static final String excludedMethods[] = { "PaymentDetailsIf NoLongerUsed" };

    static HashMap<String, String> excludedMethodsHash = new HashMap<String, String>();

    /**
     * Filled from the -x file before any source file is read; a class name found here gets no
     * output file.
     */
    static Set<String> excludedClasses = null;

    /**
     * Set by -d; when true, every header line read from a source file is echoed to standard
     * output.
     */
    static boolean debug = false;

    /**
     * Main function
     * 
     * @param args
     *            command line arguments as described in the usage
     */
    public static void main(String[] args)
    {
        try
        {

            // Fewer than four arguments cannot hold both -i and -o with their values, so usage is
            // printed and main returns without calling System.exit.
            if (args == null || args.length < 4)
            {
                System.out.println("Insufficient arguments:\n" + usage);
                return;
            }

            String inputDirName = null;
            String outputDirName = null;
            String excludeFileName = null;

            // Cycle through arguments
            for (int a = 0; a < args.length; a++)
            {
                if (args[a].equals("-i"))
                {
                    // The flag's value is the next argument. A value-taking flag given last makes
                    // args[++a] throw, and the catch turns that into exit code 2.
                    inputDirName = args[++a];
                }
                else if (args[a].equals("-o"))
                {
                    outputDirName = args[++a];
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
                    // Any unrecognised token, including a stray value, ends the run with exit code
                    // 1.
                    System.out.println("Unknown argument: " + args[a] + "\n" + usage);
                    System.exit(ERROR_FILE_DOESNT_EXIST);
                    return;
                }
            }

            // -x and -d are optional; only the two directories are required.
            if (inputDirName == null || outputDirName == null)
            {
                System.out.println("Insufficient arguments:\n" + usage);
                return;
            }

            System.out.println("Inputs:     " + inputDirName);
            System.out.println("Output:     " + outputDirName);
            System.out.println("Exclusions: " + excludeFileName);

            // excludeFileName is passed as given, so it is null when -x is absent.
            excludedClasses = SourceCodeUtils.loadItemsFromFileIntoSet(excludeFileName);

            JavaSourceParser getAttr = new JavaSourceParser();

            // Both tables are filled before any file is converted, because header rewriting and
            // accessor generation read specialAnnotationsHash.
            setupSpecialAnnotationsHash();

            setupExcludedMethodsHash();

            if (args.length == 3)
            {
                if (args[2].equalsIgnoreCase("d"))
                {
                    debug = true;
                }
            }

            System.out.println("Convert files in " + inputDirName + " to JSON beans and write to " + outputDirName);

            // Find all files in the directory which are *.java

            FileFilter javaFileFilter = FileFilterCollection.newFileNameEndsWithFilter(".java", true);

            // listFiles returns null when the path is not a directory or cannot be read, and the
            // loop below then throws into the catch.
            File[] javaFiles = new File(inputDirName).listFiles(javaFileFilter);

            for (int f = 0; f < javaFiles.length; f++)
            {
                String inputFilename = javaFiles[f].getAbsolutePath();
                // The text before the first '.java' is the class name; for example, Address.java
                // gives Address and the output class J_CSS_Address.
                String className = javaFiles[f].getName().substring(0, javaFiles[f].getName().indexOf(".java"));

                if (!excludedClasses.contains(className))
                {
                    String outputClassName = "J_CSS_" + className.substring(0, className.length());

                    // For example, "out" or "out/" gives out/J_CSS_Address.java.
                    String outputFileName = new File(outputDirName, outputClassName + ".java").getPath();

                    File myOutFile = new File(outputFileName);
                    // The output file is created or truncated before its source is read.
                    BufferedWriter bw = new BufferedWriter(new FileWriter(myOutFile));

                    // Read the KK Java class
                    File myInFile = javaFiles[f];
                    if (!myInFile.exists())
                    {
                        System.out.println("Should not happen!");
                        System.out.println("Could not find file: " + inputFilename);
                        System.exit(ERROR_FILE_DOESNT_EXIST);
                    }

                    // Use the special function to parse the attributes from the Java source
                    Set<KKAttribute> attrSet = getAttr.getAttributes(myInFile.getCanonicalPath());

                    // The source is read again, line by line, only to copy its header; the body
                    // comes from attrSet.
                    BufferedReader br = new BufferedReader(new FileReader(myInFile));

                    boolean keepGoing = true;
                    String myLine;

                    // Copy the header of the class up to the class declaration
                    while (keepGoing && ((myLine = br.readLine()) != null))
                    {
                        String trimmedLine = myLine.trim();

                        if (debug)
                        {
                            System.out.println(myLine);
                        }

                        // The package line is replaced, and the reference-annotation imports are
                        // written right after it, so they come before the copied imports.
                        if (trimmedLine.startsWith("package com.konakart.app;"))
                        {
                            bw.write("package com.konakart.json.app;\n");
                            addAnnotationImports(bw, outputClassName);
                        }
                        else
                        {
                            if (trimmedLine.startsWith("* @author "))
                            {
                                bw.write(" * @author Generated\n");
                            }
                            else
                            {
                                // Imports from the app package and from Jackson, plus the two
                                // class-level Jackson annotations, are dropped; all other header
                                // lines are copied as they stand.
                                if (trimmedLine.startsWith("import com.konakart.app")
                                        || trimmedLine.startsWith("import com.fasterxml.jackson.")
                                        || trimmedLine.startsWith("@JsonDeserialize")
                                        || trimmedLine.startsWith("@JsonIgnoreProperties"))
                                {
                                    continue;
                                }
                                else
                                {
                                    // The class declaration is rewritten with the new name and
                                    // Serializable, which drops any extends or implements clause.
                                    // Reading then stops, so nothing after this line is copied.
                                    if (trimmedLine.startsWith("public class "))
                                    {
                                        bw.write("public class " + outputClassName
                                                + " implements java.io.Serializable\n");
                                        bw.write("{\n");

                                        keepGoing = false;
                                    }
                                    else
                                    {
                                        bw.write(myLine + "\n");
                                    }
                                }
                            }
                        }
                    }

                    br.close();

                    // Now write the bean

                    // Convert the specific data types as required
                    for (KKAttribute attr : attrSet)
                    {
                        // The check uses the type after Attr.removeArray, but the prefix goes on
                        // the original type, so Address becomes J_CSS_Address and any array suffix
                        // is kept.
                        String origType = attr.getType();
                        String typNoArray = Attr.removeArray(origType);
                        if (!Attr.isSimpleJavaType(typNoArray))
                        {
                            System.out.println("Convert Type : " + origType + " to " + "J_CSS_" + origType);
                            // This pass changes the attributes in place; it must run before the
                            // declaration and accessor passes so that both see the J_CSS_ types.
                            attr.setType("J_CSS_" + origType);
                        }
                    }

                    // Write out the attribute list
                    for (KKAttribute attr : attrSet)
                    {
                        bw.write("   " + attr.toDeclaration() + ";\n\n");
                    }

                    for (KKAttribute attr : attrSet)
                    {
                        // Final attributes are declared above but get no getter or setter.
                        if (!ModifierSet.isFinal(attr.getModifier()))
                        {
                            // Only the exact type boolean gets boolean accessor naming; Boolean
                            // goes to the plain getter branch.
                            if (attr.getType().equals("boolean"))
                            {
                                // A name whose capitalised form starts with Is gets a get prefix,
                                // e.g. isDefault gives getIsDefault, while enabled gives
                                // isEnabled. Neither boolean getter receives a special annotation.
                                if (toHungarian(attr.getName()).startsWith("Is"))
                                {
                                    bw.write("    /**\n");
                                    bw.write("     * get" + toHungarian(attr.getName()) + "?\n");
                                    bw.write("     * @return " + attr.getName() + "\n");
                                    bw.write("     */\n");
                                    bw.write("    public " + attr.getType() + " get" + toHungarian(attr.getName())
                                            + "()\n");
                                }
                                else
                                {
                                    bw.write("    /**\n");
                                    bw.write("     * is" + toHungarian(attr.getName()) + "?\n");
                                    bw.write("     * @return " + attr.getName() + "\n");
                                    bw.write("     */\n");
                                    bw.write("    public " + attr.getType() + " is" + toHungarian(attr.getName())
                                            + "()\n");
                                }
                            }
                            else
                            {
                                bw.write("    /**\n");
                                bw.write("     * get" + toHungarian(attr.getName()) + "\n");
                                bw.write("     * @return " + attr.getName() + "\n");
                                bw.write("     */\n");
                                // The lookup key is the output class, a space and the accessor
                                // name; for example, 'J_CSS_Category getChildren' yields
                                // @JsonManagedReference.
                                writeSpecialAnnotation(bw, outputClassName + " get" + toHungarian(attr.getName()));
                                bw.write("    public " + attr.getType() + " get" + toHungarian(attr.getName()) + "()\n");
                            }

                            bw.write("    {\n");
                            bw.write("        return this." + attr.getName() + ";\n");
                            bw.write("    }\n");
                            bw.write("\n");
                            bw.write("    /**\n");
                            bw.write("     * set" + toHungarian(attr.getName()) + "\n");
                            bw.write("     * @param _" + attr.getName() + "\n");
                            bw.write("     */\n");
                            writeSpecialAnnotation(bw, outputClassName + " set" + toHungarian(attr.getName()));
                            // The setter parameter is the attribute name with a leading
                            // underscore, so the assignment below can tell it apart from the field
                            // reached through this.
                            bw.write("    public void set" + toHungarian(attr.getName()) + "(" + attr.getType() + " _"
                                    + attr.getName() + ")\n");
                            bw.write("    {\n");
                            bw.write("        this." + attr.getName() + " = _" + attr.getName() + ";\n");
                            bw.write("    }\n");
                            bw.write("\n");
                        }
                    }

                    // The body is closed here because the source's own body was never copied.
                    bw.write("}\n");
                    bw.close();

                    System.out.println("File " + outputFileName + " created");
                }
                else
                {
                    System.out.println("Exclude : " + className);
                }
            }
            // Exit 0 is reached only after every listed file has been converted or excluded.
            System.exit(SUCCESSFUL_COMPLETION);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.exit(ERROR_FILE_UNKNOWN_ERROR);
        }
    }

    private static String toHungarian(String name)
    {
        // Upper-cases the first character and keeps the rest, e.g. orderProducts gives
        // OrderProducts; an empty name makes substring throw.
        String n1 = name.substring(0, 1).toUpperCase();
        return n1 + name.substring(1);
    }

    private static void setupSpecialAnnotationsHash()
    {
        System.out.println("Special Annotations:");
        for (int s = 0; s < specialAnnotations.length; s++)
        {
            String key = specialAnnotations[s][0];
            String value = specialAnnotations[s][1];

            System.out.println("Add: " + key + " : " + value);
            specialAnnotationsHash.put(key, value);

            // Set defaults
            StringTokenizer st = new StringTokenizer(key, " ");
            String className = st.nextToken();
            // Every stored key contains a space, so the bare class name is not found and a
            // 'Class-@Annotation' marker with an empty value is added. Rows that repeat a class
            // and annotation just overwrite the same marker.
            if (!specialAnnotationsHash.containsKey(className))
            {
                String key2 = className + "-" + value;
                System.out.println("Add: " + key2);
                specialAnnotationsHash.put(key2, "");
            }
        }
        System.out.println("");
    }

    private static void setupExcludedMethodsHash()
    {
        System.out.println("Excluded Methods:");
        for (int s = 0; s < excludedMethods.length; s++)
        {
            System.out.println("Add: " + excludedMethods[s]);
            excludedMethodsHash.put(excludedMethods[s], null);
        }
        System.out.println("");
    }

    /**
     * Writes the annotation that specialAnnotations gives for "outputClassName method", if any
     */
    private static void writeSpecialAnnotation(BufferedWriter bw, String key) throws IOException
    {
        // Keys without a row return null and produce no annotation line.
        String annotation = specialAnnotationsHash.get(key);
        if (annotation != null)
        {
            bw.write("    " + annotation + "\n");
        }
    }

    private static void addAnnotationImports(BufferedWriter bw, String outputClassName)
            throws IOException
    {
        // The markers come from setupSpecialAnnotationsHash. J_CSS_Category gets both imports,
        // J_CSS_Order only JsonManagedReference and J_CSS_OrderProduct only JsonBackReference;
        // other classes get neither import and no blank line.
        if (specialAnnotationsHash.containsKey(outputClassName + "-@JsonBackReference")
                || specialAnnotationsHash.containsKey(outputClassName + "-@JsonManagedReference"))
        {
            bw.write("\n");
            if (specialAnnotationsHash.containsKey(outputClassName + "-@JsonBackReference"))
            {
                bw.write("import com.fasterxml.jackson.annotation.JsonBackReference;\n");
            }
            if (specialAnnotationsHash.containsKey(outputClassName + "-@JsonManagedReference"))
            {
                bw.write("import com.fasterxml.jackson.annotation.JsonManagedReference;\n");
            }
        }
    }
}
