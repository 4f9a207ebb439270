/*
 * Maps an integer type code to a DataTyper subclass that keeps that code, and creates instances
 * only through the static factory. The base class gets a relation's target object by asking the
 * relation for it.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

public abstract class DataTyper {
    protected final int dataType;

    protected DataTyper(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Codes -6, 4 and 5 all give an IntTyper, and each other listed code has its own subclass. Any
     * unlisted code throws IllegalArgumentException instead of returning null.
     */
    public static DataTyper getInstance(int type) {
        switch(type) {
            case -6:
            case 4:
            case 5:
                return new IntTyper(type);
            case -5:
                return new LongTyper(type);
            case 3:
                return new BigDecimalTyper(type);
            case 6:
                return new FloatTyper(type);
            case 8:
                return new DoubleTyper(type);
            case 12:
                return new StringTyper(type);
            case 91:
                return new DateTyper(type);
            case 92:
                return new TimeTyper(type);
            case 93:
                return new TimestampTyper(type);
            default:
                throw new IllegalArgumentException("join column data type not supported");
        }
    }

    public int getDataType() {
        return this.dataType;
    }

    public Object getTargetObject(IndexLocalRelation relation) throws DSException {
        return relation.getTargetObject();
    }
}
