package com.calvovik.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class SourceCodeUtils
{
    public static final String RMI_PREFIX = "S_";
    public static final String JSON_PREFIX = "J_";

    /**
     * @return The standard copyright header
     */
    public static String getStandardHeader()
    {
        // Ends with a blank line, so code written after the header starts on a fresh line.
        return "//\n"
                + "// (c) 2006 Acme Widgets Corp, All rights reserved.\n"
                + "//\n"
                + "// Acme Widgets and KonaKart and their respective logos, are \n"
                + "// trademarks of Acme Widgets Corp. All rights reserved.\n"
                + "//\n"
                + "// The information in this document is the proprietary property of\n"
                + "// Acme Widgets Corp. and is protected by English copyright law,\n"
                + "// the laws of foreign jurisdictions, and international treaties,\n"
                + "// as applicable. No part of this document may be reproduced,\n"
                + "// transmitted, transcribed, transferred, modified, published, or\n"
                + "// translated into any language, in any form or by any means, for\n"
                + "// any purpose other than expressly permitted by Acme Widgets Corp.\n"
                + "// in writing.\n//\n\n";
    }

    /**
     * @param originalType
     * @return true if the type only exists in the com.konakart packages
     */
    public static boolean kkAppOnly(String originalType)
    {
        // Matching is exact and case sensitive. Only KKEvent and NameValue are also accepted in
        // array form, so any other array or package-qualified name gives false.
        return originalType.equals("KKEvent") || originalType.equals("KKEvent[]") ||
               originalType.equals("KKEventSearch") || originalType.equals("DataDescriptor") ||
               originalType.equals("PdfOptions") || originalType.equals("PdfResult") ||
               originalType.equals("ExportOrderOptions") || originalType.equals("ExportOrderResponse") ||
               originalType.equals("NameValue") || originalType.equals("NameValue[]") ||
               originalType.equals("PaymentOptions");
    }

    /**
     * @param originalType
     * @return a cast to the com.konakart.app class, or an empty string if none is needed
     */
    public static String getKKAdminCast(String originalType)
    {
        // For "PdfOptions" the result is "(com.konakart.app.PdfOptions) ", with a trailing space
        // so it can go right before an expression; other types give an empty string.
        StringBuffer sb = new StringBuffer();

        if (kkAppOnly(originalType))
        {
            sb.append("(com.konakart.app." + originalType + ") ");
        }

        return sb.toString();
    }

    public static String getKKAdminClassIf(String originalType)
    {
        String kkAdminClass = null;
        if (SourceCodeUtils.kkAppOnly(originalType))
        {
            // For "PdfOptions" this gives "com.konakart.appif.PdfOptionsIf"; any other name is
            // placed as given under the admin app package.
            kkAdminClass = "com.konakart.appif." + originalType + "If";
        } else
        {
            kkAdminClass = "com.konakartadmin.app." + originalType;
        }
        return kkAdminClass;
    }

    public static String getKKAdminClassDir(String originalType)
    {
        // Only the package prefix with its trailing dot is returned, so callers append the class
        // name.
        String kkAdminClass = null;
        if (SourceCodeUtils.kkAppOnly(originalType))
        {
            kkAdminClass = "com.konakart.app.";
        } else
        {
            kkAdminClass = "com.konakartadmin.app.";
        }
        return kkAdminClass;
    }

    public static String getRMIAdminAppDir(String originalType)
    {
        String rmiAdminAppDir = null;
        if (SourceCodeUtils.kkAppOnly(originalType))
        {
            rmiAdminAppDir = "com.konakart.rmi.app.";
        } else
        {
            rmiAdminAppDir = "com.konakartadmin.rmi.app.";
        }
        return rmiAdminAppDir;
    }

    public static String getAdminBeanUtilsClass(String originalType)
    {
        // Uses the same split as the package helpers above, naming the bean utility class to call.
        String kkAdminClass = null;
        if (SourceCodeUtils.kkAppOnly(originalType))
        {
            kkAdminClass = "KKRMIBeanUtils";
        } else
        {
            kkAdminClass = "KKRMIAdminBeanUtils";
        }
        return kkAdminClass;
    }
    
    /**
     * 
     * @param paramsFile
     * @return a map with the method as a key and a string array containing the parameter names
     * @throws Exception
     */
    public static Map<String, String[]> loadMethodsAndParameters(String paramsFile) throws Exception
    {
        BufferedReader br = new BufferedReader(new FileReader(paramsFile));
        Map<String, String[]> methsParams = new HashMap<String, String[]>(); 
        try
        {
            String myLine = null;
            String trimmedLine = null;
            while ((myLine = br.readLine()) != null)
            {
                trimmedLine = myLine.trim();
                // "getOrder:sessionId:orderId" gives key "getOrder" with {"sessionId", "orderId"}.
                // A line with no colon gives an empty array, and split drops trailing empty
                // fields, so "getOrder:a:" gives only {"a"}.
                String[] strs = trimmedLine.split(":");
                String meth = strs[0];
                String[] params = new String[strs.length - 1];
                for (int p = 0; p < strs.length - 1; p++)
                {
                    params[p] = strs[p + 1];
                }
                // A method name seen again replaces the earlier entry, so the later line wins.
                methsParams.put(meth, params);
            }    
            br.close();
            // Nulling br after closing keeps the finally block from closing it again; if an
            // exception occurs first, the finally block closes it.
            br = null;

        } catch (Exception e)
        {
            throw e;
        } finally
        {
            if (br != null)
            {
                br.close();
            }
        }
        
        return methsParams;
    }

}
