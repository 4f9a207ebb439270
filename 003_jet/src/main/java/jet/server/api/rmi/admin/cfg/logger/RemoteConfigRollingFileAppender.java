/*
 * Adds to the file appender settings the backup file count, an int, and the maximum file size, a
 * long.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

/**
 * Remote view of the settings of the log destination that writes to a file rolled over by size.
 */
public interface RemoteConfigRollingFileAppender extends RemoteConfigFileAppender
{
	public int getMaxBackupIndex() throws RemoteException;

	public void setMaxBackupIndex(int maxBackupIndex) throws RemoteException;

	/**
	 * The size is a long, not an int, so values above about two billion fit without overflow.
	 */
	public long getMaxFileSize() throws RemoteException;

	public void setMaxFileSize(long maxFileSize) throws RemoteException;
}
