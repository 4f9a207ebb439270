/*
 * Computes the byte length of one record layout from column metadata, given either as DbColDesc or
 * as JAttribute. Each counted column takes one null-flag byte plus a width chosen by its SQL type;
 * long and large-object types get a fixed 8 bytes. Decimal width is the two's-complement byte
 * length of the largest number with the given count of digits. A total of zero becomes 1, so even
 * a record with no columns has a nonzero length.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import java.math.BigInteger;
import java.sql.Types;

import jet.connect.DbColDesc;

public class RecordTool
{
	/**
	 * Widths in bytes used by the length sums below.
	 */
	public static final int BYTE = 1;
	public static final int BOOLEAN = 1;
	public static final int CHAR = 2;
	public static final int SHORT = 2;
	public static final int INT = 4;
	public static final int LONG = 8;
	public static final int FLOAT = 4;
	public static final int DOUBLE = 8;
	public static final int TIME = 8;
	public static final int TIMESTAMP = 12;

	/**
	 * Example: an INTEGER column and a VARCHAR of precision 10 give (1 + 4) + (1 + 4 + 10) = 20
	 * bytes.
	 */
	public static int getRecordLen(DbColDesc[] metaInfo)
	{
		int recordSize = 0;
		for (int index = 0; index < metaInfo.length; index++)
		{
			// Groupable, constant and group-level columns take no space in the record, not even a
			// null byte.
			if(metaInfo[index].isGroupable() || metaInfo[index].isConstant() || metaInfo[index].isGroupLevel())
				continue;
			// Array columns take 8 bytes with no separate null byte.
			if(metaInfo[index].isArray())
			{
				recordSize += LONG;
				continue;
			}

			/**
			 * 为null值增加一个字节
			 */
			recordSize += BYTE;
			// BIT is counted as 4 bytes and FLOAT or REAL as 8, regardless of the sizes of the
			// Java values they hold.
			switch (metaInfo[index].getSqlType())
			{
				case Types.BIT:
					recordSize = recordSize + INT;
					break;
				case Types.TINYINT:
					recordSize = recordSize + BYTE;
					break;
				case Types.CHAR:
				case Types.VARCHAR:
					recordSize = recordSize + INT + metaInfo[index].getPrecision()* BYTE;
					break;
				case Types.LONGVARCHAR:
					recordSize = recordSize + LONG;
					break;
				case Types.DECIMAL:
				case Types.NUMERIC:
					// Also stores the width on the descriptor for later use; e.g. precision 5 and
					// scale 2 give 7 nines, 9999999, which needs 4 bytes.
					metaInfo[index].bigDecimalLength = decimalNeedBytes(
												metaInfo[index].getPrecision()
												+ metaInfo[index].getScale());
					recordSize = recordSize +metaInfo[index].bigDecimalLength;
					break;
				case Types.SMALLINT:
					recordSize = recordSize + SHORT;
					break;
				case Types.INTEGER:
					recordSize = recordSize + INT;
					break;
				case Types.FLOAT:
				case Types.REAL:
					recordSize = recordSize + LONG;
					break;
				case Types.BIGINT:
					recordSize = recordSize + LONG;
					break;
				case Types.DOUBLE:
					recordSize = recordSize + DOUBLE;
					break;
				case Types.BINARY:
				case Types.VARBINARY:
					recordSize = recordSize + INT + metaInfo[index].getPrecision()* BYTE;
					break;
				case Types.LONGVARBINARY:
					recordSize = recordSize + LONG;
					break;
				case Types.DATE:
					recordSize = recordSize + TIME;
					break;
				case Types.TIME:
					recordSize = recordSize + TIME;
					break;
				case Types.TIMESTAMP:
					recordSize = recordSize + TIMESTAMP;
					break;
				case Types.BLOB:
				case Types.CLOB:
					recordSize = recordSize + LONG;
					break;
				// With assertions disabled, an unlisted type adds only its null byte.
				default:
					assert(false): "unSupport type : "+metaInfo[index].getSqlType()+" of the column "+metaInfo[index].getColName();
			}
		}
		/**
		 * 这是为了解决没有任何列的时候，可以分配RecordBuffer#buffer；
		 * 从实务来看，不应该存在这样的场景
		 * 正常情况下，是不应该执行到这哩啦~
		 */
		if(recordSize == 0)
			recordSize = 1;
		return recordSize;
	}
	/**
	 * Covers fewer types than the DbColDesc version, for example no CHAR, NUMERIC or LONGVARCHAR;
	 * it skips no attributes and stores nothing back onto them.
	 */
	public static int getRecordLen(JAttribute[] attributes)
	{
		int recordSize = 0;
		for (int index = 0; index < attributes.length; index++)
		{
			recordSize += BYTE; //1 byte for the null info of the value.

			switch (attributes[index].getDataType())
			{
				case Types.BIT:
					recordSize = recordSize + INT;
					break;
				case Types.TINYINT:
					recordSize = recordSize + BYTE;
					break;
				case Types.VARCHAR:
					recordSize = recordSize + INT;
					recordSize = recordSize + attributes[index].getPrecision()* BYTE;
					break;
				case Types.DECIMAL:
					recordSize = recordSize + decimalNeedBytes(attributes[index].getPrecision()+ attributes[index].getScale());
					break;
				case Types.SMALLINT:
					recordSize = recordSize + SHORT;
					break;
				case Types.INTEGER:
					recordSize = recordSize + INT;
					break;
				case Types.FLOAT:
					recordSize = recordSize + LONG;
					break;
				case Types.BIGINT:
					recordSize = recordSize + LONG;
					break;
				case Types.DOUBLE:
					recordSize = recordSize + DOUBLE;
					break;
				case Types.BINARY:
					recordSize = recordSize + INT
															+ attributes[index].getPrecision()
															* BYTE;
					break;
				case Types.DATE:
					recordSize = recordSize + TIME;
					break;
				case Types.TIME:
					recordSize = recordSize + TIME;
					break;
				case Types.TIMESTAMP:
					recordSize = recordSize + TIMESTAMP;
					break;
				case Types.BLOB:
				case Types.CLOB:
					recordSize = recordSize + LONG;
					break;
				case Types.ARRAY:
					recordSize = recordSize + LONG;
					// falls through to the unsupported-type assertion
				default:
					assert(false):"unSupport type : "+attributes[index].getDataType()+" of the column "+attributes[index].getAttributeName();
			}
		}
		/**
		 * 这是为了解决没有任何列的时候，可以分配RecordBuffer#buffer；
		 * 从实务来看，不应该存在这样的场景
		 * 正常情况下，是不应该执行到这哩啦~
		 */
		if(recordSize == 0)
			recordSize = 1;
		return recordSize;
	}

    /**
     * Caps the digit count at 255, builds that many nines and returns the length of
     * BigInteger.toByteArray, which includes a sign bit; e.g. 3 gives "999", a 10-bit value that
     * needs 2 bytes. A length of 0 or less returns 10.
     */
    public static int decimalNeedBytes(int length)
    {
        if(length > 255)
        {
        length = 255;
        }

            StringBuffer buffer = new StringBuffer(length);
            for (int i = 0; i < length; i++)
        {
            buffer.append("9");
        }
        if(buffer.length()<1)
            return 10;
        else
                return new BigInteger(buffer.toString()).toByteArray().length;
    }
}
