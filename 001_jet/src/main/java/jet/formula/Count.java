/*
 * Counts the records whose cell for the described field is not null, or adds a partial count
 * passed in as a value onto the running total.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbValue;
import jet.connect.Record;

class Count extends Aggregation
{
	private int colIndex = -1;

	Count()
	{
	}

	Count(AggDesc desc)
	{
		super(desc);
		agg = DataTypeDef.makeData(DataType.INTEGER);
		agg.bNull = false;
	}

	@Override
	public void exec(Record rec)
	{
		// The column index is looked up by field name on the first record and then reused for
		// every later record.
		if (colIndex == -1)
			colIndex = rec.getCell(this.desc.fieldname).getColDesc().getColIndex();
		if (!rec.getCell(colIndex).bNull)
			((DbBigInt)agg).value++;
	}

	@Override
	public void exec(DbValue fld)
	{
		((DbBigInt)agg).value += ((DbBigInt)fld).longValue();
	}

}
