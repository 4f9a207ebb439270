/*
 * Names the integer codes of the formula's basic types and maps them onto JDBC types and column
 * descriptions, so formula results can be described like database columns.
 */
package jet.formula;

import java.sql.Types;

import jet.connect.DbColDesc;

/**
 * The basic types of the formula language and their SQL types.
 */
public class DataType {

	public static final int UNKNOWN  = 0;
	public static final int INTEGER  = 1;
	public static final int NUMBER   = 2;
	public static final int CURRENCY = 3;
	public static final int BOOLEAN  = 4;
	public static final int STRING   = 5;
	public static final int DATE     = 6;
	public static final int TIME     = 7;
	public static final int DATETIME = 8;
	public static final int BINARY   = 9;
	public static final int TEXT     = 10;
	public static final int IMAGE    = 11;

	/**
	 * The java.sql.Types code of a basic formula type; Types.OTHER for any other code.
	 */
	public static int FmlToSql(int type) {
		// INTEGER widens to BIGINT and NUMBER to DOUBLE, so every integer or floating formula
		// value gets a 64-bit column type.
		switch (type) {
			case INTEGER:  return Types.BIGINT;
			case NUMBER:   return Types.DOUBLE;
			case CURRENCY: return Types.NUMERIC;
			case BOOLEAN:  return Types.BOOLEAN;
			case STRING:   return Types.VARCHAR;
			case DATE:     return Types.DATE;
			case TIME:     return Types.TIME;
			case DATETIME: return Types.TIMESTAMP;
			case BINARY:   return Types.BINARY;
			case TEXT:     return Types.LONGVARCHAR;
			case IMAGE:    return Types.LONGVARBINARY;
			default:       return Types.OTHER;
		}
	}

	/**
	 * The column description of a value of a basic formula type; a negative precision or scale
	 * takes the default of the type.
	 */
	public static DbColDesc toDbColDesc(int type, int precise, int scale) {
		// Example: NUMBER with precise -1 and scale 4 gives precision 15 and scale 4; STRING with
		// both -1 gives precision 30 and scale 0.
		int defPrecision;
		int defScale = 0;
		switch (type) {
			case NUMBER:
				defPrecision = 15;
				defScale = 2;
				break;
			case CURRENCY:
				defPrecision = 19;
				defScale = 2;
				break;
			case STRING:
				defPrecision = 30;
				break;
			default:
				defPrecision = 15;
		}
		// The column name is left empty, and the last flag is true only for CURRENCY.
		return new DbColDesc("", FmlToSql(type), precise < 0 ? defPrecision : precise,
				scale < 0 ? defScale : scale, 2, type == CURRENCY);
	}
}
