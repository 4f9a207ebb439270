/*
 * Reads the dimension column of the current record unchanged, returns null when the accessor
 * reports a null value, and never classifies a value as other.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;

import jet.dataengine.api.DSException;

public class NormalMemberGenerator extends DimensionMemberGenerator
{
	public NormalMemberGenerator(int colIndex, int colType)
	{
		super(colIndex, colType);
	}

	@Override
	public Object getDimensionValue(JRelationAccessor accessor) throws DSException {
		Object obj = readRecordValue.readObject(accessor, colIndex, colType);

		return accessor.wasNull() ? null : obj;
	}
	
	@Override
	public boolean wasOther()
	{
		return false;
	}

}
