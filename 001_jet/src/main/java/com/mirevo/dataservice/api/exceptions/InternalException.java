/*
 * Data engine exception for an unhandled internal state, passing the error id, detail and message
 * stack unchanged to DSException.
 */
package com.mirevo.dataservice.api.exceptions;

import java.util.Stack;

import jet.dataengine.api.DSException;

/**
 * Thrown when the data engine meets a state it does not handle; the error id comes first in the message, then the detail, and the
 * messages of the causes are kept on the message stack.
 */
public class InternalException extends DSException {

    public InternalException(String errorId, String detail, Stack messageStack) {
        super(errorId, detail, messageStack);
    }
}
