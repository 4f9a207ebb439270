/*
 * A DSException carrying a numeric message key and its argument values, both passed unchanged to
 * the superclass.
 */
package com.mirevo.dataservice.expression;

import jet.dataengine.api.DSException;

/**
 * Thrown when an expression cannot be turned into a filter tree (an operator it does not know,
 * operands of the wrong kind).
 */
public class SyntaxError extends DSException {

    public SyntaxError(int key, Object[] values) {
        super(key, values);
    }
}
