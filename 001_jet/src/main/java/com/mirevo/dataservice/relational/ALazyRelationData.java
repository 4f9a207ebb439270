/*
 * Relation data whose row ids are LazyRowID objects built on this instance. Subclasses supply id
 * lookup by index, availability checks, filled and total record counts, forward positioning and a
 * finished flag. beforeFirst gives -1 as the position before any row.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public abstract class ALazyRelationData extends ARelationData {
	protected ALazyRelationData(String name) throws DSException {
		super(name);
	}
	public IRowID createRowID() throws DSException{
		return new LazyRowID(this);
	}

	protected abstract int getRowId(int i) throws DSException;

	protected abstract boolean rowIDIsAvailable(int i) throws DSException;

	protected abstract IntList getRowIdsCopy() throws DSException;

	protected abstract int getCurrentFilledRecordsCount() throws DSException;
	
	protected abstract int getRecordsCount() throws DSException;

	protected abstract boolean nextToPosition(int position) throws DSException;
	
	protected abstract boolean isFinished();
	
	protected abstract int getPosition(int type);
	
	protected static final int beforeFirst = -1;

}
