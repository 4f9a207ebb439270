package jet.dataengine8.dbbuffer;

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

/**
 * This class used to operate the database
 */
public class DbBufferRecord implements JRecord {

	static DSLog log = DSLog.getDSLog(DbBufferRecord.class.getName());
	
	/**
	 * Underlying tuple holding the record data
	 */
	private ITuple tuple;

	/**
	 * current fetch data
	 */
	protected DbValue[] cells = null;

	/**
	 * Temporary fetch row data buffer,on update,used to operate backup row data
	 */
	protected DbValue[] tempCells = null;
	/**
	 * JetCell Count
	 */
	int columnCount;

	/**
	 * The start position of JRecord
	 */
	private int position;

	/**
	 * Specific cursor fetch data record model
	 */
	private JRecordModel recordModel;

	/**
	 * specific cursor object
	 */
	private DbBufferCursor cursor;

	public int hit = 0;

	public int total_access = 0;

	private int[] sqlTypes;
	
	private boolean rowIdColumn = false;
	
	public DbBufferRecord(ITuple tuple, DbBufferCursor cursor) {
		this.tuple = tuple;
		this.cursor = cursor;
		this.recordModel = cursor.getRecordModel();
		columnCount = recordModel.getColDescs().length;
		cells = new DbValue[columnCount];
		tempCells = new DbValue[columnCount];
		sqlTypes = new int[columnCount];
		
		DbColDesc[] descs = recordModel.getColDescs();
		for (int i = 0; i < descs.length; i++) {
			cells[i] = DbValue.makeDbValue(descs[i]);
			tempCells[i] = DbValue.makeDbValue(descs[i]);
			sqlTypes[i] = descs[i].sqlType;
		}
		// a scalar int first column holds the row id
		rowIdColumn = descs[0].sqlType == 4 && !descs[0].isArray();
	}

	private void init(int pos) throws DSException {
		tuple.init(getRecordId(pos));
		for (int i = 0; i < columnCount; i++) {
			// Tuple columns are 1-based, so cell i reads column i + 1.
			DataMapTool.pooledRecord2DbValue(sqlTypes[i], tuple, i + 1, cells[i]);
			cells[i].bNull = tuple.wasNull();
		}
	}

	@Override
	public DbValue[] getValueArray() {
		return cells;
	}

	/**
	 * Set current row data to database
	 */
	@Override
	public void update() {
		PooledRecord r = (PooledRecord) tuple;
		try {
			// Rewrites every column from the cells, then stores the row at the row id mapped from
			// the current position; failures are only logged.
			append();
			r.update(getRecordId(position));
		} catch (DSException e) {
			log.error(6202);
		}
	}
	
	private int getRecordId(int pos) throws DSException {
		return this.cursor.getRowID2(pos);
	}

	/**
	 * Set value to specific cell
	 * 
	 * @param index
	 *            Record Column start position
	 */
	@Override
	public void update(int index) {
		// Fast path: writes just the row id column in place; the general path below needs a full
		// refresh and rewrite.
		if (index == 0 && rowIdColumn) {
			PooledRecord r = (PooledRecord) tuple;
			try {
				int recPos = getRecordId(position);
				r.init(recPos);
				if (cells[0].bNull) {
					r.putNull(1, -1);
				} else {
					r.putInt(1, ((DbInteger) cells[0]).value);
				}
				r.update(recPos);
			} catch (DSException e) {
				log.error(6208);
			}
		} else {
			// Saves the edited cells, reloads the stored row, puts back only the chosen column and
			// writes it, so other unsaved edits stay out of storage but are restored in memory
			// afterwards.
			for (int i = 0; i < columnCount; i++) {
				tempCells[i].set(cells[i]);
			}

			refresh();
			cells[index].set(tempCells[index]);
			update();

			for (int i = 0; i < columnCount; i++) {
				cells[i].set(tempCells[i]);
			}
		}
	}

	/**
	 * Set value to specific cell
	 * 
	 * @param colName
	 *            Record Colunm Name
	 */
	@Override
	public void update(String colName) {
		update(findColumnIndex(colName));
	}

	/**
	 * Set value to specific cell
	 * 
	 * @param col
	 *            Record Colunm Description
	 */
	@Override
	public void update(DbColDesc col) {
		if (col.getColIndex() == -1) {
			update(col.getColName());
		} else {
			update(col.getColIndex());
		}
	}

	/**
	 * Locate to the specific position
	 * 
	 * @param position
	 *            Current position
	 */
	@Override
	public void setPosition(int position) {
		// Positions are 1-based; zero or negative values are rejected.
		if (position <= 0) {
			throw new IllegalArgumentException("the argument [" + position
					+ "] is out of bound,the position must >0");
		}
		this.position = position;
	}

	@Override
	public int getPosition() {
		return position;
	}

	/**
	 * Get specific position data
	 * 
	 * @param index
	 *            specific column position
	 * @return Row data
	 */
	@Override
	public DbValue getCell(int index) {
		return cells[index];
	}

	/**
	 * Get specific position data
	 * 
	 * @param col
	 *            specific column
	 * @return Row data
	 */
	@Override
	public DbValue getCell(DbColDesc col) {
		if (col.getColIndex() == -1) {
			String colName = col.getColName();
			int index = this.findColumnIndex(colName);
			if (index == -1) {
				throw new ArrayIndexOutOfBoundsException("column not found ["
						+ colName + "]");
			}
			// Caches the found index in the descriptor, so later lookups skip the name search.
			col.setColIndex(index);
		}
		return getCell(col.getColIndex());
	}

	/**
	 * Get specific position data
	 * 
	 * @param colName
	 *            specific column
	 * @return Row data
	 */
	@Override
	public DbValue getCell(String colName) {
		int index = findColumnIndex(colName);
		if (index == -1) {
			throw new ArrayIndexOutOfBoundsException("column not found ["
					+ colName + "]");
		}
		return getCell(index);
	}

	private int findColumnIndex(String colName) {
		for (int i = 0; i < cells.length; i++) {
			String name = cells[i].getColDesc().getColName();
			if ((name != null) && (name.equalsIgnoreCase(colName))) {
				return i;
			}
		}
		log.warn(6103, new Object[] { colName });
		log.debug("Current RecordModel Column is:");
		recordModel.dump(1);
		return -1;
	}

	/**
	 * Whether relation with calculated field
	 * 
	 * @param isFetchAllCols
	 *            is fetch all columns
	 */
	@Override
	public void refresh(boolean isFetchAllCols) {
		refresh();
		if (!isFetchAllCols) {
			if (columnCount > 0) {
				Groupable grouper = getDependCursor().getRecordModel().getGroupable();
				if (grouper != null) {
					// A null first cell makes the grouper find values by record number; otherwise
					// the first cell is used as a row id.
					if (this.cells[0].isNull()) {
						grouper.getValuesByRecordNumber(this);
					} else {
						grouper.getValues(((DbInteger) this.cells[0]).value,
								this);
					}
				} else {
					log.warn(6104);
				}
			}
		}
	}

	/**
	 * Refresh fetch data
	 */
	@Override
	public void refresh(int colIndex) {
		refresh();

	}

	/**
	 * Refresh fetch data
	 */
	@Override
	public void refresh(String colName) {
		refresh();
	}

	/**
	 * Refresh fetch data
	 */
	@Override
	public void refresh(DbColDesc colDesc) {
		refresh();
	}

	/**
	 * Get data
	 */
	@Override
	public DbValueable getValue(int index) {
		return cells[index];
	}

	/**
	 * Get data
	 */
	@Override
	public DbValueable getValue(String name) {
		return getValue(findColumnIndex(name));
	}

	/**
	 * Refresh fetch data
	 */
	@Override
	public void refresh() {
		try {
			init(position);
		} catch (DSException e) {
			log.error(6108, e);
		}
	}

	/**
	 * The colunm count
	 */
	@Override
	public int columnCount() {
		return columnCount;
	}

	/**
	 * Locate to the specific position
	 */
	@Override
	public void setRecordIndex(int index) {
		setPosition(index);
	}

	/**
	 * Get recordModel
	 */
	@Override
	public JRecordModel getRecordModel() {
		return recordModel;
	}

	/**
	 * Get columnCount
	 */
	@Override
	public int size() {
		return getRecordModel().countColumns();
	}

	/**
	 * Get current position
	 */
	@Override
	public int getRecordIndex() {
		return getPosition();
	}

	/**
	 * In the event of write
	 * 
	 * @throws DSException
	 *             JDBC Exception
	 */
	private void append() throws DSException {
		PooledRecord r = (PooledRecord) tuple;
		r.reset();
		for (int i = 0; i < columnCount; i++) {
			if (cells[i].bNull) {
				r.putNull(-1);
			} else {
				DataMapTool.dbValue2PooledRecord(sqlTypes[i], r, cells[i]);
			}
		}
	}

	/**
	 * Get DbCursor
	 */	
	@Override
	public JDbBufferCursor getDependCursor() {
		return cursor;
	}

	/**
	 * Get current cell index
	 */
	@Override
	public int indexOfCell(String name) {
		return recordModel.indexOfCell(name);
	}

	/**
	 * Set fetch row start position
	 * 
	 * @param rowId
	 *            row start position
	 * @exception DSException
	 *                database exception
	 */
	@Override
	public void setRowID(int rowId) throws DSException {
		position = cursor.getPosition(rowId);
	}

	/**
	 * Get fetch start position
	 * 
	 * @return row start position
	 * @exception DSException
	 *                database exception
	 */
	@Override
	public int getRowID() throws DSException {
		return cursor.getRowID2(position);
	}
}
