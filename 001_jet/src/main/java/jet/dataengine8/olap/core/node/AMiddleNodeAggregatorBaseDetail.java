/*
 * Rolls counts up into middle nodes by adding each sub-node's count at a fixed value index;
 * updating a node from an object is unsupported.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

public abstract class AMiddleNodeAggregatorBaseDetail extends AAggregator {

	protected final int nodeValueIndex;
	
	protected AMiddleNodeAggregatorBaseDetail(int nodeValueIndex) {
		this.nodeValueIndex = nodeValueIndex;
	}
	
	public void aggregate(ANode middleNode, Object subNode)
			throws DSException {
		// The child must be an ANode; any other object fails the cast.
		ANode subNode1 = (ANode) subNode;
		long count = middleNode.getCount(nodeValueIndex) + subNode1.getCount(nodeValueIndex);
		middleNode.setCount(nodeValueIndex, count);
	}

	public void update(ANode node, Object obj) throws DSException {
		throw new UnsupportedOperationException();
	}
	
}
