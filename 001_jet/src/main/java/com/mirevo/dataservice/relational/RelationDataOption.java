/*
 * Holds settings for fetching relation data: row, page and time limits, error listeners, several
 * mode flags and engine information. It only stores and returns values through getters and
 * setters; nothing here checks them or acts on them.
 */
package com.mirevo.dataservice.relational;

import java.util.Vector;

import jet.bean.EngSInfo;
import jet.dataengine.util.DSLog;

public class RelationDataOption {
	private final DSLog logger = DSLog.getDSLog(getClass().getName());
	/**
	 * > 0, limit the max fetched rows. default is off (-1)
	 */
	private long maxRows = -1;
	/**
	 * > 0, how many records is in one page
	 */
	private long recordsPerPage;
	/**
	 * > 0, what max page to show
	 */
	private long maxPageNumber;
	
	/**
	 * > 0, limit the max fetching time , default is off (-1)
	 */
	private long maxDuration = -1;
	
	/**
	 * error listeners
	 */
	private Vector errorListeners;
	
	/**
	 * singleThread, fastPass, lazyRun and useFetchSupportInfo all start false until their setters
	 * are called.
	 */
	private boolean singleThread;
    
	private boolean fastPass;

	private boolean lazyRun;
	/**
	 *  If use fetch support information 
	 */
	private boolean useFetchSupportInfo;
	
	private EngSInfo engineInfo;
    
	public EngSInfo getEngineInfo() {
		return engineInfo;
	}
	public void setEngineInfo(EngSInfo engineInfo) {
		this.engineInfo = engineInfo;
	}
	/**
	 * Returns the very Vector that was set, or null if the setter was never called, so changes
	 * made through it are seen by every holder of this object.
	 */
	public Vector getErrorlisteners() {
		return errorListeners;
	}
	/**
	 * Stores the caller's Vector by reference, without copying it.
	 */
	public void setErrorlisteners(Vector errorListeners) {
		this.errorListeners = errorListeners;
	}
	public boolean isFastPass() {
		return fastPass;
	}
	public void setFastPass(boolean fastPass) {
		this.fastPass = fastPass;
	}
	public boolean isLazyRun() {
		return lazyRun;
	}
	public void setLazyRun(boolean lazyRun) {
		this.lazyRun = lazyRun;
	}
	public boolean isSingleThread() {
		return singleThread;
	}
	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}
	public boolean isUseFetchSupportInfo() {
		return useFetchSupportInfo;
	}
	public void setUseFetchSupportInfo(boolean useFetchSupportInfo) {
		this.useFetchSupportInfo = useFetchSupportInfo;
	}
	public long getMaxDuration() {
		return maxDuration;
	}
	public void setMaxDuration(long maxDuration) {
		this.maxDuration = maxDuration;
	}
	/**
	 * Unlike maxRows and maxDuration, maxPageNumber and recordsPerPage have no -1 default and read
	 * as 0 until set.
	 */
	public long getMaxPageNumber() {
		return maxPageNumber;
	}
	public void setMaxPageNumber(long maxPageNumber) {
		this.maxPageNumber = maxPageNumber;
	}
	public long getMaxRows() {
		return maxRows;
	}
	public void setMaxRows(long maxRows) {
		this.maxRows = maxRows;
	}
	public long getRecordsPerPage() {
		return recordsPerPage;
	}
	public void setRecordsPerPage(long recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}
	

	public void dump(){
	}
}
