/*
 * Loop from 1 to getColumnCount() inclusive to visit every column; for example, three columns are
 * read at indexes 1, 2 and 3.
 */
package jet.dataengine.api.schema.olap.cursor;

import jet.dataengine.api.DSException;

/**
 * Describes the columns of a cursor's rows; column indexes are 1-based.
 */
public interface RowDataMetaData {
	int getColumnCount() throws DSException;
	String getColumnName(int column) throws DSException;
	int getColumnType(int column) throws DSException;
	int getPrecision(int column) throws DSException;
	/**
	 * As in ResultSetMetaData, scale is the number of digits right of the decimal point.
	 */
	int getScale(int column) throws DSException;
	/**
	 * @return one of the java.sql.ResultSetMetaData nullability constants
	 */
	int isNullable(int column) throws DSException;
}
