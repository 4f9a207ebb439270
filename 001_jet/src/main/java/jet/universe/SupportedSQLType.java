/*
 * Tells whether a JDBC type code is one the catalog accepts, using a switch over java.sql.Types
 * constants. The DbColDesc overload reads the column's sqlType and checks that value.
 */
package jet.universe;

import java.sql.Types;

import jet.connect.DbColDesc;

/**
 * The SQL types a catalog resource may have: the java.sql.Types codes that the catalog maps to a
 * field type (the same set that MappingSQLType.mapColType knows).
 */
public class SupportedSQLType {

	public static boolean isSupported(DbColDesc colDesc) {
		// colDesc must not be null; its sqlType field is read directly.
		return isSupported(colDesc.sqlType);
	}

	public static boolean isSupported(int sqlType) {
		switch (sqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.ARRAY:
		case Types.BLOB:
		case Types.CLOB:
		case Types.NULL:
			return true;
		// Any other code, such as Types.OTHER, Types.STRUCT or Types.NCHAR, is not supported.
		default:
			return false;
		}
	}
}
