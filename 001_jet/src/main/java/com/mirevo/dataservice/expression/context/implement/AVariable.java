/*
 * Keeps the name and ContextType kind fixed at construction and wraps the Java data type code in a
 * DataTypeInfo; subclasses hold the value and implement setNull.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.DataTypeInfo;
import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

/**
 * Base of the variables: name, kind (a ContextType value) and data type.
 */
public abstract class AVariable implements IVariable {

    private final String name;
    private final int contextType;
    protected DataTypeInfo dataTypeInfo;

    /**
     * Package-private, so only classes in this package can extend it; new DataTypeInfo is the only
     * step here that can throw.
     */
    AVariable(String name, int contextType, int javaDataType) throws DSException {
        this.name = name;
        this.contextType = contextType;
        this.dataTypeInfo = new DataTypeInfo(javaDataType);
    }

    @Override
    public String getName() {
        return name;
    }

    public int getContextType() {
        return contextType;
    }

    @Override
    public DataTypeInfo getDataTypeInfo() {
        return dataTypeInfo;
    }
}
