package com.mirevo.dataservice.expression.executor.conditiontools;

import jet.dataengine.api.DSException;

/**
 * Thrown to stop a data engine step (a filter, sort or top N) once it has been cancelled.
 */
public class CancelActionException extends DSException {

    public CancelActionException(String message) {
        super(message);
    }
}
