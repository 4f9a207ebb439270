/*
 * Checked exception for a resource path that cannot be used, as CubeAclManager throws when a cube
 * path is null.
 */
package com.mirevo.security.api.exception;

public class InvalidResource extends Exception {

    private Throwable originalThrowable;

    public InvalidResource(Throwable t) {
        super(t);
        originalThrowable = null;
    }

    public InvalidResource(String s) {
        super(s);
        originalThrowable = null;
    }

    /**
     * The throwable is kept only for getOriginalThrowable and is not passed on as the exception's
     * cause.
     */
    public InvalidResource(String s, Throwable t) {
        super(s);
        originalThrowable = null;
        originalThrowable = t;
    }

    public Throwable getOriginalThrowable() {
        return originalThrowable;
    }

    public String toString() {
        return super.toString();
    }
}
