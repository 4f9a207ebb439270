/*
 * Merges an adjacent node's Comparable max and min into node and adds the two counts. This kind
 * has no sum slots.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

public class MNComparableAggregatorBaseDetail extends AMiddleNodeAggregatorBaseDetail {

	public MNComparableAggregatorBaseDetail(int nodeValueIndex) {
		super(nodeValueIndex);
	}

	public void aggregate(ANode node, Object adjacent) throws DSException {
		ANode mno = (ANode) adjacent;
		Comparable[] values1 = (Comparable[]) node.getValues(nodeValueIndex);
		Comparable[] values2 = (Comparable[]) mno.getValues(nodeValueIndex);
		long count = node.getCount(nodeValueIndex) + mno.getCount(nodeValueIndex);
		node.setCount(nodeValueIndex, count);
		Comparable max = max(values1[0], values2[0]);
		Comparable min = min(values1[1], values2[1]);
		node.replace(nodeValueIndex, max, min);
	}

	private Comparable max(Comparable v1, Comparable v2) {
		// On a tie, max returns v2 and min returns v1; both need v1 to be non-null.
		return v1.compareTo(v2) > 0 ? v1 : v2;
	}

	private Comparable min(Comparable v1, Comparable v2) {
		return v1.compareTo(v2) > 0 ? v2 : v1;
	}
}
