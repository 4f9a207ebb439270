/*
 * Loads the tuple lazily: a move only marks the values stale, and the next value read loads the
 * current row into the tuple once. Closing needs no extra cleanup and is always allowed.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

/**
 * The relation a relation data gives to read it: the tuple is loaded for the current row when
 * a value is read after the cursor moved.
 */
public class GeneralRelation extends AGeneralRelation {

    /**
     * Starts true so the first read after creation loads a row; it is cleared after each load and
     * set again on every move.
     */
    private boolean needRefreshTuple = true;

    public GeneralRelation(String name, IRelationData data) throws DSException {
        super(name, data);
    }

    protected void onGetValueBefore() throws DSException {
        if (!needRefreshTuple) {
            return;
        }
        // Reading before the first row, after the last, or on an empty relation fails here, with
        // the position in the message.
        if (!rowID.currentRowIDIsAvailable()) {
            throw new DSException("position out of bound: " + rowID.getPosition());
        }
        tuple.init(rowID.getCurrentRowID());
        // Later reads on the same row reuse the loaded tuple until the cursor moves.
        needRefreshTuple = false;
    }

    protected void onChangePosition() throws DSException {
        needRefreshTuple = true;
    }

    protected void onClose() throws DSException {
    }

    protected boolean canClose() throws DSException {
        return true;
    }
}
