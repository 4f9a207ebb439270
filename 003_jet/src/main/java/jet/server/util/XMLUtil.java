/*
 * Static DOM helpers with no state. loadDocument and saveDocument move a document between a file
 * and memory, and they report failures to ServiceLogger instead of throwing. The other methods
 * look up, add and remove only the direct child elements of a parent, never deeper descendants.
 */
package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import jet.server.log.ServiceLogger;

/**
 * DOM helpers for the small XML files the server keeps (such as the parameter history of a user).
 */
public class XMLUtil {
	/** Reads an XML file; null when it is missing or cannot be read. */
	public static Document loadDocument(String fileName) {
		File f = new File(fileName);
		if (!f.isFile())
			return null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// A file with a DOCTYPE declaration fails to parse, which is logged and gives null.
			dbf.setExpandEntityReferences(false);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return dbf.newDocumentBuilder().parse(f);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/** Writes the document to the file; a failure is logged. */
	public static void saveDocument(Document doc, String fileName) {
		try {
			// Missing parent folders are created first, so a first save into a new folder works.
			File parent = new File(fileName).getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();
			// Only an IOException from XMLWriter is caught; runtime errors reach the caller.
			XMLWriter.write(doc, fileName);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	public static void deleteXMLFile(String fileName) {
		// The result of delete is ignored, so a missing file causes no error.
		new File(fileName).delete();
	}

	/** The child elements, in document order. */
	public static Element[] getChildElements(Element parent) {
		Vector v = new Vector();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Text, comments and other child nodes that are not elements are skipped.
			if (n instanceof Element)
				v.addElement(n);
		}
		Element[] ret = new Element[v.size()];
		v.copyInto(ret);
		return ret;
	}

	/** The first child element, or null. */
	public static Element getChildElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				return (Element) n;
		}
		return null;
	}

	/** The attribute's value, or null when the element has no such attribute. */
	public static String getAttribute(Element e, String name) {
		// DOM's getAttribute gives "" for a missing attribute, so checking first keeps a missing
		// attribute apart from an empty one.
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/** The first child element whose attribute has the value, or null. */
	public static Element getElementByAttr(Element parent, String attr, String value) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// value must not be null, because equals is called on it; elements that lack attr
			// never match.
			if (n instanceof Element && value.equals(getAttribute((Element) n, attr)))
				return (Element) n;
		}
		return null;
	}

	/** The first child element of that name, or null. */
	public static Element getElementByName(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name))
				return (Element) n;
		}
		return null;
	}

	/**
	 * Puts a copy of the element (it may come from another document) first among the parent's
	 * children, so the newest entries come first.
	 */
	public static void insertElement(Element parent, Element child) {
		// importNode makes a deep copy owned by the parent's document, which is why elements from
		// another document can be inserted; the child passed in is left as it is.
		Node copy = parent.getOwnerDocument().importNode(child, true);
		// With no children, getFirstChild is null and insertBefore appends.
		parent.insertBefore(copy, parent.getFirstChild());
	}

	/** Removes the child elements having one of the names. */
	public static void removeElement(Element parent, String[] names) {
		// Removing from a snapshot array, rather than while walking the siblings, keeps the walk
		// from losing its place.
		Element[] kids = getChildElements(parent);
		for (int i = 0; i < kids.length; i++) {
			for (int j = 0; j < names.length; j++) {
				if (kids[i].getNodeName().equals(names[j])) {
					parent.removeChild(kids[i]);
					break;
				}
			}
		}
	}

	public static void removeElement(Element parent, Element child) {
		// child must be a direct child of parent; otherwise DOM throws a DOMException.
		parent.removeChild(child);
	}
}
