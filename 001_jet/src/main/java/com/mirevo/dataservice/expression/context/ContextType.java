/*
 * Integer constants tagging context objects; the private constructor keeps the class from being
 * instantiated.
 */
package com.mirevo.dataservice.expression.context;

/**
 * Kinds of the objects held in a context.
 */
public final class ContextType {

    public static final int CONTEXT = 1;
    public static final int CONTEXTSCOPE = 2;
    public static final int NUMERIC = 3;
    public static final int RELATION = 4;

    private ContextType() {
    }
}
