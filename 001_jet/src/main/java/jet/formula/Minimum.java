/*
 * Tracks the smallest non-null value of one field, held in the inherited agg slot, across the
 * records or values passed to exec. It follows the same rules as Maximum, with the comparison
 * reversed.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class Minimum extends Aggregation {
	Minimum() {
	}

	Minimum(AggDesc aggDesc) {
		super(aggDesc);
	}

	@Override
	public DbValue getValue() {
		int dbType = DataTypeDef.SqlToFml(agg.getSqlType(), agg.isCurrency());
		DbValue ret = DataTypeDef.makeData(dbType);
		ret.bNull = agg.bNull;
		if (!ret.bNull) {
			switch (dbType) {
			case 1:
				((DbBigInt) ret).value = ((DbNumber) agg).longValue();
				break;
			case 2:
				((DbDouble) ret).value = ((DbNumber) agg).doubleValue();
				break;
			case 3:
				((fCurrency) ret).value = new BigDecimal(agg.toString());
				break;
			case 5:
				((DbChar) ret).value = agg.toString();
				break;
			default:
				ret.set(agg);
			}
		}
		agg = ret;
		return agg;
	}

	@Override
	public void exec(Record rec) {

		DbValue newValue;
		try {
			// While agg is null, the NullPointerException path finds the cell by field name and
			// clones it as the starting value. A record missing the column is skipped.
			newValue = rec.getCell(agg.getColDesc());
		} catch (java.lang.NullPointerException e) {
			newValue = rec.getCell(desc.fieldname);
			if (agg == null) {
				agg = (DbValue) newValue.clone();
			}
			agg.getColDesc().setColIndex(newValue.getColDesc().getColIndex());
		} catch (java.lang.ArrayIndexOutOfBoundsException e) {
			return;
		}
		// Example: rows 7, null, 3 start agg at a clone of 7, skip the null, and then replace 7
		// with 3 because 7 compares greater.
		if (!newValue.bNull && agg.compareTo(newValue) > 0) {
			agg.set(newValue);
		}
		if (!newValue.bNull && agg.bNull) {
			agg.set(newValue);
			agg.bNull = false;
		}
	}


	@Override
	public void exec(DbValue value) {
		// A single value follows the same rules; the first one seen becomes the starting value.
		if (agg == null) {
			agg = (DbValue) value.clone();
		}

		if (!value.bNull && agg.compareTo(value) > 0) {
			agg.set(value);
		}
		if (!value.bNull && agg.bNull) {
			agg.set(value);
			agg.bNull = false;
		}
	}

	@Override
	public void reset() {
		if (agg != null) {
			agg = null;
		}
	}
}
