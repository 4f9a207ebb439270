/*
 * Turns a UITree into a DOM document and writes it to the given file. The output is a root element
 * followed by nested node elements, written depth-first. At each level the children pass through
 * Sorter with UINodeComparator, which compares names ignoring case. The document is created in the
 * constructor, and writeXml appends the only root element, so one writer serves one write.
 */
package jet.server.util.ui;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.api.http.HttpUtil;
import jet.server.jrc.security.Sorter;
import jet.server.log.ServiceLogger;
import jet.server.util.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UITreeXMLWriter {
	String fileName = "";
	UITree tree = null;
	private Document document;
	
	public UITreeXMLWriter() {
		
	}
	
	/**
	 * If the JAXP parser configuration fails, the error is logged and no document is created.
	 */
	public UITreeXMLWriter(UITree tree, String fileName) {
		this.tree = tree;
		this.fileName = fileName;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			document = builder.newDocument();
		} catch (ParserConfigurationException e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Only node ids go through HttpUtil.encodeEsc; names, types and permissions are written as
	 * stored. Returns false after printing the stack trace when XMLWriter throws IOException, and
	 * true otherwise.
	 */
	public boolean writeXml() {
		UINode root = null;
		String name = "";
		String id = "";
		String type = "";
		String permissions = "";
		String level = "";
		root = tree.getRoot();
		name = root.getNodeName();
		id = HttpUtil.encodeEsc(root.getNodeId());
		type = root.getNodeType();
		permissions = root.getPermissions();
		level = String.valueOf(root.getLevel());
		
		Element rootElem = document.createElement("root");
		rootElem.setAttribute("id", id);
		rootElem.setAttribute("nodename", name);
		rootElem.setAttribute("nodetype", type);
		rootElem.setAttribute("permissions", permissions);
		rootElem.setAttribute("level", level);
		
		document.appendChild(rootElem);
		Vector childNodes = root.getChildren();
		if (childNodes != null) {
			Sorter.sort(childNodes, new UINodeComparator());
		}
		if (childNodes != null) {
			for (Iterator k = childNodes.iterator(); k.hasNext();) {
				UINode child = (UINode) k.next();
				writeXmlNode(rootElem, child);
			}
		}
		try {
			XMLWriter.write(document, fileName);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Appends one node element under parent, then recurses into its children, so element nesting
	 * mirrors the tree. The level attribute repeats the stored depth, for example 2 for a
	 * grandchild of the root.
	 */
	public void writeXmlNode(Element parent, UINode node) {
		Vector allNodes = new Vector();
		String name = node.getNodeName();
		String id = HttpUtil.encodeEsc(node.getNodeId());
		String type = node.getNodeType();
		String permissions = node.getPermissions();
		String level = String.valueOf(node.getLevel());
		allNodes.add(id);
		allNodes.add(name);
		allNodes.add(type);
		allNodes.add(permissions);
		allNodes.add(level);
		Element nodeElem = document.createElement("node");
		nodeElem.setAttribute("id", id);
		nodeElem.setAttribute("nodename", name);
		nodeElem.setAttribute("nodetype", type);
		nodeElem.setAttribute("permissions", permissions);
		nodeElem.setAttribute("level", level);
		
		parent.appendChild(nodeElem);
		Vector childNodes = node.getChildren();
		if (childNodes != null) {
			Sorter.sort(childNodes, new UINodeComparator());
			for (Iterator k = childNodes.iterator(); k.hasNext();) {
				UINode child = (UINode) k.next();
				writeXmlNode(nodeElem, child);
			}
		}
	}
}
