/*
 * Gives the join code the current key of a relation as an integer object, picking the reader by
 * the type code held in dataType.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

/**
 * Reads the join column as an Integer (tinyint, smallint and int columns).
 */
final class IntTyper extends DataTyper {

    IntTyper(int dataType) {
        super(dataType);
    }

    public Object getTargetObject(IndexLocalRelation relation) throws DSException {
        // Code -6 uses the byte reader and code 5 uses the short reader. Every other code falls
        // through to getTargetInt.
        switch (dataType) {
            case -6:
                return relation.getTargetByteInt();
            case 5:
                return relation.getTargetShortInt();
            default:
                return relation.getTargetInt();
        }
    }
}
