/*
 * Forwards the OndemandReportManager calls to a RemoteOndemandReportManager RMI stub, with one
 * remote call per method and arguments passed unchanged. Failures are logged through
 * ServiceLogger.logError and swallowed. Results fall back to null, except in getOndemandID, which
 * falls back to an empty string.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.OndemandReportManager;
import jet.server.api.OndemandReportRecord;
import jet.server.api.rmi.RemoteOndemandReportManager;

public class JROndemandReportManager implements OndemandReportManager{
	private RemoteOndemandReportManager remoteManager = null;
	
	public JROndemandReportManager(RemoteOndemandReportManager manager){
		remoteManager = manager;
	}

	public Vector getOndemandReports(String user) {
		try{
			return remoteManager.getOndemandReports(user);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public OndemandReportRecord getOndemandReportRecord(String recordKey) {
		try{
			return remoteManager.getOndemandReportRecord( recordKey);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public OndemandReportRecord notifyOndemandCompleted(String recordKey) {
		try{
			return remoteManager.notifyOndemandCompleted(recordKey);
		}catch(RemoteException e){
		    ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Each of the three removeOndemandReport overloads maps to the remote overload with the same
	 * parameter list, and none of them reports a failure to the caller.
	 */
	public void removeOndemandReport(String recordKey, boolean reg) {
		try{
			remoteManager.removeOndemandReport(recordKey,reg);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	public void removeOndemandReport(String recordKey) {
		try{
			remoteManager.removeOndemandReport(recordKey);
		}
		catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		
	}

	public void removeAllOndemandReport(String user) {
		try{
			remoteManager.removeAllOndemandReport(user);
		}
		catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		
	}

	public void clearUserOndemandList(String user, boolean flag) {
		try{
			remoteManager.clearUserOndemandList(user,flag);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}catch(Exception e){
			// This second catch also swallows runtime exceptions from the stub call, such as a
			// NullPointerException when the stub is null, so clearUserOndemandList throws no
			// Exception. getOndemandID, the three-argument removeOndemandReport and changeStatus
			// catch the same way.
			ServiceLogger.logError(e);
		}
	}

	public String getOndemandID(String strRptName, String user) {
		try{
			return remoteManager.getOndemandID(strRptName,user);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
		// Reached after either catch, so callers that test only for null will treat a failed
		// lookup as a valid, empty ID.
		return "";
	}

	public void removeOndemandReport(String ondemandID, String user,
			boolean isCache) {
		try{
			remoteManager.removeOndemandReport(ondemandID,user,isCache);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
		
	}

	public OndemandReportRecord changeStatus(String ondemandID, String status) {
		try{
			return remoteManager.changeStatus(ondemandID, status);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
		return null;
	}
}
