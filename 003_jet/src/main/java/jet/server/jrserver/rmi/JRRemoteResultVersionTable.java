/*
 * Exposes a ResultVersionTable to RMI clients through an exported wrapper that forwards every
 * lookup, removal and commit to the wrapped table unchanged. Every method is synchronized on the
 * wrapper, so remote calls arriving through this object run one at a time. Removal and commit are
 * separate remote calls, so the client decides when commit is sent.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteResultVersionTable;

public class JRRemoteResultVersionTable extends UnicastRemoteObject	implements RemoteResultVersionTable {
	/**
	 * The local table that all calls delegate to; it is set once by the constructor.
	 */
	private ResultVersionTable table = null;

	public JRRemoteResultVersionTable(ResultVersionTable table)	throws RemoteException {
		// The object is exported here on the port parsed from ServerEnv's fixed RMI port setting;
		// a result of 0 lets RMI choose any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.table = table;
	}

	public synchronized Vector getResultVersionRecords(String catalogName, String reportName) throws RemoteException, RptServerException {
	 // Passes a null user to the three-argument overload; the monitor is reentrant, so the nested
	 // synchronized call does not block.
	 return getResultVersionRecords(catalogName, reportName, null);
	}

	public synchronized Vector getResultVersionRecords(String catalogName, String reportName, String user) throws RemoteException, RptServerException {
		return table.getResultVersionRecords(catalogName, reportName, user);
	}

	public synchronized Vector getResultVersionRecordsByCatalogReport(String catalogName, String fileName, String user)throws RemoteException, RptServerException {
		return table.getResultVersionRecordsByCatalogReport(catalogName, fileName, user);
	}

	public synchronized Vector getResultVersionRecords(String catalogName,String reportName, String user, String group) throws RemoteException, RptServerException {
		return table.getResultVersionRecords(catalogName, reportName, user, group);
	}

	public synchronized ResultVersionRecord getVersion(String identifier) throws RemoteException, RptServerException {
		return table.getVersion(identifier);
	}

	public synchronized void removeVersion(String identifier) throws RemoteException, RptServerException {
		table.removeVersion(identifier);
	}

	public synchronized void commit() throws RemoteException, RptServerException {
		table.commit();
	}
}
