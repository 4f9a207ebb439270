/*
 * Works on the result versions of reports: fetches or removes one by id, adjusts the versions of a
 * catalog, report and group, returning a Vector, and commits the changes; each call may fail
 * remotely.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Contract of the controller of the result versions (VersionRecord) of reports, as its caller
 * (JRResultVersionTable) uses it.
 */
public interface VersionController
{
	public Vector adjustVersions(String catFile, String rptFile, String group) throws RemoteException;

	public VersionRecord getVersion(int versionID) throws RemoteException;

	public void removeVersion(int versionID) throws RemoteException;

	public void commit() throws RemoteException;
}
