/*
 * Reads a JDBC result set's metadata and records one ColumnInfo per column, in column order, in
 * vecColumns. setResultSet stores the result set and builds the list at once. For Oracle NUMERIC
 * columns to be retyped, bOracleRS must be set before setResultSet is called.
 */
package toolkit.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.datasource.LoadUserDataSourceException;

public class ResultSetInfo {
	public ResultSet rs = null;
	/**
	 * Filled by buildColumnInfos and never cleared there, so a second setResultSet appends to the
	 * columns of the first.
	 */
	public Vector vecColumns =  new Vector() ;
	public boolean bOracleRS = false;

	public void setResultSet(ResultSet rs) throws LoadUserDataSourceException {
		this.rs = rs;
		buildColumnInfos();
	}
	/**
	 * Builds the column info vector from the result set metadata.
	 * @exception LoadUserDataSourceException
	 */
	protected void buildColumnInfos() throws LoadUserDataSourceException {
		try {
			ResultSetMetaData meta;
			meta = rs.getMetaData();
			int count = meta.getColumnCount();

			int nPrecision = 0, nColPrec, headerSize;
			int nScale, nType;
			String sDeclaredClass = null;

			// JDBC column indexes start at 1, so the loop runs from 1 to the column count
			// inclusive.
			for (int i = 1; i <= count; i++) {
				headerSize = meta.getColumnDisplaySize(i);
				try {
					nColPrec = meta.getPrecision(i);
				}
				catch (java.lang.NumberFormatException e) {
					// If the driver throws NumberFormatException for the precision, the display
					// size stands in for it.
					nColPrec = headerSize;
				}

				nScale = meta.getScale(i);

				nType = meta.getColumnType(i);
				sDeclaredClass = meta.getColumnTypeName(i);

				// Oracle 的 NUMERIC 列按 scale 和 precision 重新定义类型
				if (bOracleRS && nType == Types.NUMERIC) {
					// Only scale and precision decide the new type. Scale -127 gives DOUBLE with
					// scale 0, scale 0 with precision 0 gives DOUBLE with precision 126, and any
					// other NUMERIC becomes DECIMAL.
					if (nScale == -127) { 					//FLOAT type to double
						nType = Types.DOUBLE;
						sDeclaredClass = "DOUBLE";			//$NON-NLS-1$
						nScale = 0;
					} else if(nScale == 0) {
						if (nColPrec == 0) {				//NUMBER => double type
							nType = Types.DOUBLE;
							sDeclaredClass = "DOUBLE";		//$NON-NLS-1$
							nColPrec = 126;
						}else{
							nType = Types.DECIMAL; 
							sDeclaredClass = "DECIMAL";		//$NON-NLS-1$
						} 
					}else{
						nType = Types.DECIMAL;
						sDeclaredClass = "DECIMAL";			//$NON-NLS-1$
					}
				} 
				// A non-positive precision falls back to the display size when that is positive;
				// for example, precision 0 and display size 22 give 22. Negative scales are then
				// clamped to 0.
				nPrecision = (nColPrec <= 0 && headerSize > 0) ? headerSize : nColPrec;
				if (nScale < 0) {
					nScale = 0;
				}
				vecColumns.addElement(
					new ColumnInfo(
						meta.getColumnName(i),
						i, //Column index
						nType,
						sDeclaredClass,
						nPrecision,
						0,
						nScale,
						10,
						meta.isNullable(i),
						"",
						nType == Types.ARRAY));
			}
		}  
		catch (SQLException ex) {
			// Any SQLException while reading metadata is rethrown as LoadUserDataSourceException
			// with code 0 and the original message; columns added before the failure stay in
			// vecColumns.
			throw new LoadUserDataSourceException(0,ex.getMessage());
		}
	}

	public ResultSet getResultSet() {
		return rs;
	}

	public Vector getColumns() {
		return vecColumns;
	}
	public void setColumns(Vector columns) {
		this.vecColumns = columns;
	}
}
