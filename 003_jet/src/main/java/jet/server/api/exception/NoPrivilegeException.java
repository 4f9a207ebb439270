/*
 * An exception type for a refused report access request. Apart from the standard cause handed to
 * the JSException constructors, it can hold a separate originalThrowable, which only the (String,
 * Throwable) constructor sets. toString appends that throwable's full stack trace after a
 * localized label.
 */
package jet.server.api.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

import jet.JCliResource;
import jet.JSException;

/**
 * 对报表没有访问权限的异常
 */
public class NoPrivilegeException extends JSException {

	private static final long serialVersionUID = -4857903109050539317L;

	/**
	 * Kept apart from the standard cause chain, so getCause() does not return it; only toString
	 * and getOriginalThrowable expose it.
	 */
	private Throwable originalThrowable = null;

	public NoPrivilegeException(int messageID, Object[] parray, Throwable cause) {
		super(messageID, parray, cause);

	}

	public NoPrivilegeException(int messageID, Throwable cause) {
		super(messageID, cause);

	}

	public NoPrivilegeException(int messageID) {
		super(messageID);

	}

	public NoPrivilegeException(Throwable cause) {
		super(cause);

	}

	public NoPrivilegeException(String subject, Object[] parray, Throwable cause) {
		super(subject, parray, cause);

	}

	public NoPrivilegeException(String subject) {
		super(subject);
	}

	public NoPrivilegeException(String subject,Throwable originalThrowable)
	{
		super(subject);
		this.originalThrowable = originalThrowable;
	}
	
	public Throwable getOriginalThrowable()
	{
		return originalThrowable;
	}
	
	public String toString()
	{
		StringWriter sw = new StringWriter(); 
		// When originalThrowable is null the writer stays empty and nothing is appended, so
		// toString falls back to the plain JSException text.
		if( originalThrowable != null)
			originalThrowable.printStackTrace(new PrintWriter(sw));
		
		return super.toString() +
			(originalThrowable !=null?"["+JCliResource.getMessage("CS_MSG_111")+":"+sw.toString()+"]":"");
	}
}
