/*
 * Adds to the common appender settings the layout, the pattern conversion and the event source
 * name; all three are Strings.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

/**
 * Remote view of the settings of the log destination that writes to the Windows event log.
 */
public interface RemoteConfigNTLogAppender extends RemoteConfigAppender
{
	public String getLayout() throws RemoteException;

	public void setLayout(String layout) throws RemoteException;

	public String getPatternConversion() throws RemoteException;

	public void setPatternConversion(String conversion) throws RemoteException;

	/**
	 * The source is a free String; the interface does not check it.
	 */
	public String getSource() throws RemoteException;

	public void setSource(String source) throws RemoteException;
}
