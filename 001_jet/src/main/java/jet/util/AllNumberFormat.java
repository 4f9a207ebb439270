/*
 * Bridges DecimalFormat and the DbValue types. Single values are formatted through BigDecimal,
 * long or double formatting, and array values element by element, joined with a delimiter. Text is
 * parsed back into DbDecimal, DbNumber or DbArray values. The synchronized methods guard the
 * inherited DecimalFormat state, which is not thread-safe.
 */
package jet.util;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

/**
 * DecimalFormat that also formats and parses DbValue numbers of every numeric SQL type, including
 * arrays of them.
 */
public class AllNumberFormat extends DecimalFormat implements DbValueFormat
{
	public AllNumberFormat()
	{
		super();
	}

	public AllNumberFormat(String pattern)
	{
		super(pattern);
	}

	public AllNumberFormat(String pattern, DecimalFormatSymbols symbols)
	{
		super(pattern, symbols);
	}

	/**
	 * Decimals keep their precision; other values are formatted as double, or as long when the
	 * value is integral, so large integers are not rounded.
	 */
	public synchronized String format(DbValue value)
	{
		// Any value that is not a decimal must be a DbNumber, or the cast below fails.
		if (value instanceof DbDecimal)
			return format(((DbDecimal)value).get());
		DbNumber num = (DbNumber)value;
		double d = num.doubleValue();
		// For 3.0 the double equals the long 3, so "3" comes from format(long); for 2.5 the long
		// is 2, so the double is formatted instead.
		if (d == num.longValue())
			return format(num.longValue());
		return format(d);
	}

	/**
	 * Joins the formatted elements of an array value with the delimiter; null for an empty array.
	 */
	public synchronized String format(DbValue value, String delimiter)
	{
		Object array = ((DbArray)value).getValue();
		if (array == null)
			return null;
		String str = null;
		int len = Array.getLength(array);
		for (int i = 0; i < len; i++)
		{
			Object e = Array.get(array, i);
			String s;
			// The element type decides the formatting: BigDecimal keeps its scale, Double and
			// Float go through double, and every other Number goes through long.
			if (e instanceof BigDecimal)
				s = format(e);
			else if (e instanceof Double || e instanceof Float)
				s = format(((Number)e).doubleValue());
			else
				s = format(((Number)e).longValue());
			// With delimiter ";" and elements 1 and 2.5 the result is "1;2.5".
			str = (i == 0) ? s : str + delimiter + s;
		}
		return str;
	}

	public String getPattern()
	{
		return toPattern();
	}

	public String getLocalizedPattern()
	{
		return toLocalizedPattern();
	}

	public synchronized void parse(DbValue value, String str) throws ParseException
	{
		Number n = parse(str);
		// DecimalFormat.parse yields a Long or a Double unless BigDecimal parsing is on, so the
		// decimal is rebuilt from the number's text; this keeps a parsed 0.1 exact instead of
		// taking the double's binary value.
		if (value instanceof DbDecimal)
			((DbDecimal)value).set(n instanceof BigDecimal ? (BigDecimal)n : new BigDecimal(n.toString()));
		else
			((DbNumber)value).setValue(new DbDouble(n.doubleValue()));
	}

	/**
	 * Every character of delimiter separates elements; empty tokens are dropped.
	 */
	public void parse(DbValue value, String str, String delimiter) throws ParseException, SQLException
	{
		// For "1,,2" with delimiter "," the tokens are "1" and "2".
		StringTokenizer st = new StringTokenizer(str, delimiter);
		Vector vEles = new Vector();
		while (st.hasMoreTokens())
		{
			vEles.addElement(st.nextToken());
		}
		// ArrayImpl is given this format together with the value's SQL type, and then the token
		// strings.
		ArrayImpl arr = new ArrayImpl(value.getSqlType(), this);
		arr.setValue(vEles);
		((DbArray)value).set(arr);
	}
}
