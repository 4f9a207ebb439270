/*
 * Defines the engine's integer type codes and static helpers that work on them. Most codes share
 * the value of a java.sql.Types constant, and four custom codes take Integer.MAX_VALUE and the
 * three values below it. sqlTypeToType folds a JDBC code into one of these codes. The family
 * predicates, display names, precision and length tables then work on the result, and
 * typeToSQLType maps it back for JDBC. Several helpers accept the raw codes 9, 10 and 11 beside
 * DATE, TIME and TIMESTAMP. Every field is static final, so the class keeps no mutable state.
 */
package com.mirevo.api.datatypes;

import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import jet.dataengine.util.DSLog;
import jet.universe.JetUConnection;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

/**
 * The numeric type codes follow standard sql definitions
 * defind in java.sql.Types plus additional custom specifiers.
 * The custom specifiers must use a value that is sufficiently
 * different from any of the specifiers defined by Java to avoid
 * any conflict.
 */
public final class Types {
    //allow all the types to be referenced in the same way
    public static final int NULL = java.sql.Types.NULL;
    /**
     * INVALID has the same value as NULL, which is java.sql.Types.NULL, or 0. A test for INVALID
     * therefore also matches NULL, and the two can never both be labels in one switch.
     */
    public static final int INVALID = NULL;
    ///////////////////Numberic
    public static final int BYTE = java.sql.Types.TINYINT;
	/**
	 * Math.log is the natural logarithm, so this is ceil(ln 127) = ceil(4.84) = 5, which
	 * getMaxPrecision returns for BYTE.
	 */
	private static final int byteMaxPrecision = (int)Math.ceil(Math.log(Byte.MAX_VALUE));

    public static final int SHORT = java.sql.Types.SMALLINT;
	/**
	 * ceil(ln 32767) = ceil(10.40) = 11, which getMaxPrecision returns for SHORT.
	 */
	private static final int shortMaxPrecision = (int)Math.ceil(Math.log(Short.MAX_VALUE));

    public static final int INTEGER = java.sql.Types.INTEGER;
	/**
	 * ceil(ln 2147483647) = ceil(21.49) = 22, which getMaxPrecision returns for INTEGER.
	 */
	private static final int integerMaxPrecision = (int)Math.ceil(Math.log(Integer.MAX_VALUE));

    public static final int LONG = java.sql.Types.BIGINT;
	/**
	 * ceil(ln Long.MAX_VALUE) = ceil(43.67) = 44, which getMaxPrecision returns for LONG.
	 */
	private static final int longMaxPrecision = (int)Math.ceil(Math.log(Long.MAX_VALUE));

    public static final int FLOAT = java.sql.Types.FLOAT;
	/**
	 * ceil(ln 2^24) = ceil(16.64) = 17, which getMaxPrecision returns for FLOAT.
	 */
	private static final int floatMaxPrecision = (int)Math.ceil(Math.log(Math.pow(2, 24)));
    public static final double FLOAT_PRECISION_ERROR = 3.999999886872274e-09;

    public static final int DOUBLE = java.sql.Types.DOUBLE;
	/**
	 * ceil(ln 2^53) = ceil(36.74) = 37, which getMaxPrecision returns for DOUBLE.
	 */
	private static final int doubleMaxPrecision = (int)Math.ceil(Math.log(Math.pow(2, 53)));
    public static final double DOUBLE_PRECISION_ERROR = 4e-16;

    //logical types
    public static final int BOOLEAN = java.sql.Types.BIT;
	
    /**
     * sqlTypeToType folds both NUMERIC and DECIMAL into this code, and typeToSQLType always gives
     * DECIMAL back for it.
     */
    public static final int BIGDECIMAL = java.sql.Types.DECIMAL;
    //character types
    public static final int STRING = java.sql.Types.VARCHAR;
	
    /**
     * sqlTypeToType folds BINARY, VARBINARY and LONGVARBINARY into this one code, so the three
     * kinds cannot be told apart afterwards.
     */
    public static final int BYTES = java.sql.Types.BINARY;

    //large object types
    public static final int CLOB = java.sql.Types.CLOB;
    public static final int BLOB = java.sql.Types.BLOB;
	
    //structured/complex types
    public static final int RELATION = Integer.MAX_VALUE;

    //special types
    public static final int DATE = java.sql.Types.DATE;

    public static final int TIME = java.sql.Types.TIME;
   
    public static final int TIMESTAMP = java.sql.Types.TIMESTAMP;

    public static final int ARRAY = java.sql.Types.ARRAY;
 
	// Other types
	public static final int REFERENCE = Integer.MAX_VALUE - 1;
    /**
     * CUSTOMER, UNKNOW, REFERENCE and RELATION have no JDBC counterpart. typeToSQLType maps each
     * to java.sql.Types.OTHER, and getMaxPrecision and dataLength give 0 for each. No family
     * predicate accepts any of them.
     */
    public static final int CUSTOMER = Integer.MAX_VALUE - 2;
    public static final int UNKNOW = Integer.MAX_VALUE - 3;

    /**
     * Maps wide character codes and the legacy date/time codes (9, 10, 11)
     * to their standard sql counterparts; all other types are returned unchanged.
     */
    public static final int sqlTypeToSqlType(int sqlType){
        // A code without a case, for example VARCHAR or DATE, comes back unchanged.
        // java.sql.Types.BOOLEAN (16) becomes BIT (-7), and 9 becomes DATE (91).
        int type = sqlType;
        switch(sqlType){
            case -10: {
                type = java.sql.Types.LONGVARCHAR;
                break;
            }
            case java.sql.Types.NVARCHAR: {
                type = java.sql.Types.VARCHAR;
                break;
            }
            case -8: {
                type = java.sql.Types.CHAR;
                break;
            }
            // Folding BOOLEAN into BIT leaves a single boolean code, the same value as
            // Types.BOOLEAN.
            case java.sql.Types.BOOLEAN: {
                type = java.sql.Types.BIT;
                break;
            }
            case 9: {
                type = java.sql.Types.DATE;
                break;
            }
            case 10: {
                type = java.sql.Types.TIME;
                break;
            }
            case 11: {
                type = java.sql.Types.TIMESTAMP;
                break;
            }

        }
        return type;
    }

    /**
     * Retuens a type for given sql type. The method supports only predefined types,
     * or predefined system sql complex types.
     * @param sqlType sql predefined type
     * @return Returns Types.xxx constants that have the same value as a matching SQL type.
     */
    public static final int sqlTypeToType(int sqlType){
        // Most constants share their JDBC value, so many cases map a code to itself. The cases
        // that change the value are BOOLEAN to BIT, VARBINARY and LONGVARBINARY to BINARY, the
        // character codes to VARCHAR, REAL to FLOAT, NUMERIC to DECIMAL, and 9, 10 and 11 to DATE,
        // TIME and TIMESTAMP.
        int d = sqlType;
        switch (d) {
            case java.sql.Types.BIT: {
                d = BOOLEAN;
                break;
            }
            case java.sql.Types.BOOLEAN: {
                d = BOOLEAN;
                break;
            }
            case java.sql.Types.BINARY: {
                d = BYTES;
                break;
            }
            case java.sql.Types.VARBINARY: {
                d = BYTES;
                break;
            }
            case java.sql.Types.LONGVARBINARY: {
                d = BYTES;
                break;
            }
            // Here -10 and -8 both become STRING along with the other character codes.
            // sqlTypeToSqlType instead turns -10 into LONGVARCHAR and -8 into CHAR.
            case -10:
            case -8: {
                d = STRING;
                break;
            }
            case java.sql.Types.CHAR: {
                d = STRING;
                break;
            }

            case java.sql.Types.NVARCHAR: {
                d = STRING;
                break;
            }
            case java.sql.Types.VARCHAR: {
                d = STRING;
                break;
            }
            case java.sql.Types.LONGVARCHAR: {
                d = STRING;
                break;
            }
            case java.sql.Types.NULL: {
                d = NULL;
                break;
            }
            case java.sql.Types.BIGINT: {
                d = LONG;
                break;
            }
            case java.sql.Types.TINYINT: {
                d = BYTE;
                break;
            }
            // REAL has no code of its own, so a REAL column takes FLOAT's precision of 17 and its
            // length of 4 bytes.
            case java.sql.Types.REAL:
            case java.sql.Types.FLOAT: {
                d = FLOAT;
                break;
            }
			
            case java.sql.Types.DOUBLE: {
                d = DOUBLE;
                break;
            }
            case java.sql.Types.NUMERIC:
            case java.sql.Types.DECIMAL: {
                d = BIGDECIMAL;
                break;
            }
            case java.sql.Types.INTEGER: {
                d = INTEGER;
                break;
            }
            case java.sql.Types.SMALLINT: {
                d = SHORT;
                break;
            }

            case java.sql.Types.DATE:
            case 9: {
                d = DATE;
                break;
            }
            case java.sql.Types.TIME:
            case 10: {
                d = TIME;
                break;
            }

            case java.sql.Types.TIMESTAMP:
            case 11: {
                d = TIMESTAMP;
                break;
            }
            case java.sql.Types.ARRAY: {
                d = ARRAY;
                break;
            }
            case java.sql.Types.BLOB: {
                d = BLOB;
                break;
            }
            case java.sql.Types.CLOB: {
                d = CLOB;
                break;
            }

            // The default leaves d equal to the input, so an unsupported code such as
            // java.sql.Types.OTHER comes back unchanged and is only noted in the debug log.
            // getDataTypeName then throws for it.
            default: {
                final DSLog log = DSLog.getDSLog(Types.class.getName());
                if (log.isDebugEnabled())
                    log.debug("Con not mapping sql type " + sqlType + " to sql type!");
            }
        }
        return d;
    }

    /**
     * Retuens a sql type for given Types. The method supports only predefined types,
     * or predefined system sql complex types.
     * @param  type sql predefined type
     * @return SQL type (See java.sql.Types values)
     */
	public static int typeToSQLType(int type) {
        // Because the constants share JDBC values, most cases return their input, so STRING (12)
        // gives VARCHAR (12). Codes that sqlTypeToType folds away, such as CHAR or the raw 9, 10
        // and 11, have no case here and reach the exception at the end.
        switch (type) {
		case  NULL: {
            return java.sql.Types.NULL;
        }
        case RELATION: {
            // The assertion fires only when the JVM runs with assertions enabled. Otherwise each
            // custom code comes back as java.sql.Types.OTHER.
            assert false: "Unknow data type!";
            return java.sql.Types.OTHER;
        }
        case UNKNOW: {
            assert false: "Unknow data type!";
            return java.sql.Types.OTHER;
        }
        case REFERENCE: {
            assert false : "Unknow data type!";
            return java.sql.Types.OTHER;
        }
        case CUSTOMER: {
            assert false : "Unknow data type!";
            return java.sql.Types.OTHER;
        }
        case STRING: {
            return java.sql.Types.VARCHAR;
        }
	    case BYTES: {
		    return java.sql.Types.BINARY;
	    }
		case  LONG: {
                return java.sql.Types.BIGINT;
            }
		case  DOUBLE: {
                return java.sql.Types.DOUBLE;
            }
		case  FLOAT: {
                return java.sql.Types.FLOAT;
            }
		case  BYTE: {
			return java.sql.Types.TINYINT;
		}
		case  INTEGER: {
                return java.sql.Types.INTEGER;
            }
		case  BIGDECIMAL: {
                return java.sql.Types.DECIMAL;
            }
		case  SHORT: {
                return java.sql.Types.SMALLINT;
            }
        case DATE: {
                return java.sql.Types.DATE;
            }
        case TIME: {
                return java.sql.Types.TIME;
            }
        case TIMESTAMP: {
                return java.sql.Types.TIMESTAMP;
            }
        case BOOLEAN: {
                return java.sql.Types.BIT;
            }

        case CLOB: {
                return java.sql.Types.CLOB;
            }
        case BLOB: {
                return java.sql.Types.BLOB;
            }

        case ARRAY: {
                return java.sql.Types.ARRAY;
            }
        }

        // With assertions enabled, an AssertionError is thrown here in place of the
        // RuntimeException. The exception type a caller sees therefore depends on JVM flags.
        assert false: "Unknow data type!";
        throw new RuntimeException("Invalid data type : " + type);
    }
	
	/**
	 * Tests if a given type is a Date type
	 *
	 * @param type Types.xxx constants
	 * @return true if the type is a date type
	 */
	public static boolean isDate(int type) {
		// 9 is accepted here, as in every other date test in this class.
		return type == Types.DATE || type == 9;
	}
	
	/**
	 * Tests if a given type is a Time type
	 *
	 * @param type Types.xxx constants
	 * @return true if the type is a Time type
	 */
	public static boolean isTime(int type) {
		// As in isDate, the raw code 10 is accepted beside TIME (92), so a code that has not been
		// through sqlTypeToType still tests true.
		return type == Types.TIME || type == 10;
	}
	
	/**
	 * Tests if a given type is a Timestamp type
	 *
	 * @param type Types.xxx constants
	 * @return true if the type is a Timestamp type
	 */
	public static boolean isTimestamp(int type) {
		return type == Types.TIMESTAMP || type == 11;
	}
	
	/**
	 * Returns the display name of a data type
	 *
	 * @param type Types.xxx constants
	 * @return the display name of a data type
	 */
	public static String getDataTypeName(int type) {
		// BYTE, SHORT, LONG, FLOAT and DOUBLE share the name "Number", while INTEGER gives
		// "Integer" and BIGDECIMAL gives "Decimal". Raw codes such as 9 or CHAR have no case and
		// throw IllegalArgumentException, whereas sqlTypeToString returns "" for codes it does not
		// list.
		switch (type){
			case Types.NULL: {
				return "Null";
			}
			case Types.DATE: {
				return "Date";
			}
			case Types.TIME: {
				return "Time";
			}
			case Types.TIMESTAMP: {
				return "DateTime";
			}
			case Types.LONG: {
				return "Number";
			}
			case Types.DOUBLE: {
				return "Number";
			}
			case Types.FLOAT: {
				return "Number";
			}
			case Types.BYTE: {
				return "Number";
			}
			case Types.BOOLEAN: {
				return "Boolean";
			}
			case Types.BIGDECIMAL: {
				return "Decimal";
			}
			case Types.INTEGER: {
				return "Integer";
			}
			case Types.SHORT: {
				return "Number";
			}
			case Types.STRING: {
				return "String";
			}
			case Types.BYTES: {
				return "Binary";
			}
			case Types.CLOB: {
				return "CLOB";
			}
			case Types.BLOB: {
				return "BLOB";
			}
			case Types.ARRAY: {
				return "ARRAY";
			}

			case Types.UNKNOW: {
				return "UNKNOW";
			}
			case Types.CUSTOMER: {
				return "CUSTOMER";
			}
			case Types.REFERENCE: {
				return "REFERENCE";
			}
			case Types.RELATION: {
				return "RELATION";
			}
			default: {
				throw new IllegalArgumentException("Invalid data type : " + type);
			}
		}
	}


    /**
     * Tests if a given type is a numeric type (int or float)
     *
     * @param type Types.xxx constants
     * @return true if the type is a numeric type
     */
    public static boolean isNumeric(int type) {
        // BIGDECIMAL counts as numeric but BOOLEAN does not, so getCompatibleNumaricType accepts
        // exactly the seven codes listed here.
        switch (type) {
            case Types.BYTE:
            case Types.SHORT:
            case Types.LONG:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.INTEGER:
            case Types.BIGDECIMAL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tests if a given type is a Time constant type (date, time, datetime).
     *
     * @param type Types.xxx constants
     * @return true if the type is a time type
     */
    public static boolean isTimeType(int type) {
        // The raw codes 9, 10 and 11 also pass, so isTimeType(9) is true even though
        // getDataTypeName(9) throws.
        switch (type) {
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case 9:
            case 10:
            case 11:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tests if a given type is a boolean type
     *
     * @param type Types.xxx constants
     * @return true if the type is a boolean type
     */
    public static boolean isBooleanType(int type) {
        switch (type) {
            case Types.BOOLEAN:
                return true;
            default:
                return false;
        }

    }

    /**
     * Tests if a given type is a integer type (int)
     *
     * @param type Types.xxx constants
     * @return true if the type is a integer type
     */
    public static boolean isIntType(int type) {
        switch (type) {
            case Types.BYTE:
            case Types.SHORT:
            case Types.INTEGER:
            case Types.LONG:
                return true;
            default:
                return false;
        }

    }

    /**
     * Tests if a given type is a float type (float, double or big decimal)
     *
     * @param type Types.xxx constants
     * @return true if the type is a float type
     */
    public static boolean isFloatType(int type) {
        // BIGDECIMAL belongs to the float family and not the integer one. So isCompatible(INTEGER,
        // BIGDECIMAL) is false, while isCompatible(DOUBLE, BIGDECIMAL) is true.
        switch (type) {
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.BIGDECIMAL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tests if a given type is a string type
     *
     * @param type Types.xxx constants
     * @return true if the type is a string type
     */
    public static boolean isStringType(int type) {
        switch (type) {
            case Types.STRING:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tests if a given types are compatible types
     * @param type First type
     * @param other Second type
     * @return true if the types are compatible
     */
    public static boolean isCompatible(int type, int other) {
        // Two codes are compatible only when both fall in the same family, with no widening across
        // families. isCompatible(LONG, SHORT) is true, isCompatible(INTEGER, DOUBLE) is false and
        // isCompatible(DATE, 11) is true. Codes in no family, such as BYTES or CLOB, are never
        // compatible, not even with themselves.
        if (isStringType(type) && isStringType(other)) {
            return true;
        } else if (isIntType(type) && isIntType(other)) {
            return true;
        } else if (isFloatType(type) && isFloatType(other)) {
            return true;
        } else if (isBooleanType(type) && isBooleanType(other)) {
            return true;
        } else if (isTimeType(type) && isTimeType(other)) {
            return true;
        }

        return false;
    }

    /**
     * Takes a raw JDBC code rather than a folded one and returns the names getDataTypeName uses. A
     * code without a case gives "" instead of an exception, and that includes
     * java.sql.Types.BOOLEAN (16), CLOB, BLOB and ARRAY.
     */
    public static final String sqlTypeToString(int sqlType){
        int d = sqlType;

        switch (d) {

            case -10:
            case -8: {
                return "String";
            }
            case java.sql.Types.CHAR: {
                return "String";
            }

            case java.sql.Types.NVARCHAR: {
                return "String";
            }
            case java.sql.Types.VARCHAR: {
                return "String";
            }
            case java.sql.Types.LONGVARCHAR: {
                return "String";
            }
            case java.sql.Types.NULL: {
                return "Null";
            }
            case java.sql.Types.BIGINT: {
                return "Number";
            }
            case java.sql.Types.TINYINT: {
                return "Number";
            }
            case java.sql.Types.REAL: {
                return "Number";
            }
            case java.sql.Types.FLOAT: {
                return "Number";
            }
            case java.sql.Types.DOUBLE: {
                return "Number";
            }
            case java.sql.Types.NUMERIC:
            case java.sql.Types.DECIMAL: {
                return "Decimal";
            }
            case java.sql.Types.INTEGER: {
                return "Integer";
            }
            case java.sql.Types.SMALLINT: {
                return "Number";
            }

            case java.sql.Types.DATE: {
                return "Date";
            }
            case 9: {
                return "Date";
            }
            case java.sql.Types.TIME: {
                return "Time";
            }
            case 10: {
                return "Time";
            }
            case java.sql.Types.TIMESTAMP:
            case 11: {
                return "DateTime";
            }
            case java.sql.Types.BIT: {
                return "Boolean";
            }
            case java.sql.Types.BINARY:
            case java.sql.Types.VARBINARY:
            case java.sql.Types.LONGVARBINARY: {
                return "Binary";
            }
            default: {
                return "";
            }
        }
    }

	/**
	 * Returns the md nulalble type for a given sql column nullable state
	 *
	 * @param sqlColumnNullable sql column nullable state
	 * @return the md version of the sql nulalble state
	 */
	public static int sqlIsNullableToType(int sqlColumnNullable) {
		// columnNoNulls, columnNullable and columnNullableUnknown are 0, 1 and 2. This method and
		// typeIsNullableToSql therefore return their input for 0 to 2 and throw a RuntimeException
		// for any other value.
		switch (sqlColumnNullable){
			case java.sql.DatabaseMetaData.columnNoNulls: {
				return 0;
			}
			case java.sql.DatabaseMetaData.columnNullable: {
				return 1;
			}
			case java.sql.DatabaseMetaData.columnNullableUnknown: {
				return 2;
			}
			default: {
				throw new RuntimeException("Invalid column state convertion");
			}
		}
	}

	/**
	 * Returns the sql nulalble type for a given md column nullable state
	 *
	 * @param nullable nd column nullable state
	 * @return the sql version of the md nulalble state
	 */
	public static int typeIsNullableToSql(int nullable) {
		switch (nullable){
			case 0: {
				return java.sql.DatabaseMetaData.columnNoNulls;
			}
			case 1: {
				return java.sql.DatabaseMetaData.columnNullable;
			}
			case 2: {
				return java.sql.DatabaseMetaData.columnNullableUnknown;
			}
			default: {
				throw new RuntimeException("Invalid column state convertion");
			}
		}
	}


    /**
     * Only the epoch milliseconds are carried over. A null argument throws NullPointerException at
     * getTime, and the same holds for every conversion below.
     */
    public static MirevoDate getMirevoDate(java.util.Date date){
        return new MirevoDate(date.getTime());
    }

    public static MirevoTime getMirevoTime(java.util.Date date){
        return new MirevoTime(date.getTime());
    }

    public static MirevoTimeStamp getMirevoTimeStamp(java.util.Date date){
        return new MirevoTimeStamp(date.getTime());
    }

    /**
     * Each getSQLDate overload returns a plain java.util.Date, not a java.sql.Date, built from the
     * milliseconds of the value passed in.
     */
    public static java.util.Date getSQLDate(MirevoDate date){
        return new java.util.Date(date.getTime());
    }

    public static java.util.Date getSQLDate(MirevoTime date){
        return new java.util.Date(date.getTime());
    }

    public static java.util.Date getSQLDate(MirevoTimeStamp date){
        return new java.util.Date(date.getTime());
    }

    /**
     * The millisecond value goes through unchanged, with no truncation to the time of day in this
     * method.
     */
    public static java.sql.Time getSQLTime(MirevoDate date){
        return new java.sql.Time(date.getTime());
    }

    public static java.sql.Time getSQLTime(MirevoTime date){
        return new java.sql.Time(date.getTime());
    }

    public static java.sql.Time getSQLTime(MirevoTimeStamp date){
        return new java.sql.Time(date.getTime());
    }

    /**
     * The Timestamp constructor derives its nanosecond field from the milliseconds, so the part
     * below one millisecond is always zero.
     */
    public static java.sql.Timestamp getSQLTimestamp(MirevoDate date){
        return new java.sql.Timestamp(date.getTime());
    }

    public static java.sql.Timestamp getSQLTimestamp(MirevoTime date){
        return new java.sql.Timestamp(date.getTime());
    }

    public static java.sql.Timestamp getSQLTimestamp(MirevoTimeStamp date){
        return new java.sql.Timestamp(date.getTime());
    }

    /**
     * Returns the wider of two numeric codes in the order BYTE < SHORT < INTEGER < LONG < FLOAT <
     * DOUBLE < BIGDECIMAL. Argument order does not matter: (LONG, FLOAT) and (FLOAT, LONG) both
     * give FLOAT. Any non-numeric argument, BOOLEAN included, throws before any comparison.
     */
    public static int getCompatibleNumaricType(int type1, int type2){
        if(!isNumeric(type1) || !isNumeric(type2))throw new RuntimeException("Invalid type, must be numaric");

        int type = type1;
        // Equal codes return at once, so no case below has to handle its own code.
        if(type1 == type2){
            return type2;
        }

        switch (type1){
            // When BYTE is the first type, type becomes type2, which is never narrower.
            case Types.BYTE:{
                type = type2;
                break;
            }
            // SHORT outranks only BYTE, so any other type2 wins.
            case Types.SHORT:{
                type = type1;

                switch (type2) {
                    case Types.BYTE: {
                        break;
                    }
                    default: {
                        type = type2;
                        break;
                    }
                }

                break;
            }
            // INTEGER outranks BYTE and SHORT, while LONG, FLOAT, DOUBLE and BIGDECIMAL win over
            // it.
            case Types.INTEGER:{
                type = type1;

                switch (type2) {
                    case Types.BYTE:
                    case Types.SHORT:
                        break;

                    default: {
                        type = type2;
                        break;
                    }
                }

                break;
            }
            // LONG outranks the three smaller integer codes but yields to FLOAT, so (LONG, FLOAT)
            // gives FLOAT.
            case Types.LONG:{
                type = type1;
                switch (type2) {
                    case Types.BYTE:
                    case Types.SHORT:
                    case Types.INTEGER:
                        break;

                    default: {
                        type = type2;
                        break;
                    }
                }

                break;
            }

            // FLOAT outranks every integer code, LONG included, and yields only to DOUBLE and
            // BIGDECIMAL.
            case Types.FLOAT:{
                type = type1;
                switch (type2) {
                    case Types.LONG:
                    case Types.BYTE:
                    case Types.SHORT:
                    case Types.INTEGER:
                        break;

                    default: {
                        type = type2;
                        break;
                    }
                }

                break;
            }

            case Types.DOUBLE:{
                type = type1;
                // DOUBLE paired with LONG returns DOUBLE, as does swapping the arguments.
                switch (type2) {
                    case Types.LONG:
                    case Types.BYTE:
                    case Types.SHORT:
                    case Types.INTEGER:
                    case Types.FLOAT:
                        break;

                    default: {
                        type = type2;
                        break;
                    }
                }

                break;
            }

            // BIGDECIMAL outranks every other numeric code, so any pair that contains it returns
            // BIGDECIMAL.
            case Types.BIGDECIMAL:{
                type = type1;
                // BIGDECIMAL paired with LONG returns BIGDECIMAL.
                switch (type2) {
                    case Types.LONG:
                    case Types.BYTE:
                    case Types.SHORT:
                    case Types.INTEGER:
                    case Types.FLOAT:
                    case Types.DOUBLE:
                        break;

                    default: {
                        type = type2;
                        break;
                    }
                }

                break;
            }


        }

        return type;
    }

    /**
     * Returns a fixed precision for each code: 19 for BIGDECIMAL, 8096 for STRING, 8 for the three
     * time codes and 1 for BOOLEAN. The six other numeric codes take the computed fields above.
     * Binary, large-object, ARRAY, NULL and custom codes get 0.
     */
    public static int getMaxPrecision(int type){
       switch (type){
           case Types.NULL:{
               return 0;
           }
		   case Types.BYTES: {
			   return 0;
		   }
		   case  Types.BIGDECIMAL: {
			   return 19;
		   }

		   case RELATION: {
               return 0;
           }
           case UNKNOW: {
               return 0;
           }
           case REFERENCE: {
               return 0;
           }
           case CUSTOMER: {
               return 0;
           }
           case STRING: {
               return 8096;
           }
           case BYTE: {
               return byteMaxPrecision;
           }

           case SHORT: {
               return shortMaxPrecision;
           }
           case INTEGER: {
			   return integerMaxPrecision;
		   }
           case LONG: {
               return longMaxPrecision;
           }
           case DOUBLE: {
               return doubleMaxPrecision;
           }
           case FLOAT: {
               return floatMaxPrecision;
           }

           case TIMESTAMP:
           case TIME:
           case DATE:
               // DATE, TIME and TIMESTAMP share one return of 8. The raw 9, 10 and 11 are not
               // listed and fall to the default.
               return 8;
           	case BOOLEAN: {
                return 1;
            }
           case BLOB: {
			   return 0;
		   }
           case CLOB: {
			   return 0;
		   }
           case ARRAY: {
			   return 0;
		   }

           default: {
               // With assertions enabled this throws AssertionError. Without them execution leaves
               // the switch and returns 0, the same as for the codes listed with 0.
               assert false : "not support dataType: " + type;
           }
       }
	   

       return 0;
    }

    /**
     * Gives the fixed byte width of a value: 1, 2, 4 and 8 for BYTE, SHORT, INTEGER and LONG, 4
     * and 8 for FLOAT and DOUBLE, 1 for BOOLEAN and 8 for each time code. Variable-length and
     * custom codes give 0, so here 0 means there is no fixed width.
     */
    public static int dataLength(int type){
        int dataLen = 0;

        switch (type) {
            case BYTE: {
				dataLen = 1;
                break;
            }
            case SHORT: {
				dataLen = 2;
                break;
            }
            case INTEGER: {
				dataLen = 4;
                break;
            }
            case LONG: {
				dataLen = 8;
                break;
            }
            case BOOLEAN: {
				dataLen = 1;
                break;
            }
            case FLOAT: {
				dataLen = 4;
                break;
            }
            case DOUBLE: {
				dataLen = 8;
                break;
            }

            case TIMESTAMP:
            case TIME:
            case DATE:{
				dataLen = 8;
                break;
            }

			case STRING:{
				dataLen = 0;
                break;
            }

			case Types.BYTES: {
				dataLen = 0;
				break;
			}

			case BIGDECIMAL:{
				dataLen = 0;
                break;
            }
            case BLOB: {
				dataLen = 0;
                break;
            }
            case CLOB: {
				dataLen = 0;
                break;
            }
            case ARRAY: {
				dataLen = 0;
                break;
            }
            case RELATION: {
				dataLen = 0;
                break;
            }
            case UNKNOW: {
				dataLen = 0;
                break;
            }
            case REFERENCE: {
				dataLen = 0;
                break;
            }
            case CUSTOMER: {
				dataLen = 0;
                break;
            }
            case NULL: {
				dataLen = 0;
                break;
            }
            default: {
                // Unsupported codes assert when assertions are on and otherwise return 0, so they
                // look the same as the variable-length codes.
                assert false : "not support dataType: " + type;
            }
        }

        return dataLen;
    }

    /**
     * Matches dataLength except that TIMESTAMP gives 12 instead of 8, and BLOB and CLOB give 8
     * instead of 0. A new code needs a case in both tables, or it reaches the assertion in the
     * table that lacks it.
     */
    public static int swapDataLength(int type){
        int dataLen = 0;
        switch (type) {
            case BYTE: {
                dataLen = 1;
                break;
            }
            case SHORT: {
                dataLen = 2;
                break;
            }
            case INTEGER: {
                dataLen = 4;
                break;
            }
            case LONG: {
                dataLen = 8;
                break;
            }
            case BOOLEAN: {
                dataLen = 1;
                break;
            }
            case FLOAT: {
                dataLen = 4;
                break;
            }
            case DOUBLE: {
                dataLen = 8;
                break;
            }

            case TIMESTAMP:{
                dataLen = 12;
                break;
            }
            case TIME:
            case DATE:{
                dataLen = 8;
                break;
            }

            case STRING:{
                dataLen = 0;
                break;
            }
			case Types.BYTES: {
				dataLen = 0;
				break;
			}

            case BIGDECIMAL:{
                dataLen = 0;
                break;
            }
            case BLOB: {
                dataLen = 8;
                break;
            }
            case CLOB: {
                dataLen = 8;
                break;
            }
            case ARRAY: {
                dataLen = 0;
                break;
            }
            case RELATION: {
                dataLen = 0;
                break;
            }
            case UNKNOW: {
                dataLen = 0;
                break;
            }
            case REFERENCE: {
                dataLen = 0;
                break;
            }
            case CUSTOMER: {
                dataLen = 0;
                break;
            }
            case NULL: {
                dataLen = 0;
                break;
            }
            default: {
                assert false : "not support dataType: " + type;
            }
        }

        return dataLen;
    }

    /**
     * Makes the same test as isBooleanType, and serves the last branch of
     * getMutiValueParameterNullStringValue.
     */
    private static boolean isBoolean(int type){
        switch (type){
            case Types.BOOLEAN:{
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a one-element parenthesised literal for a multi-value parameter with no value.
     * Numeric and boolean codes give "(1)", strings give "('')", time codes give the current date
     * or time, and anything else gives "". Numeric is tested first, but BOOLEAN is not numeric, so
     * it still reaches its own branch.
     */
    public static String getMutiValueParameterNullStringValue(JetUConnection con, int type, JetUUniverse db, JetUSupportInfo info) {
        if(isNumeric(type)){
            return "(1)";
        }else if(isStringType(type)){
            return "('')";
        }else if(isTimeType(type)){
            // isDate, isTime and isTimestamp together cover the six codes isTimeType accepts, so
            // one of them always picks a pattern. The connection must supply a non-null pattern,
            // because SimpleDateFormat throws NullPointerException for null.
            String format = null;
            if(isDate(type)){
                format = con.getDateFormat();
            }else if(isTime(type)){
                format = con.getTimeFormat();
            }else if(isTimestamp(type)){
                format = con.getTimestampFormat();
            }

            DateFormat f1 = new SimpleDateFormat(format);
            // The literal holds the moment of the call, so repeated calls give different text for
            // the same time code.
            String dateString = f1.format(new java.util.Date());
            // The connection-formatted string goes through RptPsqlQuery.convertDateString with the
            // universe, connection and support info before it is wrapped in parentheses.
            String convert = RptPsqlQuery.convertDateString(dateString, db, con, info);

            return "(" + convert + ")";
        }else if(isBoolean(type)){
            return "(1)";
        }

        // BYTES, BLOB, CLOB, ARRAY, NULL and the custom codes arrive here and get an empty string,
        // without parentheses.
        return "";
    }
}
