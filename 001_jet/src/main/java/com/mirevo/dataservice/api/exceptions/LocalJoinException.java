/*
 * Data engine exception for a failed local join, passing the error id, detail and message stack
 * unchanged to DSException.
 */
package com.mirevo.dataservice.api.exceptions;

import java.util.Stack;

import jet.dataengine.api.DSException;

/**
 * Thrown when a local join of two relations fails; the error id comes first in the message, then the detail, and the
 * messages of the causes are kept on the message stack.
 */
public class LocalJoinException extends DSException {

    public LocalJoinException(String errorId, String detail, Stack messageStack) {
        super(errorId, detail, messageStack);
    }
}
