/*
 * Lets an administration client read a logger's name, description and appenders over RMI, and
 * change its levels and additivity. Levels are plain Strings.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote (RMI) view of the server's RemoteConfigLogger, as its implementations (JRRemoteConfigLogger) hold it and its callers use it.
 */
public interface RemoteConfigLogger extends Remote
{
	/**
	 * The appenders come back as a raw Vector; entries must be cast by the caller.
	 */
	public Vector getAppenders() throws RemoteException;

	public String getDescription() throws RemoteException;

	/**
	 * There are three level Strings: error, trace and plain level. Each has its own setter, so
	 * setting one leaves the others unchanged through this interface.
	 */
	public String getErrorLevel() throws RemoteException;

	public String getName() throws RemoteException;

	public String getTraceLevel() throws RemoteException;

	public boolean isAdditivity() throws RemoteException;

	public void setAdditivity(boolean additivity) throws RemoteException;

	public void setErrorLevel(String errorLevel) throws RemoteException;

	/**
	 * The plain level setter is declared before its getter, which comes last.
	 */
	public void setLevel(String level) throws RemoteException;

	public void setTraceLevel(String traceLevel) throws RemoteException;

	public String getLevel() throws RemoteException;
}
