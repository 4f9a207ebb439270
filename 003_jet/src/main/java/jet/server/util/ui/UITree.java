/*
 * Holds a tree of UI nodes, each with a name, a type and a permissions string, and registers every
 * node in one table keyed by node id. The inner node class reads and writes that shared table, so
 * a node id can occur only once in the whole tree. Tree methods look a node up by id and delegate
 * to it. toXML writes the tree through UITreeXMLWriter, using the same attribute names that
 * XmlReader reads.
 */
package jet.server.util.ui;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class UITree implements Serializable{
	private UINodeImpl root = null;
	/**
	 * Id-to-node index for the entire tree, filled by the constructor for the root and by attach
	 * for every other node.
	 */
	private Hashtable nodeTable = new Hashtable();
	private String treeId = "";
	private String treeName = "";
	private int level = 0;
	
	public UITree() {}
	
	/**
	 * The root is indexed under rootId, with parent marker "Root" and level 0.
	 */
	public UITree(String treeId, String treeName, String rootId, String rootName,String rootNodeType,String rootPermission) {
		root = new UINodeImpl(rootId, rootName,rootNodeType,rootPermission);
		this.treeId = treeId;
		this.treeName = treeName;
		String key = root.getNodeId();
		root.setParent("Root");
		if (!nodeTable.containsValue(root))
			addNodeToHT(key, root);
	}

	public UINode addChild(String id, String text,String nodeType,String permission) {
		return root.addChild(id, text,nodeType,permission);	
	}
	
	public UINode getRoot() {
		return root;
	}
	
	/**
	 * Writes to the index directly, with no level, parent or child-list update. An existing entry
	 * under the same key is overwritten.
	 */
	public void addNodeToHT(String key,UINode node) {
		nodeTable.put(key,node);
	}
	
	public UINode getNode(String key) {
		if (nodeTable.containsKey(key))
			return (UINode) nodeTable.get(key);
		else
			return null;
	}
	
	/**
	 * Returns null when the parent id is unknown, or when childId is already in use anywhere in
	 * the tree.
	 */
	public UINode addChildToParentNode(String id, String childId,String nodeName,String type,String permission ) {
		UINode node = getNode(id);
		if (node == null)
			return null;
		UINode childNode = node.addChild(childId, nodeName,type,permission);
		return childNode;
	}
	
	public boolean removeNode(String id, String childId) {
		UINode node = getNode(id);
		if (node == null)
			return false;
		return node.removeChild(childId);
	}
	
	/**
	 * Only the display name changes; the node keeps its id and its index key.
	 */
	public boolean rename(String id, String newName) {
		UINode node = getNode(id);
		if (node == null)
			return false;
		node.rename(newName);
		return true;
	}
	
	public  boolean toXML(String path){
		UITreeXMLWriter x = new UITreeXMLWriter(this, path);
		return x.writeXml();
	}
	
	public String getTreeId() {
		return treeId;
	}
	
	 private final class UINodeImpl implements UINode{
		private String nodeId = "";
		private String nodeName = "";
		private String parent = "";
		private String nodeType = "";
		private String permissions = "";
		private int level = 0;
		Vector childIds = new Vector();
			
		public UINodeImpl() {}
		
		public UINodeImpl(String id, String name,String type,String permission) {
			nodeId = id;
			nodeName = name;
			nodeType = type;
			permissions = permission;
		}
		
		/**
		 * Fails on an id that is already indexed or already listed here. Otherwise it sets the
		 * child's level to this level plus one (a child of the root gets 1), records this node's
		 * id as the parent, and indexes the child.
		 */
		private boolean attach(UINode node) {
			String childId = node.getNodeId();
			if (nodeTable.containsKey(childId) || childIds.contains(childId)) {
				return false;
			}
			node.setLevel(this.level + 1);
			node.setParent(this.nodeId);
			nodeTable.put(childId, node);
			childIds.add(childId);
			return true;
		}
		
		public UINode addChild(String id,String nodeName,String type,String permission) {
			UINode node = new UINodeImpl(id,nodeName,type,permission);
			boolean success = attach(node);
			if (success) {
				return node;
			} else {
				return null;
			}
		}
		
		public UINode getChild(String id) {
			if (nodeTable.containsKey(id))
				return (UINode) nodeTable.get(id);
			else
				return null;
		}
		
		/**
		 * Returns null, not an empty Vector, for a leaf. Otherwise it returns a fresh Vector
		 * holding the children in the order they were attached.
		 */
		public Vector getChildren() {
			Vector children = new Vector();
			if (childIds.size() > 0) {
				for (int i = 0; i < childIds.size(); i++) {
					children.add((UINode)nodeTable.get(childIds.get(i)));
				}
				return children;
			} else {
				return null;
			}
		}
		
		public String getNodeType(){
			return nodeType;
		}
		
		public String getNodeName() {
			return nodeName;
		}

		public String getNodeParent() {
			return parent;
		}
		
		/**
		 * Deletes the index entry if it is present; the result is true only if the id was also one
		 * of this node's children.
		 */
		public boolean removeChild(String id) {
			if (!nodeTable.containsKey(id))
				return false;
			
			nodeTable.remove(id);
			if (childIds.contains(id)) {
				childIds.remove(id);
				return true;	
			}
			return false;
		}
		
		public void rename(String newText) {
			nodeName= newText;
		}
		public String getNodeId() {
			return nodeId;
		}
		
		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}
		
		public void setParent(String parent) {
			this.parent = parent;
		}
		
		public void setPermissions(String permission){
			this.permissions = permission;
		}
		
		public String getPermissions(){
			return permissions;
		}
	}
	 
	private final class IgnorComparator implements Comparator {  
		 public IgnorComparator() {  
	   }  
	   public int compare(Object o1, Object o2) {  
	     String str1 = o1.toString();  
	     String str2 = o2.toString();  
	     return str1.compareToIgnoreCase(str2);  
	   }  
	   public boolean equals(Object obj) {  
	    return false;  
	   }  
	 }	
}
