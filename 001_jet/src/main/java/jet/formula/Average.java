/*
 * Computes the mean as the final step of a compound aggregation, dividing the sum helper in
 * usedAggs[2] by the count helper in usedAggs[1]. Currency sums are divided as BigDecimal; all
 * other sums are divided as double.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

public class Average extends CompondAggregation
{

    public Average()
    {
    }

    public Average(AggDesc desc)
    {
        super(desc);
    }

    DbValue calculate()
    {
        DbValue v = null;
        try
        {
            if(usedAggs[2].agg.isCurrency())
            {
                v = DataTypeDef.makeData(3);
                if(((fCurrency)usedAggs[2].agg).value == null)
                {
                    v.bNull = true;
                    return v;
                } else
                {
                    // The quotient keeps the sum's scale and uses BigDecimal rounding mode 5,
                    // ROUND_HALF_DOWN. A zero count throws ArithmeticException here; the handler
                    // only logs it, so v is returned without passing the bNull step below.
                    BigDecimal bc = ((fCurrency)usedAggs[2].agg).value.divide(new BigDecimal(((DbNumber)usedAggs[1].agg).doubleValue()), 5);
                    ((fCurrency)v).set(bc);
                }
            } else
            {
                v = DataTypeDef.makeData(2);
                ((DbDouble)v).value = ((DbNumber)usedAggs[2].agg).doubleValue() / ((DbNumber)usedAggs[1].agg).longValue();
            }
            // The count helper is assumed to hold a DbBigInt; any zero count turns the result null
            // whatever the division produced.
            if(((DbBigInt)usedAggs[1].agg).intValue() == 0){
                v.bNull = true;
            } else
            {
                v.bNull = false;
            }
        }
        catch(ArithmeticException e)
        {
        	if (log.isDebugEnabled())
        		log.debug(e.getMessage(),e);
        }
        return v;
    }

    private static JRLogger log = JRLogger.getLogger(Average.class.getName());

}
