/*
 * Carries only a message and needs no throws clause, so any step can raise it.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

/**
 * Thrown to stop a data engine step (a filter, sort or top N) once it has been cancelled; unchecked,
 * since the sort's comparator throws it.
 */
public class CancelActionException extends RuntimeException {

    public CancelActionException(String message) {
        super(message);
    }
}
