package jet.server.schedule.ftp;

import jet.JSException;

/**
 * A failure of an FTP, FTPS, SFTP or SCP transfer; a numeric key selects its message.
 */
public class FTPHandlerException extends JSException {
	public FTPHandlerException(int errorID) {
		super(errorID);
	}

	public FTPHandlerException(int errorID, Object[] args) {
		super(errorID, args, null);
	}

	public FTPHandlerException(Throwable cause) {
		super(cause);
	}
}
