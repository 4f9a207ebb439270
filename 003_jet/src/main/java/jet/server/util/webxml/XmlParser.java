/*
 * redirectEntity fills a map of local copies before parsing. Each parse builds a fresh DOM parser
 * whose entity resolver looks ids up in that map, then turns the DOM root into a Node tree. Node
 * copies each element's tag, attributes and content once, so the tree no longer depends on the
 * DOM. The tree is read through get, iterator and getString.
 */
package jet.server.util.webxml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads an XML file (such as web.xml) into a tree of {@link Node}s. DTDs and schemas named by a
 * redirected id are read from the given local copy; any other external entity is read as empty,
 * so parsing never goes to the network.
 */
public class XmlParser {
	/**
	 * Keys are public ids, system ids or the file names of system ids, in the order find tries
	 * them.
	 */
	private final Map redirects = new HashMap();

	/** Reads the entity with that public or system id from url. */
	public void redirectEntity(String name, URL url) {
		redirects.put(name, url);
	}

	public Node parse(InputStream in) throws IOException, SAXException {
		return parse(new InputSource(in));
	}

	/** Parses the document at a URL or system id. */
	public Node parse(String url) throws IOException, SAXException {
		return parse(new InputSource(url));
	}

	public Node parse(InputSource source) throws IOException, SAXException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Namespace awareness lets Node use local names, so a prefixed tag is found by its
			// name without the prefix.
			f.setNamespaceAware(true);
			f.setValidating(false);
			f.setExpandEntityReferences(true);
			DocumentBuilder b = f.newDocumentBuilder();
			b.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) throws IOException {
					URL url = find(publicId, systemId);
					if (url != null) {
						// The system id is set so that relative references inside the local copy
						// resolve against its URL.
						InputSource is = new InputSource(url.openStream());
						is.setSystemId(url.toString());
						return is;
					}
					// Entities that are not redirected are read from an empty stream.
					return new InputSource(new ByteArrayInputStream(new byte[0]));
				}
			});
			return new Node(null, b.parse(source).getDocumentElement());
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			// Configuration errors are wrapped, so callers handle only IOException and
			// SAXException.
			throw new SAXException(e);
		}
	}

	private URL find(String publicId, String systemId) {
		URL url = null;
		if (publicId != null)
			url = (URL) redirects.get(publicId);
		if (url == null && systemId != null) {
			url = (URL) redirects.get(systemId);
			if (url == null) {
				// Last try: the file name after the last '/', so "a/b/web-app.dtd" gives
				// "web-app.dtd"; a system id without '/' is looked up whole again.
				String name = systemId.substring(systemId.lastIndexOf('/') + 1);
				url = (URL) redirects.get(name);
			}
		}
		return url;
	}

	/**
	 * An element: its tag, attributes and content, which is a list of Nodes and Strings (text).
	 */
	public static class Node {
		/**
		 * null for the root element.
		 */
		private final Node parent;
		private final String tag;
		private final Map attributes = new HashMap();
		private final ArrayList content = new ArrayList();

		Node(Node parent, Element e) {
			this.parent = parent;
			String name = e.getLocalName();
			// getLocalName is null for elements built without namespaces, hence the fallback to
			// the tag name.
			this.tag = name != null ? name : e.getTagName();
			NamedNodeMap attrs = e.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				org.w3c.dom.Node a = attrs.item(i);
				// Attributes are keyed by their full name, prefix included.
				attributes.put(a.getNodeName(), a.getNodeValue());
			}
			NodeList kids = e.getChildNodes();
			for (int i = 0; i < kids.getLength(); i++) {
				org.w3c.dom.Node k = kids.item(i);
				// Only elements, text and CDATA are kept: comments and processing instructions are
				// dropped, while whitespace between elements stays as text.
				if (k instanceof Element)
					content.add(new Node(this, (Element) k));
				else if (k.getNodeType() == org.w3c.dom.Node.TEXT_NODE
						|| k.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE)
					content.add(k.getNodeValue());
			}
		}

		public Node getParent() {
			return parent;
		}

		public String getTag() {
			return tag;
		}

		public String getAttribute(String name) {
			return (String) attributes.get(name);
		}

		/**
		 * Counts the text pieces too, not just the child elements.
		 */
		public int size() {
			return content.size();
		}

		/**
		 * Gives either a Node or a String.
		 */
		public Object get(int i) {
			return content.get(i);
		}

		/** The first child element with that tag, or null. */
		public Node get(String tag) {
			for (int i = 0; i < content.size(); i++) {
				Object o = content.get(i);
				if (o instanceof Node && ((Node) o).tag.equals(tag))
					return (Node) o;
			}
			return null;
		}

		/** Every item of the content, elements and text. */
		public Iterator iterator() {
			return content.iterator();
		}

		/** The child elements with that tag. */
		public Iterator iterator(String tag) {
			// The iterator runs over a copy, not over the content itself.
			ArrayList l = new ArrayList();
			for (int i = 0; i < content.size(); i++) {
				Object o = content.get(i);
				if (o instanceof Node && ((Node) o).tag.equals(tag))
					l.add(o);
			}
			return l.iterator();
		}

		/** The content of the first child element with that tag, or null when there is none. */
		public String getString(String tag, boolean tags, boolean trim) {
			Node n = get(tag);
			return n == null ? null : n.toString(tags, trim);
		}

		/**
		 * The content as text; with tags, child elements are written with their tags, else only
		 * their text is kept.
		 */
		public String toString(boolean tags, boolean trim) {
			// Example: content " x" followed by <b>y</b> gives " x<b>y</b>" with tags and " xy"
			// without; trim drops the outer spaces. Attributes are not written, and text is not
			// escaped.
			StringBuffer sb = new StringBuffer();
			append(sb, tags);
			String s = sb.toString();
			return trim ? s.trim() : s;
		}

		private void append(StringBuffer sb, boolean tags) {
			for (int i = 0; i < content.size(); i++) {
				Object o = content.get(i);
				if (o instanceof Node) {
					Node n = (Node) o;
					if (tags)
						sb.append('<').append(n.tag).append('>');
					n.append(sb, tags);
					if (tags)
						sb.append("</").append(n.tag).append('>');
				} else {
					sb.append(o);
				}
			}
		}

		public String toString() {
			// Wraps the plain text of the content in this element's tag.
			return "<" + tag + ">" + toString(false, false) + "</" + tag + ">";
		}
	}
}
