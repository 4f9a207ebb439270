/*
 * Base for the row sources the join code combines. Each result wraps a DbBuffer of records
 * described by columnDescs, a current record read through next(), and up to two compare columns
 * used when joining. createModel must run before reading, because it builds the record model and
 * buffer and points currentValues at the current record's values.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import java.sql.SQLException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.log.JRLogger;
import jet.util.IntVector;

public abstract class Result {
	IntVector relatedTables;
	DbRecordModel recordModel;
	DbBuffer buffer;	
	ColumnDesc columnDescs[];	
    /**
     * Index in columnDescs of the first compare column, -1 until setCmpColumn is called;
     * cmpColumnIndex2 holds the column set by any later call.
     */
    private int cmpColumnIndex = -1;
    private int cmpColumnIndex2 = -1;
	DbValue[] currentValues;
	/**
	 * When set, element 0 (compared with 1) and elements 1 and 2 become DbBuffer constructor
	 * arguments in createModel; null gives the default buffer.
	 */
	int[] dbBufferInfo = null;		
	String description;	
	
	private static JRLogger logger = JRLogger.getLogger(Result.class.getName());
	
	protected DbRecordModel createModel(ColumnDesc[] cds) {
		int colCount = cds.length;
		DbColDesc dbCds[] = new DbColDesc[colCount];
		ColumnDesc columnDesc;

		for (int i = 0; i < colCount; i++) {
			columnDesc = cds[i];	
			dbCds[i] = columnDesc.createDbColDesc();			
		}
		this.recordModel = new DbRecordModel(dbCds, (Groupable) null);
		
		if (this.dbBufferInfo == null) {
			this.buffer = new DbBuffer(recordModel);
		} else {
			this.buffer = new DbBuffer(dbBufferInfo[0] == 1, recordModel, 0,			
			    dbBufferInfo[1], dbBufferInfo[2]);
			
		}		
		buffer.setNeedWaitFetch(false);				
		currentValues = recordModel.currentRecord.getValueArray();
		return recordModel;
	}

	
	protected void setDbBufferInfo(int[] dbBufInfo) {
		this.dbBufferInfo = dbBufInfo;
	}

	protected ColumnDesc[] getColumnDescs() {
		return columnDescs;
	}

	protected void reStart() {
		buffer.restart();
	}

	protected int getCursor() {
		return buffer.getReadCursor();
	}

	
	protected DbValue[] getCurRecord() {
		return currentValues;
	}

	protected void close() {		
		buffer.finish();		
	}

	/**
	 * After this, currentValues is null until next() or createModel sets it again.
	 */
	protected void clear() {		
		buffer.clearMem();
		recordModel.clear();
		currentValues = null;		
	}
	
	protected DbValue getCmpCol(){
		return getValue(cmpColumnIndex);
	}

    protected DbValue getCmpCol2(){
        return getValue(cmpColumnIndex2);
    }
    
    /**
     * The first call sets the primary compare column and returns true; every later call overwrites
     * the second one and returns false. A column that is not found gives index -1.
     */
    protected boolean setCmpColumn(ColumnDesc cd) {
        int i = indexOfColumn(columnDescs, cd);
        if (this.cmpColumnIndex == -1) {
            this.cmpColumnIndex = i;
            return true;
        } else {
            this.cmpColumnIndex2 = i;
            return false;
        }
    }

    /**
     * Matches both table and column name ignoring case and returns the first hit, or -1.
     */
    static int indexOfColumn (ColumnDesc cds[], ColumnDesc cd) {
        int cIdx = -1;
        for (int i = 0; i < cds.length; i++) {
            if (cds[i].getTableName().equalsIgnoreCase(cd.getTableName())) {
                if (cds[i].getColName().equalsIgnoreCase(cd.getColName())) {
                    cIdx = i;
                    break;
                }
            }
        }
        return cIdx;
    }

	/**
	 * A SQLException from the buffer is turned into false, so callers cannot tell an error from
	 * the end of data.
	 */
	protected boolean next() {	
		try {
			Record record = recordModel.currentRecord;
			buffer.nextRecord(record);
			currentValues = record.getValueArray();
			return true;
		} catch (SQLException e) {			
			return false;
		}
	}

	protected DbValue getValue(int index) {
		return currentValues[index];
	}
	
	/**
	 * Moves the current record to the given buffer position and refreshes it, so getValue reads
	 * that row afterwards.
	 */
	protected DbValue[] getRecord(int index) {
		this.setCurrent(index);
		return recordModel.currentRecord.getValueArray();
	}
	
	protected void setCurrent(int index) {
		recordModel.currentRecord.setRecordIndex(index);
		recordModel.currentRecord.refresh(true);
	}
	
	protected IntVector getRelatedTable() {
		return relatedTables;
	}

	/**
	 * The record count of the buffer; initFetchData multiplies these counts into recordStrides.
	 */
	protected int size() {		
		return buffer.countRecords();
	}
	
	public String toString() {
		String tname = this.description
		+ this.getRelatedTable()
		+ " s:" + this.size()
		+ " c:" + cmpColumnIndex;
		if (cmpColumnIndex2 != -1)
		    tname += " , " + cmpColumnIndex2;
		return tname;
	}

    
    protected String debugStatus() {

		return description 
			+ " " + this.getCursor() 			
			+ JRLogger.ary(" CRecord", this.currentValues);
    }

	/**
	 * Equal when descriptions match and both buffers are equal or both null. This overloads and
	 * does not override equals(Object), so Hashtable keys of type Result, as in initFetchData, are
	 * still compared by identity, while hashCode uses the description.
	 */
	public boolean equals(Result rs) {
		boolean res = description.equals(rs.description);
				
		if (res) {
			if (buffer != null && rs.buffer != null) {
					res = buffer.equals(rs.buffer);
			} else if (buffer == null && rs.buffer == null) {
				res = true;
			} else {
				res = false;
			}
		}		
		return res;
	}

	
	public int hashCode() {
		return description.hashCode();
	}
	
	public String debugBuffer() {
		String out = "";
		if (this.buffer != null) {
			out = " Buffer Info  " 
			+ "End: " + this.buffer.getCurrentEnd() 
			+ " cursor: " + this.buffer.getReadCursor() 
			+ " finished: " + this.buffer.finished();
		} else {
			out = " NULL buffer";
		}
		
		return out;
	}
}
