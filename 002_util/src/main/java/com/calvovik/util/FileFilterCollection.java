/*
 * Builds java.io.FileFilter instances for directory listings from four fixed filters (accept all,
 * accept none, files only, folders only), combinators for and, or and not, and a name matcher with
 * four match modes. The fixed filters hold no state, so one instance of each is created in the
 * static block, and their new... methods return that same instance on every call. The file-name
 * and folder-name methods wrap a name matcher in an and with the files-only or folders-only
 * filter. As a result, a directory never passes a file-name filter and a file never passes a
 * folder-name filter.
 */
package com.calvovik.util;

import java.io.File;

/**
 * Static factory methods for generating file filters
 * 
 */
public class FileFilterCollection
{

    private static java.io.FileFilter FILES_ONLY_FILTER   = null;

    private static java.io.FileFilter FOLDERS_ONLY_FILTER = null;

    private static java.io.FileFilter ACCEPT_ALL_FILTER   = null;

    private static java.io.FileFilter ACCEPT_NONE_FILTER  = null;

    /**
     * Runs when the class is first used, so the four shared filters exist before any factory
     * method returns them.
     */
    static
    {
        FILES_ONLY_FILTER = new FilesOnlyFileFilter();
        FOLDERS_ONLY_FILTER = new FoldersOnlyFileFilter();
        ACCEPT_ALL_FILTER = new AcceptAllFileFilter();
        ACCEPT_NONE_FILTER = new AcceptNoneFileFilter();
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private FileFilterCollection()
    {

    }

    public static java.io.FileFilter newAcceptAllFilter()
    {
        return ACCEPT_ALL_FILTER;
    }

    public static java.io.FileFilter newAcceptNoneFilter()
    {
        return ACCEPT_NONE_FILTER;
    }

    public static java.io.FileFilter newFilesOnlyFilter()
    {
        return FILES_ONLY_FILTER;
    }

    public static java.io.FileFilter newFoldersOnlyFilter()
    {
        return FOLDERS_ONLY_FILTER;
    }

    public static java.io.FileFilter newAndFilter(java.io.FileFilter filter1,
            java.io.FileFilter filter2)
    {
        return new AndFileFilter(filter1, filter2);
    }

    public static java.io.FileFilter newOrFilter(java.io.FileFilter filter1,
            java.io.FileFilter filter2)
    {
        return new OrFileFilter(filter1, filter2);
    }

    public static java.io.FileFilter newNotFilter(java.io.FileFilter inner)
    {
        return new NotFileFilter(inner);
    }

    public static java.io.FileFilter newNameMatchFilter(String matchString,
            boolean ignoreCase, int matchType)
    {
        return new NameMatchFileFilter(matchString, ignoreCase, matchType);
    }

    public static java.io.FileFilter newFileNameMatchFilter(String matchString,
            boolean ignoreCase, int matchType)
    {
        // The type check comes first, so the name is tested only for plain files; for example .xml
        // with MATCH_SUFFIX and ignoreCase accepts Data.XML but not a folder named x.xml.
        return newAndFilter(newFilesOnlyFilter(), newNameMatchFilter(
                matchString, ignoreCase, matchType));
    }

    public static java.io.FileFilter newFileNameStartsWithFilter(
            String matchString, boolean ignoreCase)
    {
        return newFileNameMatchFilter(matchString, ignoreCase, MATCH_PREFIX);
    }

    public static java.io.FileFilter newFileNameEndsWithFilter(
            String matchString, boolean ignoreCase)
    {
        return newFileNameMatchFilter(matchString, ignoreCase, MATCH_SUFFIX);
    }

    public static java.io.FileFilter newFileNameNotContainsFilter(
            String matchString, boolean ignoreCase)
    {
        // The inner files-only check makes a folder pass the not, so the outer files-only check is
        // what rejects folders. A file passes when its name does not contain matchString.
        return newAndFilter(newFilesOnlyFilter(), newNotFilter(newFileNameMatchFilter(matchString, ignoreCase,MATCH_CONTAINS)));
    }

    public static java.io.FileFilter newFolderNameMatchFilter(
            String matchString, boolean ignoreCase, int matchType)
    {
        return newAndFilter(newFoldersOnlyFilter(), newNameMatchFilter(
                matchString, ignoreCase, matchType));
    }

    public static java.io.FileFilter newFolderNameStartsWithFilter(
            String matchString, boolean ignoreCase)
    {
        return newFolderNameMatchFilter(matchString, ignoreCase, MATCH_PREFIX);
    }

    public static java.io.FileFilter newFolderNameEndsWithFilter(
            String matchString, boolean ignoreCase)
    {
        return newFolderNameMatchFilter(matchString, ignoreCase, MATCH_SUFFIX);
    }

    public final static class AcceptAllFileFilter implements java.io.FileFilter
    {

        public boolean accept(File f)
        {
            return true;
        }

    }

    public final static class AcceptNoneFileFilter implements java.io.FileFilter
    {

        public boolean accept(File f)
        {
            return false;
        }

    }

    public final static class FilesOnlyFileFilter implements java.io.FileFilter
    {

        public boolean accept(File f)
        {
            return f.isFile();
        }

    }

    public final static class FoldersOnlyFileFilter implements
            java.io.FileFilter
    {

        public boolean accept(File f)
        {
            return f.isDirectory();
        }

    }

    private final static class AndFileFilter implements java.io.FileFilter
    {

        private java.io.FileFilter left  = null;

        private java.io.FileFilter right = null;

        public AndFileFilter(java.io.FileFilter left, java.io.FileFilter right)
        {
            this.left = left;
            this.right = right;
        }

        public boolean accept(File f)
        {
            // Short-circuit: right is called only when left accepts the file.
            return left.accept(f) && right.accept(f);
        }

    }

    private final static class OrFileFilter implements java.io.FileFilter
    {

        private java.io.FileFilter left  = null;

        private java.io.FileFilter right = null;

        public OrFileFilter(java.io.FileFilter left, java.io.FileFilter right)
        {
            this.left = left;
            this.right = right;
        }

        public boolean accept(File f)
        {
            // right is asked only when left rejects the file.
            return left.accept(f) || right.accept(f);
        }

    }

    private final static class NotFileFilter implements java.io.FileFilter
    {

        private java.io.FileFilter inner = null;

        public NotFileFilter(java.io.FileFilter inner)
        {
            this.inner = inner;
        }

        public boolean accept(File f)
        {
            return !inner.accept(f);
        }

    }

    /**
     * Match modes read by NameMatchFileFilter; any other int makes it reject every file.
     */
    public static final int   MATCH_SUFFIX   = 1;

    public static final int   MATCH_PREFIX   = 2;

    public static final int   MATCH_WHOLE    = 3;

    public static final int   MATCH_CONTAINS = 4;

    private final static class NameMatchFileFilter implements java.io.FileFilter
    {

        private String  matchString = null;

        private boolean ignoreCase  = true;

        private int     matchType   = MATCH_SUFFIX;

        public NameMatchFileFilter(String matchString, boolean ignoreCase,
                int matchType)
        {
            this.ignoreCase = ignoreCase;
            this.matchType = matchType;
            // The pattern is lower-cased once here and the file name on each accept call, so with
            // ignoreCase both are compared in lower case; matchString must not be null.
            this.matchString = (ignoreCase ? matchString.toLowerCase()
                    : matchString);
        }

        public boolean accept(File f)
        {
            // Only the last path element is matched, not the full path.
            String fileName = f.getName();
            if (ignoreCase)
            {
                fileName = fileName.toLowerCase();
            }

            switch (matchType)
            {
            case MATCH_SUFFIX:

                return fileName.endsWith(matchString);
            case MATCH_PREFIX:

                return fileName.startsWith(matchString);
            case MATCH_WHOLE:

                return fileName.equals(matchString);
            case MATCH_CONTAINS:

                return fileName.indexOf(matchString) != -1;
            default:

                // An unknown matchType accepts nothing.
                return false;
            }
        }

    }

}
