/*
 * Base of the generators DimensionInstance calls once per row. Each subclass reads the column at
 * colIndex, of JDBC type colType, from the accessor's current row and returns the member value.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;

import jet.dataengine.api.DSException;

/**
 * Turns the value of one column of the current row into the value of a dimension member.
 */
public abstract class DimensionMemberGenerator
{
	protected final int colIndex;
	protected final int colType;
	/**
	 * Created with the generator and reused for every row the generator reads.
	 */
	protected final ReadRecordValue readRecordValue = new ReadRecordValue();

	public DimensionMemberGenerator(int colIndex, int colType)
	{
		this.colIndex = colIndex;
		this.colType = colType;
	}

	/**
	 * @return the member value of the current row, or null for a null column value
	 */
	public abstract Object getDimensionValue(JRelationAccessor accessor) throws DSException;

	/**
	 * @return true if the last value fell into no defined member and was put in the "other" member
	 */
	public abstract boolean wasOther();
}
