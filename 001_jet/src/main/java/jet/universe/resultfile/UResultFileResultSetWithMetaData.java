/*
 * Adds JDBC-style metadata to a result-file result set: the metadata given at construction answers
 * getMetaData and drives a case-insensitive column lookup by name.
 */
package jet.universe.resultfile;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.datasource.JRResultSetException;

public class UResultFileResultSetWithMetaData extends UResultFileResultSet {
	final ResultSetMetaData metaData;
	
	UResultFileResultSetWithMetaData(ResultSetMetaData r)
	{
		super();
		metaData = r;
	}
	
	public ResultSetMetaData getMetaData() {
		return metaData;
	}
	
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return super.getBigDecimal(columnIndex, 0);
	}
	
	public int findColumn(String columnName) throws JRResultSetException {
		try {
			// Columns are 1-based, so len is count plus one; with 3 columns i runs 1 to 3, and the
			// first case-insensitive match wins.
			for(int i=1, len=metaData.getColumnCount()+1; i<len; ++i)
				if(columnName.equalsIgnoreCase(metaData.getColumnName(i)))
					return i;
		} catch (SQLException e) {
			throw new JRResultSetException(e.getMessage());
		}
		throw new JRResultSetException("Can not find the columnName [" + columnName + "]") ;
	}
	
}
