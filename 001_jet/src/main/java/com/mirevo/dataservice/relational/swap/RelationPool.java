/*
 * Copies every row of a JRelation into the row data pool column by column, choosing the getter and
 * put method by each column's SQL type code, with a row cap and a time limit taken from the
 * RelationOption. The constructors that take a relation run the copy at once and emit
 * fetch-completed events, so the pool is filled when they return; the metadata-only constructors
 * leave it empty. A copy failure is stored on the row data pool instead of being thrown to the
 * caller.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Types;

import jet.dataengine.api.DSException;

public class RelationPool extends ARelationPool
{
    public RelationPool(String name, JRelationMetaData metaData, RelationOption option) throws DSException
    {
        super(name, metaData, option);
    }

    public RelationPool(String name, JRelationMetaData metaData) throws DSException
    {
        this(name, metaData, RelationOption.DefaultOption);
    }

    /**
     * Uses a null name and the default option.
     */
    public RelationPool(JRelation resultSet) throws DSException
    {
        this(null, resultSet, RelationOption.DefaultOption);
    }

    /**
     * The copy runs inside the constructor with events on, so listeners registered later depend on
     * hasNotifyListeners.
     */
    public RelationPool(String name, JRelation resultSet, RelationOption option) throws DSException
    {
        this(name, resultSet.getMetaData(), option);
        swapRelation(resultSet, rowDataPool, true);
    }

    /**
     * One record object from createRecord is filled for every row and passed to appendRecord each
     * time.
     */
    protected void swapRelation(JRelation relation, RowDataPool rowDataPool, boolean emitEvent) {
        try {
            PooledRecord newRecord = (PooledRecord) rowDataPool.createRecord();
            int type;
            boolean boolValue;
            int intValue;
            float floatValue;
            long longValue;
            double doubleValue;
            String stringValue = null;
            Clob clobValue = null;
            Blob blobValue = null;
            JRelation innerRelation = null;
            byte[] byteArrayValue;
            Timestamp timeStampValue;
            Time timeValue;
            Date dateValue;

            JRelationMetaData metaData = relation.getMetaData();

            // Column types are read once into a 0-based array, taken from the 1-based metadata
            // indices, so the row loop makes no metadata calls.
            int columnCount = metaData.getColumnCount();
            int[] columnTypes = new int[columnCount];
            for (int i = 0; i < columnCount; i++) {
                columnTypes[i] = metaData.getColumnType(i + 1);
            }

            // Limit checks are on when either a max row count or a max duration is set; an endTime
            // of 0 means there is no deadline.
            boolean checkLimits = false;
            if (option.getMaxRows() != -1) {
                checkLimits = true;
            }
            long endTime = 0;
            if (option.getMaxDuration() != -1L) {
                checkLimits = true;
                endTime = System.currentTimeMillis() + option.getMaxDuration();
            }
            long maxRows = option.getMaxRows();

            while (relation.next()) {
                if (checkLimits) {
                    if (maxRows != -1) {
                        // fetchCount is increased only on this branch. With maxRows 100, the 101st
                        // row makes it 101, which exceeds 100, so the loop stops and that row,
                        // already read by next, is not copied.
                        if ((fetchCount += 1) > maxRows) {
                            break;
                        }
                    }
                    // check the clock only every 16 rows
                    if ((endTime != 0) && ((fetchCount & 15) == 0)) {
                        if (System.currentTimeMillis() > endTime) {
                            break;
                        }
                    }
                }
                // Two indices run together: a 0-based one for the cached types and a 1-based one
                // for the relation getters.
                for (int dbColumnIndex = 0, recordColumnIndex = 1; dbColumnIndex < columnCount;
                     dbColumnIndex++, recordColumnIndex++) {
                    // Each case reads with a typed getter and then asks wasNull, because a
                    // primitive getter cannot itself return null.
                    switch (type = columnTypes[dbColumnIndex]) {
                        case Types.BIT: {
                            boolValue = relation.getBoolean(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(type);
                            } else {
                                newRecord.putBoolean(boolValue);
                            }
                            break;
                        }
                        case Types.TINYINT: {
                            intValue = relation.getByte(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(type);
                            } else {
                                newRecord.putByte((byte) intValue);
                            }
                            break;
                        }
                        case Types.SMALLINT: {

                            intValue = relation.getShort(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(type);
                            } else {
                                newRecord.putShort((short) intValue);
                            }
                            break;
                        }
                        case Types.INTEGER: {

                            intValue = relation.getInt(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(type);
                            } else {
                                newRecord.putInt(intValue);
                            }
                            break;
                        }
                        case Types.BIGINT: {
                            longValue = relation.getLong(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(type);
                            } else {
                                newRecord.putLong(longValue);
                            }
                            break;
                        }
                        case Types.FLOAT: {

                            floatValue = relation.getFloat(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(type);
                            } else {
                                newRecord.putFloat(floatValue);
                            }
                            break;
                        }
                        case Types.DOUBLE: {
                            doubleValue = relation.getDouble(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(type);
                            } else {
                                newRecord.putDouble(doubleValue);
                            }
                            break;
                        }

                        case Types.DECIMAL: {
                            BigDecimal bigDecimal = relation.getBigDecimal(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(Types.DECIMAL);
                            } else {
                                newRecord.putBigDecimal(bigDecimal);
                            }
                            break;
                        }

                        case Types.VARCHAR: {
                            stringValue = relation.getString(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(Types.VARCHAR);
                            } else {
                                newRecord.putString(stringValue);
                            }
                            break;
                        }

                        // A null CLOB is stored through putClob(null), not putNull, and BLOB below
                        // does the same.
                        case Types.CLOB: {

                            clobValue = relation.getClob(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putClob(null);
                            } else {
                                newRecord.putClob(clobValue);
                            }
                            break;
                        }

                        case Types.BLOB: {
                            blobValue = relation.getBlob(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putBlob(null);
                            } else {
                                newRecord.putBlob(blobValue);
                            }
                            break;
                        }

                        case Types.BINARY: {

                            byteArrayValue = relation.getBytes(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(Types.BINARY);
                            } else {
                                newRecord.putBytes(byteArrayValue);
                            }
                            break;
                        }

                        case Types.DATE: {

                            dateValue = relation.getDate(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(Types.DATE);
                            } else {
                                newRecord.putDate(dateValue);
                            }
                            break;
                        }

                        case Types.TIME: {
                            timeValue = relation.getTime(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(Types.TIME);
                            } else {
                                newRecord.putTime(timeValue);
                            }
                            break;
                        }

                        case Types.TIMESTAMP: {
                            timeStampValue = relation.getTimestamp(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(Types.TIMESTAMP);
                            } else {
                                newRecord.putTimeStamp(timeStampValue);
                            }
                            break;
                        }

                        // nested relation column
                        case Integer.MAX_VALUE:
                            innerRelation = relation.getRelation(recordColumnIndex);
                            if (relation.wasNull()) {
                                newRecord.putNull(type);
                            } else {
                                newRecord.rejectRelation(innerRelation);
                            }
                            break;
                        // An unhandled type code aborts the copy with DSException 6037 carrying
                        // the column index and type. The catch below stores it on the pool, so
                        // rows already appended remain and appendFinished is not reached.
                        default: {
                            throw new DSException(6037, new Object[]{
                                    Integer.toString(recordColumnIndex), Integer.toString(columnTypes[dbColumnIndex])});
                        }
                    }
                }
                rowDataPool.appendRecord(newRecord);
            }
            // Marks the pool complete only after every row is copied, before the completion events
            // are sent.
            rowDataPool.appendFinished();
            stringValue = null;
            clobValue = null;
            blobValue = null;
            if (emitEvent) {
                // Listeners are notified while holding the listener list's monitor, and
                // hasNotifyListeners records that the event has been sent.
                synchronized (listeners) {
                    int listenerSize = listeners.size();
                    for (int i = 0; i < listenerSize; i++) {
                        ((RowDataPoolListener) listeners.get(i)).fetchDataCompleted();
                    }
                    hasNotifyListeners = true;
                }
            }
        } catch (DSException ex) {
            // Storing the error instead of throwing lets the constructor return, and readers of
            // the pool see the failure there.
            rowDataPool.setException(ex);
        }
    }

    /**
     * realize abstract method swapResultSet(ResultSet).
     *
     * @param rs result set to be executed.
     */
    protected void swapResultSet(ResultSet rs)
    {
        // Result-set input is not handled by this pool; rows come only from a relation.
        assert false;
    }

    /**
     * No IO timing is gathered for relation copies, so this always returns 0.
     */
    public long getIOTime()
    {
        return 0L;
    }
}
