/*
 * Represents a named XML Schema simple type restricted to a list of enumeration values.
 * createEnumByNode reads a simpleType node's restriction base and its enumeration values. It
 * returns null when there is no restriction or no enumeration, so callers can fall back to other
 * simple type parsers. createElement writes the object back as a simpleType with a restriction
 * holding one enumeration child per value, in array order.
 */
package jet.export.xml.xs;

import org.apache.xerces.impl.xs.SchemaSymbols;
import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSEnumSimpleType extends XSSimpleElement{

	String[] values = null;
	public XSEnumSimpleType(String name, String type) {
		this(name, type, null);
	}

	/**
	 * constructor which allows to set all relevant parameters
	 * 
	 * @param name		element name
	 * @param type		simple data type
	 * @param values	enumeration values
	 */
	public XSEnumSimpleType(String name, String type, String[] values) {
		super(name, type);
		// Fixed at false here; createEnumByNode later stores the base through setType(…, false) as
		// well.
		isExternalType = false;
		this.values = values;
	}

	public XSEnumSimpleType(String name) {
		this(name, "");
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public Element createElement(Document doc) {
	    Element simpleType = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
	    simpleType.setAttribute(SchemaSymbols.ATT_NAME, name);
	    
	    // An unset or empty base is written as "string", which is then prefixed, for example
	    // "xs:string".
	    if (type == null || type.length() == 0)
	    	type = "string";
	    Element restriction = doc.createElement(getXSTag(SchemaSymbols.ELT_RESTRICTION));
	    // Built-in base types get this object's namespace prefix unless they already carry it, as
	    // createEnumByNode stores them; external ones are written unchanged.
	    restriction.setAttribute(SchemaSymbols.ATT_BASE,(isExternalType || isXSTag(type) ? type : getXSTag(type) ));
	    simpleType.appendChild(restriction);
    	// values must have been set by the constructor or setValues before writing; an empty array
    	// gives a restriction with no enumeration children.
    	int count = values.length;
	    if ( count > 0) {
	    	Element enm = null;
	    	for(int i = 0; i < count; i++) {
	    		enm = doc.createElement(getXSTag(SchemaSymbols.ELT_ENUMERATION));
	    		enm.setAttribute(SchemaSymbols.ATT_VALUE, values[i]);
	    		restriction.appendChild(enm);
	    	}
	    }

	    return simpleType;
  	}

	public static XSEnumSimpleType createEnumByNode(Node simpleTypeNode) {
		return createEnumByNode(simpleTypeNode, DEFAULT_NAMESPACE);
	}

	/**
	 * creates object by given node
	 * 
	 * @param simpleTypeNode
	 */
	public static XSEnumSimpleType createEnumByNode(Node simpleTypeNode, String namespace) {
	    XSEnumSimpleType simpleEl = null;
	    String name = getAttValue(simpleTypeNode, SchemaSymbols.ATT_NAME);
	    // A simpleType node without a name attribute still parses; its name stays null.
	    if (simpleTypeNode != null) {
    	    simpleEl = new XSEnumSimpleType(name);
    	    simpleEl.setNamespace(namespace);
    	    Node restrict = findNode(simpleTypeNode.getChildNodes(), simpleEl.getXSTag(SchemaSymbols.ELT_RESTRICTION));
    	    if (restrict != null) {
    	    	String baseValue = getAttValue(restrict, SchemaSymbols.ATT_BASE);
    	    	Vector vals = findNodes(restrict.getChildNodes(), simpleEl.getXSTag(SchemaSymbols.ELT_ENUMERATION));
    	    	int count = vals.size();
    	    	if (count > 0) {
    	    		String[] values = new String[count];
    	    		for (int i = 0; i < count; i++) {
    	    			// Values keep document order; an enumeration without a value attribute
    	    			// contributes null.
    	    			values[i] = getAttValue((Node)vals.elementAt(i), SchemaSymbols.ATT_VALUE);
    	    		}
   	    			simpleEl.setValues(values);
   	    			// The base is stored exactly as written, such as "xs:token", so createElement
   	    			// leaves it as is.
   	    			simpleEl.setType(baseValue, false);
    	    	}
    	    	else {
    	    		// A restriction without enumeration children is not an enumeration, for
    	    		// example a pattern-only type, so null is returned.
    	    		simpleEl = null;
    	    	}
    	    }
    	    else {
	    		simpleEl = null;
    	    }
	    }
		
	    return simpleEl;
	}	

    public String toString() {
    	String result = super.toString();
    	if ( values != null && values.length > 0) {
    		result += "\n	EnumValues: " + Arrays.asList(values);
    	}
	    
		return result;
	}

    /**
     * removes links to dynamic objects 
     */
    public void clearMem() {
    	values = null;
    	super.clearMem(); 
    }
	

}
