/*
 * Aggregates a sub-node into node as one BigDecimal value. After the base step,
 * calculateSubNodeValue runs on the sub-node. The inherited dataValue is then read as DECIMAL and
 * folded into node like a single leaf value.
 */
package jet.dataengine8.olap.core.node;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;

public class MNBigDecimalAggregatorBaseSubNode extends AMiddleNodeAggregatorBaseSubNode {

	public MNBigDecimalAggregatorBaseSubNode(int nodeValueIndex, AggregationType aggregationType, int baseType,
			ACalculator calculator) throws DSException {
		super(nodeValueIndex, aggregationType, baseType, calculator);
	}

	public void aggregate(ANode node, Object nodeObject) throws DSException {
		super.aggregate(node, nodeObject);
		ANode mno = (ANode) nodeObject;
		calculateSubNodeValue(mno);
		node.aggregate(nodeValueIndex, (BigDecimal) dataValue.getObject(Types.DECIMAL));
	}
}
