/*
 * Renders a JDBC result set as an HTML page. The file overload opens a stream and passes it to the
 * stream overload, which wraps the body tags around append. append writes a table whose first five
 * rows give each column's catalog, schema, table, column name and label from the metadata. It then
 * writes one row per record, holding a running position and each value turned into text by
 * columnValueToString and HTML-escaped. An SQL NULL cell shows a teal NULL marker instead of the
 * converted value.
 */
package jet.dataengine8.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.cs.util.APIUtil;
import jet.dataengine.api.DSException;

/**
 * Write the contents of a resultset to a PrintStream as a HTML table.
 * 
 * Timestamp values are formatted as text yyyy-MM-dd HH:mm:ss
 * 
 */
public class ResultSetDisplayer 
{
	static NumberFormat groupedIntFormat = new DecimalFormat("###,###,###,###");
	static NumberFormat threeDecimalFormat = new DecimalFormat("#########0.000");
	static NumberFormat integerFormat = new DecimalFormat("#########");
	static NumberFormat fourDecimalFormat = new DecimalFormat("#########.0000");
	/**
	 * Shared formatters used by columnValueToString. fourDecimalFormat renders every numeric type,
	 * so an INTEGER 42 prints as 42.0000 and a DOUBLE 3.14159 as 3.1416. A zero prints as .0000
	 * because the pattern has no required integer digit.
	 */
	static SimpleDateFormat dateTimeFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	static SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd" );
	static SimpleDateFormat timeFormat = new SimpleDateFormat ("HH:mm:ss" );
	
	
	/**
	 * Picks a JDBC getter by the column's java.sql.Types code, so numbers and dates get fixed
	 * formats. For reference getters a null result becomes the text "null", while primitive
	 * getters yield 0 or false and leave it to the caller's wasNull check to spot SQL NULL.
	 */
	private static String columnValueToString(int index, int type, ResultSet rs) throws SQLException
	{
		String ret = "";
		switch(type)
		{
		case Types.BIT:
		case Types.BOOLEAN:
			{
				boolean val = rs.getBoolean(index);
				ret =  val ? "true":"false";
			}
			break;
		case Types.TINYINT:
			{
				// Byte, short, int and long values are widened to double so one decimal pattern
				// handles them all.
				double val = rs.getByte(index);
				ret =  fourDecimalFormat.format(val);
			}
			break;
		case Types.SMALLINT:
			{
				double val = rs.getShort(index);
				ret =  fourDecimalFormat.format(val);
			}
			break;
		case Types.INTEGER:
			{
				double val = rs.getInt(index);
				ret =  fourDecimalFormat.format(val);
			}
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			{
				BigDecimal bd = rs.getBigDecimal(index);
				ret = bd == null ? "null" :  fourDecimalFormat.format(bd);
			}
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			{
			double dVal = rs.getDouble(index);
			ret =  fourDecimalFormat.format(dVal);
			}
			break;
		case Types.BIGINT:
			{
			double val = rs.getLong(index);
			ret =  fourDecimalFormat.format(val);
			}
			break;
		case Types.DATE:
			{
				Date temp = rs.getDate(index);
				if(temp == null)
					ret = "null";
				else
				{
					// Copies the millisecond time into a plain java.util.Date before formatting it
					// as yyyy-MM-dd.
					Date date = new Date (temp.getTime());
					ret = dateFormat.format (date);
				}
			}
			break;
		case Types.TIME:
			{
				Time time = rs.getTime(index);
				if (time == null)
					ret = "null";
				else
				{
					ret = timeFormat.format (time);
				}
			}
			break;
		case Types.TIMESTAMP:
			{
				java.sql.Timestamp dt = rs.getTimestamp (index);
				if(dt == null)
					ret = "null";
				else
				{
					ret = dateTimeFormat.format (dt);
				}
			}
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.OTHER:
			{
			String val = rs.getString(index);
			ret = val ==  null ? "null" :  val;
			}
			break;
		// Any other type code falls back to getString, with the same null handling as the
		// character types.
		default:
			{
			String val = rs.getString(index);
			ret = val ==  null ? "null" :  val;
			}
		}
		return ret;
	}
	
	/**
	 * Layout a resultset in a file.
	 * 
	 * @param resultSet the set to display
	 * @param filename The file for the output
	 * @throws DSException
	 */
	public static void layoutResultSet(ResultSet resultSet, String filename) throws DSException
	{
		try 
		{
			// Errors opening the file or reading the result set are printed to standard error and
			// not rethrown, so this path never raises DSException to the caller.
			PrintStream ps = new PrintStream(new FileOutputStream(filename));
			
			layoutResultSet(resultSet, ps);

			ps.close();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Layout a resultset in a PrintStream.
	 * 
	 * @param resultSet the set to display
	 * @param ps The stream for the output
	 * @throws SQLException
	 */
	public static void layoutResultSet(ResultSet resultSet, PrintStream ps) throws SQLException
	{
		// Writes to the given stream and does not close it; closing is left to the caller.
		ps.println("<html>");
		ps.println("<body>");

		append(resultSet, ps);

		ps.println("</body>");
		ps.println("</html>");
	}

	private static void append(ResultSet rs, PrintStream ps) throws SQLException
	{
		ResultSetMetaData rsMetaData = rs.getMetaData();
			
		int colCount = rsMetaData.getColumnCount();
		int position = 0;

		// One slot more than the column count, so the 1-based JDBC column index can address the
		// array directly; slot 0 stays unused.
		int [] columnTypes = new int[colCount + 1];

		ps.println("<table border='1'>");
		ps.println("<tr>");
		

		// Headings
		ps.println("<td rowspan='5'>position</td>");
		
		for(int i = 1; i <= colCount; i++)
		{
			// Each column's type code is cached before any row is read, so the per-cell switch
			// needs no further metadata calls.
			columnTypes[i] = rsMetaData.getColumnType(i);
			ps.println("<td>" + rsMetaData.getCatalogName(i) + "</td>");
		}
		ps.println("</tr>");
		
		ps.println("<tr>");
		for(int i = 1; i <= colCount; i++)
		{
			columnTypes[i] = rsMetaData.getColumnType(i);
			ps.println("<td>" + rsMetaData.getSchemaName(i) + "</td>");
		}
		ps.println("</tr>");
		
		ps.println("<tr>");
		for(int i = 1; i <= colCount; i++)
		{
			columnTypes[i] = rsMetaData.getColumnType(i);
			ps.println("<td>" + rsMetaData.getTableName(i) + "</td>");
		}
		ps.println("</tr>");
		
		ps.println("<tr>");
		for(int i = 1; i <= colCount; i++)
		{
			columnTypes[i] = rsMetaData.getColumnType(i);
			ps.println("<td>" + rsMetaData.getColumnName(i) + "</td>");
		}
		ps.println("</tr>");
		
		ps.println("<tr>");
		for(int i = 1; i <= colCount; i++)
		{
			ps.println("<td>" + rsMetaData.getColumnLabel(i) + "</td>");
		}
		ps.println("</tr>");

		while(rs.next())
		{
			// Counts rows from 1 and fills the cell under the five-row position heading.
			position++;
			
			ps.println("<tr>");

			ps.println("<td>" + position + "</td>");
			
			for(int i = 1; i <= colCount; i++)
			{
				// The converted value is escaped before the NULL check, so only data passes
				// through escapeHtmlSpecialChars, while the marker's own markup is printed as
				// written.
				String value = APIUtil.escapeHtmlSpecialChars(columnValueToString(i, columnTypes[i], rs));
				
				// NOTE
				// ResultSet.wasNull() only returns true for the last get called on the ResultSet.
				if(rs.wasNull())
					value = "<font color=Teal>NULL</font>";
				ps.println("<td valign='top' align='center'>" + value + "</td>");
			}
			ps.println("</tr>");
		}
		ps.println("</table>");
	}
}
