/*
 * Aggregates a sub-node into node as one Comparable value. calculateSubNodeValue runs on the
 * sub-node. The inherited dataValue is then read with baseType and folded into node with the same
 * type.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;

public class MNComparableAggregatorBaseSubNode extends AMiddleNodeAggregatorBaseSubNode {

	public MNComparableAggregatorBaseSubNode(int nodeValueIndex, AggregationType aggregationType, int baseType,
			ACalculator calculator) throws DSException {
		super(nodeValueIndex, aggregationType, baseType, calculator);
	}

	public void aggregate(ANode node, Object nodeObject) throws DSException {
		super.aggregate(node, nodeObject);
		ANode mno = (ANode) nodeObject;
		calculateSubNodeValue(mno);
		node.aggregate(nodeValueIndex, (Comparable) dataValue.getObject(baseType), baseType);
	}
}
