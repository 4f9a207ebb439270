/*
 * Represents one schema attribute declaration: its name, type, use and default or fixed value,
 * plus list and pattern details. createAttrByNode parses it from an attribute node, including an
 * inline simpleType, and createElement writes it back as an attribute node. Required and default
 * exclude each other: setRequired refuses when a default exists, and setDefault refuses when the
 * attribute is required.
 */
package jet.export.xml.xs;

import org.apache.xerces.impl.xs.SchemaSymbols;
import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSAttribute extends XSObject
{
	static private JRLogger logger = JRLogger.getLogger(XSAttribute.class.getName());
    protected String type;
    protected boolean bRequired = false;
    protected String defValue = null;
    
    protected String fixValue = null;
    boolean prohibit = false;
    boolean listType = false;
    String pattern;

    public XSAttribute(String name, String type) {
    	setName(name);
    	this.type = type;
    }
	public XSAttribute(String name, String type, String defValue) {
		this(name, type);
	    if(this.defValue == null)
	        this.defValue = defValue;
	}
	public XSAttribute(String name, String type, String defValue,String ns)
    {
		this(name, type,defValue);
		setNamespace(ns);
	}	

    /**
     * With a default present, asking for required only logs an error when error logging is on.
     * Otherwise the flag can be raised but never lowered, because it is only written while still
     * false.
     */
    public void setRequired(boolean bRequired)
    {
        if(defValue!=null)
        {
        	if (bRequired)
        		if (logger.isErrorEnabled())
        		logger.error(name + " cann not set required when have default Value!");
        } else
        if(!this.bRequired)
            this.bRequired = bRequired;
    }

    public void setProhibit(boolean prohibit)
    {
        this.prohibit = prohibit;
    }

    public boolean isProhibit()
    {
        return prohibit;
    }

    public void setListType(boolean isListType)
    {
        listType = isListType;
    }

    public boolean isListType()
    {
        return listType;
    }

    public String getType()
    {
        return type;
    }

    public void setPattern(String pattern)
    {
        this.pattern = pattern;
    }

    public String getPattern()
    {
    	return pattern;
    }

    /**
     * Returns true when the default is stored or equals the one already held. Returns false when
     * the attribute is required or already has a different default, and that existing default is
     * kept.
     */
    public boolean setDefault(String defValue)
    {
        if(bRequired)
            return false;
        if(this.defValue == null)
        {
            this.defValue = defValue;
            return true;
        }
        if(this.defValue.equals(defValue))
            return true;
        else
            return false;
    }

    public String getDefault()
    {
        return defValue;
    }

    public void setFixed(String fixed)
    {
        fixValue = fixed;
    }

    public String getFixed()
    {
        return fixValue;
    }

    /**
     * When required, use="required" is written and any default is left out. The type goes through
     * getXSTag, while the name is written as stored.
     */
    public Element createElement(Document doc)
    {
        Element elem;
        elem = doc.createElement(getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
        elem.setAttribute(SchemaSymbols.ATT_NAME, name);
        if(type != null)
            elem.setAttribute(SchemaSymbols.ATT_TYPE, getXSTag(type));
        if(bRequired)
            elem.setAttribute(SchemaSymbols.ATT_USE, "required");
        if(!bRequired && defValue != null)
            elem.setAttribute(SchemaSymbols.ATT_DEFAULT, defValue);
        return elem;
    }

    public static XSAttribute createAttrByNode(Node node)
    {
    	return createAttrByNode(node,DEFAULT_NAMESPACE);
    }
    /**
     * Returns null when the node has no non-empty name attribute. The attribute starts with an
     * empty type, and the type is assigned at the end, after built-in prefix stripping or inline
     * simpleType resolution.
     */
    public static XSAttribute createAttrByNode(Node node,String ns)
    {
        XSAttribute attr = null;
        XSListSimpleType list = null;
        XSEnumSimpleType enums = null;
        XSSimpleType simple = null;
        String name = getAttValue(node, SchemaSymbols.ATT_NAME);
        if(name != null && name.length() > 0)
        {
            String type = getAttValue(node, SchemaSymbols.ATT_TYPE);
            String defaultValue = getAttValue(node, SchemaSymbols.ATT_DEFAULT);
            String fixValue = getAttValue(node, SchemaSymbols.ATT_FIXED);
            String use = getAttValue(node, SchemaSymbols.ATT_USE);
            attr = new XSAttribute(name, "",defaultValue,ns);
            // strip the namespace prefix from built-in schema types
            if(type != null && attr.isXSTag(type))
                type = type.substring(ns.length() + COLON.length());
            // Only used when no type attribute is given. A list type is tried first and an
            // enumeration only if that fails. If neither matches, type stays null. The pattern is
            // read from the same simpleType whatever the list or enum outcome.
            if(type == null)
            {
                Node simpleType = findNode(node.getChildNodes(), attr.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
                if(simpleType != null)
                {
                    list = XSListSimpleType.createListByNode(simpleType,ns);
                    if(list != null)
                	{
                    	type = list.getType();
                	}
                    else
                    {
                        enums = XSEnumSimpleType.createEnumByNode(simpleType,ns);
                        if(enums != null)
                        	type = enums.getType();
                    }
                    simple = XSSimpleType.createByNode(simpleType,ns);
                    if(simple != null)
                        attr.setPattern(simple.getPattern());
                }
            }
            attr.type = type;
            attr.setListType(list != null);
            // setRequired runs after the default was set in the constructor, so use="required"
            // together with a default only logs an error.
            attr.setRequired(use != null ? "required".equals(use) : false);
            attr.setProhibit("prohibited".equals(use));
            if(fixValue != null)
                attr.setFixed(fixValue);
        }
        return attr;
    }

    /**
     * Use is shown as optional unless bRequired is set, so a prohibited attribute also shows as
     * optional.
     */
    public String toString() {
    	return super.toString()
    	+ " Type=" + type
    	+ " Value=" + defValue + " Use="+ ( bRequired?"required":"optional");
    }
    public void clearMem(){
    	defValue=null;
    	type=null;
    	super.clearMem();
    }
}
