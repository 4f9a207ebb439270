/*
 * Appends every row of a relation data to a pool in row-id order, keeping duplicates, and turns
 * engine errors into union exceptions.
 */
package com.mirevo.dataservice.relational.localrelation.union.core;

import com.mirevo.dataservice.api.exceptions.LocalUnionExcepion;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;

/**
 * Union all: every row of the data is appended to the pool, duplicates included.
 */
final class UndistinctUnioner extends Unioner {
	UndistinctUnioner() {
	}

	@Override
	public void doUnion(RelationPool pool, IRelationData data)
			throws LocalUnionExcepion {
		try {
			IRowID rid = data.createRowID();
			ITuple tuple = data.createTuple();
			rid.beforeFirst();
			while (rid.next()) {
				// One tuple object is reused for every row; init points it at each row id before
				// it goes to appendTuple.
				tuple.init(rid.getCurrentRowID());
				appendTuple(pool, tuple);
			}
			// The tuple is handed back only after every row is appended. A DSException on the way
			// skips this step.
			data.removeTuple(tuple);
		} catch (DSException e) {
			throw new LocalUnionExcepion(errID, e.getDetailMsg(),
					e.getMessageStack());
		}
	}
}
