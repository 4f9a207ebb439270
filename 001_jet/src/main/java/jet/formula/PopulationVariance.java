/*
 * Computes a population variance from three sub-aggregations already filled for the group: the
 * count in usedAggs[1], the sum in usedAggs[2] and the sum of squares in usedAggs[3].
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

/**
 * 总体方差:σ^2=（1/n）∑(Xi-u)^2=（1/n）[∑(Xi)^2-n(u^2)]=NSSD/n
 */
class PopulationVariance extends CompondAggregation {

	private static JRLogger logger = JRLogger
			.getLogger(PopulationVariance.class.getName());

	public PopulationVariance() {
		super();
	}

	public PopulationVariance(AggDesc d) {
		super(d);
	}

	/**
	 * 按照公式 (subAggs[3]-(subAggs[2]/subAggs[1])*subAggs[2])/subAggs[1] 进行计算
	 */
	DbValue calculate() {

		DbValue value = DataTypeDef.makeData(2);
		try {
			double sumX2 = ((DbNumber) usedAggs[3].agg).doubleValue();
			double sumX = ((DbNumber) usedAggs[2].agg).doubleValue();
			long n = ((DbNumber) usedAggs[1].agg).longValue();
			((DbDouble) value).set((sumX2 - (sumX / n) * sumX) / n);
			// A zero count marks the result null.
			if (((DbBigInt) usedAggs[1].agg).intValue() == 0) {
				value.bNull = true;
			} else {
				value.bNull = false;
			}
		} catch (ArithmeticException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(), e);
			}
		}

		return value;
	}

}
