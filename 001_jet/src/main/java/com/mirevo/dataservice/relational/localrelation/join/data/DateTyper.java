/*
 * Gives the join code the current key of a relation through getTargetDate, for columns joined as
 * date values.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

/**
 * Reads the join column as a date.
 */
final class DateTyper extends DataTyper {

    DateTyper(int dataType) {
        super(dataType);
    }

    public Object getTargetObject(IndexLocalRelation relation) throws DSException {
        return relation.getTargetDate();
    }
}
