/*
 * Converts format patterns between a locale's symbols and the normalized form, caches formatter
 * objects by pattern, and supplies default pattern lists and sample values, all keyed by
 * java.sql.Types codes. Each public method switches on the SQL type to pick bit, number, date-time
 * or character formatting. The three caches are static Hashtables shared by every caller and never
 * emptied. getMoreFormat can pass its defaults through localizeFormatPattern using the default
 * locale.
 */
package jet.util;

import java.sql.Time;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;

public class ReportFormat{
	/**
	 * Builds the formatter for the type from the normalized pattern and asks it for the pattern
	 * written with the locale's symbols; types without a case are returned unchanged. If the
	 * formatter rejects the pattern with IllegalArgumentException, the input pattern is returned
	 * as it is.
	 */
	public static String localizeFormatPattern(String f, int dbType, Locale loc){
		String rtn=null;
		try{
			switch(dbType){
				case Types.BIT:
					rtn=new BitFormat(f).getLocalizedPattern();
					break;
				case Types.TINYINT:
				case Types.BIGINT:
				case Types.SMALLINT:
				case Types.DECIMAL:
				case Types.INTEGER:
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
				case Types.NUMERIC:
				    rtn=new AllNumberFormat(f, new DecimalFormatSymbols(loc)).getLocalizedPattern();
					break;
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
	    			DateFormatSymbols dfs=new DateFormatSymbols(loc);
		    		rtn=new DateTimeFormat(f, dfs).getLocalizedPattern();
					break;
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
				    rtn=new CharBinaryFormat(f).getLocalizedPattern();
					break;
				default:
					rtn=f;
			}
		}
		catch(IllegalArgumentException arguError){
			rtn=f;
		}
		// normalizeFormatPattern applies the same widening, so a lone "#" comes out as "#####" in
		// both directions.
		if(rtn.equals("#")){
			rtn="#####";
		}
		return rtn;
	}

	/**
	 * Works in the opposite direction to localizeFormatPattern: the pattern is read with the
	 * locale's symbols through applyLocalizedPattern, and getPattern returns the normalized form.
	 * For number and date types the symbols are set before the pattern is applied, because the
	 * localized pattern is read with them. Bit and character formats take no locale.
	 */
	public static String normalizeFormatPattern(String f, int dbType, Locale loc){
		DbValueFormat vf=null;
		String rtn=null;
		try{
			switch(dbType){
				case Types.BIT:
				    vf=new BitFormat();
		   			((BitFormat)vf).applyLocalizedPattern(f);
	    			rtn=((BitFormat)vf).getPattern();
					break;
				case Types.TINYINT:
				case Types.BIGINT:
				case Types.SMALLINT:
				case Types.DECIMAL:
				case Types.INTEGER:
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
				case Types.NUMERIC:
		    		vf=new AllNumberFormat();
    				((AllNumberFormat)vf).setDecimalFormatSymbols(new DecimalFormatSymbols(loc));
	    			((AllNumberFormat)vf).applyLocalizedPattern(f);
    				rtn=((AllNumberFormat)vf).getPattern();
					break;
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
	    			DateFormatSymbols dfs=new DateFormatSymbols(loc);
		    		vf=new DateTimeFormat();
    				((DateTimeFormat)vf).setDateFormatSymbols(dfs);
	    			((DateTimeFormat)vf).applyLocalizedPattern(f);
    				rtn=((DateTimeFormat)vf).getPattern();
					break;
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
				    vf=new CharBinaryFormat();
		   			((CharBinaryFormat)vf).applyLocalizedPattern(f);
    				rtn=((CharBinaryFormat)vf).getPattern();
					break;
				default:
					rtn=f;
			}

		}
		catch(IllegalArgumentException arguError){
			rtn=f;
		}
		if(rtn.equals("#")){
			rtn="#####";
		}
		return rtn;
	}

	/**
	 * INTEGER_DESC holds bit and character formatters under the bare pattern, DOUBLE_DESC holds
	 * number formatters under locale plus pattern, and CHAR_DESC holds date-time formatters under
	 * locale, zone hash and pattern.
	 */
	private static Hashtable CHAR_DESC = new Hashtable();
    private static Hashtable DOUBLE_DESC = new Hashtable();
	private static Hashtable INTEGER_DESC = new Hashtable();
	
	/**
	 * Returns the cached formatter for the key when there is one; otherwise it builds one, stores
	 * it and returns it, so later callers with the same key share that instance. Type -26803
	 * returns null, and a type with no case throws Error.
	 */
	public static DbValueFormat getOneFormat(int dbType, String str, Locale locale, TimeZone zone){
		DbValueFormat rtn = null;
		switch (dbType) {
			case -26803: // no format for this type
				break;
			case Types.BIT:
				rtn=(DbValueFormat)INTEGER_DESC.get(str);
				if(rtn==null){
					rtn = new BitFormat(str);
					INTEGER_DESC.put(str, rtn);
				}				
				break;
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.SMALLINT:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.NUMERIC: {
				// Example: locale en_US with pattern "#,###" gives the key "en_US_#,###"; a null
				// locale gives "null_#,###" and a formatter built without locale symbols.
				String lang_str = locale==null ? "null" : ""+locale.toString();
				String str_all = lang_str + "_" + str;
				rtn = (DbValueFormat)DOUBLE_DESC.get(str_all);
				if(rtn==null){
					rtn = locale==null ? new AllNumberFormat(str) : new AllNumberFormat(str, 
					        new DecimalFormatSymbols(locale));
					DOUBLE_DESC.put(str_all, rtn);
				}
				break;
			}
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP: {
				// the cache key covers locale and time zone
				String dft_str = zone==null ? "null" : ""+zone.hashCode();
				String lang_str = locale==null ? "null" : ""+locale.toString();
				// Example: null locale, null zone and pattern "MM/dd/yy" give the key
				// "null_null_MM/dd/yy"; a zone enters the key only through its hashCode.
				String str_all = lang_str + "_" + dft_str + "_" + str;
				rtn = (DbValueFormat)CHAR_DESC.get(str_all);
				if(rtn==null){
					// The four constructor choices cover every locale and zone combination; a null
					// argument selects the constructor that omits it.
					rtn = locale==null ? zone==null ? new DateTimeFormat(str) :
					        new DateTimeFormat(str, zone):
					        zone==null ? new DateTimeFormat(str,new DateFormatSymbols(locale)) :
					        new DateTimeFormat(str, new DateFormatSymbols(locale), zone);
					CHAR_DESC.put(str_all, rtn);
				}
				break;
			}
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
			case Types.CLOB:
			{
				rtn=(DbValueFormat)INTEGER_DESC.get(str);
				if(rtn==null){
					rtn = new CharBinaryFormat(str);
					INTEGER_DESC.put(str, rtn);
				}
				break;
			}
			default: throw new Error("Unknown Data Type: " + dbType);
		}
		return rtn;
	}

	/**
	 * Passes no time zone, so date-time keys get "null" in the zone slot.
	 */
	public static DbValueFormat getOneFormat(int dbType, String str, Locale loc){
		return getOneFormat(dbType, str, loc, null);
	}

	public static DbValueFormat getOneFormat(int dbType, String str){
		return getOneFormat(dbType, str, null);
	}

	public static Vector getMoreFormat(DbColDesc desc) {
		return getMoreFormat(desc, false);
	}

	/**
	 * Reads the SQL type and precision from the column description; precision only matters for
	 * CHAR.
	 */
	public static Vector getMoreFormat(DbColDesc desc, boolean isLocalize) {
		return getMoreFormat(desc.getSqlType(), desc.getPrecision(), isLocalize);
	}

	public static Vector getMoreFormat(int sqlType, int precision) {
		return getMoreFormat(sqlType, precision, false);
	}

	/**
	 * Builds a new Vector on each call with fixed default patterns for the SQL type. Types without
	 * their own case, including 2003, get the single pattern "XXXXXXXXX...".
	 */
	public static Vector getMoreFormat(int sqlType, int precision, boolean isLocalize)  {
		Vector v = new Vector();
		switch (sqlType) {
			case Types.DATE:
				v.addElement("MM/dd/yy");
				v.addElement("MM/dd/yyyy");
				v.addElement("dd/MM/yy");
				v.addElement("dd/MM/yyyy");
				v.addElement("yyyy-MM-dd");
				v.addElement("yy-MM-dd");
				v.addElement("MMMMM d, yyyy");
				v.addElement("yy");
				v.addElement("yyyy");
				v.addElement("M");
				v.addElement("MMM");
				v.addElement("MMMMM");
				v.addElement("dd");
				break;
			case Types.TIME:
				v.addElement("hh:mm:ss");
				v.addElement("hh:mm a");
				v.addElement("hh:mm:ss a");
				v.addElement("HH:mm");
				v.addElement("HH");
				break;
			case Types.TIMESTAMP:
				v.addElement("MM/dd/yy");
				v.addElement("MM/dd/yyyy");
				v.addElement("dd/MM/yy");
				v.addElement("dd/MM/yyyy");
				v.addElement("yyyy-MM-dd");
				v.addElement("yy-MM-dd");
				v.addElement("MMMMM d, yyyy");
				v.addElement("hh:mm:ss");
				v.addElement("hh:mm a");
				v.addElement("hh:mm:ss a");
				v.addElement("MM/dd/yyyy hh:mm:ss a");
				v.addElement("yyyy-MM-dd hh:mm:ss");
				v.addElement("yy");
				v.addElement("yyyy");
				v.addElement("M");
				v.addElement("MMM");
				v.addElement("MMMMM");
				v.addElement("dd");
				v.addElement("HH");
				break;
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				v.addElement("#,###");
				v.addElement("#####");
				break;
			case Types.DECIMAL:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.NUMERIC:
				v.addElement("#,###.00");
				v.addElement("#,###.00;(#,###.00)");
				v.addElement("#,###.##");
				v.addElement("$#,###.00");
				v.addElement("$#,###.##");
				v.addElement("$#,###.00;($#,###.00)");
				v.addElement("$#,###.##;($#,###.##)");
				v.addElement("#,###.00%");
				v.addElement("#,###.##%");
				v.addElement("#####");
				v.addElement("#,###");
				v.addElement("$#,###;($#,###)");
				v.addElement("#,###%");
				v.addElement("$#,###");
				break;
			// The pattern has one 'X' per unit of precision: precision 4 gives "XXXX" and
			// precision 0 gives an empty pattern. A negative precision makes the StringBuffer
			// constructor throw.
			case Types.CHAR: {
				// one 'X' per character of the column precision
				StringBuffer buf = new StringBuffer(precision);
				for(int i=0; i<precision; i++)  {
					buf.append('X');
				}
				v.addElement(buf.toString());
				break;
			}
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.CLOB:
				v.addElement("XXXXXXXXX...");
				break;
			case Types.BIT:
				v.addElement("True/False");
				v.addElement("T/F");
				v.addElement("1/0");
				break;
			case 2003:
			default:
				v.addElement("XXXXXXXXX...");
				break;
		}
		if(isLocalize)  {
			// This is function for all types, including number, datetime, char, bit.
			Locale loc = Locale.getDefault();
			// The defaults are copied out, and the same Vector is refilled with their localized
			// forms in the same order. The JVM default locale is used, not a caller's locale.
			Vector tmp = (Vector)v.clone();
			v.removeAllElements();
			int tmp_size = tmp.size();
			String str = null;
			for(int i=0; i<tmp_size; i++)  {
				str = (String)tmp.elementAt(i);
				v.addElement(localizeFormatPattern(str, sqlType, loc));
			}
		}
		return v;
	}
	/**
	 * Returns a fixed sample value for previewing a format of the type: true, 1000, a fixed text,
	 * 100.0, or the time 12:12:12. BINARY, BLOB and the other types that getOneFormat accepts but
	 * this switch lacks throw Error.
	 */
	public static DbValue getExampleValue(int dbType) {
		DbValue rtn = null;
		switch (dbType)  {
			case Types.BIT:
				rtn = new DbBit(new DbColDesc("", Types.BIT, 30, 0, 2));
				((DbBit)rtn).set(true);
				break;
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				rtn = new DbInteger(DbValue.INTEGER_DESC);
				((DbInteger)rtn).set(1000);
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				rtn = new DbChar(DbValue.CHAR_DESC);
				((DbChar)rtn).set("acmesoft");
				break;
			case Types.DECIMAL:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.NUMERIC:
				rtn = new DbDouble(DbValue.DOUBLE_DESC);
				((DbDouble)rtn).set(100.0);
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				rtn = new DbTime(DbValue.TIME_DESC);
				((DbTime)rtn).setTime(new Time(12, 12, 12));
				break;
			default:
				throw new Error("Unknown Data Type: " + dbType);
		}
		return rtn;
	}
}
