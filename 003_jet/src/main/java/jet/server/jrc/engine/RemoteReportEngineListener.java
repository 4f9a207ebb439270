/*
 * Every one of these four callbacks crosses RMI, so each can fail with a RemoteException on the
 * engine's side.
 */
package jet.server.jrc.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote side of a report engine's listener: the engine tells the task that runs it how the
 * export goes and when the report stops or exits.
 */
public interface RemoteReportEngineListener extends Remote {

	/**
	 * Called as the export advances, with the share done given as an int percentage.
	 */
	public void exportRefreshed(int percentage) throws RemoteException;

	public void exportFault(Throwable t) throws RemoteException;

	public void exit() throws RemoteException;

	public void stopReport() throws RemoteException;
}
