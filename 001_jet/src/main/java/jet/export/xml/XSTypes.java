/*
 * Translates between JDBC type codes from java.sql.Types and XML Schema simple type names.
 * SQLTYPES and XSDTYPES are parallel arrays used for the name-to-code lookup in getSQLType, while
 * getType maps codes to names with its own switch. The two directions do not always round-trip:
 * BINARY becomes "hexBinary", which maps back to LONGVARBINARY.
 */
package jet.export.xml;

import java.sql.Types;

public class XSTypes {
	
	public static int STRINGTYPE = 1;

    public static final int NULLTYPE = 0;
       
    public static final String COLOR = "hexBinary";
    
    /**
     * Entry i here pairs with entry i of XSDTYPES, so both arrays must keep the same length and
     * order when a type is added or removed.
     */
    public static final int[] SQLTYPES = new int[]{
		Types.BIT, // boolean
		Types.INTEGER, // int
		Types.SMALLINT, // short
		Types.TINYINT, // byte
		Types.INTEGER, // integer
		Types.INTEGER, // nonPositiveInteger
		Types.INTEGER, // negativeInteger
		Types.INTEGER, // nonNegativeInteger
		Types.BIGINT, // unsignedLong
		Types.BIGINT, // long
		Types.INTEGER, // unsignedInt
		Types.SMALLINT, // unsignedShort
		Types.TINYINT, // unsignedByte
		Types.INTEGER, // positiveInteger
		Types.FLOAT, // float
		Types.DOUBLE, // double
		Types.DECIMAL, // decimal
		Types.VARCHAR, // string
		Types.DATE, // date
		Types.TIME, // time
		Types.TIMESTAMP, // dateTime
		Types.LONGVARBINARY // hexBinary
	};
    public static final String[] XSDTYPES = new String[]{
		"boolean", // Types.BIT
		"int", // Types.INTEGER
		"short", // Types.SMALLINT
		"byte", // Types.TINYINT
		"integer", // Types.INTEGER
		"nonPositiveInteger", // Types.INTEGER
		"negativeInteger", // Types.INTEGER
		"nonNegativeInteger", // Types.INTEGER
		"unsignedLong", // Types.BIGINT
		"long", // Types.BIGINT
		"unsignedInt", // Types.INTEGER
		"unsignedShort", // Types.SMALLINT
		"unsignedByte", // Types.TINYINT
		"positiveInteger", //Types.INTEGER
		"float", // Types.FLOAT
		"double", // Types.DOUBLE
		"decimal", // Types.DECIMAL
		"string", // Types.VARCHAR
		"date", // Types.DATE
		"time", // Types.TIME
		"dateTime", // Types.TIMESTAMP
		"hexBinary" // Types.LONGVARBINARY
	};
    
    
	/**
	 * Codes with no case, such as Types.OTHER, fall through to "anySimpleType"; several codes
	 * share a name, for example CHAR, VARCHAR and LONGVARCHAR all give "string".
	 */
	public static String getType(int sqlType){
		String xsType = "anySimpleType";
		switch (sqlType) {
			case Types.BIT:
				xsType="boolean";
			break;
			case Types.VARCHAR:
				xsType="string";
			break; 
			case Types.LONGVARCHAR:
				xsType="string";
			break;
			case Types.DATE:
				xsType="date";
			break;
			case Types.CHAR:
				xsType="string";
			break;
			case Types.TINYINT:
				xsType="byte";
			break;
			case Types.SMALLINT:
				xsType="short";
			break;
			case Types.INTEGER:
				xsType="integer";
			break;
			case Types.BIGINT:
				xsType="long";
			break;
			case Types.REAL:
				xsType="float";
			break;
			case Types.FLOAT:
				xsType="float";
			break;
			case Types.DOUBLE:
				xsType="double";
			break;
			case Types.BINARY:
				xsType="hexBinary";
			break;
			case Types.VARBINARY:
				xsType="hexBinary";
			break;
			case Types.LONGVARBINARY:
				xsType="hexBinary";
			break;
			// Only this case returns null instead of a name, so callers must handle a null result.
			case Types.NULL:
				xsType=null;
			break;
			case Types.NUMERIC:
				xsType="decimal";
			break;
			case Types.DECIMAL:
				xsType="decimal";
			break;
			case Types.TIME:
				xsType="time";
			break;
			case Types.TIMESTAMP:
				xsType="dateTime";
			break;
		}
		return xsType;
	}
	
	public static final int getSQLType(String type){
		int xsType = Types.VARCHAR;
				
		// Scans from the last index down and returns the paired code on an exact, case-sensitive
		// match, e.g. "unsignedInt" at index 10 gives Types.INTEGER; a null or unknown name
		// matches nothing and yields VARCHAR.
		int index = XSDTYPES.length;
		while(--index>=0){
		   if(XSDTYPES[index].equals(type))
			   return SQLTYPES[index];
		}
		
		return xsType;
	}
	
	/**
	 * Code 1 gives "boolean", codes 4 and 5 give "decimal", and any other code keeps the "string"
	 * default.
	 */
	static String toXsdTypeName(int xfType){
		String xsdType="string";//DefaultType is string
		
		switch (xfType){
     	  case 1:
     		xsdType="boolean";
		  break;
		  case 4:
		  case 5:
			 xsdType="decimal";
		  break;
		}
		return xsdType;
	}
}
