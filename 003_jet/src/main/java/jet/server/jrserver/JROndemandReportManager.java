/*
 * Serves on-demand report requests by forwarding them to a remote ondemand manager, and keeps
 * large-report records in a local table. Each on-demand method passes its arguments straight to
 * the remote manager and returns its answer. When the call fails, the method logs the error and
 * returns null, or an empty string in getOndemandID. Large reports are registered, looked up,
 * completed, removed and expired against the largeReports Hashtable, keyed by report ID. The class
 * also acts as the comparator that MiniSort uses to order a user's large-report list.
 */
package jet.server.jrserver;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.server.ServerEnv;
import jet.server.api.LargeReportManager;
import jet.server.api.LargeReportRecord;
import jet.server.api.OndemandReportManager;
import jet.server.api.OndemandReportRecord;
import jet.server.api.ReportSheetInfo;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.ViewRptTask;

import toolkit.db.DbTools;
import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

/**
 * OndemandReportManager for Jet Report Server
 * 
 */
public class JROndemandReportManager implements OndemandReportManager,
		LargeReportManager, SortCompareInterface {

	/**
	 * the remote ondemand manager
	 */
	private RemoteOndemandManager remoteManager = null;
	/**
	 * When true, registration sends the report without this server's host and port; when false,
	 * serverHost and serverPort go with it.
	 */
	private boolean bOndemandDirectMode = false;
	private String serverHost = null;
	private int serverPort = 0;

	/**
	 * large report time out
	 */
	long largeReportTimeout = SchdTools.TIMEOUT;

	/**
	 * large report records keyed by report ID
	 */
	Hashtable largeReports = new Hashtable();

	/**
	 * Constructor
	 * 
	 * @param rom
	 *            the remote ondemand manager
	 */
	public JROndemandReportManager(RemoteOndemandManager rom,
			boolean bOndemandDirectMode, String serverHost, int serverPort) {
		this.remoteManager = rom;
		this.bOndemandDirectMode = bOndemandDirectMode;
		this.serverHost = serverHost;
		this.serverPort = serverPort;
	}

	/**
	 * Get all ondemand report records
	 * 
	 * @param userID
	 *            the user Id
	 */
	public Vector getOndemandReports(String userID) {
		try {
			return remoteManager.getOndemandReports(userID);
		} catch (ConnectException e) {
			// ConnectException and ConnectIOException are subclasses of RemoteException, so they
			// must be caught before it. These two connection failures also trigger the
			// admin-server crash handling, while any other remote error is only logged.
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		// Reached only after a caught remote failure, so callers must treat null as the failure
		// result rather than as an empty answer.
		return null;
	}

	/**
	 * Get ondemand report record
	 * 
	 * @param ondemandID
	 *            the ondemand ID
	 */
	public OndemandReportRecord getOndemandReportRecord(String ondemandID) {
		try {
			return remoteManager.getOndemandReportRecord(ondemandID);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * notify that the ondemand report is completed
	 * 
	 * @param ondemandID
	 *            the ondemand ID
	 */
	public OndemandReportRecord notifyOndemandCompleted(String ondemandID) {
		try {
			return remoteManager.notifyCompleted(ondemandID);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * change ondemand report status
	 * 
	 * @param ondemandId
	 *            the ondemand ID
	 * @param status
	 *            the current status
	 */
	public OndemandReportRecord changeStatus(String ondemandId, String status) {
		try {
			return remoteManager.changeStatus(ondemandId, status);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Remove an ondemand report
	 * 
	 * @param ondemandId
	 * @param bForce
	 */
	public void removeOndemandReport(String ondemandId, boolean bForce) {
		try {
			remoteManager.removeOndemandReport(ondemandId, bForce);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Remove an ondemand report
	 * 
	 * @param ondemandId
	 */
	public void removeOndemandReport(String ondemandId) {
		try {
			remoteManager.removeOndemandReport(ondemandId);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Remove all ondemand reports of a user
	 * 
	 * @param userID
	 */
	public void removeAllOndemandReport(String userID) {
		try {
			remoteManager.removeAllOndemandReport(userID);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Register an ondemand report
	 * 
	 * @param reportSheet
	 *            report sheet
	 * @param parameters
	 *            report parameters
	 * @param ondemandType
	 *            ondemand result format
	 */
	public String registerOndemandReport(String ondemandId, String userID,
			String catalog, int catalogVersionNumber, String reportName,
			ReportSheetInfo reportSheet, int reportVersionNumber,
			Properties parameters, String query, boolean tempResult,
			String result, String resultPath, int ondemandType) {
		try {
			// Direct mode uses the overload without a host and port. Otherwise the port is sent as
			// its decimal string, so 8888 is sent as "8888".
			if (bOndemandDirectMode) {
				return remoteManager.registerOndemandReport(ondemandId, userID,
						catalog, catalogVersionNumber, reportName, reportSheet,
						reportVersionNumber, parameters, query, tempResult,
						result, resultPath, ondemandType);
			}
			return remoteManager.registerOndemandReport(ondemandId, userID,
					catalog, catalogVersionNumber, reportName, reportSheet,
					reportVersionNumber, parameters, query, tempResult, result,
					resultPath, serverHost, String.valueOf(serverPort),
					ondemandType);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Set ondemand error message
	 * 
	 * @param errorMessage
	 *            Runtime Error Message
	 */
	public void setOndemandErrorMessage(String ondemandId, String errorMessage) {
		try {
			remoteManager.setErrorMessage(ondemandId, errorMessage);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Set time out
	 * 
	 * @param timeout
	 *            the time out of the large report records
	 */
	public void setTimeout(long timeout) {
		// The value is compared with differences of System.currentTimeMillis in
		// removeLargeReportIfTimeout, so it is in milliseconds.
		this.largeReportTimeout = timeout;

	}

	/**
	 * Register Large Report
	 * 
	 * @param catalog
	 * @param reportName
	 * @param userID
	 * @param reportID
	 * @param par
	 * @param query
	 * @param rptThread
	 * @param rptTask
	 */
	public void registerLargeReport(String catalog, String reportName,
			String userID, String reportID, Properties par, String query,
			Thread rptThread, TaskIntf rptTask) {

		// A null reportID registers nothing. If the ID is already present, the existing record is
		// kept, so a second registration does not replace its thread or task.
		if (reportID != null) {
			String bb = reportID;
			JRLargeReportRecord largeReportRecord = (JRLargeReportRecord) largeReports
					.get(bb);
			if (largeReportRecord == null) {
				largeReportRecord = new JRLargeReportRecord(catalog,
						reportName, userID, reportID, par, query, rptThread,
						rptTask);
				largeReports.put(bb, largeReportRecord);
			}
		}
	}

	/**
	 * Get All Large Report Records
	 * 
	 * @param userID
	 */
	public Vector getLargeReports(String userID) {
		// Builds a new Vector each call, so callers can change the list without touching the
		// shared table.
		Vector records = new Vector();
		for (Enumeration en = largeReports.elements(); en
				.hasMoreElements();) {
			Object v = en.nextElement();
			if (v != null) {
				JRLargeReportRecord record = (JRLargeReportRecord) v;
				if (DbTools.isStringSameNull(userID, record.getUserID())) {
					records.addElement(record);
				}
			}
		}
		// MiniSort orders the list through this object's isExchangeSortOrder.
		MiniSort.sort(records, this);
		return records;
	}

	/**
	 * Get large report recod by reportID
	 * 
	 * @param reportID
	 */
	public LargeReportRecord getLargeReportRecord(String reportID) {
		JRLargeReportRecord res = null;
		// A null ID returns null without reaching Hashtable.get, which throws NullPointerException
		// for a null key.
		if (reportID != null) {
			res = (JRLargeReportRecord) largeReports.get(reportID);
		}
		return res;
	}

	/**
	 * Notify Large Report is Completed
	 * 
	 * @param reportID
	 */
	public LargeReportRecord notifyCompleted(String reportID) {
		JRLargeReportRecord largeReportRecord = (JRLargeReportRecord) getLargeReportRecord(reportID);
		if (largeReportRecord != null) {
			TaskIntf task = largeReportRecord.getTask();
			// An HTML-pipeline ViewRptTask whose pipeline has not finished returns null and leaves
			// the record incomplete. Callers therefore cannot tell this case from an unknown
			// report ID by the return value alone.
			if (task != null && task instanceof ViewRptTask) {
				ViewRptTask rptTask = (ViewRptTask) task;
				if (rptTask.isHtmlPipeLine()) {
					if (!rptTask.isPipeLineFinished()) {
						return null;
					}
				}
			}
			largeReportRecord.notifyCompleted();
		}
		// Returns null for an unknown ID; otherwise returns the record, now marked complete.
		return largeReportRecord;
	}

	/**
	 * Remove Large Report
	 * 
	 * @param ReportID
	 * @param bForce
	 */
	public void removeLargeReport(String ReportID, boolean bForce) {
		JRLargeReportRecord largeReportRecord = (JRLargeReportRecord) largeReports
				.get(ReportID);
		if(largeReportRecord != null){
			// A completed record skips every check below and is removed at once. For an unfinished
			// one, the outcome depends on bForce.
			if(!largeReportRecord.isCompleted()){
				// Without force, removal is put off only for an unfinished HTML-pipeline
				// ViewRptTask that has a task listener. Any other unfinished task is dropped from
				// the table without being stopped.
				if(!bForce){
					TaskIntf task = largeReportRecord.getTask();
					if (task != null && task instanceof ViewRptTask) {
						ViewRptTask rptTask = (ViewRptTask) task;
						if (rptTask.isHtmlPipeLine()) {
							if (rptTask.getTaskListener() != null) {
								if (!rptTask.isPipeLineFinished()) {
									return;
								}
							}
						}
					}
				}
				else{
					// Forced removal asks the task to stop, then stops its thread if the thread is
					// still alive. Any exception here, including one from a null task or thread,
					// is logged at level 3, and removal still goes ahead.
					try{
						largeReportRecord.getTask().stopExec();
						if(largeReportRecord.getRptThread().isAlive())
							largeReportRecord.getRptThread().stop();
					}
					catch(Exception ex){
						ServiceLogger.logError(ex, 3);
					}
				}
			}
		}
		// Reached whenever a record exists, unless the early return above was taken; an unknown ID
		// changes nothing.
		if(largeReportRecord != null)
			largeReports.remove(ReportID);
	}

	/**
	 * Remove Large Report If Time Out
	 */
	public void removeLargeReportIfTimeout() {
		Enumeration keys = largeReports.keys();
		while (keys.hasMoreElements()) {
			String bb = (String) keys.nextElement();
			JRLargeReportRecord largeReportRecord = (JRLargeReportRecord) largeReports
					.get(bb);
			if (largeReportRecord != null) {
				// Expiry counts from the start time, whether or not the report completed. With a
				// start time of 1,000 ms and a timeout of 600,000 ms, the record is removed once
				// the clock passes 601,000 ms.
				if (System.currentTimeMillis()
						- largeReportRecord.getStartedTime() > largeReportTimeout) {
					largeReports.remove(bb);
				}
			}
		}
	}

	/**
	 * Builds a key from catalog, report name and start time, and compares the keys in upper case.
	 * It returns true when o1's key sorts below o2's, and false when either object is null. The
	 * start time is compared as text, so for the same catalog and name, "R99" sorts above "R100".
	 */
	public boolean isExchangeSortOrder(Object o1, Object o2) {
		if(o1 != null && o2 != null){
			String aa1 = ((JRLargeReportRecord)o1).getCatalog() +((JRLargeReportRecord)o1).getReportName() + ((JRLargeReportRecord)o1).getStartedTime();
			String aa2 = ((JRLargeReportRecord)o2).getCatalog() +((JRLargeReportRecord)o2).getReportName() + ((JRLargeReportRecord)o2).getStartedTime();
			if ((aa1.toUpperCase()).compareTo((aa2.toUpperCase())) < 0)
				return (true);
		}
		return (false);
	}

	/**
	 * Reports false for every pair of objects.
	 */
	public boolean isLargerOrEqual(Object o1, Object o2) {
		return false;
	}

	public boolean isLessOrEqual(Object o1, Object o2) {
		return false;
	}

	/**
	 * An unknown report ID is ignored without error.
	 */
	public void setErrorMessage(String reportID, String ErrorMessage) {
		JRLargeReportRecord largeReportRecord = (JRLargeReportRecord) largeReports
				.get(reportID);
		if (largeReportRecord != null)
			largeReportRecord.setErrorMessage(ErrorMessage);
	}

	/**
	 * Returns null when no record exists for the ID.
	 */
	public String getErrorMessage(String reportID) {
		JRLargeReportRecord largeReportRecord = (JRLargeReportRecord) largeReports
				.get(reportID);
		if (largeReportRecord != null)
			return largeReportRecord.getErrorMessage();
		else
			return null;
	}
	
	/**
	 * Does nothing
	 */
	public void clearMem(){
		
	}

	/**
	 * @param userID
	 * @param bForce
	 */
	public void clearUserOndemandList(String userID, boolean bForce) {
		try {
			remoteManager.clearUserOndemandList(userID, bForce);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch(RemoteException e){
			ServiceLogger.logError(e);
		}catch(Exception e){
			// Unlike the other on-demand methods, this one also catches any other Exception and
			// logs it, so no exception reaches the caller.
			ServiceLogger.logError(e);
		}
	}

	/**
	 * @param userID
	 * @param reportName
	 * @return the ondemand ID, or an empty string on error
	 */
	public String getOndemandID(String userID, String reportName) {
		try {
			return remoteManager.getOndemandID(userID, reportName);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch(RemoteException e){
			ServiceLogger.logError(e);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
		// On failure the result is an empty string rather than null, which differs from the other
		// lookups here.
		return "";
	}

	/**
	 * @param userID
	 * @param OndemandID
	 * @param bForce
	 */
	public void removeOndemandReport(String userID, String OndemandID,
			boolean bForce) {
		try {
			remoteManager.removeOndemandReport(userID, OndemandID, bForce);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} catch(RemoteException e){
			ServiceLogger.logError(e);
		}catch(Exception e){
			ServiceLogger.logError(e);
		}
	}
}
