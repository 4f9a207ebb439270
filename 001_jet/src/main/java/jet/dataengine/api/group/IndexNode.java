/*
 * Internal node of an index tree over blocks of sorted keys. Each child, lower or upper, is either
 * a SortBlock or another IndexNode, and the node caches the last key of each child. findBlock
 * descends by these cached keys. A change to the upper child changes this node's upperKey and so
 * is passed up to the parent, while a lower-child change stops here. prev and next link the nodes
 * of one level.
 */
package jet.dataengine.api.group;

class IndexNode 
{
	boolean[] descending;
	Object lower;
	Object upper;
	IndexNode parent;
	
	IndexNode prev, next;
	
	Key lowerKey;
	Key upperKey;
	
	IndexNode(boolean[] desc) {
		descending = desc;
	}
	
	SortBlock findBlock(Key key) {
		// The key goes upper only when an upper child exists and its comparison against lowerKey,
		// the lower child's last key, is not -1.
		if (upperKey != null && key.compare(lowerKey, descending) != -1) {
			if (upper instanceof IndexNode)
				return ((IndexNode) upper).findBlock(key);
			return (SortBlock) upper;
		}
		if (lower instanceof IndexNode)
			return ((IndexNode) lower).findBlock(key);
		return (SortBlock) lower;
	}
	
	SortBlock setLowerBlock(SortBlock block) {
		SortBlock b = (SortBlock) lower;
		lower = block;
		block.parent = this;
		lowerKey = block.keys[block.size - 1];
		return b;
	}

	/**
	 * Returns the block it replaces. The block must hold at least one key, because keys[size - 1]
	 * is read.
	 */
	SortBlock setUpperBlock(SortBlock block) {
		SortBlock b = (SortBlock) upper;
		upper = block;
		block.parent = this;
		upperKey = block.keys[block.size - 1];
		if (parent != null)
			parent.update(this);
		return b;
	}
	
	void setLowerNode(IndexNode node) {
		lower = node;
		node.parent = this;
		lowerKey = node.upperKey;
	}
	
	void setUpperNode(IndexNode node) {
		upper = node;
		node.parent = this;
		upperKey = node.upperKey;
		if (parent != null)
			parent.update(this);
	}
	
	boolean isLower(Object o) {
		return lower == o;
	}

	boolean isUpper(Object o) {
		return upper == o;
	}
	
	IndexNode getLeftmost() {
		IndexNode n = this;
		while (n.prev != null)
			n = n.prev;
		return n;
	}
	
	/**
	 * Parents cache only a child's upperKey, so only an upper-child change needs propagating.
	 */
	void update(SortBlock block) {
		if (block == lower)
			lowerKey = block.keys[block.size - 1];
		else if (block == upper) {
			upperKey = block.keys[block.size - 1];
			if (parent != null)
				parent.update(this);
		}
	}
	
	void update(IndexNode node) {
		if (node == lower)
			lowerKey = node.upperKey;
		else if (node == upper) {
			upperKey = node.upperKey;
			if (parent != null)
				parent.update(this);
		}
	}
}
