/*
 * Computes a sample standard deviation from three helper aggregates of a compound aggregation: the
 * count in slot 1, the sum in slot 2 and the sum of squares in slot 3. The result is a double.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

class StdDev extends CompondAggregation {
	private static JRLogger log = JRLogger.getLogger(StdDev.class.getName());
	public StdDev() {
		super();
	}

	public StdDev(AggDesc _desc) {
		super(_desc);
	}


	@Override
	DbValue calculate() {
		DbValue var = DataTypeDef.makeData(2);
		try {
		double x2sum = ((DbNumber) usedAggs[3].agg).doubleValue();
		double xsum = ((DbNumber) usedAggs[2].agg).doubleValue();
		long cnt = ((DbNumber) usedAggs[1].agg).longValue();
		// a is the sum of squared deviations, Σx² − (Σx)²/n; for values 2 and 4 this is 20 − 36/2
		// = 2, so the result is sqrt(2/1) ≈ 1.414. With one row the result stays null.
		double a = x2sum - xsum / cnt * xsum;

		if (cnt == 1) 
			var.bNull = true;
		else {
			double b = a / ((int)cnt - 1);
			double std = Math.sqrt(b);
			((DbDouble) var).set( std);
		}

		// A count of zero forces null, and counts above one clear the null flag.
		int num = ((DbBigInt) usedAggs[1].agg).intValue();
		if (num == 0)
			var.bNull = true;
		else if (num != 1)
			var.bNull = false;
		} catch(ArithmeticException e) {
			if(log.isDebugEnabled()) {
				log.debug(e.getMessage(), e);
			}
		}
		return var;
	}
}
