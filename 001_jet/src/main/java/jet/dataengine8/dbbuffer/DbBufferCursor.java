/*
 * Provides the shared navigation layer for buffer cursors. Each navigation or query call first
 * checks the closed flag and then delegates to recordIndex, which each shown subclass constructor
 * assigns. Calls that move the cursor then invoke the onChangePosition hook. A record is bound by
 * copying the index's current position into it and refreshing it; nextRecord does this after a
 * successful advance. Column metadata comes from the record model of the buffer data passed to the
 * constructor, and clones are created from that same buffer data.
 */
package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;

/**
 * DbBuffer操作的抽象类
 */
public abstract class DbBufferCursor implements JDbBufferCursor {
    DSLog log = DSLog.getDSLog(DbBufferCursor.class.getName());
    /**
     * Set by the subclasses' close methods and read by checkNotClosed.
     */
    protected boolean isClose = false;
    private JDbBufferData bufferData;
    /**
     * Left null by this constructor, so every subclass must assign it before any navigation or
     * size call.
     */
    protected IDbBufferRecordID recordIndex;
    /**
     * Used only by toString.
     */
    private int id;

    /**
     * Stores the buffer data but does not create recordIndex; the subclass constructor must do
     * that right after this call.
     */
    DbBufferCursor(JDbBufferData bufferData) {
        this.bufferData = bufferData;
    }

    /**
     * Throws code 6001 once isClose is true. Every navigation and query method here calls it
     * first, except finished and the column-metadata helpers.
     */
    void checkNotClosed() throws DSException {
        if (isClose) {
            throw new DSException(6001);
        }
    }

    @Override
    public int size() throws DSException {
        checkNotClosed();
        return recordIndex.size();
    }

    /**
     * 将游标移到前一个位置
     *
     * @return recordIndex的移动结果
     * @throws DSException 游标已关闭时
     */
    @Override
    public boolean previous() throws DSException {
        checkNotClosed();
        // The hook runs even when the index reports no move, so subclasses see every navigation
        // attempt.
        boolean changed = recordIndex.previous();
        onChangePosition();
        return changed;
    }

    @Override
    public boolean next() throws DSException {
        checkNotClosed();
        boolean changed = recordIndex.next();
        onChangePosition();
        return changed;
    }

    @Override
    public void beforeFirst() throws DSException {
        checkNotClosed();
        recordIndex.beforeFirst();
        onChangePosition();
    }

    @Override
    public boolean isBeforeFirst() throws DSException {
        checkNotClosed();
        return recordIndex.isBeforeFirst();
    }

    @Override
    public void afterLast() throws DSException {
        checkNotClosed();
        recordIndex.afterLast();
        onChangePosition();
    }

    @Override
    public boolean isAfterLast() throws DSException {
        checkNotClosed();
        return recordIndex.isAfterLast();
    }

    @Override
    public boolean first() throws DSException {
        checkNotClosed();
        boolean changed = recordIndex.first();
        onChangePosition();
        return changed;
    }

    @Override
    public boolean isFirst() throws DSException {
        checkNotClosed();
        return recordIndex.isFirst();
    }

    @Override
    public boolean last() throws DSException {
        checkNotClosed();
        boolean changed = recordIndex.last();
        onChangePosition();
        return changed;
    }

    @Override
    public boolean isLast() throws DSException {
        checkNotClosed();
        return recordIndex.isLast();
    }

    /**
     * Accepts only DbBufferRecord instances, but the assert is checked only with -ea. The record
     * takes the index's current row and refreshes itself; if the index reports that row as
     * unavailable, code 6002 is thrown instead.
     */
    private void bindRecord(JRecord rec) throws DSException {
        assert rec instanceof DbBufferRecord;
        checkNotClosed();
        if (recordIndex.currentIndexIsAvailable()) {
            rec.setPosition(recordIndex.getCurrentIndex());
            rec.refresh();
        } else {
            // 当前游标无效
            throw new DSException(6002);
        }
    }

    @Override
    public void setPosition(int position) throws DSException {
        checkNotClosed();
        recordIndex.setPosition(position);
        onChangePosition();
    }

    @Override
    public int getPosition() throws DSException {
        checkNotClosed();
        return (int) recordIndex.getPosition();
    }

    /**
     * Empty by default. It is called after previous, next, beforeFirst, afterLast, first, last and
     * setPosition.
     */
    protected void onChangePosition() {
    }

    @Override
    public void nextRecord(JRecord record) throws DSException {
        // Advances first and binds only on success. A false result from next becomes exception
        // 6003, so a caller looping with nextRecord stops on that exception.
        if (!next()) {
            throw new DSException(6003);
        } else {
            bindRecord(record);
        }
    }

    @Override
    public void setID(int i) {
        id = i;
    }

    @Override
    public String toString() {
        // Appends the id to Object's form, giving something like "Name@1b6d3586@5" for id 5.
        return super.toString() + '@' + id;
    }

    @Override
    public int isNoRecord() throws DSException {
        checkNotClosed();
        // Returns 3 whenever getCurrentEnd is positive. Otherwise, if the index is finished, it
        // returns 2 for an end of 0 and 3 for a negative end. If the index is not finished, it
        // returns 1.
        if (getCurrentEnd() > 0) {
            return 3;
        } else if (finished()) {
            if (getCurrentEnd() == 0) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return 1;
        }
    }

    @Override
    public boolean isFastPass() {
        return false;
    }

    public DbColDesc[] getColDescs() {
        return getRecordModel().getColDescs();
    }

    public int indexOfCell(String cellName) {
        return getRecordModel().indexOfCell(cellName);
    }

    public int countColumns() {
        return getRecordModel().getColDescs().length;
    }

    @Override
    public boolean finished() {
        // Skips the closed check, unlike the other index queries.
        return recordIndex.finished();
    }

    public DbColDesc getColDesc(int i) {
        return getColDescs()[i];
    }

    /**
     * Falls back to 0 when getPosition throws, for example on a closed cursor, after printing the
     * stack trace.
     */
    public int getReadCursor() {
        int cursor = 0;
        try {
            cursor = getPosition();
        } catch (DSException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Errors from setPosition, such as a closed cursor, are only logged as warnings.
     */
    public void setReadCursor(int cursor) {
        try {
            setPosition(cursor);
        } catch (DSException e) {
            log.warn(0, e);
        }
    }

    /**
     * Builds a fresh cursor from the same buffer data and moves it to this cursor's position.
     * Failures in either step are logged rather than thrown.
     */
    @Override
    public Object clone() {
        JDbBufferCursor cursor = null;
        try {
            cursor = bufferData.createCursor();
        } catch (DSException e) {
            log.error(0, e);
        }
        try {
            cursor.setPosition(getPosition());
        } catch (DSException e) {
            log.error(0, e);
        }
        return cursor;
    }

    public int getCurrentRecordIndex() throws DSException {
        checkNotClosed();
        return recordIndex.getCurrentIndex();
    }

    @Override
    public JRecordModel getRecordModel() {
        return bufferData.getRecordModel();
    }

    /**
     * Maps the given row through recordIndex.getRowID.
     */
    int getRowID2(int rowID) throws DSException {
        checkNotClosed();
        return recordIndex.getRowID(rowID);
    }

    @Override
    public int getPosition(int index) throws DSException {
        checkNotClosed();
        return recordIndex.getPosition(index);
    }
}
