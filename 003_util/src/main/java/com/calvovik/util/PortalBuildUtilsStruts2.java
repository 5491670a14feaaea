/*
 * Rewrites build outputs (JSP pages, a Struts config, a stylesheet, a web.xml and generated
 * JavaScript files) into copies for running inside a portal, driven from the command line. main
 * reads a command word and flag/value pairs, then dispatches to one static editor method. Most
 * editors stream their input line by line into a transformed output file; the JavaScript ones read
 * whole files through readFileIntoString and loadFileIntoSet. The JSP editor walks directories
 * recursively, mirroring the input tree under the output path. Progress messages go through log,
 * which prints to standard output unless a path has been stored in the shared static logFile
 * field.
 */
package com.calvovik.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility to convert builds into portal specific files.
 */
public class PortalBuildUtilsStruts2
{
    
    /**
     * When null, log prints to standard output; otherwise log appends to this path. Being static,
     * it is shared by every call in the process.
     */
    private static String logFile = null;
    
    /**
     * Printed after each argument or command error reported by main.
     */
    static final String usage = "Usage: PortalBuildUtilsStruts2     \n" +
                           "                        command       eg. jsp, strutsconfig, css, webxml \n" +
                           "                       -i             input-filename             \n" +
                           "                       -i2            input-filename-2           \n" +
                           "                       -i3            input 3                    \n" +
                           "                       -i4            input 4                    \n" +
                           "                       -o             output-filename            \n";
    
    /**
     * Takes args[0] as the command and the rest as flag/value pairs, then calls the matching
     * editor. For example "css -i a.css -o b.css" sets inputFilename to a.css and outputFilename
     * to b.css and runs editCss. A parse problem prints a message with usage and returns normally;
     * an IOException from an editor prints its stack trace and exits with status 2.
     */
    public static void main(String[] args)
    {
        // Null when there are no arguments, but the length check below returns before command is
        // ever used in that case.
        String command = args.length > 0 ? args[0] : null;
        String inputFilename  = null;
        String inputFilename2 = null;
        String input3 = null;
        String input4 = null;
        String outputFilename = null;
        
        // The command plus at least one more argument are needed, so a lone "jsp" stops here.
        if(args.length < 2)
        {
            System.out.println("Insufficient arguments:\n\n" + usage);
            return;
        }
        
        // Options are read in flag and value pairs starting after the command.
        for(int a=1; a<args.length; a++)
        {
            // A flag given as the last argument has no value
            if(args[a].matches("-i[234]?|-o") && a+1 == args.length)
            {
                // The pattern covers -i, -i2, -i3, -i4 and -o, so a trailing flag is reported here
                // before args[a+1] would run past the end of the array.
                System.out.println("Missing value for: " + args[a] + "\n" + usage);
                return;
            }
            if(args[a].equals("-i"))
            {
                inputFilename = args[a+1];
                // Steps over the value just consumed so the loop lands on the next flag; each
                // branch below does the same.
                a++;
            }
            else if(args[a].equals("-i2"))
            {
                inputFilename2 = args[a+1];
                a++;
            }
            else if(args[a].equals("-i3"))
            {
                input3 = args[a+1];
                a++;
            }
            else if(args[a].equals("-i4"))
            {
                input4 = args[a+1];
                a++;
            }            
            else if(args[a].equals("-o"))
            {
                outputFilename = args[a+1];
                a++;
            }
            else
            {
                // Anything in a flag position that is not a known flag, including a stray extra
                // value, ends parsing.
                System.out.println("Unknown argument: " + args[a] + "\n" + usage);
                return;
            }
        }
        
        try{
            // Flags a command does not use are ignored, and flags it needs but were not given stay
            // null and are passed on as null.
            if(command.equals("jsp"))
            {
                PortalBuildUtilsStruts2.editJspsForPortal(inputFilename, outputFilename);
                PortalBuildUtilsStruts2.log("Finished JSP edits");
            }
            else if(command.equals("strutsconfig"))
            {
                PortalBuildUtilsStruts2.editStrutsConfig(inputFilename, outputFilename);
                PortalBuildUtilsStruts2.log("Finished Struts Config edits");
            }
            else if(command.equals("css"))
            {
                PortalBuildUtilsStruts2.editCss(inputFilename, outputFilename);
                PortalBuildUtilsStruts2.log("Finished Style edits");
            }
            else if(command.equals("webxml"))
            {
                PortalBuildUtilsStruts2.createWebXml(inputFilename, inputFilename2, outputFilename);
                PortalBuildUtilsStruts2.log("Finished Creating web.xml");
            }
            else if(command.equals("kkadminjs"))
            {
                // Here -i3 is the prefix inserted before each mapped name.
                PortalBuildUtilsStruts2.createKKAdminJS(inputFilename, inputFilename2, outputFilename, input3);
                PortalBuildUtilsStruts2.log("Finished Creating " + outputFilename);
            }
            else if(command.equals("kkadmninBrowserJS"))
            {
                // Here -i is the directory of files to edit, -i2 the mapping file, and -i3 and -i4
                // the text to find and its replacement.
                PortalBuildUtilsStruts2.createKKAdminBrowserJS(inputFilename, inputFilename2, input3, input4);
                PortalBuildUtilsStruts2.log("Finished Modifying Browser-specific JavaScript files");
            }
            else
            {
                System.out.println("Unknown command: " + command + "\n" + usage);
                return;
            }
        }
        catch(IOException e){
            e.printStackTrace();
            System.exit(2);
        }
        
        
    }
    
    
    // Replace text in browser-specific JavaScript files
    public static void createKKAdminBrowserJS(String targetDirectoryName, String mappingsFilename, String replaceFrom, String replaceWith) throws IOException 
    {
        // Each mapping line containing ".cache.js" after at least one character yields a stub, the
        // text before that suffix; the file targetDirectoryName/stub.cache.js is then rewritten in
        // place with every replaceFrom swapped for replaceWith. A missing directory or mapping
        // file is logged and the method returns without error.
        File fIn = new File(targetDirectoryName);
        if(!fIn.exists())
        {
            PortalBuildUtilsStruts2.log(targetDirectoryName + " does not exist");
            return;
        }
        
		File mappingFile = new File(mappingsFilename); 
		if(!mappingFile.exists())
		{
			PortalBuildUtilsStruts2.log(mappingsFilename + " does not exist");
			return;
		}
		
        FileWriter fw = null;
        
        try{            
        	// A TreeSet drops duplicate stubs, so a file named on several lines is rewritten once,
        	// and files are handled in sorted stub order.
        	Set<String> mappings = new TreeSet<String>();
     
       		Set<String> mappingFileSet = loadFileIntoSet(mappingsFilename);
	
			// Loop through mapping file set and populate mappings
			Iterator<String> it = mappingFileSet.iterator();
			while(it.hasNext()) 
			{
				String line = it.next();
				int idx = line.indexOf(".cache.js");
				// Using idx > 0 rather than >= 0 skips a line that starts with ".cache.js", which
				// would give an empty stub. Example: "ab12.cache.js" gives stub "ab12"; indexOf
				// finds the first occurrence, so any text after the suffix is ignored.
				if(idx > 0)
				{
					mappings.add(line.substring(0, idx));
				}
			}
			
			// Loop through all mappings context names 
			it = mappings.iterator();
			while(it.hasNext()) 
			{
				String fileStubs = it.next();
				String filename = targetDirectoryName + "/" + fileStubs + ".cache.js";
				// An empty file gives null here.
				String originalContents = readFileIntoString(filename);
				String newContents = originalContents.replace(replaceFrom, replaceWith);
				
	            File fOut = new File(filename);
	            fw = new FileWriter(fOut);
	            fw.write(newContents);
	            fw.flush();
	            fw.close();
	            PortalBuildUtilsStruts2.log("Replaced " + replaceFrom + " with " + replaceWith + 
	            		                    " in " + fOut.getCanonicalPath());
	            // Cleared after each normal close so the finally block does not close the same
	            // writer again; if a write throws, the open writer stays in fw and finally closes
	            // it.
	            fw = null;
			}		
        }
        finally
        {
            if(fw != null)
            {
                fw.flush();
                fw.close();
            }
        }
    }

    
    /**
     * Copies origJSFilename to outputFilename with each occurrence of every mapped stub prefixed
     * by offset. Stubs come from the mapping file in the same way as in createKKAdminBrowserJS. A
     * missing input or mapping file is logged and no output is written.
     */
    public static void createKKAdminJS(String origJSFilename, String mappingsFilename, String outputFilename, String offset) throws IOException 
    {
        File fIn = new File(origJSFilename);
        if(!fIn.exists())
        {
            PortalBuildUtilsStruts2.log(origJSFilename + " does not exist");
            return;
        }
        
		File mappingFile = new File(mappingsFilename); 
		if(!mappingFile.exists())
		{
			PortalBuildUtilsStruts2.log(mappingsFilename + " does not exist");
			return;
		}
		
        FileWriter fw = null;
        
        try{
            File fOut = new File(outputFilename);
            String originalContents = readFileIntoString(origJSFilename);
            
            Set<String> mappings = new TreeSet<String>();
     
       		Set<String> mappingFileSet = loadFileIntoSet(mappingsFilename);
	
			// Loop through mapping file set and populate mappings
			Iterator<String> it = mappingFileSet.iterator();
			while(it.hasNext()) 
			{
				String line = it.next();
				int idx = line.indexOf(".cache.js");
				if(idx > 0)
				{
					mappings.add(line.substring(0, idx));
				}
			}
			
			String newContents = originalContents;
			
			// Loop through all mappings context names 
			it = mappings.iterator();
			while(it.hasNext()) 
			{
				String fileStubs = it.next();
				// Each replace works on the result of the previous one, in sorted stub order.
				// Example: offset "js/" and stub "ab" turn "load('ab.cache.js')" into
				// "load('js/ab.cache.js')".
				newContents = newContents.replace(fileStubs, offset + fileStubs);
			}
            
            // The output file is only opened once all replacements are built, so a failure while
            // reading or mapping leaves no output file created.
            fw = new FileWriter(fOut);
            fw.write(newContents);
        }
        finally
        {
            if(fw != null)
            {
                fw.flush();
                fw.close();
            }
        }
    }
    
    /**
     * Returns the text with every line ending in "\n" whatever separator the file used, so a last
     * line without a break gains one. A missing file raises IOException instead of returning.
     */
    private static String readFileIntoString(String filename) throws IOException 
    {
		File f = new File(filename); 
		if(!f.exists())
		{
			throw new IOException("Cannot find " + filename);
		}
		
		BufferedReader br = new BufferedReader(new FileReader(filename));
		String fileContents = null;
		
		try{
			String myLine;
			while((myLine = br.readLine()) != null) 
			{
				// Each line keeps its line break. If the file has no lines, the method returns null
				// rather than an empty string.
				if(fileContents == null)
				{
					fileContents = myLine + "\n";
				}
				else
				{
					fileContents += myLine + "\n";
				}
			}
			br.close();
			// Nulling br after a normal close stops finally from closing it twice; on a read error
			// br stays set and finally closes it. loadFileIntoSet uses the same pattern.
			br=null;
			return fileContents;
		}
		catch(IOException e){
			throw e;
		}
		finally{
			if(br != null)
			{
				br.close();
			}
		}
    }

    
	/**
	 * Returns the distinct lines of the file in sorted order, so duplicate lines collapse into one
	 * and the original order is lost. An empty file gives an empty set and a missing file raises
	 * IOException.
	 */
	public static Set<String> loadFileIntoSet(String filename) throws IOException 
	{
		Set<String> lineSet = new TreeSet<String>();
		File f = new File(filename); 
		if(!f.exists())
		{
			throw new IOException("Cannot find " + filename);
		}
		
		BufferedReader br = new BufferedReader(new FileReader(filename));
		
		try{
			String myLine = null;
			while((myLine = br.readLine()) != null) 
			{
				lineSet.add(myLine);
			}
			br.close();
			br=null;
			return lineSet;
		}
		catch(IOException e){
			throw e;
		}
		finally{
			if(br != null)
			{
				br.close();
			}
		}
	}
	

    /**
     * Copies a stylesheet line by line for the portal. A body-selector line becomes the
     * #kk-portlet-body rule, padding-top lines inside #header-container are blanked, position
     * lines inside #top-bar-container become relative, and every other line has its relative image
     * and script url paths re-rooted. Branches are tried in order and only the first match applies
     * to a line.
     */
    public static void editCss(String fileNameIn, String fileNameOut) throws IOException
    {
        File fIn = new File(fileNameIn);
        if(!fIn.exists())
        {
            PortalBuildUtilsStruts2.log(fileNameIn + " doesn't point to an existing file");
            return;
        }
        
        File fOut = new File(fileNameOut);
        
        FileReader fr = new FileReader(fIn);
        BufferedReader br = new BufferedReader(fr);
        
        FileWriter fw = new FileWriter(fOut);
        BufferedWriter bw = new BufferedWriter(fw);
        
        String line = br.readLine();  
        
        // Each flag is set by the line holding the rule's opening selector and cleared by the next
        // line containing "}".
        boolean inTopBarContainer = false;
        boolean inHeaderContainer = false;
        
        while(line != null)  
        {
            // The selector must start the line or follow whitespace or a comma, with no space
            // before "{": "body{" and "html, body{" match, "body {" does not.
            if(line.matches("(.*[\\s,])?body\\{.*"))
            {
                // The whole line is replaced, so any rules on the same line as "body{" are
                // dropped. A selector that only ends in body, such as tbody, is not matched.
                bw.write("#kk-portlet-body{");
                bw.newLine();
            }
            else if(line.indexOf("#header-container{") > -1)
            {
                inHeaderContainer = true;
                bw.write(line);
                bw.newLine();
            }
            else if(line.indexOf("}") > -1 && inHeaderContainer)
            {
                inHeaderContainer = false;
                bw.write(line);
                bw.newLine();
            }
            else if(line.indexOf("padding-top") > -1 && inHeaderContainer)
            {
                // The declaration becomes an empty line, so the output keeps the same line count.
                bw.newLine();
            }
            else if(line.indexOf("#top-bar-container{") > -1)
            {
                inTopBarContainer = true;
                bw.write(line);
                bw.newLine();
            }
            else if(line.indexOf("}") > -1 && inTopBarContainer)
            {
                inTopBarContainer = false;
                bw.write(line);
                bw.newLine();
            }
            else if(line.indexOf("position:") > -1 && inTopBarContainer)
            {
                bw.write("  position: relative;");
                bw.newLine();
            }
            else
            {
                // Only single-quoted relative paths are rewritten; double-quoted or unquoted url()
                // values pass through unchanged.
                line = line.replace("url('../images", "url('../konakart/images");
                line = line.replace("url('script/", "url('../../konakart/script/");
                bw.write(line);
                bw.newLine();
            }
            
            line = br.readLine();
        }
        
        bw.flush();
        // Closing the BufferedWriter flushes and closes the FileWriter beneath it, and the same
        // holds for the reader pair, so the later closes have nothing left to do.
        bw.close();
        br.close();
        
        fr.close();
        fw.close();
    }  
    
    /**
     * Writes a web.xml file from a template, inserting the KKAppEngine servlet definition taken
     * from the input file with a portlet init-param added.
     * 
     * @param templateFile The template web.xml file
     * @param fileNameIn The file containing the KKAppEngine servlet definition
     * @param fileNameOut The name of the output web.xml file
     * @throws IOException
     */
    public static void createWebXml(String templateFile, String fileNameIn, String fileNameOut) 
    throws IOException
    {
        File fIn = new File(fileNameIn);
        if(!fIn.exists())
        {
            PortalBuildUtilsStruts2.log(fileNameIn + " doesn't point to an existing file");
            return;
        }
        
        File fTemplateIn = new File(templateFile);
        if(!fTemplateIn.exists())
        {
            PortalBuildUtilsStruts2.log(templateFile + " doesn't point to an existing file");
            return;
        }
        
        File fOut = new File(fileNameOut);
        
        FileReader fr = new FileReader(fIn);
        BufferedReader br = new BufferedReader(fr);
        
        FileReader frTemplate = new FileReader(fTemplateIn);
        BufferedReader brTemplate = new BufferedReader(frTemplate);
        
        FileWriter fw = new FileWriter(fOut);
        BufferedWriter bw = new BufferedWriter(fw);
        
        String line = br.readLine();   
        // Collects every line after each start marker up to and including the next line containing
        // "</servlet>"; the marker line itself is not kept. Several marked blocks in the input are
        // all joined into this one string.
        String servletText = "";
        boolean inServlet = false; 
        
        // Read the input file to pick up the servlet definition
        while(line != null)
        {
            if(inServlet)
            {
                // The init-param block is written just before the load-on-startup line, so that
                // element stays after the init-params inside the servlet.
                if(line.contains("<load-on-startup>"))
                {
                    servletText += "\t\t<init-param>\n";
                    servletText += "\t\t\t<param-name>portlet</param-name>\n";
                    servletText += "\t\t\t<param-value>true</param-value>\n";
                    servletText += "\t\t</init-param>\n";
                }
                servletText += line + "\n";
                if(line.contains("</servlet>"))
                {
                    inServlet = false; 
                }
            }
            else if(line.contains("<!-- Start a KKAppEngine -->"))
            {
                inServlet = true; 
            }
            
            line = br.readLine();
        }
        
        // Now read the template
        line = brTemplate.readLine();
        while(line != null)
        {
            bw.write(line);
            bw.newLine();
            // The marker line is written first and then the collected text, so the definition
            // follows the marker. servletText already ends each line with "\n". A template with
            // the marker more than once gets the text at each one, and an input without the marker
            // inserts nothing because servletText stays empty.
            if(line.contains("<!-- Start a KKAppEngine -->"))
            {
                // Insert the servlet definition
                bw.write(servletText);
            }
            line = brTemplate.readLine();
        }
        
        bw.flush();
        bw.close();
        br.close();
        brTemplate.close();
        
        frTemplate.close();
        fr.close();
        fw.close();
    }
    
    /**
     * Copies the config line by line: lines declaring a package that extends struts-default are
     * wrapped in a comment, lines with a "<!-- Portlet" comment are uncommented, and the
     * redirectAction result named Login becomes a chain result. Only the first matching branch
     * applies to a line.
     */
    public static void editStrutsConfig(String fileNameIn, String fileNameOut) throws IOException
    {
        File fIn = new File(fileNameIn);
        if(!fIn.exists())
        {
            PortalBuildUtilsStruts2.log(fileNameIn + " doesn't point to an existing file");
            return;
        }
        
        File fOut = new File(fileNameOut);
        
        FileReader fr = new FileReader(fIn);
        BufferedReader br = new BufferedReader(fr);
        
        FileWriter fw = new FileWriter(fOut);
        BufferedWriter bw = new BufferedWriter(fw);
        
        String line = br.readLine();        
        while(line != null)
        {
            if(line.indexOf("extends=\"struts-default") > -1)
            {
                // The whole line is commented out, not just the extends attribute.
                bw.write("<!-- Non-Portlet version " + line + " -->");
                bw.newLine();
            }
            else if(line.contains("<!-- Portlet"))
            {
                // Example: "<!-- Portlet <package name="p"> -->" becomes "     <package name="p">
                // ", since the marker turns into four spaces and the first "-->" is removed, so
                // the comment has to open and close on the same line.
                line = line.replaceFirst("<!-- Portlet", "    ");
                line = line.replaceFirst("-->", "");
                bw.write(line);
                bw.newLine();
            }
            else if(line.indexOf("<result name=\"Login\" type=\"redirectAction\">") > -1)
            {
                bw.write(line.replaceFirst("redirectAction", "chain"));
                bw.newLine();
            }            
            else
            {
                bw.write(line);
                bw.newLine();
            }
            
            line = br.readLine();
        }
        
        bw.flush();
        bw.close();
        br.close();
        
        fr.close();
        fw.close();
    }   
    
    /**
     * Accepts either one JSP file or a directory: a directory is mirrored into fileNameOut
     * recursively, and a single file is edited straight into fileNameOut. A missing input is
     * logged and nothing is written.
     */
    public static void editJspsForPortal(String fileNameIn, String fileNameOut) throws IOException
    {
        File fIn = new File(fileNameIn);
        if(!fIn.exists())
        {
            PortalBuildUtilsStruts2.log(fileNameIn + " doesn't point to an existing file or directory");
            return;
        }
        
        File fOut = new File(fileNameOut);
        
        if(fIn.isDirectory())
        {
            recurseEditJspsForPortal(fIn, fOut);
        }
        else
        {
            editJspForPortal(fIn, fOut);
        }      
    }
    
    /**
     * Creates fOut with mkdir if absent, which needs its parent to exist already, then edits each
     * entry returned through FileFilter, recursing into subdirectories with a same-named output
     * folder. An existing non-directory at fOut is logged and that branch is skipped.
     */
    private static void recurseEditJspsForPortal(File fIn, File fOut) throws IOException
    {
        if(fOut.exists() && !fOut.isDirectory())
        {
            PortalBuildUtilsStruts2.log(fOut.getAbsolutePath() + " exists but is not a directory. It should be a directory since fileNameIn is a directory.");
            return;
        }
        
        if(!fOut.exists()) fOut.mkdir();
        
        FileFilter ff = new FileFilter("jsp");
        
        File[] fileArray = fIn.listFiles(ff);
        
        // listFiles gives null when fIn cannot be listed; that case and an empty listing both
        // leave the output folder empty.
        if(fileArray != null && fileArray.length > 0)
        {
            for(int i=0; i<fileArray.length; i++)
            {
                File f = fileArray[i];
                
                if(f.isDirectory())
                {
                    File newFileOut = new File(fOut, f.getName());
                    recurseEditJspsForPortal(f, newFileOut);            
                }
                else
                {
                    File newFileOut = new File(fOut, f.getName());
                    editJspForPortal(f, newFileOut);
                }
        
            }
        }
    }
    
    /**
     * Rewrites one JSP line by line: eligible anchors become kk:a tags, a line reading the session
     * key shown below is swapped for code that fetches the engine from the request, and a form
     * action ending in ".action" becomes an s:url tag. Every other line is copied unchanged.
     */
    public static void editJspForPortal(File fileIn, File fileOut) throws IOException
    {
        FileReader fr = new FileReader(fileIn);
        BufferedReader br = new BufferedReader(fr);
        
        FileWriter fw = new FileWriter(fileOut);
        BufferedWriter bw = new BufferedWriter(fw);
        
        String line = br.readLine();        
        while(line != null)
        {
            // Anchor tags that are not quoted or absolute links become kk:a tags
            if((line.matches(".*<a\\b.*") || line.indexOf("</a>") > -1) && 
               (line.indexOf("http:") < 0) && (line.indexOf("https:") < 0) && (line.indexOf("'<a") < 0 && line.indexOf("\"<a") < 0) && 
               (line.indexOf("'</a") < 0 && line.indexOf("\"</a") < 0)
              )
            {
                // The copy swaps "<%", "%>" and "/>" for the same-length "XX", so its indexes
                // still line up with the real line while the ">" found as the tag's end is never
                // one of those sequences.
                String lineCopy = new String(line);
                lineCopy = lineCopy.replace("<%", "XX");
                lineCopy = lineCopy.replace("%>", "XX");
                lineCopy = lineCopy.replace("/>", "XX");
                
                
                int startA     = lineCopy.indexOf("<a");
                int endA       = lineCopy.indexOf(">", startA+1);
                int startClass = lineCopy.indexOf("class=", startA+1);
                
                // class= is renamed to kkClass= only inside the first <a tag on the line. Example:
                // '<a href="x" class="c">' becomes '<kk:a href="x" kkClass="c">'.
                if(startClass > -1 && startClass < endA)
                {
                    String start = line.substring(0, startClass);
                    String end   = line.substring(startClass + "class=".length());
                    line = start + "kkClass=" + end;
                }
                
                // The word boundary keeps tags such as <abbr> unchanged, while every <a tag on the
                // line is renamed.
                line = line.replaceAll("<a\\b", "<kk:a");
                line = line.replaceAll("</a>", "</kk:a>");

                bw.write(line);
                bw.newLine();                
            }
            else if(line.indexOf("session.getAttribute(\"konakartKey\")") > -1)
            {
                // The original line is dropped; the tag stores jspEng in request scope and the
                // scriptlet declares kkEng from it, so later scriptlet code on the page can use
                // kkEng.
                bw.write("<s:set scope=\"request\" var=\"jspEng\" value=\"jspEng\"/>" +
                         "<% com.konakart.al.KKAppEng kkEng = " +
                         "(com.konakart.al.KKAppEng)request.getAttribute(\"jspEng\");%>");
                bw.newLine();
            }
            else if(line.indexOf("<form action=") > -1)
            {
                // The +1 skips the opening quote after "action=". Example: '<form
                // action="login.action" method="post">' yields action "login.action" and becomes
                // '<form action="<s:url action='login.action'/>" method="post">'. With no
                // ".action" on the line, endAction is -1 + 7 = 6, below startAction, so the line
                // is written unchanged.
                int startAction = line.indexOf("<form action=") + "<form action=".length() + 1;
                int endAction = line.indexOf(".action") + ".action".length();
                if(endAction > startAction)
                {
                    String action = line.substring(startAction, endAction);
                    String start = line.substring(0, startAction);
                    String end   = line.substring(endAction);
                    
                    String newAction = "<s:url action='" + action + "'/>";
                    
                    line = start + newAction + end;
                }                
                
                bw.write(line);
                bw.newLine();    
            }
            else
            {
                bw.write(line);
                bw.newLine();
            }
                
            line = br.readLine();
        }
        
        bw.flush();
        bw.close();
        br.close();
        
        fr.close();
        fw.close();
    }
    
    /**
     * Creates the log file's parent folder (one level only, through mkdir) and the file if needed,
     * then appends msg as one line; each call opens and closes the file again.
     */
    static void log(String msg) throws IOException
    {
    	if(logFile == null)
    	{
    		System.out.println(msg);
    	}
    	else
    	{
    		File f = new File(logFile);
    		File dir = f.getParentFile();
    		if(dir != null && !dir.exists()) dir.mkdir();
    		
    		f.createNewFile();
    		
    		FileWriter fw = new FileWriter(logFile, true);
    		BufferedWriter bw = new BufferedWriter(fw);

            bw.write(msg);
            bw.newLine();
            bw.flush();
            bw.close();
            
            fw.close();
    	}    	
    }

	public static String getLogFile() 
	{
		return logFile;
	}

	/**
	 * A path sends later log calls to that file instead of standard output, and null switches
	 * back.
	 */
	public static void setLogFile(String logFile) 
	{
		PortalBuildUtilsStruts2.logFile = logFile;
	}
        
}
