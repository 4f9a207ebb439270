package jet.api;

import java.util.Hashtable;

import jet.universe.JetUDBTreeNode;

class Resources {
	int count;
	JetUDBTreeNode[] nodes = new JetUDBTreeNode[4];
	Hashtable nodesByName = new Hashtable();
	public Resources() {
		count = 0;
		nodesByName = new Hashtable();
	}
	/**
	 * add DBTreeNode
	 * @param node
	 * 			node
	 */
	public void add(JetUDBTreeNode node) {
		insert(node, count);
	}

	/**
	 * Remove JetUDBTreeNode
	 * @param node
	 * 			node
	 * @return JetUDBTreeNode
	 */
	public JetUDBTreeNode remove(JetUDBTreeNode node) {
		return remove(indexOf(node)) ? node : null;
	}

	/**
	 * remove JetUDBTreeNode
	 * @param index
	 * 			position
	 * @return boolean
	 */
	public boolean remove(int index) {
		if (index < 0 || index >= count) {
			return false;
		}
		JetUDBTreeNode info = nodes[index];
		// Names are stored upper-case, so lookups and uniqueness ignore case.
		nodesByName.remove(info.getResourceName().toUpperCase());
		if (index < count - 1) {
			System.arraycopy(nodes, index + 1, nodes, index, count - index - 1);
		}
		--count;
		return true;
	}

	/**
	 * insert JetUDBTreeNode
	 * @param node
	 * 			node
	 * @param index
	 * 			position
	 */
	public boolean insert(JetUDBTreeNode node, int index) {
		// A node whose name matches an existing one, ignoring case, is rejected before the index
		// is checked.
		if (nodesByName.get(node.getResourceName().toUpperCase()) != null) {
			return false;
		}
		if (index < 0 || index > count) {
			return false;
		}
		if (nodes == null) {
			nodes = new JetUDBTreeNode[4];
		}
		if (nodes.length == count) {
			// Doubles capacity, for example 4 becomes 8; an empty array grows to 4.
			JetUDBTreeNode[] temp = new JetUDBTreeNode[count == 0 ? 4 : count + count];
			System.arraycopy(nodes, 0, temp, 0, count);
			nodes = temp;
		}

		if (index != count) {
			System.arraycopy(nodes, index, nodes, index + 1, count - index);
			nodes[index] = node;
			count++;
		} else {
			nodes[count++] = node;
		}
		nodesByName.put(node.getResourceName().toUpperCase(), node);
		return true;
	}

	/**
	 * setter
	 * @param node
	 * 			node
	 * @param index
	 */
	public boolean set(JetUDBTreeNode node, int index) {
		if (index < 0 || index >= count) {
			// An index equal to count appends through add, which also applies the duplicate-name
			// check.
			if (index == count) {
				add(node);
				return true;
			}
			return false;
		}
		Object existing = nodesByName.get(node.getResourceName().toUpperCase());
		if (existing != null && existing != nodes[index]) {
			return false;
		}
		nodesByName.remove(nodes[index].getResourceName().toUpperCase());
		nodes[index] = node;
		nodesByName.put(node.getResourceName().toUpperCase(), node);
		return true;
	}

	/**
	 * get the DBTreeNode in the index
	 * @param index
	 * @return JetUDBTreeNode
	 */
	public JetUDBTreeNode get(int index) {
		return (index < 0 || index >= count) ? null : nodes[index];
	}

	/**
	 * get the length
	 * @return count
	 */
	public int getLength() {
		return count;
	}

	/**
	 * get the index of taget node
	 * @param node
	 * 			node
	 * @return int
	 */
	public int indexOf(JetUDBTreeNode node) {
		int i = count;
		while (--i >= 0) {
			if (node == nodes[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * clear
	 */
	public void clear() {
		// Resets to a fresh 4-slot array, matching the initial capacity.
		nodes = new JetUDBTreeNode[4];
		nodesByName.clear();
		count = 0;
	}
}
