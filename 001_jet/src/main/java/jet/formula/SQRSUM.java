/*
 * Sums the squares of a numeric column into a DbDouble, taking values from records through
 * exec(Record) or directly through exec(DbValue); null cells are skipped.
 */
package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * 平方和
 */
class SQRSUM extends Aggregation {

	public SQRSUM() {
		super();
	}

	public SQRSUM(AggDesc d) {
		super(d);
		agg = DataTypeDef.makeData(2);
		// Stays null until a non-null value arrives, so an empty or all-null group yields null; 3
		// and -4 give 25.
		agg.bNull = true;
	}

    public void exec(Record rec) {
		DbValue value;
		try {
			value = rec.getCell(agg.getColDesc());
		} catch (Exception e) {
			value = rec.getCell(desc.fieldname);
			agg.getColDesc().setColIndex(value.getColDesc().getColIndex());
		}
    	if (!value.bNull) {
            if (agg.bNull) agg.bNull = false;
			double v = ((DbNumber)value).doubleValue();
            ((DbDouble)agg).value += v * v;
        }
    }

    public void exec(DbValue value) {
        if (!value.bNull) {
            if (agg.bNull) agg.bNull = false;
			double v = ((DbNumber)value).doubleValue();
            ((DbDouble)agg).value += v * v;
        }
    }

    public void reset() {
        // The flag is set again so the next group also starts null.
        super.reset();
        if (agg != null)
            agg.bNull = true;
    }    
    
}
