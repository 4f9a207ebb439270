/*
 * For each catalog and report, callers set a maximum amount, read it or disable it, with the
 * submitter given on each change; they can list all records, and commit stores the changes. Every
 * call may fail with RemoteException.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Contract of the store of the per-report version amounts (VersionAmountRecord), as its callers
 * (JRVersionAmountLimitTable, MigrationBV52toV6) use it.
 */
public interface VersionAmountRecordContainer
{
	public int getMaxAmount(String catFile, String rptFile) throws RemoteException;

	public void setMaxAmount(String catFile, String rptFile, String submitter, int maxAmount) throws RemoteException;

	public void disableAmount(String catFile, String rptFile, String submitter) throws RemoteException;

	public Vector getVersionAmountRecords() throws RemoteException;

	public void commit() throws RemoteException;
}
