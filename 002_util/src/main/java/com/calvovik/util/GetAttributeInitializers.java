package com.calvovik.util;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.stmt.Statement;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reads one Java source file and maps each field or constructor-assigned name to the text of its
 * value, with known constant names replaced by their values.
 */
public class GetAttributeInitializers {

    private boolean debug = true;
    private HashMap<String, String> constants = null;

    public static void main(String[] args) {

        // Requires one argument, the source file path; with none, args[0] throws
        // ArrayIndexOutOfBoundsException.
        String filename = args[0];

        GetAttributeInitializers getAttr = new GetAttributeInitializers();
        getAttr.setDebug(true);
        HashMap<String, String> hash = getAttr.getInitializers(filename);
        getAttr.debug(hash.entrySet().toString());
    }

    /**
     * Never returns null: a missing file or a parse error leaves the map empty or partly filled,
     * and the error is only printed.
     */
    public HashMap<String, String> getInitializers(String filename) {

        HashMap<String, String> hash = new HashMap<String, String>();

        try {
            File myInFile = new File(filename);

            if (!myInFile.exists()) {
                System.out.println("Could not find file: " + filename);
                return hash;
            }

            CompilationUnit cu;
            InputStream is = new FileInputStream(myInFile);
            try {
                // parse the file
                cu = JavaParser.parse(is, "UTF-8", false);
            } finally {
                // Closed in finally so the stream is released even when parsing throws.
                is.close();
            }

            // Runs only after a successful parse; a parse failure skips straight to the catch and
            // returns the empty map.
            parseFile(cu, hash);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return hash;
    }

    /**
     * Collect the field initializers and the assignments made in the no-argument constructor of
     * each class
     * 
     * @param cu
     * @param hash
     */
    @SuppressWarnings("unchecked")
    private void parseFile(CompilationUnit cu, HashMap<String, String> hash) {

        List<TypeDeclaration> types = cu.getTypes();

        // Only top-level types are walked, so fields of nested classes are not collected.
        for (TypeDeclaration type : types) {
            List<BodyDeclaration> members = type.getMembers();

            for (BodyDeclaration member : members) {

                if (member instanceof ConstructorDeclaration) {
                    ConstructorDeclaration method = (ConstructorDeclaration) member;

                    List<Parameter> params = method.getParameters();
                    // A null parameter list marks the no-argument constructor; constructors taking
                    // parameters are skipped.
                    if (params == null) {
                        debug("Constructor = " + method.getName());

                        List<Statement> statements = method.getBlock().getStmts();
                        if (statements != null) {
                            for (Statement state : statements) {
                                debug("Constructor statement: " + state.toString());
                                // A constructor assignment overwrites the value of a field
                                // declared above, as it does at run time.
                                addConstructorStatement(state.toString(), hash);
                            }
                        }

                    }

                } else if (member instanceof FieldDeclaration) {
                    FieldDeclaration field = (FieldDeclaration) member;

                    List<VariableDeclarator> vars = field.getVariables();
                    for (VariableDeclarator var : vars) {
                        // Fields without an initializer are left out of the map rather than mapped
                        // to null. A constructor declared above has already set the value that
                        // wins at run time.
                        if (var.getInit() != null && !hash.containsKey(var.getId().getName())) {
                            debug(var.getId().getName() + " = " + var.getInit().toString());
                            hash.put(var.getId().getName(), getRightValue(var.getInit().toString()));
                        }
                    }

                }

            }
        }
    }

    /**
     * Split an assignment statement into its left and right side and add it to the hash, replacing
     * a known constant on the right side with its value
     * 
     * @param txt
     * @param hash
     */
    private void addConstructorStatement(String txt, HashMap<String, String> hash) {

        // Drops the "this." prefix so "this.x = 5;" and "x = 5;" both give the key "x".
        if (txt.startsWith("this.")) {
            txt = txt.substring(5);
        }

        // Splits on every '=' and ';', so "x = 5;" gives "x" and "5", but "a == b" gives wrong
        // sides. A statement with no '=', such as "super();" or a call, is no assignment and is
        // skipped.
        StringTokenizer st = new StringTokenizer(txt, "=;");
        String left = st.nextToken().trim();
        if (!st.hasMoreTokens()) {
            return;
        }

        String right = st.nextToken().trim();

        hash.put(left, getRightValue(right));
    }

    /**
     * If the string is a KonaKart Constant then replace with the actual value
     * 
     * @param txt
     * @return
     */
    private String getRightValue(String txt) {

        // Only an exact text match is replaced, so "KKConstants.NOT_SET" becomes "-1" but
        // "-KKConstants.NOT_SET" or a spaced variant is kept as written.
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
        // Built once, on first use, and reused after that; not synchronized.
        if (constants == null) {
            constants = new HashMap<String, String>();
            constants.put("ConstantsMgr.NOT_SET", "-1");
            constants.put("DataDescConstants.MAX_ROWS", "100");
            // The value keeps its quote marks so it is written out as a string literal.
            constants.put("DataDescConstants.ORDER_BY_ID", "\"ORDER_BY_ID\"");
            constants.put("KKConstants.DEFAULT_LANGUAGE_ID", "-1");
            constants.put("KKConstants.NOT_SET", "-1");
            constants.put("KKConstants.SEARCH_EXACT", "0");
            constants.put("KKConstants.SEARCH_ADD_WILDCARD_BEFORE_AND_AFTER", "3");
            constants.put("KKConstants.SEARCH_GREATER_EQUAL", "6");
            constants.put("KKConstants.SEARCH_LESS_EQUAL", "8");
            constants.put("ProductSearch.NOT_SET", "-1");
            constants.put("ProductSearch.SEARCH_ALL", "-100");
            constants.put("PRM_RULE_CHOOSE_LARGEST", "0");
            constants.put("TYPE_SIMPLE", "0");
        }

        return constants;
    }
}
