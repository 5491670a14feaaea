/*
 * Rewrites Java source files so that one @SuppressWarnings("all") annotation stands before the
 * first top-level public class, enum or interface line. main parses the flags, then passes either
 * the single -f file or each matching entry of the -i directory to processFile. processFile copies
 * the source line by line into a ".temp" sibling, inserting or replacing the annotation once, then
 * deletes the original and renames the copy over it. The static debug flag, set during argument
 * parsing, is the only state shared between the two methods, and the process ends through
 * System.exit with one of the status constants.
 */
package com.calvovik.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SuppressWarnings {

    static final String usage = "Usage: SuppressWarnings                               \n" +
	"                      (-i|-f) input-directory if -i or input-file if -f \n" +
	"                      [-d]    debug flag                                \n";
	/**
	 * Status codes given to System.exit: 0 after a normal run, 1 when processFile finds its input
	 * missing, 2 when any exception reaches main.
	 */
	static final int SUCCESSFUL_COMPLETION		= 0;
	static final int ERROR_FILE_DOESNT_EXIST	= 1;
	static final int ERROR_FILE_UNKNOWN_ERROR	= 2;

	/**
	 * Set by -d and read only by processFile, which then logs each file it has rewritten.
	 */
	static boolean debug = false;

	public static void main(String[] args) {
		// Fewer than two arguments cannot hold a flag with its value, so usage is printed and main
		// returns without calling System.exit.
		if (args == null || args.length < 2){
			System.out.println("Insufficient arguments:\n" + usage);
		} else {
			String dirName = null;
			String fName = null;
			for (int i = 0; i < args.length; i++) {
				// A flag given as the last argument has no value
				if ((args[i].equals("-i") || args[i].equals("-f")) && i + 1 == args.length){
					System.out.println("Missing value for: " + args[i] + "\n" + usage);
					return;
				}
				// Skipping i past the consumed value stops it being parsed as a flag; a repeated
				// flag keeps the later value.
				if (args[i].equals("-i")){
					dirName = args[i + 1];
					i++;
				} else if (args[i].equals("-f")){
					fName = args[i + 1];
					i++;
				} else if (args[i].equals("-d")){
					debug = true;
				} else {
					System.out.println("Unknown argument: " + args[i] + "\n" + usage);
					return;
				}
			}
			try {
				// When both -f and -i are given, -f wins and the directory is ignored.
				if (fName != null){
					processFile(fName);
				} else {

					// create a file filter to retrieve only files whose names ends with ".java".
					FileFilter javaFileFilter = FileFilterCollection.newFileNameEndsWithFilter(".java", true);
	
					// list the matching files of the input directory
					File[] javaFiles = new File(dirName).listFiles(javaFileFilter);
					// listFiles returns null when the path is not a readable directory; nothing is
					// processed then, and the run still exits with 0.
					if (javaFiles != null){
						for(int i = 0; i < javaFiles.length; i++){
							String filename = javaFiles[i].getAbsolutePath();
							processFile(filename);
						}
					}
				}
			} catch (Exception e){
				// An IOException from any file ends the whole run, so files listed after it stay
				// unchanged.
				e.printStackTrace();
				System.exit(ERROR_FILE_UNKNOWN_ERROR);
			}
			System.exit(SUCCESSFUL_COMPLETION);
		}
	}

	private static void processFile(String filename)
			throws IOException {
		// The copy is written beside the input as name + ".temp"; FileWriter replaces an existing
		// file of that name.
		String tempFilename = filename + ".temp";
		File myInFile = new File(filename);
		// A missing file stops the JVM at once with code 1, even partway through a directory.
		if (! myInFile.exists()){
			System.out.println("Could not find file: " + filename);
			System.exit(ERROR_FILE_DOESNT_EXIST);
		}
		BufferedReader br = new BufferedReader(new FileReader(myInFile));
		String myLine;
		File myOutFile = new File(tempFilename);
		BufferedWriter bw = new BufferedWriter(new FileWriter(myOutFile));
		// suppressed flips only once, so just the first match changes: an existing
		// "@SuppressWarnings("unchecked")" line becomes the "all" form, and a later "public class"
		// line gets no second annotation.
		boolean suppressed = false;
		while ((myLine = br.readLine()) != null){
			if (! suppressed){
				// startsWith means only unindented lines match; indented or nested declarations
				// pass through unchanged.
				if (myLine.startsWith("@SuppressWarnings")){
					myLine = "@SuppressWarnings(\"all\")";
					suppressed = true;
				} else if (myLine.startsWith("public abstract class") ||
						myLine.startsWith("public class") ||
						myLine.startsWith("public enum") ||
						myLine.startsWith("public interface")){
					bw.write("@SuppressWarnings(\"all\")\n");
					suppressed = true;
				}
			}
			// readLine strips line terminators, so every line of the rewritten file ends in "\n".
			bw.write(myLine + "\n");
		}
		br.close();
		bw.close();
		// The original is removed before the copy takes its name; both outcomes are only logged,
		// so a failed delete or rename leaves the ".temp" file behind without raising an error.
		if ( myInFile.delete() ) {
			System.out.println("INFO  : File " + myInFile.getCanonicalPath() + " deleted");
		}
		else {
			System.out.println("ERROR : File " + myInFile.getCanonicalPath() + " could not be deleted");
		}
		if ( myOutFile.renameTo(myInFile) ){
			System.out.println("INFO  : File " + tempFilename + " renamed to " + myInFile.getCanonicalPath());
		}
		else {
			System.out.println("ERROR : File " + tempFilename + " could not be renamed to " + myInFile.getCanonicalPath());
		}
		if (debug){
			System.out.println("Warnings Suppressed in " + filename);
		}
	}

}
