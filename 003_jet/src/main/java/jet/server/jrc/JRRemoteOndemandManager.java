/*
 * Keeps an in-memory registry of on-demand report records and exports it as an RMI object on the
 * port from ServerEnv.getRMIServerFixedPort(), which is parsed with a default of 0. Records live
 * in per-user tables keyed by on-demand id, with a reverse id-to-user table that every lookup by
 * id goes through first. A third table maps id to result file name so that a record can be found
 * from a file name. Registration can cap how many records each user keeps, using a
 * first-in-first-out queue of ids. Removal clears the tables and, depending on completion state
 * and where the report ran, asks the local task manager or a remote MemberMonitor to delete files,
 * so setTaskManager must be called before local records are removed.
 */
package jet.server.jrc;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.OndemandReportRecord;
import jet.server.api.ReportSheetInfo;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.jrserver.JROndemandReportRecord;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRRemoteOndemandManager extends UnicastRemoteObject implements RemoteOndemandManager {
 
	/**
	 * User id to a Hashtable of on-demand id to record.
	 */
	private Hashtable reportsByUser = null;
	/**
	 * On-demand id to result name. It is filled only by notifyCompleted and changeStatus, so only
	 * those records can be found by removeOndemandReport(String).
	 */
	private Hashtable resultsById = new Hashtable();

	/**
	 * Reverse index from on-demand id to user id. A record whose id is missing here cannot be
	 * reached by any id-based method.
	 */
	private Hashtable userIdById = null;
	
	private JRTaskManager taskManager = null;
	
    /**
     * A value of zero or less turns off per-user trimming, and recordQueues then stays null.
     */
    private int maxRecordsPerUser = 0;
    /**
     * User id to a LinkedList of that user's on-demand ids, oldest first.
     */
    private Hashtable recordQueues = null;

	public JRRemoteOndemandManager() throws java.rmi.RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0) );
		reportsByUser = new Hashtable(100);
		userIdById = new Hashtable(20);

		maxRecordsPerUser = ServerEnv.getOndemandUserMaxRecords();
		// The queues are created only when a cap exists, and every use of recordQueues is guarded
		// by the same maxRecordsPerUser > 0 test.
		if(maxRecordsPerUser > 0) {
		    recordQueues = new Hashtable(20);
		} 
	}

	public void setTaskManager(JRTaskManager taskMgr) {
	    taskManager = taskMgr;
	}
	
	/**
	 * Returns a new Vector holding the user's records, in Hashtable enumeration order rather than
	 * registration order. It is empty for an unknown user.
	 */
	public Vector getOndemandReports(String userId) throws java.rmi.RemoteException {
		Vector reports = new Vector();
		
		Hashtable ods = (Hashtable)reportsByUser.get(userId);
		if(ods != null) {
			Enumeration enumation = ods.elements();
			while(enumation.hasMoreElements()) {
				reports.addElement(enumation.nextElement());
			}
		}
		return reports;
	}
		
	/**
	 * Two-step lookup: id to user through userIdById, then user to that user's table, then id to
	 * record. Any missing link gives null.
	 */
	public OndemandReportRecord getOndemandReportRecord(String ondemandId) throws java.rmi.RemoteException {
		String user = (String)userIdById.get(ondemandId);
		if(user == null) {
			return null;
		}
		
		Hashtable ondemands = (Hashtable)reportsByUser.get(user);
		if(ondemands == null) {
			return null;
		}
		
		return (OndemandReportRecord)ondemands.get(ondemandId);		
	}
	
	/**
	 * Marks the record complete and records its result name in resultsById, which makes it
	 * findable by file name. Any missing table, id, user or record gives null.
	 */
	public OndemandReportRecord notifyCompleted(String ondemandId) throws java.rmi.RemoteException {
		if(reportsByUser == null) {
			return null;
		}
		
		if(userIdById == null) {
			return null;
		}
		
		if(ondemandId == null) {
			return null;
		}
		
		String user = (String)userIdById.get(ondemandId);
		if(user == null) {
			return null;
		}
		
		Hashtable ondemands = (Hashtable)reportsByUser.get(user);
		if(ondemands == null) {
		    return null;
		}
		
		JROndemandReportRecord ondemand = (JROndemandReportRecord)ondemands.get(ondemandId);
		if(ondemand == null) {
			return null;
		}

		ondemand.setCompleted();
		if(resultsById != null) {
		    resultsById.put(ondemandId, ondemand.getResult());
		}
		return ondemand;		
	}

	/**
	 * Sets the status and refreshes the result name in resultsById. Returns null when the id has
	 * no user or the user has no table.
	 */
	public OndemandReportRecord changeStatus(String ondemandId, String status) throws RemoteException 
	{
		String user = (String)userIdById.get(ondemandId);
	
		if(user != null)
		{
				Hashtable ondemands = (Hashtable)reportsByUser.get(user);
				if(ondemands != null) 
				{
					JROndemandReportRecord erecord = (JROndemandReportRecord)ondemands.get(ondemandId);
					erecord.setStatus(status);
					resultsById.put(ondemandId, erecord.getResult());
					return erecord;
				}
		}
		return null;
	}
		
	/**
	 * The id is taken out of userIdById and resultsById before anything else, so it is unreachable
	 * afterwards even if the steps that follow return early.
	 */
	public void removeOndemandReport(String ondemandId, boolean removeFile) throws java.rmi.RemoteException {
		String user = (String)userIdById.remove(ondemandId);
        resultsById.remove(ondemandId);

		if(user == null) {
			return;
		}
		
		Hashtable ondemands = (Hashtable)reportsByUser.get(user);
		if(ondemands == null) {
			return;
		}
		
		JROndemandReportRecord ondemand = (JROndemandReportRecord)ondemands.remove(ondemandId);
		// Records with format 8 are dropped from the tables without any file cleanup.
		if(ondemand.getFormat() == 8) {
		    return;
		}
		
		if(ondemand.isCompleted()) {
			if(ServerEnv.isPipeline() && ondemand.getResult().endsWith(".html")){
				String resultName = ondemand.getResult();
	    		
	            // Derives the pipeline base name. For example, "rpt_3.html" becomes "rpt_3" and
	            // then "rpt", the text before the first underscore.
	            resultName = resultName.substring(0, resultName.length() - ".html".length());
	    		int index = resultName.indexOf("_");
	    		if (index != -1){
	    			resultName = resultName.substring(0, index);
	    		}

				// delete pipeline files
	    		if(ondemand.isLocal()) {
	    			taskManager.removePipelineFilenames(resultName);
	    		}
	    		else {
					try {
						// The remote address is split at its first colon. The text before the
						// colon is the host, and the text after it, which ends in
						// "/MemberMonitor", is passed to CSUtil.parseInt as the port.
						String server = ondemand.getRemoteAddress() + "/" + "MemberMonitor";
						int ipos = server.indexOf(":");
						MemberMonitor monitor = (MemberMonitor)RemoteObjectFactory.getRemoteObject(server.substring(0, ipos), CSUtil.parseInt(server.substring(ipos + 1)), "MemberMonitor");
		
						monitor.removePipelineFilenames(resultName);
					}
					catch(Exception e) {
					    ServiceLogger.logError(e, 5);
					}		    		    
	    		}
			}
		}
		else {
		    // Delete the unfinished ondemand
		    if(removeFile) {
		        if(ondemand.isLocal()) {
		            taskManager.deleteOndemandReport(ondemandId);
		        }
		        else {
				    try {
						String server = ondemand.getRemoteAddress() + "/" + "MemberMonitor";
						int ipos = server.indexOf(":");
						MemberMonitor monitor = (MemberMonitor)RemoteObjectFactory.getRemoteObject(server.substring(0, ipos), CSUtil.parseInt(server.substring(ipos + 1)), "MemberMonitor");
		
						monitor.deleteOndemandReport(ondemandId);
					}
					catch(Exception e) {
					    ServiceLogger.logError(e, 5);
					}		    		    
					
				}
		    }
		}
	}
	
	/**
	 * Strips any directory part using the platform separator, so "/out/a.pdf" becomes "a.pdf". It
	 * then removes, with file deletion, the first id whose result name in resultsById matches.
	 */
	public void removeOndemandReport(String resultName) throws java.rmi.RemoteException {	    
		String resultName2 = resultName;
		String separator = File.separator;
		if(resultName2.indexOf(separator) != -1) {
			resultName2 = resultName2.substring(resultName2.lastIndexOf(separator) + 1);
		}
		
	    // The containsValue check skips the key walk when no id has this result name.
	    if(resultsById != null && resultsById.containsValue(resultName2)) {
	        Enumeration enumeration = resultsById.keys();
	        while(enumeration.hasMoreElements()) {
	            String ondemandId = (String)enumeration.nextElement();
	            if(resultName2.equals((String)resultsById.get(ondemandId))) {
	                // Returns right after the first removal, so the key enumeration is not
	                // continued after resultsById has changed.
	                removeOndemandReport(ondemandId, true);
	                return;
	            }
	        }
	    }
	}

	/**
	 * Removes each of the user's ids with file deletion. The user's table itself stays in
	 * reportsByUser.
	 */
	public void removeAllOndemandReport(String userId) throws java.rmi.RemoteException {
		Hashtable ondemands = (Hashtable)reportsByUser.get(userId);
		if(ondemands != null) {
			Enumeration enumation = ondemands.keys();
			while(enumation.hasMoreElements()) {
				removeOndemandReport((String)enumation.nextElement(), true);
			}
		}
	}

	/**
	 * The first record for a user creates that user's table and, when a cap exists, the user's
	 * queue. A record whose id is already registered replaces the old one in the table.
	 */
	public void registerOndemandReport(JROndemandReportRecord record) {
		Hashtable ondemands = null;
		if(reportsByUser.containsKey(record.getUserID())) {
			ondemands = (Hashtable)reportsByUser.get(record.getUserID());
		}
		else {
			ondemands = new Hashtable();
			reportsByUser.put(record.getUserID(),ondemands);
            if(maxRecordsPerUser > 0) {
                LinkedList queue = new LinkedList();
                recordQueues.put(record.getUserID(), queue);
            }
		}
		ondemands.put(record.getOndemandID(),record);
		userIdById.put(record.getOndemandID(), record.getUserID());
		if(maxRecordsPerUser > 0) {
		    // Trimming runs after the new record is fully registered, so an evicted older id is
		    // removed through the normal path.
		    trimUserRecords(record);
		}
	}
        
	/**
	 * Builds a record from the given fields, registers it, and returns the id that was passed in.
	 */
	public String registerOndemandReport(String ondemandId, String userId, String title, int type, String resultPath, ReportSheetInfo info, int nativeFormat, Properties settings, String result, boolean isLocal, String remoteHost, String configLocation, int styleType) throws java.rmi.RemoteException {

		JROndemandReportRecord record = new JROndemandReportRecord(ondemandId, userId, title, type, resultPath, info, nativeFormat, settings, result, isLocal, remoteHost, configLocation, styleType);
		registerOndemandReport(record);
		return ondemandId;
	}
		
	/**
	 * Unknown ids are ignored without error.
	 */
	public void setErrorMessage(String ondemandId, String errorMessage) throws java.rmi.RemoteException {
	    JROndemandReportRecord record = (JROndemandReportRecord)this.getOndemandReportRecord(ondemandId);
	    if(record != null) {
	        record.setErrorMessage(errorMessage);
	    }
	}
		
	/**
	 * Same as the other overload, except that the clustered server and port are set on the record
	 * before it is registered.
	 */
	public String registerOndemandReport(String ondemandId, String userId, String title, int type, String resultPath, ReportSheetInfo info, int nativeFormat, Properties settings, String result, boolean isLocal, String remoteHost, String configLocation, String clusteredServer, String clusteredPort, int styleType) throws java.rmi.RemoteException {

	    JROndemandReportRecord record = new JROndemandReportRecord(ondemandId, userId, title, type, resultPath, info, nativeFormat, settings, result, isLocal, remoteHost, configLocation, styleType);
	    record.setClusteredServer(clusteredServer, clusteredPort);
	    registerOndemandReport(record);
	    return ondemandId;		
	}

    /**
     * Example with a cap of 3: the fourth id is appended, the size 4 exceeds 3, so the oldest id
     * is popped and removed with removeFile false. Unfinished output of an evicted record is
     * therefore kept. Each call evicts at most one id, and the removal runs outside the queue
     * lock.
     */
    private void trimUserRecords(JROndemandReportRecord record) {
        LinkedList queue = (LinkedList)recordQueues.get(record.getUserID());
        if(queue != null) {
            String oldId = null;
            synchronized(queue) {
                queue.addLast(record.getOndemandID());
                if(queue.size() > maxRecordsPerUser) { 
                    oldId = (String)queue.removeFirst();
                }
            }
            if(oldId != null) {
                try {
                    removeOndemandReport(oldId, false);
                }
                catch(Exception e) {
                    ServiceLogger.logError(e, 5);
                }
            }
        }
    }
    
    public void clearUserOndemandList(String userId, boolean removeFile) throws java.rmi.RemoteException
    {
        if(userId == null)
            return;
        Enumeration enumeration = userIdById.keys();        
        // Walks every registered id and matches its owner, so ids present in userIdById are found
        // even if the user's table is missing.
        String strOndemandId = "", strNowUserId = "";
        HttpRptServer httpServer = HttpUtil.getHttpRptServer();
        while(enumeration.hasMoreElements())
        {
            strOndemandId = (String)enumeration.nextElement();
            strNowUserId = (String)userIdById.get(strOndemandId);
            
            if(strNowUserId != null && strNowUserId.compareTo(userId) == 0)
            {
            	// Any background DHTML report still open for the id is closed before the record is
            	// removed.
            	if(httpServer.getDHTMLClientService().getBackgroundReportInfo(strOndemandId) != null)
            		httpServer.getDHTMLClientService().closeBackgroundReport(null, strOndemandId);

                removeOndemandReport(strOndemandId, removeFile);
            }
        }
    }
         
    /**
	 * Get ondemand id for a specify user and a given result file name
	 */
	public String getOndemandID(String userId, String resultFileName) throws java.rmi.RemoteException
	{
		// Returns "" rather than null for null input, an unknown user, or no match.
		if(userId == null || resultFileName == null)
			return "";

		Hashtable ondemands = (Hashtable)reportsByUser.get(userId);
		if(ondemands == null) {
			return "";
		}
		
		Enumeration enumeration = ondemands.keys();
		String strOndemandId = "";
		JROndemandReportRecord ondemand = null;
		String strResult = "";
		
        while(enumeration.hasMoreElements())
        {
            strOndemandId = (String)enumeration.nextElement();
            ondemand = (JROndemandReportRecord)ondemands.get(strOndemandId);
            if(ondemand == null) 
            	continue;
            strResult = ondemand.getResult();
            
            if(strResult != null && strResult.compareTo(resultFileName) == 0)
            	return strOndemandId;
            
            // Reset after each miss so that a loop that finds nothing ends with "".
            strOndemandId = "";
        }
				
		return strOndemandId;
		
	}

    /**
	 * Remove record info from pool by a result file name
	 */	
	public void removeOndemandReport(String userId, String resultFileName, boolean removeFile) throws java.rmi.RemoteException {
	    String ondemandId = getOndemandID(userId, resultFileName);
	    // An empty id from getOndemandID means that no record matched, so nothing is removed.
	    if(ondemandId != null && ondemandId.length() > 0)
	        removeOndemandReport(ondemandId, removeFile);
	}
}
