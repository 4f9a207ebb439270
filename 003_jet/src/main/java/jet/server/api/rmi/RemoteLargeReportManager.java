/*
 * Remote manager of large-report records, each keyed by a domain string. It lists them, fetches
 * one, reports completion, reads the error message or removes one.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.LargeReportRecord;

/**
 * Remote (RMI) view of the server's RemoteLargeReportManager, as its implementations (JRRemoteLargeReportManager) hold it and its callers use it.
 */
public interface RemoteLargeReportManager extends Remote
{
	public java.util.Vector getLargeReports(java.lang.String domain) throws java.rmi.RemoteException;

	public LargeReportRecord getLargeReportRecord(java.lang.String domain) throws java.rmi.RemoteException;

	/**
	 * Returns the LargeReportRecord, so the caller gets the record back from the completion
	 * notice.
	 */
	public LargeReportRecord notifyCompleted(java.lang.String domain) throws java.rmi.RemoteException;

	/**
	 * The boolean, named retainResultsets, tells removal whether to keep result sets.
	 */
	public void removeLargeReport(java.lang.String domain, boolean retainResultsets) throws java.rmi.RemoteException;

	public java.lang.String getErrorMessage(java.lang.String domain) throws java.rmi.RemoteException;
}
