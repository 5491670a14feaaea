/*
 * Parses a Java source file with JavaParser and turns each field variable declared directly in its
 * top-level types into a KKAttribute holding the name, modifier flags, type text and initializer
 * text. getAttributes(filename) gets the compilation unit from getCompilationUnit, then walks the
 * type members and adds one attribute per declared variable to a HashSet. An initializer whose
 * text matches a key in the lazily built constants table is replaced by that key's value.
 * KKAttribute renders a field back as a Java declaration or, through SourceCodeUtils, as a C#
 * declaration with mapped modifiers and types.
 */
package com.calvovik.util;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.ModifierSet;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JavaSourceParser {

    /**
     * Defaults to true, so every attribute is printed unless setDebug(false) is called before
     * getAttributes.
     */
    private boolean debug = true;
    /**
     * Stays null until the first getConstants call builds it; the same table is reused afterwards.
     */
    private HashMap<String, String> constants = null;

    public static void main(String[] args) {

        String filename = args[0];

        JavaSourceParser parser = new JavaSourceParser();
        parser.setDebug(true);
        Set<KKAttribute> set = parser.getAttributes(filename);
        parser.debug(set.toString());
    }

    /**
     * Get compilation unit representing the java source code of the file provided
     * 
     * @param filename
     * @return
     * @throws Exception
     */
    public CompilationUnit getCompilationUnit(String filename) throws Exception {
        File myInFile = new File(filename);

        if (!myInFile.exists()) {
            // getAttributes catches this and returns an empty set, so a missing file is only
            // visible in the printed stack trace.
            throw new Exception("Could not find file: " + filename);
        }

        CompilationUnit cu;
        // The finally block closes the stream even when parsing throws, and the parse exception
        // still reaches the caller.
        InputStream is = new FileInputStream(myInFile);
        try {
            // parse the file
            cu = JavaParser.parse(is);
        } finally {
            is.close();
        }
        return cu;
    }

    public Set<KKAttribute> getAttributes(String filename) {

        Set<KKAttribute> set = new HashSet<KKAttribute>();

        // Any failure is printed and whatever the set holds at that point is returned, so callers
        // cannot tell a failed parse from a file with no fields.
        try {
            CompilationUnit cu = this.getCompilationUnit(filename);
            this.getAttributes(cu, set);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return set;
    }

    /**
     * Add the fields declared in each class to the set of attributes
     * 
     * @param cu
     * @param set
     */
    @SuppressWarnings("unchecked")
    private void getAttributes(CompilationUnit cu, Set<KKAttribute> set) {

        List<TypeDeclaration> types = cu.getTypes();

        // Only members placed directly in each type are checked; fields of a nested class sit
        // inside a nested type member and are not reached.
        for (TypeDeclaration type : types) {
            List<BodyDeclaration> members = type.getMembers();

            for (BodyDeclaration member : members) {

                if (member instanceof FieldDeclaration) {
                    FieldDeclaration field = (FieldDeclaration) member;

                    List<VariableDeclarator> vars = field.getVariables();
                    // A declaration such as "int a = 1, b;" gives two attributes with the same
                    // modifiers and type: a with initValue "1" and b with none.
                    for (VariableDeclarator var : vars) {
                        KKAttribute attr = new KKAttribute();

                        attr.setName(var.getId().getName());
                        // The raw ModifierSet bit flags are kept as an int so getModifierString
                        // and getCSharpModifier can test and clear single bits.
                        attr.setModifier(field.getModifiers());
                        attr.setType(field.getType().toString());
                        // Without an initializer initValue stays null, and both declaration
                        // methods then leave out the " = " part.
                        if (var.getInit() != null) {
                            // For example "KKConstants.NOT_SET" is stored as "-1", while "5" is
                            // stored unchanged.
                            attr.setInitValue(getRightValue(var.getInit().toString()));
                        }

                        debug(attr.toString());

                        // KKAttribute does not override equals or hashCode, so every attribute
                        // object is kept as a separate entry, even when two share a name.
                        set.add(attr);
                    }
                }
            }
        }
    }

    /**
     * If the string is a KonaKart Constant then replace with the actual value
     * 
     * @param txt
     * @return
     */
    private String getRightValue(String txt) {

        // The match is exact on the initializer's printed text, so "KKConstants.NOT_SET + 1" is
        // left as it is.
        String constantVal = getConstants().get(txt);

        if (constantVal != null) {
            return constantVal;
        }

        return txt;
    }

    /**
     * Log message
     * 
     * @param str
     */
    private void debug(String str) {
        if (isDebug()) {
            System.out.println(str);
        }
    }

    /**
     * @return the debug
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * @param debug
     *            the debug to set
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * @return the constants
     */
    public HashMap<String, String> getConstants() {
        // Keys must be spelled exactly as the initializer appears in source, qualified or
        // unqualified, since lookup is a plain string match.
        if (constants == null) {
            constants = new HashMap<String, String>();
            constants.put("ConstantsMgr.NOT_SET", "-1");
            constants.put("DataDescConstants.MAX_ROWS", "100");
            constants.put("DataDescConstants.ORDER_BY_ID", "\"ORDER_BY_ID\"");
            constants.put("KKConstants.DEFAULT_LANGUAGE_ID", "-1");
            constants.put("KKConstants.NOT_SET", "-1");
            constants.put("KKConstants.SEARCH_EXACT", "0");
            constants.put("KKConstants.SEARCH_ADD_WILDCARD_BEFORE_AND_AFTER", "3");
            constants.put("KKConstants.SEARCH_USE_GLOBAL_CONFIG", "4");
            constants.put("KKConstants.SEARCH_GREATER_EQUAL", "6");
            constants.put("KKConstants.SEARCH_LESS_EQUAL", "8");
            constants.put("ProductSearch.NOT_SET", "-1");
            constants.put("ProductSearch.SEARCH_ALL", "-100");
            constants.put("PRM_RULE_CHOOSE_LARGEST", "0");
            constants.put("TYPE_SIMPLE", "0");
        }

        return constants;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing JavaSourceParser, which
     * is how getAttributes creates it.
     */
    public class KKAttribute implements Comparable<KKAttribute> {
        private String name;
        private int modifier;
        private String type;
        private String initValue;

        /**
         * Same as toDeclaration()
         */
        @Override
        public String toString() {
            return toDeclaration();
        }

        public String toDeclaration() {
            // getModifierString puts a space before each modifier, so private static int x = 0
            // renders as " private static int x = 0", and a field with no modifiers starts with "
            // int".
            String str = getModifierString(modifier) + " " + type + " " + name;
            if (initValue != null) {
                str += " = " + initValue;
            }
            return str;
        }

        public String toCSharpDeclaration() {
            String annotationStart = "     [Newtonsoft.Json.JsonProperty(PropertyName = \"";
            String annotationEnd = "\")]\n   ";
            String returnStr = "";

            String cSharpName = name;
            // These names are reserved words in C#, so the field is renamed and given a
            // JsonProperty annotation that keeps the original name in JSON.
            if (name.equals("event")) {
                returnStr = annotationStart + name + annotationEnd;
                cSharpName = "evnt";
            } else if (name.equals("operator")) {
                returnStr = annotationStart + name + annotationEnd;
                cSharpName = "operatr";
            } else if (name.equals("params")) {
                returnStr = annotationStart + name + annotationEnd;
                cSharpName = "parameters";
            }

            // Example: private final String name = null has private and final cleared, so no
            // modifiers remain, and String maps to string, giving "     string name = null";
            // initValue is used as it stands.
            String str = returnStr + "    "
                    + getModifierString(SourceCodeUtils.getCSharpModifier(modifier)) + " "
                    + SourceCodeUtils.getCSharpType(type) + " "
                    + cSharpName;
            if (initValue != null) {
                str += " = " + initValue;
            }
            return str;
        }

        /**
         * Java's final has no C# form, so a C# declaration passes flags without it.
         */
        private String getModifierString(int modifierFlags) {

            String str = "";
            // Each flag is tested on its own and appended in this fixed order; modifiers other
            // than these five are not rendered.
            if (ModifierSet.isPrivate(modifierFlags)) {
                str += " private";
            }
            if (ModifierSet.isPublic(modifierFlags)) {
                str += " public";
            }
            if (ModifierSet.isProtected(modifierFlags)) {
                str += " protected";
            }
            if (ModifierSet.isStatic(modifierFlags)) {
                str += " static";
            }
            if (ModifierSet.isFinal(modifierFlags)) {
                str += " final";
            }

            return str;
        }

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name
         *            the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        public int getModifier() {
            return modifier;
        }

        public void setModifier(int newModifier) {
            modifier = newModifier;
        }

        /**
         * @return the type
         */
        public String getType() {
            return type;
        }

        /**
         * @param type
         *            the type to set
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * @return the initValue
         */
        public String getInitValue() {
            return initValue;
        }

        /**
         * @param initValue
         *            the initValue to set
         */
        public void setInitValue(String initValue) {
            this.initValue = initValue;
        }

        @Override
        public int compareTo(KKAttribute kka) {
            // Ordering is by name alone, so name must be set on both attributes before comparing.
            return name.compareTo(kka.getName());
        }
    }
}
