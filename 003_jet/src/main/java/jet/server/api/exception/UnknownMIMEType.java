/*
 * The only constructor passes the rejected MIME type itself as the exception message.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * The MIME type is not held in the server's MIME type table.
 */
public class UnknownMIMEType extends JSException {

	private static final long serialVersionUID = 1L;

	public UnknownMIMEType(String mimeType) {
		super(mimeType);
	}
}
