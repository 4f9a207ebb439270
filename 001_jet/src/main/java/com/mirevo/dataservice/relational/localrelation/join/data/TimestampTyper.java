/*
 * Gives the join code the current key of a relation through getTargetTimestamp, for columns joined
 * as timestamp values.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

/**
 * Reads the join column as a timestamp.
 */
final class TimestampTyper extends DataTyper {

    TimestampTyper(int dataType) {
        super(dataType);
    }

    public Object getTargetObject(IndexLocalRelation relation) throws DSException {
        return relation.getTargetTimestamp();
    }
}
