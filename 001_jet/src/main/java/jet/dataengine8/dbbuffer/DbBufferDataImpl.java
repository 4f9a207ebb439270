/*
 * Buffers records in a relation pool whose first-level memory comes from page settings or an
 * environment default. addRecord converts each record's cells by SQL type into a reusable pooled
 * record and appends it. finish marks the end of appending. Read cursors and a single write-able
 * cursor both receive this object. Once the write-able cursor exists, no further cursor of either
 * kind can be created. A fake record can be derived from another buffer and converted into this
 * model.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.util.DSLog;

public class DbBufferDataImpl implements JDbBufferData
{

	private static String className = "DbBufferDataImpl";
	static DSLog log = DSLog.getDSLog(DbBufferDataImpl.class.getName());

    private RelationPool pool;
    private int recordCount = 0;
    private RecordModel recordModel;
    private PooledRecord pooledRecord;

    private boolean closed;
    private int columnCount;
    private boolean writeAbleCreated = false;
	/**
	 * SQL type of each column, cached once so that fillRecord does not look up column descriptors
	 * for every cell.
	 */
	private int[] sqlTypes;

    private JRecord fakeRecord;

    public DbBufferDataImpl(RecordModelInfo info, long recordsPerPage, long maxPageNumber) throws DSException
    {
    	log.debug("begin create a DbBufferDataImpl");
    	log.indent( className );
    	log.debug("the RecordModelInfo:");
    	info.dump();
    	
        initColumns(info);
        pool = createPool(info, recordsPerPage, maxPageNumber, false);
        
		log.deIndent( className );
		log.debug("end create a DbBufferDataImpl");
    }

    /**
     * Same as the page-based constructor, but takes the page settings and the cache-compression
     * flag from the group query option.
     */
    public DbBufferDataImpl(RecordModelInfo info, GroupQueryOption option) throws DSException
    {
       
    	log.debug("begin create a DbBufferDataImpl");
    	log.indent( className );
    	log.debug("the RecordModelInfo:");
    	info.dump();
    	
    	initColumns(info);
        pool = createPool(info, option.getRecordsPerPage(), option.getMaxPageNumber(), option.isCacheZip());
        
		log.deIndent( className );
		log.debug("end create a DbBufferDataImpl");
    }

    private void initColumns(RecordModelInfo info)
    {
        recordModel = new RecordModel(info);
        columnCount = recordModel.countColumns();
        sqlTypes = new int[recordModel.countColumns()];
        for (int i = 0; i < sqlTypes.length; i++)
        {
            sqlTypes[i] = recordModel.getColDescs()[i].sqlType;
        }
    }

    private RelationPool createPool(RecordModelInfo info, long recordsPerPage, long maxPageNumber, boolean cacheZip) throws DSException
    {
        long allRecords = recordsPerPage * maxPageNumber;
        // A non-positive page count or page size turns the size into 0, which selects the
        // environment's default cache size below.
        if (recordsPerPage <= 0 || maxPageNumber <= 0)
        {
            allRecords = 0;
        }
        int recordLen =  RecordTool.getRecordLen(info.getColDescs());
        // The size is computed in long and capped at the int range before the int cast.
        int levelOneMemorySize = (int) Math.min(allRecords * recordLen / 1024, Integer.MAX_VALUE);
        int levelTwoMemorySize = 0;
        RelationOption relationOption = new RelationOption();
        if (levelOneMemorySize == 0)
        {
        	levelOneMemorySize = EnvironmentPropertiesFactory.getEnviromentProperties().getDataCacheOption().getDefaultDbBufferCache();
        }
        relationOption.setLevelOneMemorySize(levelOneMemorySize);
        relationOption.setLevelTwoMemeorySize(levelTwoMemorySize);
        relationOption.setCacheZip(cacheZip);
        JRelationMetaData relationMetaData =
            MetaDataTool.convert2RelationMetaData(info);
        RelationPool p = new RelationPool("NoName",relationMetaData,relationOption);
        // A single pooled record is created per pool and refilled for every append after the
        // first.
        pooledRecord = (PooledRecord) p.createRecord();
        return p;
    }

    public DbColDesc[] getColDescs()
    {
        return recordModel.getColDescs();
    }

    public int getRecords()
    {
        return recordCount;
    }

    public void finish()
    {
        pool.appendFinished();
    }

    public void addRecord(JRecord record) throws DSException
    {
        checkNotClosed();
        // The first record goes in through a TupleAdapterRecord wrapper; each later record is
        // copied into the shared pooledRecord before it is appended.
        if (recordCount == 0)
        {
            pool.appendRecord(new TupleAdapterRecord(record));
            recordCount++;
        }
        else
        {
            fillRecord(pooledRecord, record);
            pool.appendRecord(pooledRecord);
            recordCount++;
        }

    }

    private void checkNotClosed() throws DSException
    {
        if (closed)
        {
            throw new DSException(6004);
        }
    }

    /**
     * The record must have at least columnCount cells, and they are read by position in the order
     * of this model's columns.
     */
    private void fillRecord(PooledRecord pooledRecord,
            JRecord record) throws DSException
    {
        for (int i = 0; i < columnCount; i++)
        {
            DbValue value = record.getCell(i);
            if (value.bNull)
            {
                // Null cells bypass the type conversion and are stored as null.
                pooledRecord.putNull(-1);
                continue;
            }
            DataMapTool.dbValue2PooledRecord(sqlTypes[i], pooledRecord, value);
        }
    }

	public DbColDesc getColDesc(int index)
	{
		return recordModel.getColDescs()[index];
	}

    /**
     * Has no closed check of its own, so every call closes the pool again; later addRecord calls
     * then throw 6004.
     */
    public void close() throws DSException
    {
        pool.close();
        closed = true;
    }

    public JDbBufferCursor createCursor() throws DSException
    {
        checkNotWritable();
        return new DbBufferCursorImpl(this);
    }

    public IDbBufferRecordID createRecordIndex() throws DSException
    {
        return new DbBufferRecordIndex(pool);
    }

    /**
     * Counts the records the pool reports as filled, which can differ from recordCount, the number
     * passed to addRecord.
     */
    public int getcurrentEnd()
    {
        return pool.getCurrentFilledRecordsCount();
    }

    public JRecordModel getRecordModel()
    {
        return recordModel;
    }

    public RelationPool getRd()
    {
        return pool;
    }

    public void addRecord(JRecord record, int width) throws DSException
    {
        assert(false); //not implemented

    }

    public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException
    {
        checkNotWritable();
        writeAbleCreated = true;
        return new WriteAbleCurosrImpl(this);
    }

    /**
     * Throws 6009 once a write-able cursor exists, so that cursor is the last cursor this buffer
     * hands out.
     */
    private void checkNotWritable() throws DSException
    {
        if (writeAbleCreated)
        {
            throw new DSException(6009);
        }

    }

    public int getType()
    {
        return 1;
    }

    public JRecord getFakeRecord()
    {
        return fakeRecord;
    }

    /**
     * Converts the adapter's fake record into this buffer's column model, refreshes it with
     * update, and places it at position 1.
     */
    public void setFakeRecord(DbBufferDataAdapterRelation dbBufferData)
    {
        RecordFake src = dbBufferData.getFakeRecord();
        RecordConvertor convertor = new RecordConvertor(src.getRecordModel(), getRecordModel());
        RecordFake fake = new RecordFake(recordModel);
        convertor.Refresh(src, fake);
        fake.update();
        fake.setPosition(1);
        fakeRecord =  fake;
    }

    /**
     * Runs the record through the same conversion as addRecord, so conversion errors surface, then
     * resets the pooled record instead of appending it.
     */
    public void testConvertRecord(JRecord tester) throws DSException
    {
        fillRecord(pooledRecord, tester);
        pooledRecord.reset();
    }

    public DataCacheInfo getDataCacheInfo()
    {
        return pool.getDataCacheInfo();
    }

    public void hibernate()
    {
        pool.hibernate();
    }

    public void active()
    {
       pool.active();
    }
  }
