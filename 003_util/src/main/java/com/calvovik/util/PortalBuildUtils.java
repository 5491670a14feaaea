/*
 * Rewrites Struts web application files line by line so they can run inside a portal. main reads a
 * command word plus -i, -o and -p options and hands off to one of three editors for the webxml,
 * strutsconfig and jsp commands. Each editor reads the input with a BufferedReader, decides for
 * each line whether to drop, replace or copy it, and writes a whole new output file. The portal
 * name, Jetspeed by default, picks which replacements apply. Messages about bad paths go through
 * log, which depends on the shared static logFile setting.
 */
package com.calvovik.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Holds only static members, so all callers share one logFile setting.
 */
public class PortalBuildUtils {

	private static final String JETSPEED = "jetspeed";
	private static final String JAHIA = "jahia";
	private static final String LIFERAY = "liferay";

	/**
	 * When null, log prints to standard output. main never sets it, so command-line runs always
	 * print their messages.
	 */
	private static String logFile = null;

	/**
	 * Printed with every argument error so the user sees the expected form.
	 */
	static final String usage = "Usage: PortalBuildUtils                                     \n" +
	                            "                  command                       eg. jsp, strutsconfig, webxml \n" +
		                        "                       -i input-filename                                      \n" +
		                        "                       -o output-filename                                     \n" +
		                        "                       -p portal name (assume Jetspeed if left out)" ;
	
	public static void main(String[] args) {

		// After the length check below, command is never null. An option such as "-i" given first
		// is taken as the command word and later rejected as unknown.
		String command = args.length > 0 ? args[0] : null;
		String inputFilename = null;
		String outputFilename = null;
		// Any -p string is accepted. Names other than the three constants simply match none of the
		// portal-specific branches.
		String portal = PortalBuildUtils.JETSPEED;

		
		// At least a command and one option word are needed. A full call looks like "jsp -i src -o
		// out -p liferay".
		if(args.length<2) {
			System.out.println("Insufficient arguments:\n\n" + usage );
			return;
		}

		for(int a=1; a<args.length; a++) {
			// A flag in the last position has no value after it, so reading args[a+1] would go
			// past the end of the array.
			if((args[a].equals("-i") || args[a].equals("-o") || args[a].equals("-p")) && a+1 == args.length) {
				System.out.println("Missing value for: " + args[a] + "\n" + usage);
				return;
			}
			if(args[a].equals("-i")) {
				inputFilename = args[a+1];
				// Skips the value just consumed so the loop resumes at the next flag.
				a++;
			}
			else if(args[a].equals("-o")) {
				outputFilename = args[a+1];
				a++;
			}
			else if(args[a].equals("-p")) {
				portal = args[a+1];
				a++;
			}
			else {
				System.out.println("Unknown argument: " + args[a] + "\n" + usage);
				return;
			}
		}

		// Every command reads -i and writes -o
		if(inputFilename == null || outputFilename == null) {
			System.out.println("Insufficient arguments:\n\n" + usage );
			return;
		}

		try {

			if(command.equals("jsp")) {
				editJspsForPortal(inputFilename, outputFilename, portal);
			}
			else if(command.equals("strutsconfig")) {
				editStrutsConfig(inputFilename, outputFilename, portal);
			}
			else if(command.equals("webxml")) {
				editWebXml(inputFilename, outputFilename, portal);
			}
			else {
				System.out.println("Unknown command: " + command + "\n" + usage);
				return;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			// Exit status 2 marks an I/O failure, unlike the argument errors above, which return
			// normally.
			System.exit(2);
		}

	}

	/**
	 * Copies the file, swapping the Struts HTML tag library location for the portlet one and the
	 * ActionServlet class for a portal bridge servlet.
	 */
	public static void editWebXml(String fileNameIn, String fileNameOut, String portal) throws IOException {
		
		File fIn = new File(fileNameIn);
		if(!fIn.exists()) {
			log(fileNameIn + " doesn't point to an existing file");
			return;
		}
		
		File fOut = new File(fileNameOut);
		
        FileReader fr = new FileReader(fIn);
        BufferedReader br = new BufferedReader(fr);

        FileWriter fw = new FileWriter(fOut);
        BufferedWriter bw = new BufferedWriter(fw);

        String line = br.readLine();
        while(line != null) {
        	
        	// The locator for the portlet tag library should be different
        	if(line.indexOf("<taglib-location>/WEB-INF/struts-html.tld</taglib-location>") > -1) {
        		bw.write("<taglib-location>/WEB-INF/struts-portlet-html.tld</taglib-location>");
        		bw.newLine();
        	}

        	// The action servlet must reside within a portlet bridge
        	else if(line.indexOf("org.apache.struts.action.ActionServlet") > -1) {
        		// The portal comparison ignores case, so "Liferay" and "LIFERAY" both select the
        		// Liferay bridge. Only the class name is replaced, so the enclosing tags stay.
        		if(portal.compareToIgnoreCase(PortalBuildUtils.LIFERAY) == 0) {
        			bw.write(line.replace("org.apache.struts.action.ActionServlet", "com.liferay.util.bridges.struts.LiferayPortletServlet"));
            	}
            	else {
            		// Every portal name other than Liferay, including Jahia and unknown names,
            		// gets this bridge class.
            		bw.write(line.replace("org.apache.struts.action.ActionServlet", "org.apache.portals.bridges.struts.PortletServlet"));
            	}
        		bw.newLine();
        	}

        	else {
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
	 * Rewrites the Tiles controller entry and, for some portals, forward redirect flags.
	 */
	public static void editStrutsConfig(String fileNameIn, String fileNameOut, String portal) throws IOException {
		
		File fIn = new File(fileNameIn);
		if(!fIn.exists()) {
			log(fileNameIn + " doesn't point to an existing file");
			return;
		}
		
		File fOut = new File(fileNameOut);
		
        FileReader fr = new FileReader(fIn);
        BufferedReader br = new BufferedReader(fr);

        FileWriter fw = new FileWriter(fOut);
        BufferedWriter bw = new BufferedWriter(fw);

        String line = br.readLine();
        while(line != null) {
        	
        	// The processor class entry should be different
        	if(line.indexOf("org.apache.struts.tiles.TilesRequestProcessor") > -1) {
        		// The line is replaced by this fixed controller element whatever the portal, and
        		// any other attributes on the original line are dropped.
        		bw.write("<controller pagePattern=\"$M$P\" inputForward=\"false\" processorClass=\"org.apache.portals.bridges.struts.PortletTilesRequestProcessor\"/>");
        		bw.newLine();
        	}

        	// For Jetspeed and Jahia, redirect="false" is changed to redirect="true"
        	else {
        		// Liferay and unknown portal names keep redirect="false" unchanged. replaceAll
        		// treats its first argument as a regular expression, but this pattern has no
        		// special characters, so it matches literally.
        		if(portal.compareToIgnoreCase(PortalBuildUtils.JETSPEED) == 0 || portal.compareToIgnoreCase(PortalBuildUtils.JAHIA) == 0) {
        			line = line.replaceAll("redirect=\"false\"", "redirect=\"true\"");
        		}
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
	 * Accepts either one file or a directory tree. For a directory, the output path is treated as
	 * the matching directory.
	 */
	public static void editJspsForPortal(String fileNameIn, String fileNameOut, String portal) throws IOException {
		
		File fIn = new File(fileNameIn);
		if(!fIn.exists()) {
			log(fileNameIn + " doesn't point to an existing file or directory");
			return;
		}
		
		File fOut = new File(fileNameOut);
		
		if(fIn.isDirectory()) {
			recurseEditJspsForPortal(fIn, fOut, portal);
		}
		else {
			editJspForPortal(fIn, fOut, portal);
		}
		
	}
	
	private static void recurseEditJspsForPortal(File fIn, File fOut, String portal) throws IOException {

		// If a plain file sits where the output directory should go, that whole subtree is
		// skipped.
		if(fOut.exists() && !fOut.isDirectory()) {
			log(fOut.getAbsolutePath() + " exists but is not a directory. It should be a directory since fileNameIn is a directory.");
			return;
		}
		
		if(!fOut.exists()) {
			// mkdir creates one level only. Nested output directories still work because the
			// recursion creates each parent before its children, but the top-level output's parent
			// must already exist.
			fOut.mkdir();
		}
		
		FileFilter ff = new FileFilter("jsp");
		// listFiles returns null if fIn cannot be listed, which the check below handles.
		// Directories it returns are recursed into with a matching output subdirectory.
		File[] fileArray = fIn.listFiles(ff);
		
		if(fileArray != null && fileArray.length > 0) {
			for(int i=0; i<fileArray.length; i++) {
				File file = fileArray[i];

				if(file.isDirectory()) {
					File newFile = new File(fOut, file.getName());
	        		recurseEditJspsForPortal(file, newFile, portal);
				}
				else {
					File newFile = new File(fOut, file.getName());
					editJspForPortal(file, newFile, portal);
				}
				
			}
		}
		
	}
	
	/**
	 * Only the first matching branch applies to each line, so a line holding both an image base
	 * and a script base reference gets only the image replacement.
	 */
	public static void editJspForPortal(File fileIn, File fileOut, String portal) throws IOException {
		
        boolean inHead = false;
		FileReader fr = new FileReader(fileIn);
        BufferedReader br = new BufferedReader(fr);

        FileWriter fw = new FileWriter(fileOut);
        BufferedWriter bw = new BufferedWriter(fw);

        // This code discards the text in the head tag.
        String line = br.readLine();
        while(line != null) {
        	
        	// The </head> line itself is also dropped. A line with both <head> and </head> matches
        	// here first, so it is dropped and inHead stays false.
        	if(line.indexOf("</head>") > -1) {
        		inHead = false;
        	}
        	else if(inHead) {
        		; // do nothing - ie. discard the line
        	}
        	
        	// If not in head, output the line
        	else {
        		// The <head> line is not written. Every following line is dropped until </head>
        		// appears.
        		if(line.indexOf("<head>") > -1) {
        			inHead = true;
        		}

        		else if(line.indexOf("<%@ taglib uri=\"/tags/struts-html") > -1) {
        			bw.write(line);
        			bw.newLine();

        			bw.write("<!-- Code to set the path of the style sheet -->");
					bw.newLine();
					bw.write("<% String contextPath = request.getContextPath(); %>");
					bw.newLine();
					bw.write("<link rel=\"stylesheet\" href=\"<%=contextPath%>/styles/skin_style.css\">");
					bw.newLine();
					bw.write("<!-- End of code to set the path of the style sheet -->");
					bw.newLine();
        		}
        		
        		else if(line.indexOf("<%=kkEng.getImageBase()%>") > -1) {
        			if(portal.equalsIgnoreCase(PortalBuildUtils.LIFERAY)) {
        				line = line.replace("<%=kkEng.getImageBase()%>", "<%=request.getContextPath()%>/images");
        			}
        			bw.write(line);
        			bw.newLine();
        		}
           		else if(line.indexOf("kkEng.getImageBase()") > -1) {
        			if(portal.equalsIgnoreCase(PortalBuildUtils.LIFERAY)) {
        				line = line.replace("kkEng.getImageBase()", "request.getContextPath()+\"/images\"");
        			}
        			bw.write(line);
        			bw.newLine();
        		}
           		else if(line.indexOf("<%=kkEng.getScriptBase()%>") > -1) {
        			if(portal.equalsIgnoreCase(PortalBuildUtils.LIFERAY)) {
        				// Uses contextPath, which exists only if the struts-html taglib line
        				// earlier in the same JSP triggered the inserted declaration.
        				line = line.replace("<%=kkEng.getScriptBase()%>", "<%=contextPath%>/script");
        			}
        			bw.write(line);
        			bw.newLine();
           		}
        		else if(line.indexOf("<html>") > -1 || line.indexOf("</html>") > -1) {
        			// Do nothing - ie. throw away the line
        		}
        		else if(line.indexOf("<body>") > -1) {
	        		// Replace the body tag with the portlet flag
        			bw.write("<%kkEng.setPortlet(true);%>");
	        		bw.newLine();
        		}
        		else if(line.indexOf("</body>") > -1) {
	        		// Do nothing - ie. throw away the line
        		}
        		else {
	        		bw.write(line);
	        		bw.newLine();
        		}
        		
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
	 * Appends to logFile when it is set, creating the file first if needed. Otherwise it prints.
	 * If the parent's own parent is missing, mkdir fails and createNewFile throws IOException.
	 */
	static void log(String msg) throws IOException {

		if(PortalBuildUtils.logFile == null) {
			System.out.println(msg);
		}
		
		else {
			File f = new File(logFile);
			
			// Only the immediate parent directory is created
			File dir = f.getParentFile();
			if(dir != null && !dir.exists()) {
					dir.mkdir();
			}

			f.createNewFile();
			// The second argument opens the file in append mode, so earlier messages are kept
			// across calls.
			FileWriter fw = new FileWriter(logFile, true);
	        BufferedWriter bw = new BufferedWriter(fw);

	        bw.write(msg);
	        bw.newLine();
        
	        bw.flush();
	        bw.close();
	        fw.close();
		}

	}

	public static String getLogFile() {
		return logFile;
	}

	/**
	 * Affects every later log call from every editor, since the field is static.
	 */
	public static void setLogFile(String logFile) {
		PortalBuildUtils.logFile = logFile;
	}
	
}
