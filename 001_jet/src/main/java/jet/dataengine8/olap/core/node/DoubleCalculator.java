/*
 * Turns a node's double statistics into results, writes each one into the caller's DataValue and
 * returns it. The values array at nodeValueIndex holds max, min, sum and sum of squares at indexes
 * 0 to 3, and counts come from the inherited getCount. Variance and standard deviation share
 * sumSquaredDeviations. A count of one or less gives null for the sample forms and zero for the
 * population forms.
 */
package jet.dataengine8.olap.core.node;

import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.DataValue;

public class DoubleCalculator extends ACalculator {

	protected DoubleCalculator(ICountCalculator countCalculator, int nodeValueIndex, int baseType){
		super(countCalculator, nodeValueIndex, baseType);
	}

	protected DataValue sum(ANode node, DataValue result) throws DSException {
		result.set(Types.DOUBLE, getValue(node, 2));
		return result;
	}

	protected DataValue squareSum(ANode node, DataValue result) throws DSException {
		result.set(Types.DOUBLE, getValue(node, 3));
		return result;
	}

	protected DataValue max(ANode node, DataValue result) throws DSException {
		double max = getValue(node, 0);
		// A max still equal to its start value, negative infinity, was never raised and is
		// reported as SQL null. Min works the same way against positive infinity.
		if (max == InitValue.maxDouble) {
			result.set(Types.NULL, null);
		} else {
			result.set(baseType, max);
		}
		return result;
	}

	protected DataValue min(ANode node, DataValue result) throws DSException {
		double min = getValue(node, 1);
		if (min == InitValue.minDouble) {
			result.set(Types.NULL, null);
		} else {
			result.set(baseType, min);
		}
		return result;
	}

	protected DataValue variance(ANode node, DataValue result) throws DSException {
		long count = getCount(node);
		if (count <= 1) {
			result.set(Types.NULL, null);
			return result;
		}
		// The sample form divides by count - 1, so for 1, 2, 3 the deviations total 2, giving 1.
		result.set(Types.DOUBLE, sumSquaredDeviations(node) / (count - 1));
		return result;
	}

	protected DataValue populationVariance(ANode node, DataValue result) throws DSException {
		long count = getCount(node);
		if (count <= 1) {
			result.set(Types.DOUBLE, 0L);
			return result;
		}
		// The population form divides by count, so for 1, 2, 3 this gives 2 / 3.
		result.set(Types.DOUBLE, sumSquaredDeviations(node) / count);
		return result;
	}

	protected DataValue stdDev(ANode node, DataValue result) throws DSException {
		long count = getCount(node);
		if (count <= 1) {
			result.set(Types.NULL, null);
			return result;
		}
		result.set(Types.DOUBLE, Math.sqrt(sumSquaredDeviations(node) / (count - 1)));
		return result;
	}

	protected DataValue populationStdDev(ANode node, DataValue result) throws DSException {
		long count = getCount(node);
		if (count <= 1) {
			result.set(Types.DOUBLE, 0L);
			return result;
		}
		result.set(Types.DOUBLE, Math.sqrt(sumSquaredDeviations(node) / count));
		return result;
	}

	protected DataValue average(ANode node, DataValue result) throws DSException {
		// The double division does not throw: a zero count yields NaN or infinity.
		result.set(Types.DOUBLE, getValue(node, 2) / getCount(node));
		return result;
	}

	private double getValue(ANode node, int index){
		return ((double[])node.getValues(nodeValueIndex))[index];
	}

	private double sumSquaredDeviations(ANode node) throws DSException{
		double[] values = (double[])node.getValues(nodeValueIndex);
		double sum = values[2];
		double count = getCount(node);
		double average = sum / count;
		// Sum of squares minus sum squared over count, so for 1, 2, 3 this is 14 - 2 * 6 = 2.
		double sumSquareDeviations = values[3] - average *sum;
		return sumSquareDeviations;
	}
}
