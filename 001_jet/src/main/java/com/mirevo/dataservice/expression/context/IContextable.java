package com.mirevo.dataservice.expression.context;

import com.mirevo.dataservice.relational.IRelationData;

/**
 * Something that holds named variables.
 */
public interface IContextable {

    /** The variable of the name, or null. */
    IVariable getVariable(String variableName);

    /** Sets the value of the relation variable of the name. */
    void setVariable(String variableName, IRelationData relation);
}
