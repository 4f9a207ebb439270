/*
 * Computes sqrt((a − b·b/t)/t) from used aggregations 3, 2 and 1 as a, b and t. This is the
 * population standard deviation when they hold the sum of squares, the sum and the count.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

class PopulationStdDev extends CompondAggregation {

	private static JRLogger logger = JRLogger.getLogger(PopulationStdDev.class
			.getName());

	public PopulationStdDev() {
	}

	public PopulationStdDev(AggDesc aggDesc) {
		super(aggDesc);
	}

	@Override
	DbValue calculate() {
		DbValue ret = DataTypeDef.makeData(2);
		try {
			double a = ((DbNumber) usedAggs[3].agg).doubleValue();
			double b = ((DbNumber) usedAggs[2].agg).doubleValue();
			long t = ((DbNumber) usedAggs[1].agg).longValue();

			// Example: values 2 and 4 give a = 20, b = 6 and t = 2, so (20 − 6/2·6)/2 = 1 and r =
			// 1. With t = 0 the division is done in double, so no ArithmeticException occurs, and
			// the result is marked null below.
			double r = Math.sqrt((a - b / t * b) / t);
			((DbDouble) ret).set(r);
			if (((DbBigInt) usedAggs[1].agg).intValue() == 0) {
				ret.bNull = true;
			} else {
				ret.bNull = false;
			}
		} catch (ArithmeticException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(), e);
			}
		}
		return ret;
	}
}
