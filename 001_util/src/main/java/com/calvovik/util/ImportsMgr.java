/*
 * Collects import statements, sorted and without duplicates, and writes them with a blank line
 * wherever the package changes.
 */
package com.calvovik.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

public class ImportsMgr
{
    private Set<String> imports = new TreeSet<String>();
   
    /**
     * Add an import to the tree set
     * @param imp
     */
    public void add(String imp)
    {
        // Semicolons become spaces and are trimmed, so "import java.util.Map;" and "import
        // java.util.Map" are the same entry.
        String myImp = imp.replaceAll(";", " ").trim();
        imports.add(myImp);
    }
    
    /**
     * Write out the TreeSet as ordered imports
     * @param bw
     * @throws IOException
     */
    public void writeImports(BufferedWriter bw) throws IOException
    {
        String latestPackage = null;
        for (String imp : imports)
        {
            
            int lastDot = imp.lastIndexOf('.');
            
            if (lastDot != -1 && lastDot > 7)
            {
                // Index 7 skips "import "; for "import java.util.Map" lastDot is 16 and the
                // package is "java.util". A line with no dot past index 7 is written without
                // changing the current group.
                String packageName = imp.substring(7, lastDot);
                System.out.println("PackageName: '" + packageName + "'");
                
                if (latestPackage != null && !packageName.equals(latestPackage))
                {
                    bw.write("\n");
                }
    
                latestPackage = packageName;
            }
            
            bw.write(imp + ";\n");
        }

    }

   
}
