/*
 * Serializes an AliasTree to XML. The DOM document built in the constructor gets one root element
 * for the tree's root, then a nested node element for each descendant, added depth-first. Each
 * element carries the alias path, name, resource path, resource type, hidden flag and level. At
 * every level the children pass through Sorter with AliasNodeComparator before they are written,
 * and XMLWriter saves the result under the file name given at construction.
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

public class AliasTreeXMLWriter {
	String fileName = "";
	AliasTree tree = null;
	private Document document;
	
	public AliasTreeXMLWriter() {
		
	}
	
	/**
	 * A ParserConfigurationException is logged through ServiceLogger, and no document is created.
	 */
	public AliasTreeXMLWriter(AliasTree tree, String fileName) {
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
	 * Only the alias path is escaped with HttpUtil.encodeEsc; the other values go into attributes
	 * unchanged. The root element is appended to the document here, so each writer instance serves
	 * a single call. Returns false after printing the stack trace when XMLWriter throws
	 * IOException, and true otherwise.
	 */
	public boolean writeXml() {
		AliasNode root = null;
		String name = "";
		String path = "";
		String resPath = "";
		String resType = "";
		String hiddenFlag = "";
		String level = "";
		root = tree.getRoot();
		name = root.getAliasName();
		path = HttpUtil.encodeEsc(root.getAliasPath());
		resPath = root.getResPath();
		resType = root.getResType();
		hiddenFlag = root.getHiddenFlag();
		level = String.valueOf(root.getLevel());
		
		Element rootElem = document.createElement("root");
		rootElem.setAttribute("aliasPath", path);
		rootElem.setAttribute("aliasName", name);
		rootElem.setAttribute("resPath", resPath);
		rootElem.setAttribute("resType", resType);
		rootElem.setAttribute("hidden", hiddenFlag);
		rootElem.setAttribute("level", level);
		
		document.appendChild(rootElem);
		Vector childNodes = root.getChildren();
		if (childNodes != null) {
			Sorter.sort(childNodes, new AliasNodeComparator());
		}
		if (childNodes != null) {
			for (Iterator k = childNodes.iterator(); k.hasNext();) {
				AliasNode child = (AliasNode) k.next();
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
	 * Attaches the new element to parent before visiting its children, so each child element lands
	 * inside its parent's element. A leaf's getChildren returns null, which ends the recursion.
	 */
	public void writeXmlNode(Element parent, AliasNode node) {
		Vector allNodes = new Vector();
		String name = node.getAliasName();
		String path = HttpUtil.encodeEsc(node.getAliasPath());
		String resPath = node.getResPath();
		String resType = node.getResType();
		String hiddenFlag = node.getHiddenFlag();
		String level = String.valueOf(node.getLevel());
		allNodes.add(path);
		allNodes.add(name);
		allNodes.add(resPath);
		allNodes.add(resType);
		allNodes.add(hiddenFlag);
		allNodes.add(level);
		Element nodeElem = document.createElement("node");
		nodeElem.setAttribute("aliasPath", path);
		nodeElem.setAttribute("aliasName", name);
		nodeElem.setAttribute("resPath", resPath);
		nodeElem.setAttribute("resType", resType);
		nodeElem.setAttribute("hidden", hiddenFlag);
		nodeElem.setAttribute("level", level);
		
		parent.appendChild(nodeElem);
		Vector childNodes = node.getChildren();
		if (childNodes != null) {
			Sorter.sort(childNodes, new AliasNodeComparator());
			for (Iterator k = childNodes.iterator(); k.hasNext();) {
				AliasNode child = (AliasNode) k.next();
				writeXmlNode(nodeElem, child);
			}
		}
	}
}
