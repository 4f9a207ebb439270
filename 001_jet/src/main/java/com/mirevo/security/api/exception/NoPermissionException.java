/*
 * Checked exception for an operator refused access to permissions, as CubeAclManager throws for a
 * null operator or a non-owner.
 */
package com.mirevo.security.api.exception;

public class NoPermissionException extends Exception {
    private Throwable originalThrowable;

	public NoPermissionException(Throwable t)
	{
		super(t);
		originalThrowable = null;
	}

	public NoPermissionException(String s)
	{
		super(s);
		originalThrowable = null;
	}

	/**
	 * Here t is reachable only through getOriginalThrowable, not through getCause.
	 */
	public NoPermissionException(String s, Throwable t)
	{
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
