/*
 * Lets an administration client read a log appender's name and change its threshold and selection
 * over RMI. The console, file, NT log, socket, syslog and telnet appender interfaces extend it.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteConfigAppender, as its implementations (JRRemoteConfigConsoleAppender_Stub, JRRemoteConfigAppender_Stub, JRRemoteConfigAppender) hold it and its callers use it.
 */
public interface RemoteConfigAppender extends Remote
{
	public String getName() throws RemoteException;

	/**
	 * The threshold is a String level name, not a number; valid names are left to the
	 * implementation.
	 */
	public String getThreshold() throws RemoteException;

	/**
	 * Selection is the only boolean on every appender and has its own setter.
	 */
	public boolean isSelected() throws RemoteException;

	public void setSelected(boolean selected) throws RemoteException;

	public void setThreshold(String threshold) throws RemoteException;
}
