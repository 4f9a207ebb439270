/*
 * Maps the 45 built-in XML Schema simple type names to int codes 0 to 44 and marks which of them
 * need a date or time pattern. Both tables are filled once in the static initializer and only read
 * afterwards. Lookups use the exact, case-sensitive name.
 */
package jet.dataengine.api.datasource.xml;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XSDTypes {

	/**
	 * Codes run without gaps from 0 to 44, one for each name in typeCodes, so no two names share a
	 * code.
	 */
	public static final int XSD_BOOLEAN = 0;

	/**
	 * Codes 1 to 16 cover the integer, floating-point and decimal types.
	 */
	public static final int XSD_INT = 1;

	public static final int XSD_SHORT = 2;

	public static final int XSD_BYTE = 3;

	public static final int XSD_INTEGER = 4;

	public static final int XSD_NONPOSITIVEINTEGER = 5;

	public static final int XSD_NEGATIVEINTEGER = 6;

	public static final int XSD_NONNEGATIVEINTEGER = 7;

	public static final int XSD_UNSIGNEDLONG = 8;

	public static final int XSD_LONG = 9;

	public static final int XSD_UNSIGNEDINT = 10;

	public static final int XSD_UNSIGNEDSHORT = 11;

	public static final int XSD_UNSIGNEDBYTE = 12;

	public static final int XSD_POSITIVEINTEGER = 13;

	public static final int XSD_FLOAT = 14;

	public static final int XSD_DOUBLE = 15;

	public static final int XSD_DECIMAL = 16;

	public static final int XSD_STRING = 17;

	/**
	 * Codes 18 to 20 are the only types listed in patternTypes.
	 */
	public static final int XSD_DATE = 18;

	public static final int XSD_TIME = 19;

	public static final int XSD_DATETIME = 20;

	public static final int XSD_HEXBINARY = 21;

	public static final int XSD_DURATION = 22;

	/**
	 * The g-prefixed schema names, such as gYear, map to codes 23 to 27.
	 */
	public static final int XSD_YEAR = 23;

	public static final int XSD_YEARMONTH = 24;

	public static final int XSD_MONTHDAY = 25;

	public static final int XSD_DAY = 26;

	public static final int XSD_MONTH = 27;

	public static final int XSD_BASE64BINARY = 28;

	public static final int XSD_ANYURI = 29;

	public static final int XSD_QNAME = 30;

	public static final int XSD_NOTATION = 31;

	public static final int XSD_NORMALIZEDSTRING = 32;

	public static final int XSD_TOKEN = 33;

	public static final int XSD_LANGUAGE = 34;

	public static final int XSD_NAME = 35;

	public static final int XSD_NMTOKEN = 36;

	public static final int XSD_NMTOKENS = 37;

	public static final int XSD_NCNAME = 38;

	public static final int XSD_ID = 39;

	public static final int XSD_IDREF = 40;

	public static final int XSD_ENTITY = 41;

	public static final int XSD_IDREFS = 42;

	public static final int XSD_ENTITIES = 43;

	public static final int XSD_ANYSIMPLETYPE = 44;

	/**
	 * Keyed by schema type name with Integer values. Hashtable rejects null keys, so a lookup or
	 * containsKey with a null name throws NullPointerException.
	 */
	private static Hashtable typeCodes = new Hashtable();

	// type names whose values need a date/time pattern
	private static ArrayList patternTypes;

	/**
	 * Unknown names give -1. For example, "gYear" gives 23, while "GYear" or "datetime" give -1
	 * because matching is case-sensitive.
	 */
	public static int getXSDIntTypeByStr(String type) {
		Integer i = (Integer) typeCodes.get(type);
		return i == null ? -1 : i;
	}

	public static boolean isValidType(String type) {
		return typeCodes.containsKey(type);
	}

	/**
	 * Names come out in the Hashtable's enumeration order, not in code order, and the array holds
	 * all 45 entries.
	 */
	public static String[] getAllTypeNames() {
		String names[] = new String[typeCodes.size()];
        Enumeration e = typeCodes.keys();
        for(int i=0;i<names.length;i++)
            names[i] = (String)e.nextElement();
        return names;
	}

	/**
	 * True only for "date", "time" and "dateTime"; a null name returns false because
	 * ArrayList.contains accepts null.
	 */
	public static boolean isNeedPattern(String type) {
		return patternTypes.contains(type);
	}

	static {
		// Each put adds a distinct key, so typeCodes ends up with 45 entries that match the 45
		// constants.
		typeCodes.put("boolean", new Integer(XSD_BOOLEAN));
		typeCodes.put("int", new Integer(XSD_INT));
		typeCodes.put("short", new Integer(XSD_SHORT));
		typeCodes.put("byte", new Integer(XSD_BYTE));
		typeCodes.put("integer", new Integer(XSD_INTEGER));
		typeCodes.put("nonPositiveInteger", new Integer(XSD_NONPOSITIVEINTEGER));
		typeCodes.put("negativeInteger", new Integer(XSD_NEGATIVEINTEGER));
		typeCodes.put("nonNegativeInteger", new Integer(XSD_NONNEGATIVEINTEGER));
		typeCodes.put("unsignedLong", new Integer(XSD_UNSIGNEDLONG));
		typeCodes.put("long", new Integer(XSD_LONG));
		typeCodes.put("unsignedInt", new Integer(XSD_UNSIGNEDINT));
		typeCodes.put("unsignedShort", new Integer(XSD_UNSIGNEDSHORT));
		typeCodes.put("unsignedByte", new Integer(XSD_UNSIGNEDBYTE));
		typeCodes.put("positiveInteger", new Integer(XSD_POSITIVEINTEGER));
		typeCodes.put("float", new Integer(XSD_FLOAT));
		typeCodes.put("double", new Integer(XSD_DOUBLE));
		typeCodes.put("decimal", new Integer(XSD_DECIMAL));
		typeCodes.put("string", new Integer(XSD_STRING));
		typeCodes.put("date", new Integer(XSD_DATE));
		typeCodes.put("time", new Integer(XSD_TIME));
		typeCodes.put("dateTime", new Integer(XSD_DATETIME));
		typeCodes.put("hexBinary", new Integer(XSD_HEXBINARY));
		typeCodes.put("duration", new Integer(XSD_DURATION));
		typeCodes.put("gYear", new Integer(XSD_YEAR));
		typeCodes.put("gYearMonth", new Integer(XSD_YEARMONTH));
		typeCodes.put("gMonthDay", new Integer(XSD_MONTHDAY));
		typeCodes.put("gDay", new Integer(XSD_DAY));
		typeCodes.put("gMonth", new Integer(XSD_MONTH));
		typeCodes.put("base64Binary", new Integer(XSD_BASE64BINARY));
		typeCodes.put("anyURI", new Integer(XSD_ANYURI));
		typeCodes.put("QName", new Integer(XSD_QNAME));
		typeCodes.put("NOTATION", new Integer(XSD_NOTATION));
		typeCodes.put("normalizedString", new Integer(XSD_NORMALIZEDSTRING));
		typeCodes.put("token", new Integer(XSD_TOKEN));
		typeCodes.put("language", new Integer(XSD_LANGUAGE));
		typeCodes.put("Name", new Integer(XSD_NAME));
		typeCodes.put("NMTOKEN", new Integer(XSD_NMTOKEN));
		typeCodes.put("NMTOKENS", new Integer(XSD_NMTOKENS));
		typeCodes.put("NCName", new Integer(XSD_NCNAME));
		typeCodes.put("ID", new Integer(XSD_ID));
		typeCodes.put("IDREF", new Integer(XSD_IDREF));
		typeCodes.put("ENTITY", new Integer(XSD_ENTITY));
		typeCodes.put("IDREFS", new Integer(XSD_IDREFS));
		typeCodes.put("ENTITIES", new Integer(XSD_ENTITIES));
		typeCodes.put("anySimpleType", new Integer(XSD_ANYSIMPLETYPE));
		patternTypes = new ArrayList();
		patternTypes.add("date");
		patternTypes.add("time");
		patternTypes.add("dateTime");
	}
}
