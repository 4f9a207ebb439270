/*
 * Counts distinct non-null field values for a group. Each value is cloned into a sorted set, and
 * the count is the set's size, written into an INTEGER aggregate that starts at 0.
 */
package jet.formula;

import java.util.Comparator;
import java.util.TreeSet;

import jet.connect.DbBigInt;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Counts the different non-null values of a field.
 */
public class Distinctcount extends Aggregation
{
	/**
	 * The values met so far, told apart by compareTo.
	 */
	private TreeSet values = new TreeSet(new Comparator() {
		public int compare(Object a, Object b) {
			return ((DbValue)a).compareTo((DbValue)b);
		}
	});

	Distinctcount()
	{
	}

	Distinctcount(AggDesc desc)
	{
		super(desc);
		// An empty count is 0, not null.
		agg = DataTypeDef.makeData(DataType.INTEGER);
		agg.bNull = false;
	}

	@Override
	public void exec(Record rec)
	{
		exec(rec.getCell(desc.fieldname));
	}

	@Override
	public void exec(DbValue fld)
	{
		if (fld.bNull)
			return;
		// The clone keeps later changes to the record's value out of the set; the count moves only
		// when add finds a new value.
		if (values.add(fld.clone()))
			((DbBigInt)agg).value = values.size();
	}

	/**
	 * Drops the values kept for telling new ones apart; the count so far stays.
	 */
	public void clearMem()
	{
		values.clear();
	}

	@Override
	public void reset()
	{
		values.clear();
		super.reset();
	}
}
