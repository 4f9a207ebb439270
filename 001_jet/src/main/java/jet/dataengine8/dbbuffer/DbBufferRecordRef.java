/*
 * A record that shows each column either from a referenced record of another cursor or from its
 * own pooled tuple. Refreshing maps the current position to a pooled row through the cursor and
 * loads the tuple there. The tuple's int field 1 gives the referenced record's position, and -1
 * makes the record copy the buffer's fake record instead. Per column, isRef chooses whether
 * refIndex points into the referenced record or into the tuple. Updates rebuild the tuple from the
 * cells: the original row ID comes first, followed by the relation columns, and the result is
 * written back to the same pooled row.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class DbBufferRecordRef implements JRecord {

    /**
     * Returned by getOriginalColIndex for a column that is not read from the referenced record.
     */
    public static final int NOTREFCOLUMN = -2;
    static DSLog logger = DSLog.getDSLog(DbBufferRecordRef.class.getName());
    /**
     * One value per model column, created once and overwritten in place by init, so references to
     * these objects stay valid across refreshes.
     */
    private DbValue[] cells;
    /**
     * Record index within bufferCursor; toPooledIndex converts it to a pooled row before each
     * tuple access.
     */
    private int position;
    private DbBufferCursorRefImpl bufferCursor;
    private JDbBufferCursor refCursor;


    private JRecordModel recordModel;
    private int columns;
    private JRecord refRecord;
    /**
     * Per column: true reads refRecord at refIndex[i]; false decodes tuple field refIndex[i].
     */
    private boolean[] isRef;
    private int[] refIndex;
    private int[] relationColumns;
    /**
     * Scratch copies that update(int) uses to keep the caller's edits across the refresh it
     * performs.
     */
    private DbValue[] savedCells;
    /**
     * Shared and repositioned by every init call; field 1 holds the referenced record's position.
     */
    private ITuple tuple;
    /**
     * True when column 0 is a non-array column of SQL type 4 (java.sql.Types.INTEGER); update(0)
     * then writes only that int.
     */
    private final boolean rowIdInFirstColumn;


    /**
     * One referenced record is created here and reused for every refresh. cells and savedCells
     * each get one value object per column descriptor.
     */
    public DbBufferRecordRef(ITuple tuple, DbBufferCursorRefImpl cursor)
            throws DSException {
        this.tuple = tuple;
        bufferCursor = cursor;
        refCursor = bufferCursor.getRefCursor();
        refRecord = refCursor.createRecord();

        isRef = bufferCursor.getIsRef();
        refIndex = bufferCursor.getRefIndex();
        this.recordModel = bufferCursor.getRecordModel();

        relationColumns = cursor.getRelation2All(); //全部rel的column
        columns = recordModel.countColumns();
        cells = new DbValue[columns];
        savedCells = new DbValue[columns];


        DbColDesc[] colDescs = (recordModel.getColDescs());
        for (int i = 0; i < colDescs.length; i++) {
            cells[i] = DbValue.makeDbValue(colDescs[i]);
            savedCells[i] = DbValue.makeDbValue(colDescs[i]);
        }


        // Reading colDescs[0] requires the model to have at least one column.
        this.rowIdInFirstColumn = colDescs[0].sqlType == 4 && !colDescs[0].isArray();

    }


    public void setPosition(int position0) {
        position = position0;
    }


    public int getPosition() {
        return position;
    }


    public DbValue getCell(int columnNumber) {
        return cells[columnNumber];
    }


    public DbValue getCell(DbColDesc colDesc) {
        // A column index of -1 means not yet resolved. The index is then found by name and cached
        // in the descriptor, so later calls with the same descriptor skip the search; an unknown
        // name throws.
        if (colDesc.getColIndex() == -1) {
            String colName = colDesc.getColName();
            int index = findColumnIndex(colName);
            if (index == -1) {
                throw new ArrayIndexOutOfBoundsException("column not found [" +
                        colName + "]");
            }
            colDesc.setColIndex(index);
        }

        return getCell(colDesc.getColIndex());
    }


    public DbValue[] getValueArray() {
        return cells;
    }


    /**
     * An unknown name yields -1 here, and indexing cells with -1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public DbValue getCell(String colName) {
        return getCell(findColumnIndex(colName));
    }

    /**
     * Case-insensitive linear search that returns the first match. On a miss it logs warning 6106
     * with the name, dumps the record model and returns -1.
     */
    private int findColumnIndex(String columnName) {
        for (int i = 0; i < cells.length ; i++) {
            String name = cells[i].getColDesc().getColName();
            if (name != null && name.equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        logger.warn(6106, new Object[] {columnName});
        recordModel.dump(1);
        return -1;
    }


    public JDbBufferCursor getDependCursor() {

        return bufferCursor;
    }


    /**
     * A DSException is logged as error 6204 and not thrown, which can leave only some cells
     * reloaded.
     */
    public void refresh() {
        try {
            init(position);
        } catch (DSException e) {
            logger.error(6204);
        }

    }


    private void init(int rowIndex) throws DSException {
        tuple.init(toPooledIndex(rowIndex));
        // no referenced record: take the values of the fake record
        if (tuple.getInt(1) == -1) {
            DbValue[] fakeCells = bufferCursor.
                    implBufferData.getFakeRecord().getValueArray();
            for (int i = 0; i < fakeCells.length; i++) {
                cells[i].set(fakeCells[i]);
            }
            return;
        }

        // The shared refRecord must be positioned and refreshed before any of its cells are
        // copied.
        refRecord.setPosition(tuple.getInt(1));
        refRecord.refresh();


        for (int i = 0; i < columns; i++) {

            if (isRef[i]) {
                cells[i].set(refRecord.getCell(refIndex[i]));
            } else {

                DataMapTool.pooledRecord2DbValue(cells[i].getColDesc().
                        sqlType, tuple, refIndex[i], cells[i]);
                // wasNull reports on the last read, so it must follow the decode call immediately.
                cells[i].bNull = tuple.wasNull();
            }
        }

    }

    /**
     * With includedGroup false, the model's Groupable fills the group values: by record number
     * when cell 0 is null, otherwise keyed by cell 0's int value, which requires cell 0 to be a
     * DbInteger. Without a Groupable, warning 6104 is logged.
     */
    public void refresh(boolean includedGroup) {
        refresh();
        if (!includedGroup) {

            if (columns <= 0) {
                return;
            }
            Groupable g = getDependCursor().getRecordModel().getGroupable();
            if (g != null) {
                if (cells[0].isNull()) {
                    g.getValuesByRecordNumber(this);
                } else {
                    g.getValues(((DbInteger)cells[0]).value, this);
                }
            } else {
                logger.warn(6104);
            }
        }
    }

    /**
     * The argument is ignored; the whole record is reloaded.
     */
    public void refresh(int index) {
        refresh();
    }

    public void refresh(String name) {
        refresh();
    }

    public void refresh(DbColDesc column) {
        refresh();
    }

    /**
     * Rebuilds the tuple from the cells and stores it at the pooled row for the current position;
     * a DSException is logged as 6205.
     */
    public void update() {

        PooledRecord temp0 = (PooledRecord) tuple;
        try {
            writeCells();
            temp0.update(toPooledIndex(position));
        } catch (DSException e) {
            logger.error(6205);
        }
    }
    private int toPooledIndex(int recordIndex) throws DSException {
    	return bufferCursor.getRowID2(recordIndex);
    }
    public void update(int columnIndex) {
        // Only that int field changes, and a null cell is written as putNull(refIndex[0], -1).
        if (columnIndex == 0 && rowIdInFirstColumn) {
            PooledRecord temp0 = (PooledRecord) tuple;
            try {
                int k = toPooledIndex(position);
                temp0.init(k);
                if (cells[0].bNull) {
                    temp0.putNull(refIndex[0], -1);
                } else {
                    temp0.putInt(refIndex[0], ((DbInteger)cells[0]).value);
                }
                temp0.update(k);
            } catch (DSException e) {
                logger.error(6209);
            }
        } else {
            //不能 update整个record，应该只更新需要更新的column

            //refresh will change the elememet in cells[i]
            for (int i = 0; i < columns; ++i) {
                savedCells[i].set(cells[i]);
            }

            // The stored values are reloaded and only columnIndex gets the edit back, so update()
            // stores just that change. Example: with columns 1 and 2 edited, update(1) stores
            // column 1 only; column 2's edit stays in the cells but is not written.
            refresh();
            cells[columnIndex].set(savedCells[columnIndex]);
            update();

            // Restores every value the caller had before this call.
            for (int i = 0; i < columns; ++i) {
                cells[i].set(savedCells[i]);
            }
        }
    }


    public void update(String colName) {
        update(findColumnIndex(colName));
    }


    /**
     * When the index is unresolved, this falls back to a name lookup; unlike getCell, it does not
     * cache the index.
     */
    public void update(DbColDesc colDesc) {

        if (colDesc.getColIndex() == -1) {
            update(colDesc.getColName());
        } else {
            update(colDesc.getColIndex());
        }
    }


    public DbValueable getValue(int columnNumber) {
        return cells[columnNumber];
    }


    public DbValueable getValue(String colName) {
        return getValue(findColumnIndex(colName));
    }


    public int columnCount() {
        return columns;
    }


    public void setRecordIndex(int index) {
        setPosition(index);
    }


    public JRecordModel getRecordModel() {
        return recordModel;
    }


    public int size() {
        return getRecordModel().countColumns();
    }


    public int getRecordIndex() {
        return getPosition();
    }


    /**
     * Field 1 must be read before reset clears the tuple. The layout is the original row ID, then
     * each relation column in relationColumns order, with null cells written as typed nulls.
     */
    private void writeCells() throws DSException {

        PooledRecord pooledRecord = (PooledRecord) tuple;

        int originalRowID = tuple.getInt(1);
        pooledRecord.reset();
        pooledRecord.putInt(originalRowID);
        for (int ii = 0; ii < relationColumns.length; ii++) {
            DbValue cell = cells[relationColumns[ii]];
            int sqlType = recordModel.getColDescs()[relationColumns[ii]].sqlType;
            int type = Types.sqlTypeToType(sqlType);
            if (cell.bNull) {
                pooledRecord.putNull(type);
            } else {
                DataMapTool.dbValue2PooledRecord(sqlType, pooledRecord, cell);
            }

        }
    }


    public int indexOfCell(String columnName) {
        return recordModel.indexOfCell(columnName);
    }

    /**
     * Converts a row ID to a record index through the cursor.
     */
    public void setRowID(int id) throws DSException {
        position = bufferCursor.getPosition(id);
    }

    public int getRowID() throws DSException {
        return bufferCursor.getRowID2(position);
    }

    /**
     * A referenced column returns refIndex; any other column returns NOTREFCOLUMN (-2). An index
     * of columns or above throws.
     */
    public int getOriginalColIndex(int columnNumber) {
        if (columnNumber >= columns) {
            throw new IllegalArgumentException(
                    "the index is large than columnCount[" + columns + "]");
        }
        if (isRef[columnNumber]) {
            return refIndex[columnNumber];
        }

        return NOTREFCOLUMN;
    }


    public int getOriginalColIndex(String name) {
        int i = findColumnIndex(name);
        if (i == -1) {
            throw new IllegalArgumentException("the columnName [" + name +
                    "] cannot found");
        }
        return getOriginalColIndex(i);
    }


    /**
     * The argument goes through toPooledIndex like a record index. A DbBufferCursorAdapterRelation
     * maps the referenced position once more. On a DSException, error 6204 is logged and -1 is
     * returned. This call repositions the shared tuple but leaves the cells untouched.
     */
    public int getOriginalRecordIndex(int rowID) {
        try {
            tuple.init(toPooledIndex(rowID));
            int rowIndex = tuple.getInt(1);

            if (!(refCursor instanceof DbBufferCursorAdapterRelation)) {
                return rowIndex;
            }

            return ((DbBufferCursorAdapterRelation)refCursor).getOriginalRecordIndex(rowIndex);
        } catch (DSException e) {
            logger.error(6204);
        }

        return -1;
    }


    public int getOriginalRecordIndex() {
        return getOriginalRecordIndex(position);
    }
}
