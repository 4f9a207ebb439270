/*
 * Implements CompletedTaskTable by forwarding each query, removal and commit to a
 * RemoteCompletedTaskTable. Record Vectors and CompletedTaskRecord objects come back as the remote
 * side returns them, with no wrapping, so their elements are whatever the remote table supplied.
 * Only getAllCompletedTaskRecords changes the shape of the result, turning the remote Vector into
 * an Enumeration.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.api.CompletedTaskTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteCompletedTaskTable;

/**
 * Wraps a remote completed task table; remote failures are logged and
 * rethrown as RptServerException.
 *
 */

public class JRCompletedTaskTable implements CompletedTaskTable {
	private RemoteCompletedTaskTable remote = null;

	/**
	 * The remote table is fixed at construction and every method calls it directly.
	 */
	public JRCompletedTaskTable(RemoteCompletedTaskTable remote) {
		this.remote = remote;
	}

	@Override
	public Vector getCompletedTaskRecordsByTaskID(String taskID) throws RptServerException {
		Vector rst = null;
		try {
			rst = remote.getCompletedTaskRecordsByTaskID(taskID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		return rst;
	}

	@Override
	public Vector getCompletedTaskRecordsByReport(String reportName, String requestID) throws RptServerException {
		Vector rst = null;
		try {
			rst = remote.getCompletedTaskRecordsByReport(reportName, requestID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		return rst;
	}

	@Override
	public Vector getCompletedTaskRecordsByUser(String requester) throws RptServerException {
		Vector rst = null;
		try {
			rst = remote.getCompletedTaskRecordsByUser(requester);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		return rst;
	}

	@Override
	public Enumeration getAllCompletedTaskRecords() throws RptServerException {
		Enumeration emu = null;
		try {
			Vector v = remote.getAllCompletedTaskRecords();
			// The Enumeration walks the Vector returned by the remote call, in that Vector's
			// order.
			emu = v.elements();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		return emu;
	}

	@Override
	public CompletedTaskRecord getCompletedTaskRecord(String taskID) throws RptServerException {
		CompletedTaskRecord rst = null;
		try {
			rst = remote.getCompletedTaskRecord(taskID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		return rst;
	}

	@Override
	public boolean removeCompletedTaskRecord(String taskID) throws RptServerException {
		// The boolean is the remote table's own answer; false is only an initial value, since a
		// failure throws instead of returning it.
		boolean b = false;
		try {
			b = remote.removeCompletedTaskRecord(taskID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		return b;
	}

	@Override
	public boolean removeAllCompletedTaskRecord() throws RptServerException {
		boolean b = false;
		try {
			b = remote.removeAllCompletedTaskRecord();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		return b;
	}

	/**
	 * Returns nothing, so a thrown RptServerException is the only sign that the remote commit
	 * failed.
	 */
	@Override
	public void commit() throws RptServerException {
		try {
			remote.commit();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

}
