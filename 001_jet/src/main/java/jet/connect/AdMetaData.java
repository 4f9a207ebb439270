/*
 * Presents a DbRecordModel's column descriptors through the JDBC ResultSetMetaData interface.
 * Column and table names are held in local arrays that callers can overwrite, while type,
 * precision, scale, currency and nullability are read from the model on each call. Several
 * properties are answered with fixed values, and the rest throw SQLException.
 */
package jet.connect;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class AdMetaData implements ResultSetMetaData
{
    private DbRecordModel model;
    private String[] columnNames;
    private String[] tableNames;

    /**
     * Names are copied from the model once here, so later renames in the model are not seen; use
     * setColumnName to change them.
     */
    public AdMetaData(DbRecordModel model) {
        this.model = model;
        int cntColumns = model.getColDescs().length;
        columnNames = new String[cntColumns];
        // Every table name stays null until setTableName sets it.
        tableNames = new String[cntColumns];

        for(int i = 0; i < cntColumns; i++) {
            columnNames[i] = model.getColDesc(i).getColName();
        }
    }

    @Override
    public String getCatalogName(int column) throws SQLException {
        // Unsupported properties throw an SQLException with no message, here and in the other
        // methods that do the same, so generic JDBC tools must catch it.
        throw new SQLException();
    }
    @Override
    public String getColumnClassName(int column) throws SQLException {
        throw new SQLException();
    }
    @Override
    public int getColumnCount() throws SQLException  {
        int colCount = model.getColDescs().length;
        // Reports one fewer than the model's descriptor count, never below zero: 5 descriptors
        // give 4, and 0 give 0.
        return (colCount > 0) ? colCount - 1 : 0;
    }
    @Override
    public int getColumnDisplaySize(int column) throws SQLException {
        return 100;
    }
    @Override
    public String getColumnLabel(int column) throws SQLException {
        // Label and name share one array entry, so setColumnName changes both.
        return getColumnName( column );
    }
    @Override
    public String getColumnName(int column) throws SQLException {
        // column is used as a zero-based array index; an out-of-range value throws
        // ArrayIndexOutOfBoundsException, not SQLException.
        return columnNames[column];
    }
    public void setColumnName(int column, String name) throws SQLException {
        columnNames[column] = name;
    }
    @Override
    public int getColumnType(int column) throws SQLException {
        // Read from the model's descriptor on each call, so it reflects the model's current state.
        return model.getColDesc(column).getSqlType();
    }
    @Override
    public String getColumnTypeName(int column) throws SQLException {
        throw new SQLException();
    }
    @Override
    public int getPrecision(int column) throws SQLException {
        return model.getColDesc(column).getPrecision();
    }
    @Override
    public int getScale(int column) throws SQLException {
        return model.getColDesc(column).getScale();
    }
    @Override
    public String getSchemaName(int column) throws SQLException {
        throw new SQLException();
    }
    @Override
    public String getTableName(int column) throws SQLException {
        return tableNames[column];
    }
    public void setTableName(int column, String name) throws SQLException {
        tableNames[column] = name;
    }
    @Override
    public boolean isAutoIncrement(int column) throws SQLException {
        throw new SQLException();
    }
    @Override
    public boolean isCaseSensitive(int column) throws SQLException {
        throw new SQLException();
    }
    @Override
    public boolean isCurrency(int column) throws SQLException {
        return model.getColDesc(column).isCurrency();
    }
    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException {
        throw new SQLException();
    }
    @Override
    public int isNullable(int column) throws SQLException {
        return model.getColDesc(column).getNullable();
    }
    @Override
    public boolean isReadOnly(int column) throws SQLException {
        // This and the fixed answers below ignore column and never check its range.
        return true;
    }
    @Override
    public boolean isSearchable(int column) throws SQLException {
        return false;
    }
    @Override
    public boolean isSigned(int column) throws SQLException {
        return false;
    }
    @Override
    public boolean isWritable(int column) throws SQLException {
        return false;
    }

	@Override
	public Object unwrap(Class iface) throws SQLException {
		// Returns null for every interface and isWrapperFor always answers false, so JDBC
		// unwrapping never yields an underlying object.
		return null;
	}

	@Override
	public boolean isWrapperFor(Class iface) throws SQLException {
		return false;
	}
}
