/*
 * Describes the columns of a cursor row in the manner of JDBC ResultSetMetaData: names, types,
 * precisions and scales in parallel arrays, with one nullability for all columns. A dimension
 * cursor gets one column per attribute name of its DimensionInstance; a measure cursor gets a
 * single column described by its caller.
 */
package jet.dataengine8.olap.cursor;

import java.sql.ResultSetMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.RowDataMetaData;
import jet.dataengine8.olap.core.DimensionInstance;

/**
 * Column descriptions of a dimension cursor (one column per attribute of the dimension) or of the
 * single name column of a measure cursor. Column indexes are 1-based.
 */
class CubeRowDataMetaData implements RowDataMetaData {

	private final String[] names;
	private final int[] types;
	private final int[] precisions;
	private final int[] scales;
	private final int nullable;

	/**
	 * Precision and scale stay 0 for every dimension column, and every column is reported
	 * nullable.
	 */
	CubeRowDataMetaData(DimensionInstance dimensionInstance) throws DSException {
		names = dimensionInstance.getAttributeQualifyNameCopy();
		types = dimensionInstance.getAttributeType();
		precisions = new int[names.length];
		scales = new int[names.length];
		nullable = ResultSetMetaData.columnNullable;
	}

	/**
	 * qualifyName is not stored; the column is reported as never null.
	 */
	CubeRowDataMetaData(String columnName, String qualifyName, int type, int precision, int scale) {
		names = new String[] { columnName };
		types = new int[] { type };
		precisions = new int[] { precision };
		scales = new int[] { scale };
		nullable = ResultSetMetaData.columnNoNulls;
	}

	/**
	 * Column 1 is index 0; 0 or a number past the column count throws IndexOutOfBoundsException.
	 */
	private int index(int column) {
		if (column < 1 || column > names.length) {
			throw new IndexOutOfBoundsException(String.valueOf(column));
		}
		return column - 1;
	}

	public int getColumnCount() {
		return names.length;
	}

	public String getColumnName(int column) {
		return names[index(column)];
	}

	public int getColumnType(int column) {
		return types[index(column)];
	}

	public int getPrecision(int column) {
		return precisions[index(column)];
	}

	public int getScale(int column) {
		return scales[index(column)];
	}

	public int isNullable(int column) {
		// Called only for its range check, so a bad column fails as it does in the other getters.
		index(column);
		return nullable;
	}
}
