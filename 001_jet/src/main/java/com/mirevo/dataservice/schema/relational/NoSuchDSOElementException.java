/*
 * Signals lookup or removal of an element a container does not hold, with a fixed message.
 */
package com.mirevo.dataservice.schema.relational;

import jet.dataengine.api.DSException;

/**
 * Thrown when a container holds no such element.
 */
public class NoSuchDSOElementException extends DSException {

    public NoSuchDSOElementException() {
        super("no such data service object element");
    }
}
