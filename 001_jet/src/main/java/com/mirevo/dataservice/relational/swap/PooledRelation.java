/*
 * Exposes the rows of a relation pool as a named relation, leaving all behaviour to
 * GeneralRelation, which receives the name and the pool.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.relational.GeneralRelation;

import jet.dataengine.api.DSException;

/**
 * A relation over the rows held by a relation pool.
 */
public class PooledRelation extends GeneralRelation {

    public PooledRelation(String name, ARelationPool pool) throws DSException {
        super(name, pool);
    }
}
