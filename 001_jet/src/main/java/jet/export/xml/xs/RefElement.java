/*
 * Models an element reference in a schema model group: the referenced name plus two occurrence
 * flags. It is built in code from a count, or parsed from an element node carrying a ref
 * attribute, and it is written back as an element ref node.
 */
package jet.export.xml.xs;

import org.apache.xerces.impl.xs.SchemaSymbols;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RefElement extends XSObject {
	protected boolean isDup = false; //maxOccurs =unbounded
	protected boolean canBeNull = false; //minOccurs=0

	String maxOccurs = null;

	RefElement(String name, int occur) {
		setName(name);
		setOccur(occur);
	}

	RefElement(String name) {
		this(name, 1);
	}

	/**
	 * Merges another reference's flags with OR. Flags are only ever set here, never cleared.
	 */
	public void setOccur(RefElement elm) {
		if (elm.isDup)
			isDup = true;
		if (elm.canBeNull)
			canBeNull = true;
	}

	/**
	 * A count of 0 makes the reference optional, a count above 1 makes it unbounded, and a count
	 * of exactly 1 leaves both flags unchanged.
	 */
	public void setOccur(int count) {
		if (count == 0)
			canBeNull = true;
		else if (count > 1)
			isDup = true; //>=2
	}

	public String getMaxOccurs() {
		return maxOccurs;
	}

	/**
	 * The output always writes "unbounded" when isDup is set, even if a different maxOccurs value
	 * was parsed into the maxOccurs field.
	 */
	public Element createElement(Document doc) {
		Element elem = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));

		elem.setAttribute(SchemaSymbols.ATT_REF, getValidName());

		if (isDup)
			elem.setAttribute(SchemaSymbols.ATT_MAXOCCURS, "unbounded");

		if (canBeNull)
			elem.setAttribute(SchemaSymbols.ATT_MINOCCURS, "0");

		return elem;
	}

	public static RefElement createRefEleByNode(Node node) {
		return createRefEleByNode(node, DEFAULT_NAMESPACE);
	}

	/**
	 * Returns null when the node has no ref attribute or its value is empty. The mere presence of
	 * maxOccurs or minOccurs sets the matching flag whatever its value, so minOccurs="1" still
	 * sets canBeNull.
	 */
	public static RefElement createRefEleByNode(Node node, String ns) {
		NamedNodeMap attrs = node.getAttributes();
		Node refNode = attrs.getNamedItem(SchemaSymbols.ATT_REF);
		RefElement element = null;

		if (refNode != null) {

			String name = refNode.getNodeValue();
			if (name != null && name.length() > 0) {
				element = new RefElement(name);
				element.setNamespace(ns);
				Node occur = attrs.getNamedItem(SchemaSymbols.ATT_MAXOCCURS);

				if (occur != null) {
					element.isDup = true;
					element.maxOccurs = occur.getNodeValue();
				}

				Node minOcc = attrs
						.getNamedItem(SchemaSymbols.ATT_MINOCCURS);

				if (minOcc != null)
					element.canBeNull = true;
			}
		}
		return element;
	}

	public String toString() {
		String str = super.toString();

		if (isDup)
			str += " maxOccur=unbounded";
		if (canBeNull)
			str += " minOccur=0";

		return str;
	}
}
