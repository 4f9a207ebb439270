/*
 * Gives each context variable a name, a data type description and a way to clear its value.
 */
package com.mirevo.dataservice.expression.context;

/**
 * A named, typed value held in a context.
 */
public interface IVariable {

    String getName();

    /** The data type of the value; relation variables have type Integer.MAX_VALUE. */
    DataTypeInfo getDataTypeInfo();

    void setNull();
}
