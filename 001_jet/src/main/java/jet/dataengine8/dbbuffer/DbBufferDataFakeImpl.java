/*
 * Holds a result set whose columns are split between an existing reference cursor and a local
 * relation pool. The constructor first matches each column of the target model against the
 * reference cursor's columns by case-insensitive name. It then builds a pool that stores only the
 * columns with no match. Cursors created here receive this object, and the getters expose the
 * mapping arrays and the reference cursor. The data is marked finished from the start, and the
 * record-index and current-end queries go straight to the reference cursor.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.util.LogDebugTool;

public class DbBufferDataFakeImpl implements JDbBufferData
{
	
	private static String className = "DbBufferDataFake";
	static DSLog log = DSLog.getDSLog(DbBufferDataFakeImpl.class.getName());
	/**
	 * Allocated with one zero-filled slot per reference record in the constructor; getIndexMap
	 * returns this same array.
	 */
	int indexMap[] = null;


    private RelationPool pool;

    private RecordModel recordModel;

    private int columnCount;
    private int[] relationColumnMap;

    /**
     * Parallel to the target model's columns: true where the column exists in the reference
     * cursor.
     */
    private boolean[] isRef;
    /**
     * For a referenced column this is its index in the reference model; otherwise it is the
     * 1-based position of the column in the local pool.
     */
    private int[] refIndex;

    private RecordModelInfo relationInfo;
    private DbBufferCursorAdapterRelation refCursor;

    private boolean closed;
    
    private boolean finished;
    
    private int refSize = 0;

    public DbBufferDataFakeImpl(DbBufferCursorAdapterRelation refCursor, RecordModelInfo info, long recordsPerPage,
			long maxPageNumber) throws DSException
	{
		
		log.debug("begin create a DbBufferDataRefFake");
		log.indent( className );
		log.debug("the Ref Cursor RecordModelInfo:");
		refCursor.getRecordModel().dump(1);
		log.debug("the RecordModelInfo:");
		info.dump();
		
		this.refCursor = refCursor;
		this.refSize = refCursor.size();
		// Nothing is ever appended to this object, so it reports finished at once.
		finished = true;
		this.indexMap = new int[this.refSize];
		// Must run before the pool is created, because createRelationPool sizes the pool from the
		// relationInfo built here.
		initMapping(refCursor.getRecordModel(), info);
		pool = createRelationPool(relationInfo, recordsPerPage, maxPageNumber);

		log.deIndent( className );
		log.debug("end create a DbBufferDataRefFake");
		
		return;
	}

	/**
	 * Example: target columns A, B, C and reference columns b give isRef [false, true, false],
	 * refIndex [1, 0, 2] and relationColumnMap [0, 2], so the pool holds only A and C.
	 */
	private void initMapping(JRecordModel refRecordModel, RecordModelInfo realInfo)
	{
		recordModel = new RecordModel(realInfo);
		columnCount = recordModel.countColumns();
		DbColDesc[] refColDescs =refRecordModel.getColDescs();
        DbColDesc[] dbColDescs = realInfo.getColDescs();

        isRef = new boolean[columnCount];
        refIndex = new int[columnCount];

        int index = 0;
        List colList = new ArrayList();
        int[] temp = new int[columnCount];
        for (int i = 0; i < columnCount; i++)
        {
            String colName = dbColDescs[i].getColName();
            boolean bFound = false;

            for (int k = 0; k < refColDescs.length; k++)
            {
                if (colName.equalsIgnoreCase(refColDescs[k].getColName()))
                {
                    isRef[i] = true;
                    refIndex[i] = k;
                    bFound = true;
                    break;
                }
            }

            if (!bFound)
            {
                isRef[i] = false;
                // index counts unmatched columns so far, so the stored value is 1-based.
                refIndex[i] = index+1;
                temp[index] = i;
                ++index;
                colList.add(new DbColDesc(dbColDescs[i]));
            }
        }
        relationColumnMap = new int[colList.size()];
        // temp was sized for every column; only the first colList.size() entries were filled.
        System.arraycopy(temp, 0, relationColumnMap, 0, relationColumnMap.length);
        DbColDesc[] colDescs = new DbColDesc[colList.size()];
        colList.toArray(colDescs);
        relationInfo = new RecordModelInfo(colDescs);

        log.debug("ref mapping:");
		log.debug(LogDebugTool.booleanArrayToStr(1, isRef ));
		log.debug("ref colIndex:");
		log.debug(LogDebugTool.intArrayToStr(1, refIndex));
		log.debug("local mapping to all:");
		log.debug(LogDebugTool.intArrayToStr(1, relationColumnMap));
		log.debug("locate relation Data's  recordModelInfo");
		relationInfo.dump();
        
        
	}

	private RelationPool createRelationPool(RecordModelInfo info, long recordsPerPage, long maxPageNumber)
			throws DSException
	{
		int recordLen =  RecordTool.getRecordLen(info.getColDescs());
        // Only local columns count towards recordLen. Example: 100 records per page, 10 pages and
        // a 64-byte record give 1000 * 64 / 1024 = 62.
        int levelOneMemorySize = (int)(recordsPerPage * maxPageNumber) * recordLen / 1024;
        int levelTwoMemorySize = 0;
        RelationOption relationOption = new RelationOption();
        relationOption.setLevelOneMemorySize(levelOneMemorySize);
        relationOption.setLevelTwoMemeorySize(levelTwoMemorySize);
        JRelationMetaData relationMetaData =
            MetaDataTool.convert2RelationMetaData(info);
        return new RelationPool("NoName",relationMetaData,relationOption);
	}

	public JRecordModel getRecordModel()
	{
		return recordModel;
	}

	public JDbBufferCursor createCursor() throws DSException
	{
		return new DbBufferCursorFakeImpl(this);
	}

	/**
	 * The closed flag makes repeated calls close the pool and the reference cursor only once.
	 */
	public void close() throws DSException
	{
		if (!this.closed)
        {
            pool.close();
            refCursor.close();
            closed = true;
        }
	}

	public void addRecord(JRecord record) throws DSException
	{
		assert(false);

	}

	public void addRecord(JRecord record, int recordWidth) throws DSException
	{
		assert(false);

	}

	public void finish()
	{
		assert(false);
		finished = true;
        pool.appendFinished();

	}
	
	public boolean finished()
	{
		return finished;
	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException
	{
		assert(false);
		return null;
	}

	public int getType()
	{
		return 3;
	}

	public DataCacheInfo getDataCacheInfo()
	{
		return new DataCacheInfo();
	}

	public IDbBufferRecordID createRecordIndex() throws DSException
	{
		return refCursor.getRecordIndex();
	}

	public int getcurrentEnd()
	{
		return refCursor.getCurrentEnd();
	}

	public RelationPool getRd()
	{
		return pool;
	}

	public JDbBufferCursor getRefCursor()
	{
		return refCursor;
	}

	/**
	 * Each mapping getter returns the internal array itself, so changes made by a caller alter
	 * this object's mapping.
	 */
	public boolean[] getIsRef()
	{
		return isRef;
	}

	public int[] getRefIndex()
	{
		return refIndex;
	}

	public int[] getRelation2All()
	{
		return relationColumnMap;
	}

	public int[] getIndexMap()
	{
		return this.indexMap;
	}
}
