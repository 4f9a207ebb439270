/*
 * Exposes a LargeReportManager over RMI, exported on the configured port when it is built. Each
 * method forwards its arguments to the delegate and returns the delegate's result unwrapped, so
 * the Vector and each LargeReportRecord reach the caller as the delegate gives them.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.LargeReportManager;
import jet.server.api.LargeReportRecord;
import jet.server.api.rmi.RemoteLargeReportManager;

public class JRRemoteLargeReportManager extends UnicastRemoteObject implements
		RemoteLargeReportManager {
	private LargeReportManager delegate = null;

	public JRRemoteLargeReportManager(LargeReportManager manager)
			throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.delegate = manager;
	}

	public java.util.Vector getLargeReports(java.lang.String domain)
			throws java.rmi.RemoteException {
		return this.delegate.getLargeReports(domain);
	}

	public LargeReportRecord getLargeReportRecord(java.lang.String domain)
            throws java.rmi.RemoteException {
		return this.delegate.getLargeReportRecord(domain);
	}

	public LargeReportRecord notifyCompleted(java.lang.String domain)
            throws java.rmi.RemoteException{
		return this.delegate.notifyCompleted(domain);
	}

	/**
	 * The retainResultsets flag passes through unchanged; the delegate is the only state this
	 * class holds.
	 */
	public void removeLargeReport(java.lang.String domain, boolean retainResultsets)
			throws java.rmi.RemoteException {
		this.delegate.removeLargeReport(domain, retainResultsets);
	}

	public java.lang.String getErrorMessage(java.lang.String domain)
            throws java.rmi.RemoteException{
		return this.delegate.getErrorMessage(domain);
	}
}
