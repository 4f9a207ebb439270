/*
 * Builds a buffered data set whose columns are split between a reference cursor and a local
 * relation pool. Columns whose names match a ref-cursor column are read from that cursor, and the
 * rest are stored as one pooled row per appended record. initMapping must run before
 * createRelationPool, because it builds the relation layout the pool is created from. Cursors
 * built later read the mapping arrays and the pool back through the getters.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.List;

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
import jet.dataengine8.util.LogDebugTool;

public class DbBufferDataRefImpl implements JDbBufferData {

	private static String logTag = "DbBufferDataRef";

	static DSLog log = DSLog.getDSLog(DbBufferDataRefImpl.class.getName());

	private RelationPool pool;

	private RecordModel recordModel;

	private int columnCount;

	/**
	 * Maps each pool column after the position column to its index in the full record model; its
	 * length equals the number of local columns.
	 */
	private int[] relationToAll;

	/**
	 * For each model column, true when its value comes from the ref cursor.
	 */
	private boolean[] isRef;

	/**
	 * For a ref column, its index in the ref cursor's model; for a local column, its 1-based
	 * column in the pooled row, where the position column is 1.
	 */
	private int[] refIndex;

	private RecordModelInfo relationInfo;

	/**
	 * Created by createRelationPool and refilled by every addRecord call before it is appended.
	 */
	private PooledRecord record;

	private JDbBufferCursor refCursor;

	private boolean closed, finished;

	private int recordCount = 0;

	/**
	 * Set once a writable cursor is handed out; from then on createCursor and
	 * createWriteAbleCursor both throw.
	 */
	private boolean writeCursorCreated = false;

	private JRecord fakeRecord;

	public DbBufferDataRefImpl(JDbBufferCursor refCursor, RecordModelInfo info,
			long recordsPerPage, long maxPageNumber) throws DSException {
		log.debug("begin create a DbBufferDataImpl");
		log.indent(logTag);
		log.debug("the Ref Cursor RecordModelInfo:");
		refCursor.getRecordModel().dump(2);
		log.debug("the RecordModelInfo:");
		info.dump();
		this.refCursor = refCursor;
		initMapping(refCursor.getRecordModel(), info);
		pool = createRelationPool(relationInfo, recordsPerPage, maxPageNumber,
				false);
		log.deIndent(logTag);
		log.debug("end create a DbBufferDataImpl");
	}

	public DbBufferDataRefImpl(JDbBufferCursor refCursor, RecordModelInfo info,
			GroupQueryOption option) throws DSException {
		log.debug("begin create a DbBufferDataImpl");
		log.indent(logTag);
		log.debug("the Ref Cursor RecordModelInfo:");
		refCursor.getRecordModel().dump(2);
		log.debug("the RecordModelInfo:");
		info.dump();
		this.refCursor = refCursor;
		initMapping(refCursor.getRecordModel(), info);
		pool = createRelationPool(relationInfo, option.getRecordsPerPage(),
				option.getMaxPageNumber(), option.isCacheZip());
		log.deIndent(logTag);
		log.debug("end create a DbBufferDataImpl");
	}

	/**
	 * Splits the columns by name. Example: model columns A, B, C with ref columns [B] gives isRef
	 * false, true, false; refIndex 2, 0, 3; relationToAll [0, 2]; and a relation of position, A,
	 * C.
	 */
	private void initMapping(JRecordModel refCursorRecordModel,
			RecordModelInfo info) {
		recordModel = new RecordModel(info);
		columnCount = recordModel.countColumns();
		DbColDesc[] refColDescs = refCursorRecordModel.getColDescs();
		DbColDesc[] colDescs = info.getColDescs();
		isRef = new boolean[columnCount];
		refIndex = new int[columnCount];
		int refCount = 0;

		List dbColDesList = new ArrayList();
		int[] relation2All = new int[columnCount + 1];
		// This leading column receives the indexInFake value that fillRecord writes first.
		dbColDesList.add(new DbColDesc("refCursorPosition", 4, 30, 30,
				0, false));

		for (int i = 0; i < columnCount; i++) {
			int j;
			String colName = colDescs[i].getColName();
			boolean flag = false;
			// Matching ignores case and stops at the first ref column with the name; a column with
			// a null name never matches and becomes local.
			for (j = 0; j < refColDescs.length; j++) {
				if ((colName != null) && (colName.equalsIgnoreCase(refColDescs[j].getColName()))) {
					flag = true;
					isRef[i] = true;
					refIndex[i] = j;
					break;
				}
			}
			if (!flag) {
				isRef[i] = false;
				// local columns follow the ref cursor position column in the relation
				refIndex[i] = refCount + 2;
				relation2All[refCount] = i;
				refCount++;
				dbColDesList.add(new DbColDesc(colDescs[i]));
			}
		}
		// The scratch array has one spare slot, so only the first refCount entries are kept, which
		// is the list size minus the position column.
		relationToAll = new int[dbColDesList.size() - 1];
		System.arraycopy(relation2All, 0, relationToAll, 0, relationToAll.length);

		DbColDesc[] relationColDescs = new DbColDesc[dbColDesList.size()];
		dbColDesList.toArray(relationColDescs);

		relationInfo = new RecordModelInfo(relationColDescs);
		log.debug("ref mapping:");
		log.debug(LogDebugTool.booleanArrayToStr(1, isRef));
		log.debug("ref colIndex:");
		log.debug(LogDebugTool.intArrayToStr(1, refIndex));
		log.debug("local mapping to all:");
		log.debug(LogDebugTool.intArrayToStr(1, relationToAll));
		log.debug("locate relation Data's  recordModelInfo");
		relationInfo.dump();
	}

	private RelationPool createRelationPool(RecordModelInfo info, long pageSize,
			long pageCount, boolean zipCache) throws DSException {
		RelationOption option = new RelationOption();
		// A non-positive page size or page count gives no row estimate, so the default cache size
		// below is used.
		long rowCount = pageSize * pageCount;
		if (pageSize <= 0 || pageCount <= 0) {
			rowCount = 0;
		}
		// Rows times record length, divided by 1024. For example, 1000 rows with record length 40
		// gives 39. An estimate that rounds down to 0 also falls back to the default.
		int levelOneMemSize = ((int) rowCount * RecordTool
				.getRecordLen(info.getColDescs())) / 1024;
		int levelTwoMemSize = 0;

		if (levelOneMemSize == 0) {
			// set memory cache as default;
			levelOneMemSize = EnvironmentPropertiesFactory
					.getEnviromentProperties().getDataCacheOption()
					.getDefaultDbBufferCache();
		}

		option.setLevelOneMemorySize(levelOneMemSize);
		option.setLevelTwoMemeorySize(levelTwoMemSize);
		option.setCacheZip(zipCache);
		JRelationMetaData relationMataData = MetaDataTool
				.convert2RelationMetaData(info);
		RelationPool relationPool = new RelationPool("NoName",
				relationMataData, option);
		record = (PooledRecord) relationPool.createRecord();
		return relationPool;
	}

	@Override
	public JRecordModel getRecordModel() {
		return recordModel;
	}

	@Override
	public JDbBufferCursor createCursor() throws DSException {
		appendFinished();
		DbBufferCursorRefImpl cursor = new DbBufferCursorRefImpl(this);
		return cursor;
	}

	@Override
	public void close() throws DSException {
		pool.close();
		refCursor.close();
		closed = true;
	}

	@Override
	public void addRecord(JRecord record) throws DSException {
		assert false; // we use fillRecord Mehtod to get value from refCursor
		// and append value to pool;
	}

	@Override
	public void addRecord(JRecord refRecord, int indexInFake)
			throws DSException {
		// refRecord is read by full-model index through relationToAll, so it must follow this
		// object's record model.
		checkNotClosed();
		fillRecord(record, refRecord, indexInFake);
		pool.appendRecord(record);
		recordCount++;
	}

	@Override
	public void finish() {
		// finished() reports this flag.
		finished = true;
		pool.appendFinished();
	}

	private void checkNotClosed() throws DSException {
		if (closed)
			throw new DSException(6005);
	}

	public boolean finished() {
		return finished;
	}

	/**
	 * Writes one relation row in column order: first indexInFake, then each local column taken
	 * from refRecord. Nulls are written with the swap type derived from the column's SQL type.
	 */
	private void fillRecord(PooledRecord record, JRecord refRecord,
			int indexInFake) throws DSException {
		record.putInt(indexInFake);
		for (int i = 0; i < relationToAll.length; i++) {
			DbValue localDbValue = refRecord.getCell(relationToAll[i]);
			int localType = recordModel.getColDescs()[relationToAll[i]].sqlType;
			int swapType = Types.sqlTypeToType(localType);
			if (localDbValue.bNull) {
				record.putNull(swapType);
			} else {
				DataMapTool.dbValue2PooledRecord(localType, record,
						localDbValue);
			}
		}
	}

	public IDbBufferRecordID createRecordIndex() throws DSException {
		 return new DbBufferRecordIndex(pool);
	}

	public int getcurrentEnd() {
		return pool.getCurrentFilledRecordsCount();
	}

	public RelationPool getRd() {
		return pool;
	}

	public JDbBufferCursor getRefCursor() {
		return refCursor;
	}

	public boolean[] getIsRef() {
		return isRef;
	}

	public int[] getRefIndex() {
		return refIndex;
	}

	public int[] getRelation2All() {
		return relationToAll;
	}

	@Override
	public JDbBufferWriteAbleCursor createWriteAbleCursor()
			throws DSException {
		appendFinished();
		writeCursorCreated = true;
		return new WriteAbleCurosrRef(this);
	}

	/**
	 * Only checks the write-cursor flag and throws 6010 when it is set.
	 */
	private void appendFinished() throws DSException {
		if (writeCursorCreated) {
			throw new DSException(6010);
		}
	}

	public int getRecords() {
		return this.recordCount;
	}

	@Override
	public int getType() {
		return 2;
	}

	public JRecord getFakeRecord() {
		return fakeRecord;
	}

	/**
	 * Converts the adapter's fake record into a new RecordFake shaped by this model and positions
	 * it at 1; getFakeRecord returns null until this runs.
	 */
	public void setFakeRecord(DbBufferDataAdapterRelation db) {
		RecordFake oFake = db.getFakeRecord();

		RecordConvertor mRecordTool = new RecordConvertor(oFake
				.getRecordModel(), getRecordModel());

		RecordFake mFake = new RecordFake(recordModel);
		mRecordTool.Refresh(oFake, mFake);
		mFake.update();
		mFake.setPosition(1);

		fakeRecord = mFake;
	}

	@Override
	public DataCacheInfo getDataCacheInfo() {
		return pool.getDataCacheInfo();
	}
}
