/*
 * Describes one typed, named attribute taken from a type string such as a.app.Product[], and
 * derives from it related type names and accessor names for generated code. The constructor splits
 * one trailing [] off into the array flag, keeps the original text, and records whether the
 * element type is simple as decided by SourceCodeUtils. The version methods rewrite the package
 * segment .app. or .appif. into the interface, web-service, RMI or JSON package, and add or remove
 * an If suffix and a prefix only for non-simple types. The getter and setter methods build get, is
 * and set names from the capitalised attribute name.
 */
package com.calvovik.util;

public class Attr
{

    /**
     * True when the type string ended in []; attrType then holds the element type without the
     * brackets.
     */
    private boolean arrayType = false;

    /**
     * The constructor always overwrites this from the element type; it decides whether the version
     * methods leave the type alone apart from the array suffix.
     */
    private boolean simpleType = true;

    private String  attrType;

    private String  attrName;

    /**
     * Attribute name with its first character upper-cased, used after get, is and set; stays null
     * when the name is null.
     */
    private String  getSetAttrName;

    /**
     * The type text exactly as passed in, with brackets and any If suffix.
     */
    private String  originalType;

    /**
     * type must be non-null because endsWith is called on it. Only one trailing [] is removed, so
     * int[][] gives attrType int[] with arrayType true.
     */
    public Attr(String type, String name)
    {

        setAttrName(name);
        setGetSetAttrName(name);
        setOriginalType(type);
        if (type.endsWith("[]"))
        {
            this.setArrayType(true);
            setAttrType(type.substring(0, type.length() - 2));
        } else
        {
            setAttrType(type);
        }
        String typ = getAttrType();
        this.simpleType = isSimpleJavaType(typ);
    }

    // An attribute with no name
    public Attr(String type)
    {
        // attrName and getSetAttrName stay null here, because setGetSetAttrName ignores a null
        // name.
        this(type, null);
    }

    public String toString()
    {
        String S = "attrType = " + attrType;
        S = S + "  attrName = " + attrName;
        S = S + "  arrayType ? " + arrayType;
        S = S + "  simpleType ? " + simpleType;
        return S;
    }

    public String getJustClassName()
    {
        return justClassName(getAttrType());
    }

    public static boolean isSimpleJavaType(String typ)
    {
        return SourceCodeUtils.isSimpleJavaType(typ);
    }

    /**
     * Cuts after the last dot, so a.b.Product gives Product; a dot at index 0 is kept because the
     * test is lastDot > 0.
     */
    public static String justClassName(String classString)
    {
        String finalClass = classString;
        int lastDot = finalClass.lastIndexOf('.');
        if (lastDot > 0)
        {
            finalClass = finalClass.substring(lastDot + 1);
        }
        return finalClass;
    }

    /**
     * Remove array characters also
     * 
     * @param classString
     * @return the class name without package and array brackets
     */
    public static String justClassNameNoArray(String classString)
    {
        // Any [ makes the method drop the last two characters, so exactly one trailing [] goes:
        // Product[] gives Product, and int[][] gives int[].
        String finalClass = justClassName(classString);
        int bracketIdx = finalClass.indexOf('[');
        if (bracketIdx != -1)
        {
            finalClass = finalClass.substring(0, finalClass.length() - 2);
        }
        return finalClass;
    }

    /**
     * void in any case is returned as stored. For a non-simple type, .app. becomes .appif. and If
     * is added unless already there, then [] is restored for arrays: a.app.Product[] gives
     * a.appif.ProductIf[]. Simple types get only the package replacement and the array suffix.
     */
    public String getIfVersion()
    {
        if (getAttrType().equalsIgnoreCase("void"))
        {
            return getAttrType();
        }

        String ifVersn = getAttrType().replace(".app.", ".appif.");
        if (isSimpleType())
        {
            if (isArrayType())
            {
                return (ifVersn + "[]");
            }
            return (ifVersn);
        }
        if (isArrayType())
        {
            if (ifVersn.endsWith("If"))
            {
                return (ifVersn + "[]");
            }
            return (ifVersn + "If[]");
        }
        if (ifVersn.endsWith("If"))
        {
            return (ifVersn);
        }
        return (ifVersn + "If");
    }

    public String getIfVersionNoArray()
    {
        return (removeArray(getIfVersion()));
    }

    public static String removeArray(String txt)
    {
        if (txt == null)
            return (txt);
        if (txt.endsWith("[]"))
        {
            return (txt.substring(0, txt.length() - 2));
        }

        return (txt);
    }

    /**
     * Returns the web-service type: .app. and .appif. become .wsapp., a trailing "If" is removed
     * and the array suffix is restored.
     */
    public String getNonIfVersion()
    {
        if (getAttrType().equalsIgnoreCase("void"))
        {
            return getAttrType();
        }

        // Both package forms map to .wsapp., so an implementation type and its interface type end
        // in the same package.
        String nonIfVersn = getAttrType().replace(".app.", ".wsapp.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".wsapp.");

        if (isSimpleType())
        {
            if (isArrayType())
            {
                return (nonIfVersn + "[]");
            }
            return (nonIfVersn);
        }

        // For a non-simple a.appif.ProductIf this yields a.wsapp.Product, while simple types keep
        // any If ending.
        if (isArrayType())
        {
            if (nonIfVersn.endsWith("If"))
            {
                return (nonIfVersn.substring(0, nonIfVersn.length() - 2) + "[]");
            }
            return (nonIfVersn + "[]");
        }

        if (nonIfVersn.endsWith("If"))
        {
            return (nonIfVersn.substring(0, nonIfVersn.length() - 2));
        }
        return (nonIfVersn);
    }

    /**
     * rmi class has prefix of S_ added
     * 
     * @return the rmi class name
     */
    public String getNonIfVersionRMI()
    {
        String prefix = SourceCodeUtils.RMI_PREFIX;

        if (getAttrType().equalsIgnoreCase("void"))
        {
            return getAttrType();
        }

        // .app. goes first, so the .rmi.app. that .appif. becomes is not mapped again.
        String nonIfVersn = getAttrType().replace(".app.", ".rmi.app.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".rmi.app.");

        // The prefix is added, and a trailing If removed, only when the type is not simple.
        return getNonIfVersionWithPrefix(nonIfVersn, prefix);
    }

    /**
     * The JAX-WS type name is the same as the web-service one.
     */
    public String getNonIfVersionJAXWS()
    {
        return getNonIfVersion();
    }

    /**
     * json class has prefix of J_ added
     * 
     * @return the json class name
     */
    public String getNonIfVersionJSON()
    {
        String prefix = SourceCodeUtils.JSON_PREFIX;

        if (getAttrType().equalsIgnoreCase("void"))
        {
            return getAttrType();
        }

        String nonIfVersn = getAttrType().replace(".app.", ".json.app.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".json.app.");

        return getNonIfVersionWithPrefix(nonIfVersn, prefix);
    }

    /**
     * Same as getNonIfVersionJSON except for the prefix constant; the package mapping to
     * .json.app. is identical.
     */
    public String getNonIfVersionJSONCSS()
    {
        String prefix = SourceCodeUtils.JSON_CSS_PREFIX;

        if (getAttrType().equalsIgnoreCase("void"))
        {
            return getAttrType();
        }

        String nonIfVersn = getAttrType().replace(".app.", ".json.app.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".json.app.");

        return getNonIfVersionWithPrefix(nonIfVersn, prefix);
    }

    /**
     * Same as getNonIfVersionJSON except for the prefix constant.
     */
    public String getNonIfVersionJSONCAS()
    {
        String prefix = SourceCodeUtils.JSON_CAS_PREFIX;

        if (getAttrType().equalsIgnoreCase("void"))
        {
            return getAttrType();
        }

        String nonIfVersn = getAttrType().replace(".app.", ".json.app.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".json.app.");

        return getNonIfVersionWithPrefix(nonIfVersn, prefix);
    }

    /**
     * Used to make attributes with custom prefixes
     * 
     * @param nonIfVersion
     * @param prefix
     * @return the prefixed class name
     */
    public String getNonIfVersionWithPrefix(String nonIfVersion, String prefix)
    {
        // Simple types ignore the prefix and only get [] back for arrays. Otherwise the prefix
        // goes in front of the whole string passed in, so Product with prefix P gives PProduct, or
        // PProduct[] for an array; a trailing If is removed after prefixing.
        if (isSimpleType())
        {
            if (isArrayType())
            {
                return (nonIfVersion + "[]");
            }
            return (nonIfVersion);
        }

        String nonIfVersn = prefix + nonIfVersion;

        if (isArrayType())
        {
            if (nonIfVersn.endsWith("If"))
            {
                return (nonIfVersn.substring(0, nonIfVersn.length() - 2) + "[]");
            }
            return (nonIfVersn + "[]");
        }

        if (nonIfVersn.endsWith("If"))
        {
            return (nonIfVersn.substring(0, nonIfVersn.length() - 2));
        }
        return (nonIfVersn);

    }

    /**
     * This is exactly as above, except the array type indicators are never
     * added, so the array keywords are removed
     * 
     * @return the class name without array brackets
     */
    public String getNonIfVersionNoArray()
    {
        if (getAttrType().equalsIgnoreCase("void"))
        {
            return getAttrType();
        }

        String nonIfVersn = getAttrType().replace(".app.", ".wsapp.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".wsapp.");

        // attrType already has its brackets stripped, so leaving out the [] append is enough to
        // give the element type.
        if (isSimpleType())
        {
            return (nonIfVersn);
        }

        if (isArrayType())
        {
            if (nonIfVersn.endsWith("If"))
            {
                return (nonIfVersn.substring(0, nonIfVersn.length() - 2));
            }
            return (nonIfVersn);
        }

        if (nonIfVersn.endsWith("If"))
        {
            return (nonIfVersn.substring(0, nonIfVersn.length() - 2));
        }
        return (nonIfVersn);
    }

    public String getNonIfVersionNoArrayRMI()
    {
        String prefix = SourceCodeUtils.RMI_PREFIX;

        if (getAttrType().equalsIgnoreCase("void"))
        {
            return getAttrType();
        }

        String nonIfVersn = getAttrType().replace(".app.", ".rmi.app.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".rmi.app.");

        return getNonIfVersionNoArrayWithPrefix(nonIfVersn, prefix);
    }

    public String getNonIfVersionNoArrayJSON()
    {
        String prefix = SourceCodeUtils.JSON_PREFIX;

        if (getAttrType().equalsIgnoreCase("void"))
        {
            return getAttrType();
        }

        String nonIfVersn = getAttrType().replace(".app.", ".json.app.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".json.app.");

        return getNonIfVersionNoArrayWithPrefix(nonIfVersn, prefix);
    }

    public String getNonIfVersionNoArrayJSONCSS()
    {
        String prefix = SourceCodeUtils.JSON_CSS_PREFIX;

        if (getAttrType().equalsIgnoreCase("void"))
        {
            return getAttrType();
        }

        String nonIfVersn = getAttrType().replace(".app.", ".json.app.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".json.app.");

        return getNonIfVersionNoArrayWithPrefix(nonIfVersn, prefix);
    }

    public String getNonIfVersionNoArrayJSONCAS()
    {
        String prefix = SourceCodeUtils.JSON_CAS_PREFIX;

        if (getAttrType().equalsIgnoreCase("void"))
        {
            return getAttrType();
        }

        String nonIfVersn = getAttrType().replace(".app.", ".json.app.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".json.app.");

        return getNonIfVersionNoArrayWithPrefix(nonIfVersn, prefix);
    }

    public String getNonIfVersionNoArrayWithPrefix(String nonIfVersion,
            String prefix)
    {
        // Follows getNonIfVersionWithPrefix but never re-adds []: simple types come back without
        // the prefix, and others get the prefix and lose a trailing If.
        if (isSimpleType())
        {
            return (nonIfVersion);
        }

        String nonIfVersn = prefix + nonIfVersion;

        if (isArrayType())
        {
            if (nonIfVersn.endsWith("If"))
            {
                return (nonIfVersn.substring(0, nonIfVersn.length() - 2));
            }
            return (nonIfVersn);
        }

        if (nonIfVersn.endsWith("If"))
        {
            return (nonIfVersn.substring(0, nonIfVersn.length() - 2));
        }
        return (nonIfVersn);
    }
    
    /**
     * return the getXYZ method name
     * 
     * @param fromJAX
     *            true for the JAX bean classes, whose getter names have
     *            underscores removed
     * @param simpleBoolsOnly
     *            should this getter be used only with real booleans        
     * 
     * @return the getter name
     */
    public String getAttrGetter(boolean fromJAX, boolean simpleBoolsOnly)
    {
        // For JAX beans the is/get choice is made by one of the two bool rules and then every
        // underscore is removed, e.g. boolean ship_free gives isShip_free and then isShipfree.
        if (fromJAX)
        {
            String attrGetter;
            if (simpleBoolsOnly)
            {
                attrGetter = this.getAttrGetterIsForSimpleBools();
            }
            else
            {
                attrGetter = this.getAttrGetterIsForAllBools();
            }
            
            return attrGetter.replaceAll("\\_", "");
        }
        return getAttrGetter();
    }

    /**
     * return the getXYZ method name
     * 
     * @param fromJAX
     *            true for the JAX bean classes, whose getter names have
     *            underscores removed
     * @return the getter name
     */
    public String getAttrGetter(boolean fromJAX)
    {
        boolean simpleBoolsOnly = false;
        return getAttrGetter(fromJAX, simpleBoolsOnly);
    }

    /**
     * return the getXYZ method name
     * 
     * @return the getter name
     */
    public String getAttrGetter()
    {
        // The type check is case-sensitive, so only types containing boolean, not Boolean, get is.
        // A name that already starts with Is gets get instead: boolean isActive gives getIsActive,
        // not isIsActive.
        if (getAttrType().indexOf("boolean") == -1
                || getGetSetAttrName().startsWith("Is"))
        {
            return "get" + getGetSetAttrName();
        }
        return "is" + getGetSetAttrName();
    }
    
    /**
     * this is for ANY field type that starts with is (or get)
     * Booleans AND lists of booleans AND arrays of booleans 
     * 
     * @return the getter name
     */
    public String getAttrGetterIsForAllBools()
    {
        // Unlike getAttrGetter, this also gives is for a Boolean wrapper or any type text
        // containing Boolean, and it does not check for a leading Is in the name.
        if (getAttrType().indexOf("boolean") != -1 || getAttrType().indexOf("Boolean") != -1)
        {
            return "is" + getGetSetAttrName();
        }
        return "get" + getGetSetAttrName();
    }
    
    /**
     * this is for FIELD type that starts with is (or get)
     * These are primitive booleans only
     * 
     * @return the getter name
     */
    public String getAttrGetterIsForSimpleBools()
    {
        // Only types containing the lower-case text boolean get is, so a Boolean wrapper gets get.
        if (getAttrType().indexOf("boolean") != -1)
        {
            return "is" + getGetSetAttrName();
        }
        return "get" + getGetSetAttrName();
    }

    public String getAttrSetter()
    {
        boolean toJAX = false;
        return getAttrSetter(toJAX);
    }

    public String getAttrSetter(boolean toJAX)
    {
        String getSetAttr = getGetSetAttrName();
        if (toJAX)
        {
            // Every underscore is dropped for JAX beans, matching the getter names built with
            // fromJAX true.
            getSetAttr = getSetAttr.replaceAll("\\_", "");
        }
        return ("set" + getSetAttr);
    }

    public boolean isArrayType()
    {
        return arrayType;
    }

    public void setArrayType(boolean arrayType)
    {
        this.arrayType = arrayType;
    }

    public String getAttrName()
    {
        return attrName;
    }

    public void setAttrName(String attrName)
    {
        this.attrName = attrName;
    }

    public String getAttrType()
    {
        return attrType;
    }

    public void setAttrType(String attrType)
    {
        this.attrType = attrType;
    }

    public boolean isXMLGregorianCalendarType()
    {
        String typ = getAttrType();
        return (typ.equals("XMLGregorianCalendar") || typ.equals("javax.xml.datatype.XMLGregorianCalendar"));
    }

    public boolean isCalendarType()
    {
        String typ = getAttrType();
        return (typ.equals("Calendar") || typ.equals("java.util.Calendar"));
    }

    public boolean isDateType()
    {
        String typ = getAttrType();
        return (typ.equals("Date") || typ.equals("java.util.Date"));
    }

    /**
     * Case-insensitive, so both boolean and Boolean match, but a qualified java.lang.Boolean does
     * not.
     */
    public boolean isBooleanType()
    {
        String typ = getAttrType();
        return (typ.equalsIgnoreCase("Boolean"));
    }

    public boolean isKonaKartType()
    {
        String typ = getAttrType();
        // Matches by substring anywhere in the type text, so any type whose name contains one of
        // these words counts.
        if (typ.contains("com.konakart.app") || typ.contains("DataDescriptor")
                || typ.contains("KKEvent") || typ.contains("KKEventSearch")
                || typ.contains("PdfResult") || typ.contains("PdfOptions")
                || typ.contains("ExportOrderOptions")
                || typ.contains("ExportOrderResponse")
                || typ.contains("NameValue") || typ.contains("PaymentOptions"))
            return (true);
        else
            return (false);
    }

    public boolean isSimpleType()
    {
        return simpleType;
    }

    /**
     * Overrides the constructor's result; every version method reads this flag, so changing it
     * changes which rules they apply.
     */
    public void setSimpleType(boolean simpleType)
    {
        this.simpleType = simpleType;
    }

    public String getOriginalType()
    {
        return originalType;
    }

    public String getOriginalTypeNoIf()
    {
        // Removes every If in the text, not only a suffix, and keeps any brackets: ProductIf[]
        // gives Product[].
        return originalType.replace("If", "");
    }

    public void setOriginalType(String originalType)
    {
        this.originalType = originalType;
    }

    public String getGetSetAttrName()
    {
        return getSetAttrName;
    }

    /**
     * A null name leaves the field unchanged, and an empty name throws
     * StringIndexOutOfBoundsException from substring(0, 1). Only the first character changes:
     * ship_free becomes Ship_free.
     */
    public void setGetSetAttrName(String getSetAttrName)
    {
        if (getSetAttrName == null)
        {
            return;
        }

        String name = getSetAttrName.substring(0, 1).toUpperCase()
                + getSetAttrName.substring(1);

        this.getSetAttrName = name;
    }
    
    public static String toUpperFirstChar(String name)
    {
        if (name == null)
        {
            return null;
        }
        
        // An empty string throws StringIndexOutOfBoundsException.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
}
