/*
 * Unchecked, so it can pass through methods such as ModelObject.setXMLNode, which declare no
 * exceptions.
 */
package com.mirevo.jdbc.model;

/**
 * An XML model file lacks an element or attribute the model needs.
 */
public class XMLFormatException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public XMLFormatException(String message) {
        super(message);
    }
}
