/*
 * Leaf-layer aggregator for BigDecimal measures, with two entry points. aggregate folds one row's
 * measure into the node and turns a SQL null into a Java null. update loads a pre-aggregated row
 * instead: it sets the node's count and replaces max, min, sum and sum of squares. Sum of squares
 * is rebuilt by combineSquares from the stored column at slot 4, the sum and the count.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * LN: node of leaf layer
 *
 */
public class LNBigDecimalAggregator extends ALeafNodeAggregator{

	public LNBigDecimalAggregator(JAttribute measure, int nodeValueIndex, JRelationMetaData rmd, boolean isUpdate) throws DSException{
			super(measure, nodeValueIndex, rmd, isUpdate);
	}

	public void aggregate(ANode node, Object accessor) throws DSException{
		JRelationAccessor ra = (JRelationAccessor)accessor;
		BigDecimal val = readRecordValue.readBigDecimal(ra, measureColumnIndex, baseType);
		// wasNull refers to the last read, so it must come directly after readBigDecimal.
		val = ra.wasNull() ? null : val;
		node.aggregate(nodeValueIndex, val);
	}

	public void update(ANode node, Object accessor) throws DSException{
		JRelationAccessor ra = (JRelationAccessor)accessor;
		long count = readRecordValue.readLong(ra, preCountColumnIndex ,preCountColumnDataType);
		node.setCount(nodeValueIndex, count);
		BigDecimal max = readRecordValue.readBigDecimal(ra, preAggregatedColumnIndex[0], preAggregatedColumnDataType[0]);
		BigDecimal min = readRecordValue.readBigDecimal(ra, preAggregatedColumnIndex[1], preAggregatedColumnDataType[1]);
		BigDecimal sum = readRecordValue.readBigDecimal(ra, preAggregatedColumnIndex[2], preAggregatedColumnDataType[2]);
		BigDecimal sumSqrs = readRecordValue.readBigDecimal(ra, preAggregatedColumnIndex[4], preAggregatedColumnDataType[4]);
		sumSqrs = combineSquares(sumSqrs, sum, count);
		node.replace(nodeValueIndex, max, min, sum, sumSqrs);
	}

	/** count * sumSqrs + sum * sum / count */
	private BigDecimal combineSquares(BigDecimal sumSqrs, BigDecimal sum, long count){
		BigDecimal tmp = BigDecimal.valueOf(count);
		// For count 2, stored value 3 and sum 4 this gives 6 + 8 = 14. The int overload of divide
		// rounds with mode 5, ROUND_HALF_DOWN, at the scale of sum * sum, and a count of zero
		// throws ArithmeticException.
		return tmp.multiply(sumSqrs).add(sum.multiply(sum).divide(tmp, 5));
	}

}
