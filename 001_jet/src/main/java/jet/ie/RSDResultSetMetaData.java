/*
 * Adapts a JRelationMetaData to the JDBC ResultSetMetaData interface. Most column accessors check
 * that the 1-based index lies between 1 and getColumnCount, then delegate to the wrapped metadata.
 * They turn a DSException into an SQLException that carries its message. The column type is
 * converted with Types.typeToSQLType. Several methods return fixed values without checking the
 * index, and three throw UnsupportedOperationException.
 */
package jet.ie;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

public class RSDResultSetMetaData implements ResultSetMetaData {
	private JRelationMetaData metaData;
	
	public RSDResultSetMetaData(JRelationMetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * Every range check calls this, so a failure to read the count surfaces as an SQLException
	 * from any checked accessor.
	 */
	public int getColumnCount() throws SQLException {
		try {
			return metaData.getColumnCount();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		// With 3 columns, indexes 1 to 3 are delegated, while 0 or 4 throws "The index is out of
		// bound".
		if(column > 0 && column <= this.getColumnCount()) {
			try {
				return metaData.getColumnDisplaySize(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}

	public int getColumnType(int column) throws SQLException {
		if(column > 0 && column <= this.getColumnCount()) {
			try {
				// The type code is converted from the data-service type to a java.sql.Types value.
				return Types.typeToSQLType(metaData.getColumnType(column));
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}

	public int getPrecision(int column) throws SQLException {
		if(column > 0 && column <= this.getColumnCount()) {
			try {
				return metaData.getPrecision(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}

	public int getScale(int column) throws SQLException {
		if(column > 0 && column <= this.getColumnCount()) {
			try {
				return metaData.getScale(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	public int isNullable(int column) throws SQLException {
		if(column > 0 && column <= this.getColumnCount()) {
			try {
				return metaData.isNullable(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	public boolean isAutoIncrement(int column) throws SQLException {
		// Always false, for any index, valid or not.
		return false;
	}
	
	public boolean isCaseSensitive(int column) throws SQLException {
		if(column > 0 && column <= this.getColumnCount()) {
			try {
				return metaData.isCaseSensitive(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	public boolean isCurrency(int column) throws SQLException {
		if(column > 0 && column <= this.getColumnCount()) {
			try {
				return metaData.isCurrency(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	public boolean isDefinitelyWritable(int column) throws SQLException {
		throw new UnsupportedOperationException();
	}
	
	public boolean isReadOnly(int column) throws SQLException {
		if(column > 0 && column <= this.getColumnCount()) {
			// The answer comes from the whole relation, not the column. Only the index is checked
			// here.
			return metaData.isReadOnly();
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	public boolean isSearchable(int column) throws SQLException {
		throw new UnsupportedOperationException();
	}
	
	public boolean isSigned(int column) throws SQLException {
		if(column > 0 && column <= this.getColumnCount()) {
			try {
				return metaData.isSigned(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	public boolean isWritable(int column) throws SQLException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Catalog, schema and table names are always empty strings.
	 */
	public String getCatalogName(int column) throws SQLException {
		return "";
	}
	
	public String getColumnClassName(int column) throws SQLException {
		if(column > 0 && column <= this.getColumnCount()) {
			try {
				return metaData.getColumnClassName(column);
			} catch(DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	public String getColumnLabel(int column) throws SQLException {
		if(column > 0 && column <= this.getColumnCount()) {
			try {
				return metaData.getColumnLabel(column);
			} catch(DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	public String getColumnName(int column) throws SQLException {
		if(column > 0 && column <= this.getColumnCount()) {
			try {
				return metaData.getColumnName(column);
			} catch(DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	public String getColumnTypeName(int column) throws SQLException {
		if(column > 0 && column <= this.getColumnCount()) {
			try {
				return metaData.getColumnTypeName(column);
			} catch(DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	public String getSchemaName(int column) throws SQLException {
		return "";
	}
	
	public String getTableName(int column) throws SQLException {
		return "";
	}

	/**
	 * unwrap always returns null and isWrapperFor always returns false, whatever the interface.
	 */
	public Object unwrap(Class iface) throws SQLException {
		return null;
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		return false;
	}

}
