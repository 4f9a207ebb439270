/*
 * Wraps a JRecord so that reading a groupable column first blocks until the engine's current group
 * is wholly ready and then re-reads the cell; all other methods pass straight through to the
 * wrapped record. One constructor makes a fresh record from a cursor; the other keeps a
 * RecordWithoutBuffer as is, or else makes a new record on the given record's cursor at the same
 * position.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.DbValueable;

public class SynRecord implements JRecord {

    JReportEngine engine;

    /**
     * If record creation throws in a constructor, the error is only logged and this stays null.
     */
    JRecord record;

    public SynRecord(JDbBufferCursor cur, JReportEngine re) {
        this.engine = re;
        try {
            record = cur.createRecord();

        } catch (Exception e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
    }

    /**
     * For buffered records a separate record is created on the same cursor, positioned at r's
     * position and refreshed, so moving this wrapper does not move r.
     */
    public SynRecord(JReportEngine re, JRecord r) {
        this.engine = re;
        if (r instanceof RecordWithoutBuffer) {
            record = r;
        } else {
            try {
                JDbBufferCursor cur = r.getDependCursor();
                record = cur.createRecord();
                record.setPosition(r.getPosition());
                record.refresh(false);
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }

        }
    }

    /**
     * A groupable cell is read again after the wait because its value may change once the group is
     * ready. The same steps are used by the DbColDesc and column-name overloads.
     */
    public DbValue getCell(int pos) {
        DbValue v = record.getCell(pos);
        if (v.getColDesc().isGroupable()) {
            waitIfGroupable(v);
            v = record.getCell(pos);
        }
        return v;
    }

    private void waitIfGroupable(DbValue v) {
        Group g = getCurrentGroup();
        // A null groupable value takes the path that refreshes the whole record after the group is
        // ready; a non-null value goes through waitForBreak.
        if (v.isNull()) {
            waitForBreakRefresh(g);
        } else {
            waitForBreak(g);
        }
    }

    /**
     * Returns null when this wrapper has no engine.
     */
    private Group getCurrentGroup() {
        Group g = null;
        if (engine != null) {
            g = engine.getCurrentGroup();
        }
        return g;
    }

    public void waitForBreak(Group g) {
        waitForBreak(g, true);
    }

    /**
     * Synchronized on the wrapper, so concurrent waits on the same SynRecord run one at a time.
     */
    synchronized public void waitForBreakRefresh(Group g) {
        g.waitWholeReady();
        refresh(false);
    }

    synchronized public void waitForBreak(Group g, boolean refresh) {
        int curIndex = 0;
        g.waitWholeReady();
        if (curIndex != 0) {
            if (refresh) {
                refresh(false);
            }
        }
    }

    public void setPosition(int pos) {
        record.setPosition(pos);
    }

    /**
     * Sets the same position as setPosition; there is no separate record index.
     */
    public void setRecordIndex(int pos) {
        record.setPosition(pos);
    }

    public int getPosition() {
        return record.getPosition();
    }

    public DbValue getCell(DbColDesc a) {
        DbValue v = record.getCell(a);
        if (v.getColDesc().isGroupable()) {
            waitIfGroupable(v);
            v = record.getCell(a);
        }
        return v;
    }

    public DbValue[] getValueArray() {
        return record.getValueArray();
    }

    public DbValue getCell(String s) {
        DbValue v = record.getCell(s);
        if (v.getColDesc().isGroupable()) {
            waitIfGroupable(v);
            v = record.getCell(s);
        }
        return v;
    }

    public int columnCount() {
        return record.columnCount();
    }

    public JRecordModel getRecordModel() {
        return record.getRecordModel();

    }

    public void refresh() {

        record.refresh();
    }

    public void refresh(boolean flag) {

        record.refresh(flag);
    }

    public void refresh(int pos) {

        record.refresh(pos);
    }

    public void refresh(String name) {

        record.refresh(name);
    }

    public void refresh(DbColDesc a) {

        record.refresh(a);
    }

    public void update() {

        record.update();
    }

    public void update(int pos) {

        record.update(pos);
    }

    public void update(String s) {

        record.update(s);
    }

    public void update(DbColDesc a) {

        record.update(a);
    }

    public DbValueable getValue(int pos) {
        return record.getValue(pos);
    }

    public DbValueable getValue(String col) {
        return record.getValue(col);
    }

    public int getRecordIndex() {
        return record.getRecordIndex();
    }

    public int size() {
        return record.size();
    }

    public int indexOfCell(String columnName) {
        return record.indexOfCell(columnName);
    }

    public JDbBufferCursor getDependCursor() {
        return record.getDependCursor();
    }

    @Override
    public void setRowID(int row) throws DSException {
    }

    @Override
    public int getRowID() throws DSException {
        return 0;
    }

}
