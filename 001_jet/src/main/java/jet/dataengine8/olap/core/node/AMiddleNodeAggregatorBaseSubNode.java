/*
 * Base for middle-node aggregators whose value is derived from sub-nodes through a dependent
 * aggregation. The count slot is set to the number of sub-nodes. calculateSubNodeValue runs the
 * calculator for the dependent aggregation into a DataValue held by the instance. The base type is
 * the result type of that aggregation over the calculator's type.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine8.olap.util.DataValue;

public abstract class AMiddleNodeAggregatorBaseSubNode extends AAggregator {

	protected final int nodeValueIndex;
	
	protected final AggregationType dependAggregationType;
	protected final int dependentNodeValueIndex;
	
	protected final ACalculator calculator;
	/**
	 * Overwritten on every calculateSubNodeValue call, so it reflects only the most recent node.
	 */
	protected final DataValue dataValue = new DataValue(0, null);
	
	protected final int baseType;
	
	protected AMiddleNodeAggregatorBaseSubNode(int nodeValueIndex,
			AggregationType dependAggregationType, int dependentNodeValueIndex,
			ACalculator calculator) throws DSException {
		
		this.nodeValueIndex = nodeValueIndex;
		
		this.dependAggregationType = dependAggregationType;
		this.dependentNodeValueIndex = dependentNodeValueIndex;
		
		this.calculator = calculator;
		this.baseType = AggregationType.getAggreationDataType(dependAggregationType, calculator.getBaseType());
	}
	
	@Override
	public void aggregate(ANode parentNode, Object obj) throws DSException {
		aggregateCount(parentNode);
	}
	
	protected void aggregateCount(ANode middleNode) throws DSException {
		// Counts the sub-nodes rather than summing their counts, and overwrites the slot.
		long count = middleNode.getSubNodeCount();
		middleNode.setCount(nodeValueIndex, count);
	}
	
	protected void calculateSubNodeValue(ANode middleNode) throws DSException {
		calculator.calculate(middleNode, dependAggregationType, dataValue);
	}

	
	@Override
	public void update(ANode node, Object obj) throws DSException {
		throw new UnsupportedOperationException();
	}
}
