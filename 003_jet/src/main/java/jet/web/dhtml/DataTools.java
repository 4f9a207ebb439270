/*
 * Converts between SQL-typed DbValue objects and strings for the DHTML layer. makeDbValue builds
 * an empty value carrying a column descriptor, and getDbValueFromInput fills one from user text.
 * parseValueToString, getValue and the format overloads render values using fixed date patterns,
 * toString, a ReportFormat-supplied DbValueFormat, or character conversion by locale. Alongside
 * these sit byte-level string re-decoding, a recursive search for a database field, an
 * escape-aware word splitter and SQL type classifiers.
 */
package jet.web.dhtml;

import com.mirevo.api.datatypes.Types;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;

import util.ConvertDbChar;

public class DataTools
{
	/** Get internal byte form for string  
	 * @param s String String to convert 
	 * @return byte[] byte array<br>
	 *		characters up to 0xFF take one byte, <br>
	 *		other characters take two bytes (high byte first)
	 */
	public static byte[] getStringBytes(String s){

		byte[] bytes = new byte[s.length() * 2]; //Twice of the String length
		int index = 0;
		for (int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			if (c <= 0xFF)
				bytes[index++] = (byte) c;
			else if (c <= 0xFFFF){
				bytes[index++] = (byte) (c >> 8);
				bytes[index++] = (byte) (c & 0xFF);
			}
		}
		byte[] b = new byte[index];
		System.arraycopy(bytes, 0, b, 0, index);
		return b; //Return the array with the exact size
	}

	/**Decode the internal byte form of a string with the given charset
	 * @param s String, String to convert
	 * @param coding charset name, "8859_1" when null
	 * @return String the decoded string, or s if the charset is not supported<br>
	 */
	public static String getString(String s, String coding){
        try{
             if (coding==null)
            	coding = "8859_1";
            if (s ==null)
            	return null;
            // A string whose chars are all at most 0xFF becomes one byte per char here, so its raw
            // bytes are reinterpreted in the given charset.
            byte[] bytes = getStringBytes(s); //Get byte form of characters
            return new String(bytes,coding);
        }
        catch(UnsupportedEncodingException e){
               return s;
        }
		
	}
	
	
	
	public static String parseValueToString(DbValue value, String locale)
	{
		String result = null;
		DbValueFormat format = null;

		// Temporal types ignore the locale and use fixed patterns, and numeric types use toString.
		// Only the remaining types depend on the locale string.
		int type = value.getSqlType();
		
		if(type == java.sql.Types.DATE)
		{
			result = new SimpleDateFormat("yyyy-MM-dd").format(((DbDate)value).getDate());
		}
		else if(type == java.sql.Types.TIME)
		{
			result = new SimpleDateFormat("HH:mm:ss.SSS").format(((DbTime)value).getTime());
		}
		else if(type == java.sql.Types.TIMESTAMP)
		{
			result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(((DbTimestamp)value).getTimestamp());
		}
		else if (type == java.sql.Types.TINYINT
			|| type == java.sql.Types.INTEGER
			|| type == java.sql.Types.SMALLINT
			|| type == java.sql.Types.BIGINT
			|| type == java.sql.Types.REAL  
			|| type == java.sql.Types.FLOAT
			|| type == java.sql.Types.DOUBLE
			|| type == java.sql.Types.NUMERIC
			|| type == java.sql.Types.DECIMAL) {
			result = value.toString();
		} 
		else {
			// A DbChar goes through ConvertDbChar and falls back to a DbValueFormat only if that
			// conversion throws. Other values are formatted with the locale string as the pattern
			// argument and the JVM default Locale, or with toString when no format is returned.
			if(locale != null)
			{
				if(value instanceof DbChar)
				{
					try {
						result = ConvertDbChar.getConvertedString((DbChar) value,locale);
					} catch (UnsupportedEncodingException e1) {						
						format = makeDbValueFormat(value.getSqlType(), locale,Locale.getDefault());
						if (format != null)
							result = format.format(value);
						else
							result = value.toString();
					}
				}
				else
				{
					format = makeDbValueFormat(value.getSqlType(), locale,Locale.getDefault());
					if (format != null)
						result = format.format(value);
					else
						result = value.toString();
				}
			}
			
			else //Locale=null   output default format
			{
				result = value.toString();
			}
		}
		return result;
	}
	
	
	
	
	/**
	 * FLOAT and REAL both give DbReal, and BOOLEAN and BIT give DbBit. Each new value gets a
	 * DbColDesc holding the requested type. An unlisted type throws java.lang.Error, which
	 * handlers that catch Exception do not catch.
	 */
	public static DbValue makeDbValue(int type) {
		DbValue value = null;

		switch (type) {
		case java.sql.Types.INTEGER:
			value = new DbInteger();
			break;
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.CLOB:
			value = new DbChar();
			break;
		case java.sql.Types.DOUBLE:
			value = new DbDouble();
			break;
		case java.sql.Types.SMALLINT:
			value = new DbSmallInt();
			break;
		case java.sql.Types.TINYINT:
			value = new DbTinyInt();
			break;
		case java.sql.Types.BIGINT:
			value = new DbBigInt();
			break;
		case java.sql.Types.REAL:
			value = new DbReal();
			break;
		case java.sql.Types.FLOAT:
			value = new DbReal();
			break;
		case java.sql.Types.DATE:
			value = new DbDate();
			break;
		case java.sql.Types.TIME:
			value = new DbTime();
			break;
		case java.sql.Types.TIMESTAMP:
			value = new DbTimestamp();
			break;
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			value = new DbDecimal();
			break;
		case java.sql.Types.BOOLEAN:
		case java.sql.Types.BIT:
			value = new DbBit();
			break;
		case java.sql.Types.BINARY:
		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.BLOB:
			value = new DbBinary();
			break;
		default:
			throw new Error("unknow sql type : " + type);
		}
		DbColDesc desc = new DbColDesc();
		desc.setSqlType(type);
		value.setColDesc(desc);
		return value;
	}
	
	/**
	 * For example, INTEGER (4) with Locale("en","US") gives "4|US|en|"; the locale must be
	 * non-null.
	 */
	public static String getKey(int type, Locale locale) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(type).append('|');
		buffer.append(locale.getCountry()).append('|');
		buffer.append(locale.getLanguage()).append('|');
		return buffer.toString();
	}
	
	public static DbValueFormat makeDbValueFormat(int type, String pattern, Locale locale)
	{
		return ReportFormat.getOneFormat(type, pattern, locale);
	}
	
	
	
	
	/**
	 * For a DbChar, dbformat is used only when ConvertDbChar throws; every other value goes
	 * through dbformat.
	 */
	public static String format(DbValueFormat dbformat, DbValue value, String locale) {
		if (value instanceof DbChar)
		{
			try {
				return ConvertDbChar.getConvertedString((DbChar) value,locale);
			} catch (UnsupportedEncodingException e1) {						
				return dbformat.format(value);
			}
		}
		else
			return dbformat.format(value);
	}
	
	public static String format(DbValue value, String pattern, Locale locale, String codeTableName)
	{
		// codeTableName is passed on as the locale string of the three-argument format.
		return format(makeDbValueFormat(value.getSqlType(), pattern, locale), value, codeTableName);
	}
	
	
	
	
	

	public static DbValue getDbValueFromInput(int type, String format, Locale locale, String value) throws ParseException
	{
		// T, F, 1 and 0 pass this first check, but without a format only true or false are
		// accepted below. So "1" works only when a format parses it. Other types get no check
		// here.
		if((type == java.sql.Types.BOOLEAN || type == java.sql.Types.BIT)
			&& ( !("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value) 
					|| "T".equalsIgnoreCase(value) || "F".equalsIgnoreCase(value)
					|| "1".equalsIgnoreCase(value) || "0".equalsIgnoreCase(value))))
		{
			throw new ParseException("", 0);
		}
		DbValue ret_value = DataTools.makeDbValue(type);
		
		if(format==null || format.equals(""))
		{
			if( (type == java.sql.Types.BOOLEAN || type == java.sql.Types.BIT)
				&& !("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)))
				throw new ParseException("", 0);
			ret_value.setValue(value);
		}
		else
		{
			DataTools.makeDbValueFormat(type, format, locale).parse(ret_value, value);
		}
		
		return ret_value;
	}
	
	public static String getValue(int type, DbValue tn_cell_value,
			String format, Locale locale, String codeTable){
		// With no format, or with a type outside the numeric and temporal list, the value is
		// rendered by parseValueToString using codeTable as its locale string.
		if (format == null || format.equals("")){
			return parseValueToString(tn_cell_value, codeTable);
		} 
		else {
			if (type == java.sql.Types.TINYINT
				|| type == java.sql.Types.INTEGER
				|| type == java.sql.Types.SMALLINT
				|| type == java.sql.Types.BIGINT
				|| type == java.sql.Types.REAL
				|| type == java.sql.Types.DOUBLE
				|| type == java.sql.Types.FLOAT
				|| type == java.sql.Types.NUMERIC
				|| type == java.sql.Types.DECIMAL
				|| type == java.sql.Types.DATE
				|| type == java.sql.Types.TIME
				|| type == java.sql.Types.TIMESTAMP)
			{
				// The caller's own DbValue is given a new descriptor of the requested type before
				// it is formatted.
				DbColDesc desc = new DbColDesc();
				desc.setSqlType(type);
				tn_cell_value.setColDesc(desc);
				return DataTools.makeDbValueFormat(type, format, locale).format(tn_cell_value);
			}
			return parseValueToString(tn_cell_value, codeTable);
		}
	}
	
	/**
	 * Searches depth-first in pre-order and returns the first field whose getColumnName(null)
	 * equals mappingName. A non-matching field or a node with no children gives null, and children
	 * that are not JetRptObject are skipped.
	 */
	public static JetRptDBField getDBFiledByMappingName(JetRptObject object, String mappingName)
	{
		JetRptDBField field = null;
		if(object instanceof JetRptDBField){
			field = (JetRptDBField)object;
			if(field.getColumnName(null).equals(mappingName)){
				return field;
			}
			else
				return null;
		}
		
		Vector children = object.getChildren();
		
		if(children == null)
			return null;
		
		for(int i=0; i<children.size(); ++i){
			if(children.get(i) instanceof JetRptObject){
				field = getDBFiledByMappingName((JetRptObject)children.get(i), mappingName);
				if(field != null)
					return field;
			}
		}
		
		return null;
	}
	
	

	/**
	 * For example, a,b\,c split on ',' with escape '\' gives [a, b,c]. A trailing delimiter adds
	 * an empty word, and an empty exp gives one empty word. An escape followed by another
	 * character, or at the very end, throws ParseException at that index.
	 */
	public static Vector parseWord(String exp, char delimiter, char escape)
			throws ParseException {
		StringCharacterIterator sci = new StringCharacterIterator(exp);
		StringBuffer buffer = new StringBuffer();
		char c = sci.first();
		Vector words = new Vector();
		while (c != StringCharacterIterator.DONE) {
			if ((c == escape) || (c == delimiter)) {
				if (c == escape) {
					c = sci.next();
					if ((c != escape) && (c != delimiter)) {
						throw new ParseException("parse expression error", sci
								.getIndex());
					}
					if ((c == escape) || (c == delimiter)) {
						buffer.append(c);
					}
				} else if (c == delimiter) {
					words.add(buffer.toString());
					buffer = new StringBuffer();
				}
			} else {
				buffer.append(c);
			}
			c = sci.next();
		}
		words.add(buffer.toString());
		return words;
	}
	
	public static boolean isStringSQLType(int sqlType)
	{
		// Includes two types given only as bare numbers; CLOB is not listed, so it returns false.
		switch(sqlType)
		{
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.CHAR:
		case java.sql.Types.DATALINK:
		case -8: //RowId
		case java.sql.Types.REF:
		case java.sql.Types.NVARCHAR:
		case -10:
			return true;
		default:
			return false;		
		}
		
	}
	
	public static char getDataType(int par_sqlType)
	{
		// Classes are n for numeric, d for date and time, c for character or binary, b for boolean
		// and B for BLOB/CLOB. DATALINK, DISTINCT, OTHER and REF give o; JAVA_OBJECT, NULL, STRUCT
		// and ARRAY give O; anything else gives u.
		char data_type = 'u';//
		switch( par_sqlType )
		{
			case java.sql.Types.INTEGER:
			case java.sql.Types.TINYINT: 
			case java.sql.Types.DECIMAL  :
			case java.sql.Types.FLOAT	  :
			case java.sql.Types.BIGINT 	  :
			case java.sql.Types.REAL 	  :
			case java.sql.Types.DOUBLE 	  :
			case java.sql.Types.SMALLINT  :
			case java.sql.Types.NUMERIC  :
				data_type = 'n';
				break;
			case java.sql.Types.DATE	  :
			case java.sql.Types.TIME	  :
			case java.sql.Types.TIMESTAMP:
				data_type = 'd';
				break;
			case java.sql.Types.VARCHAR  :
			case java.sql.Types.CHAR	 :
			case java.sql.Types.LONGVARCHAR:
				data_type = 'c';
				break;
			case java.sql.Types.BINARY  :
			case java.sql.Types.VARBINARY	 :
			case java.sql.Types.LONGVARBINARY:
				data_type = 'c';
				break;
			case java.sql.Types.BOOLEAN:
			case java.sql.Types.BIT:
				data_type = 'b';
				break;
			case java.sql.Types.BLOB:	
			case java.sql.Types.CLOB:
				data_type = 'B';
				break;
			case java.sql.Types.DATALINK:
			case java.sql.Types.DISTINCT:
			case java.sql.Types.OTHER:
			case java.sql.Types.REF:
				data_type = 'o';
				break;
			case java.sql.Types.JAVA_OBJECT:
			case java.sql.Types.NULL:
			case java.sql.Types.STRUCT:					
	 		case java.sql.Types.ARRAY:
	 			data_type = 'O';
	 			break;
			default:
				data_type = 'u';
		}
		
		return data_type;		
	}
	
	public static boolean isBooleanSQLType(int sqlType)
	{
		// Delegates to the imported Types class, not java.sql.Types, which the other methods
		// always name in full.
		return Types.isBooleanType(sqlType);
	}
	
	 
	
}
