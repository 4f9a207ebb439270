/*
 * Holds one typed column of values read from XML text. The constructor fixes the JDBC type code,
 * setFormat and setPath configure parsing and lookup, and setValue turns a Vector of strings into
 * a typed array that getValue and toString then read. createArray, append and toString each switch
 * on sqlType, so the array's element type and its parser stay in step. setFormat must run before
 * setValue for its pattern to be used.
 */
package com.mirevo.jdbc.xml;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.log.JRLogger;

/** 
 * Manager a type of data in xml document: Format, column, values
 */
class Column extends Rule 
{
	/**
	 * A java.sql.Types code that selects the array type, the parser and the kind of Format.
	 */
	int sqlType;
	int count = 0;
	Format format;
	String path = "";
	/**
	 * A primitive or object array whose element type depends on sqlType. It stays null until
	 * setValue fills it, and also when createArray has no case for the code.
	 */
	Object values = null;
	private static JRLogger error = JRLogger.getLogger(Column.class.getName());

	Column(String attr, String type)
	{
		name = attr;
		// Integer.parseInt throws NumberFormatException if type is not a decimal integer, for
		// example when it is not "12" for VARCHAR.
		sqlType = Integer.parseInt(type);
	}
	String getName()
	{
		return name;
	}
	String getPath()
	{
		return path;
	}
    void setPath(String pathStr)
    {
		path = pathStr;
	}
	/**
	 * Set format for the value.
	 */
	void setFormat(String format2)
	{
		//Initialize format for Date type
		if ((sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP))
			format = new java.text.SimpleDateFormat(format2);

		//Initialize format for Number type
		else if (sqlType == Types.SMALLINT || sqlType == Types.INTEGER ||
			 sqlType == Types.BIGINT   || sqlType == Types.REAL ||
			 sqlType == Types.FLOAT  || sqlType == Types.DOUBLE ||
			 sqlType == Types.NUMERIC  || sqlType == Types.DECIMAL)
		{
			format = new java.text.DecimalFormat(format2);
			// With setParseBigDecimal, parseObject returns a BigDecimal, so decimal columns keep
			// the parsed digits instead of passing through a double.
			if (sqlType == Types.NUMERIC || sqlType == Types.DECIMAL)
				((java.text.DecimalFormat)format).setParseBigDecimal(true);
		}
	}
	/**
	 * Set values
	 */
	Object setValue(Vector rows)
	{
		// For empty rows nothing is allocated, so the current values are returned, which are null
		// on a new column.
		count = rows.size();
		if (count > 0)
		{
			values = createArray(count);
			for (int i = 0; i < count; i++)
			{
				// A parse failure is logged and the loop goes on. That slot keeps its array
				// default of 0, false or null, just as it does for blank input.
				try
				{
					append((String)rows.elementAt(i), i);
				}
				catch (java.text.ParseException e)
				{
					if (error.isErrorEnabled())
						error.error("XML Data Parse Error to Column " + name, e);
				}
				catch (NumberFormatException e)
				{
					if (error.isErrorEnabled())
						error.error("XML Data Parse Error to Column " + name, e);
				}
			}
		}
		return values;
	}
	/**
	 * Return values
	 */
	Object getValue()
	{
		return values;
	}
	private Object createArray(int length)
	{
		switch (sqlType)
		{
			case Types.CHAR:
			case Types.VARCHAR :
			case Types.LONGVARCHAR :
				return new String[length];
			case Types.BIT :
				return new boolean[length];
			case Types.TINYINT:
				return new byte[length];
			case Types.SMALLINT:
				return new short[length];
			case Types.INTEGER:
				return new int[length];
			case Types.BIGINT:
				return new long[length];
			case Types.REAL:
			case Types.FLOAT:
				return new float[length];
			case Types.DOUBLE:
				return new double[length];
			case Types.NUMERIC:
			case Types.DECIMAL:
				return new BigDecimal[length];
			case Types.DATE:
				return new Date[length];
			case Types.TIME:
				return new Time[length];
			case Types.TIMESTAMP:
				return new Timestamp[length];
		}
		// Codes outside the switch, such as Types.OTHER, give no array. append then matches no
		// case either, so nothing is ever stored.
		return null;
	}
	private void append(String value, int pos) 
			throws java.text.ParseException, NumberFormatException
	{
		// Null or whitespace-only text leaves the slot at its default instead of failing.
		if (value == null || value.trim().length() == 0)
			return;

		switch (sqlType)
		{
			case Types.CHAR:
			case Types.VARCHAR :
			case Types.LONGVARCHAR :
				((String[])values)[pos] = value;
				break;
			// new Boolean yields true only for "true" in any letter case; any other text gives
			// false and never throws.
			case Types.BIT :
				((boolean[])values)[pos] = new Boolean(value).booleanValue();
				break;
			case Types.TINYINT:
				((byte[])values)[pos] = Byte.parseByte(value);
				break;
			case Types.SMALLINT:
				((short[])values)[pos] = (format == null)
					? Short.parseShort(value) : ((Number)format.parseObject(value)).shortValue();
				break;
			case Types.INTEGER:
				((int[])values)[pos] = (format == null)
					? Integer.parseInt(value) : ((Number)format.parseObject(value)).intValue();
				break;
			case Types.BIGINT:
				((long[])values)[pos] = (format == null)
					? Long.parseLong(value) : ((Number)format.parseObject(value)).longValue();
				break;
			case Types.REAL:
			case Types.FLOAT:
				((float[])values)[pos] = (format == null)
					? new Float(value).floatValue() : ((Number)format.parseObject(value)).floatValue();
				break;
			case Types.DOUBLE:
				((double[])values)[pos] = (format == null)
					? new Double(value).doubleValue() : ((Number)format.parseObject(value)).doubleValue();
				break;
			// With a DecimalFormat, the parsed BigDecimal is rebuilt from its string form; for
			// pattern "#,##0.##", the text "1,234.5" becomes 1234.5.
			case Types.NUMERIC:
			case Types.DECIMAL:
				((BigDecimal[])values)[pos] = (format == null)
					? new BigDecimal(value) 
					: new BigDecimal(format.parseObject(value).toString());
				break;
			// Without a pattern, new SimpleDateFormat() uses the default pattern of the default
			// locale. The parsed instant is carried into the java.sql type as milliseconds.
			case Types.DATE :
				java.util.Date date = (format == null)
					? new SimpleDateFormat().parse(value)
					: ((SimpleDateFormat)format).parse(value);
				((Date[])values)[pos] = new Date(date.getTime());
				break;
			case Types.TIME:
				date = (format == null)
					? new SimpleDateFormat().parse(value)
					: ((SimpleDateFormat)format).parse(value);
				((Time[])values)[pos] = new Time(date.getTime());
				break;
			case Types.TIMESTAMP:
				date = (format == null)
					? new SimpleDateFormat().parse(value)
					: ((SimpleDateFormat)format).parse(value);
				((Timestamp[])values)[pos] = new Timestamp(date.getTime());
				break;
		}
	}
	@Override
	public String toString()
	{
		// Renders the name, the path and the first count slots. For a DOUBLE column named price
		// with path "a/b" and values 1.5 and 2, the result is "price, a/b [ 1.5; 2.0;  ]".
		String k = name + ", " + path + " [ ";
		for (int i = 0; i < count; i++)
		{
			switch (sqlType)
			{
				case Types.CHAR :
				case Types.VARCHAR :
				case Types.LONGVARCHAR :
					k += ((String[])values)[i] + "; ";
					break;
				case Types.BIT :
					k += ((boolean[])values)[i] + "; ";
					break;
				case Types.TINYINT:
					k += ((byte[])values)[i] + "; ";
					break;
				case Types.SMALLINT:
					k += ((short[])values)[i] + "; ";
					break;
				case Types.INTEGER:
					k += ((int[])values)[i] + "; ";
					break;
				case Types.BIGINT:
					k += ((long[])values)[i] + "; ";
					break;
				case Types.REAL:
				case Types.FLOAT:
					k += ((float[])values)[i] + "; ";
					break;
				case Types.DOUBLE:
					k += ((double[])values)[i] + "; ";
					break;
				case Types.NUMERIC:
				case Types.DECIMAL:
					k += ((BigDecimal[])values)[i] + "; ";
					break;
				case Types.DATE:
					k += ((Date[])values)[i] + "; ";
					break;
				case Types.TIME :
					k += ((Time[])values)[i] + "; ";
					break;
				case Types.TIMESTAMP:
					k += ((Timestamp[])values)[i] + "; ";
					break;
				// For a code with no array, only ";" is added per row, so values, which is null in
				// that case, is never read.
				default:
					k += ";";
					break;
			}
		}
		k += " ]";
		return k;
	}
}
