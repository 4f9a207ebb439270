/*
 * A filter tree leaf that names a column by referenceName, while the value it carries and the rest
 * of its text come from VarNodeImpl.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;

import jet.dataengine.api.expression.ConditionException;

/**
 * A column reference of the filter tree; the filter puts the column's value of each tuple
 * into it before the tree is interpreted.
 */
public class RefImpl extends VarNodeImpl implements IRef {

    private final String referenceName;

    public RefImpl(String referenceName) {
        this.referenceName = referenceName;
    }

    public String getReferenceName() {
        return referenceName;
    }

    @Override
    public int FilterType() {
        return ExpTypes.REFERENCE;
    }

    @Override
    public String toExpString() throws ConditionException {
        // Puts the column name in front of the inherited text. A reference to a column price
        // therefore prints as ref (price) followed by whatever VarNodeImpl renders.
        return "ref (" + referenceName + ") " + super.toExpString();
    }
}
