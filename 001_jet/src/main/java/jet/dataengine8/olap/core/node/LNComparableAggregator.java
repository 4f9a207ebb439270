/*
 * Leaf-layer aggregator for measures kept only as Comparable max and min. aggregate passes one
 * row's value, or null after a SQL null, to the node together with the base type. update sets the
 * count from the pre-count column and replaces max and min with stored pre-aggregated values.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/**
 *	LN: node of leaf layer
 *
 */
public class LNComparableAggregator extends ALeafNodeAggregator {
	
	public LNComparableAggregator(JAttribute measure, int nodeValueIndex, JRelationMetaData rmd, boolean isUpdate) throws DSException {
		super(measure, nodeValueIndex, rmd, isUpdate);
	}

	public void aggregate(ANode node, Object accessor) throws DSException {
		JRelationAccessor ra = (JRelationAccessor) accessor;
		Comparable val = readRecordValue.readComparable(ra, measureColumnIndex, baseType);
		val = ra.wasNull() ? null : val;
		node.aggregate(nodeValueIndex, val, baseType);
	}

	public void update(ANode node, Object accessor) throws DSException {
		JRelationAccessor ra = (JRelationAccessor) accessor;
		long count = readRecordValue.readLong(ra, preCountColumnIndex, preCountColumnDataType);
		node.setCount(nodeValueIndex, count);
		Comparable max = readRecordValue.readComparable(ra, preAggregatedColumnIndex[0], preAggregatedColumnDataType[0]);
		Comparable min = readRecordValue.readComparable(ra, preAggregatedColumnIndex[1], preAggregatedColumnDataType[1]);
		// This kind has no sum slots, so only two values are replaced.
		node.replace(nodeValueIndex, max, min);
	}
}
