/*
 * A DSException built from a message key, with or without argument values, each constructor
 * passing them straight to the superclass.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor;

import jet.dataengine.api.DSException;

/**
 * Thrown when a filter tree is built wrong or meets a value it cannot compare.
 */
public class FilterException extends DSException {

    public FilterException(int key, Object[] values) {
        super(key, values);
    }

    public FilterException(int key) {
        super(key);
    }
}
