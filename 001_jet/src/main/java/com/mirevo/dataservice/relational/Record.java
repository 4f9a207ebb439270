package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

/**
 * A tuple that is written column after column by the put methods and then stored: putRecord
 * stores the filled columns and returns the position the record can be read back from (by
 * init).
 */
public abstract class Record extends AAdditionTuple {

    /**
     * Stores the columns put so far as one record and starts a new one.
     *
     * @return the position of the stored record
     */
    public abstract int putRecord() throws DSException;

    /**
     * A stored record holds values only: a relation put into it is not kept as a column value,
     * so there is none to read back.
     */
    public IRelationData getRelationData(int columnIndex) throws DSException {
        return null;
    }
}
