package jet.datastream;

class TOCNodeInfo {
	public TOCNodeInfo(TOCNode node, int depth) {
		this.node = node;
		this.depth = depth;
	}

	/**
	 * ToC Node
	 */
	TOCNode node;

	/**
	 * number of children still to be added
	 */
	int depth;

	/**
	 * add child
	 * 
	 * @param child
	 */
	void add(TOCNodeInfo child) {
		// Decremented even when either node is null, so the builder still counts the child as
		// attached.
		depth--;

		if ((node != null) && (child.node != null)
				&& (node.getNodeCount() >= 0)) {
			node.add(child.node);
		}
	}
}
