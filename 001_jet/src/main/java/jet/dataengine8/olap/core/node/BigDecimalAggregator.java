/*
 * Merges BigDecimal node state. After the base count and row-ID merge, it combines the max, min,
 * sum and square-sum slots of both nodes and writes them back into the left node.
 */
package jet.dataengine8.olap.core.node;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public class BigDecimalAggregator extends AAggregatorNode {

	public BigDecimalAggregator(int valueIndex) {
		super(valueIndex);
	}
	
	public void aggregate(ANode leftNode, ANode rightNode, boolean rowIDFlag) throws DSException {
		super.aggregate(leftNode, rightNode, rowIDFlag);
		
		BigDecimal[] leftNodeValue=(BigDecimal[])leftNode.getValues(valueIndex);
		
		BigDecimal[] rightNodeValue=(BigDecimal[])rightNode.getValues(valueIndex);

		// Slots 0 to 3 of both arrays must be non-null, because max, min and add throw on a null
		// argument.
		BigDecimal max = leftNodeValue[0].max(rightNodeValue[0]);
		BigDecimal min = leftNodeValue[1].min(rightNodeValue[1]);
		BigDecimal sum = leftNodeValue[2].add(rightNodeValue[2]);
		BigDecimal squareSum = leftNodeValue[3].add(
				rightNodeValue[3]);
		leftNode.replace(valueIndex, max, min, sum, squareSum);
	}

}
