package com.mirevo.dataservice.relational;

/**
 * Base of the tuples of the relations of the data engine.
 */
public abstract class ATuple implements ITuple {
}
