/*
 * Presents one row that merges a reference-cursor row with an optional locally stored pooled row.
 * The owning cursor supplies the column split (isRef, refIndex, relationToAll), the pool and
 * indexMap. indexMap maps each 1-based position to a pooled record id, where 0 means nothing is
 * stored yet. refresh loads ref columns from the ref record at the same position and local columns
 * from the pool. update writes the local columns back, appending a pooled row the first time a
 * position is written.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class DbBufferRecordFake implements JRecord {

	static DSLog log = DSLog.getDSLog(DbBufferRecordFake.class.getName());
	
	private int[] indexMap;

	private int position;

	private boolean[] isRef;

	private int[] refIndex;

	private PooledRecord pooledRecord;

	private DbBufferCursorFakeImpl cursor;

	private RelationPool pool;

	private JDbBufferCursor refCursor;

	private JRecordModel recordModel;

	private int columnCount;

	protected DbValue[] tempCells = null;

	private DbValue[] cells;

	private JRecord refRecord;

	private int[] relationToAll;

	/**
	 * Next pooled record id to assign. Ids start at 1 so that 0 in indexMap can mean no local row,
	 * and each instance keeps its own counter.
	 */
	private int nextColIndex = 1;

	public DbBufferRecordFake(ITuple tuple, DbBufferCursorFakeImpl cursor)
			throws DSException {

		assert tuple instanceof PooledRecord;

		this.pooledRecord = (PooledRecord) tuple;
		this.cursor = cursor;

		refCursor = cursor.getRefCursor();
		// Each instance has its own ref record, so refreshing this row moves only its own view of
		// the ref cursor.
		refRecord = refCursor.createRecord();
		 
		this.isRef = cursor.getIsRef();
		this.refIndex = cursor.getRefIndex();
		this.recordModel = cursor.getRecordModel();
		this.relationToAll = cursor.getRelation2All();
		this.columnCount = recordModel.countColumns();

		indexMap = this.cursor.getIndexMap();
		pool = this.cursor.getRd();

		cells = new DbValue[columnCount];
		tempCells = new DbValue[columnCount];
		DbColDesc[] descs = recordModel.getColDescs();
		for (int i = 0; i < descs.length; i++) {
			cells[i] = DbValue.makeDbValue(descs[i]);
			tempCells[i] = DbValue.makeDbValue(descs[i]);
		}
	}

	@Override
	public void setPosition(int position) {
		// No bounds check: a position of 0 or less makes refresh and update fail with an index
		// error on indexMap.
		this.position = position;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public DbValue getCell(int index) {
		return cells[index];
	}

	@Override
	public DbValue getCell(DbColDesc col) {
		if (col.getColIndex() == -1) {
			return getCell(col.getColName());
		}
		return getCell(col.getColIndex());
	}

	@Override
	public DbValue[] getValueArray() {
		return cells;
	}

	@Override
	public DbValue getCell(String name) {
		return getCell(findColumnIndex(name));
	}

	/**
	 * Case-insensitive search. If a column name is null and colName is null, 0 is returned
	 * whatever that column's position is. On no match it returns -1, so getCell and update then
	 * fail with an array index error.
	 */
	private int findColumnIndex(String colName) {
		for (int i = 0; i < cells.length; i++) {
			String name = cells[i].getColDesc().getColName();
			if(name ==null && colName ==null){
				return 0;
			} else if ((name != null) && (name.equalsIgnoreCase(colName))) {
					return i;
			}
		}
		log.warn(6105, new Object[] { colName });
		log.debug("Current RecordModel Column is:");
		recordModel.dump(1);
		return -1;
	} 

	@Override
	public JDbBufferCursor getDependCursor() {
		return cursor;
	}

	@Override
	public void refresh() {
		try {
			init(position);
		} catch (DSException e) {
			log.error(6203);
		}
	}

	private void init(int index) throws DSException {
		boolean isNullRow = false;
		refRecord.setPosition(index); 
		refRecord.refresh(); 

		// no local row stored yet for this position
		if (indexMap[index - 1] == 0) {
			isNullRow = true;
		} else {
			pooledRecord.init(indexMap[index - 1]);
		}
		
		for (int i = 0; i < columnCount; i++) {
			if (isRef[i]) {
				// The array slot now holds the object returned by the ref record instead of the
				// one made in the constructor.
				cells[i] = refRecord.getCell(refIndex[i]);
			} else {
				if (isNullRow) {
					cells[i].setNull();
				} else {
					// refIndex here is a 1-based pooled column that comes after the leading
					// position column.
					DataMapTool.pooledRecord2DbValue(cells[i].getColDesc().sqlType,
							pooledRecord, refIndex[i], cells[i]);
					cells[i].bNull = pooledRecord.wasNull();
				}
			}
		}
	}

	@Override
	public void refresh(boolean isFetchAllCols) {
		refresh();
	}

	@Override
	public void refresh(int colIndex) {
		refresh();

	}

	@Override
	public void refresh(String colName) {
		refresh();
	}

	@Override
	public void refresh(DbColDesc colDesc) {
		refresh();
	}

	/**
	 * Only local columns are stored. For example, the first write at position 3 with indexMap[2]
	 * == 0 appends the row and stores id 1 there, and later writes at position 3 update record 1.
	 * Errors are printed and not rethrown.
	 */
	@Override
	public void update() {
		try {
			writePooledRecord();
			if (indexMap[position - 1] == 0) {
				pool.appendRecord(pooledRecord);
				indexMap[position - 1] = (nextColIndex++);
			} else {
				pooledRecord.update(indexMap[position - 1]);
			}
		} catch (DSException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(int colIndex) {
		// Persists only colIndex. All pending cells are backed up, the row is reloaded, and only
		// that column's pending value is put back and written. Then every backed-up value is
		// restored, so other unsaved edits stay in memory.
		for (int i = 0; i < columnCount; i++) {
			tempCells[i].set(cells[i]);
		}

		refresh();
		cells[colIndex].set(tempCells[colIndex]);
		update();

		for (int i = 0; i < columnCount; i++) {
			cells[i].set(tempCells[i]);
		}
	}

	@Override
	public void update(String colName) {
		update(findColumnIndex(colName));
	}

	@Override
	public void update(DbColDesc col) {
		if (col.getColIndex() == -1) {
			update(col.getColName());
		} else {
			update(col.getColIndex());
		}
	}

	@Override
	public DbValueable getValue(int index) {
		return cells[index];
	}

	@Override
	public DbValueable getValue(String name) {
		return getValue(findColumnIndex(name));
	}

	@Override
	public int columnCount() {
		return columnCount;
	}

	@Override
	public void setRecordIndex(int index) {
		setPosition(index);
	}

	@Override
	public JRecordModel getRecordModel() {
		return recordModel;
	}

	@Override
	public int size() {
		return getRecordModel().countColumns();
	}

	@Override
	public int getRecordIndex() {
		return getPosition();
	}

	/**
	 * Rebuilds the pooled record from empty with the local columns in relation order, using each
	 * column's swap type for nulls.
	 */
	private void writePooledRecord() throws DSException {
		PooledRecord r = pooledRecord;
		r.reset();

		for (int i = 0; i < relationToAll.length; i++) {

			DbValue localDbValue = cells[relationToAll[i]];
			int localType = recordModel.getColDescs()[relationToAll[i]].sqlType;
			int swapType = Types.sqlTypeToType(localType);

			if (localDbValue.bNull) {
				r.putNull(swapType);
			} else {
				DataMapTool.dbValue2PooledRecord(localType, r, localDbValue);
			}
		}
	}

	@Override
	public int indexOfCell(String name) {
		return recordModel.indexOfCell(name);
	}

	@Override
	public void setRowID(int rowId) throws DSException {
		position = cursor.getPosition(rowId);
	}

	@Override
	public int getRowID() throws DSException {
		return cursor.getRowID2(position);
	}
}
