/*
 * Generates a trimmed deployment file from an input descriptor and a file of method names, one
 * name per line. It first joins the method names into a comma-separated list wrapped near column
 * 80. It then copies the input from the "Services from KKWSCustomAdminService" marker comment up
 * to "</deployment>". The list is inserted as a note after the marker, and the output ends with a
 * matching "End of" comment. Exit codes 0, 1 and 2 report success, a missing input file and any
 * other failure.
 */
package com.calvovik.util.custom;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class CreateKKWSCustomAdminServiceWsdd
{
    //Usage

    static final String usage = "Usage: " + "CreateKKWSCustomAdminServiceWsdd" + " input-filename all-methods-filename output-filename";

    static final int SUCCESSFUL_COMPLETION = 0;

    static final int  ERROR_FILE_DOESNT_EXIST     = 1;

    static final int  ERROR_FILE_UNKNOWN_ERROR    = 2;

    public static void main(String[] args) {
        try {

			// Exactly three arguments are required: the input file, the method-list file and the
			// output file.
			if (args == null || args.length != 3){ 
				System.out.println("Insufficient arguments:" + '\n' + usage);
				return;
			}
            
            String inputFilename      = args[0];
            String allMethodsFilename = args[1];
            String outputFilename     = args[2];
            
            File myInFile = new File(inputFilename);
            File myMethodsFile = new File(allMethodsFilename);
            File myOutFile = new File(outputFilename);
           
            if (!myInFile.exists()) {
                System.out.println("Could not find file: " + inputFilename);
                System.exit(ERROR_FILE_DOESNT_EXIST);
            }
            
            if (!myMethodsFile.exists()) {
                System.out.println("Could not find file: " + allMethodsFilename);
                System.exit(ERROR_FILE_DOESNT_EXIST);
            }

			BufferedWriter bw = new BufferedWriter(new FileWriter(myOutFile));

			BufferedReader br = new BufferedReader(new FileReader(myInFile));
			
			BufferedReader brM = new BufferedReader(new FileReader(myMethodsFile));

			String myLine, trimmedLine;
			String allMethods = "      ";
			// col approximates the current output column, starting at 6 for the indentation
			// already in allMethods.
			int col = 6;
			int cnt = 0;
			while ((myLine = brM.readLine()) != null) {

				trimmedLine = myLine.trim();
				
				// The line breaks only after col has passed 80, so a line can run past 80. For
				// example, at col 78 a 10-character name is added (col 88), and the next name
				// starts a new line at col 6. The comma stays at the end of the earlier line.
				if (col > 80)
				{
				    allMethods += ",\n      ";
				    col = 6;
				} else if (cnt > 0)
				{
				    allMethods += ", ";
				    col += 2;
				}

				allMethods += trimmedLine;
				col += trimmedLine.length();
				
				cnt += 1;
			}	
			brM.close();

			// Lines before the marker are echoed to the console but never written to the output.
			boolean started = false;
			String saveServicesText = null;
			while ((myLine = br.readLine()) != null) {
				
				trimmedLine = myLine.trim();
			    
			    System.out.println("Process> " + myLine);


				if (trimmedLine.startsWith("<!-- Services from KKWSCustomAdminService"))
				{
				    // The trimmed line starts with "<!-- S", so this keeps the text from
				    // "Services" to the end of the line. The closing comment reuses it.
				    saveServicesText = myLine.substring(myLine.indexOf('S'));
				    System.out.println("saveServicesText = " + saveServicesText);
				    started = true;
				    bw.write(myLine + '\n' + '\n');
				    bw.write("  <!--" + '\n');
				    bw.write("      This section added by CreateKKWSCustomAdminServiceWsdd" + '\n');
				    bw.write('\n');
				    bw.write("      Note:" + '\n');
				    bw.write('\n');
				    bw.write("      By default, All CustomAdminService web service methods are enabled." + '\n');
				    bw.write('\n');
				    bw.write("      You can select only the methods that you wish to expose and set these" + '\n');
				    bw.write("      in the allowedMethods parameter." + '\n');
				    bw.write('\n');
				    bw.write("      For ease of reference, a complete set of the methods is:" + '\n');
				    bw.write('\n');
				    bw.write(allMethods + '\n');
				    bw.write("  -->" + '\n');
				} else if (trimmedLine.equals("</deployment>"))
				{
			        bw.write('\n');
				    bw.write("  <!-- End of " + saveServicesText);
				    break;
				} else if (started)
				{
				    bw.write(myLine + '\n');
				}
			}
			bw.close();
			br.close();

			System.out.println("File " + outputFilename + " created");
			System.exit(SUCCESSFUL_COMPLETION);

            
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(ERROR_FILE_UNKNOWN_ERROR);
        }
    }
}
