package com.calvovik.util;

import com.github.javaparser.ast.body.ModifierSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Static Utility functions used for source code generation
 * 
 */
public class SourceCodeUtils {

    /**
     * String used to prefix the RMI Service impl functions
     */
    public static final String RMI_PREFIX = "S_";
    /**
     * String used to prefix the JSON Service impl functions
     */
    public static final String JSON_PREFIX = "J_";

    /**
     * String used to prefix the JSON Service impl functions for CSS services
     */
    public static final String JSON_CSS_PREFIX = "J_CSS_";

    /**
     * String used to prefix the JSON Service impl functions for CAS services
     */
    public static final String JSON_CAS_PREFIX = "J_CAS_";

    private static final String[] simpleJavaTypes = new String[] { "int", 
                                                                   "String",
                                                                   "java.lang.String",
                                                                   "byte",
                                                                   "double",
                                                                   "Double",
                                                                   "float",
                                                                   "long",
                                                                   "boolean",
                                                                   "Boolean",
                                                                   "java.lang.Boolean",
                                                                   "Date",  
                                                                   "BigDecimal", 
                                                                   "java.math.BigDecimal", 
                                                                   "Calendar", 
                                                                   "void", 
                                                                   "Object", 
                                                                   "java.util.Calendar",
                                                                   "java.lang.Integer",
                                                                   "Integer",
                                                                   "javax.xml.datatype.XMLGregorianCalendar",
                                                                   "XMLGregorianCalendar"
                                                                };

    /**
     * Used as a set: only the keys matter and every value is null.
     */
    private static HashMap<String, String> simpleJavaTypesHash = new HashMap<String, String>();

    private static boolean simpleJavaTypesSetup = false;

    /**
     * Standard header comment for class files
     * 
     * @return
     */
    public static String getStandardHeader() {
        return "//\n" + "// (c) 2006-present Acme Widgets Co, All rights reserved.\n" + "//\n"
                + "// Acme Widgets and KonaKart and their respective logos, are \n"
                + "// trademarks of Acme Widgets Co. All rights reserved.\n" + "//\n"
                + "// The information in this document is the proprietary property of\n"
                + "// Acme Widgets Co. and is protected by English copyright law,\n"
                + "// the laws of foreign jurisdictions, and international treaties,\n"
                + "// as applicable. No part of this document may be reproduced,\n"
                + "// transmitted, transcribed, transferred, modified, published, or\n"
                + "// translated into any language, in any form or by any means, for\n"
                + "// any purpose other than expressly permitted by Acme Widgets Co.\n"
                + "// in writing.\n" + "//\n\n";
    }

    /**
     * Setup hash of excluded methods by return type
     */
    public static void setupSimpleJavaTypesHash() {
        // Runs once per class load, but the check is not synchronized, so two threads can both
        // fill the map; putting the same keys twice does no harm.
        if (!simpleJavaTypesSetup) {
            System.out.println("Excluded Methods:");
            for (int s = 0; s < simpleJavaTypes.length; s++) {
                System.out.println("Add: " + simpleJavaTypes[s]);
                simpleJavaTypesHash.put(simpleJavaTypes[s], null);
            }
            System.out.println("");
            simpleJavaTypesSetup = true;
        }

    }

    /**
     * Return a cast String to the com.konakart.app class for app-only types, otherwise an empty
     * String
     * 
     * @param originalType
     * @return
     */
    public static String getKKAdminCast(String originalType) {
        if (kkAppOnly(originalType)) {
            return "(com.konakart.app." + originalType + ") ";
        }

        return "";
    }

    /**
     * Return a cast String to the JSON class for app-only types, otherwise an empty String
     * 
     * @param type
     * @param arrayType
     * @return
     */
    public static String getKKAdminJSONCast(String type, boolean arrayType) {
        if (kkAppOnly(type)) {
            String retStr = "(com.konakart.json.app.J_" + type;

            if (arrayType) {
                retStr += "[]";
            }
            retStr += ") ";
            return retStr;
        }

        return "";
    }

    /**
     * Return the app interface name for app-only types, otherwise the Admin class name
     * 
     * @param originalType
     * @return
     */
    public static String getKKAdminClassIf(String originalType) {
        if (kkAppOnly(originalType)) {
            return "com.konakart.appif." + originalType + "If";
        }

        return "com.konakartadmin.app." + originalType;
    }

    /**
     * Return an Admin Class name directory 
     * 
     * @param originalType
     * @return
     */
    public static String getKKAdminClassDir(String originalType) {
        if (kkAppOnly(originalType)) {
            return "com.konakart.app.";
        }

        return "com.konakartadmin.app.";
    }

    /**
     * Return the KKJAXWSUtils or KKJAXWSAdminUtils class
     * 
     * @param originalType
     * @return
     */
    public static String getKKJAXWSUtilsType(String originalType) {
        if (kkAppOnly(originalType)) {
            return "KKJAXWSUtils.";
        }

        return "KKJAXWSAdminUtils.";
    }

    /**
     * Return the KKJAXWSClientUtils or KKJAXWSAdminClientUtils class
     * 
     * @param originalType
     * @return
     */
    public static String getKKJAXWSClientUtilsType(String originalType) {
        if (kkAppOnly(originalType)) {
            return "KKJAXWSClientUtils.";
        }

        return "KKJAXWSAdminClientUtils.";
    }

    /**
     * Return the directory of the class that contains the Admin RMI method implementations
     * 
     * @param originalType
     * @return
     */
    public static String getRMIAdminAppDir(String originalType) {
        if (kkAppOnly(originalType)) {
            return "com.konakart.rmi.app.";
        }

        return "com.konakartadmin.rmi.app.";
    }

    /**
     * Return the directory of the class that contains the JAX WS implementations
     * 
     * @param originalType
     * @return
     */
    public static String getJAXWSAdminAppDir(String originalType) {
        if (kkAppOnly(originalType)) {
            return "com.konakart.jws.jaxws.";
        }

        // Simple types need no package prefix. This check comes after kkAppOnly, so app-only types
        // still get their package.
        if (isSimpleJavaType(originalType)) {
            return "";
        }

        return "com.konakartadmin.jws.jaxws.";
    }

    /**
     * Return the directory of the class that contains the JAX WS client stubs
     * 
     * @param originalType
     * @return
     */
    public static String getJAXWSAdminAppClientDir(String originalType) {

        if (kkAppOnly(originalType)) {
            return "com.konakart.jws.client.";
        }

        if (isSimpleJavaType(originalType)) {
            return "";
        }

        return "com.konakartadmin.jws.client.";
    }

    /**
     * Returns true if the type is a java simple type 
     * 
     * @param typ
     * @return
     */
    public static boolean isSimpleJavaType(String typ) {
        setupSimpleJavaTypesHash();
        // Removes every "[]", so "int[][]" is checked as "int".
        String chopArray = typ.replace("[]", "");
        return simpleJavaTypesHash.containsKey(chopArray);
    }

    /**
     * Return the directory of the class that contains the JSON service implementations
     * 
     * @param originalType
     * @return
     */
    public static String getJSONAdminAppDir(String originalType) {
        if (kkAppOnly(originalType)) {
            return "com.konakart.json.app.";
        }

        return "com.konakartadmin.json.app.";
    }

    /**
     * Return the name of the class used to copy beans to their JSON equivalent
     * 
     * @param originalType
     * @return
     */
    public static String getJSONBeanCopyClass(String originalType) {
        if (kkAppOnly(originalType)) {
            return "KKJSONBeanUtils.";
        }

        return "KKJSONAdminBeanUtils.";
    }

    /**
     * Returns the class name with KK replaced by Kk and SSO replaced by Sso
     * 
     * @param className
     * @return
     */
    public static String jaxClass(String className) {

        // Replaces every KK and SSO, not only a leading one, so "MyKKType" becomes "MyKkType";
        // getJaxClassName instead checks for a leading KK or SSO first.
        return className.replace("KK", "Kk").replace("SSO", "Sso");
    }

    /**
     * Returns the name of a beanUtils class to be used in a BeanUtils.copyProperties method
     * 
     * @param originalType
     * @return
     */
    public static String getAdminBeanUtilsClass(String originalType) {

        if (kkAppOnly(originalType)) {
            return "KKRMIBeanUtils";
        }

        return "KKRMIAdminBeanUtils";
    }

    /**
     * Returns true if the type only exists in the com.konakart packages
     * 
     * @param originalType
     * @return
     */
    public static boolean kkAppOnly(String originalType) {
        // Exact match: only the array forms listed here count, so "KKEventSearch[]" does not.
        return originalType.equals("KKEvent") || 
               originalType.equals("KKEvent[]") || 
               originalType.equals("KKEventSearch") || 
               originalType.equals("DataDescriptor") ||
               originalType.equals("PdfOptions") ||
               originalType.equals("PdfResult") ||
               originalType.equals("ExportOrderOptions") ||
               originalType.equals("ExportOrderResponse") ||
               originalType.equals("NameValue") ||
               originalType.equals("NameValue[]") ||
               originalType.equals("PaymentOptions");
    }

    /**
     * Load a file containing method names and parameters and return a Map
     * 
     * @param paramsFile
     * @return
     * @throws Exception
     */
    public static Map<String, String[]> loadMethodsAndParameters(String paramsFile) throws Exception {

        BufferedReader br = new BufferedReader(new FileReader(paramsFile));

        Map<String, String[]> methsParams = new HashMap<String, String[]>();
        try {
            String myLine = null;
            String trimmedLine = null;

            while ((myLine = br.readLine()) != null) {
                trimmedLine = myLine.trim();

                // Split the line into a string array delimited by ":"
                String[] strs = trimmedLine.split(":");

                // The first value is the method
                String meth = strs[0];

                // The parameters are all the remaining values in the array
                String[] params = new String[strs.length - 1];
                for (int p = 0; p < strs.length - 1; p++) {
                    params[p] = strs[p + 1];
                }

                // A repeated method name keeps the parameters from its last line.
                methsParams.put(meth, params);
            }

            br.close();
            br = null;
            return methsParams;

        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * Load the contents of a file into a Set
     * 
     * @param fileName
     * @return
     * @throws Exception
     */
    public static Set<String> loadItemsFromFileIntoSet(String fileName) throws Exception {

        Set<String> items = new TreeSet<String>();

        // A null name returns an empty set; a name that does not exist throws instead.
        if (fileName == null) {
            return items;
        }

        File theFile = new File(fileName);

        if (!theFile.exists()) {
            throw new Exception("File '" + fileName + "' does not exist");
        }

        BufferedReader br = new BufferedReader(new FileReader(fileName));

        try {
            String myLine = null;
            String trimmedLine = null;

            while ((myLine = br.readLine()) != null) {
                trimmedLine = myLine.trim();
                // Blank lines are stored as "". The TreeSet removes duplicates after trimming and
                // returns the lines sorted.
                items.add(trimmedLine);
            }

            br.close();
            br = null;
            return items;

        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * Return the attribute initializers of the class source file in the given directory
     * 
     * @param dir
     * @param filenameIn
     * @return
     */
    public static HashMap<String, String> getAttrInitializers(String dir, String filenameIn) {

        String filename = filenameIn;

        if (filename.endsWith("If")) {
            // Maps an interface name to its class file, for example "ProductIf" to "Product.java".
            filename = filename.substring(0, filename.length() - 2);
        }

        GetAttributeInitializers getAttr = new GetAttributeInitializers();

        getAttr.setDebug(true);
        HashMap<String, String> hash = getAttr.getInitializers(dir + "/" + filename + ".java");
        System.out.println("Initialisers in " + dir + "/" + filename + ".java : \n\t" + hash.entrySet());

        return hash;
    }

    /**
     * Return the CSharp type corresponding to the Java type passed in
     * 
     * @param origType
     * @return
     */
    public static String getCSharpType(String origType) {
        String returnType = null;
        // For example "String[]" gives "string[]" and "BigDecimal[][]" gives "decimal[][]".
        String arrayPart = getArrayPartOfType(origType);
        // Matched by prefix, so "StringBuffer" also becomes "string" and "DateTime" becomes
        // "DateTime"; "Boolean" is tested before "boolean" only because matching is
        // case-sensitive.
        if (origType.startsWith("String")) {
            returnType = "string";
        } else if (origType.startsWith("Calendar")) {
            returnType = "DateTime";
        } else if (origType.startsWith("Date")) {
            returnType = "DateTime";
        } else if (origType.startsWith("BigDecimal")) {
            returnType = "decimal";
        } else if (origType.startsWith("Boolean")) {
            returnType = "bool";
        } else if (origType.startsWith("boolean")) {
            returnType = "bool";
        } else if (origType.startsWith("BigInteger")) {
            returnType = "long";
        } else if (origType.startsWith("Integer")) {
            returnType = "int";
        } else {
            // Unmatched types such as "int" or "long" are returned as they are, array part
            // included.
            return origType;
        }
        return returnType + arrayPart;
    }

    /**
     * Return the initialization value for the type CSharpType
     * 
     * @param cSharpType
     *            C# type of object to be initialized
     * @param initValue
     *            Java initializer
     * @return C# equivalent initializer
     */
    public static String getCSharpInitValue(String cSharpType, String initValue) {
        String returnValue = initValue;

        if (initValue != null) {
            // Both spacings are matched because the initializer text may have one or two spaces
            // after "new"; the value is dropped rather than converted.
            if (initValue.equals("new  Date()") || initValue.equals("new Date()")) {
                returnValue = null;
            } else if (initValue.equals("KonakartAdminConstants.NOT_SET")) {
                returnValue = "-1";
            } else if (initValue.equals("KonakartAdminConstants.DEFAULT_LANGUAGE_ID")) {
                returnValue = "-1";
            }

            // Can't set an int or decimal to null
            if ((cSharpType.equals("int") || cSharpType.equals("decimal")) && initValue.equals("null")) {
                returnValue = null;
            }
        }

        return returnValue;
    }

    /**
     * Convert a modifier in flags format to the required modifier format
     * 
     * @param modifier
     * @return
     */
    public static int getCSharpModifier(int modifier) {
        int newModifier = modifier;
        // Each subtraction clears one flag bit: private is 2 and final is 16. For example private
        // final gives 2 + 16 = 18, and 18 becomes 0.
        if (ModifierSet.isPrivate(modifier))
            newModifier -= ModifierSet.PRIVATE;
        if (ModifierSet.isFinal(modifier))
            newModifier -= ModifierSet.FINAL;
        return newModifier;
    }

    /**
     * Extract the the array part of a Java type
     * 
     * @param origType
     * @return
     */
    public static String getArrayPartOfType(String origType) {
        // Everything from the first '[' on is the array part, for example "int[][]" gives "[][]".
        int idx = origType.indexOf('[');
        if (idx == -1) {
            return "";
        } else {
            return origType.substring(idx);
        }
    }

    /**
     * Remove If from the end of an object name
     * 
     * @param theType
     * @return
     */
    public static String chopOffIf(String theType) {
        if (!theType.contains("If")) {
            return theType;
        } else if (theType.endsWith("If[]")) {
            // The regex replaces every "If[]", but because the type ends with it, "ProductIf[]"
            // gives "Product[]".
            return theType.replaceAll("If\\[\\]", "[]");
        } else if (theType.endsWith("If")) {
            return theType.substring(0, theType.length() - 2);
        } else {
            // "If" in the middle, such as "IfaceX", is left unchanged.
            return theType;
        }
    }

    /**
     * Return the class name format used for JAX WS, where a leading KK or SSO becomes Kk or Sso
     * 
     * @param className
     * @return
     */
    public static String getJaxClassName(String className) {
        if (className == null){
            return null;
        }

        if (className.startsWith("KK")){
            // Once the name starts with KK, every KK in it is replaced, not just the first.
            return className.replace("KK", "Kk");
        }
        
        if (className.startsWith("SSO")){
            return className.replace("SSO", "Sso");
        }
        
        return className;
    }
}
