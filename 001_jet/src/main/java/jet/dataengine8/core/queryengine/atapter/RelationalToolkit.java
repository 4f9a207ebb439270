/*
 * Copies one row at a time between engine tuples and jet.connect Records, in both directions. Each
 * column's java.sql.Types code picks a typed DbValue subclass or a typed put call.
 * refreshTuple2Record reads column types from relation metadata and writes into the Record's
 * existing value array, so the Record must already hold DbValue objects of the matching
 * subclasses. refreshRecord2Tuple reads each cell's own column descriptor and pushes values into
 * the tuple. Types outside either switch raise DSException 8668.
 */
package jet.dataengine8.core.queryengine.atapter;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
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
import jet.connect.Record;
import jet.dataengine.api.DSException;

public class RelationalToolkit {

    /**
     * Returns java.sql.Types codes indexed by 1-based column position. The array has one extra
     * slot, so index 0 stays unused and a column number indexes it directly; for 3 columns it has
     * length 4 with entries 1 to 3 filled.
     */
    private int[] getColumnDataTypes(final JRelationMetaData itemContainerMetaData) throws DSException {
        final int[] columnTypes = new int[itemContainerMetaData.getColumnCount() + 1];
        for (int i = 1; i <= itemContainerMetaData.getColumnCount(); i++) {
            columnTypes[i] = itemContainerMetaData.getAttribute(i).getDataType();
        }
        return columnTypes;
    }

    /**
     * Writes tuple column i into Record slot i-1, because tuple and metadata are 1-based and the
     * Record's value array is 0-based. Each slot is cast to the DbValue subclass chosen by the
     * metadata type, so a VARCHAR column must be backed by a DbChar; a Record built for another
     * layout fails with ClassCastException.
     */
    public void refreshTuple2Record(JRelationMetaData itemContainerMetaData, ITuple tuple, Record dbRecord) throws DSException {
        final DbValue[] dbValues = dbRecord.getValueArray();
        final int[] columnTypes = getColumnDataTypes(itemContainerMetaData);
        for (int i = 1; i <= itemContainerMetaData.getColumnCount(); i++) {
            final int dataType = columnTypes[i];
            switch (dataType) {
                case Types.VARCHAR:
                    ((DbChar) dbValues[i - 1]).set(tuple.getString(i));
                    break;
                case Types.TIME:
                    // For TIME, DATE and TIMESTAMP a null tuple value writes nothing here and
                    // leaves the slot to the null check after the switch.
                    if (tuple.getTime(i) != null) {
                        ((DbTime) dbValues[i - 1]).set(tuple.getTime(i).getTime());
                    }
                    break;
                case Types.DATE:
                    if (tuple.getDate(i) != null) {
                        ((DbDate) dbValues[i - 1]).set(tuple.getDate(i).getTime());
                    }
                    break;
                // Both the millisecond time and the nanos field are copied, so the DbTimestamp
                // gets the nanos value as well as the milliseconds.
                case Types.TIMESTAMP:
                    if (tuple.getTimeStamp(i) != null) {
                        ((DbTimestamp) dbValues[i - 1]).set(tuple.getTimeStamp(i).getTime());
                        ((DbTimestamp) dbValues[i - 1]).setNanos(tuple.getTimeStamp(i).getNanos());
                    }
                    break;
                case Types.BINARY:
                    ((DbBinary) dbValues[i - 1]).set(tuple.getBytes(i));
                    break;
                // The BLOB is read whole, from position 1 for its full length, and stored in a
                // DbBinary. The length is cast to int, so it must fit the int range.
                case Types.BLOB:
                    final Blob blob = tuple.getBlob(i);
                    if (blob != null) {
                        byte[] bytes = blob.getBytes(1, (int)blob.length());
                        ((DbBinary) dbValues[i - 1]).set(bytes);
                    }
                    break;
                case Types.INTEGER:
                    ((DbInteger) dbValues[i - 1]).set(tuple.getInt(i));
                    break;
                case Types.BIT:
                    ((DbBit) dbValues[i - 1]).set(tuple.getBoolean(i));
                    break;
                case Types.DECIMAL:
                    ((DbDecimal) dbValues[i - 1]).set(tuple.getBigDecimal(i));
                    break;
                case Types.DOUBLE:
                    ((DbDouble) dbValues[i - 1]).set(tuple.getDouble(i));
                    break;
                // FLOAT is read with getFloat and stored in a DbReal, matching
                // refreshRecord2Tuple, which maps FLOAT and REAL back to putFloat.
                case Types.FLOAT:
                    ((DbReal) dbValues[i - 1]).set(tuple.getFloat(i));
                    break;
                case Types.BIGINT:
                    ((DbBigInt) dbValues[i-1]).set(tuple.getLong(i));
                    break;
                case Types.TINYINT:
                    ((DbTinyInt) dbValues[i-1]).set(tuple.getByte(i));
                    break;
                case Types.SMALLINT:
                    ((DbSmallInt) dbValues[i-1]).set(tuple.getShort(i));
                    break;
                case Types.CLOB:
                    // As with BLOB, the text is taken whole from position 1 and stored in a
                    // DbChar, the same slot type VARCHAR uses.
                    final Clob clob = tuple.getClob(i);
                    if (clob != null) {
                        String strClob = clob.getSubString(1, (int) clob.length());
                        ((DbChar) dbValues[i - 1]).set(strClob);
                    }
                    break;
                case Types.ARRAY:
                    // The array's base type code is passed along with the element array into the
                    // DbArray.
                    if (tuple.getArray(i) != null) {
                        ((DbArray) dbValues[i - 1]).set(tuple.getArray(i).getBaseType(),
                                                        tuple.getArray(i).getArray());
                    }
                    break;
                // Any other type stops the whole copy with DSException 8668, naming the type code
                // and column alias. Slots already written for earlier columns keep their new
                // values.
                default:
                    throw new DSException(8668, new Object[]{"not support data type: "
                                                                 + itemContainerMetaData.getAttribute(i).getDataType()
                                                                 + " in col: " + itemContainerMetaData.getAttribute(i).getAliasName()});
            }
            // Null is checked after the switch, so a null column is then marked null, which
            // overrides any value just written.
            if (tuple.wasNull()) {
                dbValues[i - 1].setNull();
            }
        }
    }

    /**
     * Copies each Record cell, read 0-based through getCell, into the result tuple. For every
     * column exactly one put call is made or an exception is thrown, and the put calls take no
     * column position, so they go out in column order.
     */
    @SuppressWarnings({"ConstantConditions", "UnnecessaryBoxing", "UnusedAssignment"})
    public void refreshRecord2Tuple(JRelationMetaData itemContainerMetaData, Record fdbRecord, AAdditionTuple atupleResult) throws DSException {
        Object value = null;

        for (int i = 0; i < itemContainerMetaData.getColumnCount(); i++) {
            final MirevoDate date;
            final MirevoTime time;
            final MirevoTimeStamp jts;
            final DbValue dbValue = fdbRecord.getCell(i);
            // A null cell skips all type handling, so null cells of any type, even unsupported
            // ones, never reach the default branch.
            if (dbValue.bNull) {
                atupleResult.putNull(0);
            } else if (dbValue.getColDesc().isArray()) {
                atupleResult.putArray(new MirevoArrayBaseObject(dbValue.getSqlType(), ((DbArray) dbValue).getValue()));
            }
            else {
            // Here the type comes from each cell's column descriptor, not from relation metadata.
            // NUMERIC, REAL, CHAR, LONGVARCHAR and LONGVARBINARY are accepted here, although
            // refreshTuple2Record rejects them.
            switch (dbValue.getColDesc().getSqlType()) {
                case Types.BIT:
                    atupleResult.putBoolean(((DbBit) dbValue).get());
                    break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                    final BigDecimal bigDecm = ((DbDecimal) dbValue).get();
                    atupleResult.putBigDecimal(bigDecm);
                    break;
                case Types.DOUBLE:
                    // If the typed get throws, the value is recovered by parsing the cell's string
                    // form. A string that does not parse as a double then propagates
                    // NumberFormatException.
                    try{
                        atupleResult.putDouble(((DbDouble) dbValue).get());
                    }catch (Exception e){
                        atupleResult.putDouble(((Double) Double.parseDouble(((DbDouble) dbValue).toString())).doubleValue());
                    }
                    break;
                case Types.FLOAT:
                case Types.REAL:
                    // Same fallback as DOUBLE: when get throws, the DbReal's string form is parsed
                    // as a float.
                    try{
                        atupleResult.putFloat(((DbReal) dbValue).get());
                    }catch (Exception e){
                    	atupleResult.putFloat(((Float) Float.parseFloat(((DbReal) dbValue).toString())).floatValue());
                    }
                    break;
                case Types.INTEGER:
                    atupleResult.putInt(((DbInteger) dbValue).get());
                    break;
                // TINYINT is read with byteValue rather than get and is pushed as a byte.
                case Types.TINYINT:
                    atupleResult.putByte(((DbTinyInt) dbValue).byteValue());
                    break;
                case Types.BIGINT:
                    atupleResult.putLong(((DbBigInt) dbValue).get());
                    break;
                case Types.SMALLINT:
                    atupleResult.putShort(((DbSmallInt) dbValue).get());
                    break;
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    atupleResult.putString(((DbChar) dbValue).get());
                    break;
                case Types.BINARY:
                case Types.LONGVARBINARY:
                    atupleResult.putBytes(((DbBinary) dbValue).get());
                    break;
                case Types.DATE:
                    // DATE, TIME and TIMESTAMP build a fresh engine date object per cell and copy
                    // the millisecond time from the Db value; the timestamp also copies nanos.
                    date = new MirevoDate();
                    date.setTime(((DbDate) dbValue).get());
                    atupleResult.putDate(date);
                    break;
                case Types.TIME:
                    time = new MirevoTime();
                    time.setTime(((DbTime) dbValue).get());
                    atupleResult.putTime(time);

                    break;
                case Types.TIMESTAMP:
                    jts = new MirevoTimeStamp();
                    jts.setTime(((DbTimestamp) dbValue).get());
                    jts.setNanos(((DbTimestamp) dbValue).getNanos());
                    atupleResult.putTimeStamp(jts);
                    break;
                // BLOB and CLOB cells are wrapped around the stored bytes or string, while BINARY
                // and LONGVARBINARY pass the bytes straight through.
                case Types.BLOB:
                    final MirevoBlobBaseBytes jbbb = new MirevoBlobBaseBytes(((DbBinary) dbValue).get());
                    atupleResult.putBlob(jbbb);
                    break;
                case Types.CLOB:
                    final MirevoClobBaseString jcbs = new MirevoClobBaseString(((DbChar) dbValue).get());
                    atupleResult.putClob(jcbs);
                    break;
                // Unsupported types throw DSException 8668, and puts already made for earlier
                // columns stay in the tuple.
                default:
                    throw new DSException(8668, new Object[]{"not support data type : " + dbValue.getColDesc().getSqlType()});
            }
            }
        }

    }

}
