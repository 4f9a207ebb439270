/*
 * Gives the join code the current key of a relation through getTargetFloat, for columns joined as
 * Float values.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

/**
 * Reads the join column as a Float.
 */
final class FloatTyper extends DataTyper {

    FloatTyper(int dataType) {
        super(dataType);
    }

    public Object getTargetObject(IndexLocalRelation relation) throws DSException {
        return relation.getTargetFloat();
    }
}
