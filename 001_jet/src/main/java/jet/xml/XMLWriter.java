/*
 * Writes a DOM tree as XML text by walking it recursively, one case per node type, to a Writer set
 * beforehand. Canonical form drops the XML declaration, the document type and comments, writes
 * CDATA as escaped text, and sorts attributes by name. The leaveRootOpen flag lets a caller write
 * the document element's start and children, then append more content and close the element
 * itself. Every write flushes the stream, and I/O failures become UncheckedIOException.
 */
package jet.xml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Comparator;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes a DOM tree as XML text to a character stream. In canonical form no XML declaration and
 * no document type are written, and the attributes of an element come in the order of their
 * names.
 */
public class XMLWriter {

	private Writer out;
	private boolean canonical = false;

	/**
	 * The writer must be set before any writeNode call; write uses it without a null check.
	 */
	public void setOutput(Writer out) {
		this.out = out;
	}

	public void setCanonical(boolean canonical) {
		this.canonical = canonical;
	}

	public void writeNode(Node node) {
		writeNode(node, false);
	}

	/**
	 * @param leaveRootOpen true to leave the end tag of the document element unwritten, for the
	 *            caller to write after more content
	 * @throws UncheckedIOException when the stream fails
	 */
	public void writeNode(Node node, boolean leaveRootOpen) {
		try {
			write(node, leaveRootOpen);
			// Flushes after every node, so a partial document is visible on the stream even while
			// the root is left open.
			out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Only flushes and never closes the underlying writer, which stays owned by whoever supplied
	 * it.
	 */
	public void close() throws IOException {
		if (out != null)
			out.flush();
	}

	private void write(Node node, boolean leaveRootOpen) throws IOException {
		if (node == null)
			return;
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:
			if (!canonical) {
				// For an OutputStreamWriter, the declared encoding is the stream's real one,
				// normalized through Charset (for example "UTF8" becomes "UTF-8"); any other
				// writer is assumed to be UTF-8.
				String encoding = out instanceof OutputStreamWriter
						? java.nio.charset.Charset.forName(((OutputStreamWriter) out).getEncoding()).name() : "UTF-8";
				out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
			}
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				// Passes the open-root request only to the document element, so a comment or
				// processing instruction next to it is still written whole.
				write(child, leaveRootOpen && child == ((Document) node).getDocumentElement());
			}
			break;
		case Node.DOCUMENT_TYPE_NODE:
			if (!canonical) {
				DocumentType type = (DocumentType) node;
				out.write("<!DOCTYPE " + type.getName());
				// A public id is written together with the system id, as the PUBLIC form requires
				// both; a system id alone uses SYSTEM, and with neither only the name is written.
				if (type.getPublicId() != null)
					out.write(" PUBLIC \"" + type.getPublicId() + "\" \"" + type.getSystemId() + "\"");
				else if (type.getSystemId() != null)
					out.write(" SYSTEM \"" + type.getSystemId() + "\"");
				out.write(">\n");
			}
			break;
		case Node.ELEMENT_NODE:
			out.write('<');
			out.write(node.getNodeName());
			Attr[] attrs = attributes(node);
			for (int i = 0; i < attrs.length; i++) {
				out.write(' ');
				out.write(attrs[i].getNodeName());
				out.write("=\"");
				out.write(escape(attrs[i].getNodeValue(), true));
				out.write('"');
			}
			NodeList kids = node.getChildNodes();
			// An element without children is self-closed ("<a/>"), unless it is the root left
			// open, which is written as "<a>" so the caller can add children.
			if (kids.getLength() == 0 && !leaveRootOpen) {
				out.write("/>");
				break;
			}
			out.write('>');
			// Children are never left open; only the element itself honours the flag.
			for (int i = 0; i < kids.getLength(); i++)
				write(kids.item(i), false);
			if (!leaveRootOpen) {
				out.write("</");
				out.write(node.getNodeName());
				out.write('>');
			}
			break;
		case Node.TEXT_NODE:
			out.write(escape(node.getNodeValue(), false));
			break;
		case Node.CDATA_SECTION_NODE:
			// Canonical output has no CDATA sections; their content is escaped like plain text, so
			// "a<b" becomes "a&lt;b".
			if (canonical)
				out.write(escape(node.getNodeValue(), false));
			else
				out.write("<![CDATA[" + node.getNodeValue() + "]]>");
			break;
		case Node.ENTITY_REFERENCE_NODE:
			// Writes the entity's expanded children in place of the reference, so no "&name;" ever
			// appears in the output.
			NodeList expanded = node.getChildNodes();
			for (int i = 0; i < expanded.getLength(); i++)
				write(expanded.item(i), false);
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			out.write("<?" + node.getNodeName());
			String data = node.getNodeValue();
			if (data != null && data.length() > 0)
				out.write(" " + data);
			out.write("?>");
			break;
		case Node.COMMENT_NODE:
			if (!canonical)
				out.write("<!--" + node.getNodeValue() + "-->");
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the attribute map into an array so it can be sorted; a node without attributes (a
	 * null map) gives an empty array.
	 */
	private Attr[] attributes(Node element) {
		NamedNodeMap map = element.getAttributes();
		int n = map == null ? 0 : map.getLength();
		Attr[] attrs = new Attr[n];
		for (int i = 0; i < n; i++)
			attrs[i] = (Attr) map.item(i);
		if (canonical) {
			// Sorts by the full qualified name with String.compareTo, so "b" comes before "xmlns"
			// and uppercase names before lowercase ones.
			Arrays.sort(attrs, new Comparator() {
				public int compare(Object a, Object b) {
					return ((Attr) a).getNodeName().compareTo(((Attr) b).getNodeName());
				}
			});
		}
		return attrs;
	}

	/**
	 * Escapes markup characters; double quotes and newlines are escaped only inside attribute
	 * values, where they would otherwise end the value or be normalized to spaces. For example,
	 * a"b plus a newline plus c becomes a&quot;b&#10;c in an attribute but stays unchanged in
	 * text, while a carriage return always becomes &#13;.
	 */
	private static String escape(String s, boolean inAttribute) {
		if (s == null)
			return "";
		StringBuffer buf = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '&': buf.append("&amp;"); break;
			case '"':
				buf.append(inAttribute ? "&quot;" : "\"");
				break;
			case '\r': buf.append("&#13;"); break;
			case '\n':
				buf.append(inAttribute ? "&#10;" : "\n");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
