/*
 * Calculator for non-numeric measures, where only max, min, count and distinct count produce
 * values. Max and min read slots 0 and 1. They report null with type code 0 while the slot is
 * still the InitValue sentinel for the base type, and otherwise return the value with the base
 * type. Every arithmetic aggregation throws an AggregateException with its own code and the type's
 * name.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregateException;
import jet.dataengine8.olap.util.DataValue;

public class ComparableCalculator extends ACalculator {
	
	protected ComparableCalculator(ICountCalculator countCalculator, int nodeValueIndex,
			int baseType) {
		super(countCalculator, nodeValueIndex, baseType);
	}
	
	@Override
	protected DataValue max(ANode node, DataValue dataValue) throws DSException, AggregateException {
		Comparable comparable = getValue(node, 0);
		
		// The identity test means an equal but distinct object is reported as a real value.
		if (comparable == InitValue.initMax(baseType)) {
			dataValue.set(0, null);
			return dataValue;
		} else {
			dataValue.set(baseType, comparable);
			return dataValue;
		}
	}
	
	@Override
	protected DataValue min(ANode node, DataValue dataValue) throws DSException {
		Comparable comparable = getValue(node, 1);

		if (comparable == InitValue.initMin(baseType)) {
			dataValue.set(0, null);
			return dataValue;
		} else {
			dataValue.set(baseType, comparable);
			return dataValue;
		}
	}
	
	@Override
	protected DataValue sum(ANode node, DataValue dataValue) throws DSException {
		// Codes 3061 to 3067 tell apart which arithmetic aggregation was refused.
		throw new AggregateException(3061,
				new String[] { Types.getDataTypeName(baseType) });
	}
	
	@Override
	protected DataValue squareSum(ANode node, DataValue dataValue) throws DSException {
		throw new AggregateException(3062,
				new String[] { Types.getDataTypeName(baseType) });
	}
	
	@Override
	protected DataValue variance(ANode node, DataValue dataValue) throws DSException {
		throw new AggregateException(3063,
				new String[] { Types.getDataTypeName(baseType) });
	}
	
	@Override
	protected DataValue populationVariance(ANode node, DataValue dataValue) throws DSException {
		throw new AggregateException(3064,
				new String[] { Types.getDataTypeName(baseType) });
	}
	
	@Override
	protected DataValue stdDev(ANode node, DataValue dataValue) throws DSException {
		throw new AggregateException(3065,
				new String[] { Types.getDataTypeName(baseType) });
	}
	
	@Override
	protected DataValue populationStdDev(ANode node, DataValue dataValue) throws DSException {
		throw new AggregateException(3066,
				new String[] { Types.getDataTypeName(baseType) });
	}
	
	@Override
	protected DataValue average(ANode node, DataValue dataValue) throws DSException {
		throw new AggregateException(3067,
				new String[] { Types.getDataTypeName(baseType) });
	}

	/**
	 * Casts the slot array to Comparable[]; slot 0 holds max and slot 1 holds min.
	 */
	private Comparable getValue(ANode node, int valueIndex) {
		Comparable[] values = (Comparable[])node.getValues(nodeValueIndex);
		return values[valueIndex];
	}
	

}
