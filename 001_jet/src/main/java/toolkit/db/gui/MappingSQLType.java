/*
 * Translates between java.sql.Types codes, Java type names such as "int" or "java.sql.Timestamp",
 * nullability labels, and display categories such as Currency or DateTime. The static block fills
 * sqlTypeMap and nullableMap once. The name-to-code lookups read those maps, while code-to-name
 * and code-to-properties conversions use switch statements. strSQLType, iColProperty and the index
 * constants VARCHAR..UNKNOWN share one row order, so index 5 means "int" in strSQLType and its row
 * in iColProperty. mapColType normalizes driver-specific codes, and mapSQLTypeToString and
 * mapSQLTypeToInt convert codes to and from the category names.
 */
package toolkit.db.gui;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Hashtable;

import jet.log.JRLogger;

public class MappingSQLType{

	/**
	 * Category names; all except TYPE_DECIMAL are produced by mapSQLTypeToString and read back by
	 * mapSQLTypeToInt.
	 */
	public final static String TYPE_INTEGER = "Integer";
	public final static String TYPE_NUMBER = "Number";
	public final static String TYPE_STRING = "String";
	public final static String TYPE_DECIMAL = "Decimal";
	public final static String TYPE_CURRENCY = "Currency";
	public final static String TYPE_BOOLEAN = "Boolean";
	public final static String TYPE_DATE = "Date";
	public final static String TYPE_TIME = "Time";
	public final static String TYPE_DATETIME = "DateTime";
	public final static String TYPE_BINARY = "Binary";
	public final static String TYPE_NULL = "Null";
	/**
	 * Row order matches the index constants below; there is no entry for UNKNOWN.
	 */
	public final static String strSQLType[] = {
			"String",//Types.VARCHAR - Index 0
			"java.math.BigDecimal", //Types.NUMERIC - Index 1
			"boolean",//Types.BIT - Index 2
			"byte",//Types.TINYINT - Index 3
			"short",//Types.SMALLINT - Index 4
			"int",//Types.INTEGER - Index 5
			"long",//Types.BIGINT - Index 6
			"float",//Types.REAL - Index 7
			"double",//Types.DOUBLE - Index 8
			"java.io.InputStream",//Types.LONGVARBINARY - Index 9
			"java.sql.Date",//Type.DATE - Index 10
			"java.sql.Time",//Type.TIME - Index 11
			"java.sql.Timestamp",//Type.TIMESTAMP - Index 12
		};
	public final static String strDefaultSQLType = "String";
	/**
	 * One row per index constant, with the last row used for UNKNOWN. getColumnProperty returns
	 * these row arrays themselves, so callers share them and must not modify them.
	 */
	public final static int [][] iColProperty = {
													{ 254, 254, 0, 0},// VARCHAR
													{18,  20,  2,  10},// Decimal
													{1,  1,  0,  2},
													{3,  1,  0,  10},
													{5,  2,  0,  10},
													{10,  4,  0,  10},
													{19,  8,  0,  10},
													{7,  4,  2,  10},
													{15,  8,  2,  10},
													{ -1, -1, 0 , 0},
													{8,  8,  0,  0},
													{16,  16,  0,  10},
													{23,  16,  3,  10},
													{0, 	0,  	0, 0}
												};
	/**
	 * Row indexes into strSQLType and iColProperty, not java.sql.Types codes.
	 */
	public final static int VARCHAR = 0;
	public final static int NUMERIC = 1;
	public final static int BIT = 2;
	public final static int TINYINT = 3;
	public final static int SMALLINT = 4;
	public final static int INTEGER = 5;
	public final static int BIGINT = 6;
	public final static int REAL = 7;
	public final static int DOUBLE = 8;
	public final static int LONGVARBINARY = 9;
	public final static int DATE = 10;
	public final static int TIME = 11;
	public final static int TIMESTAMP = 12;
	public final static int UNKNOWN = 13;

	public final static String strNullable[] = {
								"NO_NULLS",
								"NULLABLE",
								"NULLABLE_UNKNOWN"
							};
	private static JRLogger logger = JRLogger.getLogger(MappingSQLType.class.getName());
	/**
	 * Maps a Java type name to its java.sql.Types code for the thirteen names in strSQLType,
	 * reversing mappingIntToSQLType for those codes.
	 */
	static Hashtable<String, Integer> sqlTypeMap = new Hashtable<String, Integer>();
	static Hashtable<String, Integer> nullableMap = null;
	static{
			sqlTypeMap.put("boolean", new java.lang.Integer(Types.BIT));
			sqlTypeMap.put("byte", new java.lang.Integer(Types.TINYINT));
			sqlTypeMap.put("short", new java.lang.Integer(Types.SMALLINT));
			sqlTypeMap.put("int", new java.lang.Integer(Types.INTEGER));
			sqlTypeMap.put("long", new java.lang.Integer(Types.BIGINT));
			sqlTypeMap.put("float", new java.lang.Integer(Types.REAL));
			sqlTypeMap.put("double", new java.lang.Integer(Types.DOUBLE));
			sqlTypeMap.put("java.math.BigDecimal", new java.lang.Integer(Types.NUMERIC));
			sqlTypeMap.put("String", new java.lang.Integer(Types.VARCHAR));
			sqlTypeMap.put("java.sql.Date", new java.lang.Integer(Types.DATE));
			sqlTypeMap.put("java.sql.Time", new java.lang.Integer(Types.TIME));
			sqlTypeMap.put("java.sql.Timestamp", new java.lang.Integer(Types.TIMESTAMP));
			sqlTypeMap.put("java.io.InputStream", new java.lang.Integer(Types.LONGVARBINARY));

	
			nullableMap = new Hashtable<String, Integer>();
			nullableMap.put("NO_NULLS", new Integer(ResultSetMetaData.columnNoNulls));//0
			nullableMap.put("NULLABLE", new java.lang.Integer(ResultSetMetaData.columnNullable) );//1
			nullableMap.put("NULLABLE_UNKNOWN", new java.lang.Integer(ResultSetMetaData.columnNullableUnknown));//2
	}
	
	/**
	 * Exact, case-sensitive key lookup. A name outside the map, such as "Integer", gives null, and
	 * unboxing that null throws NullPointerException.
	 */
	public static int mappingSQLTypeToInt(String sSqlType){
		return (sqlTypeMap.get(sSqlType)).intValue();
	}
	
	/**
	 * Keys are the strNullable labels; for example "NULLABLE" gives
	 * ResultSetMetaData.columnNullable.
	 */
	public static int mappingNullableType(String sNullable){
		return (nullableMap.get(sNullable)).intValue();
	}
	
	/**
	 * CHAR folds into String and DECIMAL into BigDecimal, and any unlisted code also gives
	 * "String", so this is not a one-to-one inverse.
	 */
	public static String mappingIntToSQLType(int type){
		switch (type){
			case Types.BIT : return "boolean";
			case Types.TINYINT : return "byte";
			case Types.SMALLINT : return "short";
			case Types.INTEGER : return "int";
			case Types.BIGINT : return "long";
			case Types.REAL : return "float";
			case Types.DOUBLE : return "double";
			case Types.DECIMAL :
			case Types.NUMERIC : return "java.math.BigDecimal";
			case Types.CHAR:
			case Types.VARCHAR : return "String";
			case Types.DATE : return "java.sql.Date";
			case Types.TIME : return "java.sql.Time";
			case Types.TIMESTAMP : return "java.sql.Timestamp";
			case Types.LONGVARBINARY : return "java.io.InputStream";
		}
		return "String";
	}
	
	
	public static int[] getColumnProperty(String sSqlType){
		// Converts the name to a Types code, then the code to a row; an unknown name fails in the
		// first step.
		return getColumnProperty(mappingSQLTypeToInt(sSqlType));
	}
	
	/**
	 * Unlike mappingIntToSQLType, this does not fold CHAR into VARCHAR. CHAR and every other
	 * unlisted code get the UNKNOWN row.
	 */
	public static int[] getColumnProperty(int iSqlType){
		switch (iSqlType){
			case Types.BIT : return iColProperty[2];
			case Types.TINYINT : return iColProperty[3];
			case Types.BIGINT : return iColProperty[6];
			case Types.SMALLINT : return iColProperty[4];
			case Types.INTEGER :return iColProperty[5];
			case Types.REAL :return iColProperty[7];
			case Types.DOUBLE :return iColProperty[8];
			case Types.DECIMAL :
			case Types.NUMERIC :return iColProperty[1];
			case Types.VARCHAR :return iColProperty[0];
			case Types.DATE :return iColProperty[10];
			case Types.TIME :return iColProperty[11];
			case Types.TIMESTAMP :return iColProperty[12];
			case Types.LONGVARBINARY :return iColProperty[9];
		}
		return iColProperty[13];
	}

	/**
	* Method mapColType - translates driver specific column type codes to java.sql.Types codes;
	* known codes are returned unchanged, unknown ones are logged and returned unchanged
	* @param iType
	* @return int
	*/
	public static final int mapColType(int iType)
	{
		switch(iType)
		{
			case -10: // ODBC wide long varchar
				iType = Types.LONGVARCHAR;
				break;
			case -9: // ODBC wide varchar
				iType = Types.VARCHAR;
				break;
			case -8: // ODBC wide char
				iType = Types.CHAR;
				break;
			// Already standard codes, which pass through unchanged.
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.LONGVARCHAR:
			case Types.NULL:
			case Types.CHAR:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.VARCHAR:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.ARRAY:
			case Types.BLOB:
			case Types.CLOB:
				break;
			// For example 9 + 82 = 91, which is Types.DATE; 10 becomes 92 and 11 becomes 93.
			case 9:
			case 10:
			case 11:
				iType += 82; // ODBC 2 date/time codes to Types.DATE, TIME and TIMESTAMP
				break;
			// Folded into BIT because the later switches list only BIT, so a BOOLEAN column is
			// then treated as boolean.
			case Types.BOOLEAN:
				iType = Types.BIT;
				break;
		// Unlisted codes such as Types.OTHER are logged and then returned unchanged.
		default:
		{
			if (logger.isErrorEnabled())
				logger.error("MappingSQLType\n"+iType+" unknow type!");
		}
			break;
		}
		return iType;
	}

	/**
	 * Maps a java.sql.Types code to one of the TYPE_ names; empty string if not mapped.
	 * @param iType
	 * @return String
	 */
	public static final String mapSQLTypeToString(int iType)
	{
		switch(iType)
		{
			case Types.BIT:
				return TYPE_BOOLEAN;

			case Types.TINYINT:
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
				return TYPE_INTEGER;


			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
				return TYPE_BINARY;

			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.CHAR:
				return TYPE_STRING;

            case Types.NULL:
                return TYPE_NULL;

			// Both codes map to Currency, so TYPE_DECIMAL is never returned.
			case Types.DECIMAL:
			case Types.NUMERIC:
				return TYPE_CURRENCY;

			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				return TYPE_NUMBER;

			case Types.TIMESTAMP:
				return TYPE_DATETIME;

			case Types.DATE:
				return TYPE_DATE;

			case Types.TIME:
				return TYPE_TIME;
		}
		// Unlisted codes, such as BOOLEAN when mapColType has not run first, give an empty string.
		return "";
	}

	/**
	 * Each category maps to one representative code, so a VARCHAR column comes back as LONGVARCHAR
	 * after a round trip through mapSQLTypeToString. sDataType must be non-null. "Decimal", an
	 * empty string or any unknown name gives Types.OTHER.
	 */
	public static final int mapSQLTypeToInt(String sDataType)
	{
		if (sDataType.equals(MappingSQLType.TYPE_BOOLEAN))
			return Types.BIT;
		else if (sDataType.equals(MappingSQLType.TYPE_INTEGER))
			return Types.INTEGER;
		else if (sDataType.equals(MappingSQLType.TYPE_NUMBER))
			return Types.DOUBLE;
		else if (sDataType.equals(MappingSQLType.TYPE_CURRENCY))
			return Types.DECIMAL;
		else if (sDataType.equals(MappingSQLType.TYPE_STRING))
			return Types.LONGVARCHAR;
		else if (sDataType.equals(MappingSQLType.TYPE_DATE))
			return Types.DATE;
		else if (sDataType.equals(MappingSQLType.TYPE_TIME))
			return Types.TIME;
		else if (sDataType.equals(MappingSQLType.TYPE_DATETIME))
			return Types.TIMESTAMP;
		else if (sDataType.equals(MappingSQLType.TYPE_BINARY))
			return Types.LONGVARBINARY;
		else if (sDataType.equals(MappingSQLType.TYPE_NULL))
			return Types.NULL; 
		return Types.OTHER;
	}

	
}
