/*
 * Turns an aggregated node into one result value for a requested aggregation type. calculate
 * checks that the node is aggregated, supplies a DataValue if none is given, and dispatches to one
 * hook per type. Count and distinct count come from the shared count calculator; every other type
 * comes from a subclass. The static resultType maps an input type code and an aggregation to a
 * result type code without needing a node.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregateException;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine8.olap.util.DataValue;

public abstract class ACalculator {
	/**
	 * Source of row counts and distinct counts; count and distinctCount pass it nodeValueIndex.
	 */
	protected final ICountCalculator countCalculator;
	/**
	 * Which value slot of each node this calculator reads.
	 */
	protected final int nodeValueIndex;
	protected final int baseType;
	
	protected ACalculator(ICountCalculator countCalculator, int nodeValueIndex, int baseType) {
		this.countCalculator = countCalculator;
		this.nodeValueIndex = nodeValueIndex;
		this.baseType = baseType;
	}
	
	/**
	 * The DataValue passed in is overwritten and returned, so one instance can be reused across
	 * nodes; null yields a fresh one. PERCENTAGE is not dispatched here and reaches the
	 * AggregateException branch, although resultType accepts it.
	 */
	public final DataValue calculate(ANode node, AggregationType type, DataValue dataValue) throws DSException {
		
		// Nodes that are not yet aggregated are rejected with an unchecked exception before any
		// dispatch.
		if (!node.isAggregated())
			throw new RuntimeException();

		if (dataValue == null)
			dataValue = new DataValue(0, null);
		
		if (type == AggregationType.SUM) {
			return sum(node, dataValue);
		} else if (type == AggregationType.SQUARESUM) {
			return squareSum(node, dataValue);
		} else if (type == AggregationType.COUNT) {
			return count(node, dataValue);
		} else if (type == AggregationType.MAX) {
			return max(node, dataValue);
		} else if (type == AggregationType.MIN) {
			return min(node, dataValue);
		} else if (type == AggregationType.AVERAGE) {
			return average(node, dataValue);
		} else if (type == AggregationType.DISTINCTCOUNT) {
			return distinctCount(node, dataValue);
		} else if (type == AggregationType.STDDEV) {
			return stdDev(node, dataValue);
		} else if (type == AggregationType.POPULATIONSTDDEV) {
			return populationStdDev(node, dataValue);
		} else if (type == AggregationType.VARIANCE) {
			return variance(node, dataValue);
		} else if (type == AggregationType.POPULATIONVARIANCE) {
			return populationVariance(node, dataValue);
		}  else {
		   throw new AggregateException(3069, new String[] {type.toString()});
		}
	}
	
	public final int getBaseType() {
		return baseType;
	}
	
	protected long getCount(ANode node) throws DSException {
		return countCalculator.count(node, nodeValueIndex);
	}
	
	protected DataValue count(ANode node, DataValue dataValue) throws DSException {
		// Counts are reported with type code -5, the same code resultType gives for COUNT.
		dataValue.set(-5, getCount(node));
		return dataValue;
	}

	protected DataValue distinctCount(ANode node, DataValue dataValue) throws DSException {
		dataValue.set(-5, countCalculator.distinctCount(node, nodeValueIndex));
		return dataValue;
	}

	protected abstract DataValue sum(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue squareSum(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue max(ANode node, DataValue dataValue) throws DSException, AggregateException;

	protected abstract DataValue min(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue variance(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue populationVariance(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue stdDev(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue populationStdDev(ANode node, DataValue dataValue) throws DSException;

	protected abstract DataValue average(ANode node, DataValue dataValue) throws DSException;

	/**
	 * For example, SUM over input code 4 gives -5, SUM over 6 gives 8, and MAX over 12 returns 12
	 * unchanged.
	 */
	public static int resultType(int dataType, AggregationType aggregationType)
			throws DSException {
		if (AggregationType.SUM == aggregationType
				|| AggregationType.SQUARESUM == aggregationType
				|| AggregationType.AVERAGE == aggregationType
				|| AggregationType.STDDEV == aggregationType
				|| AggregationType.POPULATIONSTDDEV == aggregationType
				|| AggregationType.VARIANCE == aggregationType
				|| AggregationType.POPULATIONVARIANCE == aggregationType) {

			// For the arithmetic aggregations, codes -6, -5, 4 and 5 map to -5, 3 stays 3, and 6
			// and 8 map to 8. Any other input code raises DSException 3028.
			switch (dataType) {
				case -6:
				case -5:
				case 4:
				case 5:
					return -5;
				case 3:
					return 3;
				case 6:
				case 8:
					return 8;
				default:
					throw new DSException(3028,
							new String[] { String.valueOf(dataType) });
			}

		} else if (AggregationType.COUNT == aggregationType) {
			return -5;

		} else if (AggregationType.MAX == aggregationType) {
			// MAX and MIN return one of the input values, so they keep the input type.
			return dataType;

		} else if (AggregationType.MIN == aggregationType) {
			return dataType;

		} else if (AggregationType.DISTINCTCOUNT == aggregationType) {
			return -5;

		} else if (AggregationType.PERCENTAGE == aggregationType) {
			return 8;

		} else {
			// A null or unlisted aggregation matches none of the tests above and ends here with an
			// unchecked exception.
			throw new RuntimeException();
		}
	}
	
}
