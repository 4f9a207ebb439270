/*
 * Root of the relation cursors: it keeps the name given at creation, used in messages such as the
 * closed-relation error, and resolves column names for every subclass through the metadata that
 * subclass reports.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelation;

import jet.dataengine.api.DSException;

/**
 * Base of the relations: a named cursor over the rows of a relation data.
 */
public abstract class ARelation implements JRelation {

    protected final String name;

    protected ARelation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The relation data read by this relation.
     */
    public abstract IRelationData getRelationData() throws DSException;

    /**
     * The index (from 1) of the column of the name.
     */
    public int findColumn(String columnName) throws DSException {
        // getMetaData comes from the subclass, so lookups follow whatever data that subclass
        // wraps; a name not found is handled by the metadata's findColumn.
        return getMetaData().findColumn(columnName);
    }
}
