package com.calvovik.util;

import java.io.File;

/**
 * Accepts directories, so that callers can recurse into them, and files whose name ends in
 * "." followed by the extension given.
 */
public class FileFilter implements java.io.FileFilter
{
    private String suffix;

    public FileFilter(String extension)
    {
        // For example, "jsp" gives ".jsp", so a file named "xjsp" does not match.
        suffix = "." + extension;
    }

    public boolean accept(File f)
    {
        // endsWith is case-sensitive, so "A.JSP" is not accepted for "jsp".
        return f.isDirectory() || f.getName().endsWith(suffix);
    }
}
