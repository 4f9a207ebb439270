/*
 * Merges an adjacent middle-layer node's BigDecimal statistics into node. Counts are added, max
 * and min are taken pairwise, sum and sum of squares are added, and the four results are written
 * back with replace.
 */
package jet.dataengine8.olap.core.node;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public class MNBigDecimalAggregatorBaseDetail extends AMiddleNodeAggregatorBaseDetail {

	public MNBigDecimalAggregatorBaseDetail(int nodeValueIndex) {
		super(nodeValueIndex);
	}

	public void aggregate(ANode node, Object adjacent) throws DSException {
		ANode mno = (ANode) adjacent;
		BigDecimal[] values1 = (BigDecimal[]) node.getValues(nodeValueIndex);
		BigDecimal[] values2 = (BigDecimal[]) mno.getValues(nodeValueIndex);
		long count = node.getCount(nodeValueIndex) + mno.getCount(nodeValueIndex);
		node.setCount(nodeValueIndex, count);
		// BigDecimal max and min need both slots to be non-null.
		BigDecimal max = values1[0].max(values2[0]);
		BigDecimal min = values1[1].min(values2[1]);
		BigDecimal sum = values1[2].add(values2[2]);
		BigDecimal sumSqrs = values1[3].add(values2[3]);
		node.replace(nodeValueIndex, max, min, sum, sumSqrs);
	}
}
