/*
 * Computes BigDecimal results from a node's value slots (0 max, 1 min, 2 sum, 3 square sum) and
 * from the count supplied by the count calculator. Max and min report null when the slot still
 * holds the InitValue sentinel, which is recognised by identity. Variance and standard deviation
 * start from the sum of squares minus the squared sum divided by the count, then divide by the
 * count or the count minus one.
 */
package jet.dataengine8.olap.core.node;

import java.math.BigDecimal;
import java.math.MathContext;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregateException;
import jet.dataengine8.olap.util.DataValue;
import jet.dataengine8.util.SFT;

public class BigDecimalCalculator extends ACalculator {
	
	protected BigDecimalCalculator(ICountCalculator countCalculator, int nodeValueIndex,
			int baseType) {
		super(countCalculator, nodeValueIndex, baseType);
	}
	
	@Override
	protected DataValue max(ANode node, DataValue dataValue) throws DSException, AggregateException {
		BigDecimal bigDecimal = getValue(node, 0);

		// Only the sentinel object itself counts as no value; an equal number held in another
		// object does not.
		if (bigDecimal == InitValue.maxBigDecimal) {
			dataValue.set(3, null);
			return dataValue;
		} else {
			dataValue.set(3, bigDecimal);
			return dataValue;
		}
	}
	
	@Override
	protected DataValue min(ANode node, DataValue dataValue) throws DSException {
		BigDecimal bigDecimal = getValue(node, 1);

		if (bigDecimal == InitValue.minBigDecimal) {
			dataValue.set(3, null);
			return dataValue;

		} else {
			dataValue.set(3, bigDecimal);
			return dataValue;
		}
	}
	
	@Override
	protected DataValue squareSum(ANode node, DataValue dataValue) throws DSException {
		BigDecimal bigDecimal = getValue(node, 3);
		dataValue.set(3, bigDecimal);
		return dataValue;
	}
	
	@Override
	protected DataValue sum(ANode node, DataValue dataValue) throws DSException {
		BigDecimal bigDecimal = getValue(node, 2);
		dataValue.set(3, bigDecimal);
		return dataValue;
	}
	
	@Override
	protected DataValue variance(ANode node, DataValue dataValue) throws DSException {
		// Fewer than two rows give a null result with type code 0.
		long count = getCount(node);

		if (count <= 1) {
			dataValue.set(0, null);
			return dataValue;
		}

		// Worked example for values 1, 2, 3: sum 6, square sum 14, count 3. The deviation sum is
		// 14 - 36/3 = 2, and 2 × 1/2 gives a variance of 1.
		BigDecimal n = deviationSum(node);
		BigDecimal nv = n.multiply(new BigDecimal(1 / (double) (count - 1)));
		dataValue.set(3, nv);
		return dataValue;
	}
	
	@Override
	protected DataValue populationVariance(ANode node, DataValue dataValue) throws DSException {
		long count = getCount(node);

		// Unlike the sample variance, zero or one row gives zero rather than null.
		if (count <= 1) {
			dataValue.set(3, SFT.ZERO_BIGDECIMAL);
		} else {
			// With the same example, 2 × 1/3 gives about 0.667.
			BigDecimal n = deviationSum(node);
			BigDecimal nv = n.multiply(new BigDecimal(1 / (double) (count)));
			dataValue.set(3, nv);
		}
		return dataValue;
	}
	
	@Override
	protected DataValue stdDev(ANode node, DataValue dataValue) throws DSException {
		long count = getCount(node);

		if (count <= 1) {
			dataValue.set(0, null);
			return dataValue;
		} else {
			BigDecimal n = deviationSum(node);
			// Divides at the deviation sum's own scale, rounding down, then takes the square root
			// as a double; 2 divided by 2 gives 1, whose root is 1.
			BigDecimal nv = n
					.divide(new BigDecimal(count - 1), n.scale(), BigDecimal.ROUND_FLOOR);
			double stddev = Math.sqrt(nv.doubleValue());
			dataValue.set(3, new BigDecimal(stddev));
			return dataValue;
		}
	}
	
	@Override
	protected DataValue populationStdDev(ANode node, DataValue dataValue) throws DSException {
		long count = getCount(node);

		if (count <= 1) {
			dataValue.set(0, null);
			return dataValue;
		} else {
			BigDecimal n = deviationSum(node);
			// Same as stdDev except that it divides by the count itself.
			BigDecimal nv = n.divide(new BigDecimal(count), n.scale(), BigDecimal.ROUND_FLOOR);
			double stddev = Math.sqrt(nv.doubleValue());
			dataValue.set(3, new BigDecimal(stddev));
			return dataValue;
		}
	}
	
	@Override
	protected DataValue average(ANode node, DataValue dataValue) throws DSException {
		BigDecimal sum = getValue(node, 2);
		long count = getCount(node);
		// Count zero would give 1/0.0 = Infinity, which the BigDecimal constructor rejects.
		if (count == 0) {
			dataValue.set(3, null);
			return dataValue;
		}
		// For sum 6 and count 3 this gives 6 × (1/3 as a double), about 2.
		BigDecimal result = sum.multiply(new BigDecimal(1 / (double) count));
		dataValue.set(3, result);
		return dataValue;
	}
	
	/**
	 * Reads one slot from this calculator's value array on the node.
	 */
	private BigDecimal getValue(ANode node, int valueIndex) {
		BigDecimal[] values = (BigDecimal[])node.getValues(nodeValueIndex);
		return values[valueIndex];
	}
	
	/**
	 * Returns the sum of squared deviations from the mean. Every caller first requires a count of
	 * at least two, so the divisor is never zero.
	 */
	private BigDecimal deviationSum(ANode node) throws DSException {
		BigDecimal[] values = (BigDecimal[])node.getValues(nodeValueIndex);
		
		BigDecimal sum = values[2];
		BigDecimal squareSum = values[3];
		long count = getCount(node);
		// The division uses decimal128 precision rather than the sum's scale.
		return squareSum.subtract(sum.multiply(sum).divide(BigDecimal.valueOf(count), MathContext.DECIMAL128));
	}
}
