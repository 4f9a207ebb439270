/*
 * Builds and reads the XML Schema form of a list simple type. createElement writes a simpleType
 * element with a nested list child carrying the itemType attribute, and createListByNode reads the
 * same shape back from a DOM node. The item type is the only state beyond what XSObject holds;
 * clearMem drops it before the superclass clears its own.
 */
package jet.export.xml.xs;

import org.apache.xerces.impl.xs.SchemaSymbols;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * List simple type, written as a simpleType element containing a list element that names the
 * item type of the list.
 */
public class XSListSimpleType extends XSObject {

	String ATT_ITEMTYPE = null;

	public XSListSimpleType(String name) {
		this(name, null);
	}

	public XSListSimpleType(String name, String itemType) {
		setName(name);
		this.ATT_ITEMTYPE = itemType;
	}

	/**
	 * The item type of the list.
	 */
	public String getType() {
		return ATT_ITEMTYPE;
	}

	public Element createElement(Document domDocument) {
		// Tags go through getXSTag, so they carry the prefix of the object's namespace; a null
		// name or item type leaves that attribute out.
		Element domObj = domDocument.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		if (name != null)
			domObj.setAttribute(SchemaSymbols.ATT_NAME, name);
		Element subObj = domDocument.createElement(getXSTag(SchemaSymbols.ELT_LIST));
		if (ATT_ITEMTYPE != null)
			subObj.setAttribute(SchemaSymbols.ATT_ITEMTYPE, ATT_ITEMTYPE);
		domObj.appendChild(subObj);
		return domObj;
	}

	public static XSListSimpleType createListByNode(Node node) {
		return createListByNode(node, XSObject.DEFAULT_NAMESPACE);
	}

	/**
	 * Null when the node is null or has no list child, so the node is not a list type.
	 */
	public static XSListSimpleType createListByNode(Node node, String namespace) {
		XSListSimpleType type = null;
		if (node != null) {
			type = new XSListSimpleType(getAttValue(node, SchemaSymbols.ATT_NAME));
			type.setNamespace(namespace);
			// The namespace is set before the child is looked up because the child's tag is built
			// from it.
			Node subNode = findNode(node.getChildNodes(), type.getXSTag(SchemaSymbols.ELT_LIST));
			if (subNode != null) {
				type.ATT_ITEMTYPE = getAttValue(subNode, SchemaSymbols.ATT_ITEMTYPE);
			} else {
				type = null;
			}
		}
		return type;
	}

	public String toString() {
		String s = super.toString();
		if (ATT_ITEMTYPE != null) {
			s += "\n\tListSimpleType: " + ATT_ITEMTYPE;
		}
		return s;
	}

	public void clearMem() {
		ATT_ITEMTYPE = null;
		super.clearMem();
	}
}
