/*
 * Builds a duplicate-free union by appending to a relation pool each input row not already
 * present. Rows are scanned in order. A row is kept only if it is neither in the per-call tuple
 * cache nor equal, by the comparator, to any row already in the pool.
 */
package com.mirevo.dataservice.relational.localrelation.union.core;

import com.mirevo.dataservice.api.exceptions.LocalUnionExcepion;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;

final class DistinctItemUnioner extends Unioner {
	DistinctItemUnioner() {
	}

	@Override
	public void doUnion(RelationPool pool, IRelationData data)
			throws LocalUnionExcepion {
		try {
			data.createRelation();
			IRowID rid = data.createRowID();
			ITuple tuple = data.createTuple();
			rid.beforeFirst();
			while (rid.next()) {
				tuple.init(rid.getCurrentRowID());
				// The cache catches repeats within this input. The pool scan catches rows from
				// earlier inputs. Because the tuple is cached right after appending, a second
				// identical row in this input fails the cache check.
				if (!this.firstCacher.hasTuple(tuple)
						&& (!existsInPool(pool, tuple))) {
					appendTuple(pool, tuple);
					this.firstCacher.addTuple(tuple);
				}
			}
			// Clearing lets the next doUnion call start with an empty cache.
			this.firstCacher.clear();
		} catch (DSException e) {
			throw new LocalUnionExcepion(errID, e.getDetailMsg(),
					e.getMessageStack());
		}
	}

	/**
	 * Scans the whole pool and reports a match when the comparator returns 0, so the cost of each
	 * input row grows with pool size.
	 */
	private boolean existsInPool(RelationPool pool, ITuple tuple)
			throws DSException {
		IRowID rid1 = pool.createRowID();
		ITuple tuple1 = pool.createTuple();

		rid1.beforeFirst();
		while (rid1.next()) {
			tuple1.init(rid1.getCurrentRowID());
			if (this.comparator.compare(tuple1, tuple) == 0)
				return true;
		}

		return false;
	}
}
