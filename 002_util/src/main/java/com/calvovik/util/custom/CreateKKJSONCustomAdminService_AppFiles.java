/*
 * Generates a serializable bean class for each Java source file in an input directory, naming it
 * J_CAS_ plus the source class name and skipping classes listed in an exclusion file. The header
 * of each file up to the class declaration is copied with the package rewritten, selected imports
 * and Jackson annotations dropped and the author replaced. The attributes reported by
 * JavaSourceParser are then declared, with each non-simple type prefixed by J_CAS_, and non-final
 * ones also get a getter and setter. The static Jackson reference-annotation table must be filled
 * before the file loop, because the import lines and the per-accessor annotations both read it.
 */
package com.calvovik.util.custom;

import com.calvovik.util.Attr;
import com.calvovik.util.FileFilterCollection;
import com.calvovik.util.JavaSourceParser;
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

/**
 * Create Beans needed for JSON support
 * Custom Admin Service
 * 
 * Find Non-Primitive attributes and convert type from X to J_CAS_X
 * 
 * Write This Java Class to {dir}/J_CAS_X.java
 *  
 */
public class CreateKKJSONCustomAdminService_AppFiles
{
    /**
     * Usage
     */
    static final String usage = "Usage: CreateKKJSONCustomAdminService_AppFiles               \n" +
                                "     -i input-directory             directory where app files are              \n" +
                                "     -o output-directory            directory where results files are written  \n" +
                                "    [-x] exclusion-file             file containing list of classes to exclude \n" +
                                "    [-d]                            debug flag                                 \n";
    
    /**
     * 0 = successful completion
     */
    static final int SUCCESSFUL_COMPLETION = 0;
    
    /**
     * 1 = File does not exist
     */
    static final int ERROR_FILE_DOESNT_EXIST = 1;
    
    /**
     * 2 = Input/Output error
     */
    static final int ERROR_FILE_UNKNOWN_ERROR = 2;

    
    /**
     * Some special handling required for specific java methods. 
     * Hard coded for now.
     * Format of an entry : {"{output-java-class} {method-name}", "{annotation}"}
     */
    static final String[][] specialAnnotations =
                        {
                            {"J_CAS_Category getChildren", "@JsonManagedReference"},
                            {"J_CAS_Category setChildren", "@JsonManagedReference"},
                            {"J_CAS_Category getParent", "@JsonBackReference"},
                            {"J_CAS_Category setParent", "@JsonBackReference"},
                            {"J_CAS_Order getOrderProducts", "@JsonManagedReference"},
                            {"J_CAS_Order setOrderProducts", "@JsonManagedReference"},
                            {"J_CAS_OrderProduct getOrder", "@JsonBackReference"},
                            {"J_CAS_OrderProduct setOrder", "@JsonBackReference"},
                        };
    /**
     * Holds two kinds of key: '{output-java-class} {method-name}' mapping to the annotation text,
     * and '{output-java-class}-{annotation}' mapping to an empty string as a marker that the class
     * needs that annotation's import; the space and the hyphen keep the two kinds apart.
     */
    static HashMap<String, String> specialAnnotationsHash = new HashMap<String, String>();
    
    /**
     * These are the methods w/in all Managers which we exclude Json support for
     * Format : "{java-class} {method-name}"
     */
    static final String[] excludedMethods =
    {
            "PaymentDetailsIf NoLongerUsed",
    };
    /**
     * Filled by setupExcludedMethodsHash with each excludedMethods entry as a key and null as its
     * value.
     */
    static HashMap<String, String> excludedMethodsHash = new HashMap<String, String>();


    /**
     * These are the Classes which we exclude Json support for
     * Will be read in from exclude file
     */
    static Set<String> excludedClasses = null;

    /**
     * Set by -d; when true each header line read from a source file is echoed to standard output.
     */
    static boolean debug = false;
    /**
     * Main method 
     * 
     * @param args
     *            the command-line arguments
     */
    public static void main(String args[])
    { 
        // Any exception from argument handling, parsing or file I/O ends the run through the catch
        // below with exit code 2; output files already written stay on disk.
        try
        {
            String inputDirName = null;
            String outputDirName = null;
            String excludeFileName = null;

            // Fewer than four arguments cannot supply both -i and -o with their values; other
            // arguments are validated by the loop below.
            if (args == null || args.length < 4)
            {
                System.out.println("Insufficient arguments:\n" + usage);
                return;
            }

            // Process args
            for (int argIndex = 0; argIndex < args.length; argIndex++) 
            {
                // -i, -o and -x each take the next argument as their value and advance argIndex
                // past it, so flags may come in any order and a repeated flag keeps its last
                // value.
                if (args[argIndex].equals("-i")) 
                {
                    inputDirName = args[argIndex + 1];
                    argIndex++;

                } 
                else if (args[argIndex].equals("-o")) 
                {
                    outputDirName = args[argIndex + 1];
                    argIndex++;

                } 
                else if (args[argIndex].equals("-x")) 
                {
                    excludeFileName = args[argIndex + 1];
                    argIndex++;

                } 
                else if (args[argIndex].equals("-d"))
                {
                    // -d takes no value, so argIndex is not advanced.
                    debug = true;   // dont eat arg we dont process it
                }
                else 
                {
                    // Any unrecognised argument, including a value with no flag before it, stops
                    // the run with exit code 1.
                    System.out.println("Unknown argument: " + args[argIndex] + "\n" + usage);
                    System.exit(ERROR_FILE_DOESNT_EXIST);
                    return;
                }
            }
            
            // Four or more arguments do not guarantee both directories: '-i a -x b' passes the
            // count check but leaves outputDirName null.
            if (inputDirName == null || outputDirName == null)
            {
                System.out.println("Insufficient arguments:\n" + usage);
                return;
            }

            JavaSourceParser getAttr = new JavaSourceParser();
            
            // The file loop calls contains on this set for every class, so the set returned here
            // must be non-null.
            excludedClasses =  SourceCodeUtils.loadItemsFromFileIntoSet(excludeFileName);

            // Must run before any file is processed, since addAnnotationImports and
            // writeSpecialAnnotation both read the table it fills.
            setupSpecialAnnotationsHash();

            // Load in excluded method
            setupExcludedMethodsHash();
            
            System.out.println("Convert files in " + inputDirName + " to JSON beans and write to " + outputDirName);
            System.out.println("Exclude files in " + excludeFileName);
            
            // get the array of java files in the inputDirName
            FileFilter javaFileFilter = FileFilterCollection.newFileNameEndsWithFilter(".java", true);
            // Only files accepted by the filter are processed, in the order listFiles returns
            // them, which is not guaranteed to be sorted.
            File javaFiles[] = new File(inputDirName).listFiles(javaFileFilter);

            // process each java file
            for (int f = 0; f < javaFiles.length; f++)
            {
                String inputFilename = javaFiles[f].getAbsolutePath();
                // The class name is the file name up to its first '.java', e.g. Category.java
                // gives Category and the output file J_CAS_Category.java in the output directory.
                String className = javaFiles[f].getName().substring(0, javaFiles[f].getName().indexOf(".java"));
                
                if (!excludedClasses.contains(className))
                {

                    String outputClassName = "J_CAS_" + className.substring(0, className.length());
                    String outputFileName = new File(outputDirName, outputClassName + ".java").getPath();
                    File myOutFile = new File(outputFileName);
                    // The output file is created, or truncated if present, before the source is
                    // read, so it exists even if a later step fails.
                    BufferedWriter bw = new BufferedWriter(new FileWriter(myOutFile));

                    File myInFile =  javaFiles[f];
                    if (!myInFile.exists())
                    {
                        System.out.println("Should not happen!");
                        System.out.println("Could not find file: " + inputFilename );
                        System.exit(ERROR_FILE_DOESNT_EXIST);
                    }

                    // Get set of attributes
                    Set<JavaSourceParser.KKAttribute> attrSet = getAttr.getAttributes(myInFile.getCanonicalPath());

                    // Main logic;
                    BufferedReader br = null;
                    // The source is read a second time, separately from the attribute parse, only
                    // to copy its header.
                    br = new BufferedReader(new FileReader(myInFile));
                    String myLine;

                    // keepGoing is never changed; the loop ends at the class declaration by break,
                    // or at end of file, in which case the whole source is copied.
                    boolean keepGoing = true;
                    // Copy the file header up to the class declaration
                    while (keepGoing && (myLine = br.readLine()) != null) 
                    {
                        String trimmedLine = myLine.trim();

                        if (debug)
                        {
                            System.out.println(myLine);
                        }

                        // Only a source in exactly com.konakartadmin.app has its package
                        // rewritten, with the annotation imports inserted directly after it; any
                        // other package line is copied unchanged.
                        if (trimmedLine.startsWith("package com.konakartadmin.app;"))
                        {
                            bw.write("package com.konakartadmin.json.app;\n");
                            addAnnotationImports(bw, outputClassName);
                        }
                        else if (trimmedLine.startsWith("* @author "))
                        {
                            bw.write(" * @author Generated\n");
                        }

                        else if (
                                trimmedLine.startsWith("import java.util.Date") ||
                                trimmedLine.startsWith("import java.util.GregorianCalendar") ||
                                trimmedLine.startsWith("import org.apache.torque.util.UniqueColumnList") ||
                                trimmedLine.startsWith("import com.konakart.db.KKCriteria") ||
                                trimmedLine.startsWith("import com.konakart.db.KKRecord") ||
                                trimmedLine.startsWith("import com.konakart.om.Base") ||
                                trimmedLine.startsWith("import com.workingdogs.village.DataSetException") ||
                                trimmedLine.startsWith("import com.workingdogs.village.Record") ||
                                trimmedLine.startsWith("import com.konakartadmin.app") ||
                                trimmedLine.startsWith("import com.fasterxml.jackson.") ||
                                trimmedLine.startsWith("@JsonDeserialize") ||
                                trimmedLine.startsWith("@JsonIgnoreProperties"))
                        {
                            // Do nothing !!
                        }
                        else if (trimmedLine.startsWith("public class "))                    
                        {
                            // Any extends or implements clause of the source class is discarded;
                            // the generated class only implements Serializable, and the source
                            // body is not read further.
                            bw.write("public class " + outputClassName + " implements java.io.Serializable\n");
                            bw.write("{\n");

                            break;
                        }
                        else
                        {
                            bw.write(myLine + "\n");
                        }
                    }
                    br.close();



                    // OK - we've learned the above lines from original file - Lets contine along and get the non-primitives.. 
                    for (JavaSourceParser.KKAttribute attr : attrSet)
                    {
                        // Non-simple types are renamed to their generated bean, e.g. Category
                        // becomes J_CAS_Category. The simple-type check is made on the result of
                        // Attr.removeArray, but the prefix goes on the original type string, so
                        // Category[] would become J_CAS_Category[].
                        String origType = attr.getType();
                        String typNoArray = Attr.removeArray(origType);
                        if (!Attr.isSimpleJavaType(typNoArray))
                        {
                            System.out.println("Convert Type : " + origType + " to " + "J_CAS_" + origType);
                            attr.setType("J_CAS_" + origType);
                        }          
                    }
                    
                    // Define data
                    for (JavaSourceParser.KKAttribute attr : attrSet)
                    {
                        // Fields are declared in attrSet's iteration order with the types already
                        // rewritten above, so this loop must run after the conversion loop.
                        bw.write("   " + attr.toDeclaration() + ";\n\n");
                    }

                    // Assume all - unless final                    
                    for (JavaSourceParser.KKAttribute attr : attrSet)
                    {
                        // Final attributes are declared but get no accessors, since a setter could
                        // not assign them.
                        if (!ModifierSet.isFinal(attr.getModifier()))
                        {
                            // Add getter and setter
                            if (attr.getType().equals("boolean"))
                            {
                                // For a boolean whose capitalised name already starts with Is, a
                                // get prefix avoids a doubled prefix: isDefault gives
                                // getIsDefault(), and issued also matches and gives getIssued(),
                                // while active gives isActive().
                                if (toHungarian(attr.getName()).startsWith("Is"))
                                {
                                    bw.write("    /**\n");
                                    bw.write("     * get" + toHungarian(attr.getName()) + "?\n");
                                    bw.write("     * @return " + attr.getName() + "\n");
                                    bw.write("     */\n");
                                    bw.write("    public " + attr.getType() + " get" + toHungarian(attr.getName()) + "()\n");
                                }
                                else
                                {
                                    bw.write("    /**\n");
                                    bw.write("     * is" + toHungarian(attr.getName()) + "?\n");
                                    bw.write("     * @return " + attr.getName() + "\n");
                                    bw.write("     */\n");
                                    bw.write("    public " + attr.getType() + " is" + toHungarian(attr.getName()) + "()\n");
                                }
                            }
                            else
                            {
                                // Special annotations are looked up only for non-boolean getters
                                // and for setters, so a boolean getter never receives one.
                                bw.write("    /**\n");
                                bw.write("     * get" + toHungarian(attr.getName()) + "\n");
                                bw.write("     * @return " + attr.getName() + "\n");
                                bw.write("     */\n");
                                // Key example: output class J_CAS_Order and attribute
                                // orderProducts form 'J_CAS_Order getOrderProducts', which maps to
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
                            // The parameter name is the field name with a leading underscore, e.g.
                            // setOrder(J_CAS_Order _order) for an attribute order of type Order.
                            bw.write("    public void set" + toHungarian(attr.getName()) + "(" + attr.getType() + " _" + attr.getName() + ")\n");
                            bw.write("    {\n");
                            bw.write("        this." + attr.getName() + " = _" + attr.getName() + ";\n");
                            bw.write("    }\n");
                            bw.write("\n");
                        }
                    }

                    // Closes the class whose opening brace was written when the public class line
                    // was reached.
                    bw.write("}\n");
                    bw.close();
                    System.out.println("File " + outputFileName + " created");
                }
                else
                {
                    System.out.println("Exclude file : " + className);
                }
            }
            
            // Exit code 0 is reached only after every listed file has been generated or excluded.
            System.exit(SUCCESSFUL_COMPLETION);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();  
            System.exit(ERROR_FILE_UNKNOWN_ERROR);          
        } 
    }


    /**
     * Capitalise the first letter of a java name
     */
    private static String toHungarian(String name)
    {
        // Only the first character is upper-cased, e.g. orderProducts becomes OrderProducts; an
        // empty name makes substring throw.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
    
    /**
     * Add special annotations to Hash, with a "{output-java-class}-{annotation}" key for each class
     * that needs the annotation's import
     */
    private static void setupSpecialAnnotationsHash()
    {
        System.out.println("Special Annotations:");
        for (int s=0; s<specialAnnotations.length; s++)
        {
            String key = specialAnnotations[s][0];
            String value = specialAnnotations[s][1];
            System.out.println("Add: " + key + " : " + value);
            specialAnnotationsHash.put(key, value);
            // The marker uses the class part before the first space: 'J_CAS_Order
            // getOrderProducts' with @JsonManagedReference adds
            // 'J_CAS_Order-@JsonManagedReference'. The getter and setter entries of one class give
            // the same marker, which is just overwritten. Every entry must contain a space or
            // substring throws.
            specialAnnotationsHash.put(key.substring(0, key.indexOf(' ')) + "-" + value, "");
        }
        System.out.println("");
    }

    /**
     * Writes the annotation that specialAnnotations gives for "{output-java-class} {method-name}", if any
     */
    private static void writeSpecialAnnotation(BufferedWriter bw, String key) throws IOException
    {
        // A key with no entry yields null and nothing is written.
        String annotation = specialAnnotationsHash.get(key);
        if (annotation != null)
        {
            bw.write("    " + annotation + "\n");
        }
    }

    /**
     * Add excluded methods to Hash
     */
    private static void setupExcludedMethodsHash()
    {
        System.out.println("Excluded Methods:");
        for (int s=0; s<excludedMethods.length; s++)
        {
            System.out.println("Add: " + excludedMethods[s]);
            // Stored with a null value, so only the presence of a key carries meaning.
            excludedMethodsHash.put(excludedMethods[s], null);
        }
        System.out.println("");
    }
    
    /**
     * Add import if package if annotations are found
     * @param bw
     * @param outputClassName
     * @throws IOException
     */
    private static void addAnnotationImports(BufferedWriter bw,
			String outputClassName) throws IOException {
		// Imports are written only for classes that have a marker from
		// setupSpecialAnnotationsHash; the source's own Jackson imports are dropped while copying
		// the header, so these are the only Jackson imports in the output. Example: J_CAS_Category
		// has both markers and gets both imports.
		if (specialAnnotationsHash.containsKey(outputClassName
				+ "-@JsonBackReference")
				|| specialAnnotationsHash.containsKey(outputClassName
						+ "-@JsonManagedReference")) {
			bw.write("\n");
			if (specialAnnotationsHash.containsKey(outputClassName
					+ "-@JsonBackReference")) {
				bw.write("import com.fasterxml.jackson.annotation.JsonBackReference;\n");
			}
			if (specialAnnotationsHash.containsKey(outputClassName
					+ "-@JsonManagedReference")) {
				bw.write("import com.fasterxml.jackson.annotation.JsonManagedReference;\n");
			}
		}
	}
}
