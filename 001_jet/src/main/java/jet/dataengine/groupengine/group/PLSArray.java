/*
 * Exposes an int array through the JDBC Array interface with base type INTEGER. Only getArray()
 * without arguments returns data, handing back the held array itself; every map, slice and
 * ResultSet form throws SQLException.
 */
package jet.dataengine.groupengine.group;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

public class PLSArray implements Array
{
	int[] values;
	
	PLSArray()
	{		
	}
	
	/**
	 * The array is stored as given, so later changes by the caller show through getArray.
	 */
	void setValues(int[] values)
	{
		this.values = values;
	}
	
	@Override
	public Object getArray() throws SQLException
	{
		return values;
	}

	@Override
	public Object getArray(Map map) throws SQLException
	{
		throw new SQLException();
	}

	@Override
	public Object getArray(long index, int count) throws SQLException
	{
		throw new SQLException();
	}

	@Override
	public Object getArray(long index, int count, Map map) throws SQLException
	{
		throw new SQLException();
	}

	@Override
	public int getBaseType() throws SQLException
	{
		return Types.INTEGER;
	}

	@Override
	public String getBaseTypeName() throws SQLException
	{
		return "INTEGER";
	}

	@Override
	public ResultSet getResultSet() throws SQLException
	{
		throw new SQLException();
	}

	@Override
	public ResultSet getResultSet(Map map) throws SQLException
	{
		throw new SQLException();
	}

	@Override
	public ResultSet getResultSet(long index, int count) throws SQLException
	{
		throw new SQLException();
	}

	@Override
	public ResultSet getResultSet(long index, int count, Map map) throws SQLException
	{
		throw new SQLException();
	}

	@Override
	public void free() throws SQLException
	{
		// After free, getArray returns null until setValues supplies a new array.
		values = null;		
	}
}
