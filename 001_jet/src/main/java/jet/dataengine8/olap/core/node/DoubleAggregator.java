/*
 * Merges an adjacent node's double statistics into node after the inherited step. Slots 0 to 3
 * hold max, min, sum and sum of squares; max and min are combined pairwise and the two sums are
 * added.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

public class DoubleAggregator extends AAggregatorNode{

	public DoubleAggregator(int index){
		super(index);
	}

	public void aggregate(ANode node, ANode adjacent, boolean isUpDown) throws DSException{
		super.aggregate(node , adjacent, isUpDown);
		double[] values1 = (double[])node.getValues(valueIndex);
		double[] values2 = (double[])adjacent.getValues(valueIndex);
		double max = Math.max(values1[0], values2[0]);
		double min = Math.min(values1[1], values2[1]);
		double sum = values1[2] + values2[2];
		double sumSqrs = values1[3]+ values2[3];
		node.replace(valueIndex, max, min, sum, sumSqrs);
	}
}
