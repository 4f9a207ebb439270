/*
 * A SimpleDateFormat that also formats and parses the program's DbValue date, time and timestamp
 * wrappers, both single values and arrays. Every constructor installs a new GregorianCalendar in
 * the given time zone, or the default one, so formatting and parsing use that zone. Single values
 * go through DbDateTime as a java.util.Date. Array values are read from DbArray either as Date,
 * Time or Timestamp objects or as raw millisecond longs, and are joined with a delimiter. Parsing
 * an array splits the text into tokens and hands them, along with this format, to an ArrayImpl
 * that is then set on the DbArray.
 */
package jet.util;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

public class DateTimeFormat extends SimpleDateFormat implements DbValueFormat
{
	
	public DateTimeFormat( )
	{
		super( );
		// Replaces the calendar that SimpleDateFormat built, so the time zone is fixed here; each
		// of the other constructors does the same with its own zone.
		setCalendar(new GregorianCalendar(TimeZone.getDefault()));
	}

	public DateTimeFormat( TimeZone tz)
	{
		super( );
		setCalendar(new GregorianCalendar(tz));
	}

	public DateTimeFormat( String pattern )
	{
		super( pattern );
		setCalendar(new GregorianCalendar(TimeZone.getDefault()));
	}

	public DateTimeFormat( String pattern, TimeZone tz )
	{
		super( pattern );
		setCalendar(new GregorianCalendar(tz));
	}

	public DateTimeFormat( String pattern, DateFormatSymbols formatData )
	{
		super( pattern, formatData );
		setCalendar(new GregorianCalendar(TimeZone.getDefault()));
	}

	public DateTimeFormat( String pattern, DateFormatSymbols formatData,TimeZone tz )
	{
		super( pattern, formatData );
		setCalendar(new GregorianCalendar(tz));
	}


	/**
	 * Synchronized because SimpleDateFormat keeps its format and parse state in a shared calendar.
	 * The value must be a DbDateTime or the cast fails.
	 */
	public synchronized String format( DbValue value )
	{
		return format( ( ( DbDateTime ) value ).toUtilDate( ) );
	}

	/**
	 * Joins the formatted elements with the separator, so three dates with "," give "d1,d2,d3". An
	 * empty array, or an SQL type other than TIMESTAMP, DATE or TIME, returns null.
	 */
	private String formatArrayValue( DbValue value, String separator )
	{
		String str = null;
		Object []objs = null;

		switch ( value.getSqlType( ) )
		{
			case java.sql.Types.TIMESTAMP :
				objs = (Timestamp [])((DbArray)value).getValue();
				for (int i=0; i<objs.length; i++)
				{
					if(i==0)
						str = format((Timestamp)objs[i]);
					else
						str = str + separator + format((Timestamp)objs[i]);
				}
				break;
			case java.sql.Types.DATE :
				objs = (Date [])((DbArray)value).getValue();
				for (int i=0; i<objs.length; i++)
				{
					if(i==0)
						str = format((Date)objs[i]);
					else
						str = str + separator + format((Date)objs[i]);
				}
				break;
			case java.sql.Types.TIME :
				objs = (Time [])((DbArray)value).getValue();
				for (int i=0; i<objs.length; i++)
				{
					if(i==0)
						str = format((Time)objs[i]);
					else
						str = str + separator + format((Time)objs[i]);
				}
				break;
		}

		return str;
	}

	public synchronized String format( DbValue value, String delimiter )
	{
		Object obj = ((DbArray)value).getValue();

		// Time and Timestamp extend java.util.Date, so any array of date objects is sent to
		// formatArrayValue. Otherwise the value is taken to be a long[] of epoch milliseconds.
		if(obj instanceof Date[] || obj instanceof Time[] || obj instanceof Timestamp[])
			return formatArrayValue(value, delimiter);

		long[] longs = null;
		int[] ints = null;
		String str = null;

		switch ( value.getSqlType( ) )
		{
			case java.sql.Types.TIMESTAMP :
				longs = (long[])((DbArray)value).getValue();
				// Timestamp nanos are held separately and added as whole milliseconds. For
				// example, millis 1000 with nanos 5,500,000 formats Date(1005), and integer
				// division drops the sub-millisecond part.
				ints = ((DbArray)value).getNanos();
				for (int i=0; i<longs.length; i++)
				{
					if(i==0)
						str = format(new Date(longs[i] + ints[i]/1000000));
					else
						str = str + delimiter + format(new Date(longs[i] + ints[i]/1000000));
				}
				break;
			case java.sql.Types.DATE :
				longs = (long[])((DbArray)value).getValue();
				for (int i=0; i<longs.length; i++)
				{
					if(i==0)
						str = format(new Date(longs[i]));
					else
						str = str + delimiter + format(new Date(longs[i]));
				}
				break;
			case java.sql.Types.TIME :
				longs = (long[])((DbArray)value).getValue();
				for (int i=0; i<longs.length; i++)
				{
					if(i==0)
						str = format(new Date(longs[i]));
					else
						str = str + delimiter + format(new Date(longs[i]));
				}
				break;
		}

		return str;
	}

	public String getPattern( )
	{
		return this.toPattern( );
	}

	public String getLocalizedPattern( )
	{
		return this.toLocalizedPattern( );
	}

	public void applyPattern( String pattern )
	{
		super.applyPattern( pattern );
	}

	public void applyLocalizedPattern( String pattern )
	{
		super.applyLocalizedPattern( pattern );
	}


	/**
	 * Parsing starts at position 0 and stops where the pattern ends, so any trailing text is
	 * ignored.
	 */
	public void parse( DbValue value, String str )
	{
		( ( DbDateTime ) value ).set( parse( str, new ParsePosition( 0 ) ).getTime( ) );
	}

	public void parse( DbValue value, String str, String delimiter )
		throws ParseException, SQLException
	{
		// StringTokenizer treats each character of the delimiter as a separator and drops empty
		// tokens, so "a,,b" with "," yields two elements.
		StringTokenizer st = new StringTokenizer( str, delimiter );
		Vector vEles = new Vector( );
		while ( st.hasMoreTokens( ) )
		{
			vEles.addElement( st.nextToken( ) );
		}
		// The tokens are passed on as unparsed strings, and the ArrayImpl receives the SQL type
		// and this format along with them.
		ArrayImpl arr = new ArrayImpl( value.getSqlType( ), this );
		arr.setValue( vEles );
		( ( DbArray ) value ).set( arr );
	}
}
