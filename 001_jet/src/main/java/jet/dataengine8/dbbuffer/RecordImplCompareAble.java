/*
 * Gives records value-based equals and hashCode so that two records holding the same cell values
 * compare equal and can act as keys in hash-based collections. Equality compares the cell arrays
 * position by position using DbValue.equals. The hash adds up one contribution per non-null cell,
 * chosen by the cell's SQL type. Position and record model take no part in either method.
 */
package jet.dataengine8.dbbuffer;

import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

public class RecordImplCompareAble extends RecordImpl {

	public RecordImplCompareAble(RecordModelInfo rmi) {
		super(rmi);
	}

	public RecordImplCompareAble(RecordModel model) {
		super(model);
	}

	public RecordImplCompareAble(DbColDesc[] descs) {
		super(descs);
	}

	/**
	 * Only another RecordImplCompareAble can be equal; row position and model are ignored, and
	 * arrays of different lengths are unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RecordImplCompareAble))
			return false;
		RecordImplCompareAble other = (RecordImplCompareAble) o;
		DbValue[] thisVs = this.getValueArray();
		DbValue[] otherVs = other.getValueArray();
		if (thisVs.length != otherVs.length)
			return false;

		for (int i = 0; i < thisVs.length; i++) {
			if (!thisVs[i].equals(otherVs[i]))
				return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The sum does not depend on column order and wraps on int overflow; e.g. an INTEGER 5 and
		// a SMALLINT 3 give 8, and swapping the two values gives 8 again.
		int hash = 0;
		DbValue[] values = this.getValueArray();
		for (int i = 0; i < values.length; i++) {
			// 如果是null直接就跳过不处理
			if (values[i].bNull)
				continue;
			// Each cast assumes that the cell's class matches the SQL type recorded in its
			// descriptor.
			switch (values[i].desc.getSqlType()) {
			case Types.BIT:
				hash += new Boolean(((DbBit) values[i]).value).hashCode();
				break;
			case Types.TINYINT:
				hash += ((DbTinyInt) values[i]).value;
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				hash += ((DbDecimal) values[i]).value.hashCode();
				break;
			case Types.SMALLINT:
				hash += ((DbSmallInt) values[i]).value;
				break;
			case Types.INTEGER:
				hash += ((DbInteger) values[i]).value;
				break;
			case Types.FLOAT:
			case Types.REAL:
				hash += new Float(((DbReal) values[i]).value).hashCode();
				break;
			case Types.BIGINT:
				hash += new Long(((DbBigInt) values[i]).value).hashCode();
				break;
			case Types.DOUBLE:
				hash += new Double(((DbDouble) values[i]).value).hashCode();
				break;
			// Adds the bytes as signed values, so {1, -1} contributes 0 and so does an empty
			// array.
			case Types.BINARY:
			case Types.LONGVARBINARY:
				byte[] vbs = ((DbBinary) values[i]).value;
				int vbv = 0;
				for (int j = 0; j < vbs.length; j++) {
					vbv += (int) vbs[j];
				}
				hash += vbv;
				break;
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				hash += ((DbChar) values[i]).value.hashCode();
				break;
			case Types.DATE:
				hash += new Long(((DbDate) values[i]).value).hashCode();
				break;
			case Types.TIME:
				hash += new Long(((DbTime) values[i]).value).hashCode();
				break;
			// The nanosecond part is added on top of the hash of the millisecond value, so
			// timestamps that differ only in nanos hash differently.
			case Types.TIMESTAMP:
				long time = ((DbTimestamp) values[i]).value;
				int nanos = ((DbTimestamp) values[i]).nanos;
				hash += new Long(time).hashCode() + nanos;
				break;
			case Types.BLOB:
				byte[] blobBytes = ((DbBinary) values[i]).value;
				int blob = 0;
				for (int j = 0; j < blobBytes.length; j++) {
					blob += (int) blobBytes[j];
				}
				hash += blob;
				break;
			case Types.CLOB:
				hash += ((DbChar) values[i]).value.hashCode();
				break;
			case Types.CHAR:
				hash += ((DbChar) values[i]).value.hashCode();
				break;
			// With assertions disabled, types not listed here, such as VARBINARY, add nothing to
			// the hash.
			default:
				assert (false);
			}
		}
		return hash;
	}
}
