/*
 * Renders tabular data as HTML tables, from either a JDBC ResultSet or a JRelation from the data
 * service, written to a PrintStream or to a file it creates. Public layout methods open the page
 * with html and body tags and hand off to a table writer. The table writer walks the cursor with
 * next() and turns each cell into text through the readString helpers. Those helpers pick a typed
 * getter from the column's type code and format the value with the shared static formatters.
 * Relation tables also print column metadata rows above the data, and they recurse into nested
 * relation columns as inner tables. Each call consumes the cursor it is given, so a source already
 * read to its end yields only the header rows.
 */
package jet.dataengine8.util;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class RelationDisplayer {
	static DSLog log = DSLog.getDSLog( RelationDisplayer.class.getName() );

	static NumberFormat groupedFormat = new DecimalFormat("###,###,###,###");
	static NumberFormat threeDecimalFormat = new DecimalFormat("#########0.000");
	/**
	 * Has no grouping separators, so 1234567 prints as 1234567; every integral column is formatted
	 * with it.
	 */
	static NumberFormat integerFormat = new DecimalFormat("#########");
	/**
	 * Writes exactly four fraction digits and forces no integer digit, so 3.14159 prints as 3.1416
	 * and 0.5 as .5000.
	 */
	static NumberFormat fourDecimalFormat = new DecimalFormat("#########.0000");
	/**
	 * These formatters are shared by every call; dates and times are first converted to
	 * java.util.Date and then formatted in the default time zone.
	 */
	static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Reads a numeric column of the current accessor row as a double by picking the getter that
	 * matches the type code; integral values widen exactly.
	 */
	private static double readDoubleFromAccessor( int columnIndex, int columnType, JRelationAccessor accessor ) throws DSException{
		switch ( columnType ){
		case -6 : return accessor.getByte( columnIndex );
		case -5 : return accessor.getLong( columnIndex );
		case 3  : 
			BigDecimal value = accessor.getBigDecimal( columnIndex );
			// A null decimal reads as 0 instead of calling doubleValue on a null BigDecimal;
			// wasNull must follow the getter it reports on.
			return accessor.wasNull() ? 0f: value.doubleValue();
		case 4 : return accessor.getInt( columnIndex );
		case 5 : return accessor.getShort( columnIndex );
		case 6 : return accessor.getFloat( columnIndex );
		case 8 : return accessor.getDouble( columnIndex );
		}
		// Any type code outside the seven numeric cases above is reported here as an unchecked
		// exception.
		throw new RuntimeException( "001, double type error" );		
	}
	
	/**
	 * Uses the same mapping as readDoubleFromAccessor, but for a ResultSet; JDBC primitive getters
	 * return 0 for SQL NULL, so a null number reads as 0.0.
	 */
	private static double readDoubleFromResultSet( int columnIndex, int columnType, ResultSet resultSet ) throws SQLException{
		switch ( columnType ){
		case -6 : return resultSet.getByte( columnIndex );
		case -5 : return resultSet.getLong( columnIndex );
		case 3  : 
			BigDecimal value = resultSet.getBigDecimal( columnIndex );
			return resultSet.wasNull() ? 0f: value.doubleValue();
		case 4 : return resultSet.getInt( columnIndex );
		case 5 : return resultSet.getShort( columnIndex );
		case 6 : return resultSet.getFloat( columnIndex );
		case 8 : return resultSet.getDouble( columnIndex );
		}
		throw new SQLException( "003, double type error" );		
	}
	
	
	
	/**
	 * Widens the four integral type codes to long; callers must pass only these codes, as the
	 * grouped integral cases in readStringFromAccessor do.
	 */
	private static long readLongFromAccessor( int columnIndex, int columnType, JRelationAccessor accessor ) throws DSException{
		switch ( columnType ){
		case -6 : return accessor.getByte( columnIndex );
		case -5 : return accessor.getLong( columnIndex );
		case 4 : return accessor.getInt( columnIndex );
		case 5 : return accessor.getShort( columnIndex );
		}
		throw new RuntimeException( "004, long type error" );
	}
	
	private static long readLongFromResultSet( int columnIndex, int columnType, ResultSet resultSet ) throws SQLException{
		switch ( columnType ){
		case -6 : return resultSet.getByte( columnIndex );
		case -5 : return resultSet.getLong( columnIndex );
		case 4 : return resultSet.getInt( columnIndex );
		case 5 : return resultSet.getShort( columnIndex );
		}
		throw new SQLException( "005, long type error" );
	}
	
	
	/**
	 * Turns one column of the accessor's current row into display text based on its type code.
	 * Most branches answer null for a missing value, while integral columns answer upper-case
	 * NULL. Codes that match no case fall through to the generic object read after the switch.
	 */
	private static String readStringFromAccessor( int columnIndex, int columnType, JRelationAccessor accessor ) throws DSException{
		switch ( columnType ){
		case -7 : return accessor.getBoolean( columnIndex ) ? "true" : "false";
		case -6 : 
		case -5 : 
		case 4 : 
		case 5 :
			long lvalue = readLongFromAccessor( columnIndex, columnType, accessor );
			// This check must come after the read, because wasNull reports on the last getter
			// call.
			if ( accessor.wasNull() ){
				return "NULL";
			}
			return integerFormat.format( lvalue );
		case -2 : 
			byte bytes[] = accessor.getBytes( columnIndex );
			// The bytes are decoded with the platform default charset.
			return bytes == null ? "null" : new String( bytes );
		case 3 : 
			BigDecimal bvalue = accessor.getBigDecimal( columnIndex );
			// BigDecimal.toString keeps the scale and may use exponent form such as 1E+3, whereas
			// the ResultSet path reformats decimals to four places.
			return bvalue == null ? "null" : bvalue.toString();
		case 6 :
		case 8 :
			double dvalue = readDoubleFromAccessor( columnIndex, columnType, accessor );
			// The value is formatted as read, so 2.5 becomes 2.5000.
			return fourDecimalFormat.format( dvalue );
		case 12 : 
			String svalue = accessor.getString( columnIndex );
			return svalue == null ? "null" : svalue;
		case 91 :
			Date date = accessor.getDate( columnIndex );
			if ( date == null ){
				return "null";
			}
			// The engine date becomes a java.util.Date through its millisecond value so that the
			// shared SimpleDateFormat can format it.
			java.util.Date jdate = new java.util.Date( date.getTime() );
			return dateFormat.format( jdate );
		case 92 :
			Time time = accessor.getTime( columnIndex );
			if ( time == null ){
				return "null";
			}
			jdate = new java.util.Date( time.getTime() );
			return timeFormat.format( jdate );
		case 93 :
			Timestamp stamp = accessor.getTimestamp( columnIndex );
			if ( stamp == null ){
				return "null";
			}
			jdate = new java.util.Date( stamp.getTime() );
			return dateTimeFormat.format( jdate );
		case 2003 :
			Array array = accessor.getArray( columnIndex );
			// arrayToString joins the elements with <br>, so each element sits on its own line in
			// the HTML cell.
			return array == null ? "null" : arrayToString( array );
		case 2004 :
			Blob blob = accessor.getBlob( columnIndex );
			// Blob and Clob positions are 1-based, so these calls read the whole content; the
			// blob's bytes are decoded with the default charset.
			return accessor.wasNull() ? "null" : new String( blob.getBytes( 1, (int)blob.length() ) );
		case 2005 :
			Clob clob = accessor.getClob( columnIndex );
			return accessor.wasNull() ? "null" : clob.getSubString( 1, (int)clob.length() );
		}
		// For any other type, only the value's class name is shown, not its content.
		Object ob = accessor.getObject( columnIndex );
		return ob == null ? "null" : ob.getClass().getName();
	}
	
	/**
	 * Casts the array content to the Java array type that matches its base type code and appends
	 * each element followed by <br>. An int array {1, 2} yields 1<br>2<br>, and an empty array
	 * yields an empty string. If the base type and the actual array class disagree, the cast
	 * throws ClassCastException.
	 */
	private static String arrayToString( Array array ) throws DSException{
		StringBuffer buffer = new StringBuffer();
		switch ( array.getBaseType() ){
		case -7 :
			boolean[] b = (boolean[])(array.getArray());
			for ( int j = 0, len = b.length; j < len; j++ ){
				buffer.append( b[j] + "<br>" );
			}
			break;
		case -6 :
			byte byt[] = (byte[])(array.getArray());
			for ( int j = 0, len = byt.length; j < len; j++ ){
				buffer.append( byt[j] + "<br>" );
			}
			break;
		case -5 :
			long l[] = (long[])(array.getArray());
			for ( int j = 0, len = l.length; j < len; j++ ){
				buffer.append( l[j] + "<br>" );
			}
			break;
		case 4 :
			int i[] = (int[])(array.getArray());
			for ( int j = 0, len = i.length; j < len; j++ ){
				buffer.append( i[j] + "<br>" );
			}
			break;
		case 5 :
			short s[] = (short[])(array.getArray());
			for ( int j = 0, len = s.length; j < len; j++ ){
				buffer.append( s[j] + "<br>" );
			}
			break;
		case 6 :
			float f[] = (float[])(array.getArray());
			for ( int j = 0, len = f.length; j < len; j++ ){
				buffer.append( f[j] + "<br>" );
			}
			break;
		case 8 :
			double d[] = (double[])(array.getArray());
			for ( int j = 0, len = d.length; j < len; j++ ){
				buffer.append( d[j] + "<br>" );
			}
			break;
		case 3 :
			BigDecimal deci[] = (BigDecimal[])(array.getArray());
			for ( int j = 0, len = deci.length; j < len; j++ ){
				buffer.append( deci[j] + "<br>" );
			}
			break;
		case -2 :
			// The binary base type comes back as a Vector rather than an array, so it is read by
			// index.
			Vector vbArray = (Vector)(array.getArray());
			for ( int j = 0, len = vbArray.size(); j < len; j++ ){
				buffer.append( vbArray.get( j ) + "<br>" );
			}
			break;
		case 12 :
			String a[] = (String[])(array.getArray());
			for ( int j = 0, len = a.length; j < len; j++ ){
				buffer.append( a[j] + "<br>" );
			}
			break;
		case 91 :
			Date date[] = (Date[])(array.getArray());
			for ( int j = 0, len = date.length; j < len; j++ ){
				buffer.append( date[j] + "<br>" );
			}
			break;
		case 92 : 
			Time time[] = (Time[])(array.getArray());
			for ( int j = 0, len = time.length; j < len; j++ ){
				buffer.append( time[j] + "<br>" );
			}
			break;
		case 93 :
			Timestamp timestamp[] = (Timestamp[])(array.getArray());
			for ( int j = 0, len = timestamp.length; j < len; j++ ){
				buffer.append( timestamp[j] + "<br>" );
			}
			break;
		case 2003 :
			// With assertions enabled, a nested array base type raises AssertionError; otherwise
			// nothing is appended.
			assert false : " not have array";
			break;
		case 2004 : 
			Blob bArr[] = (Blob[])(array.getArray());
			for ( int j = 0, len = bArr.length; j < len; j++ ){
				// Blob and Clob elements show their toString result, not their content.
				buffer.append( bArr[j].toString() + "<br>" );
			}
			break;
		case 2005 :
			Clob clArr[] = (Clob[])(array.getArray());
			for ( int j = 0, len = clArr.length; j < len; j++ ){
				buffer.append( clArr[j].toString() + "<br>" );
			}
			break;
		// Any other base type is read as Object[]. A null element appends "null", like the typed
		// cases above.
		default :
			Object obArr[] = (Object[])(array.getArray());
			for ( int j = 0, len = obArr.length; j < len; j++ ){
				buffer.append( obArr[j] + "<br>" );
			}
		}
		return buffer.toString();
	}
	
	
	
	/**
	 * Works like readStringFromAccessor for a ResultSet, with fewer cases. There is no wasNull
	 * check, so a null integral value prints 0. Decimals go through readDoubleFromResultSet and
	 * fourDecimalFormat, so 12.5 prints as 12.5000. Codes that match no case give the text unknown
	 * data type instead of a class name.
	 */
	private static String readStringFromResultSet( int columnIndex, int columnType, ResultSet resultSet ) throws SQLException{
		switch ( columnType ){
		case -7 : return resultSet.getBoolean( columnIndex ) ? "true" : "false";
		case -6 : 
		case -5 : 
		case 4 : 
		case 5 :
			long lvalue = readLongFromResultSet( columnIndex, columnType, resultSet );
			return integerFormat.format( lvalue );
		case -2 : 
			byte bytes[] = resultSet.getBytes( columnIndex );
			return bytes == null ? "null" : new String( bytes );
		case 6 :
		case 3 : 
		case 8 :
			double dvalue = readDoubleFromResultSet( columnIndex, columnType, resultSet );
			return fourDecimalFormat.format( dvalue );
		case 12 : 
			String svalue = resultSet.getString( columnIndex );
			return svalue == null ? "null" : svalue;
		case 91 :
			java.sql.Date date = resultSet.getDate( columnIndex );
			if ( date == null ){
				return "null";
			}
			java.util.Date jdate = new java.util.Date( date.getTime() );
			return dateFormat.format( jdate );
		case 92 :
			java.sql.Time time = resultSet.getTime( columnIndex );
			if ( time == null ){
				return "null";
			}
			jdate = new java.util.Date( time.getTime() );
			return timeFormat.format( jdate );
		case 93 :
			java.sql.Timestamp stamp = resultSet.getTimestamp( columnIndex );
			if ( stamp == null ){
				return "null";
			}
			jdate = new java.util.Date( stamp.getTime() );
			return dateTimeFormat.format( jdate );
		case 2003 :
			java.sql.Array array = resultSet.getArray( columnIndex );
			// The driver's own toString of the array is shown, not its elements.
			return array == null ? "null" : array.toString();
		}
		return "unknown data type";
	}
	
	
	
	/**
	 * Creates or truncates the file, writes one full HTML page and closes the stream; file and SQL
	 * errors surface as an unchecked RuntimeException.
	 */
	public static void layoutResultSet( ResultSet resultSet, String fileName ) throws DSException{
		try {
			PrintStream ps = new PrintStream( new FileOutputStream( fileName ) );
			writeResultSet( resultSet, ps );
			ps.close();
		} catch (FileNotFoundException e) {
			throw new RuntimeException( e );
		} catch ( SQLException e ){
			throw new RuntimeException( e );
		}
	}
	
	private static void writeResultSet( ResultSet resultSet, PrintStream ps ) throws SQLException{
		ps.println( "<html>" );
		ps.println( "<body>" );
		writeResultSetTable( resultSet, ps );
		ps.println( "</body>" );
		ps.println( "</html>" );
	}
	
	/**
	 * The arrays are sized columnCount+1 so they can be indexed with JDBC's 1-based column
	 * numbers. The method emits a header row of column names, then one row for each remaining
	 * record of the cursor.
	 */
	private static void writeResultSetTable( ResultSet resultSet, PrintStream ps ) throws SQLException{
		ResultSetMetaData meta = resultSet.getMetaData();
		int columnCount = meta.getColumnCount();
		String[] columnNames = new String[columnCount+1];
		int[] columnTypes = new int[columnCount+1];
		ps.println( "<table border='1'>" );
		ps.println( "<tr>" );
		for ( int i = 1; i <= columnCount; i++ ){
			columnTypes[i] = meta.getColumnType( i );
			columnNames[i] = meta.getColumnName( i );
			ps.println( "<td>" + meta.getColumnName( i ) + "</td>" );
		}
		ps.println( "</tr>" );
		while ( resultSet.next() ){
			ps.println( "<tr>" );
			for ( int i = 1; i <= columnCount; i++ ){
				// Three type codes are right-aligned like numbers; every other column is centered.
				switch ( columnTypes[i] ){
				case -5 :
				case 3 :
				case 8 : ps.println( "<td valign='top' align='right'>" + readStringFromResultSet( i, columnTypes[i], resultSet ) + "</td>" );
				break;
				default : ps.println( "<td valign='top' align='center'>" + readStringFromResultSet( i, columnTypes[i], resultSet ) + "</td>" );
				}
			}
			ps.println( "</tr>" );
		}
		ps.println( "</table>" );
	}
	
	/**
	 * This file variant creates or truncates the file and closes it after the page is written.
	 */
	public static void layoutNoTitleRelation( JRelation relation, String fileName ) throws DSException{
		try {
			PrintStream ps = new PrintStream( new FileOutputStream( fileName ) );
			layoutNoTitleRelation( relation, ps );
			ps.close();
		} catch ( FileNotFoundException e ){
			throw new RuntimeException( e );
		}
	}
	
	/**
	 * Writes a table whose header has only three rows: names, type and scale.
	 */
	public static void layoutNoTitleRelation( JRelation relation, PrintStream ps ) throws DSException{
		ps.println( "<html>" );
		ps.println( "<body>" );
		writeRelationBasic( relation, ps );
		ps.println( "</body>" );
		ps.println( "</html>" );
	}
	
	public static void layoutRelation( JRelation relation, String fileName ) throws DSException{
		try {
			PrintStream ps = new PrintStream( new FileOutputStream( fileName ) );
			layoutRelation( relation, ps );
			ps.close();
		} catch ( FileNotFoundException e ){
			throw new RuntimeException( e );
		}
	}
	
	/**
	 * Works like layoutNoTitleRelation but writes all six metadata rows.
	 */
	public static void layoutRelation( JRelation relation, PrintStream ps ) throws DSException{
		ps.println( "<html>" );
		ps.println( "<body>" );
		writeRelationDetailed( relation, ps );
		ps.println( "</body>" );
		ps.println( "</html>" );
	}
	
	/**
	 * The JRelation itself is passed as the accessor, so each readStringFromAccessor call reads
	 * the relation's current row.
	 */
	static void writeRelationBasic( JRelation relation, PrintStream ps ) throws DSException{
		JRelationMetaData metaData = relation.getMetaData();
		int columnCount = metaData.getColumnCount();
		String[] columnNames = new String[columnCount+1];
		int[] columnTypes = new int[columnCount+1];
		ps.println( "<table border='1'>" );
		ps.println( "<tr>" );
		// rowspan 3 makes this label cover the three header rows written below it.
		ps.println( "<td rowspan='3'>position</td>" );
		for ( int i = 1; i <= columnCount; i++ ){
			columnTypes[i] = metaData.getColumnType( i );
			columnNames[i] = metaData.getColumnName( i );
			ps.println( "<td>" + metaData.getColumnName( i ) + "</td>" );
		}
		ps.println( "</tr>" );
		
		ps.println( "<tr>" );
		for ( int i = 1; i <= columnCount; i++ ){
			// Each type cell joins the name from Types.typeToSQLType with the metadata type name,
			// separated by a colon.
			String sqlType = Types.typeToSQLType( metaData.getColumnType( i ) ) + ":" + metaData.getColumnTypeName( i );
			ps.println( "<td>SqlType  " + sqlType + "</td>" );
		}
		ps.println( "</tr>" );
		
		ps.println( "<tr>" );
		for ( int i = 1; i <= columnCount; i++ ){
			ps.println( "<td>Scale:  " + metaData.getScale( i ) + "</td>" );
		}
		ps.println( "</tr>" );
		
		int rows = 0;
		while ( relation.next() ){
			rows++;
			ps.println( "<tr>" );
			// The first cell pairs the 1-based count of rows printed with the relation's own
			// position; the third row read, when the relation reports position 7, shows 3:7.
			ps.println( "<td>" + rows + ":" +  relation.getPosition() + "</td>" );
			for ( int i = 1; i <= columnCount; i++ ){
				switch ( columnTypes[i] ){
				case -5 :
				case 3 :
				case 8 : ps.println( "<td valign='top' align='right'>" + readStringFromAccessor( i, columnTypes[i], relation ) + "</td>" );
				break;
				case Integer.MAX_VALUE :
					// nested relation column, rendered as an inner table
					ps.println( "<td>" );
					// Nested relations always use the detailed layout, even inside the basic
					// table, and recurse as deep as the nesting goes.
					writeRelationDetailed( relation.getRelation( i ), ps );
					ps.println( "</td>" );
					break;
				default : 
					ps.println( "<td valign='top' align='center'>" + readStringFromAccessor( i, columnTypes[i], relation ) + "</td>" );
				}
			}
			ps.println( "</tr>" );
		}
		ps.println( "</table>" );
	}
	
	/**
	 * Uses the same row loop as writeRelationBasic but writes six header rows: names, type,
	 * precision, scale, nullability and the currency flag.
	 */
	static void writeRelationDetailed( JRelation relation, PrintStream ps ) throws DSException{
		JRelationMetaData metaData = relation.getMetaData();
		int columnCount = metaData.getColumnCount();
		String[] columnNames = new String[columnCount+1];
		int[] columnTypes = new int[columnCount+1];
		ps.println( "<table border='1'>" );
		ps.println( "<tr>" );
		// rowspan 6 matches the six header rows.
		ps.println( "<td rowspan='6'>position</td>" );
		for ( int i = 1; i <= columnCount; i++ ){
			columnTypes[i] = metaData.getColumnType( i );
			columnNames[i] = metaData.getColumnName( i );
			ps.println( "<td>" + metaData.getColumnName( i ) + "</td>" );
		}
		ps.println( "</tr>" );
		
		ps.println( "<tr>" );
		for ( int i = 1; i <= columnCount; i++ ){
			String sqlType = Types.typeToSQLType( metaData.getColumnType( i ) ) + ":" + metaData.getColumnTypeName( i );
			ps.println( "<td>SqlType  " + sqlType + "</td>" );
		}
		ps.println( "</tr>" );
		
		ps.println( "<tr>" );
		for ( int i = 1; i <= columnCount; i++ ){
			ps.println( "<td>precision:  " + metaData.getPrecision( i ) + "</td>" );
		}
		ps.println( "</tr>" );
		
		ps.println( "<tr>" );
		for ( int i = 1; i <= columnCount; i++ ){
			ps.println( "<td>Scale:  " + metaData.getScale( i ) + "</td>" );
		}
		ps.println( "</tr>" );
		
		ps.println( "<tr>" );
		for ( int i = 1; i <= columnCount; i++ ){
			int nullability = metaData.isNullable( i );
			String desc = "";
			// Maps the nullability code to a label; any other code is printed in brackets, so 5
			// shows as [5] is not correct.
			switch ( nullability ){
			case 1 :
				desc = "NULL_NULLABLE";
				break;
			case 0 :
				desc = "NULL_NOTNULL";
				break;
			case 2 :
				desc = "NULL_UNKNOWN";
				break;
			default : desc = "[" + nullability + "] is not correct"; 
			}
			ps.println( "<td>" + desc + "</td>" );
		}
		ps.println( "</tr>" );
		
		ps.println( "<tr>" );
		for ( int i = 1; i <= columnCount; i++ ){
			boolean bCurrency = metaData.isCurrency( i );
			ps.println( "<td>bCurrency:  " + bCurrency + "</td>" );
		}
		ps.println( "</tr>" );
		
		int rows = 0;
		while ( relation.next() ){
			rows++;
			ps.println( "<tr>" );
			ps.println( "<td>" + rows + ":" +  relation.getPosition() + "</td>" );
			for ( int i = 1; i <= columnCount; i++ ){
				switch ( columnTypes[i] ){
				case -5 :
				case 3 :
				case 8 : ps.println( "<td valign='top' align='right'>" + readStringFromAccessor( i, columnTypes[i], relation ) + "</td>" );
				break;
				case Integer.MAX_VALUE :
					// nested relation column, rendered as an inner table
					ps.println( "<td>" );
					// The recursion renders the nested relation as a full detailed table inside
					// this cell.
					writeRelationDetailed( relation.getRelation( i ), ps );
					ps.println( "</td>" );
					break;
				default : 
					ps.println( "<td valign='top' align='center'>" + readStringFromAccessor( i, columnTypes[i], relation ) + "</td>" );
				}
			}
			ps.println( "</tr>" );
		}
		ps.println( "</table>" );
	}
	
	
	/**
	 * Writes one row per column with raw values, so the type code and the nullability appear as
	 * numbers rather than the labels used in the relation header. It writes only a table, with no
	 * html or body tags, so it can sit inside a larger page; an SQLException is rethrown
	 * unchecked.
	 */
	public static void showResultSetMetaData( ResultSetMetaData meta, PrintStream ps ) throws DSException{
		try {
			ps.println( "<table border='1'>" );
			ps.println( "<tr>" );
			ps.println( "<td>column name</td>" );
			ps.println( "<td>sql type</td>" );
			ps.println( "<td>type name</td>" );
			ps.println( "<td>class name</td>" );
			ps.println( "<td>precision</td>" );
			ps.println( "<td>scale</td>" );
			ps.println( "<td>NULLABLE</td>" );
			ps.println( "</tr>" );
			int columnCount = meta.getColumnCount();
			for ( int i = 1; i <= columnCount; i++ ){
				ps.println( "<tr>" );
				ps.println( "<td>" + meta.getColumnName( i ) + "</td>" );
				ps.println( "<td>" + meta.getColumnType( i ) + "</td>" );
				ps.println( "<td>" + meta.getColumnTypeName( i ) + "</td>" );
				ps.println( "<td>" + meta.getColumnClassName( i ) + "</td>" );
				ps.println( "<td>" + meta.getPrecision( i ) + "</td>" );
				ps.println( "<td>" + meta.getScale( i ) + "</td>" );
				ps.println( "<td>" + meta.isNullable( i ) + "</td>" );
				ps.println( "</tr>" );
			}
			ps.println( "</table>" );
		} catch (SQLException e) {
			throw new RuntimeException( "fail", e );
		}
		
	}
	
	
	/**
	 * Wraps the table in a full HTML page written to a new or truncated file.
	 */
	public static void showResultSetMetaData( ResultSetMetaData meta, String fileName ) throws DSException{
		try {
			PrintStream ps = new PrintStream( new FileOutputStream( fileName ) );
			ps.println( "<html>" );
			ps.println( "<body>" );
			showResultSetMetaData( meta, ps );
			ps.println( "</body>" );
			ps.println( "</html>" );
			ps.close();
		} catch ( FileNotFoundException e ){
			throw new RuntimeException( "fail", e );
		}
	}
	
}
