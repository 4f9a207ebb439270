/*
 * Exposes a CompletedTaskTable over RMI on the configured port. Queries, removals and commit go
 * straight to the delegate, and its RptServerException passes on to the caller. Only
 * getAllCompletedTaskRecords reshapes its result, turning the delegate's Enumeration into a
 * Vector.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteCompletedTaskTable;

public class JRRemoteCompletedTaskTable extends UnicastRemoteObject implements
		RemoteCompletedTaskTable {

	/**
	 * Set once in the constructor; every method reads it.
	 */
	private CompletedTaskTable delegate = null;

	public JRRemoteCompletedTaskTable(CompletedTaskTable table)
			throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.delegate = table;
	}

	public java.util.Vector getCompletedTaskRecordsByTaskID(java.lang.String id)
			throws java.rmi.RemoteException, RptServerException {
		return delegate.getCompletedTaskRecordsByTaskID(id);
	}

	public java.util.Vector getCompletedTaskRecordsByReport(
			java.lang.String taskid, java.lang.String userSpace)
			throws java.rmi.RemoteException, RptServerException {
		return delegate.getCompletedTaskRecordsByReport(taskid, userSpace);
	}

	public java.util.Vector getCompletedTaskRecordsByUser(java.lang.String user)
			throws java.rmi.RemoteException, RptServerException {
		return delegate.getCompletedTaskRecordsByUser(user);
	}

	public java.util.Vector getAllCompletedTaskRecords()
			throws java.rmi.RemoteException, RptServerException {
		// Drains the enumeration into a new Vector in the order it yields elements. An empty
		// enumeration gives an empty Vector, and this call consumes the enumeration.
		Vector v = new Vector();
		java.util.Enumeration e = delegate.getAllCompletedTaskRecords();
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		return v;
	}

	public jet.server.api.CompletedTaskRecord getCompletedTaskRecord(
			java.lang.String taskid) throws java.rmi.RemoteException,
			RptServerException {
		return delegate.getCompletedTaskRecord(taskid);
	}

	public boolean removeCompletedTaskRecord(java.lang.String taskid)
			throws java.rmi.RemoteException, RptServerException {
		return delegate.removeCompletedTaskRecord(taskid);
	}

	public boolean removeAllCompletedTaskRecord()
			throws java.rmi.RemoteException, RptServerException {
		return delegate.removeAllCompletedTaskRecord();
	}

	/**
	 * Forwarded as is. No method here calls commit on its own, so a caller that needs the
	 * delegate's commit must call it explicitly.
	 */
	public void commit() throws java.rmi.RemoteException, RptServerException {
		delegate.commit();
	}

}
