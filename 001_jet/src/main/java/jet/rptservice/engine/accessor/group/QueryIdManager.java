/*
 * Records query ids as a forest in which each root id has child ids and each child has grandchild
 * ids. Paths are added whole or only under an existing root, and group ids can be hung under any
 * node found by depth-first search. Ids can also be removed or read back by level. A node's
 * identity is its id alone, so list lookups with a fresh IDNode find the stored node that has the
 * same id.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.util.IntVector;

class QueryIdManager {
	private class IDNode {
		private int nodeId;
		private ArrayList children;
		
		IDNode(int query_id) {
			this.nodeId = query_id;
		}
		
		/**
		 * The children list is created lazily, so null means no children; duplicates are not
		 * checked here, and callers search first.
		 */
		private IDNode addChild(int queryId) {
			if (children == null)
				children = new ArrayList();
			IDNode childNode = new IDNode(queryId);
			children.add(childNode);
			return childNode;
		}
		
		/**
		 * Removes only a direct child; the throwaway probe node matches the stored one by id
		 * through equals.
		 */
		private boolean removeChild(int queryId) {
			if (children == null)
				return false;
			IDNode childNode = new IDNode(queryId);
			int index = -1;
			if ((index = children.indexOf(childNode)) != -1) {
				children.remove(index);
				return true;
			}
			return false;
		}
		
		/**
		 * equals and hashCode use only nodeId, which is what lets indexOf and remove work with
		 * probe nodes.
		 */
		public boolean equals(Object obj) {
			if (obj instanceof IDNode)
				return this.nodeId == ((IDNode)obj).nodeId;
			return false;
		}
		
		public int hashCode() {
			return this.nodeId;
		}
	}
	
	private ArrayList roots = new ArrayList();
	
	/**
	 * Depth-first search below root, not including root itself; returns the first node whose id
	 * matches, or null.
	 */
	private IDNode search(IDNode root, int queryId) {
		if (root == null)
			return null;
		if (root.children == null)
			return null;
		for (int i=0;i < root.children.size(); i++) {
			IDNode child_id_node = (IDNode)root.children.get(i);
			if (queryId == child_id_node.nodeId) {
				return child_id_node;
			}
			IDNode idNode = search(child_id_node, queryId);
			if (idNode != null)
				return idNode;
		}
		return null;
	}

	/**
	 * Finds or creates the root, reuses childId if it already appears anywhere below that root or
	 * else adds it directly under the root, then treats grandId the same way beneath the child.
	 * For example, adding (1,2,3) and then (1,2,4) leaves root 1 with one child 2 holding 3 and 4.
	 */
	void addQueryIdPath(int rootId, int childId, int grandId) {
		IDNode root = new IDNode(rootId);
		int index = -1;
		if ((index = roots.indexOf(root)) != -1) {
			root = (IDNode) roots.get(index);
		} else {
			roots.add(root);
		}
		// Because search skips the root itself, a childId equal to rootId is still added as a
		// child.
		IDNode childNode = search(root, childId);
		if (childNode == null)
			childNode = root.addChild(childId);
		IDNode grandNode = search(childNode, grandId);
		if (grandNode == null)
			childNode.addChild(grandId);
	}
	
	/**
	 * Behaves like addQueryIdPath but does nothing when rootId is not already a root.
	 */
	void addQueryIdIfPresent(int rootId, int childId, int grandId) {
		IDNode root = new IDNode(rootId);
		int index = -1;
		if ((index = roots.indexOf(root)) != -1) {
			root = (IDNode) roots.get(index);
		} else {
			return;
		}
		IDNode childNode = search(root, childId);
		if (childNode == null)
			childNode = root.addChild(childId);
		IDNode grandNode = search(childNode, grandId);
		if (grandNode == null)
			childNode.addChild(grandId);
	}
	
	/**
	 * Attaches groupQueryId under the first node, taking roots in order, whose id equals
	 * componentQueryId; root nodes themselves are never matched, since search starts below them.
	 */
	void addGroupQueryId(int componentQueryId, int groupQueryId) {
		if (roots == null)
			return;
		for (int i = 0; i < roots.size(); i++) {
			IDNode node = search((IDNode)roots.get(i), componentQueryId);
			if (node != null) {
				IDNode groupNode = search(node, groupQueryId);
				if (groupNode == null) {
					node.addChild(groupQueryId);
				}
				return;
			} else if (JRLog.isTrace(6)) {
				JRLog.trace(6, "group query id " + groupQueryId + " already exist.");
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "component query id " + componentQueryId + " don't exist.");
		}
	}
	
	/**
	 * Root ids come back in insertion order; the vector is empty, not null, when there are no
	 * roots.
	 */
	IntVector getRootIds() {
		IntVector ids = null;
		if (roots != null) {
			ids = new IntVector();
			for (int i = 0; i < roots.size(); i++) {
				ids.addElement(((IDNode)roots.get(i)).nodeId);
			}
		}
		return ids;
	}

	/**
	 * Tries the node's direct children first, then recurses into each child, and stops at the
	 * first removal, so only one occurrence of id goes; roots themselves are never removed.
	 */
	private boolean removeIdRecursive(IDNode node, int id) {
		if (node == null)
			return false;
		boolean removed = node.removeChild(id);
		if (removed) {
			return removed;
		}
		if (node.children == null)
			return false;
		for (int j = 0; j < node.children.size(); j++) {
			if (removeIdRecursive((IDNode)node.children.get(j), id))
					return true;
		}
		return false;
	}

	boolean removeId(int id) {
		if (roots == null)
			return false;
		for (int i = 0; i < roots.size(); i++) {
			boolean removed = removeIdRecursive((IDNode)roots.get(i), id);
			if (removed) {
				return removed;
			}
		}
		return false;
	}

	/**
	 * Collects ids exactly two levels below rootId in child order, ignoring anything deeper;
	 * returns null for an unknown root or a root with no children.
	 */
	IntVector getGrandchildIds(int rootId) {
		if (roots == null)
			return null;
		IDNode node = new IDNode(rootId);
		int index = -1;
		if ((index = roots.indexOf(node)) == -1) {
			return null;
		}
		IDNode root = (IDNode)roots.get(index);
		if (root.children == null)
			return null;
		IntVector ids = new IntVector();
		for (int i = 0; i < root.children.size(); i++) {
			IDNode childNode = (IDNode)root.children.get(i);
			if (childNode != null && childNode.children != null) {
				for (int j = 0; j < childNode.children.size(); j++) {
					IDNode grandNode = (IDNode)childNode.children.get(j);
					if (grandNode != null) {
						ids.addElement(grandNode.nodeId);
					}
				}
			}
		}
		return ids;
	}

	/**
	 * Returns the direct child ids of rootId, or null for an unknown root or a root with no
	 * children.
	 */
	IntVector getChildIds(int rootId) {
		if (roots == null)
			return null;
		IDNode node = new IDNode(rootId);
		int index = -1;
		if ((index = roots.indexOf(node)) == -1) {
			return null;
		}
		IDNode root = (IDNode)roots.get(index);
		if (root.children == null)
			return null;
		IntVector ids = new IntVector();
		for (int i = 0; i < root.children.size(); i++) {
			IDNode childNode = (IDNode)root.children.get(i);
			if (childNode != null) {
				ids.addElement(childNode.nodeId);
			}
		}
		return ids;
	}

	void clear() {
		roots.clear();
	}
}
