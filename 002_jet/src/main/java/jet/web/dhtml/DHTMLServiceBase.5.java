package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.JDException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.design.ReportRst;
import jet.server.api.ProfileManager;
import jet.server.api.RptServerException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.http.HttpRptServer;

/**
 * Shared entry point for DHTML viewer actions: each handler reads request attributes and returns a
 * table naming the session, set, sheet and the JSP to show next.
 */
public class DHTMLServiceBase 
{
	/** DesignService, the operation entrance of dhtml viewer */
	public DesignService ds = null;
	/** all user's dhtml sessions */
	protected Hashtable dhtmlSessions = null;
	/** the logic of dhtml action request */
	protected DHTMLActLogic actLogic = null;
	/** an action client */
	protected DHTMLAction clientAction = null;
	/** the path given to new dhtml sessions */
	protected String path = null;
	/** user preferencen manager */
	protected UserPreferenceManager dhtmlupm;
	/** profile manager */
	protected ProfileManager profileMg;
	/**
	 * Features given to every session when server settings are ignored.
	 */
	protected Properties reservedPreference = null;
	/**
	 *  remove the current report sheet from the report set and switch to another opened one
	 *
	 */

	private Hashtable addDHTMLRptSheet(Hashtable attr) throws JDException {
		Hashtable hs = new Hashtable();
		String sessionId = (String) attr.get("sessionid");
		String rptSetId = (String) attr.get("rptsetid");
		JetRptReportSet jrpt_set = this.ds.getReportSetById(rptSetId);
		String sheetname = jrpt_set.getCurReportId();
		String[] names = jrpt_set.getOpenedRptNames();
		String nextsheetname = null;
		try {
			DHTMLRptSet drptSet = this.getDHTMLRptSet(sessionId, rptSetId);
			DHTMLRptSheet dhtmlRptSheet = this.getDHTMLRptSheet(sessionId, rptSetId, sheetname);
			DHTMLRptSheet drptSheet = null;
			// The head is read before the sheet is removed, because the removal drops the sheet
			// from drptSet.
			if (dhtmlRptSheet != null)
				drptSheet = dhtmlRptSheet.head();
			// A sheet can be removed only while at least one other sheet stays open. Otherwise the
			// client gets the cannotDelete alert and nothing is removed.
			if (names != null && names.length > 1) {
				if (names != null && names.length > 0) {
					for (int i = 0; i < names.length; i++) {
						nextsheetname  = names[i];
						if (!nextsheetname .equals(sheetname))
						{
						    drptSet.addDHTMLRptSheet(nextsheetname);
							jrpt_set.setCurReportId(nextsheetname );
							break;
						}					
					}
				}
				// Sets the id again after the loop. If no other name was found, nextsheetname is
				// the last name in the list.
				jrpt_set.setCurReportId(nextsheetname );
				String[] sheetNames = new String[1];
				sheetNames[0] = sheetname;
				this.ds.removeReportSheets(rptSetId, sheetNames);
				if ( drptSheet != null )
					OpenAndGetReportInfo(drptSheet.detail());
				drptSet.removeRptSheet(sheetname);
				hs.put("sessionid", sessionId);
				hs.put("rptsetid", rptSetId);
				hs.put("rptname", nextsheetname );
				hs.put("newWindow", new Boolean(false));
			    hs.put("targeturi", "actionjsp/changelocation.jsp");
                
			} else {
				hs.put("sessionid", sessionId);
				hs.put("rptsetid", rptSetId);
				hs.put("alertItem", "|cannotDelete|");
				hs.put("targeturi", "actionjsp/alert.jsp");
			}
			return hs;
		} catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }		    
            throw new JDException(ex);
		}
	}	
	/**
	 *  to add a DHTMLDetailRptSheet to the report set
	 *
	 */

	private Hashtable addDetail(Hashtable attr) throws JDException {
		ReportRst result = null;
		Hashtable hs = new Hashtable();
		String sessionId = (String) attr.get("sessionid");
		String rptSetId = (String) attr.get("rptsetid");
		String rptSheetName = (String) attr.get("rptname");
		String rptSheetNewName = (String) attr.get("newRptName");
     	int actionId = 77;
		Hashtable parameters = new Hashtable();
		// rptname and newRptName must be present. A null fails here, before the try, so it is not
		// wrapped in JDException.
		rptSheetName = rptSheetName.trim();
		rptSheetNewName = rptSheetNewName.trim();
		parameters.put("rpt_set_id", rptSetId);
		parameters.put("rpt_name", rptSheetName);
		parameters.put("new_name",DHTMLUtil.unescape(rptSheetNewName));

		try {
			result = this.ds.doAction(actionId, parameters);
			int errorCode = DToolkit.getReportRstErrorMsg(result);
			// A positive error code is only logged. Only an exception held in the result stops the
			// action.
			if (errorCode > 0) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, errorCode);
                }                
			}
			if (result.getException() != null) {
			    if (JDLog.isError(2)) {
	                JDLog.error(2, result.getException());
	            } 
	            throw new JDException(result.getException());
			}
		} catch (Exception ex) {
		    if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            } 
            throw new JDException(ex);
		}
		hs.put("sessionid", sessionId);
		hs.put("rptsetid", rptSetId);
		hs.put("rptname", rptSheetName);
		hs.put("refreshDIVs", "|toctree||commontoolbar||rptsetbar||report|");
		hs.put("targeturi", "actionjsp/refresh.jsp");
		return hs;
	}	
	/**
	 *  close a report set
	 *
	 */

	public Hashtable doCloseReportSet(Hashtable attr) throws JDException {
		Hashtable hs = new Hashtable();
		// remove() rather than get(), so these flags do not stay in attr for later handlers.
		String isSave = (String) attr.remove("isSaved");
    	String isModify = (String) attr.remove("isModified");
    	String checkValue = (String)attr.remove("isCreateNew");
		boolean isModified = false;
		DHTMLSession session = (DHTMLSession) attr.get("session");
		DHTMLRptSet rptSet = (DHTMLRptSet) attr.get("rptset");
		String sessionId = null;
		if (session != null)
			sessionId = session.getSessionId();
		String rptSetId = (String) attr.get("rptsetid");
		String rptSheetName=(String) attr.get("rptname") ; 
		if (rptSet != null) {
			isModified = this.isModified(sessionId, rptSetId);
			// A set already saved counts as unmodified, whatever isModified reports.
			if (rptSet.getSaved())
				isModified = false;
		}
				
		// A new report asks for a save whenever isSaved is "false", even if it is unmodified, and
		// passes isnew=true to the page.
		if (rptSet != null && rptSet.isNewReport() && isSave != null && isSave.equals("false")) {
	  	    hs.put("targeturi", "actionjsp/save_before_close.jsp?isnew=true");
            return hs;
	  	}  	
		
		if (isModified && isSave != null && isSave.equals("false")) {
		
		         hs.put("targeturi", "actionjsp/save_before_close.jsp");
                 return hs;
	  }
	  // Closes only when the client confirmed saving or nothing changed. A modified set with no
	  // isSaved flag returns an empty table with no targeturi.
	  if ((isSave != null && isSave.equals("true"))||!isModified){
      try{
        closeReportSet(sessionId, rptSetId,rptSheetName); 
      }catch(Exception ex) { 
    	 throw new JDException(ex);
      }
	  hs.put("targeturi", "actionjsp/closereport.jsp");
      
	  }
	  return hs;
	}	
	/**
	 *  close the current report sheet and switch to the master or another opened report sheet
	 *
	 */

	private Hashtable addExpiryListener(Hashtable attr) throws JDException {
		Hashtable hs = new Hashtable();
		String sessionId = (String) attr.get("sessionid");
		String rptSetId = (String) attr.get("rptsetid");
		String rptSheetName = null;
		JetRptReportSet jrpt_set = this.ds.getReportSetById(rptSetId);
		String sheetname = jrpt_set.getCurReportId();
		DHTMLRptSet drptSet = this.getDHTMLRptSet(sessionId, rptSetId);
		DHTMLRptSheet currSheet = drptSet.getDHTMLRptSheet(sheetname);
		if (currSheet.isGoToDetailMode()) {
			String mainRptSetId = drptSet.getMainRptSetId();
			// Walks up the chain of detail report sets, closing the sheet in each one, until the
			// sheet with the same name is no longer in detail mode. rptSetId follows each step, so
			// the reply names the outermost set.
			while (currSheet.isGoToDetailMode()) {
				mainRptSetId = drptSet.getMainRptSetId();
				this.closeRptSheet(sessionId, rptSetId, sheetname);
				drptSet = this.getDHTMLRptSet(sessionId, mainRptSetId);
				currSheet = drptSet.getDHTMLRptSheet(sheetname);
				rptSetId = mainRptSetId;
			}
			rptSheetName = this.getCurReportId(mainRptSetId);
			try {
				this.ds.activeReportSheet(mainRptSetId, sheetname);
			} catch (Exception ex) {
			    if (JDLog.isError(2)) {
					JDLog.error(2, ex);
				}
				throw new JDException(ex);
			}
		} else if (currSheet.hasMaster()) {
			DHTMLRptSheet master = currSheet.master();
			// The master is unlinked before its detail set is closed. Its target and highlight are
			// cleared only after the master's set is active again.
			currSheet.unlinkMaster();
			this.closeReportSet(sessionId, rptSetId);
			rptSetId = master.getRptSetId();
			rptSheetName = this.getCurReportId(rptSetId);
			try 
			{
				this.ds.activeReportSheet(rptSetId, rptSheetName);
			} catch (Exception ex) {
			    if (JDLog.isError(2)) {
                    JDLog.error(2, ex);
                } 
				throw new JDException(ex);
			}
			master.getMDTarget().setTarget(null);
			master.setHeightLight(false);       
		} else {
			// With no other opened sheet, nothing is closed and the reply names the current sheet,
			// or null if no names are returned.
			String[] names = jrpt_set.getOpenedRptNames();
			try {
				if (names != null && names.length > 0) {
					for (int i = 0; i < names.length; i++) {
						rptSheetName  = names[i];
						if (!rptSheetName .equals(sheetname))
						{
							this.closeRptSheet(sessionId, rptSetId, sheetname);
							drptSet.addDHTMLRptSheet(rptSheetName );
							jrpt_set.setCurReportId(rptSheetName );
							break;
						}					
					}
				}
			} catch (Exception ex) {
			    if (JDLog.isError(2)) {
                    JDLog.error(2, ex);
                } 
				throw new JDException(ex);
			}
		}
		hs.put("sessionid", sessionId);
		hs.put("rptsetid", rptSetId);
		hs.put("rptname", rptSheetName);
		hs.put("newWindow", new Boolean(false));
		hs.put("targeturi","actionjsp/changelocation.jsp");
		return hs;
	}	
	/**
	 *  goto another report sheet
	 */

	Hashtable gotoReportSheet(Hashtable attr, DHTMLSession session, DHTMLRptSet rptSet) throws JDException {
		Hashtable hs = new Hashtable();
		String sessionId = (String) attr.get("sessionid");
		String rptSetId = "";
		String rptSheetName = "";
		// GotoRptSetId takes precedence. When it is present, the sheet name comes only from
		// GotoRptId.
		if (attr.get("GotoRptSetId") != null) {
			rptSetId = (String) attr.get("GotoRptSetId");
			rptSheetName = (String) attr.get("GotoRptId");
		} else {
			rptSetId = (String) attr.get("rptsetid");
			rptSheetName = (String) attr.get("CurrentRrptSheetName");
		}
		try {
		
			// The current id is set before activation, so the set and the service agree on the
			// active sheet.
			this.ds.getReportSetById(rptSetId).setCurReportId(rptSheetName);
			this.ds.activeReportSheet(rptSetId, rptSheetName);
			DHTMLRptSet drptSet = session.getDHTMLRptSet(rptSetId);
			DHTMLRptSheet newRptSheet = drptSet.addDHTMLRptSheet(rptSheetName);
			newRptSheet.activateDrillPath();
			if (newRptSheet.hasDetail())
				newRptSheet.setHeightLight(true);
		} catch (Exception ex) {
		    if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            } 
			throw new JDException(ex);
		}
		hs.put("sessionid", sessionId);
		hs.put("rptsetid", rptSetId);
		hs.put("rptname", rptSheetName);
		hs.put("newWindow",new Boolean(false));
		hs.put("targeturi", "actionjsp/changelocation.jsp");
        // Reached only when the switch succeeded. A failure throws before the timeout entry is
        // cleared.
        this.clearTimeoutRpt(sessionId,rptSetId, rptSheetName);
		return hs;
	}
	/**
	 *  resume running the report after the parameters are initialized
	 *
	 */

	private Hashtable afterInit(DHTMLRptSet rptSet, Hashtable attr) throws JDException {
		Hashtable hs = new Hashtable();
		String sessionId = (String) attr.get("sessionid");
		String rptSetId = rptSet.getRptSetId();
		String cancelJoin = (String) attr.get("joinPath");
		ReportRst rst = null;
		try {

            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }            
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930337, "" + rptSet.sceneId);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930338, "" + cancelJoin);
            }		    

			JDLog.deIndent("send to DesignService");
			// sceneId must parse as an int. A null or non-numeric id ends in
			// NumberFormatException, which the Throwable catch wraps.
			rst = this.ds.resumeRunReport(Integer.parseInt(rptSet.sceneId), cancelJoin);
		} catch (Throwable e) {
			throw new JDException(e);
		}
		try {
			this.actLogic.handleReportRst(rptSet, 68, rst, hs);
		} catch (JRInvalidActionException ex) {
			throw new JDException(ex);
		}
		// A non-null sceneId put into hs by handleReportRst means the run still waits on a join
		// path choice. Null means the run finished and its sheet can be shown.
		String text = (String) hs.get("sceneId");
	
		// Overwritten even with null, so a finished run leaves no stale scene id for the next
		// resume.
		rptSet.sceneId = text;
		if (text == null) {
			String rptSheetName = rst.getRptSheetName();
			rptSet.addDHTMLRptSheet(rptSheetName);
			hs.put("sessionid", sessionId);
			hs.put("rptsetid", rptSetId);
			hs.put("rptname", rptSheetName);
			hs.put("targeturi", "actionjsp/changelocation.jsp");
		} else {
			hs.put("sessionid", sessionId);
			hs.put("rptsetid", rptSetId);
			hs.put("alertItem", "|hasJoinPath|");
			hs.put("targeturi", "temp_joinpath.jsp");
		}
		return hs;
	}
	/**
	 *  collect the unescaped parameter values from the request attributes
	 *
	 */

	private Hashtable append(DHTMLRptSet rptSet, Hashtable attr) throws JDException {
		Hashtable rre = new Hashtable();
		Enumeration e = attr.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (key.startsWith("jro_|PARAMETNAME|")) {
				Object values = attr.get(key);
				String paramName = key.substring("jro_|PARAMETNAME|".length());
				if (values instanceof String) {
					rre.put(paramName, DHTMLUtil.unescape((String) values));
				} 
				else {
					// Any value that is not a String is cast to String[]; another type fails here
					// with ClassCastException.
					String[] param = (String[]) values;
					// newvalue is the same array as the one stored in attr, so the values in the
					// caller's request attributes are unescaped in place too.
					String[] newvalue = param;
					for (int i = 0; i < newvalue.length; i++) {
						newvalue[i] = DHTMLUtil.unescape(newvalue[i]);
					}
					rre.put(paramName, newvalue);
				}
			}
		}
        JDLog.indent("send to DesignService");
        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 5910291);
        }            
        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 34930337, "" + rptSet.sceneId);
        }
        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 34930340, "" + rre);
        }        

		JDLog.deIndent("send to DesignService");
		return rre;
	}	
	/**
	 *  get the User Name
	 *
	 */

	public String getUserName(String sessionId) {
		DHTMLSession session = getDHTMLSession(sessionId);
		return (session != null) ? session.getUserName() : null;
	}	
	/**
	 *  create the report set ID 
	 *
	 */

	public String createReportSetId(){
		return this.ds.getReportId();
	}
	public DHTMLConfig getDHTMLConfig() {
		return DHTMLConfigImpl.getInstance(DHTMLService.getInstance());
	}
	public DHTMLDataInfo getDHTMLDataInfo() {
		return DHTMLDataInfoImpl.getInstance(DHTMLService.getInstance());
	}
	
	public DHTMLWriter getDHTMLWriter(String sessionId, String rptSetId) {
	  return DHTMLWriterImpl.getInstance(DHTMLService.getInstance(), sessionId, rptSetId);
	}
	
	public DHTMLAction getDHTMLAction() {
		return this.clientAction;
	}

	/**
	 *  get a DHTMLRptSheet, or null if it cannot be found
	 *
	 */

	public DHTMLRptSheet getDHTMLRptSheet(String sessionId, String rptSetId, String rptSheetName) {
		DHTMLRptSheet rptSheet = null;
		try {
			DHTMLSession currSession = this.getDHTMLSession(sessionId);
			DHTMLRptSet rptSet = currSession.getDHTMLRptSet(rptSetId);
			rptSheet = rptSet.getDHTMLRptSheet(rptSheetName);
		} catch (Exception ex) {
			// Any failure, including an unknown session or set, yields null rather than an
			// exception.
			rptSheet = null;
		}
		return rptSheet;
	}	
	public int getTotalPageNumnber(String sessionId, String rptSetId, String rptSheetName) {
	    int totalPageNum ;
		DHTMLRptSheet rptSheet = this.getDHTMLRptSheet(sessionId, rptSetId, rptSheetName);
		// rptSheet is null for an unknown sheet, which fails here with NullPointerException.
		if (rptSheet.isOnDemandMode()) 
		   totalPageNum = rptSheet.getTotalPageNum();
	    else if (rptSheet.isPipeLineMode()){
        	// In pipeline mode the communicator is asked only once the pipeline has finished, and
        	// the count is cached.
        	if (rptSheet.isFinishPipeline()){
        		totalPageNum = ds.getCommunicator(rptSetId, rptSheetName).getPageNum();
        		rptSheet.setTotalPageNum(totalPageNum);        		
        	}
        	else
        	    totalPageNum = rptSheet.getTotalPageNum();	       		
        }
	    else{
			totalPageNum = rptSheet.getTotalPageNum(this.ds.getCommunicator(rptSetId, rptSheetName));	
			// -1 is returned to the caller but not cached, so the next call asks the communicator
			// again.
			if	(totalPageNum!=-1)	
			   rptSheet.setTotalPageNum(totalPageNum);
		}
		return totalPageNum;
	}
	protected boolean checkSession(String sessionId){
	    
	    // Hashtable rejects null keys, so a null sessionId throws NullPointerException.
	    if ( dhtmlSessions.containsKey(sessionId)){
		   return true; 
		}
	    return false;
	}
	

    /**
     * Returns 1 when the session is ready and 2 when an argument is null or any step fails.
     * Synchronized so the check and put on dhtmlSessions are not interleaved with another call of
     * this method.
     */
    protected synchronized int checkSession(String sessionID, String userName) throws RptServerException, 
         IOException,JDException {
		if (JDLog.isTrace(6))
		{
		    StringBuffer title = new StringBuffer();
            title.append("[DHTML--checkSession()]").append(" session=")
               .append(sessionID).append(",user=").append(userName);
            JDLog.trace(6, title.toString());
		}	
		if (sessionID == null || userName == null) return 2;	
		int ret = 1;
		try {
			HttpRptServer httpRptServer = null;
			DHTMLSession session = null;
			if (!this.dhtmlSessions.containsKey(sessionID)) {
				session = new DHTMLSession(path, sessionID,userName);
				session.setJspUrl(getJspPath());
				session.setServletUrl(getServletUrl());
				session.setContextPath(getContextPath());
				dhtmlSessions.put(sessionID, session);
				// The expiry listener is registered only when the session is created. Preferences
				// are reloaded on every call.
				this.addExpiryListener(sessionID );
			}
		    else
		        session = getDHTMLSession(sessionID);
			httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);
			profileMg = httpRptServer.getProfileManager();
			UserPreferenceManager  userPrefMg = httpRptServer.getUserPreferenceManager();
			session.initUserPreferences(dhtmlupm, profileMg, userPrefMg);
			// reservedPreference replaces the features set from server preferences just above.
			if (this.isIgnoreServerSetting()){
			    session.setFeatures(reservedPreference);
			}	
		} catch (Exception ne) {
		      if (JDLog.isError(2)) {
                JDLog.error(2, ne);
              }
			ret = 2;
		}
		return ret;
    }

}
