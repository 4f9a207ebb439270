/*
 * Presents a relation over one created from an IRelationData, forwarding cursor moves and column
 * getters to it, and adds lookups on a single default search column. Each find and getTarget
 * method first asks whether that column is listed as indexed; if so it delegates to the default
 * index, otherwise it scans or reads the data source directly. setDefaultSearchColumn should run
 * before the searches, since it fixes the 1-based column they read and picks the matching index
 * from the name-keyed map. A scan advances the shared data-source cursor, so searches, getters and
 * cursor moves all act on one row position.
 */
package com.mirevo.dataservice.relational.localrelation.util.cont;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IndexRelation;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.localrelation.index.LocalIndex;
import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.index.sorted.SortedLocalIndex;
import com.mirevo.dataservice.relational.localrelation.util.Comparator;
import com.mirevo.dataservice.relational.localrelation.util.IntArrayList;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import jet.dataengine.api.DSException;

public class IndexLocalRelation extends IndexRelation {
    /**
     * Indexes keyed by column name; hasIndexed(String), the default-index setters and
     * destroyAllIndexes look entries up here, and destroyAllIndexes casts every value to
     * SortedLocalIndex.
     */
    private HashMap indexes;
    private HashMap cachedIndexes;
    private HashMap pendingIndexes;
    private LocalIndex defaultIndex;
    /**
     * Column numbers counted as indexed; hasIndexed(int), and through it every find and getTarget
     * method, consults this list rather than the map, so a column takes the index path only when
     * it appears here.
     */
    private IntArrayList indexedColumns;
    /**
     * Row count taken once from the data source at construction; size() returns this snapshot
     * without asking the data source again.
     */
    private int rowCount;
    private ARelation dataSource;
    /**
     * Set from the constructor argument; findNull uses the default index only when this is not -1.
     */
    private int indexNumber = -1;
    private JRelationMetaData metaData;
    /**
     * 1-based number of the column that searches and target reads use; it is 0 until a
     * setDefaultSearchColumn call sets it.
     */
    private int defaultColumn;
    private String defaultColumnName;


    /**
     * Creates the working relation from data and reads its size right away; the name and data also
     * go to IndexRelation, and the metadata is wrapped in a RelationMetaData that serves the
     * column-name lookups.
     */
    public IndexLocalRelation(IRelationData data, int number) throws DSException {
        super(data.getName(), data);
        indexNumber = number;
        dataSource = data.createRelation();
        rowCount = dataSource.size();
        indexes = new HashMap();
        cachedIndexes = new HashMap();
        pendingIndexes = new HashMap();
        indexedColumns = new IntArrayList(10);
        metaData = new RelationMetaData(data.getMetaData());
    }

    @Override
    public void close() throws DSException {
        // Every index is cleared and dropped first, then the derived data source and the inherited
        // realData are closed, in that order.
        destroyAllIndexes();
        dataSource.close();
        realData.close();
    }

    public RowIDChain getIndexPositions() {
        // Reads from the default index with no null check, so a default index must have been set
        // first.
        return defaultIndex.getPositions();
    }

    @Override
    public boolean hasIndexed(String name) {
        if (indexes == null) {
            return false;
        }
        // Matches an index by name in the map, independently of the indexedColumns list that
        // hasIndexed(int) consults.
        return indexes.keySet().contains(name);
    }

    @Override
    public boolean hasIndexed(int columnIndex) {
        if (indexedColumns == null) {
            return false;
        }
        return indexedColumns.contains(columnIndex);
    }

    @Override
    public boolean hasIndexInDefaultCol() {
        // Same test as hasIndexed(defaultColumn), but without the null guard on indexedColumns.
        return indexedColumns.contains(defaultColumn);
    }

    @Override
    public void buildOriginalIndex(String name) throws DSException {
    }

    @Override
    public void buildSortedIndex(String name) throws DSException {
    }

    /**
     * Exposes the shared cursor; moving it also moves the row that this relation's getters and
     * scans see.
     */
    public ARelation getDataSource() {
        return dataSource;
    }

    public IndexLocalRelation[] getReference() {
        // Returns a one-element array holding this instance.
        return new IndexLocalRelation[]{this};
    }

    @Override
    public int size() {
        return rowCount;
    }

    @Override
    public Blob getBlob(int columnIndex) throws DSException {
        // Every column getter here reads from dataSource at its current row, so values follow the
        // data-source cursor, not the position of the default index.
        return dataSource.getBlob(columnIndex);
    }

    @Override
    public Blob getBlob(String columnName) throws DSException {
        return dataSource.getBlob(columnName);
    }

    @Override
    public boolean getBoolean(int columnIndex) throws DSException {
        return dataSource.getBoolean(columnIndex);
    }

    @Override
    public boolean getBoolean(String columnName) throws DSException {
        return dataSource.getBoolean(columnName);
    }

    @Override
    public byte getByte(int columnIndex) throws DSException {
        return dataSource.getByte(columnIndex);
    }

    @Override
    public byte getByte(String columnName) throws DSException {
        return dataSource.getByte(columnName);
    }

    @Override
    public byte[] getBytes(int columnIndex) throws DSException {
        return dataSource.getBytes(columnIndex);
    }

    @Override
    public byte[] getBytes(String columnName) throws DSException {
        return dataSource.getBytes(columnName);
    }

    @Override
    public Clob getClob(int columnIndex) throws DSException {
        return dataSource.getClob(columnIndex);
    }

    @Override
    public Clob getClob(String columnName) throws DSException {
        return dataSource.getClob(columnName);
    }

    @Override
    public short getShort(int columnIndex) throws DSException {
        return dataSource.getShort(columnIndex);
    }

    @Override
    public short getShort(String columnName) throws DSException {
        return dataSource.getShort(columnName);
    }

    @Override
    public void setDefaultSearchColumn(String columnName) throws DSException {
        // Names are matched exactly against columns 1 to getColumnCount and the first match wins;
        // with columns id and name, passing name sets defaultColumn to 2.
        boolean exists = false;
        for (int i = 0; i < metaData.getColumnCount(); i++) {
            if (metaData.getColumnName(i + 1).equals(columnName)) {
                exists = true;
                defaultColumn = i + 1;
                defaultColumnName = columnName;
                break;
            }
        }
        if (!exists) {
            // An unknown name throws before any field changes, so the previous default column and
            // index stay in place.
            throw new IllegalArgumentException("can not found column : " + columnName + " in relation data");
        }

        if (indexes != null) {
            // The index is looked up by column name; with no index under that name defaultIndex
            // becomes null, and hasIndexed on the column then decides whether it is ever used.
            defaultIndex = (LocalIndex) indexes.get(defaultColumnName);
        }
    }

    @Override
    public void setDefaultSearchColumn(int columnIndex) throws DSException {
        // Takes the column number as given, with no range check here, and fetches its name from
        // the metadata to look up the index.
        defaultColumn = columnIndex;
        defaultColumnName = metaData.getColumnName(columnIndex);
        defaultIndex = (SortedLocalIndex) indexes.get(defaultColumnName);
    }

    @Override
    public boolean wasNull() throws DSException {
        // Reports on the last getter that dataSource served, since every getter here delegates to
        // it.
        return dataSource.wasNull();
    }

    @Override
    public void destroyIndex(String name) {
        indexes.remove(name);
    }

    @Override
    public void destroyAllIndexes() {
        Iterator keys = null;
        keys = indexes.keySet().iterator();
        // Each index is cleared before the map is emptied; a stored value that is not a
        // SortedLocalIndex would throw ClassCastException here.
        while (keys.hasNext()) {
            ((SortedLocalIndex) indexes.get(keys.next())).clear();
        }
        indexes.clear();
    }

    @Override
    public boolean findLong(Long data, int comparisonCondition) throws DSException {
        // The indexed path hands the value and condition to the default index; the scan below runs
        // only when the default column is not in indexedColumns.
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.find(data, comparisonCondition);
        }

        long value;
        // The scan continues from the current data-source row and stops on the first match,
        // leaving the cursor there so getTargetLong can read that row; with no match, every
        // remaining row has been consumed, so beforeFirst is needed before scanning from the start
        // again.
        while (dataSource.next()) {
            value = dataSource.getLong(defaultColumn);
            // Null cells are skipped because wasNull reports on the getLong just made;
            // data.longValue() throws NullPointerException when data is null.
            if (!dataSource.wasNull()) {
                // The arguments go in the order search value, condition, cell value, and the other
                // find methods keep the same order.
                if (Comparator.compare(data.longValue(), comparisonCondition, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean findInt(Integer data, int comparisonCondition) throws DSException {
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.find(data, comparisonCondition);
        }

        int value;
        while (dataSource.next()) {
            value = dataSource.getInt(defaultColumn);
            if (!dataSource.wasNull()) {
                if (Comparator.compare(data.intValue(), comparisonCondition, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean findFloat(Float data, int comparisonCondition) throws DSException {
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.find(data, comparisonCondition);
        }

        float value;
        while (dataSource.next()) {
            value = dataSource.getFloat(defaultColumn);
            if (!dataSource.wasNull()) {
                if (Comparator.compare(data.floatValue(), comparisonCondition, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean findDouble(Double data, int comparisonCondition) throws DSException {
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.find(data, comparisonCondition);
        }

        double value;
        while (dataSource.next()) {
            value = dataSource.getDouble(defaultColumn);
            if (!dataSource.wasNull()) {
                if (Comparator.compare(data.doubleValue(), comparisonCondition, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean findString(String data, int comparisonCondition) throws DSException {
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.find(data, comparisonCondition);
        }

        String str;
        while (dataSource.next()) {
            str = dataSource.getString(defaultColumn);
            if (!dataSource.wasNull()) {
                if (Comparator.compare(data, comparisonCondition, str)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean findObject(Object data, int comparisonCondition) throws DSException {
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.find(data, comparisonCondition);
        }

        Object value;
        while (dataSource.next()) {
            // Unlike the typed finds, data is passed on without unboxing, so any column type can
            // be scanned through getObject.
            value = dataSource.getObject(defaultColumn);
            if (!dataSource.wasNull()) {
                if (Comparator.compare(data, comparisonCondition, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean findNull(int dataType) throws DSException {
        // The index answers only when the default column is indexed and the constructor was given
        // a number other than -1; otherwise the rows are scanned.
        if (hasIndexed(defaultColumn) && indexNumber != -1) {
            return defaultIndex.hasNull();
        }

        while (dataSource.next()) {
            // Each case reads the default column with the getter for dataType only so that wasNull
            // can report on it; the value itself is discarded.
            switch (dataType) {
                case Types.TINYINT:
                    dataSource.getByte(defaultColumn);
                    break;
                case Types.BIGINT:
                    dataSource.getLong(defaultColumn);
                    break;
                case Types.DECIMAL:
                    dataSource.getBigDecimal(defaultColumn);
                    break;
                case Types.INTEGER:
                    dataSource.getInt(defaultColumn);
                    break;
                case Types.SMALLINT:
                    dataSource.getShort(defaultColumn);
                    break;
                case Types.FLOAT:
                    dataSource.getFloat(defaultColumn);
                    break;
                case Types.DOUBLE:
                    dataSource.getDouble(defaultColumn);
                    break;
                case Types.VARCHAR:
                    // VARCHAR reads the column through getString.
                    dataSource.getString(defaultColumn);
                    break;
                case Types.DATE:
                    dataSource.getDate(defaultColumn);
                    break;
                case Types.TIME:
                    dataSource.getTime(defaultColumn);
                    break;
                case Types.TIMESTAMP:
                    dataSource.getTimestamp(defaultColumn);
                    break;
                default:
                    // An unsupported type throws on the first row reached, but an empty or fully
                    // consumed relation returns false without reaching the switch.
                    throw new UnsupportedOperationException("data types not support for findNull: " + defaultColumn);
            }

            // Returns true on the first null cell and leaves the cursor on that row.
            if (dataSource.wasNull()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDefaultIndex(String name) throws DSException {
        if (hasIndexed(name)) {
            // Only names present in the map are accepted; otherwise IllegalStateException is
            // thrown and the default index stays as before.
            defaultIndex = (SortedLocalIndex) indexes.get(name);
        } else {
            throw new IllegalStateException("no such index in indexContainer, named: " + name);
        }
    }

    @Override
    public void setDefaultIndex(int columnIndex) throws DSException {
        // A column not in indexedColumns is ignored without error, keeping the current default
        // index.
        if (indexedColumns.contains(columnIndex)) {
            defaultIndex = (SortedLocalIndex) indexes.get(metaData.getColumnName(columnIndex));
        }
    }

    @Override
    public Long getTargetLong() throws DSException {

        if (hasIndexed(defaultColumn)) {
            // On the index path the value comes from the default index's current entry and is cast
            // to Long, so the index must hold Long values for this column.
            return (Long) defaultIndex.getValue();
        }
        // Otherwise the cell at the current data-source row is read and boxed, such as the row a
        // successful findLong scan stopped on.
        return new Long(dataSource.getLong(defaultColumn));
    }

    @Override
    public Integer getTargetByteInt() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Integer) defaultIndex.getValue();
        }
        // The byte is widened to int, so a byte of -3 comes back as Integer -3.
        return new Integer(dataSource.getByte(defaultColumn));
    }

    @Override
    public Integer getTargetShortInt() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Integer) defaultIndex.getValue();
        }
        // Widened the same way from short to int.
        return new Integer(dataSource.getShort(defaultColumn));
    }

    @Override
    public Integer getTargetInt() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Integer) defaultIndex.getValue();
        }
        return new Integer(dataSource.getInt(defaultColumn));
    }

    @Override
    public Float getTargetFloat() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Float) defaultIndex.getValue();
        }
        return new Float(dataSource.getFloat(defaultColumn));
    }

    @Override
    public Double getTargetDouble() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Double) defaultIndex.getValue();
        }
        return new Double(dataSource.getDouble(defaultColumn));
    }

    @Override
    public Date getTargetDate() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Date) defaultIndex.getValue();
        }
        // Date, time and timestamp values are returned as the data source gives them, without
        // boxing.
        return dataSource.getDate(defaultColumn);
    }

    @Override
    public Time getTargetTime() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Time) defaultIndex.getValue();
        }
        return dataSource.getTime(defaultColumn);
    }


    @Override
    public Timestamp getTargetTimestamp() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Timestamp) defaultIndex.getValue();
        }
        return dataSource.getTimestamp(defaultColumn);
    }

    @Override
    public String getTargetString() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (String) defaultIndex.getValue();
        }
        return dataSource.getString(defaultColumn);
    }

    @Override
    public Object getTargetObject() throws DSException {
        if (hasIndexed(defaultColumn)) {
            // No cast on either path, so a value of any type passes through.
            return defaultIndex.getValue();
        }
        return dataSource.getObject(defaultColumn);
    }

    @Override
    public boolean next() throws DSException {
        return dataSource.next();
    }

    @Override
    public boolean isAfterLast() throws DSException {
        return dataSource.isAfterLast();
    }

    @Override
    public boolean isBeforeFirst() throws DSException {
        return dataSource.isBeforeFirst();
    }

    @Override
    public boolean isFirst() throws DSException {
        return dataSource.isFirst();
    }

    @Override
    public boolean isLast() throws DSException {
        return dataSource.isLast();
    }

    @Override
    public boolean last() throws DSException {
        return dataSource.last();
    }

    @Override
    public boolean previous() throws DSException {
        return dataSource.previous();
    }

    @Override
    public boolean relative(int rows) throws DSException {
        return dataSource.relative(rows);
    }

    @Override
    public void afterLast() throws DSException {
        dataSource.afterLast();
    }

    public boolean indexNext() throws DSException {
        // Without an indexed default column there is nothing to iterate, so false is returned
        // without touching the data source.
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.next();
        }
        return false;
    }

    @Override
    public void beforeFirst() throws DSException {
        // Both cursors are reset, so a later indexNext and a later find scan both start again from
        // the beginning.
        if (hasIndexed(defaultColumn)) {
            defaultIndex.beforeFirst();
        }
        dataSource.beforeFirst();
    }

    @Override
    public boolean first() throws DSException {
        return dataSource.first();
    }

    @Override
    public void setPosition(long position) throws DSException {
        // Moves only the data-source cursor; the default index keeps its own position.
        dataSource.setPosition(position);
    }

    @Override
    public long getPosition() throws DSException {
        // Gives the index position when the default column is indexed and the data-source position
        // otherwise, so the same call can report positions from two different cursors.
        if (this.hasIndexInDefaultCol()) {
            return defaultIndex.getPosition();
        }
        return dataSource.getPosition();
    }

    @Override
    public long getIndexPosition() {
        // Unlike getPosition, this reads the default index unconditionally, so defaultIndex must
        // not be null.
        return defaultIndex.getPosition();
    }

    @Override
    public JRelation getRelation(String columnLabel) throws DSException {
        return dataSource.getRelation(columnLabel);
    }

    @Override
    public JRelation getRelation(int columnIndex) throws DSException {
        return dataSource.getRelation(columnIndex);
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws DSException {
        return dataSource.getBigDecimal(columnIndex);
    }

    @Override
    public BigDecimal getBigDecimal(String columnName) throws DSException {
        return dataSource.getBigDecimal(columnName);
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws DSException {
        return dataSource.getBinaryStream(columnIndex);
    }

    @Override
    public InputStream getBinaryStream(String columnName) throws DSException {
        return dataSource.getBinaryStream(columnName);
    }

    @Override
    public Date getDate(int columnIndex) throws DSException {
        return dataSource.getDate(columnIndex);
    }

    @Override
    public Date getDate(String columnName) throws DSException {
        return dataSource.getDate(columnName);
    }

    @Override
    public double getDouble(int columnIndex) throws DSException {
        return dataSource.getDouble(columnIndex);
    }

    @Override
    public double getDouble(String columnName) throws DSException {
        return dataSource.getDouble(columnName);
    }

    @Override
    public float getFloat(int columnIndex) throws DSException {
        return dataSource.getFloat(columnIndex);
    }

    @Override
    public float getFloat(String columnName) throws DSException {
        return dataSource.getFloat(columnName);
    }

    @Override
    public int getInt(int columnIndex) throws DSException {
        return dataSource.getInt(columnIndex);
    }

    @Override
    public int getInt(String columnName) throws DSException {
        return dataSource.getInt(columnName);
    }

    @Override
    public long getLong(int columnIndex) throws DSException {
        return dataSource.getLong(columnIndex);
    }

    @Override
    public long getLong(String columnName) throws DSException {
        return dataSource.getLong(columnName);
    }

    @Override
    public Object getObject(int columnIndex) throws DSException {
        return dataSource.getObject(columnIndex);
    }

    @Override
    public Object getObject(String columnName) throws DSException {
        return dataSource.getObject(columnName);
    }

    @Override
    public String getString(int columnIndex) throws DSException {
        return dataSource.getString(columnIndex);
    }

    @Override
    public String getString(String columnName) throws DSException {
        return dataSource.getString(columnName);
    }

    @Override
    public Time getTime(int columnIndex) throws DSException {
        return dataSource.getTime(columnIndex);
    }

    @Override
    public Time getTime(String columnName) throws DSException {
        return dataSource.getTime(columnName);
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws DSException {
        return dataSource.getTime(columnIndex, cal);
    }

    @Override
    public Time getTime(String columnName, Calendar cal) throws DSException {
        return dataSource.getTime(columnName, cal);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws DSException {
        return dataSource.getTimestamp(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(String columnName) throws DSException {
        return dataSource.getTimestamp(columnName);
    }

    @Override
    public IRelationData getRelationData(String columnLabel) throws DSException {
        return dataSource.getRelationData(columnLabel);
    }

    @Override
    public IRelationData getRelationData(int columnIndex) throws DSException {
        return dataSource.getRelationData(columnIndex);
    }

    @Override
    public Array getArray(int columnIndex) throws DSException {
        return dataSource.getArray(columnIndex);
    }

    @Override
    public Array getArray(String columnName) throws DSException {
        return dataSource.getArray(columnName);
    }

    @Override
    public int getCurrentRowID() throws DSException {
        return dataSource.getCurrentRowID();
    }

    @Override
    public int getType() throws DSException {
        // Returns the same constant for every instance, whatever data it wraps.
        return 201326599;
    }
}
