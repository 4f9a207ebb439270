/*
 * Exception for cluster operations that hands error codes, message arguments, causes or plain text
 * straight to JSException, and adds to toString the stack trace of a held throwable when one is
 * present.
 */
package jet.server.api.cluster;

import java.io.PrintWriter;
import java.io.StringWriter;

import jet.JCliResource;
import jet.JSException;

public class ClusterException extends JSException {
	private static final long serialVersionUID = -4857903109050539310L;
	private Throwable originalThrowable = null;

	public ClusterException(int errorCode, Object[] args, Throwable cause) {
		super(errorCode, args, cause);
	}

	public ClusterException(int errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	public ClusterException(int errorCode) {
		super(errorCode);
	}

	public ClusterException(String msg) {
		super(msg);
	}

	public ClusterException(Throwable e) {
		super(e);
	}
	
	/**
	 * With originalThrowable null this returns the superclass text unchanged; otherwise it prints
	 * that throwable's stack trace into a buffer and appends it in brackets after the CS_MSG_111
	 * resource message.
	 */
	public String toString() {
		StringWriter msg = new StringWriter( );
		if (originalThrowable != null) originalThrowable.printStackTrace( new PrintWriter( msg ) );
        return (super.toString() + (originalThrowable != null?"["+JCliResource.getMessage("CS_MSG_111")+":"+msg.toString()+"]":""));
    }
	
	public Throwable getOriginalThrowable() {
		return originalThrowable;
	}
}
