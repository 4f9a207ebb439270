package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of all schema objects; tag names are formed as namespace prefix, colon, local name.
 */
public abstract class XSObject {
	
	/**
	 * Interned so identity comparisons against the constant and literal values agree.
	 */
	public static String DEFAULT_NAMESPACE = "xs".intern();
	String namespace = DEFAULT_NAMESPACE;
	public static String COLON = ":".intern();
	String name = null;

	protected void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public String getValidName() {
		return name;
	}
	
	public abstract Element createElement(Document doc);
	/**
	 * returns fully qualified tag name of XML Schema Tag
	 * 
	 * @param tagName
	 */
	public String getXSTag(String tagName) {
		// Example: namespace "xs" and tag "element" give "xs:element".
		return namespace + COLON + tagName; 
	}

	/**
	 * sets namespace of XML Schema Definition
	 * 
	 * @param namespace
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
		
	}

	public String getNamespace() {
		return namespace;
	}

    public String toString() {
    	return getClass().getName() + ": name=" + name + "";
    }

   	/*
   	checks whether the given tag starts with this object's namespace prefix
   	*/
   	public boolean isXSTag(String anXSTag) {
		// Fails with a null tag; a tag with another prefix or none is treated as external.
		return anXSTag.startsWith(namespace + COLON);
	}

   	/**
   	 * returns a collection of nodes found by given node name
   	 * 
   	 * @param nodes			nodes to search
   	 * @param nodeName		searched node name
   	 * @return				collection of nodes
   	 */
   	public static Vector findNodes(NodeList nodes, String nodeName) {
   		// Matches on the full qualified node name, so an element whose document uses a different
   		// prefix is never found.
   		Vector retVal = new Vector(6);
   		Node item = null;
   		for(int i = 0; i < nodes.getLength(); i++) {
   			item = nodes.item(i);
 			if (item.getNodeName().equals(nodeName)) {
 		  		retVal.addElement(item);    			
   			}
   		}
   		
   		return retVal;
   	}

	public static String getAttValue(Node node, String attName) {
		// Fails when the node has no attribute map, such as a text node.
		Node att = node.getAttributes().getNamedItem(attName);
		if (att != null) {
			return att.getNodeValue();
		}
		
		return null;
	}

   	/**
   	 * finds a node by given name and return that one if found, otherwise null
   	 * 
   	 * @param nodeName
   	 */
   	public static Node findNode(NodeList nodes, String nodeName) {
   		Node item = null, retVal = null;
   		for(int i = 0; i < nodes.getLength(); i++) {
   			item = nodes.item(i);
   			// Only the first matching child is returned; later duplicates are ignored.
   			if (item.getNodeName().equals(nodeName)) {
   				retVal = item;
   				break;
   			}
   		}
   		
   		return retVal;
   	}

    /**
     * removes links to dynamic objects 
     */
    public void clearMem() {
    	name = null;
    }

}
