/*
 * Aggregates a sub-node into node as one double value. calculateSubNodeValue runs on the sub-node.
 * The inherited dataValue's double and its null flag are then passed on together.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;

public class MNDoubleAggregatorBaseSubNode extends AMiddleNodeAggregatorBaseSubNode {

	public MNDoubleAggregatorBaseSubNode(int nodeValueIndex, AggregationType aggregationType, int baseType,
			ACalculator calculator) throws DSException {
		super(nodeValueIndex, aggregationType, baseType, calculator);
	}

	public void aggregate(ANode node, Object nodeObject) throws DSException {
		super.aggregate(node, nodeObject);
		ANode mno = (ANode) nodeObject;
		calculateSubNodeValue(mno);
		node.aggregate(nodeValueIndex, dataValue.getDouble(), dataValue.isNull());
	}
}
