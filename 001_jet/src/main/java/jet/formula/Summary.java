/*
 * Accumulates a running sum in agg, either from single values or from a column of each record. The
 * formula type chosen from the value's SQL type decides how values are added: type 1 adds as a
 * long, type 2 as a double and type 3 as a BigDecimal. Null inputs are skipped. agg stays marked
 * null until the first non-null value arrives, and reset marks it null again.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class Summary extends Aggregation {
	Summary() {
		super();
	}

	Summary(AggDesc _desc) {
		super(_desc);
	}

	/**
	 * agg is created on the first call from that value's type. When the description's sum SQL type
	 * is DECIMAL, the currency flag is forced to true.
	 */
	@Override
	public void exec(DbValue var) {
		int type = 0;
		if (desc.getSumSqlType()==Types.DECIMAL) {
			type = DataTypeDef.SqlToFml(var.getSqlType(), true);
		} else
			type = DataTypeDef.SqlToFml(var.getSqlType(), var.isCurrency());
		if (agg == null) {
			agg = DataTypeDef.makeData(type);
			agg.bNull = true;
		}
		if (!var.bNull) {
			if (agg.bNull)
				agg.bNull = false;
			switch (type) {
				case 1 :
					((DbBigInt) agg).value += ((DbNumber) var).longValue();
					break;
				case 2 :
					((DbDouble) agg).value += ((DbNumber) var).doubleValue();
					break;
				case 3 :
					// A newly made fCurrency may hold no BigDecimal yet, so the sum starts at
					// zero.
					if (((fCurrency) agg).value == null) {
						((fCurrency) agg).value = new BigDecimal(0);
					}
					// Decimal values are added exactly. Other values are parsed from their text,
					// and if that text is not numeric, from their double value.
					if (var instanceof DbDecimal) {
						((fCurrency) agg).value = ((fCurrency) agg).value.add(((DbDecimal) var).get());
					} else {
						try {
							((fCurrency) agg).value = ((fCurrency) agg).value.add(new BigDecimal(var.toString()));
						} catch (java.lang.NumberFormatException e) {
							((fCurrency) agg).value = ((fCurrency) agg).value.add(new BigDecimal(((DbNumber) var).doubleValue()));
						}
					}
					break;
			}
		}
	}

	@Override
	public void exec(Record r) {
		int type = 0;
		DbColDesc colDesc = null;
		// Later records reuse the descriptor held by agg. On the first record agg is null, so the
		// catch block creates it and takes the type from that record's field.
		try {
			colDesc = agg.getColDesc();
			type = DataTypeDef.SqlToFml(colDesc.getSqlType(), colDesc.isCurrency());
		} catch (NullPointerException e) {
			// first record: the aggregate value has not been created yet
			DbValue var = r.getCell(desc.fieldname);
			if (desc.getSumSqlType()==Types.DECIMAL) {
				type = DataTypeDef.SqlToFml(var.getSqlType(), true);
			} else
				type = DataTypeDef.SqlToFml(var.getSqlType(), var.isCurrency());
			agg = DataTypeDef.makeData(type);
			colDesc = agg.getColDesc();
			// Copying the source column's index makes the descriptor used by getCell below point
			// at the same column as the named field.
			colDesc.setColIndex(var.getColDesc().getColIndex());
			agg.bNull = true;
		}
		DbValue var = r.getCell(colDesc);
		if (!var.bNull) {
			if (agg.bNull)
				agg.bNull = false;
			switch (type) {
				case 1 :
					((DbBigInt) agg).value += ((DbNumber) var).longValue();
					break;
				case 2 :
					((DbDouble) agg).value += ((DbNumber) var).doubleValue();
					break;
				case 3 :
					if (((fCurrency) agg).value == null) {
						((fCurrency) agg).value = new BigDecimal(0);
					}
					if (var instanceof DbDecimal) {
						((fCurrency) agg).value = ((fCurrency) agg).value.add(((DbDecimal) var).get());
					} else {
						try {
							((fCurrency) agg).value = ((fCurrency) agg).value.add(new BigDecimal(var.toString()));
						} catch (java.lang.NumberFormatException e) {
							((fCurrency) agg).value = ((fCurrency) agg).value.add(new BigDecimal(((DbNumber) var).doubleValue()));
						}
					}
					break;
			}
		}
	}

	/**
	 * The accumulator object is kept but flagged null, so a group with no non-null values reports
	 * null.
	 */
	@Override
	public void reset() {
		super.reset();
		if (agg != null)
			agg.bNull = true;
	}
}
