/*
 * Gives the join code the current key of a relation through getTargetObject, for columns joined as
 * BigDecimal values.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

/**
 * Reads the join column as a BigDecimal.
 */
final class BigDecimalTyper extends DataTyper {

    BigDecimalTyper(int dataType) {
        super(dataType);
    }

    public Object getTargetObject(IndexLocalRelation relation) throws DSException {
        return relation.getTargetObject();
    }
}
