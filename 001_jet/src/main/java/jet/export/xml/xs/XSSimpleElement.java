/*
 * Models an element of simple type with its type, default and fixed values, nillable, list and
 * pattern flags, and optional attributes. createSimpleByNode builds one from a schema element
 * node. It strips the namespace prefix from built-in types, resolves a missing type from a nested
 * simpleType, and collects attribute declarations when no type is found. createElement writes a
 * plain element with a type attribute when there are no attributes. Otherwise it wraps the
 * attributes in complexType/simpleContent/extension with the type as base. isIncluded is the
 * shared name lookup used by the attribute accessors and by subclasses.
 */
package jet.export.xml.xs;

import org.apache.xerces.impl.xs.SchemaSymbols;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import jet.Resource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XSSimpleElement extends RefElement {

	/*
	 * type	- element's type
	 * defValue - default value of element
	 * */
	Vector attributes = new Vector(2);
	/**
	 * type holds a built-in name without prefix, such as "int", unless isExternalType is set; then
	 * it keeps its full qualified form.
	 */
	protected String type = null ,defValue = null, fixValue = null; 
	protected static final boolean needSort = true;
	protected boolean isExternalType = false;
	/**
	 * Elements are nillable unless a nillable attribute parses to false.
	 */
	boolean nullable = true;
	/**
	 * extension stays true unless a parser finds no extension child in a content model.
	 */
	boolean listType = false, extension = true;
	String pattern;
	
	/**
	 * constructor which allows to set all relevant parameters
	 * 
	 * @param name		element name
	 * @param type		simple data type
	 * @param defValue	default value
	 */
	public XSSimpleElement(String name, String type, String defValue) {
		this(name, type, defValue, false);
	}

	public XSSimpleElement(String name, String type, String defValue, boolean isExternalType) {
		super(name);
		this.type = type;
		this.defValue = defValue;
		this.isExternalType = isExternalType;
	}
	
	public XSSimpleElement(String name, String type) {
		this(name, type, null);
	}

	public XSSimpleElement(String name) {
		this(name, "");
	}

	public void setDefault(String defValue) {
		this.defValue = defValue;
	}

	public String getDefault() {
		return defValue;
	}

	public void setFixed(String fixValue) {
		this.fixValue = fixValue;
	}

	public String getFixed() {
		return fixValue;
	}


	public void setType(String type, boolean isExternal) {
		this.type = type;
		this.isExternalType = isExternal;	
	}

	public String getType() {
		return type;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setExtension(boolean extension) {
		this.extension = extension;
	}

	public boolean isExtension() {
		return extension;
	}

	public void setListType(boolean listType) {
		this.listType = listType;
	}

	public boolean isListType() {
		return listType;
	}

	public void addAttribute(XSAttribute attribute) {
		attributes.addElement(attribute);
	}

	/**
	 * A new attribute is added and reports true only when it is not required. For an existing
	 * name, only the default is copied over and the result of setDefault is returned.
	 */
	public boolean setAttribute(XSAttribute aAttribute) {
	  	XSAttribute old = (XSAttribute)isIncluded(attributes, aAttribute.getName());
      	boolean bRes = false;
      	if (old == null) { // new one
      		attributes.addElement(aAttribute);
      		bRes = !aAttribute.bRequired; // make it initialized
    	}
      	else {// make ref to the new found one
      		bRes = old.setDefault(aAttribute.getDefault());
    	}

      	return bRes;
	}

	public XSAttribute getAttribute(String aName) {
		return (XSAttribute)isIncluded(attributes, aName);
	}

	public String getAttDefault(String aName) {
		XSAttribute look = getAttribute(aName);
		if (look != null) {
			return look.getDefault();
		}

		return null;
	}

  	/**
  	 * Linear search returning the first item whose name equals the given one; each item must have
  	 * a non-null name.
  	 */
  	protected XSObject isIncluded(Vector vect, String name) {
  		XSObject retVal = null;
  		for(int i = 0; i < vect.size() && retVal == null; i++) {
			XSObject item = (XSObject)vect.elementAt(i);
			if (item.getName().equals(name)) {
	  			retVal = item;
	  		}
  		}
  		
  		return retVal;
  	}
  	
	public Element createElement(Document doc) {
	    Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
	    element.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
	    int attCount = attributes.size();
	    // The type attribute is written only without attributes. With namespace "xs", internal
	    // type "int" becomes type="xs:int".
	    if ( type != null && attCount == 0) {
	    	element.setAttribute(SchemaSymbols.ATT_TYPE,(isExternalType ? type : getXSTag(type) ));
	    }

	    if ( defValue != null ) {
	    	element.setAttribute(SchemaSymbols.ATT_DEFAULT, defValue);
	    }
	    
    	if ( attCount > 0) {
    		/*
    		<xs:complexType>
    		   <xs:simpleContent>
    		      <xs:extension base="xs:string">
    		      		<xs:attribute name="SecondName"  type="xs:string" default=""/>
    		      		<xs:attribute name="ThirdName"   type="xs:string" default=""/>
    		      		<xs:attribute name="Expired" type="xs:date" default="01/01/2099"/>
    		      </xs:extension>
		  	   </xs:simpleContent>
		  	</xs:complexType>
      		*/
    		Element complexType = doc.createElement(getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
    		element.appendChild(complexType);
    
    		Element iterElement = complexType;
    		// Without a type, the attributes go directly under complexType with no simpleContent
    		// wrapper.
    		if (type != null) {
    	    	Element simpleContent = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLECONTENT));
    	    	complexType.appendChild(simpleContent);
    
    			iterElement = doc.createElement(getXSTag("extension"));
    			// The base is prefixed here unless the type is external.
    			iterElement.setAttribute(SchemaSymbols.ATT_BASE, (isExternalType ? type : getXSTag(type)));
				simpleContent.appendChild(iterElement);
    		}
    		
    		for(int i = 0; i < attCount; i ++) {
	    		iterElement.appendChild(((XSAttribute)attributes.elementAt(i)).createElement(doc));
    		}
    	}

	    return element;
  	}

 	/**
 	 * Returns a new vector ordered by upper-cased name, so "b", "A", "c" become A, b, c. The input
 	 * is left unchanged, and it is returned unsorted when Resource.isJDK11() reports true.
 	 */
 	protected Vector sort(Vector elements) {
 		if (Resource.isJDK11()) {
 			return elements;
 		}
 		
 		Object[] arr = elements.toArray();
 		Arrays.sort(arr, 
 			new Comparator() {
			 public int compare(Object obj1, Object obj2) {
    		 	return ((XSObject)obj1).name.toUpperCase().compareTo(((XSObject)obj2).name.toUpperCase());
    		}
		}
	 	);	
    
   		return new Vector(Arrays.asList(arr));
    }

 	public boolean isExternalType() {
 		// False whenever type is null, even if the flag was set.
 		return type != null && isExternalType;
 	}
 	
	public static XSSimpleElement createSimpleByNode(Node simpleNode) {
		return createSimpleByNode(simpleNode, DEFAULT_NAMESPACE);
	}
	/**
	 * creates object by given node
	 * 
	 * @param simpleNode
	 */
	public static XSSimpleElement createSimpleByNode(Node simpleNode, String namespace) {
	    NamedNodeMap attributes = simpleNode.getAttributes();
	    Node nameAtt = attributes.getNamedItem(SchemaSymbols.ATT_NAME);
	    XSSimpleElement simpleEl = null;
	    String name = null;
	    
	    Node node = null, refNode = null;
	    String maxOccurs = null;
	    node = attributes.getNamedItem(SchemaSymbols.ATT_MAXOCCURS);
		if (node != null) {
			maxOccurs = node.getNodeValue();
		}
	    // A node without a name attribute yields null. An empty name yields an element carrying
	    // only maxOccurs.
	    if (nameAtt != null) {
	    	name = nameAtt.getNodeValue();
    	    simpleEl = new XSSimpleElement(name);
    	    simpleEl.setNamespace(namespace);
    	    simpleEl.maxOccurs = maxOccurs;
    	    if (name != null && name.length() > 0) {
        	    node = attributes.getNamedItem(SchemaSymbols.ATT_DEFAULT);
        	    String defValue = (node != null ? node.getNodeValue() : null);
        	    node = attributes.getNamedItem(SchemaSymbols.ATT_FIXED);
        	    String fixValue = (node != null ? node.getNodeValue() : null);
    
        	    XSListSimpleType simpleList = null;
        	    node = attributes.getNamedItem(SchemaSymbols.ATT_TYPE);
        	    String type = (node != null ? node.getNodeValue() : null);
        	    // A type with this namespace's prefix is built in and is stored stripped. With
        	    // namespace "xs", "xs:int" becomes "int", cut after 2 + 1 characters. Other
        	    // prefixes stay whole and are external.
        	    boolean isExtType = (type != null ? !simpleEl.isXSTag(type) : false);
        		if (type != null && !isExtType) {
        			type = type.substring(namespace.length() + COLON.length());
        		}
        		
        		// A nested simpleType is consulted only when there is no type attribute. A list is
        		// tried first, then an enumeration; XSSimpleType only supplies the pattern here.
        		if (type == null) {
		    		refNode = findNode(simpleNode.getChildNodes(), simpleEl.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		    		if (refNode != null) {
		           		simpleList = XSListSimpleType.createListByNode(refNode, namespace);
		    			if (simpleList != null) {
		    				type = simpleList.getType();
		    			}
		    			else {
		    	    		XSEnumSimpleType enumType = XSEnumSimpleType.createEnumByNode(refNode, namespace);
		    	    		if (enumType != null) {
		    	    			type = enumType.getType();
		    	    		}
		    			}
		    			
		           		XSSimpleType simpleType = XSSimpleType.createByNode(refNode, namespace);
		           		if (simpleType != null) {
		           			simpleEl.setPattern(simpleType.getPattern());
		           		}
		    		}
        		}
        		
        	    simpleEl.setType(type, isExtType);
    		    simpleEl.setDefault(defValue);
    		    // listType is true only when the nested simpleType parsed as a list.
    		    simpleEl.setListType(simpleList != null);
    			if (fixValue != null) {
    				simpleEl.setFixed(fixValue);
    			}
    			
    	    	String nillable = getAttValue(simpleNode, SchemaSymbols.ATT_NILLABLE);
    	    	if (nillable != null && nillable.trim().length() > 0) {
    	    		simpleEl.setNullable(new Boolean(nillable).booleanValue());
    	    	}

        		// Attributes are gathered only when no type was resolved and at least one of
        		// default or fixed is absent. getElementsByTagName matches attribute declarations
        		// at any depth below the node, not just direct children.
        		if (type == null && (defValue == null || fixValue == null)) {
		    		NodeList attElements = ((Element)simpleNode).getElementsByTagName(simpleEl.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
	    			XSAttribute xsAtt = null;
	    			refNode = null;
	    			for(int k = 0; k < attElements.getLength(); k++) {
		    			node = attElements.item(k);
	    				// Name, type and default are passed as written, so a prefixed type keeps
	    				// its prefix.
	    				xsAtt = new XSAttribute(getAttValue(node, SchemaSymbols.ATT_NAME), 
	    										getAttValue(node, SchemaSymbols.ATT_TYPE),
	    										getAttValue(node, SchemaSymbols.ATT_DEFAULT));

	    				String fixed = getAttValue(node, SchemaSymbols.ATT_FIXED);
	    				if (fixed != null) {
	    					xsAtt.setFixed(fixed);
	    				}
		    			
			    		refNode = findNode(node.getChildNodes(), xsAtt.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
			    		if (refNode != null) {
			           		XSSimpleType simpleType = XSSimpleType.createByNode(refNode, namespace);
			           		// No pattern is set when the nested simple type does not parse and
			           		// createByNode returns null.
			           		if (simpleType != null) {
			           			xsAtt.setPattern(simpleType.getPattern());
			           		}
			    		}
		    			// Each attribute takes the parse namespace before being appended in
		    			// document order.
		    			xsAtt.setNamespace(namespace);
	    				simpleEl.addAttribute(xsAtt);
	    			}
        		} 
    	    }
    	}

		return simpleEl;
	}

	public Vector getAttElements() {
		return attributes;
	}
	
    public String toString() {
    	// Fixed value, pattern and flags are not included in this text.
    	String result = super.toString() + " Type=" + type + " ExternalType=" + isExternalType + " default=" + defValue;
    	if (attributes.size() > 0) {
    		result += "\n	Attributes: " + attributes;
    	}

    	return result;
    }

    /**
     * removes links to dynamic objects 
     */
    public void clearMem() {
    	if (attributes != null) {
    		// The vector is emptied rather than replaced, so any caller holding it from
    		// getAttElements also sees it empty.
    		attributes.clear();
    	}
    	type = null;
    	defValue = null;
    	super.clearMem(); 
    }
}
