package com.mirevo.dataservice.relational;

/**
 * Base of the tuples of the relations of the data engine.
 */
public abstract class ATuple implements ITuple {

    /**
     * Whether the last value read was null.
     */
    protected boolean wasNull = false;
}
