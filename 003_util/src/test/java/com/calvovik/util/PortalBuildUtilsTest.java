/*
 * Checks the portal build programs PortalBuildUtils and PortalBuildUtilsStruts2. Their first
 * argument picks a task, such as jsp, strutsconfig, webxml or css, and -i, -i2, -i3, -i4, -o and
 * -p name the inputs, the output and the portal. Each test writes its inputs into a fresh
 * temporary folder, runs a program through run, which requires exit code 0, and compares the
 * written files whole through file.
 */
package com.calvovik.util;

import static com.calvovik.util.ChildJvm.read;
import static com.calvovik.util.ChildJvm.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PortalBuildUtilsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A page with a taglib line, html, head, title and body wrapper lines, a link with a class, an
     * image whose source starts with a JSP expression, and a form posting to an action.
     */
    static final String JSP = "<%@ taglib uri=\"/tags/struts-html\" prefix=\"html\" %>\n"
            + "<html>\n<head>\n<title>T</title>\n</head>\n<body>\n"
            + "<a class=\"x\" href=\"b.jsp\">B</a>\n"
            + "<img src=\"<%=kkEng.getImageBase()%>/logo.png\">\n"
            + "<form action=\"Login.action\" method=\"post\">\n</body>\n</html>\n";

    /** Writes a folder with a .jsp, a subfolder with a .jsp, and a .txt. */
    File jspTree() throws Exception
    {
        // write makes web and web/sub as needed. The .txt file shows that only .jsp files are
        // carried over.
        File web = new File(tmp.getRoot(), "web");
        write(new File(web, "a.jsp"), JSP);
        write(new File(web, "sub/c.jsp"), JSP);
        write(new File(web, "notes.txt"), "notes\n");
        return web;
    }

    @Test
    public void jspMirrorsTheTreeWithThePortletJsps() throws Exception
    {
        jspTree();

        // The test expects the portlet page to keep the taglib line, insert a style-sheet block
        // and a setPortlet call after it, drop the html, head, title and body lines, and keep the
        // content lines.
        run(PortalBuildUtils.class, "jsp", "-i", "web", "-o", "out");

        String portletJsp = "<%@ taglib uri=\"/tags/struts-html\" prefix=\"html\" %>\n"
                + "<!-- Code to set the path of the style sheet -->\n"
                + "<% String contextPath = request.getContextPath(); %>\n"
                + "<link rel=\"stylesheet\" href=\"<%=contextPath%>/styles/skin_style.css\">\n"
                + "<!-- End of code to set the path of the style sheet -->\n"
                + "<%kkEng.setPortlet(true);%>\n"
                + "<a class=\"x\" href=\"b.jsp\">B</a>\n"
                + "<img src=\"<%=kkEng.getImageBase()%>/logo.png\">\n"
                + "<form action=\"Login.action\" method=\"post\">\n";
        assertEquals(portletJsp, file("out/a.jsp"));
        // The page in the subfolder must come out at the same relative path, so the tree is
        // mirrored.
        assertEquals(portletJsp, file("out/sub/c.jsp"));
        // Files that do not end in .jsp must not be written.
        assertFalse(new File(tmp.getRoot(), "out/notes.txt").exists());
    }

    @Test
    public void struts2JspMirrorsTheTreeWithStrutsTags() throws Exception
    {
        jspTree();

        run(PortalBuildUtilsStruts2.class, "jsp", "-i", "web", "-o", "out");

        // The test expects the Struts 2 page to keep its structure and to differ from the input in
        // two places only: the link becomes kk:a with kkClass, and the form action becomes an
        // s:url tag.
        String struts2Jsp = JSP.replace("<a class=\"x\" href=\"b.jsp\">B</a>",
                "<kk:a kkClass=\"x\" href=\"b.jsp\">B</kk:a>").replace("\"Login.action\"",
                "\"<s:url action='Login.action'/>\"");
        assertEquals(struts2Jsp, file("out/a.jsp"));
        assertEquals(struts2Jsp, file("out/sub/c.jsp"));
        assertFalse(new File(tmp.getRoot(), "out/notes.txt").exists());
    }

    String run(Class<?> program, String... args) throws Exception
    {
        // Every program here is run with the temporary root as the folder holding its relative
        // file names.
        ChildJvm run = ChildJvm.run(tmp.getRoot(), program, args);
        assertEquals(run.out, 0, run.code);
        return run.out;
    }

    String file(String name) throws Exception
    {
        return read(new File(tmp.getRoot(), name));
    }

    @Test
    public void strutsconfigSetsThePortletProcessorAndRedirectsForJetspeedOnly() throws Exception
    {
        write(new File(tmp.getRoot(), "struts-config.xml"), "<struts-config>\n"
                + "  <controller processorClass=\"org.apache.struts.tiles.TilesRequestProcessor\"/>\n"
                + "  <forward name=\"a\" path=\"/a.do\" redirect=\"false\"/>\n</struts-config>\n");
        // The test expects both outputs to begin with the controller line replaced by the portlet
        // tiles processor, with pagePattern and inputForward added and the indentation dropped.
        String controller = "<struts-config>\n<controller pagePattern=\"$M$P\" inputForward=\"false\" "
                + "processorClass=\"org.apache.portals.bridges.struts.PortletTilesRequestProcessor\"/>\n";

        run(PortalBuildUtils.class, "strutsconfig", "-i", "struts-config.xml", "-o", "jetspeed.xml");
        // The first run gives no -p and the second gives -p liferay, so the two outputs show the
        // difference between them.
        run(PortalBuildUtils.class, "strutsconfig", "-i", "struts-config.xml", "-o", "liferay.xml", "-p", "liferay");

        // The test expects redirect on forwards to be set to true without -p and left as false for
        // liferay.
        assertEquals(controller + "  <forward name=\"a\" path=\"/a.do\" redirect=\"true\"/>\n</struts-config>\n",
                file("jetspeed.xml"));
        assertEquals(controller + "  <forward name=\"a\" path=\"/a.do\" redirect=\"false\"/>\n</struts-config>\n",
                file("liferay.xml"));
    }

    @Test
    public void webxmlPutsTheActionServletInTheBridgeOfThePortal() throws Exception
    {
        write(new File(tmp.getRoot(), "web.xml"), "<web-app>\n"
                + "  <servlet-class>org.apache.struts.action.ActionServlet</servlet-class>\n"
                + "  <taglib-location>/WEB-INF/struts-html.tld</taglib-location>\n</web-app>\n");
        // The test expects ActionServlet to be replaced by a bridge servlet chosen by -p, and
        // struts-html.tld by struts-portlet-html.tld, written without its indentation.
        String webXml = "<web-app>\n  <servlet-class>BRIDGE</servlet-class>\n"
                + "<taglib-location>/WEB-INF/struts-portlet-html.tld</taglib-location>\n</web-app>\n";

        run(PortalBuildUtils.class, "webxml", "-i", "web.xml", "-o", "jetspeed.xml");
        // Without -p the org.apache.portals bridge is expected; with -p Liferay, the com.liferay
        // one.
        run(PortalBuildUtils.class, "webxml", "-i", "web.xml", "-o", "liferay.xml", "-p", "Liferay");

        assertEquals(webXml.replace("BRIDGE", "org.apache.portals.bridges.struts.PortletServlet"), file("jetspeed.xml"));
        assertEquals(webXml.replace("BRIDGE", "com.liferay.util.bridges.struts.LiferayPortletServlet"), file("liferay.xml"));
    }

    @Test
    public void struts2StrutsconfigSwitchesToThePortletPackage() throws Exception
    {
        // The active package line extends struts-default, and a comment holds the portlet line
        // that extends struts-portlet-default.
        write(new File(tmp.getRoot(), "struts.xml"), "<struts>\n"
                + "    <package name=\"kk\" extends=\"struts-default\">\n"
                + "    <!-- Portlet <package name=\"kk\" extends=\"struts-portlet-default\"> -->\n"
                + "        <result name=\"Login\" type=\"redirectAction\">LogIn</result>\n</struts>\n");

        run(PortalBuildUtilsStruts2.class, "strutsconfig", "-i", "struts.xml", "-o", "out.xml");

        // The test expects the active line to be wrapped in a Non-Portlet comment, the portlet
        // line to be uncommented, and redirectAction results to become chain.
        assertEquals("<struts>\n<!-- Non-Portlet version     <package name=\"kk\" extends=\"struts-default\"> -->\n"
                + "         <package name=\"kk\" extends=\"struts-portlet-default\"> \n"
                + "        <result name=\"Login\" type=\"chain\">LogIn</result>\n</struts>\n", file("out.xml"));
    }

    @Test
    public void struts2CssScopesTheStylesToThePortlet() throws Exception
    {
        // The inputs cover the body selector, a header padding line, a fixed top bar, and two
        // relative image URLs of different depths.
        write(new File(tmp.getRoot(), "style.css"), "body{\n  margin: 0;\n}\n"
                + "#header-container{\n  padding-top: 10px;\n  color: red;\n}\n"
                + "#top-bar-container{\n  position: fixed;\n}\n"
                + ".a{ background: url('../images/a.png'); }\n.b{ background: url('script/b.png'); }\n");

        run(PortalBuildUtilsStruts2.class, "css", "-i", "style.css", "-o", "out.css");

        // The test expects body to become #kk-portlet-body and the padding-top line to be emptied
        // but kept, and fixed to become relative. It also expects ../images/ to gain a folder
        // segment after ../ and script/ to gain ../../ and that segment in front.
        assertEquals("#kk-portlet-body{\n  margin: 0;\n}\n#header-container{\n\n  color: red;\n}\n"
                + "#top-bar-container{\n  position: relative;\n}\n"
                + ".a{ background: url('../konakart/images/a.png'); }\n"
                + ".b{ background: url('../../konakart/script/b.png'); }\n", file("out.css"));
    }

    @Test
    public void struts2WebxmlInsertsTheEngineServletAsAPortlet() throws Exception
    {
        write(new File(tmp.getRoot(), "template.xml"), "<web-app>\n  <!-- Start a KKAppEngine -->\n</web-app>\n");
        // The source has the AppEng servlet after the marker comment and another servlet after it.
        write(new File(tmp.getRoot(), "source.xml"), "<web-app>\n  <!-- Start a KKAppEngine -->\n"
                + "\t<servlet>\n\t\t<servlet-name>AppEng</servlet-name>\n\t\t<load-on-startup>1</load-on-startup>\n"
                + "\t</servlet>\n  <servlet><servlet-name>other</servlet-name></servlet>\n</web-app>\n");

        // -i is the template and -i2 the source from which the servlet is taken.
        run(PortalBuildUtilsStruts2.class, "webxml", "-i", "template.xml", "-i2", "source.xml", "-o", "web.xml");

        // The test expects the AppEng servlet to be inserted after the template's marker with a
        // portlet init-param set to true placed before load-on-startup, and the other servlet to
        // be left out.
        assertEquals("<web-app>\n  <!-- Start a KKAppEngine -->\n\t<servlet>\n\t\t<servlet-name>AppEng</servlet-name>\n"
                + "\t\t<init-param>\n\t\t\t<param-name>portlet</param-name>\n\t\t\t<param-value>true</param-value>\n"
                + "\t\t</init-param>\n\t\t<load-on-startup>1</load-on-startup>\n\t</servlet>\n</web-app>\n", file("web.xml"));
    }

    /** Writes a nocache.js and the compilation-mappings.txt that names two .cache.js files. */
    void gwtOutput() throws Exception
    {
        // nocache.js names both cache scripts, and the mapping file lists them with a property
        // line between them.
        write(new File(tmp.getRoot(), "gwt/nocache.js"), "var a=\"ABC.cache.js\";\nvar b=\"DEF.cache.js\";\n");
        write(new File(tmp.getRoot(), "gwt/compilation-mappings.txt"), "ABC.cache.js\nuser.agent=gecko\nDEF.cache.js\n");
        write(new File(tmp.getRoot(), "gwt/ABC.cache.js"), "load(\"http://localhost:8780/a\");\nmore();\n");
        write(new File(tmp.getRoot(), "gwt/DEF.cache.js"), "load(\"http://localhost:8780/d\");\n");
    }

    @Test
    public void struts2KkadminjsPrefixesEachMappedScript() throws Exception
    {
        gwtOutput();

        // -i3 gives the prefix to put in front of each mapped script name.
        run(PortalBuildUtilsStruts2.class, "kkadminjs", "-i", "gwt/nocache.js", "-i2", "gwt/compilation-mappings.txt",
                "-o", "out.js", "-i3", "/admin/");

        // The test expects each mapped name in nocache.js to gain the prefix, with the rest of the
        // text unchanged.
        assertEquals("var a=\"/admin/ABC.cache.js\";\nvar b=\"/admin/DEF.cache.js\";\n", file("out.js"));
    }

    @Test
    public void struts2KkadmninBrowserJSReplacesTextInEachMappedScript() throws Exception
    {
        gwtOutput();

        // -i is the folder holding the scripts, -i2 the mapping file, -i3 the text to find and -i4
        // its replacement. No -o is given, so the scripts are rewritten where they are.
        run(PortalBuildUtilsStruts2.class, "kkadmninBrowserJS", "-i", "gwt", "-i2", "gwt/compilation-mappings.txt",
                "-i3", "localhost:8780", "-i4", "shop.test");

        // The test expects both mapped scripts to have the host text replaced and their other
        // lines left as they were.
        assertEquals("load(\"http://shop.test/a\");\nmore();\n", file("gwt/ABC.cache.js"));
        assertEquals("load(\"http://shop.test/d\");\n", file("gwt/DEF.cache.js"));
    }
}
