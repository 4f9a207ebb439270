/*
 * Remote table of result version records. They are listed by catalog and report, optionally
 * narrowed by user and then by group. They are fetched or removed one at a time by identifier, and
 * changes are committed. All methods throw RemoteException and RptServerException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;

/**
 * Remote (RMI) view of the server's RemoteResultVersionTable, as its implementations (JRRemoteResultVersionTable) hold it and its callers use it.
 */
public interface RemoteResultVersionTable extends Remote
{
	public Vector getResultVersionRecords(String catalogName, String reportName) throws RemoteException, RptServerException;

	public Vector getResultVersionRecords(String catalogName, String reportName, String user) throws RemoteException, RptServerException;

	/**
	 * Takes a fileName where the other list methods take a reportName.
	 */
	public Vector getResultVersionRecordsByCatalogReport(String catalogName, String fileName, String user) throws RemoteException, RptServerException;

	public Vector getResultVersionRecords(String catalogName, String reportName, String user, String group) throws RemoteException, RptServerException;

	public ResultVersionRecord getVersion(String identifier) throws RemoteException, RptServerException;

	public void removeVersion(String identifier) throws RemoteException, RptServerException;

	public void commit() throws RemoteException, RptServerException;
}
