/*
 * Merges an adjacent node's double statistics into node. The counts are summed and stored first,
 * then max and min are taken pairwise and sum and sum of squares are added.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

public class MNDoubleAggregatorBaseDetail extends AMiddleNodeAggregatorBaseDetail {

	public MNDoubleAggregatorBaseDetail(int nodeValueIndex) {
		super(nodeValueIndex);
	}

	public void aggregate(ANode node, Object adjacent) throws DSException {
		ANode mno = (ANode) adjacent;
		double[] values1 = (double[]) node.getValues(nodeValueIndex);
		double[] values2 = (double[]) mno.getValues(nodeValueIndex);
		long count = node.getCount(nodeValueIndex) + mno.getCount(nodeValueIndex);
		node.setCount(nodeValueIndex, count);
		// Math.max and Math.min let the infinite start values from InitValue give way to any real
		// value.
		double max = Math.max(values1[0], values2[0]);
		double min = Math.min(values1[1], values2[1]);
		double sum = values1[2] + values2[2];
		double sumSqrs = values1[3] + values2[3];
		node.replace(nodeValueIndex, max, min, sum, sumSqrs);
	}
}
