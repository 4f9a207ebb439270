/*
 * Adds to the common appender settings the file name, buffer size, layout and pattern conversion.
 * The daily and size rolling appenders build on it.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

/**
 * Remote view of the settings of the log destination that writes to a file.
 */
public interface RemoteConfigFileAppender extends RemoteConfigAppender
{
	public String getFileName() throws RemoteException;

	public void setFileName(String fileName) throws RemoteException;

	/**
	 * The buffer size is an int; its unit and the range it allows are set by the implementation.
	 */
	public int getBufferSize() throws RemoteException;

	public void setBufferSize(int bufferSize) throws RemoteException;

	public String getLayout() throws RemoteException;

	/**
	 * Layout and pattern conversion appear again on each appender type that has them, since the
	 * common appender interface does not declare them.
	 */
	public void setLayout(String layout) throws RemoteException;

	public String getPatternConversion() throws RemoteException;

	public void setPatternConversion(String conversion) throws RemoteException;
}
