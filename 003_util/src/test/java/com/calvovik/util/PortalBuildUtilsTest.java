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

    static final String JSP = "<%@ taglib uri=\"/tags/struts-html\" prefix=\"html\" %>\n"
            + "<html>\n<head>\n<title>T</title>\n</head>\n<body>\n"
            + "<a class=\"x\" href=\"b.jsp\">B</a>\n"
            + "<form action=\"Login.action\" method=\"post\">\n</body>\n</html>\n";

    /** Writes a folder with a .jsp, a subfolder with a .jsp, and a .txt. */
    File jspTree() throws Exception
    {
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

        ChildJvm run = ChildJvm.run(tmp.getRoot(), PortalBuildUtils.class, "jsp", "-i", "web", "-o", "out");

        assertEquals(run.out, 0, run.code);
        String portletJsp = "<%@ taglib uri=\"/tags/struts-html\" prefix=\"html\" %>\n"
                + "<!-- Code to set the path of the style sheet -->\n"
                + "<% String contextPath = request.getContextPath(); %>\n"
                + "<link rel=\"stylesheet\" href=\"<%=contextPath%>/styles/skin_style.css\">\n"
                + "<!-- End of code to set the path of the style sheet -->\n"
                + "<%kkEng.setPortlet(true);%>\n"
                + "<a class=\"x\" href=\"b.jsp\">B</a>\n"
                + "<form action=\"Login.action\" method=\"post\">\n";
        assertEquals(portletJsp, read(new File(tmp.getRoot(), "out/a.jsp")));
        assertEquals(portletJsp, read(new File(tmp.getRoot(), "out/sub/c.jsp")));
        assertFalse(new File(tmp.getRoot(), "out/notes.txt").exists());
    }

    @Test
    public void struts2JspMirrorsTheTreeWithStrutsTags() throws Exception
    {
        jspTree();

        ChildJvm run = ChildJvm.run(tmp.getRoot(), PortalBuildUtilsStruts2.class, "jsp", "-i", "web", "-o", "out");

        assertEquals(run.out, 0, run.code);
        String struts2Jsp = JSP.replace("<a class=\"x\" href=\"b.jsp\">B</a>",
                "<kk:a kkClass=\"x\" href=\"b.jsp\">B</kk:a>").replace("\"Login.action\"",
                "\"<s:url action='Login.action'/>\"");
        assertEquals(struts2Jsp, read(new File(tmp.getRoot(), "out/a.jsp")));
        assertEquals(struts2Jsp, read(new File(tmp.getRoot(), "out/sub/c.jsp")));
        assertFalse(new File(tmp.getRoot(), "out/notes.txt").exists());
    }
}
