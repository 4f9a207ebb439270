/*
 * Keeps a tree of alias nodes, and every node, the root included, is also registered in one table
 * keyed by alias path. Nodes are an inner class, so each node's attach and lookup methods read and
 * write that same table. An alias path can therefore appear only once in the whole tree, not just
 * once among siblings. Tree-level operations find a node by path and delegate to it, and toXML
 * hands the whole tree to AliasTreeXMLWriter.
 */
package jet.server.util.ui;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class AliasTree implements Serializable{
	private AliasNodeImpl root = null;
	/**
	 * Path-to-node index shared by the tree and all its nodes. The root's entry comes from the
	 * constructor and every other entry from attach.
	 */
	private Hashtable nodeTable = new Hashtable();
	private String treeId = "";
	private String treeName = "";
	private int level = 0;

	public AliasTree(){}

	/**
	 * The root gets parent marker "Root" and level 0 and is indexed under rootPath, so children
	 * added below it start at level 1.
	 */
	public AliasTree(String id,String name,String rootPath,String rootName,String rootResPath,String rootResType,String rootHiddenFlag) {
		root = new AliasNodeImpl(rootPath,rootName,rootResPath,rootResType,rootHiddenFlag);
		treeId = id;
		treeName = name;
		String key = root.getAliasPath();
		root.setParent("Root");
		if (!nodeTable.containsValue(root))
			addNodeToHT(key, root);
	}

	public AliasNode addChild(String path, String name,String resPath,String resType,String hidden) {
		return root.addChild(path, name,resPath,resType,hidden);
	}

	public AliasNode getRoot() {
		return root;
	}

	/**
	 * Writes straight into the index. It sets no level or parent, lists the node under no parent,
	 * and replaces any node already stored under that key.
	 */
	public void addNodeToHT(String key, AliasNode node) {
		nodeTable.put(key, node);
	}

	public AliasNode getNode(String key) {
		if (nodeTable.containsKey(key))
			return (AliasNode) nodeTable.get(key);
		else
			return null;
	}

	/**
	 * Returns null when id is unknown, and also when the new child's path is already taken
	 * anywhere in the tree.
	 */
	public AliasNode addChildToParentNode(String id, String path, String name, String resPath,String resType,String hidden) {
		AliasNode node = getNode(id);
		if (node == null)
			return null;
		AliasNode childNode = node.addChild(path, name,resPath,resType,hidden);
		return childNode;
	}

	public boolean removeNode(String id, String childId) {
		AliasNode node = getNode(id);
		if (node == null)
			return false;
		return node.removeChild(childId);
	}

	public boolean rename(String id, String newName) {
		AliasNode node = getNode(id);
		if (node == null)
			return false;
		node.rename(newName);
		return true;
	}

	public boolean toXML(String path) {
		AliasTreeXMLWriter x = new AliasTreeXMLWriter(this, path);
		return x.writeXml();
	}

	public String getTreeId() {
		return treeId;
	}

	private final class AliasNodeImpl implements AliasNode {
		private String path = "";
		private String name = "";
		private String parent = "";
		private String resPath = "";
		private String resType = "";
		private String hiddenFlag = "";
		private int level = 0;
		Vector childPaths = new Vector();

		public AliasNodeImpl() {}

		public AliasNodeImpl(String path, String name,String resPath,String resType,String hidden) {
			this.path = path;
			this.name = name;
			this.resPath = resPath;
			this.resType = resType;
			this.hiddenFlag = hidden;
		}

		/**
		 * Rejects a path that is already in the tree-wide index or in this node's list, so a
		 * duplicate fails instead of overwriting. On success the child's level is this node's
		 * level plus one (root 0, child 1, grandchild 2), and its parent becomes this node's path.
		 */
		private boolean attach(AliasNode node) {
			String path = node.getAliasPath();
			if (nodeTable.containsKey(path) || childPaths.contains(path)) {
				return false;
			}
			node.setLevel(this.level + 1);
			node.setParent(this.path);
			nodeTable.put(path, node);
			childPaths.add(path);
			return true;
		}

		public AliasNode addChild(String path, String name,String resPath,String resType,String hidden) {
			AliasNode node = new AliasNodeImpl(path, name,resPath,resType,hidden);
			boolean success = attach(node);
			if (success) {
				return node;
			} else {
				return null;
			}
		}

		/**
		 * Looks the id up in the tree-wide index, so it can return any node in the tree, not only
		 * a direct child.
		 */
		public AliasNode getChild(String id) {
			if (nodeTable.containsKey(id))
				return (AliasNode) nodeTable.get(id);
			else
				return null;
		}

		/**
		 * Builds a new Vector of the children in the order they were attached. It returns null
		 * rather than an empty Vector when there are no children, so callers must check for null.
		 */
		public Vector getChildren() {
			Vector children = new Vector();
			if (childPaths.size() > 0) {
				for (int i = 0; i < childPaths.size(); i++) {
					children.add((AliasNode)nodeTable.get(childPaths.get(i)));
				}
				return children;
			} else {
				return null;
			}
		}

		public String getResType() {
			return resType;
		}

		public String getAliasName() {
			return name;
		}

		public String getAliasParent() {
			return parent;
		}

		/**
		 * Removes the id from the shared index whenever the id is present, but returns true only
		 * if it was also in this node's child list.
		 */
		public boolean removeChild(String id) {
			if (!nodeTable.containsKey(id))
				return false;

			nodeTable.remove(id);
			if (childPaths.contains(id)) {
				childPaths.remove(id);
				return true;
			}
			return false;
		}

		public void rename(String newText) {
			name = newText;
		}

		public String getAliasPath() {
			return path;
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
		
		public void setHiddenFlag(String hiddenFlag){
			this.hiddenFlag = hiddenFlag;
		}
		
		public String getHiddenFlag(){
			return hiddenFlag;
		}

		public String getResPath(){
			return resPath;
		}
		
		public void setResPath(String resPath){
			this.resPath = resPath;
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
