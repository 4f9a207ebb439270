/*
 * Holds a tree of typed nodes and turns it into XML text in one recursive pass, write, which takes
 * every markup choice from a single Properties object shared by all levels. Nodes are built with a
 * constructor, filled through setters and addChild, and read back by index, by name or through an
 * iterator over the live children Vector. toXML uses an empty Properties in place of null, so
 * every lookup falls back to its default: the type as tag and "name", "value" and "desc" as
 * attribute names.
 */
package jet.webreport.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * A node of a tree (TOC, resources, business cube) that is written to the page as XML. A node
 * has a type, a name (shown), a value, a description, attributes and children; toXML turns the
 * tree into elements with the settings of the tree builders:
 * <ul>
 * <li>"&lt;type&gt;.tag": the element name of the nodes of a type (else the type);</li>
 * <li>"node.name.map", "node.value.map", "node.desc.map": the attribute names of the name, value
 * and description;</li>
 * <li>"att.1", "att.2"…: attributes taken, when the node does not set them, from
 * "&lt;type&gt;.&lt;att&gt;";</li>
 * <li>"&lt;type&gt;.hide" = "1": the nodes of that type are left out and their children take
 * their place.</li>
 * </ul>
 */
public class JNode implements Serializable {
	private String type;
	private String name;
	private String value;
	private String desc;
	private String text;
	private String pathPrefix;
	/**
	 * LinkedHashMap keeps each key in the order setAttribute first stored it, and write emits the
	 * attributes in that order.
	 */
	private Map attributes = new LinkedHashMap();
	private Vector children = new Vector();

	public JNode(String type) {
		this.type = type;
	}

	public JNode(String type, String name, String value, String desc) {
		this.type = type;
		this.name = name;
		this.value = value;
		this.desc = desc;
	}

	/**
	 * A copy of the node without its children.
	 */
	public static Object clone(JNode node) {
		JNode copy = new JNode(node.type, node.name, node.value, node.desc);
		copy.text = node.text;
		copy.pathPrefix = node.pathPrefix;
		copy.attributes.putAll(node.attributes);
		return copy;
	}

	public void addChild(JNode child) {
		// A null child is ignored and not stored.
		if (child != null)
			children.add(child);
	}

	public Iterator getChildren() {
		return children.iterator();
	}

	public JNode getChild(int index) {
		return (JNode) children.get(index);
	}

	/**
	 * The first child of that name, or null.
	 */
	public JNode getChild(String name) {
		for (int i = 0; i < children.size(); i++) {
			JNode child = (JNode) children.get(i);
			// Matches null to null, so getChild(null) finds the first unnamed child.
			if (name == null ? child.name == null : name.equals(child.name))
				return child;
		}
		return null;
	}

	public String[] getChildNames() {
		String[] names = new String[children.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((JNode) children.get(i)).name;
		return names;
	}

	/**
	 * Drops the children of the whole subtree.
	 */
	public void clear() {
		// Recurses before clearing, so a subtree still held elsewhere is emptied too.
		for (int i = 0; i < children.size(); i++)
			((JNode) children.get(i)).clear();
		children.clear();
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/**
	 * The path the children of a node loaded later are found under.
	 */
	public void setPathPrefix(String pathPrefix) {
		this.pathPrefix = pathPrefix;
	}

	public String toXML(Properties setting) {
		StringBuffer buf = new StringBuffer();
		write(buf, setting == null ? new Properties() : setting);
		return buf.toString();
	}

	private void write(StringBuffer buf, Properties ps) {
		// A hidden node writes nothing of its own, not even its text; its children are written at
		// its level with the same settings.
		if ("1".equals(ps.getProperty(type + ".hide"))) {
			for (int i = 0; i < children.size(); i++)
				((JNode) children.get(i)).write(buf, ps);
			return;
		}
		String tag = ps.getProperty(type + ".tag", type);
		buf.append('<').append(tag);
		attribute(buf, ps.getProperty("node.name.map", "name"), name);
		attribute(buf, ps.getProperty("node.value.map", "value"), value);
		attribute(buf, ps.getProperty("node.desc.map", "desc"), desc);
		// Reads att.1, att.2 and so on up to the first missing number, so with only att.1 and
		// att.3 set, att.3 is never read. A node's own value for the attribute takes precedence,
		// and a missing type default writes nothing.
		for (int i = 1; ps.getProperty("att." + i) != null; i++) {
			String att = ps.getProperty("att." + i);
			if (!attributes.containsKey(att))
				attribute(buf, att, ps.getProperty(type + "." + att));
		}
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			attribute(buf, (String) e.getKey(), (String) e.getValue());
		}
		// Written under this fixed name; the settings do not map it.
		attribute(buf, "pathPrefix", pathPrefix);
		// A node with no text and no children becomes an empty element, such as <folder
		// name="a"/>.
		if (text == null && children.isEmpty()) {
			buf.append("/>");
			return;
		}
		buf.append('>');
		// Text is written before the children.
		if (text != null)
			escape(buf, text);
		for (int i = 0; i < children.size(); i++)
			((JNode) children.get(i)).write(buf, ps);
		buf.append("</").append(tag).append('>');
	}

	private static void attribute(StringBuffer buf, String key, String value) {
		// A null value leaves the whole attribute out instead of writing an empty one.
		if (value == null)
			return;
		buf.append(' ').append(key).append("=\"");
		escape(buf, value);
		buf.append('"');
	}

	/**
	 * Escapes the double quote as well, because attribute values are enclosed in double quotes.
	 */
	private static void escape(StringBuffer buf, String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '&': buf.append("&amp;"); break;
			case '"': buf.append("&quot;"); break;
			default: buf.append(c);
			}
		}
	}
}
