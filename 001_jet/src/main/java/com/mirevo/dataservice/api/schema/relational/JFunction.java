/*
 * Declares a result field computed by a function, with its syntax type and its extend function and
 * that function's name.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObject;

import jet.dataengine.api.expression.IExtendFunction;

/**
 * A result field computed by a function (an extend function or a literal one).
 */
public interface JFunction extends JSchemaObject, JFieldMapping {

    int getFunctionSyntaxType();

    String getExtendFunctionName();

    IExtendFunction getExtendFunction();
}
