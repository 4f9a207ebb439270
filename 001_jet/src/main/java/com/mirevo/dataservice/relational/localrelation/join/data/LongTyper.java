/*
 * Gives the join code the current key of a relation through getTargetLong, for columns joined as
 * Long values.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

/**
 * Reads the join column as a Long.
 */
final class LongTyper extends DataTyper {

    LongTyper(int dataType) {
        super(dataType);
    }

    public Object getTargetObject(IndexLocalRelation relation) throws DSException {
        return relation.getTargetLong();
    }
}
