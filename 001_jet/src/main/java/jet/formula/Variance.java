/*
 * Computes a sample variance as (Σx² − (Σx)²/n)/(n−1). It reads the compound aggregation's count
 * (slot 1), sum (slot 2) and sum-of-squares (slot 3) aggregates and returns a double that stays
 * null for zero or one row.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

class Variance extends CompondAggregation {

	private static JRLogger log = JRLogger.getLogger(Variance.class.getName());
	public Variance() {
		super();
	}

	public Variance(AggDesc _desc) {
		super(_desc);
	}


	@Override
	DbValue calculate() {
		DbValue var = DataTypeDef.makeData(2);
		try {
			double x2sum = ((DbNumber) usedAggs[3].agg).doubleValue();
			double xsum = ((DbNumber) usedAggs[2].agg).doubleValue();
			long cnt = ((DbNumber) usedAggs[1].agg).longValue();

			// For example, values 1, 2 and 3 give x2sum=14, xsum=6 and cnt=3, so a = 14 − 12 = 2
			// and the variance is 2/2 = 1.
			double a = x2sum - (xsum / cnt) * xsum;
			if (cnt == 1)
				var.bNull = true;
			else 
			  ((DbDouble) var).set( a / (cnt - 1));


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
