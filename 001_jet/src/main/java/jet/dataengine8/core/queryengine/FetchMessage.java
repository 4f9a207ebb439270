/*
 * Holds the statistics of one fetch: dates, start and end times, fetched and total counts, IO time
 * and the SQL text, plus result-set progress flags. The setters for start time, end time and
 * fetched count each set a bit in setFlags. Those setters, and the DMT file and report name
 * setters, call writeDmtRecordIfReady, which appends one DMT record as soon as all three bits and
 * both names are present. The calls may come in any order, because whichever call completes the
 * set triggers the write. dump logs the values, and setFetchMsg copies another instance.
 */
package jet.dataengine8.core.queryengine;

import java.util.Date;

import jet.dataengine.util.DSLog;

import toolkit.db.DM;
import toolkit.db.DMTRecord;

public class FetchMessage {

	private static DSLog logger = DSLog.getDSLog(FetchMessage.class.getName());

	private long fetchDate;
	private long fetchTime;
	

	/**
	 * Marks an unknown total. totalRecord starts at this value, which works because field
	 * initializers run in source order and this one comes first.
	 */
	public long unknownTotalRecord = -1;
	private long fetchStartTime;
	private long fetchEndTime;
	private long totalFetchedRecord;
	private long totalRecord = unknownTotalRecord;
	private long ioTime;
	private String sqlStatement;

    private boolean beginGetResultSet;
    private boolean hasGottenResultSet;
    private int fetchRecordNo;
	
	public long getFetchDate() {
		return fetchDate;
	}
	
	public void setFetchDate(long millSecond) {
		this.fetchDate = millSecond;
	}

	public long getFetchTime() {
		return fetchTime;
	}
	
	public void setFetchTime(long millSecond) {
		this.fetchTime = millSecond;
	}

	public long getFetchStartTime() {
		return fetchStartTime;
	}

	public void setFetchStartTime(long fetchStartTime) {
		this.fetchStartTime = fetchStartTime;

		setFlags |= 0x01;
		writeDmtRecordIfReady();
	}

	public long getFetchEndTime() {
		return fetchEndTime;
	}

	public void setFetchEndTime(long fetchEndTime) {
		this.fetchEndTime = fetchEndTime;
		setFlags |= 0x02;
		writeDmtRecordIfReady();
	}

	public long getTotalFetchedRecord() {
		return totalFetchedRecord;
	}

	public void setTotalFetchedRecord(long totalFetchedRecord) {
		this.totalFetchedRecord = totalFetchedRecord;
		setFlags |= 0x04;
		writeDmtRecordIfReady();
	}

	public long getTotalRecord() {
		return totalRecord;
	}

	/**
	 * Sets no flag bit, so it never triggers the DMT write.
	 */
	public void setTotalRecord(long totalRecord) {
		this.totalRecord = totalRecord;

	}

	public long getIoTime() {
		return ioTime;
	}

	public void setIoTime(long ioTime) {
		this.ioTime = ioTime;
	}

	public String getSqlStatement() {
		return sqlStatement;
	}

	public void setSqlStatement(String sqlStatement) {
		this.sqlStatement = sqlStatement;
	}

     public void dump() {
    	 // Logs only when adhoc mode and debug logging are both on.
    	 if (!DSLog.isAdhoc())
    		 return;
    	 
    	 if(!logger.isDebugEnabled())
    		 return;
    	 
    	 logger.indent("Fetch message");
    	 logger.debug("Fetch start time: " + new Date(fetchStartTime));
    	 logger.debug("Fetch end time: " + new Date(fetchEndTime));
    	 logger.debug("totalFetchedRecord: " + totalFetchedRecord);
    	 logger.debug("totalRecord: " + totalRecord);
    	 logger.debug("ioTime: " + ioTime);
    	 logger.debug("sqlStatement: " + sqlStatement);
    	 logger.deIndent("Fetch message");
     }
     
     public void setFetchMsg(FetchMessage fetchMsg)
     {
    	// Copies the statistics, flag bits and DMT names, but not dmtPending or the result-set
    	// progress fields, so the target keeps its own write-once state.
    	this.fetchDate = fetchMsg.fetchDate;
    	this.fetchTime = fetchMsg.fetchTime;
		this.fetchStartTime =fetchMsg.fetchStartTime;
		this.fetchEndTime = fetchMsg.fetchEndTime;
		this.totalFetchedRecord = fetchMsg.totalFetchedRecord;
		this.totalRecord = fetchMsg.totalRecord;
		this.ioTime = fetchMsg.ioTime;
		this.sqlStatement = fetchMsg.sqlStatement;
		this.setFlags = fetchMsg.setFlags;
		this.dmtFile = fetchMsg.dmtFile;
		this.rptName = fetchMsg.rptName;
     }

    /**
     * Bit 0x01 marks the start time as set, 0x02 the end time and 0x04 the fetched count;
     * writeDmtRecordIfReady needs all three, which is 0x07.
     */
    private int setFlags = 0;
	
	private String dmtFile;
	private String rptName;
	
	public void setDmtFile(String dmtFile) {
		this.dmtFile = dmtFile;
		writeDmtRecordIfReady();
	}
	
	public void setRptName(String rptName) {
		this.rptName = rptName;
		writeDmtRecordIfReady();
	}

	/**
	 * Cleared after the single DMT append, so later setter calls write nothing.
	 */
	private boolean dmtPending = true;
	
	private void writeDmtRecordIfReady() {
		if (!dmtPending)
			return;
		
		// written once: start time, end time and fetched count set, DMT file and report name known
		if (dmtFile != null && rptName != null && (setFlags & 0x07) == 0x07) {
			logger.debug("write DMT file: " + dmtFile + " reprot name: " + rptName);

			// The fetched count is narrowed to int, so counts above Integer.MAX_VALUE wrap.
			DM.appendToDMT(dmtFile, new DMTRecord(fetchStartTime, fetchEndTime, (int)totalFetchedRecord, rptName));
			dmtPending = false;
		}
	}

	
    public boolean isBeginGetResultSet() {
        return beginGetResultSet;
    }
    public void setBeginGetResultSet(boolean beginGetResultSet) {
        this.beginGetResultSet = beginGetResultSet;
    }
    
    public int getFetchRecordNO() {
        return fetchRecordNo;
    }
    public void setFetchRecordNO(int index) {
        this.fetchRecordNo = index;
    }
    public boolean isHasGottenResultSet() {
        return hasGottenResultSet;
    }
    public void setHasGottenResultSet(boolean hasGottenResultSet) {
        this.hasGottenResultSet = hasGottenResultSet;
    }

}
