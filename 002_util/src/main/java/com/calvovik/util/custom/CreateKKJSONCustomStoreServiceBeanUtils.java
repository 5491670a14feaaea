/*
 * Generates the Java source of a static bean-copying utility class from a directory of .java
 * files. For each file not excluded, it collects the type and name from every trimmed line that
 * starts with "private " (except serialVersionUID). It then writes eight overload pairs: object
 * and array beanCopy in both directions between the app class and its json.app class, plus object
 * and array ToString for each side. Each one-argument overload makes a fresh HashMap and delegates
 * to a two-argument overload, which uses the map to reuse objects already copied or to mark
 * objects already printed. The private helpers each write one fragment of a generated method, so
 * main must call them in order: signature, null guard, ids check, then the body, which also closes
 * the method.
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

/**
 * This program reads the J_CSS_ classes in an input directory and generates the
 * KKJSONCustomStoreServiceBeanUtils bean copying utility class.
 */
public class CreateKKJSONCustomStoreServiceBeanUtils {

	/**
	 * Printed when fewer than four arguments are given or a flag is unrecognised. Only the
	 * argument count is checked, not which flags are present.
	 */
	static final String usage = "Usage: CreateKKJSONCustomStoreServiceBeanUtils               \n" +
            "     -i input-directory             directory where app files are              \n" +
			"     -o output-file                 file where results files are written       \n" +
			"    [-x] exclusion-file             file containing list of classes to exclude \n" +
			"    [-d]                            debug flag                                 \n";
	
	/**
	 * Process exit codes passed to System.exit. Code 1 is also used for an unknown command-line
	 * flag.
	 */
	static final int SUCCESSFUL_COMPLETION = 0;
	static final int ERROR_FILE_DOESNT_EXIST = 1;
	static final int ERROR_FILE_UNKNOWN_ERROR = 2;
	
	/**
	 * Base file names (without ".java") to skip. Loaded from the -x file in main before the
	 * directory scan.
	 */
	static Set<String> excludedClasses = null;
	/**
	 * Name of the input file being processed, set at the top of each loop pass in main. It is kept
	 * static because writeMethodBody reads it to detect the J_CSS_PaymentOptions special case.
	 */
	static String className;
	
	/** Turns on debugging */
	static boolean debug = false;
	
	/**
	 * Entry point.
	 *
	 * @param	args	Command line arguments (see above usage)
	 */
	public static void main(String[] args)
	{
		// Any exception, including an I/O failure or a flag given without a following value,
		// reaches the catch below, which prints the trace and exits with code 2.
		try
		{

			// Fewer than four entries cannot hold both a -i and an -o pair. The method returns
			// here without calling System.exit.
			if (args == null || args.length < 4) {
				System.out.println("Insufficient arguments:\n" + usage);
				return;
			}
	
			String inputDirName = null;
			String outputFileName = null;
			String excludeFileName = null;
			
	        // Flags that take a value consume the next entry by advancing argIndex. For example,
	        // "-i src -o Out.java -d" sets both names, skips past each value, then sets debug.
	        for (int argIndex=0; argIndex<args.length; argIndex++) {
	            if (args[argIndex].equals("-i")) {
	            	// If -i is the last argument, args[argIndex + 1] throws
	            	// ArrayIndexOutOfBoundsException, which the outer catch turns into exit code
	            	// 2.
	            	inputDirName = args[argIndex + 1];
	                argIndex++;
	            }
	            else if (args[argIndex].equals("-o")) {
	            	outputFileName = args[argIndex + 1];
	                argIndex++;
	            }
	            else if (args[argIndex].equals("-x")) {
	            	excludeFileName = args[argIndex + 1];
	                argIndex++;            	
	            }
	            else if (args[argIndex].equals("-d")) {
	                debug = true;
	            }
	            else {
	                System.out.println("Unknown argument: " + args[argIndex] + "\n" + usage);
	                // An unknown flag stops the run immediately, before any output file is opened.
	                System.exit(ERROR_FILE_DOESNT_EXIST);
	                return;
	            }
	        }
			
	        System.out.println("Inputs:     " + inputDirName);
	        System.out.println("Output:     " + outputFileName);
	        System.out.println("Exclusions: " + excludeFileName);
	        
	        // This is called even when no -x flag was given, in which case it passes null.
	        excludedClasses = SourceCodeUtils.loadItemsFromFileIntoSet(excludeFileName);			
			
			// Define the output file
			File myOutFile = new File(outputFileName);
			// Create the output file
			BufferedWriter bw = new BufferedWriter(new FileWriter(myOutFile));
			
			// The header is written first so it comes before the package line of the generated
			// file.
			bw.write(SourceCodeUtils.getStandardHeader());
			
			// The package and imports of the generated class are fixed and do not depend on the
			// input directory.
			bw.write("package com.konakart.json.utils;\n");
			bw.write("\n");
			bw.write("import java.util.HashMap;");
			
			bw.write("import org.apache.commons.logging.Log;\n");
			bw.write("import org.apache.commons.logging.LogFactory;\n");
			
			bw.write("\n");
			bw.write("/**\n");
			bw.write("  * A bean copying utility - this is generated from CreateKKJSONCustomStoreServiceBeanUtils\n");
			bw.write("  */\n");
			bw.write("public class KKJSONCustomStoreServiceBeanUtils\n");
			bw.write("{\n");
			
			// The generated ids-check fragments call log.isDebugEnabled(), so this field must
			// exist in the generated class.
			bw.write("    protected static Log log = LogFactory.getLog(KKJSONCustomStoreServiceBeanUtils.class);\n");
			bw.write("\n");
			
            // Only directory entries whose names end in ".java" are picked up.
            FileFilter javaFileFilter = FileFilterCollection.newFileNameEndsWithFilter(".java", true);
            // File.listFiles returns null when the path is not a readable directory. The loop
            // below would then throw, and the catch exits with code 2.
            File[] javaFiles = (new File(inputDirName)).listFiles(javaFileFilter);
            
	        // Methods appear in the output in listFiles order, which the platform does not
	        // guarantee to be sorted.
	        for(int fileIndex=0; fileIndex<javaFiles.length; fileIndex++) {
	        	String inputFilename = javaFiles[fileIndex].getAbsolutePath();
	        	
	        	// The name is cut at the first ".java". For example, "J_CSS_Order.java" becomes
	        	// "J_CSS_Order".
	        	className = javaFiles[fileIndex].getName().substring(0, javaFiles[fileIndex].getName().indexOf(".java"));
	        	System.out.println("className:     " + className);

				// Exclusion matches the full file name before the J_CSS_ prefix is removed. The
				// exclusion file must therefore list names such as J_CSS_Order.
				if (excludedClasses.contains(className)) {
					System.out.println("Exclude : " + className);
					continue;
				}
	        	
	        	String appClassName = className;
	        	// "J_CSS_" is six characters, so "J_CSS_Order" maps to app class "Order". A name
	        	// without the prefix is used unchanged on both sides.
	        	if (className.startsWith("J_CSS_"))
	        		appClassName = className.substring(6);

	        	System.out.println("appClassName:  " + appClassName);

	        	// Get a handle to the input file
				File myInFile = javaFiles[fileIndex];
				
				// Check that the file really exists
				if (!myInFile.exists()) 
				{
					// The file was just returned by listFiles, so this only triggers if it
					// disappears in between. The run then exits with code 1.
					System.out.println("Should not happen!");
					System.out.println("Could not find file: " + inputFilename);
					System.exit(ERROR_FILE_DOESNT_EXIST);
				}
				
				System.out.println("Process " + className);
				
				// Open the input file
				BufferedReader br = new BufferedReader(new FileReader(myInFile));
				String myLine;            
				
				// Attributes are kept in source order. The same list drives both copy directions
				// and both single-object ToString bodies.
				List<Attr> attrList = new ArrayList<Attr>() ;
				boolean keepGoing = true;
				
				while (keepGoing && (myLine = br.readLine()) != null)
				{
					String trimmedLine = myLine.trim();
					
					// Lines are matched after trimming, so indentation does not matter.
					// serialVersionUID is skipped so that it produces no copy or print statement.
					if (trimmedLine.startsWith("private ") && !trimmedLine.contains("serialVersionUID")) {						
						// Spaces and semicolons are the delimiters. For example, "private String
						// name;" yields the tokens private, String, name, and "private int id =
						// 0;" yields private, int, id, with the remaining tokens ignored.
						StringTokenizer st = new StringTokenizer(myLine.trim(), " ;");

						String privateWord = st.nextToken();
						
						if (!privateWord.equals("private")) {
							System.out.println("Error parsing line: " + myLine);
							continue;
						}
					
						String theType = st.nextToken();
						String theName = st.nextToken();
						
						// Attr turns the declared type and name into the getter name, the setter
						// name and the simple-type flag used by every generated statement.
						Attr nextAttr = new Attr(theType, theName);

						attrList.add(nextAttr);
					}
				}
					
				// The reader is closed before any methods are written for this class. Only
				// attrList carries data forward.
				br.close();
				
				////////////////////////////////////////////
				// com.konakart.app.CLS to J_CSS_
				////////////////////////////////////////////
				
				// Method Declaration
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.app." + appClassName + "\n");
				bw.write("    * @return com.konakart.json.app." + className + "\n");
				bw.write("    */\n");
				// The one-argument overload only creates a fresh ids map and delegates to the
				// two-argument overload written next.
				bw.write("    public static com.konakart.json.app." + className + " beanCopy(com.konakart.app." + appClassName + " fromObj)\n");
				
				addBeanCopyHashBody(bw);
				
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.app." + appClassName + "\n");
				bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n"); 
				bw.write("    * @return com.konakart.json.app." + className + "\n");
				bw.write("    */\n");
				// The two-argument body is built from the null guard, the ids lookup and creation,
				// and the per-field copies. writeMethodBody writes the closing brace.
				bw.write("    public static com.konakart.json.app." + className + " beanCopy(com.konakart.app." + appClassName + " fromObj, HashMap<Object, Object> ids)\n");
				bw.write("    {\n");

				addNullReturn(bw);				
				// The new json object is stored in ids before its fields are copied. A cycle that
				// leads back to fromObj then returns this partly filled object instead of
				// recursing forever.
				addIdsCheckBeanCopy(bw, "com.konakart.json.app." + className, "com.konakart.json.app." + className);
				// Passing true means the PaymentOptions casts in writeMethodBody are not applied
				// in this app-to-json direction.
				writeMethodBody(attrList, bw, true);
				
				
				////////////////////////////////////////////
				// com.konakart.app.CLS[] to J_CSS_[]
				////////////////////////////////////////////
				
				// Method Declaration
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.app." + appClassName + "[]\n");
				bw.write("    * @return com.konakart.json.app." + className + "[]\n");
				bw.write("    */\n");
				bw.write("    public static com.konakart.json.app." + className + "[] beanCopy(com.konakart.app." + appClassName + "[] fromObj)\n");
				
				addBeanCopyHashBody(bw);
				
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.app." + appClassName + "[]\n");
				bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
				bw.write("    * @return com.konakart.json.app." + className + "[]\n");
				bw.write("    */\n");
				bw.write("    public static com.konakart.json.app." + className + "[] beanCopy(com.konakart.app." + appClassName + "[] fromObj, HashMap<Object, Object> ids)\n");
				bw.write("    {\n");

				addNullReturn(bw);	
				// The target array is registered in ids before its elements are filled, for the
				// same cycle reason as the single-object case.
				addIdsCheckBeanCopyArray(bw, "com.konakart.json.app." + className, "com.konakart.json.app." + className);
				// Each generated element copy calls beanCopy(fromObj[i], ids), which resolves to
				// the single-object overload for this class and shares the same ids map.
				writeArrayMethodBody(bw);
				
			    
				////////////////////////////////////////////
				// J_CSS_ to com.konakart.app.CLS
				////////////////////////////////////////////
				
				// Method Declaration
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.json.app." + className + "\n");
				bw.write("    * @return com.konakart.app." + appClassName + "\n");
				bw.write("    */\n");
				// The reverse direction: the json.app object is copied into a new app object using
				// the same attribute list.
				bw.write("    public static com.konakart.app." + appClassName + " beanCopy(com.konakart.json.app." + className + " fromObj)\n");
				
				addBeanCopyHashBody(bw);
				
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.json.app." + className + "\n");
				bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n"); 
				bw.write("    * @return com.konakart.app." + appClassName + "\n");
				bw.write("    */\n");
				bw.write("    public static com.konakart.app." + appClassName + " beanCopy(com.konakart.json.app." + className + " fromObj, HashMap<Object, Object> ids)\n");
				bw.write("    {\n");

				addNullReturn(bw);				
				addIdsCheckBeanCopy(bw, "com.konakart.app." + appClassName, "com.konakart.app." + appClassName);
				// Passing false enables the PaymentOptions casts when className is
				// J_CSS_PaymentOptions.
				writeMethodBody(attrList, bw, false);
				
				
				////////////////////////////////////////////
				// J_CSS_[] to com.konakart.app.CLS[]
				////////////////////////////////////////////
				
				// Method Declaration
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.json.app." + className + "[]\n");
				bw.write("    * @return com.konakart.app." + appClassName + "[]\n");
				bw.write("    */\n");
				bw.write("    public static com.konakart.app." + appClassName + "[] beanCopy(com.konakart.json.app." + className + "[] fromObj)\n");
				
				addBeanCopyHashBody(bw);
				
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.json.app." + className + "[]\n");
				bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
				bw.write("    * @return com.konakart.app." + appClassName + "[]\n");
				bw.write("    */\n");
				bw.write("    public static com.konakart.app." + appClassName + "[] beanCopy(com.konakart.json.app." + className + "[] fromObj,HashMap<Object, Object> ids)\n");
				bw.write("    {\n");

				addNullReturn(bw);	
				addIdsCheckBeanCopyArray(bw, "com.konakart.app." + appClassName, "com.konakart.app." + appClassName);
				writeArrayMethodBody(bw);
				
				
				////////////////////////////////////////////
				// com.konakart.app.CLS_ ToString
				////////////////////////////////////////////
				
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.app." + appClassName + "\n");
				bw.write("    * @return a String representing the object\n");
				bw.write("    */\n");
				// These ToString overloads take app objects but print the J_CSS_ className in
				// their headers, so both sides produce the same labels.
				bw.write("    public static String ToString(com.konakart.app." + appClassName + " fromObj)\n");
				
				addToStringHashBody(bw);
				
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.app." + appClassName + "\n");
				bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
				bw.write("    * @return a String representing the object\n");
				bw.write("    */\n");
				bw.write("    public static String ToString(com.konakart.app." + appClassName + " fromObj, HashMap<Object, Object> ids)\n");
				bw.write("    {\n");

				// A null object prints as the text "null" followed by a newline, rather than
				// returning null.
				addToStringNull(bw);
				// The object's hashCode is recorded before its fields are printed, so a nested
				// reference with the same hash prints the recursive marker instead.
				addIdsCheckToString(bw);
				writeToStringMethodBody(attrList, bw, className);
				
				
				////////////////////////////////////////////
				// com.konakart.app.CLS_[] ToString			
				////////////////////////////////////////////
				
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.app." + appClassName + "[]\n");
				bw.write("    * @return a String representing the object\n");
				bw.write("    */\n");
				bw.write("    public static String ToString(com.konakart.app." + appClassName + "[] fromObj)\n");
				
				addToStringHashBody(bw);
				
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.app." + appClassName + "[]\n");
				bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
				bw.write("    * @return a String representing the object\n");
				bw.write("    */\n");
				bw.write("    public static String ToString(com.konakart.app." + appClassName + "[] fromObj, HashMap<Object, Object> ids)\n");
				bw.write("    {\n");

				addToStringNull(bw);
				addIdsCheckToStringArray(bw);
				// Each array element is printed under an indexed label, with a shared ids map.
				writeToStringArrayMethodBody(bw, className);
				
				
				////////////////////////////////////////////
				// com.konakart.json.app.CLS_ ToString
				////////////////////////////////////////////
				
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.json.app." + className + "\n");
				bw.write("    * @return a String representing the object\n");
				bw.write("    */\n");
				bw.write("    public static String ToString(com.konakart.json.app." + className + " fromObj)\n");
				
				addToStringHashBody(bw);
				
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.json.app." + className + "\n");
				bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
				bw.write("    * @return a String representing the object\n");
				bw.write("    */\n");
				bw.write("    public static String ToString(com.konakart.json.app." + className + " fromObj, HashMap<Object, Object> ids)\n");
				bw.write("    {\n");

				addToStringNull(bw);
				addIdsCheckToString(bw);
				// The same body is used as for the app object, since both classes were parsed from
				// the same attribute list.
				writeToStringMethodBody(attrList, bw, className);
				
				
				////////////////////////////////////////////
				// com.konakart.json.app.CLS_[] ToString			
				////////////////////////////////////////////
				
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.json.app." + className + "[]\n");
				bw.write("    * @return a String representing the object\n");
				bw.write("    */\n");
				bw.write("    public static String ToString(com.konakart.json.app." + className + "[] fromObj)\n");
				
				addToStringHashBody(bw);
				
				bw.write("   /**\n");
				bw.write("    * @param fromObj com.konakart.json.app." + className + "[]\n");
				bw.write("    * @param ids a HashMap of ids and objects to prevent recursion\n");
				bw.write("    * @return a String representing the object\n");
				bw.write("    */\n");
				bw.write("    public static String ToString(com.konakart.json.app." + className + "[] fromObj, HashMap<Object, Object> ids)\n");
				bw.write("    {\n");

				addToStringNull(bw);
				addIdsCheckToStringArray(bw);
				writeToStringArrayMethodBody(bw, className);
	        }
			
			// The generated class is closed only after every input file has been processed.
			bw.write("}\n");
			
			// Close output file
			bw.close();
			
			System.out.println("File " + outputFileName + " created");
						
			// The exit code is set explicitly so that callers such as build scripts can tell
			// success (0) from the error codes above.
			System.exit(SUCCESSFUL_COMPLETION);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(ERROR_FILE_UNKNOWN_ERROR);
		}    
	}
	
	
	/**
	 * Written directly after the opening brace, so a null input returns null before the ids map is
	 * used.
	 */
	private static void addNullReturn(BufferedWriter bw) throws Exception {
		bw.write("        if (fromObj == null)\n");
		bw.write("        {\n");
		bw.write("            return null;\n");
		bw.write("        }\n");
	}
	
	/**
	 * In the generated code, toClass types the variable and the cast, and newClass is constructed
	 * with its no-argument constructor. main passes the same string for both. The lookup uses
	 * fromObj's own equals and hashCode as the HashMap key.
	 */
	private static void addIdsCheckBeanCopy(BufferedWriter bw, String toClass, String newClass) throws Exception {
		
		bw.write("        " + toClass + " toObj = (" + toClass + ") ids.get(fromObj);\n");
		
		bw.write("        if (toObj != null)\n");
		bw.write("        {\n");
		
		bw.write("            if (log.isDebugEnabled())\n");
		bw.write("            {\n");
		// The debug call is written out commented out, so the generated guard block has an empty
		// body.
		bw.write("                //log.debug(\"recursion detected creating " + toClass + " [\" + fromObj.hashCode() + \"]\");\n");
		bw.write("            }\n");
		
		bw.write("            return toObj;\n");
		
		bw.write("        }\n");

		bw.write("        toObj = new " + newClass + "();\n");
		
		bw.write("        ids.put(fromObj, toObj);\n");
		
		bw.write("\n");
	}
	
	/**
	 * The new array is sized to fromObj.length. For example, a three-element input produces three
	 * nulls until writeArrayMethodBody fills them.
	 */
	private static void addIdsCheckBeanCopyArray(BufferedWriter bw, String toClass, String newClass) throws Exception {
		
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
	 * The key is fromObj.hashCode(), boxed as an Integer and mapped to null, so only the key's
	 * presence matters. Any later object with the same hash gets the " * recursive [hash]" line in
	 * place of its contents.
	 */
	private static void addIdsCheckToStringArray(BufferedWriter bw) throws Exception {
		
		bw.write("        if (ids.containsKey(fromObj.hashCode()))\n");
		bw.write("        {\n");

		bw.write("            return \" * recursive [\" + fromObj.hashCode() + \"]\\n\";\n");
		
		bw.write("        }\n");

		bw.write("        ids.put(fromObj.hashCode(), null);\n");
	}
	
	/**
	 * This writes exactly the same code as addIdsCheckToStringArray. The generated check behaves
	 * the same for single objects and arrays.
	 */
	private static void addIdsCheckToString(BufferedWriter bw) throws Exception {
		
		bw.write("        if (ids.containsKey(fromObj.hashCode()))\n");
		bw.write("        {\n");

		bw.write("            return \" * recursive [\" + fromObj.hashCode() + \"]\\n\";\n");
		
		bw.write("        }\n");

		bw.write("        ids.put(fromObj.hashCode(), null);\n");
	}
	
	/**
	 * The generated method returns the string "null\n", so callers appending to a buffer get a
	 * visible line.
	 */
	private static void addToStringNull(BufferedWriter bw) throws Exception {
		
		bw.write("        if (fromObj == null)\n");
		bw.write("        {\n");
		bw.write("            return \"null\\n\";\n");
		bw.write("        }\n");
	
	}
	
	/**
	 * Every top-level call gets its own map, so objects copied in one call are never reused by a
	 * later call.
	 */
	private static void addBeanCopyHashBody(BufferedWriter bw) throws Exception {
		bw.write("    {\n");
		bw.write("        HashMap<Object, Object> ids = new HashMap<Object, Object>();\n");
		bw.write("        return beanCopy(fromObj, ids);\n");
		bw.write("    }\n");
		bw.write("\n");
	}
	
	/**
	 * As with beanCopy, each top-level ToString call starts with an empty recursion map.
	 */
	private static void addToStringHashBody(BufferedWriter bw) throws Exception {
		bw.write("    {\n");
		bw.write("        HashMap<Object, Object> ids = new HashMap<Object, Object>();\n");
		bw.write("        return ToString(fromObj, ids);\n");
		bw.write("    }\n");
		bw.write("\n");
	}
	
	/**
	 * Write ToString method body.
	 *
	 * @param attrList  List of attributes
	 * @param bw Writer.
	 * @param className Class name
	 * @throws Exception if writing fails
	 */
	private static void writeToStringMethodBody(List<Attr> attrList, BufferedWriter bw, String className) throws Exception {
		
		// The header line has the form "J_CSS_Order => [hash]", followed by a newline.
		bw.write("        String buf = new String();\n");
		bw.write("        buf += \"" + className + " => [\" + fromObj.hashCode() + \"]\\n\";\n");
		
		// Attribute names are right-padded to 25 characters. For example, "id" gets 23 spaces
		// before " = " so that values line up. Names of 25 or more characters get no padding.
		int indent = 25;
		for (Attr attr: attrList) {
			bw.write("        buf += \"" + attr.getAttrName());
			
			for(int x=indent; x>attr.getAttrName().length(); x--)
				bw.write(" ");
			
			// A simple attribute is appended by calling its getter directly. Any other attribute
			// is printed by the ToString overload matching the getter's type, using the same ids
			// map.
			if (attr.isSimpleType()) {
				bw.write(" = \" ");
				
				bw.write(" + fromObj." + attr.getAttrGetter() + "() + \"\\n\";\n");
				
			}
			else {
				// The generated line ends the label with " > " and a newline. The nested object's
				// own ToString output then follows on the next lines.
				bw.write(" > \\n\" ");
				
				bw.write(" + ToString(fromObj." + attr.getAttrGetter() + "(), ids);\n");
			}

		}
		
		bw.write("        return buf;\n");
		bw.write("    }\n");
		bw.write("\n");
	}
	
	
    /**
     * Write method body.
     *
     * @param attrList  List of attributes
     * @param bw Writer.
     * @param rmiVersion  True if this is for the RMI version.
     * @throws Exception if writing fails
     */
    private static void writeMethodBody(List<Attr> attrList, BufferedWriter bw, boolean rmiVersion) throws Exception {
        // Simple attributes are copied by passing the getter result to the setter. Other
        // attributes go through a beanCopy overload chosen by the getter's static type, with the
        // shared ids map.
        for (Attr attr: attrList) {
            if (attr.isSimpleType()) {
                bw.write("        toObj." + attr.getAttrSetter() + "(fromObj." + attr.getAttrGetter() + "());\n");
            } else {
                // These casts apply only when rmiVersion is false, which is main's json-to-app
                // call. The class test reads the static className set in main, not a parameter.
                if (className.equals("J_CSS_PaymentOptions") && attr.getAttrSetter().equals("setParameters") && !rmiVersion) {
                    // PaymentOptions parameters are copied with KKJSONBeanUtils and cast to com.konakart.app.NameValue[]
                    bw.write("        toObj." + attr.getAttrSetter() + "((com.konakart.app.NameValue[]) KKJSONBeanUtils.beanCopy(fromObj." + attr.getAttrGetter() + "(), ids));\n");
                } else if (className.equals("J_CSS_PaymentOptions") && attr.getAttrSetter().equals("setCreditCard") && !rmiVersion) {
                    // PaymentOptions credit card is cast to com.konakart.app.CreditCard
                    bw.write("        toObj." + attr.getAttrSetter() + "((com.konakart.app.CreditCard) KKJSONCustomStoreServiceBeanUtils.beanCopy(fromObj." + attr.getAttrGetter() + "(), ids));\n");
                } else {
                    // The generated class compiles only if it contains a beanCopy overload for
                    // this field's type. That means the field's J_CSS_ class must also be among
                    // the non-excluded input files.
                    bw.write("        toObj." + attr.getAttrSetter() + "(KKJSONCustomStoreServiceBeanUtils.beanCopy(fromObj." + attr.getAttrGetter() + "(), ids));\n");
                }
            }
        }
        // The body writers emit the method's closing brace, so callers in main never write their
        // own.
        bw.write("        return toObj;\n");
        bw.write("    }\n");
        bw.write("\n");
    }
	
	/**
	 * Null elements come back as null through the element overload's null guard, and elements
	 * already in ids reuse their earlier copies.
	 */
	private static void writeArrayMethodBody(BufferedWriter bw) throws Exception {
		
		bw.write("        for (int i=0; i<fromObj.length; i++)\n");
		bw.write("        {\n");
		bw.write("            toObj[i] = beanCopy(fromObj[i], ids);\n");
		bw.write("        }\n");
		bw.write("        return toObj;\n");
		bw.write("    }\n");
		bw.write("\n");
	}
	
	/**
	 * For each element, the output is a line such as "J_CSS_Order[0] >", then that element's
	 * ToString text and one extra newline.
	 */
	private static void writeToStringArrayMethodBody(BufferedWriter bw, String className) throws Exception {
		bw.write("        String buf = new String();\n");
		bw.write("        for (int i=0; i<fromObj.length; i++)\n");
		bw.write("        {\n");
		bw.write("            buf += \"" + className + "[\" + i + \"] >\\n\";\n");
		bw.write("            buf += ToString(fromObj[i], ids) + \"\\n\";\n");
		bw.write("        }\n");
		bw.write("        return buf;\n");
		bw.write("    }\n");
		bw.write("\n");
	}
}
