/*
 * Merges Comparable-valued nodes: after the base count and row-ID merge, it keeps the greater slot
 * 0 and the lesser slot 1 and writes both into the left node.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

public class ComparableAggregator extends AAggregatorNode {
	
	public ComparableAggregator(int valueIndex) {
		super(valueIndex);
	}

	public void aggregate(ANode leftNode, ANode rightNode, boolean rowIDFlag) throws DSException {
		super.aggregate(leftNode, rightNode, rowIDFlag);
		
		Comparable[] leftNodeValue = (Comparable[])leftNode.getValues(valueIndex);
		
		Comparable[] rightNodeValue = (Comparable[])rightNode.getValues(valueIndex);

		// On a tie, both max and min take the right node's value.
		Comparable max = (leftNodeValue[0].compareTo(rightNodeValue[0]) > 0)
				? leftNodeValue[0]
						: rightNodeValue[0];

				Comparable min = (leftNodeValue[1].compareTo(rightNodeValue[1]) < 0)
						? leftNodeValue[1]
								: rightNodeValue[1];
						
				leftNode.replace(valueIndex, max, min);
	}

}
