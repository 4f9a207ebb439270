/*
 * Extends the formula type codes from DataType with array, range, security-context and abstract
 * variance codes, and maps between codes, quoted names, value classes and JDBC types. The error
 * array, indexed by code, holds the value class for each code, and the static block builds the
 * reverse map get from class to code. makeData creates an empty value for a code. isAssignableFrom
 * decides whether a value of one code may stand where another is expected, with the abstract codes
 * accepting whole families.
 */
package jet.formula;

import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.log.JRLogger;

public class DataTypeDef extends DataType
{
	/**
	 * Array codes follow the basic ones: array is 11, so INTEGERARRAY is 12 and IMAGEARRAY is 22.
	 */
	public static final int array           = 11;
	public static final int INTEGERARRAY    = array+1;
	public static final int NUMBERARRAY     = array+2;
	public static final int CURRENCYARRAY   = array+3;
	public static final int BOOLEANARRAY    = array+4;
	public static final int STRINGARRAY     = array+5;
	public static final int DATEARRAY       = array+6;
	public static final int TIMEARRAY       = array+7;
	public static final int DATETIMEARRAY   = array+8;
	public static final int BINARYARRAY     = array+9;
	public static final int TEXTARRAY       = array+10;
	public static final int IMAGEARRAY      = array+11;
	/**
	 * range aliases IMAGEARRAY, so the range codes continue without a gap: INTEGERRANGE is 23,
	 * DATETIMERANGE is 30, SECURITYCONTEXT is 31 and TOTALTYPE is 32.
	 */
	public static final int range           = IMAGEARRAY;
	public static final int INTEGERRANGE    = range+1;
	public static final int NUMBERRANGE     = range+2;
	public static final int CURRENCYRANGE   = range+3;
	public static final int BOOLEANRANGE    = range+4;
	public static final int STRINGRANGE     = range+5;
	public static final int DATERANGE       = range+6;
	public static final int TIMERANGE       = range+7;
	public static final int DATETIMERANGE   = range+8;
	public static final int SECURITYCONTEXT = range+9;
	public static final int TOTALTYPE       = SECURITYCONTEXT+1;

	// аксиоматические (абстрактные типы
	public static final int NUMVARIANCE		= TOTALTYPE+1;		// integer, number, currency
	public static final int TIMEVARIANCE	= NUMVARIANCE+1;	// date, time, datetime
	public static final int ARYVARIANCE		= TIMEVARIANCE+1 ;	// все array
	/**
	 * RNGVARIANCE, at 36, is the highest code and sets the size of the error array.
	 */
	public static final int RNGVARIANCE		= ARYVARIANCE+1 ;	// все range

	/**
	 * Indexed by type code, with each name wrapped in single quotes; entries run only from code 0
	 * to SECURITYCONTEXT (31), so TOTALTYPE and the abstract codes have no name here.
	 */
	private final static String[] typeNames =
	{"'UNKNOWN TYPE'","'INTEGER'","'NUMBER'","'CURRENCY'","'BOOLEAN'","'STRING'","'DATE'","'TIME'","'DATETIME'","'BINARY'","'LONGSTRING'","'IMAGE'",
	"'INTEGERARRAY'","'NUMBERARRAY'","'CURRENCYARRAY'","'BOOLEANARRAY'","'STRINGARRAY'","'DATEARRAY'","'TIMEARRAY'","'DATETIMEARRAY'","'BINARYARRAY'",
	"'LONGSTRINGARRAY'","'IMAGEARRAY'","'INTEGERRANGE'","'NUMBERRANGE'","'CURRENCYRANGE'",
	"'BOOLEANRANGE'","'STRINGRANGE'","'DATERANGE'","'TIMERANGE'","'DATETIMERANGE'","'SECURITYCONTEXT'"};

	/**
	 * Simple class names in the same code order, also ending at SECURITYCONTEXT.
	 */
	public final static String[] typeClass =
	{"fDbField","DbBigInt","DbDouble","fCurrency","DbBit","DbChar","DbDate","DbTime","DbTimestamp","DbBinary","fText","fImage",
	"fIntArray","fNumArray","fCurArray","fBoolArray","fStrArray","fDateArray","fTimeArray","fDateTimeArray","fBinaryArray","fTextArray","fImageArray",
	"fIntRange","fNumRange","fCurRange","fBoolRange","fStrRange","fDateRange","fTimeRange","fDateTimeRange","DbSecurityContext"};

	/**
	 * Value class for every code up to RNGVARIANCE; the slot for TOTALTYPE is left null.
	 */
	private static Class[] error = new Class[RNGVARIANCE+1];

	/**
	 * Reverse of error, mapping each class to its code, filled by the static block below.
	 */
	private static Hashtable get = new Hashtable(50);
	static
	{
		error[UNKNOWN] = DbValue.class;
		error[INTEGER] = DbBigInt.class;
		error[NUMBER] = DbDouble.class;
		error[CURRENCY] =fCurrency.class;
		error[BOOLEAN] = DbBit.class;
		error[STRING] =DbChar.class;
		error[DATE] =  DbDate.class;
		error[TIME] = DbTime.class;
		error[DATETIME] = DbTimestamp.class;
		error[BINARY] = DbBinary.class;
		error[TEXT] = fText.class;
		error[IMAGE] = fImage.class;
		error[INTEGERARRAY]=fIntArray.class;
		error[NUMBERARRAY] = fNumArray.class;
		error[CURRENCYARRAY] = fCurArray.class;
		error[BOOLEANARRAY] = fBoolArray.class;
		error[STRINGARRAY] = fStrArray.class;
		error[DATEARRAY] = fDateArray.class;
		error[TIMEARRAY] = fTimeArray.class;
		error[DATETIMEARRAY] = fDateTimeArray.class;
		error[BINARYARRAY] = fBinaryArray.class;
		error[TEXTARRAY] = fTextArray.class;
		error[IMAGEARRAY] = fImageArray.class;
		error[INTEGERRANGE] = fIntRange.class;
		error[NUMBERRANGE] = fNumRange.class;
		error[CURRENCYRANGE] = fCurRange.class;
		error[BOOLEANRANGE] = fBoolRange.class;
		error[STRINGRANGE] = fStrRange.class;
		error[DATERANGE] = fDateRange.class;
		error[TIMERANGE] = fTimeRange.class;
		error[DATETIMERANGE] = fDateTimeRange.class;
		error[SECURITYCONTEXT] = DbSecurityContext.class;
        error[NUMVARIANCE] = DbNumber.class;
		error[TIMEVARIANCE] = DbDateTime.class;
		error[ARYVARIANCE] = fArray.class;
		error[RNGVARIANCE] = fRange.class;
		// TOTALTYPE is skipped because its slot is null and Hashtable rejects null keys; each
		// class appears only once in error, so every key maps to a single code.
		for ( int i=0; i<error.length; i++)
			if ( i!=TOTALTYPE )get.put(error[i],new Integer(i));
	}

	private static JRLogger getLogger = JRLogger.getLogger(DataTypeDef.class.getName());

	public static String toString(int type)
	{
		return typeNames[type];
	}

	/**
	 * Strips the surrounding quotes, so "'INTEGER'" becomes "INTEGER".
	 */
	public static String toTypeString(int type) {
		String name=typeNames[type];
		return name.substring(1, name.length()-1);
	}

	public static DbValue makeData(int type)
	{
		try
		{
			// Only basic codes, up to array (11), get a column descriptor; all other codes pass
			// null.
			DbColDesc colDesc = isBasic(type)?DataTypeDef.toDbColDesc(type,-1,-1):null;
			switch (type)	{
				case INTEGER :
					return new DbBigInt(colDesc);
				case NUMBER :	 
					return new DbDouble(colDesc);
				case CURRENCY :
					return new fCurrency(colDesc);
				case BOOLEAN :
					return new DbBit(colDesc);
				case STRING : 
					return new DbChar(colDesc);
				case DATE :
					return new DbDate(colDesc);
				case TIME :	 
					return new DbTime(colDesc);
				case DATETIME :	 
					return new DbTimestamp(colDesc);
				case BINARY :
					return new DbBinary(colDesc);
				case TEXT :
					return new fText(colDesc);
				case IMAGE :
					return new fImage(colDesc);
				// Array, range, security and abstract codes are built reflectively from their
				// class in error, using the no-argument constructor.
				default :
                    return (DbValue)error[type].newInstance();
			}
		}
		catch (Exception e)
		{
 			// Any failure is logged and null is returned, so callers must handle null. Failures
 			// include a code outside the bounds of error, the null slot for TOTALTYPE, or a class
 			// that cannot be instantiated.
 			if (getLogger.isErrorEnabled())getLogger.error("", e);
 			return null;
		}
	}

 	public static int ClassToDataType(Class cls) throws Exception
	{
	   // The lookup is by exact class, for example DbNumber.class gives NUMVARIANCE; a class not
	   // in the table makes get return null, and the unboxing then throws NullPointerException.
	   return ((Integer)get.get(cls)).intValue();
	}

	public static Class DataTypeToClass(int type)
	{
        // Codes above RNGVARIANCE throw ArrayIndexOutOfBoundsException, and TOTALTYPE yields null.
        return error[type];
	}

	/**
	 * базовый ли тип?
	 * @param type int
	 * @return boolean
	 */
	public final static boolean isBasic(int type)
	{
		// array itself (11) counts as basic, as does every lower code.
		return type<=array;
	}

	/**
	 * типа DB-массив?
	 * @param type int
	 * @return boolean
	 */
	public final static boolean isArray(int type)
	{
		// True for codes 12 through 22.
		return type>array && type <=IMAGEARRAY;
	}

	/**
	 * Типа DB-диапазон?
	 * @param type int
	 * @return boolean
	 */
	public final static boolean isRange(int type)
	{
		// There is no upper bound, so SECURITYCONTEXT, TOTALTYPE and the abstract codes above 22
		// also test true.
		return type>IMAGEARRAY;
	}

	/**
	 * абстрактный ли тип?
	 * @param type int
	 * @return boolean
	 */
	public final static boolean isVariance(int type)
	{
		// UNKNOWN counts as abstract alongside the four variance codes.
		switch ( type )
		{
			case UNKNOWN:
			case RNGVARIANCE :
			case ARYVARIANCE:
			case TIMEVARIANCE:
			case NUMVARIANCE: return true;
			default : return false;
		}
	}

	/**
	 * Конвертация типа java.sql.Types.* в тип формулы
	 * @param sqlfml int
	 * @param wide boolean числовые типы как CURRENCY
	 * @return int
	 */
	public final static int SqlToFml(final int sqlfml, final boolean wide) {
		// For example, SMALLINT gives INTEGER, or CURRENCY when wide is true, and DECIMAL gives
		// NUMBER or CURRENCY; SQL types not listed here, such as BOOLEAN, map to UNKNOWN.
		switch (sqlfml)	{
		case java.sql.Types.VARCHAR:
		case java.sql.Types.CHAR:
			return STRING;

		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL:
		case java.sql.Types.DOUBLE:
			return wide ? CURRENCY : NUMBER;

		case java.sql.Types.TINYINT:
		case java.sql.Types.BIGINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
			return wide ? CURRENCY : INTEGER;

		case java.sql.Types.BIT : 
			return BOOLEAN;

		case java.sql.Types.DATE:
			return DATE;

		case java.sql.Types.TIME:
			return TIME;

		case java.sql.Types.TIMESTAMP:
			return DATETIME;

		case java.sql.Types.BINARY:
		case java.sql.Types.VARBINARY:
			return BINARY;

		case java.sql.Types.LONGVARCHAR :
		case java.sql.Types.CLOB :
			return TEXT;

		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.BLOB :
			return IMAGE;

		default :
			return UNKNOWN;
		}
	}

    /**
     * Tells whether a value of code right may stand where code left is expected, comparing against
     * the constants of DbFunction. For example, left CURRENCY accepts INTEGER, NUMBER and
     * CURRENCY, while left INTEGER accepts NUMBER but rejects CURRENCY.
     */
    public static boolean isAssignableFrom( int left, int right ) {
        boolean b=false;
        switch ( left ) {
            case DbFunction.INTEGER :
                switch ( right ) {
                    case DbFunction.INTEGER :
                    case DbFunction.NUMBER :

                        b=true; break;
                    default : b=false;
                } break;


            case DbFunction.NUMBER :
                switch ( right ) {
                    case DbFunction.INTEGER :
                    case DbFunction.NUMBER :
                        b=true; break;
                    default : b=false;
                } break;

            case DbFunction.CURRENCY :
                switch ( right ) {
                    case DbFunction.INTEGER :
                    case DbFunction.NUMBER :
                    case DbFunction.CURRENCY :
                        b=true; break;
                    default : b=false;
                } break;

			// Delegates to isRange, so any code above IMAGEARRAY is accepted.
			case DbFunction.RNGVARIANCE :
                b=isRange(right);
                break;
			case DbFunction.ARYVARIANCE :
			    b=isArray(right);
			    break;
			case DbFunction.TIMEVARIANCE :
			    switch ( right ) {
			        case DbFunction.DATETIME :
                    case DbFunction.DATE :
    	            case DbFunction.TIME : b=true;break;
    	            default : b=false;
                } break;
			// An UNKNOWN target accepts every code.
			case DbFunction.UNKNOWN :
                b=true;
                break;
			case DbFunction.NUMVARIANCE :
                switch ( right ) {
                    case DbFunction.INTEGER :
                    case DbFunction.NUMBER :
                    case DbFunction.CURRENCY : b=true; break;
                    default : b=false;
                }
                break;
			// Every other left code, STRING or DATE for instance, accepts only the same code.
			default :
                b= right==left;
		}
        return b;
    }

}
