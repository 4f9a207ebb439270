/*
 * Wraps a column descriptor array and an optional Groupable as the record model that records and
 * buffers use. It answers descriptor lookups by index, name lookups by case-insensitive scan, the
 * column count, and the per-record byte size computed by RecordTool. Construction and failed name
 * lookups write the full column list to the debug log through dump().
 */
package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;

public class RecordModel implements JRecordModel {

    private static String indentLabel = "RecordModel";
    static DSLog log = DSLog.getDSLog(RecordModel.class.getName());
    /**
     * Held exactly as passed in and returned by getColDescs, so RecordImpl builds its cells from
     * this very array.
     */
    private DbColDesc[] colDescs;
    private Groupable groupable;

    /**
     * Sets no groupable, so getGroupable returns null for models built this way.
     */
    public RecordModel(DbColDesc[] descs) throws DSException {
        log.debug("begin create a RecordModel from a JRelationMetaData");
        log.debug("the JRelationMetaData is:");
        this.colDescs = descs;
        log.debug("the dbColumns description is :");
        dump();
        log.debug("end create a RecordModel from a JRelationMetaData");
    }

    public RecordModel(RecordModelInfo meta) {
        log.debug("begin create a RecordModel from a RecordModelInfo");
        this.colDescs = meta.getColDescs();
        this.setGroupable(meta.getGroupable());
        log.debug("the dbColumns description is :");
        dump();
        log.debug("end create a RecordModel from a RecordModelInfo");
    }

    @Override
    public DbColDesc getColDesc(int index) {
        return this.colDescs[index];
    }

    @Override
    public DbColDesc[] getColDescs() {
        return this.colDescs;
    }

    /**
     * Returns the first case-insensitive match, or 0 when both the name and the key are null. On a
     * miss it logs a warning, dumps every column and returns -1.
     */
    @Override
    public int indexOfCell(String key) {
        for (int i = 0; i < colDescs.length; i++) {
            String NAME = colDescs[i].getColName();

            if (NAME == null && key == null) {
                return 0;
            }

            if (NAME != null && NAME.equalsIgnoreCase(key)) {
                return i;
            }
        }
        log.warn(6102, new Object[]{key});
        log.debug("Current RecordModel Column is:");
        this.dump();

        return -1;
    }

    @Override
    public Groupable getGroupable() {
        return this.groupable;
    }

    @Override
    public void setGroupable(Groupable groupable) {
        this.groupable = groupable;
    }

    @Override
    public int getFetchTime() {
        // Fixed at 0 for this model.
        return 0;
    }

    @Override
    public int getRecordSize() {
        // Recomputed on each call; for DECIMAL and NUMERIC columns RecordTool also stores the
        // computed length on the descriptor.
        return RecordTool.getRecordLen(this.colDescs);
    }

    @Override
    public int countColumns() {
        return this.colDescs.length;
    }

    /**
     * Logs the column count and each descriptor's toString, bracketed by indent and deIndent under
     * the same label.
     */
    public void dump() {
        log.indent(indentLabel);
        log.debug("Begin RecordModel");
        log.debug("the Column count = " + countColumns());
        int columnCount = countColumns();
        for (int i = 0; i < columnCount; i++) {
            log.debug(this.colDescs[i].toString());
        }

        log.deIndent(indentLabel);
        log.debug("End RecordModel");
    }

    @Override
    public void dump(int tag) {
    	dump();
    }
}
