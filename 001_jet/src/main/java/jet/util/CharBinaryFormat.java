/*
 * Passes database character values through as text unchanged in both directions, and also handles
 * arrays. format joins each element of a DbArray's String[] with a delimiter. parse splits a
 * delimited string into an ArrayImpl of the destination's SQL type and sets it on a DbArray. The
 * pattern only sets the isBinary and isUTF8 flags from its prefix.
 */
package jet.util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

public class CharBinaryFormat implements DbValueFormat {

	private String pattern = null;
	private boolean isBinary;
	private boolean isUTF8;

	public CharBinaryFormat() {
	}
	
	public CharBinaryFormat( String pattern) {
		this.pattern = pattern;
		// Any pattern not starting with "X" counts as binary, so a "UTF8" pattern sets both flags.
		isBinary = !this.pattern.startsWith("X");
		isUTF8 = this.pattern.startsWith("UTF8");
	}

	public synchronized String format( DbValue source) {
		return format( source.toString() );
	}

	public synchronized String format( DbValue source, String delimiter ) {
		// An empty array leaves this null; elements "a" and "b" with delimiter "," give "a,b".
		String delimitedString = null;
		String[] srcArray = ( String[] )( ( DbArray )source ).getValue();
		for( int i = 0; i < srcArray.length; i++ )
			if( i == 0 )
				delimitedString = format( srcArray[ i ] );
			else
				delimitedString += delimiter + format( srcArray[ i ] );
		return delimitedString;
	}

	public synchronized String format( String str ) {
		return str;
	}

	public String getPattern() {
		return pattern;
	}

	public String getLocalizedPattern() {
		return pattern;
	}

	public void applyPattern(String pattern) {
		this.pattern = pattern;
		isBinary = !this.pattern.startsWith("X");
		isUTF8 = this.pattern.startsWith("UTF8");
	}

	public void applyLocalizedPattern(String pattern) {
		this.pattern = pattern;
		isBinary = !this.pattern.startsWith("X");
		isUTF8 = this.pattern.startsWith("UTF8");
	}

	public void parse(DbValue dest, String source) throws ParseException {
		dest.setValue( source );
	}


	public void parse(DbValue dest, String source, String delimiter) throws ParseException, SQLException {
		// Each character of delimiter separates tokens and empty tokens are skipped, so "a,,b"
		// split on "," yields two elements.
		StringTokenizer st = new StringTokenizer(source, delimiter);
		Vector v = new Vector();

		while(st.hasMoreTokens())
			v.addElement(st.nextToken());

		ArrayImpl array = new ArrayImpl();
		array.setBaseType( dest.getSqlType() );
		array.setValue(v);
		((DbArray)dest).set(array);
	}

}
