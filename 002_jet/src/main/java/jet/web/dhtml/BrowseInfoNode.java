/*
 * Builds a tree of BrowseInfo values. Each node groups its children by an integer type, keeps one
 * list per type ordered by index, and holds string attributes keyed by integer. descend walks a
 * path of (type, index) pairs and creates missing nodes with no value. add pads gaps in a type's
 * list so that a child lands at its requested position. toString prints the subtree, visiting
 * types in ascending order and indenting each child by its depth.
 */
package jet.web.dhtml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.rptservice.api.design.BrowseInfo;

/**
 *          Tree structure to store database structure info
 */
class BrowseInfoNode {

	/**
	 * node information
	 */
	private BrowseInfo info;

	/**
	 * depth of current node
	 */
	private int depth = -1;

	/**
	 * index of current node relative to its parent
	 */
	private int index = -1;

	/**
	 * parent of current node
	 */
	private BrowseInfoNode parent = null;

	/**
	 * child nodes of current node
	 */
	private Map children = new HashMap();

	/**
	 * node attributes
	 */
	private Map attributes = new HashMap();

	/**
	 * @param i
	 *            index of new node
	 * @param parent
	 *            parent of new node
	 * @param info
	 *            node value
	 * 
	 */
	BrowseInfoNode(int i, BrowseInfoNode parent, BrowseInfo info) {
		this.info = info;
		index = i;
		this.parent = parent;
		// A node built without a parent keeps depth -1. Depth 0, which isRoot tests, therefore
		// belongs to that node's direct children.
		if (parent != null)
			depth = parent.depth + 1;
	}

	/**
	 * descend down the tree structure along the given path
	 * 
	 * @param path
	 *            path
	 * @return child node
	 */
	BrowseInfoNode descend(int[][] path) {
		BrowseInfoNode cur = this;
		BrowseInfoNode child = null;

		// path[0] holds the child type for each step and path[1] the matching index. path[1] must
		// be at least as long as path[0].
		for (int i = 0; i < path[0].length; i++) {
			child = cur.getChild(path[0][i], path[1][i]);
			if (child == null) {
				// A missing step is created with a null value, so descend always returns a node
				// and extends the tree as needed.
				cur = cur.add(path[0][i], path[1][i], null);
			} else {
				cur = child;
			}
		}
		return cur;
	}

	/**
	 * add new child of type -1 to the current node
	 * 
	 * @param i
	 *            index of the new child
	 * @param info
	 *            info associated with new child
	 * @return new child node
	 */
	BrowseInfoNode add(int i, BrowseInfo info) {
		return add(-1, i, info);
	}

	/**
	 * add new child to the current node
	 * 
	 * @param type
	 *            type of the new child
	 * @param i
	 *            index of the new child
	 * @param info
	 *            info associated with new child
	 * @return new child node
	 */
	BrowseInfoNode add(int type, int i, BrowseInfo info) {
		BrowseInfoNode child = new BrowseInfoNode(i, this, info);
		// Lists are keyed by the boxed type, which compares by value. The first child of a new
		// type creates its list.
		List list = (List) children.get(new Integer(String.valueOf(type)));
		if (list == null) {
			list = new ArrayList();
			children.put(new Integer(String.valueOf(type)), list);
		}
		int level = list.size();
		// When i is past the end, positions level to i - 1 are filled with placeholder nodes that
		// carry the same i and info. Adding index 2 to an empty list stores two placeholders and
		// then the child at 2.
		if (i - level > 0) {
			for (int j = level; j < i; j++)
				list.add(j, new BrowseInfoNode(i, this, info));
		}
		// If i is below the list size, this inserts the child and shifts the node at i and later
		// ones one place right. Their stored index fields stay unchanged.
		list.add(i, child);
		return child;
	}

	/**
	 * get node value
	 * 
	 * 
	 * @return node value
	 */
	BrowseInfo getValue() {
		return info;
	}

	/**
	 * set node value
	 * 
	 * @param info
	 *            node value
	 */
	void setValue(BrowseInfo info) {
		this.info = info;
	}

	/**
	 * returns the value of the attribute
	 * 
	 * @param type
	 *            attribute index
	 * @return attribute value
	 */
	String getAttribute(int type) {
		return (String) attributes.get(new Integer(String.valueOf(type)));
	}

	/**
	 * set the attribute value
	 * 
	 * @param type
	 *            node attribute index
	 * @param v
	 *            attribute value
	 */
	void setAttribute(int type, String v) {
		if (v != null) {
			attributes.put(new Integer(String.valueOf(type)), v);
		} else {
			attributes.remove(new Integer(String.valueOf(type)));
		}
	}

	/**
	 * checks the node is root
	 * 
	 * @return true if the current node is root
	 */
	boolean isRoot() {
		return depth == 0;
	}

	/**
	 * returns the parent of current node
	 * 
	 * @return parent node
	 */
	BrowseInfoNode getParent() {
		return parent;
	}

	/**
	 * return sorted keys of the node
	 * 
	 * @return keys
	 */
	Integer[] sortedKeys() {
		// size() counts types, not nodes, which matches the number of keys in children.
		Integer[] ia = new Integer[size()];
		ia = (Integer[]) children.keySet().toArray(ia);
		Arrays.sort(ia);
		return ia;
	}

	/**
	 * returns the children of the current node with the given type
	 * 
	 * @param type
	 *            type of the children
	 * @return children array
	 */
	BrowseInfoNode[] getChildren(Integer type) {
		BrowseInfoNode[] ba = new BrowseInfoNode[0];
		// type must be a key present in children, such as one returned by sortedKeys(). The list
		// is copied into a new array.
		ba = (BrowseInfoNode[]) ((List) children.get(type))
				.toArray(ba);
		return ba;
	}

	/**
	 * returns the children of the current node with the given type
	 * 
	 * @param type
	 *            type of the children
	 * @param index
	 *            index of the child relative to other children
	 * @return child node
	 */
	BrowseInfoNode getChild(int type, int index) {
		BrowseInfoNode node = null;
		List c = (List) children.get(new Integer(String.valueOf(type)));
		// An unknown type, or an index past the list end, yields null. descend treats that as a
		// node to create.
		if (c != null && index < c.size()) {
			node = (c.get(index) != null) ? (BrowseInfoNode) c.get(index) : null;
		}
		return node;
	}

	/**
	 * returns the number of children
	 * 
	 * @return number of children
	 */
	int size() {
		return children.size();
	}

	/**
	 * delete all children of the node
	 */
	void clear() {
		children.clear();
	}

	/**
	 * returns the string representation of the tree structure stored in the
	 * node
	 * 
	 * @return the string representation of the tree structure stored in the
	 *         node
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();
		String tree = "";
		// The root line shows the branch index of its value, or -1 when it has none. Other nodes
		// show their value's text, and an empty text prints as (empty).
		if (isRoot()) {
			tree = "ROOT[" + ((info == null) ? -1 : info.getBranchIndex())
					+ "]";
		} else if (info != null && info.getValue() != null) {
			tree = info.getValue().toString();
		} else {
			tree = "(null)";
		}
		b.append((tree.equals("")) ? "(empty)" : tree).append("\n");
		Integer[] keys = sortedKeys();
		for (int i = 0; i < keys.length; i++) {
			List c = (List) children.get(keys[i]);
			for (int j = 0; j < c.size(); j++) {
				BrowseInfoNode tn = (BrowseInfoNode) c.get(j);
				// Each child's first line is indented by that child's depth in tabs. Deeper
				// descendants add their own indentation when their toString runs.
				for (int k = 0; k < tn.depth; k++) {
					b.append("\t");
				}
				b.append(tn.toString());
			}
		}
		return b.toString();
	}
}
