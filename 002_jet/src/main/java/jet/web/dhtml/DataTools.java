/*
 * Converts report values between DbValue objects and strings for the DHTML layer. makeDbValue
 * builds an empty value of the subclass matching a java.sql.Types code; getDbValueFromInput fills
 * it from user text, and getValue, format and parseValueToString render it, with patterns resolved
 * through ReportFormat via makeDbValueFormat and character values re-encoded by ConvertDbChar.
 * Other helpers re-encode strings byte by byte, split escaped word lists, search a report object
 * tree for a DB field by column name, and sort SQL type codes into string or one-letter
 * categories. All methods are static and keep no state.
 */
package jet.web.dhtml;

import com.mirevo.api.datatypes.Types;

import java.io.UnsupportedEncodingException;
import java.text.CharacterIterator;
import java.text.DateFormat;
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
	/**
	 * Converts text to bytes: characters up to 0xff become one byte,
	 * other characters become two bytes (high byte first).
	 */
	public static byte[] getStringBytes(String text)
	{
		// The buffer is sized for the worst case of two bytes per character and trimmed by the
		// copy below; "A" followed by U+4E2D gives 0x41, 0x4E, 0x2D, three bytes.
		byte bytes[] = new byte[text.length() * 2];
		int index = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c <= 255)
			{
				bytes[index++] = (byte) c;
			}
			else if (c <= 65535)
			{
				bytes[index++] = (byte) (c >> 8);
				bytes[index++] = (byte) (c & 0xff);
			}
		}
		byte array[] = new byte[index];
		System.arraycopy(bytes, 0, array, 0, index);
		return array;
	}
    
	public static String getString(String data,String encoding) 
	{	  
		try
		{
			if (encoding == null)
                encoding = "8859_1";
			if (data == null)
				return null;
			// With the ISO-8859-1 default, characters up to 0xFF come back unchanged, while a
			// wider character is split into two bytes and so into two characters. The null data
			// check comes after the encoding default is chosen, and an unsupported encoding
			// returns data as given.
			byte b[] = getStringBytes(data);
			return new String(b,encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			return data;
		}
	}

	public static String parseValueToString(DbValue value, String formatString)
	{
		String result = null;
		// value must be non-null; its SQL type, not formatString, picks the branch.
		int type = value.getSqlType();
		
		// Date, time and timestamp use fixed patterns and ignore formatString; a timestamp renders
		// as year-month-day then hours:minutes:seconds.milliseconds, with a new SimpleDateFormat
		// per call.
		if (type == java.sql.Types.DATE)
		{
			DateFormat df;
			df = (DateFormat) new SimpleDateFormat("yyyy-MM-dd");
			result = df.format(((DbDate) value).getDate());
		}
		else if (type == java.sql.Types.TIME)
		{
			DateFormat df;
			df = (DateFormat) new SimpleDateFormat("HH:mm:ss.SSS");
			result = df.format(((DbTime) value).getTime());
		}
		else if (type == java.sql.Types.TIMESTAMP)
		{
			DateFormat df;
			df = (DateFormat) new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			result = df.format(((DbTimestamp) value).getTimestamp());
		}
		else if (type == java.sql.Types.BIGINT || type == java.sql.Types.INTEGER
				|| type == java.sql.Types.TINYINT
				|| type == java.sql.Types.SMALLINT || type == java.sql.Types.FLOAT
				|| type == java.sql.Types.DOUBLE || type == java.sql.Types.DECIMAL
				|| type == java.sql.Types.NUMERIC || type == java.sql.Types.REAL)
		{
			// Numbers ignore formatString too and use the value's own toString.
			result = value.toString();
		}
		else
		{
			if (formatString != null)
			{
				if (value instanceof DbChar )
				{
					try {
						// For character values the string goes to ConvertDbChar as a charset, as
						// in format(); getValue relies on this by passing its charSet here. If
						// that charset is unsupported the string is tried as a format pattern
						// instead.
						result = ConvertDbChar.getConvertedString((DbChar)value,formatString);
					} catch (UnsupportedEncodingException e) {
						DbValueFormat format = makeDbValueFormat(value.getSqlType(),formatString,Locale.getDefault());
						if (format != null) {
							result = format.format(value);
						}else
						result = value.toString();
					}
				}else{
					// Other types such as binary take the string as a pattern; when
					// makeDbValueFormat returns null, toString is used.
					DbValueFormat format = makeDbValueFormat(value.getSqlType(),formatString,Locale.getDefault());
					if (format != null) {
						result = format.format(value);
					}else
						result = value.toString();
				}
			}
			else
			{
				result = value.toString();
			}
		}
		return result;
	}

	public static DbValue makeDbValue(int sqlType)
	{
		DbValue result = null;
		// Several codes share one class: BIT and BOOLEAN give DbBit, FLOAT and REAL give DbReal,
		// NUMERIC and DECIMAL give DbDecimal, and CHAR, VARCHAR, LONGVARCHAR and CLOB give DbChar.
		switch (sqlType)
		{
            case java.sql.Types.BIT:    // -7
            case java.sql.Types.BOOLEAN:    // 16
            	result = new DbBit();
            	break;		
            case java.sql.Types.TINYINT:    // -6
            	result = new DbTinyInt();
            	break;
			case java.sql.Types.SMALLINT: // 5
				result = new DbSmallInt();
				break;
			case java.sql.Types.BIGINT: // -5
				result = new DbBigInt();
				break;
			case java.sql.Types.INTEGER: // 4
				result = new DbInteger();
				break;
			case java.sql.Types.FLOAT: // 6
			case java.sql.Types.REAL: // 7
				result = new DbReal();
				break;
			case java.sql.Types.DOUBLE: // 8
				result = new DbDouble();
				break;
			case java.sql.Types.NUMERIC: // 2
			case java.sql.Types.DECIMAL: // 3
				result = new DbDecimal();
				break;
			case java.sql.Types.CHAR: // 1
			case java.sql.Types.VARCHAR: // 12
			case java.sql.Types.LONGVARCHAR: // -1
			case java.sql.Types.CLOB: // 2005
				result = new DbChar();
				break;
			case java.sql.Types.BINARY:
			case java.sql.Types.LONGVARBINARY:
			case java.sql.Types.BLOB:
				result = new DbBinary();
				break;
			case java.sql.Types.DATE: // 91 DATE (DbDate)
				result = new DbDate();
			break;
			case java.sql.Types.TIMESTAMP: // 93 TIMESTAMP (DbTimestamp)
				result = new DbTimestamp();
			break;
			case java.sql.Types.TIME: // 92 TIME (DbTime)
				result = new DbTime();
				break;

			default:
				// Types not listed, such as VARBINARY, throw an Error rather than
				// return null.
				throw new Error("unknow sql type : " + sqlType);
		}
		// The descriptor keeps the requested code, so FLOAT yields a DbReal whose descriptor still
		// records FLOAT.
		DbColDesc colDesc = new DbColDesc();
		colDesc.setSqlType(sqlType);
		result.setColDesc(colDesc);
		return result;
	}
	
	public static String getKey(int sqlType, Locale locale){
		// Joins type, country and language with a trailing bar: 12 with an English US locale gives
		// "12|US|en|", and a locale without a country gives "12||en|".
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf(sqlType));
		sb.append('|');
		sb.append(locale.getCountry());
		sb.append('|');
		sb.append(locale.getLanguage());
		sb.append('|');
		return sb.toString();
	}

	public static DbValueFormat makeDbValueFormat(int sqlType, String pattern, Locale locale)
	{
		// Delegates to ReportFormat; parseValueToString treats a null result as no format.
		return ReportFormat.getOneFormat(sqlType, pattern, locale);
	}

	public static String format(DbValueFormat format,DbValue value, String charSet){
		try {
			// Character values are re-encoded with charSet and the format is not applied;
			// format.format produces the text only for other values or when the charset is
			// unsupported.
			if(value instanceof DbChar){
				return ConvertDbChar.getConvertedString((DbChar)value,charSet);
			}
		} catch (UnsupportedEncodingException e) {
			// 编码不支持时按格式输出
		}
		return format.format(value);
	}

	public static String format(DbValue value, String pattern, Locale locale,String charSet)
	{
		// The format is built from the value's own SQL type, so the pattern must suit that type.
		DbValueFormat format = makeDbValueFormat(value.getSqlType(), pattern, locale);
		return format(format, value, charSet);
	}

	public static DbValue getDbValueFromInput(int sqlType,String pattern,Locale locale,String str) throws ParseException{
		// First check: BIT or BOOLEAN input must be true, false, T, F, 1 or 0, case ignored;
		// anything else fails with offset 0.
		if(sqlType==java.sql.Types.BIT||sqlType==java.sql.Types.BOOLEAN){
			if(! ("true".equalsIgnoreCase(str) ||
					"false".equalsIgnoreCase(str)||
					"T".equalsIgnoreCase(str)||
					"F".equalsIgnoreCase(str)||
					"1".equalsIgnoreCase(str)||
					"0".equalsIgnoreCase(str))){
				throw new ParseException("",0);
			}
		}
		DbValue result = makeDbValue(sqlType);
		if(pattern==null||pattern.equals("")){
			// Without a pattern the boolean check is tighter: only true or false pass, so "T" or
			// "1" is accepted only when a pattern's format parses it. Other types take the text as
			// is through setValue.
			if((sqlType==java.sql.Types.BIT||sqlType==java.sql.Types.BOOLEAN)&&
					(!("true".equalsIgnoreCase(str))) && 
					(!("false".equalsIgnoreCase(str)))){
				throw new ParseException("",0);
			}
			result.setValue(str);
		}else{
			DbValueFormat format_d_discard = makeDbValueFormat(sqlType, pattern, locale);
			// With a pattern the format parses str into the empty value made above; makeDbValue
			// has already thrown an Error for any type it does not list.
			format_d_discard.parse(result,str);
		}
		return result;
	}

	public static String getValue(int sqlType,DbValue value,String pattern,Locale locale,String charSet){
		DbValueFormat format = null;
		// A null or empty pattern skips formatting; charSet then goes to parseValueToString, which
		// uses it as a charset name for character values.
		if (pattern == null || pattern.equals("")){
			return parseValueToString(value,charSet);
		}
		if (sqlType == java.sql.Types.BIGINT || sqlType == java.sql.Types.INTEGER
				|| sqlType == java.sql.Types.TINYINT 
				|| sqlType == java.sql.Types.SMALLINT || sqlType == java.sql.Types.FLOAT
				|| sqlType == java.sql.Types.DOUBLE || sqlType == java.sql.Types.DECIMAL
				|| sqlType == java.sql.Types.NUMERIC || sqlType == java.sql.Types.REAL
				|| sqlType == java.sql.Types.DATE || sqlType == java.sql.Types.TIME
				|| sqlType == java.sql.Types.TIMESTAMP)
		{
			// For numeric and date types the caller's value gets a new column descriptor of
			// sqlType before formatting, replacing its recorded type as a side effect.
			DbColDesc colDesc = new DbColDesc();
			colDesc.setSqlType(sqlType);
			value.setColDesc(colDesc);
			format = makeDbValueFormat(sqlType, pattern, locale);
			return format.format(value);
		}
		// Any other type ignores pattern and renders as if no pattern were given.
		return parseValueToString(value,charSet);
	}
	/**
	 * getDBFiledByMappingName
	 * 根据与数据库字段的映射名称找到相应字段
	 * @param jetRptObject
	 * @param mappingColumnName
	 * @return selectObject
	 */
    public static JetRptDBField getDBFiledByMappingName(JetRptObject jetRptObject,String mappingColumnName){
    	JetRptDBField selectObject = null;
    	// A DB field is a leaf of the search: it matches when getColumnName(null) equals
    	// mappingColumnName exactly, case included, and otherwise ends that branch with null.
    	if (jetRptObject instanceof JetRptDBField){
    		JetRptDBField field = (JetRptDBField)jetRptObject;
    		String columnName = field.getColumnName(null);
    		if (columnName.equals(mappingColumnName))
    		{
    			selectObject = field;
    			return selectObject;
    		}
    		else {
    		    return null;
    		}
    	}
    	else {
    		// Other objects are searched depth first in child order; the first match wins, later
    		// children are not visited, and children that are not JetRptObject are skipped.
    		Vector vec = jetRptObject.getChildren();
    		if(vec == null)
    			return null;
    		for(int i = 0;i<vec.size();i++){
    			if (vec.get(i) instanceof JetRptObject)
    				selectObject = getDBFiledByMappingName((JetRptObject)vec.get(i),mappingColumnName);
    			if (selectObject!=null)
    				break;
    		}	
    	}
    	return selectObject;
    }
    
    public static Vector parseWord(String srcStr, char sperateChar,char escapeChar) throws ParseException{
    	StringCharacterIterator it = new StringCharacterIterator(srcStr);
    	StringBuffer buf = new StringBuffer();
    	Vector parseWords = new Vector();
    	
    	// Scans once, collecting characters into buf; each unescaped separator closes a word. With
    	// separator ',' and escape '\', the text a\,b,c gives the words "a,b" and "c"; "a," gives
    	// "a" and an empty word, and an empty source gives one empty word.
    	char c = it.first();
    	while(c!=CharacterIterator.DONE){
    		if ((c!=escapeChar) && (c!=sperateChar)){
    			buf.append(c);
    		}
    		else{
    			if (c==escapeChar){
    				// 转义字符后只能是转义字符或分隔符
    				char c_lookahead = it.next();
    				if ((c_lookahead==escapeChar )|| (c_lookahead==sperateChar))
						buf.append(c_lookahead);
    				else
    					throw new ParseException("parse expression error",it.getIndex());
    			}else if (c==sperateChar){
    				parseWords.add(buf.toString());
    				buf = new StringBuffer();
    			}
    		}
    		c = it.next();
    	}
    	// The last word is always added, even when it is empty.
    	parseWords.add(buf.toString());
    	return parseWords;
    }

	public static boolean isStringSQLType(int sqlType){
		// True for character-like codes such as CHAR, VARCHAR, LONGVARCHAR, NVARCHAR, ROWID,
		// DATALINK and REF; numeric, bit, boolean and timestamp codes, and every unlisted code
		// including DATE, TIME and CLOB, give false.
		switch (sqlType)
		{
			case java.sql.Types.BIT:
				return false;
			case java.sql.Types.TINYINT:
				return false;
			case java.sql.Types.SMALLINT: // 5
				return false;
			case java.sql.Types.INTEGER: // 4
				return false;
			case java.sql.Types.BIGINT: // -5
				return false;
			case java.sql.Types.FLOAT: // 6
				return false;
			case java.sql.Types.REAL: // 7
				return false;
			case java.sql.Types.DOUBLE: // 8
				return false;
			case java.sql.Types.NUMERIC: // 2
				return false;
			case java.sql.Types.DECIMAL: // 3
				return false;
			case java.sql.Types.CHAR: // 1
				return true;
			case java.sql.Types.VARCHAR: // 12
				return true;
			case java.sql.Types.LONGVARCHAR: // -1
				return true;
			case -10:
				return true;
			case java.sql.Types.NVARCHAR: // -9
				return true;
			case java.sql.Types.ROWID: // -8
				return true;
			case java.sql.Types.TIMESTAMP: // 93 TIMESTAMP (DbTimestamp)
				return false;

			case java.sql.Types.BOOLEAN: // 16
				return false;
			case java.sql.Types.DATALINK: // 70;
				return true;
			case java.sql.Types.REF: // 2006
				return true;
			default:
				break;
		}
		return false;
	}
	
	public static char getDataType(int sqlType)
	{
		// Maps a code to one letter: 'b' for BIT and BOOLEAN, 'n' for numeric codes, 'c' for
		// character and binary codes, 'd' for date, time and timestamp, 'B' for BLOB and code
		// 2005, 'o' or 'O' for the other listed object-like codes, and 'u' for any unlisted code.
		switch (sqlType)
		{
			case java.sql.Types.BIT: // -7
				return 'b';
			case java.sql.Types.TINYINT: // -6
				return 'n';
			case java.sql.Types.SMALLINT: // 5
				return 'n';
			case java.sql.Types.INTEGER: // 4
				return 'n';
			case java.sql.Types.BIGINT: // -5
				return 'n';
			case java.sql.Types.FLOAT: // 6
				return 'n';
			case java.sql.Types.REAL: // 7
				return 'n';
			case java.sql.Types.DOUBLE: // 8
				return 'n';
			case java.sql.Types.NUMERIC: // 2
				return 'n';
			case java.sql.Types.DECIMAL: // 3
				return 'n';
			case java.sql.Types.CHAR: // 1
				return 'c';
			case java.sql.Types.VARCHAR: // 12
				return 'c';
			case java.sql.Types.LONGVARCHAR: // -1
				return 'c';
			case java.sql.Types.BINARY: // -2;
				return 'c';			
			case java.sql.Types.VARBINARY: // -3;
				return 'c';
			case java.sql.Types.LONGVARBINARY: // -4;
				return 'c';
			case java.sql.Types.DATE: // 91 DATE (DbDate)
				return 'd';
			case java.sql.Types.TIME: // 92 TIME (DbTime)
				return 'd';
			case java.sql.Types.TIMESTAMP: // 93 TIMESTAMP (DbTimestamp)
				return 'd';

			case 2005:
				return 'B';
			case java.sql.Types.DATALINK: // 70;
				return 'o';
			case java.sql.Types.NULL:
				return 'O';
			case java.sql.Types.OTHER: // 1111;
				return 'o';
			case java.sql.Types.BOOLEAN: // 16
				return 'b';
			case java.sql.Types.JAVA_OBJECT: // 2000
				return 'O';
			case java.sql.Types.DISTINCT: // 2001
				return 'o';
			case java.sql.Types.STRUCT: // 2002
				return 'O';
			case java.sql.Types.ARRAY: // 2003
				return 'O';
			case java.sql.Types.BLOB: // 2004
				return 'B';
			case java.sql.Types.REF: // 2006
				return 'o';
			default:
				break;
		}
		return 'u';
	}
	
	public static boolean isBooleanSQLType(int sqlType){
	    // Delegates to the imported datatypes Types.isBooleanType, not to java.sql.Types.
	    return Types.isBooleanType(sqlType);
	}

}
