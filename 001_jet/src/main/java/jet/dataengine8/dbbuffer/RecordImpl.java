/*
 * Holds one row of column values as DbValue cells, plus a parallel snapshot array with its own
 * DbValue objects built from the same column descriptors. Callers edit the cells, then update()
 * copies cells into the snapshot and refresh() copies the snapshot back into the cells. Cells can
 * be found by 0-based index, by a DbColDesc whose resolved index is cached on the descriptor, or
 * by a case-insensitive name scan. The row position is stored only for callers and plays no part
 * in cell access.
 */
package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class RecordImpl implements JRecord {

    /**
     * One working value per column, in descriptor order; getValueArray returns this array itself,
     * so writes through it change the record directly.
     */
    private final DbValue[] cells;
    // values that refresh() restores and update() stores
    private final DbValue[] snapshot;
    /**
     * Starts at -1 until setPosition or setRecordIndex is called; both setters and both getters
     * share this one field.
     */
    private int position = -1;
    /**
     * Used for name lookups in getCell(DbColDesc) and indexOfCell, while findColumn reads the
     * cells' own descriptors instead.
     */
    private RecordModel model;
    static DSLog log = DSLog.getDSLog(RecordImpl.class.getName());

    /**
     * Builds two separate DbValue objects per column so the snapshot never shares an object with a
     * cell; refresh and update copy values between them with set and depend on that separation.
     */
    public RecordImpl(RecordModelInfo rmi) {
        this.model = new RecordModel(rmi);
        DbColDesc[] descs = rmi.getColDescs();
        this.cells = new DbValue[descs.length];
        for (int i = 0; i < descs.length; i++) {
            this.cells[i] = DbValue.makeDbValue(descs[i]);
        }
        this.snapshot = new DbValue[descs.length];
        for (int i = 0; i < descs.length; i++) {
            this.snapshot[i] = DbValue.makeDbValue(descs[i]);
        }

    }

    public RecordImpl(DbColDesc[] descs) {
        this.model = new RecordModel(new RecordModelInfo(descs));
        this.cells = new DbValue[descs.length];
        for (int i = 0; i < descs.length; i++) {
            this.cells[i] = DbValue.makeDbValue(descs[i]);
        }
        this.snapshot = new DbValue[descs.length];
        for (int i = 0; i < descs.length; i++) {
            this.snapshot[i] = DbValue.makeDbValue(descs[i]);
        }
    }

    /**
     * Shares the given model instance rather than building a new one, and sizes both arrays from
     * its descriptors.
     */
    public RecordImpl(RecordModel model) {
        this.model = model;
        DbColDesc[] descs = model.getColDescs();
        this.cells = new DbValue[descs.length];
        for (int i = 0; i < descs.length; i++) {
            this.cells[i] = DbValue.makeDbValue(descs[i]);
        }
        this.snapshot = new DbValue[descs.length];
        for (int i = 0; i < descs.length; i++) {
            this.snapshot[i] = DbValue.makeDbValue(descs[i]);
        }
    }

    @Override
    public void setPosition(int position) {
        this.setRecordIndex(position);
    }

    @Override
    public void setRecordIndex(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    @Override
    public DbValue getCell(int index) {
        return this.cells[index];
    }

    /**
     * When the descriptor's index is still -1, it is resolved through the model and written back
     * onto the caller's descriptor, so later calls skip the scan; e.g. a descriptor named "AMOUNT"
     * with index -1, where model column 2 is "amount", gets index 2 and returns cells[2].
     */
    @Override
    public DbValue getCell(DbColDesc desc) {
        if (desc.getColIndex() == -1) {
            String name = desc.getColName();
            int index = model.indexOfCell(name);
            desc.setColIndex(index);
        }
        return getCell(desc.getColIndex());
    }

    @Override
    public DbValue[] getValueArray() {
        return this.cells;
    }

    @Override
    public DbValue getCell(String name) {
        return getCell(findColumn(name));
    }

    /**
     * Scans the cells' descriptors case-insensitively and returns the first match, so duplicate
     * names resolve to the lowest index. A null name matched against a null key returns 0 rather
     * than that column's index. When nothing matches, it logs a warning and returns -1.
     */
    private int findColumn(String columnName) {
        for (int i = 0; i < cells.length; i++) {
            String NAME = cells[i].getColDesc().getColName();

            if (NAME == null && columnName == null) {
                return 0;
            }

            if (NAME != null && NAME.equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        log.warn(6107, new Object[]{columnName});
        log.debug("Current RecordModel Column is:");

        return -1;
    }

    @Override
    public int columnCount() {
        return this.cells.length;
    }

    @Override
    public JRecordModel getRecordModel() {
        return this.model;
    }

    @Override
    public JDbBufferCursor getDependCursor() {
        assert false;
        return null;
    }

    /**
     * Discards every cell edit made since the last update() by copying the snapshot values back.
     */
    @Override
    public void refresh() {
        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i].set(this.snapshot[i]);
        }
    }

    /**
     * The flag is not read, so this behaves exactly like refresh().
     */
    @Override
    public void refresh(boolean bFixed) {
        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i].set(this.snapshot[i]);
        }
    }

    @Override
    public void refresh(int index) {
        this.cells[index].set(this.snapshot[index]);
    }

    @Override
    public void refresh(String name) {
        refresh(findColumn(name));
    }

    /**
     * Unlike getCell(DbColDesc), an unresolved descriptor here goes through a name scan and its
     * index is not cached.
     */
    @Override
    public void refresh(DbColDesc desc) {
        if (desc.getColIndex() == -1) {
            refresh(desc.getColName());
        } else {
            refresh(desc.getColIndex());
        }
    }

    /**
     * Commits the current cell values as the new snapshot that later refresh calls restore.
     */
    @Override
    public void update() {
        for (int i = 0; i < this.cells.length; i++) {
            this.snapshot[i].set(this.cells[i]);
        }
    }

    @Override
    public void update(int index) {
        this.snapshot[index].set(this.cells[index]);
    }

    @Override
    public void update(String name) {
        update(findColumn(name));
    }

    @Override
    public void update(DbColDesc desc) {
        if (desc.getColIndex() == -1) {
            update(desc.getColName());
        } else {
            update(desc.getColIndex());
        }
    }

    @Override
    public int getRecordIndex() {
        return this.position;
    }

    @Override
    public int size() {
        return columnCount();
    }

    @Override
    public DbValueable getValue(int ordinal) {
        return getCell(ordinal);
    }

    @Override
    public DbValueable getValue(String sKey) {
        return getCell(sKey);
    }

    /**
     * Goes through the model rather than findColumn; both use the same case-insensitive rule, but
     * the model also dumps its columns to the log on a miss.
     */
    @Override
    public int indexOfCell(String key) {
        return model.indexOfCell(key);
    }

    @Override
    public void setRowID(int rowID) throws DSException {
        assert false;
    }

    @Override
    public int getRowID() throws DSException {
        assert false;
        return 0;
    }
}
