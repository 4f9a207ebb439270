/*
 * Signals a name clash when adding an element to a container, with a fixed message.
 */
package com.mirevo.dataservice.schema.relational;

import jet.dataengine.api.DSException;

/**
 * Thrown when a container already holds an element of the name.
 */
public class DupleDSONameException extends DSException {

    public DupleDSONameException() {
        super("duplicate data service object name");
    }
}
