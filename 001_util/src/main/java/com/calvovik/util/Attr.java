package com.calvovik.util;

/**
 * Describes one typed attribute or parameter and derives the type names used for interface, web
 * service, RMI and JSON variants of generated code.
 */
public class Attr
{

    // Type of the attribute
    private String attrType;
    // Original type of the attribute (before removing the array identifier)
    private String originalType;

    // Indicates if the attribute is of an array type
    private boolean arrayType = false;

    // Indicates if the attribute is of a simple type (true) or an Object (false)
    private boolean simpleType = true;

    // Attribute name
    private String attrName;

    // String used to get/set the attribute
    private String getSetAttrName;

    public Attr(String type)
    {
        this(type, null);
    }

    public Attr(String type, String name)
    {
        setAttrName(name);
        setGetSetAttrName(name);
        setOriginalType(type);
        // Only a trailing "[]" is treated as an array; attrType keeps the element type and
        // originalType keeps the full text.
        if (type.endsWith("[]"))
        {
            setArrayType(true);
            setAttrType(type.substring(0, type.length() - 2));
        } else
        {
            setAttrType(type);
        }

        String typ = getAttrType();

        // Types in this list are treated as simple and never get an "If" suffix or a prefix;
        // anything else, including unknown names, counts as an object type. The match is exact, so
        // "java.util.Date" is not simple.
        if (typ.equals("int") || typ.equals("String") || typ.equals("java.lang.String")
                || typ.equals("byte") || typ.equals("double") || typ.equals("Double")
                || typ.equals("long") || typ.equals("boolean") || typ.equals("Boolean")
                || typ.equals("java.lang.Boolean") || typ.equals("Date")
                || typ.equals("BigDecimal") || typ.equals("java.math.BigDecimal")
                || typ.equals("Calendar") || typ.equals("void") || typ.equals("Object")
                || typ.equals("java.util.Calendar") || typ.equals("java.lang.Integer")
                || typ.equals("Integer"))
        {
            simpleType = true;
        } else
        {
            simpleType = false;
        }

    }

    public String toString()
    {
        String S = "attrType = " + attrType;
        S = S + "  attrName = " + attrName;
        S = S + "  arrayType ? " + arrayType;
        S = S + "  simpleType ? " + simpleType;
        return S;
    }

    /**
     * @return the class name of the attribute type with the package details removed
     */
    public String getJustClassName()
    {
        return justClassName(getAttrType());
    }
    
    public static String justClassName(String classString)
    {
        String finalClass = classString;
        int lastDot = finalClass.lastIndexOf('.');
        // A dot at index 0 is left in place, so ".Foo" is returned unchanged.
        if (lastDot > 0)
        {
            return finalClass.substring(lastDot + 1);
        }
        return finalClass;
    }
    
    public static String justClassNameNoArray(String classString)
    {
        String finalClass = justClassName(classString);
        int bracketIdx = finalClass.indexOf('[');
        if (bracketIdx != -1)
        {
            // Assumes the bracket pair is at the end and drops the last two characters;
            // "Product[]" gives "Product".
            finalClass = finalClass.substring(0, finalClass.length() - 2);
        }
        return finalClass;
    }
    

    /**
     * @return the type of the attribute in interface format. ".app." is replaced by ".appif."
     *         and types that are not simple end with "If". The array identifier ("[]") is
     *         appended after the interface identifier.
     *         Examples:
     *         <ul>
     *         <li>correctly reported as an array if the original was an array.
     *         <li>Error2 becomes Error2If
     *         <li>string becomes string
     *         <li>com.konakart.app.Product becomes com.konakart.appif.ProductIf
     *         <li>com.konakart.app.Product[] becomes com.konakart.appif.ProductIf[]
     *         <li>_!@#$.com.konakart.app.Product becomes _!@#$.com.konakart.appif.ProductIf
     *         <li>void is returned unchanged
     *         </ul>
     */
    public String getIfVersion()
    {
        // The check ignores case, so "Void" is also returned as it stands.
        if (this.getAttrType().equalsIgnoreCase("void"))
        {
            return this.getAttrType();
        }

        String ifVersn = this.getAttrType().replace(".app.", ".appif.");

        if (isSimpleType())
        {
            if (isArrayType())
            {
                return ifVersn + "[]";
            } else
            {
                return ifVersn;
            }
        }
        if (isArrayType())
        {
            if (ifVersn.endsWith("If"))
            {
                return ifVersn + "[]";
            } else
            {
                return ifVersn + "If[]";
            }
        } else
        {
            if (ifVersn.endsWith("If"))
            {
                return ifVersn;
            } else
            {
                return ifVersn + "If";
            }
        }
    }

    /**
     * @return the interface version of the type without "[]"
     */
    public String getIfVersionNoArray()
    {
        return removeArray(getIfVersion());
    }

    /**
     * @param txt
     * @return the name of the class without an array indicator
     */
    public static String removeArray(String txt)
    {
        if (txt == null)
        {
            return txt;
        }

        if (txt.endsWith("[]"))
        {
            return txt.substring(0, txt.length() - 2);
        }

        return txt;
    }

    /**
     * 
     * @return the non interface version of the type which has ".app." replaced by ".wsapp." and
     *         if it was an "If" it has the "If" removed. If it was an array type it is appended to
     *         the non "If" version.
     *         <ul>
     *         <li>correctly reported as an array if the original was an array.
     *         <li>Error2 or Error2If becomes Error2
     *         <li>string stays string
     *         <li>com.konakart.app.ProductIf becomes com.konakart.wsapp.Product
     *         <li>com.konakart.app.ProductIf[] becomes com.konakart.wsapp.Product[]
     *         <li>void is returned unchanged
     *         </ul>
     */
    public String getNonIfVersion()
    {
        if (this.getAttrType().equalsIgnoreCase("void"))
        {
            return this.getAttrType();
        }

        // Both ".app." and ".appif." map to ".wsapp.".
        String nonIfVersn = this.getAttrType().replace(".app.", ".wsapp.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".wsapp.");

        if (isSimpleType())
        {
            if (isArrayType())
            {
                return nonIfVersn + "[]";
            } else
            {
                return nonIfVersn;
            }
        }
        if (isArrayType())
        {
            if (nonIfVersn.endsWith("If"))
            {
                return nonIfVersn.substring(0, nonIfVersn.length() - 2) + "[]";
            } else
            {
                return nonIfVersn + "[]";
            }
        } else
        {
            if (nonIfVersn.endsWith("If"))
            {
                return nonIfVersn.substring(0, nonIfVersn.length() - 2);
            } else
            {
                return nonIfVersn;
            }
        }
    }

    /**
     * 
     * @return the non interface version of the type which has ".app." replaced by ".rmi.app." and
     *         if it was an "If" it has the "If" removed and the RMI prefix prepended. If it was an
     *         array type it is appended to the non "If" version.
     *         <ul>
     *         <li>correctly reported as an array if the original was an array.
     *         <li>Error2 or Error2If becomes S_Error2
     *         <li>string stays string
     *         <li>void is returned unchanged
     *         </ul>
     */
    public String getNonIfVersionRMI()
    {
        String prefix = SourceCodeUtils.RMI_PREFIX;
        if (this.getAttrType().equalsIgnoreCase("void"))
        {
            return this.getAttrType();
        }

        // ".app." goes first, so the ".rmi.app." that ".appif." becomes is not mapped again.
        String nonIfVersn = this.getAttrType().replace(".app.", ".rmi.app.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".rmi.app.");

        return getNonIfVersionWithPrefix(nonIfVersn, prefix);
    }

    /**
     * 
     * @return the non interface version of the type which has ".app." replaced by ".json.app." and
     *         if it was an "If" it has the "If" removed and the JSON prefix prepended. If it was an
     *         array type it is appended to the non "If" version.
     *         <ul>
     *         <li>correctly reported as an array if the original was an array.
     *         <li>Error2 or Error2If becomes J_Error2
     *         <li>string stays string
     *         <li>void is returned unchanged
     *         </ul>
     */
    public String getNonIfVersionJSON()
    {
        String prefix = SourceCodeUtils.JSON_PREFIX;
        if (this.getAttrType().equalsIgnoreCase("void"))
        {
            return this.getAttrType();
        }

        String nonIfVersn = this.getAttrType().replace(".app.", ".json.app.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".json.app.");

        return getNonIfVersionWithPrefix(nonIfVersn, prefix);
    }

    /**
     * Worker method for getNonIfVersionRMI and getNonIfVersionJSON
     */
    public String getNonIfVersionWithPrefix(String nonIfVersn, String prefix)
    {
        if (isSimpleType())
        {
            if (isArrayType())
            {
                return nonIfVersn + "[]";
            } else
            {
                return nonIfVersn;
            }
        }

        // Prepend the prefix
        nonIfVersn = prefix + nonIfVersn;

        if (isArrayType())
        {
            if (nonIfVersn.endsWith("If"))
            {
                // The "If" is stripped after prefixing, e.g. "Error2If[]" gives "S_Error2[]".
                return nonIfVersn.substring(0, nonIfVersn.length() - 2) + "[]";
            } else
            {
                return nonIfVersn + "[]";
            }
        } else
        {
            if (nonIfVersn.endsWith("If"))
            {
                return nonIfVersn.substring(0, nonIfVersn.length() - 2);
            } else
            {
                return nonIfVersn;
            }
        }
    }

    /**
     * 
     * @return the non interface version of the type which has ".app." replaced by ".wsapp." and
     *         if it was an "If" it has the "If" removed. No array identifier is appended.
     *         <ul>
     *         <li>Error2 or Error2If becomes Error2
     *         <li>string stays string
     *         <li>com.konakart.app.ProductIf becomes com.konakart.wsapp.Product
     *         <li>com.konakart.app.ProductIf[] becomes com.konakart.wsapp.Product
     *         <li>void is returned unchanged
     *         </ul>
     */
    public String getNonIfVersionNoArray()
    {
        if (this.getAttrType().equalsIgnoreCase("void"))
        {
            return this.getAttrType();
        }

        String nonIfVersn = this.getAttrType().replace(".app.", ".wsapp.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".wsapp.");

        if (isSimpleType())
        {
            return nonIfVersn;
        }

        if (isArrayType())
        {
            if (nonIfVersn.endsWith("If"))
            {
                return nonIfVersn.substring(0, nonIfVersn.length() - 2);
            } else
            {
                return nonIfVersn;
            }
        } else
        {
            if (nonIfVersn.endsWith("If"))
            {
                return nonIfVersn.substring(0, nonIfVersn.length() - 2);
            } else
            {
                return nonIfVersn;
            }
        }

    }

    /**
     * 
     * @return the non interface version of the type which has ".app." replaced by ".rmi.app." and
     *         if it was an "If" it has the "If" removed and the "S_" prefix prepended. No array
     *         identifier is appended.
     *         <ul>
     *         <li>Error2 or Error2If becomes S_Error2
     *         <li>string stays string
     *         <li>void is returned unchanged
     *         </ul>
     */
    public String getNonIfVersionNoArrayRMI()
    {
        String prefix = SourceCodeUtils.RMI_PREFIX;
        if (this.getAttrType().equalsIgnoreCase("void"))
        {
            return this.getAttrType();
        }

        String nonIfVersn = this.getAttrType().replace(".app.", ".rmi.app.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".rmi.app.");

        return getNonIfVersionNoArrayWithPrefix(nonIfVersn, prefix);
    }

    /**
     * 
     * @return the non interface version of the type which has ".app." replaced by ".json.app." and
     *         if it was an "If" it has the "If" removed and the "J_" prefix prepended. No array
     *         identifier is appended.
     *         <ul>
     *         <li>Error2 or Error2If becomes J_Error2
     *         <li>string stays string
     *         <li>void is returned unchanged
     *         </ul>
     */
    public String getNonIfVersionNoArrayJSON()
    {
        String prefix = SourceCodeUtils.JSON_PREFIX;
        if (this.getAttrType().equalsIgnoreCase("void"))
        {
            return this.getAttrType();
        }

        String nonIfVersn = this.getAttrType().replace(".app.", ".json.app.");
        nonIfVersn = nonIfVersn.replace(".appif.", ".json.app.");

        return getNonIfVersionNoArrayWithPrefix(nonIfVersn, prefix);
    }

    /**
     * Worker method for getNonIfVersionNoArrayRMI and getNonIfVersionNoArrayJSON
     */
    public String getNonIfVersionNoArrayWithPrefix(String nonIfVersn, String prefix)
    {
        if (isSimpleType())
        {
            return nonIfVersn;
        }

        // Prepend the prefix
        nonIfVersn = prefix + nonIfVersn;

        // Both branches do the same thing, since no "[]" is appended here whether or not the type
        // is an array.
        if (isArrayType())
        {
            if (nonIfVersn.endsWith("If"))
            {
                return nonIfVersn.substring(0, nonIfVersn.length() - 2);
            } else
            {
                return nonIfVersn;
            }
        } else
        {
            if (nonIfVersn.endsWith("If"))
            {
                return nonIfVersn.substring(0, nonIfVersn.length() - 2);
            } else
            {
                return nonIfVersn;
            }
        }

    }

    /**
     * @return The name of the getter method to invoke. For boolean types it returns "isXxx"
     *         (unless the name already starts with "Is") and for all others it returns "getXxx"
     */
    public String getAttrGetter()
    {
        // Boolean types use getters starting with "is"
        if (getAttrType().indexOf("boolean") != -1 && !getGetSetAttrName().startsWith("Is"))
        {
            return "is" + getGetSetAttrName();
        }

        return "get" + getGetSetAttrName();
    }

    /**
     * @return The name of the setter method to invoke. For all types it returns "setXxx"
     */
    public String getAttrSetter()
    {
        return "set" + getGetSetAttrName();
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

    public boolean isCalendarType()
    {
        String typ = getAttrType();
        if (typ.equals("Calendar") || typ.equals("java.util.Calendar"))
        {
            return true;
        }
        return false;
    }

    public boolean isKonaKartType()
    {
        String typ = getAttrType();

        // Matching is by substring, so any type whose name contains one of these words counts.
        if (typ.contains("com.konakart.app") || typ.contains("DataDescriptor")
                || typ.contains("KKEvent") || typ.contains("KKEventSearch")
                || typ.contains("PdfResult") || typ.contains("PdfOptions")
                || typ.contains("ExportOrderOptions") || typ.contains("ExportOrderResponse")
                || typ.contains("NameValue") || typ.contains("PaymentOptions"))
        {
            return true;
        }
        return false;
    }

    /**
     * @return the simpleType
     */
    public boolean isSimpleType()
    {
        return simpleType;
    }

    /**
     * @param simpleType
     *            the simpleType to set
     */
    public void setSimpleType(boolean simpleType)
    {
        this.simpleType = simpleType;
    }

    public String getOriginalType()
    {
        return originalType;
    }

    public void setOriginalType(String originalType)
    {
        this.originalType = originalType;
    }

    /**
     * @return the getSetAttrName
     */
    public String getGetSetAttrName()
    {
        return getSetAttrName;
    }

    /**
     * @param getSetAttrName
     *            the getSetAttrName to set
     */
    public void setGetSetAttrName(String getSetAttrName)
    {
        // A null name leaves the previous value; an empty name would throw from substring.
        if (getSetAttrName == null)
        {
            return;
        }

        // Only the first character is upper cased, e.g. "productId" becomes "ProductId".
        String name = getSetAttrName.substring(0, 1).toUpperCase() + getSetAttrName.substring(1);
        this.getSetAttrName = name;
    }

    /**
     * Upper cases the first character of the name passed in
     */
    public static String toUpperFirstChar(String name)
    {
        if (name == null)
        {
            return null;
        }

        // An empty name throws StringIndexOutOfBoundsException.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }



}
