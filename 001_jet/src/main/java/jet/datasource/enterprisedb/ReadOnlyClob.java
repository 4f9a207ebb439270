/*
 * Wraps a String as a java.sql.Clob that can only be read, so text parameters can be bound with
 * setClob. Reads go straight to the held string, every write method and position-by-Clob throw
 * SQLException, and free keeps the text.
 */
package jet.datasource.enterprisedb;

import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * 只支持读取的Clob，其他方法均不支持
 *
 */
class ReadOnlyClob implements Clob {

	private String text;
	
	public ReadOnlyClob(String text){
		this.text = text;
	}
	@Override
	public long length() throws SQLException {
		return text.length();
	}

	@Override
	public String getSubString(long position, int length) throws SQLException {
		// Position is one-based as in JDBC, e.g. (1, 5) gives the first 5 chars.
		return text.substring((int) position - 1 ,(int)(position - 1 + length));
	}

	@Override
	public Reader getCharacterStream() throws SQLException {
		return new CharArrayReader(text.toCharArray());
	}

	@Override
	public InputStream getAsciiStream() throws SQLException {
		// Returns null instead of a stream.
		return null;
	}

	@Override
	public long position(String searchstr, long start) throws SQLException {
		// Returns String.indexOf directly, so start and the result are zero-based and -1 means not
		// found; for example, position("b", 0) on abc gives 1.
		return text.indexOf(searchstr, (int)start);
	}

	@Override
	public long position(Clob searchstr, long start) throws SQLException {
		throw new SQLException("not supprted method.");
	}

	@Override
	public int setString(long pos, String str) throws SQLException {
		throw new SQLException("not supprted method.");
	}

	@Override
	public int setString(long pos, String str, int offset, int len)
			throws SQLException {
		throw new SQLException("not supprted method.");
	}

	@Override
	public OutputStream setAsciiStream(long pos) throws SQLException {
		throw new SQLException("not supprted method.");
	}

	@Override
	public Writer setCharacterStream(long pos) throws SQLException {
		throw new SQLException("not supprted method.");
	}

	@Override
	public void truncate(long len) throws SQLException {
		throw new SQLException("not supprted method.");
		
	}
	@Override
	public void free() throws SQLException {
		
	}
	@Override
	public Reader getCharacterStream(long pos, long length) throws SQLException {
		// Goes through getSubString, so pos is one-based and a range past the end throws
		// StringIndexOutOfBoundsException.
		return new CharArrayReader( getSubString(pos,(int)length).toCharArray());
	}

}
