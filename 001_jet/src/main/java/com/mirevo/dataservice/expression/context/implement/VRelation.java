/*
 * Holds a replaceable relation data reference tagged ContextType.RELATION; setNull only drops the
 * reference and closes nothing.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

/**
 * A variable holding relation data; its data type is Integer.MAX_VALUE.
 */
public class VRelation extends AVariable {

    /**
     * Null after setNull or when constructed with null; getValue hands it back unchanged.
     */
    private IRelationData value;

    public VRelation(String name, IRelationData value) throws DSException {
        super(name, ContextType.RELATION, Integer.MAX_VALUE);
        this.value = value;
    }

    public IRelationData getValue() {
        return value;
    }

    public void setValue(IRelationData value) {
        this.value = value;
    }

    @Override
    public void setNull() {
        this.value = null;
    }
}
