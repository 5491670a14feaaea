package com.konakart.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for outside code that no registry serves: the one member that AnnotateWsdl calls,
 * handing on to commons-lang3.
 */
public class Utils
{
    /**
     * @param str
     * @return true if the string is null, empty or only white space
     */
    public static boolean isBlank(String str)
    {
        return StringUtils.isBlank(str);
    }
}
