/*
 * Parses a UI tree XML file with SAX into a flat Vector of rows, one row per root or node element
 * in document order. Each row holds the id, nodename, nodetype, permissions and level attributes,
 * in that order. SAX callbacks go to the current State object, which returns the state to use
 * next. Parsing begins in rootTag and moves to nodeTag at the first node element. Construct the
 * reader with a file name, call ReaderFile, then read tree; nesting survives only through the
 * level value.
 */
package jet.server.util.ui;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlReader extends DefaultHandler {
	/**
	 * Must stay above rootTag and nodeTag. Field initializers run in order and both states capture
	 * this Vector when they are created, so moving it below them would give them null.
	 */
	public Vector tree = new Vector();
	protected final State rootTag = new RootTag(tree);
	protected final State nodeTag = new NodeTag();
	protected State state = rootTag;
	String nodeElement = "node";
	String rootElement = "root";
	String fileName = "";
	String characters = "";
	String endElement = "";
	String newInstance = "";
	String newSAXParser = "";
	String parse = "";

	public XmlReader(String fileName){
		this.fileName = fileName;
	}
	
	/**
	 * Any configuration or parse failure is printed and swallowed, so tree may hold only the rows
	 * collected before the failing element.
	 */
	public void ReaderFile() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser = null;
		try {
			// external entities are never resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File file = new File(fileName);
			saxParser = factory.newSAXParser();
			saxParser.parse(file, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// The value returned by the current state replaces it; this is how the reader moves from
		// one state to the next.
		state = state.startElement(qName, atts);
	}

	public void endElement(String namespaceURI, String localName,
			String qName) throws SAXException {
		state = state.endElement(qName);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		state = state.characters(ch, start, length);
	}
	
	/**
	 * Default state that ignores every event and stays put. Both concrete states inherit its
	 * characters method, so text content is ignored.
	 */
	class StateImpl implements State {
		public void setTree(Vector tree){}
		public State startElement(String tagName, Attributes atts) throws SAXException {
			return this;
		}
		
		public State endElement(String tagName) throws SAXException {
			return this;
		}
		
		public State characters(char[] ch, int start, int length)
				throws SAXException {
			return this;
		}
		
	}
	
	class RootTag extends StateImpl implements State {
		Vector tree = null;
		
		public RootTag() {};
		
		public RootTag(Vector tree) {
			this.tree = tree;
		}

		public void setTree(Vector tree) {
			this.tree = tree;
		}
		
		/**
		 * Tag names match without regard to case, and a missing attribute is stored as a null
		 * entry in the row. A root element keeps this state and a node element switches to
		 * nodeTag. Any other tag aborts the parse with a SAXException.
		 */
		public State startElement(String tagName, Attributes atts)
			throws SAXException {
			if (tagName.equalsIgnoreCase(rootElement)) {
				Vector treenode = new Vector();
				treenode.add(atts.getValue("id"));
				treenode.add(atts.getValue("nodename"));
				treenode.add(atts.getValue("nodetype"));
				treenode.add(atts.getValue("permissions"));
				treenode.add(atts.getValue("level"));
				tree.add(treenode);
				setTree(tree);
				return this;
			} else if (tagName.equalsIgnoreCase(nodeElement)) {
				Vector treenode = new Vector();
				treenode.add(atts.getValue("id"));
				treenode.add(atts.getValue("nodename"));
				treenode.add(atts.getValue("nodetype"));
				treenode.add(atts.getValue("permissions"));
				treenode.add(atts.getValue("level"));
				tree.add(treenode);
				setTree(tree);
				return nodeTag;
			} else {
				throw new SAXException("Exception at begin tag " + rootElement);
			}
		}
			
		/**
		 * Accepts only the closing root tag and prints a completion message to standard output;
		 * any other closing tag throws.
		 */
		public State endElement(String tagName)
			throws SAXException {
			if (tagName.equalsIgnoreCase(rootElement)) {
				System.out.println("XML file parsed completed!");
				return this;
			} else {
				throw new SAXException("Exception at end tag " + rootElement);
			}
		}
	}

	class NodeTag extends StateImpl implements State {
		Vector tree = XmlReader.this.tree;
		public NodeTag() {};

		public void setTree(Vector tree) {
			this.tree = tree;
		}
		
		/**
		 * Once in this state, only node elements are accepted. Each one adds a row to the shared
		 * tree Vector, and nested nodes and siblings alike keep the parser in this state.
		 */
		public State startElement(String tagName, Attributes atts)
		throws SAXException {
		if (tagName.equalsIgnoreCase(nodeElement)) {
			Vector treenode = new Vector();
			treenode.add(atts.getValue("id"));
			treenode.add(atts.getValue("nodename"));
			treenode.add(atts.getValue("nodetype"));
			treenode.add(atts.getValue("permissions"));
			treenode.add(atts.getValue("level"));
			tree.add(treenode);
			setTree(tree);
			return this;
		} else {
			throw new SAXException("Exception at begin tag " + nodeElement);
		}
	}
		
	public State endElement(String tagName) throws SAXException {
		if (tagName.equalsIgnoreCase(nodeElement)) {
			return this;
		} else {
			throw new SAXException("Exception at end tag " + nodeElement);
		}
	}
		
	}	
	interface State {
		void setTree(Vector tree);
		State startElement(String tagName, Attributes atts)
				throws SAXException;
		State endElement(String tagName) throws SAXException;
		State characters(char[] ch, int start, int length)
				throws SAXException;
	}
}
