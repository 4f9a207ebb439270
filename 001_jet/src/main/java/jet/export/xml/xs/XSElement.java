/*
 * Represents an XML Schema element declaration that can hold child elements, either by reference
 * in refElements or declared inline in simpleElements, and builds one from a DOM node.
 * createElemByNode reads the name, maxOccurs, nillable, default and fixed values. It then follows
 * either a nested complexType, giving the content model, base type, attributes and
 * sequence/choice/all group, or a nested simpleType or plain type attribute. createElement passes
 * a new element tag to createContentElement for writing. checkSequence checks a given name order
 * against the order of refElements.
 */
package jet.export.xml.xs;

import org.apache.xerces.impl.xs.SchemaSymbols;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSElement extends XSComplexType {

	/**
	 * Set only by createElemByNode, when the complexType has simpleContent and no complexContent.
	 */
	private boolean simContDef = false;
	
	public XSElement(String name) {
		this(name, null);
	}

	public XSElement(String name, String type) {
		this(name, type, false);	
	}

	public XSElement(String name, String type, String namespace) {
		this(name, type, false);
		setNamespace(namespace);
	}
	public XSElement(String name, String type, boolean isExternalType) {
		super(name, type, isExternalType);
		simpleElements = new Vector(3);
		refElements = new Vector(3);
	}

	/**
	 * A name already present is not added twice; addRefElementItem updates the existing entry's
	 * occurrence from the new one through setOccur.
	 */
	public boolean addRefElement(String aName, int occurs) {
		return addRefElementItem(new RefElement(aName, occurs));
	}

	public boolean addRefElement(String name) {
		return addRefElementItem(new RefElement(name));
	}

	public RefElement getRefElement(String aName) {
		return (RefElement)isIncluded(refElements, aName);
	}
	
	/**
	 * Returns true on both paths, whether the item is appended or merged into an existing entry of
	 * the same name.
	 */
	private boolean addRefElementItem(RefElement item) {
		RefElement old = (RefElement)isIncluded(refElements, item.name);
		boolean bRes = false;
		if (old == null) { // new one
			refElements.addElement(item);
			bRes = true;
		}
		else {
			old.setOccur(item);
			bRes = true;
		}

		return bRes;
	}

	private int indexOfRefElement(String name) {
		int index = -1;
		// The loop stops at the first match, so a duplicate name resolves to its earliest
		// position; an unknown name gives -1.
		for(int i = 0; i < refElements.size() && index == -1; i++) {
			if (((RefElement)refElements.elementAt(i)).getName().equals(name)) {
				index = i;
			}
		}

		return index;
	}

	protected void setChoice() {
		isSequence = false;
	}
	
	public boolean isSequence() {
		return isSequence;
	}

	/**
	 * Clears isSequence when the given names go backwards in refElements order. With refElements
	 * [a,b,c], input [a,c,b] gives indices 0, 2, 1, and 1 < 2 ends the check as a choice. Input
	 * [a,x] gives 0 then -1, which also clears it. Once cleared, later calls do nothing.
	 */
	public void checkSequence(Vector refElements) {
		if (isSequence) {
			int idx = -1;
			int newIdx;
			for(int i = 0; i < refElements.size(); i++) {
				newIdx = indexOfRefElement((String)refElements.elementAt(i));
				if (newIdx < idx) {
					isSequence = false;
					break;
				}

				idx = newIdx;
			}
		}
	}

	public boolean addSimpleElement(XSSimpleElement aElement) {
		return false; // elements are not assignable
	}

	public XSSimpleElement getSimpleElement(String aName) {
		return null;
	}

	public String getValue(String aName) {
		return null;
	}

	public Element createElement(Document doc) {
		return createContentElement(doc, doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT)));
	}

	public static XSElement createElemByNode(Node node) {
		return createElemByNode(node, DEFAULT_NAMESPACE);
	}

	
	public static XSElement createElemByNode(Node node, String namespace) {
	    XSElement elem = null;
	    String name = getAttValue(node, SchemaSymbols.ATT_NAME);
	    Node elemNode = null, refNode = null;
	    int grType = 0;
	    String expandType = null;
	    String maxOccurs = getAttValue(node, SchemaSymbols.ATT_MAXOCCURS);
	    // A node without a non-empty name attribute, such as a pure reference, yields null.
	    if (name != null && name.length() > 0) {
	    	// The empty type is a placeholder until a base type, nested simpleType or type
	    	// attribute is found below.
	    	elem = new XSElement(name, "", namespace);
	    	elem.maxOccurs = maxOccurs;
	    	String nullable = getAttValue(node, SchemaSymbols.ATT_NILLABLE);
	    	if (nullable != null && nullable.trim().length() > 0) {
	    		// new Boolean(String) is true only for "true", ignoring case, so any other
	    		// non-blank text sets the element not nullable.
	    		elem.setNullable(new Boolean(nullable).booleanValue());
	    	}
	    	
	    	String defValue = getAttValue(node, SchemaSymbols.ATT_DEFAULT);
	    	String fixValue = getAttValue(node, SchemaSymbols.ATT_FIXED);
	    	if (defValue != null) {
	    		elem.setDefault(defValue);
	    	}
	    	
	    	if (fixValue != null) {
	    		elem.setFixed(fixValue);
	    	}

	    	refNode = findNode(node.getChildNodes(), elem.getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
	    	if (refNode != null) {
	    		elemNode = refNode;
		    	Node contentNode = findNode(elemNode.getChildNodes(), elem.getXSTag(SchemaSymbols.ELT_COMPLEXCONTENT));
		    	// complexContent is preferred. simpleContent is only looked up when it is absent,
		    	// and only then is simContDef set.
		    	if (contentNode == null) {
			    	contentNode = findNode(elemNode.getChildNodes(), elem.getXSTag(SchemaSymbols.ELT_SIMPLECONTENT));
			    	if (contentNode != null) {
			    		elem.setSimContDef(true);
			    	}
		    	}
	    		
		    	if (contentNode != null) {
			    	refNode = findNode(contentNode.getChildNodes(), elem.getXSTag(SchemaSymbols.ELT_EXTENSION));
			    	// Extension is preferred. setExtension(false) runs whenever no extension child
			    	// exists, even if no restriction child is found either.
			    	if (refNode == null) {
				    	refNode = findNode(contentNode.getChildNodes(), elem.getXSTag(SchemaSymbols.ELT_RESTRICTION));
				    	elem.setExtension(false);
			    	}
			    	
		    		if (refNode != null) {
		    			expandType = getAttValue(refNode, SchemaSymbols.ATT_BASE);
		    			if (expandType != null) {
			    			// The base is external when it lacks this element's prefix. With
			    			// namespace "xs", "xs:string" stays internal and "tns:Addr" is marked
			    			// external.
			    			elem.setType(expandType, !elem.isXSTag(expandType));
		    			}
		    			elem.parseElements(refNode);
		    		}
		    	}
		    	
		    	// parse attributes
		    	Vector attElements = findNodes(refNode.getChildNodes(), elem.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
		    	// Here refNode is the extension or restriction node when a content node was found,
		    	// otherwise still the complexType node. Attributes are read from the direct
		    	// children of that node.
		    	XSAttribute attr = null;
		    	int count = attElements.size();
		    	if (count > 0) {
		    		for(int k = 0 ; k < count; k++) {
		    			attr = XSAttribute.createAttrByNode((Node)attElements.elementAt(k), namespace);
		    			if (attr != null) {
		    				elem.attributes.addElement(attr);
		    			}
		    		}
		    	}

		    	// check sequencing tag
		    	Node groupNode = findNode(elemNode.getChildNodes(), elem.getXSTag(SchemaSymbols.ELT_SEQUENCE));
		    	// grType is 1 only for sequence. It stays 0 for choice and for all, so an all
		    	// group also reaches setChoice below.
		    	if (groupNode != null) {
		    		grType = 1;
		    	}
		    	else {
			    	groupNode = findNode(elemNode.getChildNodes(), elem.getXSTag(SchemaSymbols.ELT_CHOICE));
			    	if (groupNode != null) {
			    		grType = 0;
			    	}
		    	}

		    	// Groups are searched among the complexType's direct children, not inside
		    	// complexContent or simpleContent.
		    	if (groupNode == null) {
		    		groupNode = findNode(elemNode.getChildNodes(), elem.getXSTag(SchemaSymbols.ELT_ALL));
		    	}

		    	if (groupNode != null) {
		    		if (grType == 0) {
		    			elem.setChoice();
		    		}
		    	
			    	Vector elList = findNodes(groupNode.getChildNodes(), elem.getXSTag(SchemaSymbols.ELT_ELEMENT));
			    	count = elList.size();
			    	XSSimpleElement simpleEl = null;
			    	Node refEl = null;
			    	for(int i = 0; i < count; i++) {
			    		refNode = (Node)elList.elementAt(i);
			    		refEl = refNode.getAttributes().getNamedItem(SchemaSymbols.ATT_REF);
			    		// Referenced children are appended directly, without the name merge of
			    		// addRefElementItem.
			    		if (refEl != null) { // reference element
			    			elem.refElements.addElement(RefElement.createRefEleByNode(refNode, namespace));
			    		}
			    		else { // create itself, no recursion
				    		simpleEl = XSSimpleElement.createSimpleByNode(refNode, namespace);
			    			elem.simpleElements.addElement(simpleEl);
			    		}
			    	}
		    	}
		    }
    		else { // simple Type definition
	    		// Inline simple type: a list is tried first, then an enumeration. A parsed
	    		// XSSimpleType's type overrides both and also supplies the pattern. The result is
	    		// always stored as a non-external type.
	    		refNode = findNode(node.getChildNodes(), elem.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
	    		if (refNode != null) {
	    			XSListSimpleType simpleList = XSListSimpleType.createListByNode(refNode, namespace);
	    			expandType = null;
	    			if (simpleList != null) {
	    				elem.setListType(simpleList != null);
	    				expandType = simpleList.getType();
	    			}
	    			else {
	    				XSEnumSimpleType enumType = XSEnumSimpleType.createEnumByNode(refNode, namespace);
	    				if (enumType != null) {
	    					expandType = enumType.getType();
	    				}
	    			}

		    		XSSimpleType simpleType = XSSimpleType.createByNode(refNode, namespace);
	    			if (simpleType != null) {
	    				elem.setPattern(simpleType.getPattern());
	    				expandType = simpleType.getType();
	    			}
    				elem.setType(expandType, false);			    		
	    		}
	    		else {
			    	// Without a nested simpleType, the type attribute is used as written and
			    	// classified by its prefix, as in the complexContent base above.
			    	expandType = getAttValue(node, SchemaSymbols.ATT_TYPE);
			    	if (expandType != null) {
				    	elem.setType(expandType, !elem.isXSTag(expandType));
			    	}
	    		}
	    	}	    	
	    }

	    return elem;
  	}

	public void setSimContDef(boolean value) {
		simContDef = value;
	}
	
	public boolean hasSimpleContent() {
		return simContDef;
	}
	
	/**
	 * Returns the live vector, so callers' changes alter this element's references.
	 */
	public Vector getRefElements() {
		return refElements;
	}
	
	public String toString() {
		return super.toString();
	}
	
}
