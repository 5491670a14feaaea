/*
 * Checks the generators that turn a custom service interface into JSON client and server engines,
 * per-method request and response classes, JSON beans and a bean-copy class. Each scenario is a
 * package-private method that one test runs with kind set to STORE and another with ADMIN. k swaps
 * the placeholders for the chosen names in every text before it is written or searched for.
 * generate and perMethod write SERVICE_IF as in.java, run the generator named by the class-name
 * suffix they are given, and return what it wrote.
 */
package com.calvovik.util.custom;

import static com.calvovik.util.ChildJvm.read;
import static com.calvovik.util.ChildJvm.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.calvovik.util.ChildJvm;

/**
 * The JSON generators, each Store program beside its Admin twin. Expected text is written once
 * with SVC, PKG, PRE and EXC standing for the service's names.
 */
public class CreateKKJSONCustomTest
{
    /**
     * Every scenario uses fixed names such as in.java, out and app in the folder root, so each
     * test needs this fresh folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each array holds, in order, the service name, the package segment, the class prefix and the
     * exception class, matching SVC, PKG, PRE and EXC in k.
     */
    static final String[] STORE = { "Store", "konakart", "CSS", "KKException" };

    static final String[] ADMIN = { "Admin", "konakartadmin", "CAS", "KKAdminException" };

    /**
     * Set by each test before it calls a scenario. While it is null, k throws
     * NullPointerException, so no helper can run before it is set.
     */
    String[] kind;

    String k(String text)
    {
        // Every occurrence is replaced, one placeholder after another. With ADMIN, for example,
        // KKJSON_PRE_Req_getProducts becomes KKJSON_CAS_Req_getProducts and KKCustomSVCServiceIf
        // becomes KKCustomAdminServiceIf.
        return text.replace("SVC", kind[0]).replace("PKG", kind[1]).replace("PRE", kind[2]).replace("EXC", kind[3]);
    }

    /** A custom service interface, with one declaration running over two lines and one without a throws clause. */
    static final String SERVICE_IF = "package com.PKG.bl;\n\nimport com.PKG.app.*;\n\n"
            + "/**\n * Custom service\n */\npublic interface KKCustomSVCServiceIf\n{\n"
            + "    public String getName(String sessionId, int id) throws EXC;\n\n"
            + "    public Product getProduct(String sessionId, Product product) throws EXC;\n\n"
            + "    public Product[] getProducts(String sessionId,\n            int[] ids) throws EXC;\n\n"
            + "    public void setData(Customer cust, boolean flag);\n}\n";

    /**
     * Runs a generator whose class name is built from the service name and the suffix in program.
     */
    ChildJvm run(String program, String... args) throws Exception
    {
        // With STORE and program Eng, the class loaded is
        // com.calvovik.util.custom.CreateKKJSONCustomStoreServiceEng; a name that does not resolve
        // makes Class.forName throw ClassNotFoundException.
        ChildJvm run = ChildJvm.run(tmp.getRoot(), Class.forName(k("com.calvovik.util.custom.CreateKKJSONCustomSVCService")
                + program), args);
        // Every generator run must exit with 0, and its printed text is shown if it does not.
        assertEquals(run.out, 0, run.code);
        return run;
    }

    /**
     * Writes the expanded interface as in.java, runs the generator with the input and output names
     * first, and returns the output file.
     */
    String generate(String program, String... more) throws Exception
    {
        write(new File(tmp.getRoot(), "in.java"), k(SERVICE_IF));
        String[] args = new String[more.length + 2];
        args[0] = "in.java";
        args[1] = "out";
        // Extra arguments follow the two fixed ones, so generate("EngServer", "deprecated.txt")
        // runs with in.java, out and deprecated.txt.
        System.arraycopy(more, 0, args, 2, more.length);
        run(program, args);
        return read(new File(tmp.getRoot(), "out"));
    }

    void assertHas(String out, String... fragments)
    {
        for (String fragment : fragments)
        {
            // The failure message shows the expanded fragment and then the whole output, split by
            // a marker line.
            assertTrue(k(fragment) + "\n----- in -----\n" + out, out.contains(k(fragment)));
        }
    }

    /**
     * The client engine is expected to write one method per interface method. Each method builds a
     * request with the function name, the next id, the store id and every parameter, copies bean
     * arguments and bean results through beanCopy, and returns the response's value, if there is
     * one.
     */
    void eng() throws Exception
    {
        String out = generate("Eng");

        assertTrue(out, out.startsWith(k("package com.PKG.json;\n\n")));
        // The fragments check that getProducts, declared over two lines, comes out on one line,
        // and that the throws clause becomes Exception.
        assertHas(out, "public class KKJSONCustomSVCServiceEng extends KKJSONCustomSVCServiceEngBase implements KKCustomSVCServiceIf\n",
                "     public String getName(String sessionId, int id) throws Exception\n",
                "            return response.getR();\n",
                "            request.setProduct(KKJSONCustomSVCServiceBeanUtils.beanCopy(product));\n",
                "     public Product[] getProducts(String sessionId, int[] ids) throws Exception\n     {\n         try\n         {\n"
                        + "            KKJSON_PRE_Req_getProducts request = new KKJSON_PRE_Req_getProducts();\n"
                        + "            request.setF(\"getProducts\");\n            request.setI(getNextId());\n"
                        + "            request.setS(getStoreIdForRequest());\n            request.setSessionId(sessionId);\n"
                        + "            request.setIds(ids);\n\n",
                "            com.PKG.app.Product[] jsonRet =  new com.PKG.app.Product[response.getR().length];\n"
                        + "            jsonRet = KKJSONCustomSVCServiceBeanUtils.beanCopy(response.getR());\n",
                "            request.setCust(KKJSONCustomSVCServiceBeanUtils.beanCopy(cust));\n            request.setFlag(flag);\n",
                "            checkForException(response);\n\n            return;\n");
        // The output does not end with the marker, so splitting gives one more part than there are
        // occurrences: the test expects four handleThrowable throws, one for each of the four
        // methods.
        assertEquals(4, out.split("throw handleThrowable").length - 1);
    }

    @Test
    public void storeEngWritesOneClientMethodPerDeclaration() throws Exception
    {
        kind = STORE;
        eng();
    }

    @Test
    public void adminEngWritesOneClientMethodPerDeclaration() throws Exception
    {
        kind = ADMIN;
        eng();
    }

    void engServer() throws Exception
    {
        // Only getProduct is listed as deprecated.
        write(new File(tmp.getRoot(), "deprecated.txt"), "getProduct\n");

        // The server engine's generator takes the deprecated list as its third argument.
        String out = generate("EngServer", "deprecated.txt");

        // The test expects each server method to take the JSON request text and unpack each
        // parameter (copying beans), then call eng and copy any bean result into the response. It
        // also expects a dispatch by function name, ending in an exception for an unknown
        // function.
        assertHas(out, "package com.PKG.json;\n",
                "public class KKJSONCustomSVCServiceEngServer extends KKJSONCustomSVCServiceEngServerBase implements KKJSONCustomSVCServiceEngServerIf\n",
                "      * @throws EXC\n      */\n     public String getName(String jsonRequest) throws EXC\n",
                "      * @deprecated\n      */\n     @Deprecated\n     public String getProduct(String jsonRequest) throws EXC\n",
                "              com.PKG.app.Customer cust = KKJSONCustomSVCServiceBeanUtils.beanCopy(request.getCust());\n"
                        + "              boolean flag = request.getFlag();\n",
                "              response.setR(KKJSONCustomSVCServiceBeanUtils.beanCopy(eng.getProducts(sessionId, ids)));\n",
                "              eng.setData(cust, flag);\n",
                "        if (func.equals(\"getProducts\"))\n        {\n            return getProducts(jsonRequest);\n        }\n",
                "        throw new EXC(\"Unknown Function: '\" + func + \"'\");\n");
        // Exactly one @Deprecated: only the listed method is marked.
        assertEquals(1, out.split("@Deprecated").length - 1);
    }

    @Test
    public void storeEngServerDispatchesAndMarksTheDeprecatedMethods() throws Exception
    {
        kind = STORE;
        engServer();
    }

    @Test
    public void adminEngServerDispatchesAndMarksTheDeprecatedMethods() throws Exception
    {
        kind = ADMIN;
        engServer();
    }

    void engServerIf() throws Exception
    {
        write(new File(tmp.getRoot(), "deprecated.txt"), "getProduct\n");

        // The interface generator reads the same deprecated list as the server engine.
        String out = generate("EngServerIf", "deprecated.txt");

        // The interface starts with its package and the import of the service's exception class.
        assertTrue(out, out.startsWith(k("package com.PKG.json;\n\nimport com.PKG.app.EXC;\n")));
        // The test expects callFunction plus one String-returning method per interface method,
        // void ones included, each throwing the service's exception class.
        assertHas(out, "public interface KKJSONCustomSVCServiceEngServerIf\n{\n",
                "    public String callFunction(String function, String jsonRequest) throws EXC;\n",
                "      */\n     public String getName(String jsonRequest) throws EXC;\n",
                "      * @deprecated\n      */\n      @Deprecated\n     public String getProduct(String jsonRequest) throws EXC;\n",
                "     public String getProducts(String jsonRequest) throws EXC;\n",
                "     public String setData(String jsonRequest) throws EXC;\n");
        // Only getProduct carries @Deprecated.
        assertEquals(1, out.split("@Deprecated").length - 1);
    }

    @Test
    public void storeEngServerIfDeclaresEachMethodAndMarksTheDeprecated() throws Exception
    {
        kind = STORE;
        engServerIf();
    }

    @Test
    public void adminEngServerIfDeclaresEachMethodAndMarksTheDeprecated() throws Exception
    {
        kind = ADMIN;
        engServerIf();
    }

    /** Runs a generator that writes one class per method into a folder, and lists the folder. */
    File perMethod(String program, String classPrefix) throws Exception
    {
        // The output folder is made before the run and passed as the generator's second argument.
        File dir = tmp.newFolder("out");
        write(new File(tmp.getRoot(), "in.java"), k(SERVICE_IF));

        run(program, "in.java", "out");

        // File.list gives no fixed order, so the names are sorted before the comparison. The test
        // expects exactly four files, one for each interface method, named with the prefix and the
        // method name.
        String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(Arrays.asList(k(classPrefix + "getName.java"), k(classPrefix + "getProduct.java"),
                k(classPrefix + "getProducts.java"), k(classPrefix + "setData.java")), Arrays.asList(names));
        return dir;
    }

    void requests() throws Exception
    {
        // The request generator is expected to write one request class per method.
        File dir = perMethod("_Requests", "KKJSON_PRE_Req_");

        String getProducts = read(new File(dir, k("KKJSON_PRE_Req_getProducts.java")));
        // The request class is expected to hold a private field and a setter for each parameter,
        // in declaration order.
        assertHas(getProducts, "package com.PKG.json.req;\n",
                " *  KonaKart JSON Request Class - Generated by CreateKKJSONCustomSVCService_Requests\n",
                "    private String sessionId;\n\n    private int[] ids;\n",
                "    public void setIds(int[] ids)\n    {\n        this.ids = ids;\n    }\n");
        // A bean parameter type is expected to become its J_PRE_ JSON bean, imported from the JSON
        // app package.
        assertHas(read(new File(dir, k("KKJSON_PRE_Req_getProduct.java"))), "import com.PKG.json.app.J_PRE_Product;\n",
                "    private J_PRE_Product product;\n");
    }

    @Test
    public void storeRequestsWritesOneRequestClassPerMethod() throws Exception
    {
        kind = STORE;
        requests();
    }

    @Test
    public void adminRequestsWritesOneRequestClassPerMethod() throws Exception
    {
        kind = ADMIN;
        requests();
    }

    void responses() throws Exception
    {
        // The response generator writes one class per method.
        File dir = perMethod("_Responses", "KKJSON_PRE_Resp_");

        // Every response class must carry the response package and the generated-by line naming
        // its generator.
        for (String name : dir.list())
        {
            assertHas(read(new File(dir, name)), "package com.PKG.json.resp;\n",
                    " *  KonaKart JSON Response Class - Generated by CreateKKJSONCustomSVCService_Responses\n");
        }
        // The result field r of getProducts is expected to take the fully qualified JSON bean
        // array type.
        assertHas(read(new File(dir, k("KKJSON_PRE_Resp_getProducts.java"))),
                "    private com.PKG.json.app.J_PRE_Product[] r;\n",
                "    public void setR(com.PKG.json.app.J_PRE_Product[] r)\n");
        assertHas(read(new File(dir, k("KKJSON_PRE_Resp_getName.java"))), "    private String r;\n");
        // setData returns void, so its response class is expected to have no r field; the leading
        // space keeps names merely ending in r from matching.
        assertFalse(read(new File(dir, k("KKJSON_PRE_Resp_setData.java"))).contains(" r;"));
    }

    @Test
    public void storeResponsesWritesOneResponseClassPerMethod() throws Exception
    {
        kind = STORE;
        responses();
    }

    @Test
    public void adminResponsesWritesOneResponseClassPerMethodNamingItsGenerator() throws Exception
    {
        kind = ADMIN;
        responses();
    }

    void appFiles() throws Exception
    {
        // The input beans are a Product with a constant initializer, a boolean, a bean array, a
        // single bean and serialVersionUID; an Option; a Skip to be excluded; and a Category that
        // refers to itself.
        File beans = tmp.newFolder("beans");
        write(new File(beans, "Product.java"), k("package com.PKG.app;\n\nimport com.PKG.app.Option;\n"
                + "import com.fasterxml.jackson.annotation.JsonIgnoreProperties;\n\n"
                + "/**\n * A product\n *\n * @author someone\n */\n@JsonIgnoreProperties(ignoreUnknown = true)\n"
                + "public class Product extends KKBase\n{\n"
                + "    private int id = KKConstants.NOT_SET;\n\n    private boolean available;\n\n"
                + "    private Option[] opts;\n\n    private Option mainOpt;\n\n"
                + "    private static final long serialVersionUID = 1L;\n\n"
                + "    public int getId()\n    {\n        return id;\n    }\n}\n"));
        write(new File(beans, "Option.java"), k("package com.PKG.app;\n\npublic class Option\n{\n    private String value;\n}\n"));
        write(new File(beans, "Skip.java"), k("package com.PKG.app;\n\npublic class Skip\n{\n    private int a;\n}\n"));
        write(new File(beans, "Category.java"), k("package com.PKG.app;\n\npublic class Category\n{\n"
                + "    private Category parent;\n}\n"));
        // Skip is excluded by class name, so no J_PRE_Skip file is expected.
        write(new File(tmp.getRoot(), "exclude.txt"), "Skip\n");
        File app = tmp.newFolder("app");

        // -i names the bean folder, -o the output folder and -x the exclusion list.
        run("_AppFiles", "-i", "beans", "-o", "app", "-x", "exclude.txt");

        String[] names = app.list();
        Arrays.sort(names);
        // The test expects three files: each bean not excluded becomes J_PRE_ followed by its
        // name.
        assertEquals(Arrays.asList(k("J_PRE_Category.java"), k("J_PRE_Option.java"), k("J_PRE_Product.java")),
                Arrays.asList(names));
        // the back reference of a recursive bean is annotated, with its import
        assertHas(read(new File(app, k("J_PRE_Category.java"))), "package com.PKG.json.app;\n\n"
                + "import com.fasterxml.jackson.annotation.JsonBackReference;\n",
                "     */\n    @JsonBackReference\n    public J_PRE_Category getParent()\n",
                "     */\n    @JsonBackReference\n    public void setParent(J_PRE_Category _parent)\n");
        String product = read(new File(app, k("J_PRE_Product.java")));
        assertTrue(product, product.startsWith(k("package com.PKG.json.app;\n")));
        // The test expects the author line replaced by Generated and the base class replaced by
        // Serializable. It also expects the constant replaced by -1, bean types renamed,
        // isAvailable as the boolean getter, an underscore before setter parameters, and getters
        // that return this.field.
        assertHas(product, " * @author Generated\n */\npublic class J_PRE_Product implements java.io.Serializable\n{\n",
                "    private int id = -1;\n", "    private J_PRE_Option[] opts;\n", "    private J_PRE_Option mainOpt;\n",
                "    private static final long serialVersionUID = 1L;\n",
                "    public boolean isAvailable()\n",
                "    public void setOpts(J_PRE_Option[] _opts)\n    {\n        this.opts = _opts;\n    }\n",
                "    public J_PRE_Option getMainOpt()\n    {\n        return this.mainOpt;\n    }\n");
        // The test expects no Jackson annotation and no imports in the Product bean, and no
        // accessor for serialVersionUID, whose getter or setter name would contain
        // SerialVersionUID.
        assertFalse(product, product.contains("Json") || product.contains("SerialVersionUID") || product.contains("import"));
    }

    @Test
    public void storeAppFilesWritesAJsonBeanPerClassNotExcluded() throws Exception
    {
        kind = STORE;
        appFiles();
    }

    @Test
    public void adminAppFilesWritesAJsonBeanPerClassNotExcluded() throws Exception
    {
        kind = ADMIN;
        appFiles();
    }

    @Test
    public void adminAppFilesWithoutItsOutputFolderOnlyPrintsTheUsage() throws Exception
    {
        kind = ADMIN;
        // write makes the beans folder as the file's parent.
        write(new File(tmp.getRoot(), "beans/Option.java"), "package com.konakartadmin.app;\n\npublic class Option\n{\n}\n");

        // No -o is given, yet run still requires exit code 0.
        ChildJvm run = run("_AppFiles", "-i", "beans");

        // The test expects the program to print the usage error first.
        assertTrue(run.out, run.out.startsWith("Insufficient arguments:"));
        // The root must hold only beans afterwards, so the program creates no file or folder of
        // its own.
        assertEquals(Arrays.asList("beans"), Arrays.asList(tmp.getRoot().list()));
    }

    /**
     * Builds JSON beans as if produced by _AppFiles, with J_PRE_Skip excluded, and expects one
     * bean-copy class. That class is expected to copy each bean in both directions, for single
     * beans and arrays, and to print beans with ToString.
     */
    void beanUtils() throws Exception
    {
        File app = tmp.newFolder("app");
        write(new File(app, k("J_PRE_Option.java")), k("package com.PKG.json.app;\n\n"
                + "public class J_PRE_Option implements java.io.Serializable\n{\n    private String value;\n}\n"));
        write(new File(app, k("J_PRE_Product.java")), k("package com.PKG.json.app;\n\n"
                + "public class J_PRE_Product implements java.io.Serializable\n{\n"
                + "    private int id = -1;\n\n    private boolean available;\n\n    private J_PRE_Option[] opts;\n\n"
                + "    private static final long serialVersionUID = 1L;\n}\n"));
        write(new File(app, k("J_PRE_Skip.java")), k("package com.PKG.json.app;\n\npublic class J_PRE_Skip\n{\n    private int a;\n}\n"));
        write(new File(tmp.getRoot(), "exclude.txt"), k("J_PRE_Skip\n"));

        run("BeanUtils", "-i", "app", "-o", "BeanUtils.java", "-x", "exclude.txt");

        String out = read(new File(tmp.getRoot(), "BeanUtils.java"));
        // The fragments are matched exactly, spacing included, against the generated text.
        assertHas(out, "package com.PKG.json.utils;\n", "public class KKJSONCustomSVCServiceBeanUtils\n{\n",
                "    public static com.PKG.json.app.J_PRE_Product beanCopy(com.PKG.app.Product fromObj, HashMap<Object, Object> ids)\n",
                "        toObj = new com.PKG.json.app.J_PRE_Product();\n        ids.put(fromObj, toObj);\n\n"
                        + "        toObj.setId(fromObj.getId());\n        toObj.setAvailable(fromObj.isAvailable());\n"
                        + "        toObj.setOpts(KKJSONCustomSVCServiceBeanUtils.beanCopy(fromObj.getOpts(), ids));\n"
                        + "        return toObj;\n",
                "    public static com.PKG.app.Option[] beanCopy(com.PKG.json.app.J_PRE_Option[] fromObj,HashMap<Object, Object> ids)\n",
                "        toObj.setValue(fromObj.getValue());\n",
                "    public static String ToString(com.PKG.json.app.J_PRE_Product fromObj, HashMap<Object, Object> ids)\n",
                "        buf += \"available                 = \"  + fromObj.isAvailable() + \"\\n\";\n");
        // The excluded bean and serialVersionUID must not appear anywhere in the copy class.
        assertFalse(out.contains("Skip") || out.contains("SerialVersionUID"));
        // The test expects the file to end with the last method's closing brace, one blank line
        // and the class's closing brace.
        assertTrue(out.endsWith("    }\n\n}\n"));
    }

    @Test
    public void storeBeanUtilsCopiesAndPrintsEachBean() throws Exception
    {
        kind = STORE;
        beanUtils();
    }

    @Test
    public void adminBeanUtilsCopiesAndPrintsEachBean() throws Exception
    {
        kind = ADMIN;
        beanUtils();
    }
}
