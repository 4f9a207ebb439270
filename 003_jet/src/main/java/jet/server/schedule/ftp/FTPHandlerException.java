/*
 * Unchecked, so it passes through methods that declare nothing. The id constructors keep only the
 * message text of a JSException built from the id and arguments, not that exception. The third
 * constructor wraps a cause instead.
 */
package jet.server.schedule.ftp;

import jet.JSException;

/**
 * A failure of an FTP, FTPS, SFTP or SCP transfer; a numeric key selects its message. Unchecked:
 * the handlers throw it from methods that declare nothing.
 */
public class FTPHandlerException extends RuntimeException {
	public FTPHandlerException(int errorID) {
		this(errorID, null);
	}

	public FTPHandlerException(int errorID, Object[] args) {
		super(new JSException(errorID, args, null).getMessage());
	}

	public FTPHandlerException(Throwable cause) {
		super(cause);
	}
}
