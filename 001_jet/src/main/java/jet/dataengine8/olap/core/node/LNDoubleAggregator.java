/*
 * Leaf-layer aggregator for double measures. aggregate folds one row's value into the node. update
 * loads count, max, min, sum and a stored column at slot 4 from a pre-aggregated row, and rebuilds
 * sum of squares from them.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/**
 * LN: node of leaf layer
 *
 */
public class LNDoubleAggregator extends ALeafNodeAggregator{

	public LNDoubleAggregator(JAttribute measure, int nodeValueIndex, JRelationMetaData rmd, boolean isUpdate) throws DSException {
		super(measure, nodeValueIndex, rmd, isUpdate);
	}

	public void aggregate(ANode node, Object accessor) throws DSException{
		JRelationAccessor ra = (JRelationAccessor)accessor;
		double val = readRecordValue.readDouble(ra, measureColumnIndex, baseType);
		// A primitive double cannot carry null, so the SQL null flag is passed as a separate
		// argument.
		boolean isNull = ra.wasNull();
		node.aggregate(nodeValueIndex, val, isNull);
	}

	public void update(ANode node, Object accessor) throws DSException{
		JRelationAccessor ra = (JRelationAccessor)accessor;
		long count = readRecordValue.readLong(ra, preCountColumnIndex, preCountColumnDataType);
		node.setCount(nodeValueIndex, count);
		double max = readRecordValue.readDouble(ra, preAggregatedColumnIndex[0], preAggregatedColumnDataType[0]);
		double min = readRecordValue.readDouble(ra, preAggregatedColumnIndex[1], preAggregatedColumnDataType[1]);
		double sum = readRecordValue.readDouble(ra, preAggregatedColumnIndex[2], preAggregatedColumnDataType[2]);
		double sumSqrs = readRecordValue.readDouble(ra, preAggregatedColumnIndex[4], preAggregatedColumnDataType[4]);
		sumSqrs = combineSquares(sumSqrs, sum, count);
		node.replace(nodeValueIndex, max, min, sum, sumSqrs);
	}

	private double combineSquares(double sumSqrs, double sum, long count){
		// For count 2, stored value 3 and sum 4: 2 * 3 + 16 / 2 = 14. The division is done in
		// double, so a zero count yields NaN or infinity instead of an exception.
		return count * sumSqrs + sum*sum / count;
	}
}
