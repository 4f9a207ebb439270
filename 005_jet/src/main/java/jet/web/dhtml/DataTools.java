/*
 * Static helpers that convert between report data values and strings. They re-encode strings as
 * byte arrays and decode them again, and render DbValue objects as text by SQL type code, using
 * fixed date patterns or DbValueFormat instances from ReportFormat. They also build empty DbValues
 * for a type code, parse user input into them, search a report object tree for a field by column
 * name, split escaped word lists, and sort type codes into one-letter categories. The formatting
 * paths chain together: getValue falls back to parseValueToString, which falls back to
 * makeDbValueFormat.
 */
package jet.web.dhtml;

import com.mirevo.api.datatypes.Types;

import java.io.UnsupportedEncodingException;
import java.text.CharacterIterator;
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

/**
This class provides some methods is related to the various operations of the data.
*/
public class DataTools
{
	/**
	 * retrieve string bytes from Java Unicode string.
	 *
	 * @param str String
	 * @return the string bytes
	 */
	public static byte [] getStringBytes(String str)
	{
		byte buf[]=new byte[str.length()*2];
		int k=0;
		for(int i=0;i<str.length();i++){
			char ch=str.charAt(i);
			if(ch<=0x00ff){
				buf[k++]=(byte)ch;
			}else if(ch<=0xffff){
				buf[k++]=(byte)(ch>>8);
				buf[k++]=(byte)(ch&0xff);
			}
		}
		// Trims the buffer to the k bytes actually written.
		byte result[]=new byte[k];
		System.arraycopy(buf,0,result,0,result.length);
		return result;
	}

	/**
	 * retrieve string from bytes buffer, it include duplicate operation.
	 *
	 * @param str String is a String binary string.
	 * @param enc String is encoding name, it's valid for java string.
	 * @return the string
	 */
	public static String getString(String str,String enc)
	{
		// Re-reads the string's chars as bytes through getStringBytes and decodes them in enc,
		// which defaults to 8859_1. An unsupported encoding returns the input unchanged, and null
		// input returns null.
		try
		{
			if(enc==null)enc="8859_1";
			if(str==null)return null;
			byte buf[]=getStringBytes(str);
			return new String(buf,enc);
		}
		catch(UnsupportedEncodingException ex)
		{
		}
		return str;
	}

	/**
	 * parse DBValue based on char, number, time, datetime, date etc.
	 * @param dbValue DbValue
	 * @return the string
	 */
	public static String parseValueToString(DbValue dbValue, String encoding)
	{
		String ret = null;

		// Numeric codes use the value's own toString. Codes 93, 91 and 92 are cast to DbTimestamp,
		// DbDate and DbTime and printed with fixed patterns, so callers must pass values of those
		// classes with those codes.
		switch(dbValue.getSqlType()){
		// numeric types
		case -6:
		case 5:
		case 4:
		case -5:
		case 6:
		case 7:
		case 8:
		case 3:
		case 2:
			ret = dbValue.toString();
			break;
		case 93:
		{
			DbTimestamp s = (DbTimestamp)dbValue;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			ret = simpleDateFormat.format(s.getTimestamp());
			break;
		}
		case 91:
		{
			DbDate s = (DbDate)dbValue;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			ret=simpleDateFormat.format(s.getDate());
			break;
		}
		case 92:
		{
			DbTime s = (DbTime)dbValue;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
			ret=simpleDateFormat.format(s.getTime());
			break;
		}
		default:
		{
			// For other types with an encoding, a DbChar goes through ConvertDbChar. If that
			// encoding is unsupported, or the value is not a DbChar, a format from
			// makeDbValueFormat is used, with the encoding passed as its pattern argument, and
			// toString is used when no format comes back.
			if(encoding != null)
			{
				if(dbValue instanceof jet.connect.DbChar)
				{
					try
					{
						ret = ConvertDbChar.getConvertedString((DbChar)dbValue, encoding);
					}
					catch (UnsupportedEncodingException ee)
					{
						DbValueFormat dvf = DataTools.makeDbValueFormat(dbValue.getSqlType(), encoding, Locale.getDefault());
						if(dvf != null)
							ret = dvf.format(dbValue);
						else
							ret = dbValue.toString();
					}
				}
				else
				{
					DbValueFormat dvf = DataTools.makeDbValueFormat(dbValue.getSqlType(), encoding, Locale.getDefault());
					if(dvf != null)
						ret = dvf.format(dbValue);
					else
						ret = dbValue.toString();
				}
			}
			else
				ret = dbValue.toString();
			break;
		}
		}
		return ret;
	}

	/**
	 * make DbValue by sql type of JetRptDBField.
	 * @param sqlType sql type
	 * @return the DbValue
	 */
	public static DbValue makeDbValue(int sqlType)
	{
		// Maps each supported code to a fresh, empty DbValue subclass; for example, 12 gives a
		// DbChar. Several codes share a class, and any unlisted code throws an Error rather than
		// returning null.
		DbValue retval=null;
		switch(sqlType)
		{
		case -7:
		case 16:
			retval=new DbBit();
			break;
		case -6:
			retval=new DbTinyInt();
			break;
		case 5:
			retval=new DbSmallInt();
			break;
		case 4:
			retval=new DbInteger();
			break;
		case -5:
			retval=new DbBigInt();
			break;
		case -4 :
		case -2 :
		case 2004 :
			retval=new DbBinary();
			break;
		case -1 :
		case 1 :
		case 12 :
		case 2005 :
			retval=new DbChar();
			break;
		case 2 :
		case 3 :
			retval=new DbDecimal();
			break;
		case 6 :
		case 7 :
			retval=new DbReal();
			break;
		case 8 :
			retval=new DbDouble();
			break;
		case 91 :
			retval=new DbDate();
			break;
		case 92 :
			retval=new DbTime();
			break;
		case 93 :
			retval=new DbTimestamp();
			break;
		default :
			throw new Error("unknow sql type : "+sqlType);
		}
		// Attaches a column descriptor carrying the exact requested code, so a value of a shared
		// class such as DbChar still records which code was asked for.
		DbColDesc cdes=new DbColDesc();
		cdes.setSqlType(sqlType);
		retval.setColDesc(cdes);

		return retval;
	}

	public static String getKey(int sqlType,Locale locale)
	{
		// Joins the type, country and language, each followed by a bar; for example, 12 with en_US
		// gives "12|US|en|".
		return ""+sqlType+"|"+locale.getCountry()+"|"+locale.getLanguage()+"|";
	}

	/**
	 * make DbValueFormat by sql type of JetRptDBField.
	 * @param sqlType sql type
	 * @param locale locale
	 * @return the DbValueFormat
	 */
	public static DbValueFormat makeDbValueFormat(int sqlType,String pattern,Locale locale)
	{
		// The result comes straight from ReportFormat.getOneFormat; parseValueToString checks it
		// for null before use.
		DbValueFormat  dbValueFormat= ReportFormat.getOneFormat(sqlType, pattern, locale);
		return dbValueFormat;
	}


	public static String format(DbValueFormat dbValueFormat,DbValue dbValue,String encoding)
	{
		String str = null;

		// DbChar values skip the format and go through ConvertDbChar with the encoding. The format
		// is used only for other values, or when that encoding is unsupported.
		if(dbValue instanceof DbChar)
		{

			try
			{
				str=ConvertDbChar.getConvertedString((DbChar)dbValue,encoding);
			}
			catch (UnsupportedEncodingException ee)
			{
				str=dbValueFormat.format(dbValue);
			}
		}
		else
		{
			str=dbValueFormat.format(dbValue);
		}
		return str;
	}

	public static String format(DbValue dbValue,String pattern,Locale locale,String encoding)
	{
		// Builds the format from the value's own SQL type, then applies the DbChar rule of the
		// three-argument format.
		DbValueFormat dbValueFormat = makeDbValueFormat(dbValue.getSqlType(),pattern,locale);
		return format(dbValueFormat,dbValue,encoding);
	}


	public static DbValue getDbValueFromInput(int sqlType,String pattern,Locale locale,String value)
	throws ParseException
	{
		// -7 is bit, 16 is boolean
		if(sqlType==-7 || sqlType==16)
		{
			// Before anything is built, boolean input must be true, false, T, F, 1 or 0 in any
			// case; otherwise a ParseException is thrown at offset 0.
			if(!("true".equalsIgnoreCase(value)||"false".equalsIgnoreCase(value)||"T".equalsIgnoreCase(value)||"F".equalsIgnoreCase(value)||"1".equalsIgnoreCase(value)||"0".equalsIgnoreCase(value)))
			{
				throw new ParseException("",0);
			}
		}

		// An unknown type code throws an Error here, not a ParseException.
		DbValue rv = makeDbValue(sqlType);

		// With a pattern, the format parses the text into rv. Without one, boolean input is
		// narrowed to true or false only, so "T" or "1" passes the first check but throws here.
		if(pattern != null && !pattern.equals(""))
			makeDbValueFormat(sqlType,pattern,locale).parse(rv,value);
		else
		{
			if(sqlType==-7 || sqlType==16)
			{
				if("true".equalsIgnoreCase(value)||"false".equalsIgnoreCase(value))
				{
					rv.setValue(value);
				}
				else
				{
					throw new ParseException("",0);
				}
			}
			else
				rv.setValue(value);
		}


		return rv;
	}

	public static String getValue(int datatype,DbValue value,String pattern,Locale locale,String encoding)
	{
		String retStr = null;
		if(pattern!= null &&!pattern.equals(""))
		{
			switch(datatype)
			{
			// numeric and date/time types are formatted with the pattern
			case -6:
			case 5:
			case 4:
			case -5:
			case 6:
			case 7:
			case 8:
			case 3:
			case 2:
			case 91:
			case 92:
			case 93:
			{
				// Replaces the value's descriptor with one carrying datatype, so the format is
				// applied under the declared type.
				DbColDesc cdes = new DbColDesc();
				cdes.setSqlType(datatype);
				value.setColDesc(cdes);
				DbValueFormat dvf = DataTools.makeDbValueFormat(datatype, pattern, locale);
				retStr = dvf.format(value);
			}
			break;
			default:
			{
				// Other types ignore the pattern and use the encoding-based rendering.
				retStr = DataTools.parseValueToString(value,encoding);
			}
			}
		}
		else
		{
			retStr = DataTools.parseValueToString(value,encoding);
		}
		return retStr;
	}

	/**
	 * Depth-first search in which a field matches when its column name equals mappingname. A
	 * non-field object has its report-object children searched in order, and the first hit wins. A
	 * field that does not match ends its branch, even if it has children.
	 */
	public static JetRptDBField getDBFiledByMappingName(JetRptObject obj,String mappingname)
	{
		JetRptDBField field = null;
		if(obj instanceof JetRptDBField)
		{
			field = (JetRptDBField)obj;
			String cName = field.getColumnName(null);
			if(cName.equals(mappingname))
				return field;
			else
				return null;
		}
		else
		{
			Vector children = obj.getChildren();
			if(children == null)
				return null;
			for(int i = 0; i < children.size(); i++)
			{
				if(children.get(i) instanceof JetRptObject)
				{
					field = getDBFiledByMappingName((JetRptObject)children.get(i),mappingname);
					if(field != null)
						return field;
				}

			}
			return null;
		}
	}

	/**
	 * Splits on the separator, with the escaper making the next char literal; for example,
	 * separator ',' and escaper '\' turn a\,b,c into "a,b" and "c". The last piece is always
	 * added, so an empty string gives one empty piece and a trailing separator gives a trailing
	 * empty piece. An escaper followed by any other char, or by the end of the input, throws a
	 * ParseException at that index.
	 */
	public static Vector parseWord(String str,char keywordSeparator,char escaper) throws ParseException{
		StringCharacterIterator  it=new StringCharacterIterator(str);
		StringBuffer fbuf=new StringBuffer();
		Vector wts=new Vector();
		for(char ch=it.first();ch!=CharacterIterator.DONE;ch=it.next()){
			if(ch!=escaper && ch!=keywordSeparator){
				fbuf.append(ch);
			}else if(ch==escaper){
				ch=it.next();
				if(ch!=escaper && ch!=keywordSeparator){
					throw new ParseException("parse expression error",it.getIndex());
				}else if(ch==escaper || ch==keywordSeparator){
					fbuf.append(ch);
				}
			}else if(ch==keywordSeparator){
				wts.add(fbuf.toString());
				fbuf=new StringBuffer();
			}
		}
		wts.add(fbuf.toString());
		return wts;
	}

	public static boolean isStringSQLType(int t)
	{
		// True only for the eight listed codes; any other code, including an unknown one, gives
		// false.
		boolean ret = false;
		switch(t){
		case -10:
		case -9:
		case -8:
		case -1:
		case 1:
		case 12:
		case 70:
		case 2006:
			ret = true;
			break;
		}
		return ret;
	}

	public static char getDataType(int SqlType)
	{
		// Buckets a type code into one of the letters 'c', 'n', 'b', 'd', 'O', 'o' or 'B'; for
		// example, 12 gives 'c' and 93 gives 'd'. Unlisted codes stay 'u'.
		char dataType = 'u';

		switch(SqlType){
		case -4:
		case -3:
		case -2:
		case -1:
		case 1:
		case 12:
			dataType = 'c';
			break;
		case -6:
		case -5:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			dataType = 'n';
			break;
		case -7:
		case 16:
			dataType = 'b';
			break;
		case 91:
		case 92:
		case 93:
			dataType = 'd';
			break;
		case 0:
		case 2000:
		case 2002:
		case 2003:
			dataType = 'O';
			break;
		case 70:
		case 1111:
		case 2001:
		case 2006:
			dataType = 'o';
			break;
		case 2004:
		case 2005:
			dataType = 'B';
			break;

		}
		return dataType;
	}

	public static boolean isBooleanSQLType(int t)
	{
		return Types.isBooleanType(t);
	}
}
