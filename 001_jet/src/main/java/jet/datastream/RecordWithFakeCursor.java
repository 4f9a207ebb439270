/*
 * Turns a field-name-to-value table into a single record of two parallel arrays, with a cursor
 * that only knows this record. Lookups by name, index or column descriptor all end in
 * getCell(int), which returns null for unknown fields. The record model is built the first time it
 * is asked for, from each value's own column descriptor. Index, position and row ID are stored
 * only for callers.
 */
package jet.datastream;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.util.DbValueable;

/**
 * A record made of the field values a result object kept (field name to DbValue), with a cursor
 * of its own that holds only this record. Cells are found by field name, ignoring case; the
 * record is read only, so refresh and update leave it as it is.
 */
public class RecordWithFakeCursor implements JRecord {

    /**
     * names[i] and values[i] describe the same cell; their order is whatever order the Hashtable
     * enumerates.
     */
    private final String[] names;
    private final DbValue[] values;
    private final CursorWithoutBuffer cursor = new CursorWithoutBuffer();
    private JRecordModel recordModel;
    private int recordIndex = 0;
    private int position = 0;
    private int rowID = 0;

    public RecordWithFakeCursor(Hashtable fieldValues) {
        names = new String[fieldValues.size()];
        values = new DbValue[names.length];
        int i = 0;
        for (Enumeration e = fieldValues.keys(); e.hasMoreElements(); i++) {
            names[i] = (String) e.nextElement();
            values[i] = (DbValue) fieldValues.get(names[i]);
        }
        // The record links itself to the cursor only after both arrays are filled.
        cursor.setRecord(this);
    }

    /**
     * Linear search: the first name that matches, ignoring case, wins; -1 means no match.
     */
    public int indexOfCell(String name) {
        for (int i = 0; i < names.length; i++)
            if (names[i].equalsIgnoreCase(name))
                return i;
        return -1;
    }

    public DbValue getCell(int index) {
        // Any out-of-range index, including the -1 from a failed lookup, gives null instead of an
        // exception.
        return index >= 0 && index < values.length ? values[index] : null;
    }

    public DbValue getCell(String name) {
        return getCell(indexOfCell(name));
    }

    public DbValue getCell(DbColDesc desc) {
        return getCell(indexOfCell(desc.getColName()));
    }

    public DbValueable getValue(int index) {
        return getCell(index);
    }

    public DbValueable getValue(String name) {
        return getCell(name);
    }

    /**
     * Returns the internal array itself, so changes made by a caller change this record.
     */
    public DbValue[] getValueArray() {
        return values;
    }

    public int size() {
        return values.length;
    }

    public int columnCount() {
        return values.length;
    }

    public JRecordModel getRecordModel() {
        // Built only once and then cached; its descriptors follow the same order as the cells.
        // Hashtable does not allow null values, so every value here has getColDesc.
        if (recordModel == null) {
            DbColDesc[] descs = new DbColDesc[values.length];
            for (int i = 0; i < values.length; i++)
                descs[i] = values[i].getColDesc();
            try {
                recordModel = new RecordModel(descs);
            } catch (DSException e) {
                // Only the message of the DSException is kept.
                throw new IllegalStateException(e.getMessage());
            }
        }
        return recordModel;
    }

    public JDbBufferCursor getDependCursor() {
        return cursor;
    }

    /**
     * recordIndex, position and rowID are plain stored values that are never used to look up
     * cells.
     */
    public int getRecordIndex() {
        return recordIndex;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRowID() throws DSException {
        return rowID;
    }

    public void setRowID(int rowID) throws DSException {
        this.rowID = rowID;
    }

    /**
     * The data never changes after construction, so these refreshes do nothing.
     */
    public void refresh() {
    }

    public void refresh(boolean returnAll) {
    }

    public void refresh(int colIndex) {
    }

    public void refresh(String colName) {
    }

    public void refresh(DbColDesc desc) {
    }

    /**
     * Updates are not written anywhere.
     */
    public void update() {
    }

    public void update(int colIndex) {
    }

    public void update(String colName) {
    }

    public void update(DbColDesc desc) {
    }
}
