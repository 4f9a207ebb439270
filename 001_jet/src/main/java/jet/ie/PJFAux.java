/*
 * Defines the byte widths used to lay out records, bit flags for security kinds, and helpers that
 * size strings and columns. getColLength maps a JDBC column type onto those widths to give the
 * bytes one value takes in a row, and isBlobCol picks out the two types that getColLength stores
 * only as an offset.
 */
package jet.ie;

import java.io.UTFDataFormatException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

public class PJFAux
	{
	public static final byte[] PJF_TAG = new byte[] { 0x50, 0x4A, 0x46 };  // "PJF"
	public static final int BooleanSize = 1;
	public static final int ByteSize = 1;
	public static final int UnsignedByteSize = 1;
	public static final int ShortSize = 2;
	public static final int UnsignedShortSize = 2;
	public static final int IntSize = 4;
	public static final int LongSize = 8;
	public static final int FloatSize = 4;
	public static final int DoubleSize = 8;
	public static final int OffsetSize = LongSize;
	public static final int UTCSize = LongSize;
	public static final int NanosSize = 4;
	public static final int BufferSize = 4096;
	public static final int NOSECURITY = 0;
	public static final int HasCLS = 1;
	public static final int HasPLS = 2;
	public static final int HasRLS = 4;
	public static final String DEFAULT_ENCODING = "8859_1";


	/**
	 * Sums the modified UTF-8 length of each char plus the 2-byte length prefix: char 0 and 0x80
	 * to 0x7FF take 2 bytes, chars above 0x7FF take 3. For "aé" the body is 1 + 2 = 3, so 5 is
	 * returned. A body over 65535 bytes throws because the prefix is an unsigned short.
	 */
	public static int UTFSize(String s)
			throws UTFDataFormatException
		{
		int slen = s.length();
		int utfLen = 0;
		for ( int x = 0; x < slen; x++ )
			{
			char c = s.charAt(x);
			if ((c >= 0x0001) && (c <= 0x007f))
				utfLen += 1;
			else
			if (c > (char) 0x07ff)
				utfLen += 3;
			else
				utfLen += 2;
			}
		if ( utfLen > 65535 )
			throw new UTFDataFormatException();
		return 2 + utfLen;
		}


	public static boolean isBlobCol(int sqlType)
		{
		switch (sqlType)
			{
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.LONGVARBINARY:
				return true;
			default:
				return false;
			}
		}


	public static int getColLength(DbColDesc colDesc)
		{
		int sqlType = colDesc.getSqlType();
		switch (sqlType)
			{
			case java.sql.Types.BIT:
				return BooleanSize;

			case java.sql.Types.TINYINT:
				return ByteSize;

			case java.sql.Types.SMALLINT:
				return ShortSize;

			case java.sql.Types.INTEGER:
				return IntSize;

			case java.sql.Types.BIGINT:
				return LongSize;

			case java.sql.Types.REAL:
				return FloatSize;

			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
				return DoubleSize;

			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
				// Sizing a decimal column also stores its byte count on the descriptor as a side
				// effect.
				colDesc.bigDecimalLength = DbBuffer.decimalNeedBytes(colDesc);
				return UnsignedShortSize + colDesc.bigDecimalLength;

			case java.sql.Types.CHAR:
			case java.sql.Types.VARCHAR:
			case java.sql.Types.BINARY:
			case java.sql.Types.VARBINARY:
				// A 2-byte length prefix precedes the data, so VARCHAR of precision 50 takes 52
				// bytes.
				return UnsignedShortSize + colDesc.getPrecision();

			case java.sql.Types.DATE:
			case java.sql.Types.TIME:
				return UTCSize;

			case java.sql.Types.TIMESTAMP:
				return UTCSize + NanosSize;

			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.LONGVARBINARY:
				return OffsetSize;

			default:
				throw new RuntimeException("cannot support SQL type:" + sqlType);
			}
		}


	static String INDENT_SPACES = "                                                        ";


	public static String indent(int level)
		{
		return INDENT_SPACES.substring(0, level * 4);
		}
	}
