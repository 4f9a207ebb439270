/*
 * Moves a 1-based row position over a set of recordCount rows, reading either straight from a
 * RandomInputable or through an RSTDbBuffer, depending on which constructor built it. Position 0
 * is before the first row, rows run 1..recordCount, and afterEnd is recordCount + 1, or 0 when
 * there are no records. createRecord must run before nextRecord, because nextRecord repositions
 * and refreshes the record createRecord built and copies its values into the caller's record.
 * Calls guarded by checkOpen throw DSException 6801 once close has run.
 */
package jet.ie;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.util.RandomInputable;

/**
 * 与DbBufferCursor对应的类,遍历RST输入或RSTDbBuffer中的记录
 *
 */
public class RSTDbBufferCursor implements JDbBufferCursor {

	/** cursor的当前行*/
	private int currentRow = 0;
	/** cursor的当前记录*/
	private JRecord currentRecord;
	/** 是否关闭*/
	private boolean closed = false;
	/** 有效记录起始行(0)*/
	private final int firstRow = 0;
	/** 最后一条记录之后的位置*/
	private int afterEnd = 0;
	/** 有效记录数*/
	private int recordCount = 0;
	/**
	 * Drives isNoRecord; set by the constructors from recordCount and overridable through
	 * setNoRecord.
	 */
	private boolean noRecord = false;

	private RecordModelInfo modelInfo;
	private RandomInputable input;
	/**当useBuffer为true时有效*/
	private RSTDbBuffer buffer;
	private DBBufferConstantValues constantValues;

	private boolean useBuffer = false;

	private JRecordModel recordModel;
	/** 在输入中的起始位置*/
	private long startPosition = 0;
	
	private HashMap columnMap;
	/**
	 * Version number handed to each direct-input RSTRecord; setVersionNum affects only records
	 * created afterwards.
	 */
	private int versionNum = 0x40020;
	private boolean strict;
	
	/**
	 * Direct-input mode: records are built from modelInfo and read from input.
	 */
	public RSTDbBufferCursor(RecordModelInfo modelInfo, RandomInputable input, int recordCount,HashMap combinationColumnInfos,boolean strict) throws IOException {
		super();
		this.modelInfo = modelInfo;
		this.input = input;
		this.recordCount = recordCount;
		this.useBuffer = false;
		recordModel = new RstRecordModel(modelInfo);
		columnMap = combinationColumnInfos;
		this.strict = strict;
		// Records created later are handed the position the input had when this cursor was built.
		startPosition = input.getPosition();
		// With 5 records afterEnd becomes 6; with none it stays 0.
		if (recordCount != 0) {
			noRecord = false;
			afterEnd = this.recordCount + 1;
		} else {
			noRecord = true;
			afterEnd = this.recordCount; // no record.
		}
	}

	/**
	 * Buffer mode: records read through the given RSTDbBuffer together with the constant values.
	 */
	public RSTDbBufferCursor(RSTDbBuffer buffer, DBBufferConstantValues values) {
		super();
		this.buffer = buffer;
		this.constantValues = values;
		this.useBuffer = true;
		recordModel = new RstRecordModel(buffer.getColDescs());
		((RstRecordModel)recordModel).setDebugBuffer(buffer);
		recordCount = buffer.getRecordCount();
		if (recordCount != 0) {
			noRecord = false;
			afterEnd = this.recordCount + 1;
		} else {
			noRecord = true;
			afterEnd = this.recordCount; // no record.
		}
	}
	
	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#size()
	 */
	public int size() throws DSException {
		checkOpen();
		return recordCount;
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#previous()
	 */
	public boolean previous() throws DSException {
		checkOpen();
		currentRow--;
		// The row is decremented even when the result is out of range; from row 1 it moves to 0
		// and returns false.
		if (currentRow < firstRow + 1 || currentRow >= afterEnd) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#next()
	 */
	public boolean next() throws DSException {
		checkOpen();
		// Increments even past the end; with 3 records, moving from row 3 to row 4 returns false.
		currentRow++;
		if (currentRow > recordCount) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#beforeFirst()
	 */
	public void beforeFirst() throws DSException {
		checkOpen();
		currentRow = firstRow;
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#isBeforeFirst()
	 */
	public boolean isBeforeFirst() throws DSException {
		checkOpen();
		if (currentRow <= firstRow) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#afterLast()
	 */
	public void afterLast() throws DSException {
		checkOpen();
		currentRow = afterEnd;
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#isAfterLast()
	 */
	public boolean isAfterLast() throws DSException {
		checkOpen();
		if (currentRow == afterEnd) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#first()
	 */
	public boolean first() throws DSException {
		checkOpen();
		// Returns true even when there are no records.
		currentRow = firstRow + 1;
		return true;
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#isFirst()
	 */
	public boolean isFirst() throws DSException {
		checkOpen();
		return (currentRow == firstRow + 1);
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#last()
	 */
	public boolean last() throws DSException {
		checkOpen();
		// With no records this lands on 0, the before-first position.
		currentRow = recordCount;
		return true;
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#isLast()
	 */
	public boolean isLast() throws DSException {
		checkOpen();
		return (currentRow == recordCount);
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#close()
	 */
	public void close() throws DSException {
		// Resets the row and detaches the buffer before closing the latest record.
		currentRow = 0;
		((RstRecordModel)recordModel).setDebugBuffer(null);
		closed = true;
		if (currentRecord != null) {
			((RSTRecord)currentRecord).close();
		}
	}

	private void checkOpen() throws DSException {
		if (closed) {
			throw new DSException(6801, new String[] { "The cursor has closed" });
		}
	}

	public void setPosition(int position) throws DSException {
		int pos = 0;
		if (position >= 0) {
			pos = firstRow + position;
		} else {
			// Negative positions count from the end: -1 gives recordCount and -recordCount gives
			// 1; 0 gives the before-first position. Anything outside 0..recordCount throws
			// DSException 6800.
			pos = recordCount - (Math.abs(position)) + 1;
		}
		if (pos < firstRow || pos > recordCount) {
			throw new DSException(6800, new String[] { "bound of index" });
		} else {
			currentRow = pos;
		}

	}

	public int getPosition() throws DSException {
		checkOpen();
		return currentRow;
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	/**
	 * Each call replaces currentRecord, so close only closes the most recently created record.
	 */
	public JRecord createRecord() throws DSException {
		checkOpen();
		if (useBuffer) {
			currentRecord = new RSTRecord(this, buffer, constantValues);
		} else {
			currentRecord = new RSTRecord(this, modelInfo, input, recordCount, startPosition,columnMap,versionNum,strict);
		}
		return currentRecord;
	}

	public boolean isFastPass() {
		return false;
	}

	public boolean finished() {
		return true;
	}

	public void nextRecord(JRecord record) throws DSException {
		checkOpen();
		DbValue[] rVs = record.getValueArray();
		if (this.next()) {
			// Moves the shared record to the new row, refreshes it, then copies values by index;
			// the caller's array must not be longer than the current record's value array.
			this.currentRecord.setPosition(this.getPosition());
			this.currentRecord.refresh();

			for (int i = 0; i < rVs.length; i++) {
				rVs[i].set(this.currentRecord.getValueArray()[i]);
			}
		} else {
			throw new DSException(6802, new String[] { "The position is in the end, can't move to next" });
		}
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#getCurrentEnd()
	 */
	public int getCurrentEnd() {
		return recordCount;
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#setID(int)
	 */
	public void setID(int id) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.dbbuffer.JDbBufferCursor#isNoRecord()
	 */
	public int isNoRecord() throws SQLException,DSException{
		// Returns 2 when marked empty and 3 otherwise.
		if (noRecord)
			return 2;
		else
			return 3;
	}

	public DataCacheInfo getDataCacheInfo() {
		// A new, empty DataCacheInfo is built on every call.
		return new DataCacheInfo();
	}
	/**
	 * 设置是否没有记录
	 * @param noRecord the noRecord to set
	 */
	public void setNoRecord(boolean noRecord) {
		this.noRecord = noRecord;
	}

	public int getPosition(int id)  throws DSException{
		throw new UnsupportedOperationException();
	}
	
	public int getVersionNum() {
		return versionNum;
	}
	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}

}
