/*
 * Adapts a RemoteLargeReportManager RMI stub to the local LargeReportManager interface by
 * forwarding each call, with its arguments unchanged, to the one stub held in remoteManager. A
 * RemoteException is passed to ServiceLogger.logError and then swallowed. Methods with a result
 * return null and removeLargeReport simply returns, so callers cannot tell a failed call from a
 * null answer.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.LargeReportManager;
import jet.server.api.LargeReportRecord;
import jet.server.api.rmi.RemoteLargeReportManager;

public class JRLargeReportManager  implements
		LargeReportManager {
	private RemoteLargeReportManager remoteManager = null;
	
	/**
	 * The stub must not be null, because every method dereferences it and only RemoteException is
	 * caught.
	 */
	public JRLargeReportManager(RemoteLargeReportManager remoteManager){
		this.remoteManager = remoteManager;
	}

	public Vector getLargeReports(String strUser) {
		try{
			return remoteManager.getLargeReports(strUser);
		}
		catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
		return null;
	}

	public LargeReportRecord getLargeReportRecord(String reportId) {
		try{
			return remoteManager.getLargeReportRecord(reportId);
		}
		catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
		return null;
	}

	public LargeReportRecord notifyCompleted(String reportId) {
		try{
			return remoteManager.notifyCompleted(reportId);
		}
		catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
		return null;
	}

	public void removeLargeReport(String reportId, boolean notify) {
		try{
			remoteManager.removeLargeReport(reportId,notify);
		}
		catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
	}

	public String getErrorMessage(String reportId) {
		try{
			return remoteManager.getErrorMessage(reportId);
		}catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
		return null;
	}

}
