package com.calvovik.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Command Line Tool to read a file and load it into a Set
 */
public class LoadFileIntoSet {

    /**
     * Tool usage description
     */
    static final String usage = "Usage: LoadFileIntoSet                                        \n" +
    "       -i file-to-load                 File containing lines to add to the Set  \n" +
    "      [-d]                             Debug flag                               \n";

    /**
     * Boolean used to trigger debug text
     */
    static boolean debug = false;

    /**
     * Set of lines to be loaded
     */
    static  Set<String> lineSet = new HashSet<String>();
    

    /**
     * Command line 
     * 
     * @param args command line arguments 
     */
    public static void main(String[] args)  {
        
        // Two arguments are needed because "-i" takes the next one as the file name.
        if (args == null || args.length < 2) {
            System.out.println("Insufficient arguments:\n\n" + usage);
            System.exit(1);
        }
        
        String inputFilename = null;
        
        for(int argIndex = 0; argIndex < args.length; argIndex++){
            if(args[argIndex].equals("-i") && argIndex + 1 == args.length){
                System.out.println("Missing value for: -i\n" + usage);
                System.exit(1);
                return;
            } else if(args[argIndex].equals("-i")){
                inputFilename = args[argIndex + 1];
                argIndex++;
            } else if(args[argIndex].equals("-d")){
                debug = true;
            } else {
                System.out.println("Unknown argument: " + args[argIndex] + "\n" + usage);
                System.exit(1);
                return;
            }
        }
        
        int result = 0;
        
        try {
                    
            log("Load lines from " + inputFilename + " into a Set");

            Set<String> set = LoadFileIntoSet.load(inputFilename);
            
            // load returns null for a missing file.
            if (set == null){
                System.out.println("Problem loading file: "  + inputFilename + "\n" + usage);
                System.exit(1);
                return;
            }
            
            // Prints the static lineSet, which load fills and returns as the same object.
            log(lineSet.size() + " lines loaded into the Set:");
            
            for (String line : lineSet) {
                log("\t" + line);
            }
            
            log("Completed successfully (returning " + result + ")");
            
            System.exit(result);

        } catch (Exception e) {
            e.printStackTrace();
            System.exit(2);
        }    
    }

    /**
     * Loads the lines from the file provided and adds them to the shared Set
     * @param filename - source file from which the lines will be loaded
     * @return - resultant Set of lines from the file.
     */
    public static Set<String> load(String filename) throws Exception {
        
        if(!(new File(filename).exists())){
            log("Cannot find " + filename);
            // The shared set is kept, so a later call to load can still add to it.
            return null;
        }
        BufferedReader br = new BufferedReader(new FileReader(filename)); 
        try {
            String myLine = null;

            while ((myLine = br.readLine()) != null){
                // Skips comment lines starting with '#' and blank lines; other lines are stored as
                // read, so "a" and "a " are two entries.
                if (!myLine.startsWith("#") && !myLine.trim().isEmpty()){
                    lineSet.add(myLine);
                }
            }

            br.close();
            br = null;
        } catch (Exception e){
            // Rethrows unchanged; the finally block still closes the reader.
            throw e;
        } finally {
            if (br != null){
                br.close();
            }
        }
        return lineSet;
    }

    /**
     * Log message
     * 
     * @param msg - message to log
     */
    private static  void log(String msg) {
        System.out.println(msg);
    }
}
