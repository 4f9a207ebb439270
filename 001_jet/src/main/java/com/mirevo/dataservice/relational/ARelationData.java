/*
 * Base relation data that counts the tuples it hands out and tracks a state of normal, will-close
 * or closed. createRelation and createTuple throw DSException 1126 unless the state is normal.
 * createTuple and removeTuple adjust refCount, and close logs a warning if tuples remain but
 * closes anyway. Subclasses create tuples in createTupleReal and release resources in onClose.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

public abstract class ARelationData implements IRelationData{
	static DSLog logger = DSLog.getDSLog(ARelationData.class.getName());
	protected String name;

	protected static final int NORMAL = 0, WILL_CLOSE = 1, CLOSED = 2;
	protected static final String[] STATE_NAME = { "normal", "wll close",
			"closed" };
	protected int state = NORMAL;
	
	protected ARelationData(String name) {
		this.name = name;
	}

	public String getName() throws DSException {
		return name;
	}

	public synchronized ARelation createRelation() throws DSException {
		checkState(NORMAL);
		return new GeneralRelation(getName(), this);
	}

	protected abstract ITuple createTupleReal() throws DSException;

	protected volatile int refCount = 0;

	public final synchronized ITuple createTuple() throws DSException {
		checkState(NORMAL);
		ITuple ituple = createTupleReal();
		refCount++;
		return ituple;
	}

	public final synchronized void removeTuple(ITuple ituple)
			throws DSException {
		refCount--;
		// A WILL_CLOSE state, which only a subclass can set, defers closing until a tuple is
		// returned; close then runs before the onRemoveTuple hook.
		if (state == WILL_CLOSE) {
			close();
		}
		onRemoveTuple(ituple);
	}

	protected void onRemoveTuple(ITuple ituple) throws DSException {
		
	}
	

	protected abstract void onClose() throws DSException;
	
	public boolean isClosed() throws DSException {
		return state == WILL_CLOSE || state == CLOSED;
	}

	public final synchronized void close() throws DSException {
		if (state == CLOSED)
			return;

		// warn when tuples are still open
		if (!hasNoTupleReferences() ) {
			logger.warn(1016); 
		}
		// The state becomes CLOSED before onClose runs, so a nested close call made from onClose
		// returns at once.
		state = CLOSED;
		onClose();
	}

	private void checkState(int expectState) throws DSException {
		if (state != expectState)
			throw new DSException(1126, 
					new Object[] {STATE_NAME[state] , STATE_NAME[state]});
	}

	private boolean hasNoTupleReferences()throws DSException {
			return refCount==0;
	}

	public DataCacheInfo getDataCacheInfo() {
		return new DataCacheInfo();
	}
}
