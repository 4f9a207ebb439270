package jet.crosstab;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class CTAggFuncs{
	private int opType = -1;

	public CTAggFuncs(int opType){
		this.opType = opType;
	}
	
	//argument type that is not String, not Datetime, but Number,
	//because String , String is error.
	//argument type that is not Datetime also, because Date / Date is error
	public DbDouble exec(DbValue x, DbValue y){
		// Only a number x yields a result; any other x returns null. A null on either side gives a
		// null result.
		if(x instanceof DbNumber){	//accepted only Num's, not String's
			// The descriptor is cloned so that retyping the result as NUMERIC leaves x's own
			// descriptor unchanged.
			DbColDesc dbd = (DbColDesc)x.getColDesc().clone();
			dbd.sqlType = Types.NUMERIC;
			
			DbDouble z = new DbDouble(dbd);
			
			if(x.bNull || y.bNull){
				z.setNull();
			}
			else{
				double arg1 = 0, arg2 = 0;
				double a1 = ((DbNumber) x).doubleValue();
				double a2 = ((DbNumber) y).doubleValue();
				
				switch(opType){
				case 0:
					// A zero divisor gives null rather than an infinite or NaN value.
					if(a2!=0)
						z.set(a1 / a2);
					else
						z.setNull();
					break;
				case 1:
					// Divides by ten times y: a1 = 50, a2 = 2 gives 50 / 20 = 2.5.
					arg2 = a2 * 10;
					if(arg2!=0)
						z.set( a1 / arg2);
					else
						z.setNull();
					break;
				case 2:
					z.set(a1 - a2);
					break;
				// Unknown op types give null.
				default:
					z.setNull();
				}
			}
			return z;
		}
		else
			return null;
	}
}
