/*
 * Keeps, for one group, the ordered list of drill levels; appending a node drills one level
 * deeper, and whatever node is last counts as the current level.
 */
package jet.web.dhtml.drillpath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The path of one group of a component through its drill levels: a node per level, the last
 * one being the current level.
 */
public class DrillPath implements Serializable {
	private String groupName;
	private List nodes = new ArrayList();

	public DrillPath(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void addNode(DrillPathNode node) {
		nodes.add(node);
	}

	/**
	 * Inserting shifts later nodes back; inserting at size() appends, making the new node current.
	 */
	public void addNode(int index, DrillPathNode node) {
		nodes.add(index, node);
	}

	/**
	 * Adds a level at the end and returns its node.
	 */
	public DrillPathNode addNode(String name, String displayName) {
		DrillPathNode node = new DrillPathNode(name, displayName);
		nodes.add(node);
		return node;
	}

	public DrillPathNode getNode(int index) {
		return (DrillPathNode) nodes.get(index);
	}

	/**
	 * The last node, or null for an empty path.
	 */
	public DrillPathNode getCurrentNode() {
		return nodes.isEmpty() ? null : (DrillPathNode) nodes.get(nodes.size() - 1);
	}

	/**
	 * Removing the last node makes the one before it current.
	 */
	public DrillPathNode removeNode(int index) {
		return (DrillPathNode) nodes.remove(index);
	}

	public int size() {
		return nodes.size();
	}

	public void clear() {
		nodes.clear();
	}

	public String toString() {
		// Prints the group name, then each node after a space using the node's own toString; a
		// group "Year" with two nodes gives "[Year: n1 n2]", and an empty path gives "[Year:]".
		StringBuffer sb = new StringBuffer("[").append(groupName).append(":");
		for (int i = 0; i < nodes.size(); i++)
			sb.append(' ').append(nodes.get(i));
		return sb.append(']').toString();
	}
}
