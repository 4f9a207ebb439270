/*
 * Declares RMI calls that track on-demand report records per user. A record can be registered,
 * looked up by id or by user and result file name, given a new status or error message, and marked
 * completed. Records can be removed one at a time, all for a user, or as a user's whole list, in
 * some cases also deleting the result file. A JRTaskManager is handed in through setTaskManager.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.OndemandReportRecord;
import jet.server.api.ReportSheetInfo;
import jet.server.jrc.JRTaskManager;
import jet.server.jrserver.JROndemandReportRecord;

/**
 * Remote (RMI) view of the server's RemoteOndemandManager, as its implementations (JRRemoteOndemandManager) hold it and its callers use it.
 */
public interface RemoteOndemandManager extends Remote
{
	public void setTaskManager(JRTaskManager taskMgr) throws RemoteException;

	/**
	 * Returns a raw Vector for the user; its element type is not fixed by this signature.
	 */
	public Vector getOndemandReports(String userId) throws java.rmi.RemoteException;

	public OndemandReportRecord getOndemandReportRecord(String ondemandId) throws java.rmi.RemoteException;

	public OndemandReportRecord notifyCompleted(String ondemandId) throws java.rmi.RemoteException;

	public OndemandReportRecord changeStatus(String ondemandId, String status) throws RemoteException;

	/**
	 * One of three removeOndemandReport overloads: by id with a removeFile flag, by result name
	 * alone, or by user id and result file name with a flag.
	 */
	public void removeOndemandReport(String ondemandId, boolean removeFile) throws java.rmi.RemoteException;

	public void removeOndemandReport(String resultName) throws java.rmi.RemoteException;

	public void removeAllOndemandReport(String userId) throws java.rmi.RemoteException;

	/**
	 * Takes the concrete JROndemandReportRecord, while the lookups return the OndemandReportRecord
	 * type.
	 */
	public void registerOndemandReport(JROndemandReportRecord record) throws RemoteException;

	/**
	 * Registers from separate fields and returns a String. The longer overload adds
	 * clusteredServer and clusteredPort, both as strings, between configLocation and styleType.
	 */
	public String registerOndemandReport(String ondemandId, String userId, String title, int type, String resultPath, ReportSheetInfo info, int nativeFormat, Properties settings, String result, boolean isLocal, String remoteHost, String configLocation, int styleType) throws java.rmi.RemoteException;

	public void setErrorMessage(String ondemandId, String errorMessage) throws java.rmi.RemoteException;

	public String registerOndemandReport(String ondemandId, String userId, String title, int type, String resultPath, ReportSheetInfo info, int nativeFormat, Properties settings, String result, boolean isLocal, String remoteHost, String configLocation, String clusteredServer, String clusteredPort, int styleType) throws java.rmi.RemoteException;

	public void clearUserOndemandList(String userId, boolean removeFile) throws java.rmi.RemoteException;

	public String getOndemandID(String userId, String resultFileName) throws java.rmi.RemoteException;

	public void removeOndemandReport(String userId, String resultFileName, boolean removeFile) throws java.rmi.RemoteException;
}
