package jet.export.xml;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.XSAttribute;
import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class with methods for getting tags, creating attributes
 * and elements.
 * @see XSSerializer
 */
public abstract class XMLTags {
	private static String typeTag = "Type";
	/**
	 * Names added here skip the resource lookup and are used as they are or made valid.
	 */
	Vector sanitizedNames = new Vector(6);
	public Vector vTag = new Vector(6);
	static Vector spare = new Vector(1);
	Document document = null;
	private Document cachedDocument = null;
	static final String VERSION = XSSerializer.currentVersion;
	XSSerializer schema = null;
	static String xsiPrefix = "xsi".intern();
	/**
	 * Names are cached by tag alone, so the bTagName flag does not change a cached result.
	 */
	private Hashtable tagCache = new Hashtable();
	private static JRLogger logger = JRLogger.getLogger(XMLTags.class.getName());

	void setDocument(Document document) {
		this.document = document;
	}

	/**
	 * Take tag name from JRX resource
	 * @param tag
	 * @param bTagName
	 */
	public final String getTag(String tag, boolean bTagName) {
		String elemName = null;
		Object oVal = tagCache.get(tag);
		if (oVal != null) {
			elemName = (String) oVal;
			return elemName;
		}
		// Only old-version output, or output with no schema set, maps tags through the resource;
		// new schemas use the tag unchanged and do not cache it.
		if ((schema == null) || schema.isOldVersion()) {
			if (sanitizedNames.contains(tag)) {
				elemName = CharTools.isValidName(tag) ? tag : CharTools.getValidName(tag);
			} else {
				elemName = JResource.getXMLTag(tag);
				if (elemName != null) {
					elemName = elemName.trim();
				}
			}
			// Tags with no usable resource name and no '?'-prefixed entry are recorded once each
			// in vTag.
			if (((elemName == null) || (elemName.length() == 0)) && (JResource.getXMLTag('?' + tag) == null) && (!vTag.contains(tag))) {
				vTag.addElement(tag);
			}
			// Fallback: the tag itself, or a valid-name form of it when it is not a legal XML
			// name.
			if (elemName == null) {
				elemName = CharTools.isValidName(tag) ? tag : CharTools.getValidName(tag);
			}
		} else {
			return tag;
		}
		if (elemName != null) {
			tagCache.put(tag, elemName);
		}
		return (elemName);
	}

	/**
	 * Take tag name from JRX resource
	 * @param propName
	 */
	private String lookupTag(String propName) {
		String tagAtt = getTag(propName, true);
		return tagAtt;
	}

	/**
	 * Add property to element
	 * @param valElement
	 * @param tag
	 * @param propVal
	 */
	private void addElement(Element valElement, String tag, String propVal) {
		valElement.setAttribute(tag, propVal);
	}

	/**
	 * Validate a proposed new attribute name
	 * @param propName
	 * @param propVal
	 * @return property's name.
	 */
	private String attributeName(String propName, String propVal) {
		// Returns null when the property has no tag or the value is null, so no attribute is
		// written.
		String tagAtt = lookupTag(propName);
		if ((tagAtt != null) && (propVal != null)) {
			tagAtt = trimHeader(tagAtt);
		} else {
			tagAtt = null;
		}
		return tagAtt;
	}

	/**
	 * Write attribute into document
	 * @param parent Parent element in which the attribute should be written.
	 * @param propName Name of property that need to write.
	 * @param propVal Value of property that need to write.
	 * @param propType Type of property that need to write.
	 */
	void writeAttribute(Element parent, String propName, String propVal, String propType) {
		writeAttribute(parent, propName, propVal, propType, false);
	}

	/**
	 * Write attribute into document
	 * @param parent
	 * Parent element in which attribute should be written.
	 * @param propName Name of property.
	 * @param propVal Value of property.
	 * @param propType Type of property.
	 * @param required If required <code>false</code> then write current property only if
	 * associated with it element in schema values are not equals.
	 */
	void writeAttribute(Element parent, String propName, String propVal, String propType, boolean required) {
		if (parent == null) {
			return;
		}
		String tagAtt = attributeName(propName, propVal);
		if (tagAtt != null) {
			XSAttribute att = null;
			if (required) {
				att = new XSAttribute(tagAtt, propType);
				att.setRequired(required);
			} else {
				att = new XSAttribute(tagAtt, propType, propVal);
			}
			boolean ok = false;
			// test attribute definition in element
			XSAttribute elAtt;
			// An ok of true means the attribute is not written on the element: for old schemas
			// because it is undeclared or matches the default, for new schemas because the schema
			// definition took it.
			if (!schema.isNewXS()) {
				elAtt = schema.getAttributeDef(parent, tagAtt);
				// Skipped when the parent's definition lacks this attribute, or when it is
				// optional and the value equals the declared default.
				if ((elAtt == null) || ((!required) && (valuesEqual(elAtt.getDefault(), propVal)))) {
					ok = true;
				}
			} else if (schema.setAttributeDef(parent, att)) {
				ok = true;
			}
			// add if not handled by the schema
			if (!ok) {
				addElement(parent, tagAtt, propVal);
			}
		}
	}

	/**
	 * Check if values are equal.
	 */
	private boolean valuesEqual(String v1, String v2) {
		boolean b = true;
		if ((v1 == null) && (v2 == null)) {
			b = true;
		} else if ((v1 == null) || (v2 == null)) {
			b = false;
		} else {
			b = v1.equals(v2);
		}
		return b;
	}

	/**
	 * Trim header if exist
	 * @param tagAtt
	 */
	public static String trimHeader(String tagAtt) {
		// Strips a single leading '@', so "@Name" becomes "Name".
		if (tagAtt.startsWith("@")) {
			tagAtt = tagAtt.substring(1);
		}
		return tagAtt;
	}

	/**
	 * Check if tag starts from '@' character
	 * @param tagAtt
	 */
	public boolean isAttStartTag(String tagAtt) {
		return tagAtt.startsWith("@");
	}

	/**
	 * Create element under parent & reference it to the given type
	 * @param parent
	 * @param propName
	 * @param propVal
	 * @param bTagName
	 * @param typeName
	 */
	Element createAndLinkElement(Element parent, String propName, String propVal, boolean bTagName, String typeName) {
		Element child = newElement(document, propName, propVal, bTagName, parent);
		if (schema.isNewXS() && (child != null)) {
			schema.declareElement(child.getTagName(), typeName);
		}
		if ((child != null) && (parent != null)) {
			linkChild(parent, child, schema.isNewXS());
		}
		return (child);
	}

	/**
	 * Create element with name that match propName
	 * @param doc
	 * @param propName
	 * @param propVal
	 * @param bTagName
	 * @param parent
	 */
	private Element newElement(Document doc, String propName, String propVal, boolean bTagName, Element parent) {
		Element el = createElement(doc, propName, propVal, bTagName, parent);
		return (el);
	}

	/**
	 * Create element with name that match propName & set its value
	 * @param doc
	 * @param propName
	 * @param propVal
	 * @param bTagName
	 * @param parent
	 */
	private Element createElement(Document doc, String propName, String propVal, boolean bTagName, Element parent) {
		Element child = null;
		// A null value yields an element with no text node.
		if (propVal == null) {
			propVal = "";
		}
		String attName = null;

		if ((propVal != null) || (!bTagName)) {
			attName = getTag(propName, bTagName);
			if (attName != null) {
				if (attName.startsWith("@")) {
					attName = trimHeader(attName);
				}
				// With an old schema an element is made only when the parent's definition
				// references that name; otherwise null is returned.
				if (schema.isNewXS() || (schema.findRefElement(parent, attName) != null)) {
					child = doc.createElement(attName);
					if ((propVal != null) && (propVal.length() > 0)) {
						child.appendChild(doc.createTextNode(propVal));
					}
				}
			}
		}
		return child;
	}

	/**
	 * Create element & set its value.
	 * @param propName
	 * @param propVal
	 * @param parent
	 */
	Element createChildElement(String propName, String propVal, Element parent) {
		return createTextNode(document, propName, propVal, true, parent);
	}

	/**
	 * Create element & set its value
	 * @param doc
	 * @param propName
	 * @param propVal
	 * @param bTagName
	 * @param parent
	 */
	private Element createTextNode(Document doc, String propName, String propVal, boolean bTagName, Element parent) {
		Element ret = null;
		String attName = getTag(propName, bTagName);
		if (attName != null) {
			// A tag starting with '@' becomes an attribute on the parent, and no element is
			// returned.
			if (attName.startsWith("@")) {
				addElement(parent, trimHeader(attName), propVal);
			} else {
				Element child = createElement(doc, propName, propVal, bTagName, parent);
				if (child != null) {
					linkChild(parent, child, false);
					ret = child;
				}
			}
		}
		return ret;
	}

	/**
	 * @param tag
	 */
	String getValue(String tag) {
		return getTag(tag, false);
	}

	void addSanitizedName(String val) {
		if (!sanitizedNames.contains(val)) {
			sanitizedNames.addElement(val);
		}
	}

	/**
	 * Formats a time as yyyy-MM-dd.
	 * @return the formatted date, or null if the time is not positive.
	 */
	static String formatDate(long time) {
		String res = null;
		// Zero or negative times give null; the date uses the default time zone.
		if (time > 0) {
			res = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(time));
		}
		return res;
	}

	/**
	 * Return an RGB hex representation of a color.
	 * @param color
	 */
	static String toHexColor(Color color) {
		if (color != null) {
			// getRGB includes alpha in the top byte, so opaque red gives "ffff0000", while fully
			// transparent black gives just "0".
			return Integer.toHexString(color.getRGB());
		}
		return "";
	}

	/**
	 * @param schema
	 */
	public void setSchema(XSSerializer schema) {
		this.schema = schema;
	}

	/**
	 * @param parent
	 * @param child
	 * @param bLinkReference
	 */
	void linkChild(Element parent, Element child, boolean bLinkReference) {
		if (child != null) {
			// With an old schema a child is appended only when the parent's definition references
			// its name.
			if (schema.isNewXS() || (!schema.isNewXS() && (schema.findRefElement(parent, child.getNodeName()) != null))) {
				parent.appendChild(child);
			}
			// Reference linking happens only for new schemas and only when the caller asks for it.
			if (bLinkReference && schema.isNewXS()) {
				schema.linkRefElements(parent, child);
			}
		}
	}

}
