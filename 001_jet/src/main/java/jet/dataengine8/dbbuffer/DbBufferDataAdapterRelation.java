/*
 * Wraps an open IRelationData as a buffer whose data is read through cursors. The constructor
 * checks the relation, builds a RecordModel from its metadata and prepares a fake record holding
 * constant formula values and defaults for non-nullable columns. createCursor returns an
 * EmptyDbBufferCursor over that fake record when the relation is empty. Otherwise it returns a
 * DbBufferCursorAdapterRelation that takes its record index and tuples back from this object. The
 * write methods only assert false, so with assertions off they do nothing and
 * createWriteAbleCursor returns null.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.connect.DbDecimal;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;

public class DbBufferDataAdapterRelation implements JDbBufferData {
    private static String logTag = "DbBufferDataAdapterRelation";
    DSLog log = DSLog.getDSLog(DbBufferDataAdapterRelation.class.getName());
    private IRelationData relationData;
    private RecordModel recordModel;
    private boolean closed = false;
    private boolean fastPass;
    private RecordFake fakeRecord;


    public DbBufferDataAdapterRelation(IRelationData rd, boolean fastPass, DbValue[] constantFormulaColumns) throws DSException {
        if (log.isDebugEnabled()) {
            log.debug("begin adapter a Relation to a DbBufferData");
            log.indent(logTag);
            log.debug("the Relation MetaData:");
            log.deIndent(logTag);
            rd.getMetaData().dump();
        }
        this.fastPass = fastPass;
        // A null relation fails with code 6030 and a closed one with code 6031.
        if (rd == null) {
            throw new DSException(6030);
        }
        if (rd.isClosed()) {
            throw new DSException(6031);
        }
        relationData = rd;
        // The columns come from the relation metadata through MetaDataTool.getCols, so the fake
        // record and the cursors share this one model.
        recordModel = new RecordModel(MetaDataTool.getCols(rd.getMetaData()));
        if (log.isDebugEnabled()) {
            log.debug("end adapter a Relation to a DbBufferData");
        }


        // The array must be non-null, since initFakeRecord iterates it; the assert only checks
        // this with -ea.
        assert constantFormulaColumns != null;

        initFakeRecord(constantFormulaColumns);

    }

    private void initFakeRecord(DbValue[] constantFormulaColumns) {
        log.debug("create a fake record in DbBufferDataAdapterRelation");
        log.indent(logTag);
        for (int i = 0; i < constantFormulaColumns.length; i++) {
            log.debug("constantFormulaColumns[" + i + "] = " + constantFormulaColumns[i].toString());
        }
        log.deIndent(logTag);

        fakeRecord = new RecordFake(recordModel);
        // Matches by column name ignoring case, so a constant named "Total" fills a cell named
        // "TOTAL". Constants with no matching cell are ignored.
        for (int i = 0; i < constantFormulaColumns.length; i++) {
            String key = constantFormulaColumns[i].getColDesc().getColName();
            for (int j = 0; j < fakeRecord.columnCount(); j++) {
                if (fakeRecord.getCell(j).getColDesc().getColName().equalsIgnoreCase(key)) {
                    fakeRecord.getCell(j).set(constantFormulaColumns[i]);
                }
            }
        }

        // 不可为空的列需要给出非空的值
        for (int i = 0; i < fakeRecord.columnCount(); i++) {
            // Handles only columns whose getNullable() is 0. The listed sqlType cases keep their
            // current value and just have bNull cleared. Type 3 cells are set to zero at the
            // column scale, so scale 2 gives 0.00. The default case skips the cell entirely,
            // leaving its null flag unchanged.
            if (fakeRecord.getCell(i).getColDesc().getNullable() == 0) {
                switch (fakeRecord.getCell(i).getColDesc().sqlType) {
                    default:
                        continue;
                    case -5:
                    case -7:
                    case -6:
                    case 4:
                    case 5:
                    case 91:
                    case 93:
                    case 92:
                    case 6:
                    case 7:
                        break;
                    case 8:
                        break;
                    case 3:
                        ((DbDecimal) fakeRecord.getCell(i)).set((new BigDecimal(new BigInteger("0"), fakeRecord.getCell(i).getColDesc().getScale())));
                        break;
                }
                fakeRecord.getCell(i).bNull=false;
            }
        }
        // Runs once after all cells have been set.
        fakeRecord.update();
    }


    @Override
    public void close() throws DSException {
        // Also drops the relation reference, which createCursor, isNoRecord and getDataCacheInfo
        // read.
        closed = true;
        relationData = null;

    }

    @Override
    public JDbBufferCursor createCursor() throws DSException {
        // An empty relation is served by a cursor built on the fake record instead of a relation
        // cursor; this check runs before the closed check.
        if (relationData.isEmpty())
            return new EmptyDbBufferCursor(fakeRecord);

        checkNotClosed();
        Object rowID = null;
        return new DbBufferCursorAdapterRelation(this);

    }

    private void checkNotClosed() throws DSException {
        if (closed) {
            throw new DSException(6007);
        }

    }

    @Override
    public void addRecord(JRecord val) {
        assert false;
    }

    @Override
    public void finish() {
        assert false;
    }


    @Override
    public JRecordModel getRecordModel() {
        return recordModel;
    }

    protected IRelationData getRd() {
        return relationData;
    }

    /**
     * Each call builds a new DbBufferRecordIndex, so every cursor navigates independently.
     */
    protected DbBufferRecordIndex createRecordIndex() throws DSException {
        return new DbBufferRecordIndex(relationData);
    }


    @Override
    public void addRecord(JRecord record, int caugSearchData) throws DSException {
        assert false;
    }

    @Override
    public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
        assert false;
        return null;
    }

    @Override
    public int getType() {
        // Returns 4 here, while DbBufferDataEmpty returns 6.
        return 4;
    }

    public boolean isFastPass() {
        return fastPass;
    }

    /**
     * Returns 2 for an empty relation and 3 otherwise; DbBufferCursorAdapterRelation returns this
     * value unchanged.
     */
    public int isNoRecord() throws DSException {
        if (relationData.isEmpty()) {
            return 2;
        }
        return 3;
    }

    public RecordFake getFakeRecord() {
        return fakeRecord;
    }

    @Override
    public DataCacheInfo getDataCacheInfo() {
        return relationData.getDataCacheInfo();
    }
}
