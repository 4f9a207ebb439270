package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSSubBody;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.util.ReportTools;
import jet.server.api.UserPreferenceManager;

/**
 * DHTMLActLogic processes the actions submitted from the DHTML client,
 * sends them to the design service and updates the corresponding
 * DHTMLSession, DHTMLRptSet or DHTMLRptSheet object to reflect the latest changes.
 */
public class DHTMLActLogic {
	private DesignService designService = null;

	/**
	 * Sends one action to the design service, or resumes a paused run, then records drill paths
	 * and an undo entry for the sheet.
	 */
	private void dispatchMessage(String sessionId,String rptSetId,String rptId,int intAction,Hashtable actionHash,Hashtable refreshHash,String initParam) throws JDException {
		ReportRst rst=null;
		long start=0;
		long end=0;

        DHTMLService dhtmlService=DHTMLService.getInstance();
		DHTMLSession dhtmlSession=dhtmlService.getDHTMLSession(sessionId);
		DHTMLRptSet dhtmlRptSet=dhtmlService.getDHTMLRptSet(sessionId,rptSetId);
		DHTMLRptSheet dhtmlRptSheet=dhtmlService.getDHTMLRptSheet(sessionId,rptSetId,rptId);
		try{
			JDLog.indent("send to DesignService");
			if(JDLog.isTrace(5)) JDLog.trace(5,5910291);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930203,"" + intAction);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930204,"" + actionHash);
			start=System.currentTimeMillis();
			// resume a paused run either with the parameters or with the chosen join path
			if(initParam==null) {
				rst=designService.doAction(intAction,actionHash);
			}else if(initParam.equals("param")) {
				rst=designService.resumeRunReport(Integer.parseInt(dhtmlRptSet.sceneId),dhtmlRptSet.parameters);
			}
			else if(initParam.equals("join")) {
				// Only the first entry of joinPath is used.
				rst=designService.resumeRunReport(Integer.parseInt(dhtmlRptSet.sceneId),(String)dhtmlRptSet.joinPath.get(0));
			}
			JDLog.deIndent("send to DesignService");
			end=System.currentTimeMillis();
		    if(JDLog.isTrace(4)) JDLog.trace(4,34920010,new String[]{"" + intAction + ":" + DHTMLUtil.getActionOpName(intAction),"" + (end - start)});
		}
		catch(Throwable t) {
			if(JDLog.isError(2)) JDLog.error(2,2910053,t);
			throw new JDException(t);
		}
		// With a null refreshHash, handleReportRst is skipped. On JRInvalidActionException the
		// message is returned under alertMsgId, and the method ends before drill paths, the undo
		// stack and pipeline columns are touched.
		if(refreshHash != null) {
			try{
				handleReportRst(dhtmlRptSet,intAction,rst,refreshHash);
			}catch(JRInvalidActionException je) {
				refreshHash.put("alertMsgId",je.getMessage());
				return;
			}
		}

		// drill path
		String reportName = rst.getReportId();
		String sheetName = rst.getRptSheetName();
		// The selection is cleared first, so it stays null when there are no drill-path
		// containers. Otherwise the last name added, in map iteration order, ends up selected.
		dhtmlRptSheet.setSelectedComp(null,null);
		Map map = rst.getDataContainerNamesForDrillPath();
		if (map != null) {
			for (String containerName : (Set<String>) map.keySet()) {
			    String[] datanames = (String[]) map.get(containerName);
			    try {
				    for (int i = 0; i < datanames.length; i++) {
						dhtmlRptSheet.addDrillPath(intAction, datanames[i], designService.getDrillPathInfo(reportName, sheetName, containerName, datanames[i]));
						dhtmlRptSheet.setSelectedComp(containerName, datanames[i]);
				    }
				} catch (JRScheduleException jre) {
				    if (JDLog.isError(2)){
						JDLog.error(2, 2910053, jre);
					}
					throw new JDException(jre);
				}
			}
		}
		// push undoResult into undo stack
		DHTMLUndoResult undoResult = new DHTMLUndoResult();
		// When the undo stack already holds an entry, that top entry is reused and its fields are
		// overwritten below, so it keeps its earlier isModified. Only a fresh entry takes
		// isModified from the report set.
		if(!dhtmlRptSet.undoRedoStack.isUndoEmpty()) {
			undoResult = dhtmlRptSet.undoRedoStack.peekFromUndoStack();
		}else{
			  undoResult.isModified = dhtmlRptSet.getIsModified();
		}
		Communicator communicator = this.designService.getCommunicator(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId());
		dhtmlRptSheet.getTotalPageNum(communicator);
		undoResult.CurrPageNum = dhtmlRptSheet.getCurPageNum();
		undoResult.TotalPageNum = dhtmlRptSheet.getTotalPageNum(communicator);
		undoResult.op = intAction;
		undoResult.isSaved = dhtmlRptSet.getSaved();
		dhtmlRptSet.setUndoStack(undoResult);
		// refresh the table column parameters in pipeline mode
		if(dhtmlRptSheet.isPipeLineMode()) getChangeTableColParams(dhtmlSession, dhtmlRptSet, dhtmlRptSheet);
	}
	/**
	 * Moves the sheet to page "pn" and returns the hash that refreshes the report, menus and
	 * toolbar.
	 */
	private Hashtable gotoPage(Hashtable refreshHash,DHTMLRptSheet rptSheet) throws JDException {
		Hashtable newRefreshHash = new Hashtable();
		int maxPageNumber;
		int currentPage;

		try{
			JDLog.indent("send to DesignService");
			if(JDLog.isTrace(5)) JDLog.trace(5,5910291);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930205,"" + rptSheet.getRptSetId());
			if(JDLog.isTrace(5)) JDLog.trace(5,34930206,"" + rptSheet.getRptId());
			JDLog.deIndent("send to DesignService");
			maxPageNumber = this.designService.getCommunicator(rptSheet.getRptSetId(), rptSheet.getRptId()).getPhysicalTotalPageNum();
			// A missing or non-numeric "pn" fails in parseInt and is rethrown as JDException.
			currentPage = Integer.parseInt((String)refreshHash.get("pn"));
			// A page equal to the physical total is accepted. The JDException thrown here is
			// caught below and wrapped again.
			if (currentPage > maxPageNumber) {
				if(JDLog.isError(2)) JDLog.error(2,2910019);
				throw new JDException(910053);
			}
			rptSheet.setCurPageNum(currentPage);
			// Missing x or y coordinates default to "0".
			newRefreshHash.put("TOCX",refreshHash.get("x")!=null ? refreshHash.get("x") : "0");
			newRefreshHash.put("TOCY",refreshHash.get("y")!=null ? refreshHash.get("y") : "0");
			newRefreshHash.put("refreshDIVs","|report||mainmenu||mainmenu||commontoolbar|");
			newRefreshHash.put("targeturi","actionjsp/refresh.jsp");
		}
		catch(Exception e) {
			if(JDLog.isError(2)) JDLog.error(2,2910028,e);
			throw new JDException(e);
		}
		return newRefreshHash;
	}
	/**
	 * Passes a web action event to the sheet's web action handler and returns its result.
	 */
	private Hashtable performWebAction(Hashtable parameters,DHTMLSession dhtmlSession,DHTMLRptSet rptSet,DHTMLRptSheet rptSheet) throws JDException {
		Hashtable newParameter=null;
		try{
			 // These keys are removed from the caller's hash and are gone after this call. A
			 // missing or non-numeric idx fails in parseInt.
			 String dsid=(String)parameters.remove("dsid");
			 String action_parameter=(String)parameters.remove("actParams");
		     String eventType=(String)parameters.remove("eventType");
		     int idx=Integer.parseInt((String)parameters.remove("idx"));
			 newParameter=rptSheet.getDhtmlWebAction().action(dsid,eventType,idx,action_parameter,dhtmlSession.getSessionId(),rptSet.getRptSetId(),rptSheet.getRptId());
		}
		catch(Exception e) {
			throw new JDException(e);
		}
		return newParameter;
	}
	/**
	 * Records the expand state for dsid and, if asked, requests a report refresh.
	 */
	private Hashtable handleExpand(Hashtable parameters,DHTMLRptSheet rptSheet) throws JDException {
		Hashtable newRefreshHash = new Hashtable();
		try{
			Object keyid = parameters.remove("dsid");
			Object value = parameters.remove("expand");
			// isReflash is read, not removed, and must be present. When it is not "true" in any
			// case, an empty hash is returned.
			boolean needToReflash = ((String)parameters.get("isReflash")).equalsIgnoreCase("true");
			rptSheet.expandItem.put(keyid,value);
			if(needToReflash){
				newRefreshHash.put("refreshDIVs","|report|");
				newRefreshHash.put("targeturi","actionjsp/refresh.jsp");
				newRefreshHash.put("initExpandGroup","true");
			}
			return newRefreshHash;
		}
		catch(Exception e) {
			if(JDLog.isError(2)) JDLog.error(2,2910002,e);
			throw new JDException(e);
		}
	}

	/**
	 * Saves the show-message preference for the session user.
	 */
	private void filterMainReportKey(boolean showMessage,DHTMLSession dhtmlSession,DHTMLRptSet rptSet) throws JDException {
	    UserPreferenceManager userManager = dhtmlSession.getDHTMLPreferenceManager();
		Properties prop = userManager.getUserPreference(dhtmlSession.getUserName());
		// The feature flag is switched off in session and report set before saving, and stays off
		// even if saving fails or showMessage is true.
		prop.setProperty("dhtml.save.showmessage",showMessage+"");
		dhtmlSession.setFeatureEnabled("feature_show_message",false);
		rptSet.setFeatureEnabled("feature_show_message",false);
		try{
			userManager.saveUserPreference(dhtmlSession.getUserName(),prop);
		}
		catch(Exception e) {
		    if(JDLog.isError(2)) JDLog.error(2, 2910003, e);
		    throw new JDException(e);
		}
	}

	/**
	 * Saves whether sort and filter criteria are shown, and returns an alert hash.
	 */
	private Hashtable saveSortFilter(Hashtable refreshHash,DHTMLSession dhtmlSession,DHTMLRptSet rptSet,DHTMLRptSheet rptSheet) throws JDException {
		Hashtable newRefreshHash = new Hashtable();
		String showSort = (String) refreshHash.get("sort_criteria");
		String showFilter = (String) refreshHash.get("filter_criteria");
		if(showSort==null) showSort = "false";
		if(showFilter==null) showFilter = "false";
		// Anything other than exactly "true", including a missing value, is stored as "false".
		if(showSort!=null) {
			if(showSort.equals("true")) {
			    showSort = "true";
			}
			else {
			    showSort = "false";
			}
		}
		if(showFilter!=null) {
			if(showFilter.equals("true")){
			    showFilter = "true";
			}
			else{
			    showFilter = "false";
			}
		}
	    UserPreferenceManager userManager = dhtmlSession.getDHTMLPreferenceManager();
		Properties prop = userManager.getUserPreference(dhtmlSession.getUserName());
		prop.setProperty("dhtml.save.sort.criteria",showSort);
		prop.setProperty("dhtml.save.filter.criteria",showFilter);
		// The flags change before the save, so they stay changed if saving fails.
		rptSet.setFeatureEnabled("feature_sort_critera",showSort.equalsIgnoreCase("true"));
		rptSet.setFeatureEnabled("feature_filter_critera",showFilter.equalsIgnoreCase("true"));
		try{
			userManager.saveUserPreference(dhtmlSession.getUserName(),prop);
			newRefreshHash.put("alertItem","|SaveSortFilterFinished|");
			newRefreshHash.put("targeturi","actionjsp/alert.jsp");
		}
		catch(Exception e) {
		    if(JDLog.isError(2)) JDLog.error(2,2910003,e);
		    throw new JDException(e);
		}
		return newRefreshHash;
	}
	/**
	 * Applies and saves the skin and toolbar layout, and returns which page the client reloads.
	 */
	private Hashtable saveSkinAndToolbar(Hashtable refreshHash,DHTMLSession dhtmlSession,DHTMLRptSet rptSet,DHTMLRptSheet rptSheet) throws JDException
	{
		Hashtable newRefreshHash = new Hashtable();
		String oldSkin;
		String newSkin;
		try{
			oldSkin=rptSet.getSkinName();
			newSkin=(String)refreshHash.get("option_skin");
			// With no skin chosen, a report set that already had a skin is reset to "standard" on
			// both set and session. Otherwise the set takes the session's skin and the session is
			// left unchanged.
			if(newSkin==null||newSkin.equals("")){
				oldSkin=rptSet.getSkinName();
				if(oldSkin!=null&&!oldSkin.equals(""))
				{
					newSkin="standard";
					rptSet.setSkinName(newSkin);
					dhtmlSession.setSkinName(newSkin);
				}
				else{
					newSkin=dhtmlSession.getSkinName();
					rptSet.setSkinName(newSkin);
				}
			}
			else{
			    rptSet.setSkinName(newSkin);
				dhtmlSession.setSkinName(newSkin);
			}
			String toolBarInfo=(String)refreshHash.get("ToolBarNameSet");
			String toolBarItem=(String)refreshHash.get("ToolBarItemSet");
			String currentToolBar=(String)refreshHash.get("CurrentToolBarIndex");
			int beginIndex=0;
			int currentIndex=0;
			if(toolBarInfo!=null&&!toolBarInfo.equals("")) {
				 List infoVec = new ArrayList();
			    // When splitting on '|', an empty piece between two bars is kept and a trailing
			    // empty piece is dropped, e.g. "a||b|" gives [a, "", b].
			    currentIndex=toolBarInfo.indexOf('|',beginIndex);
				while(currentIndex!=-1)
				{
				     String info=toolBarInfo.substring(beginIndex,currentIndex);
					 infoVec.add(info);
					 beginIndex=currentIndex+1;
					 currentIndex=toolBarInfo.indexOf('|',beginIndex);
				}
				if(!toolBarInfo.substring(beginIndex).equals("")){
				    infoVec.add(toolBarInfo.substring(beginIndex));
				}
				rptSet.setToolbarsInfo(infoVec);
				dhtmlSession.setToolbarsInfo(infoVec);
			}
			beginIndex=0;
			// ToolBarItemSet must be present; an absent value fails here and is rethrown as
			// JDException. For example, "a|b,c" becomes [[a,b],[c]], and each name is stored as
			// {name,"false","false"}.
			currentIndex=toolBarItem.indexOf(',',beginIndex);
			List itemVec = new ArrayList();
			while(currentIndex!=-1)
			{
				String item=toolBarItem.substring(beginIndex,currentIndex);
				itemVec.add(item);
				beginIndex=currentIndex+1;
				currentIndex=toolBarItem.indexOf(',',beginIndex);
			}
			if(!toolBarItem.substring(beginIndex).equals("")) {
			    itemVec.add(toolBarItem.substring(beginIndex));
			}
			List toolBarItemsInfo = new ArrayList();
			for (int i=0;i<itemVec.size();i++)
			{
				beginIndex=0;
				String tmpItem=(String)itemVec.get(i);
			    currentIndex=tmpItem.indexOf('|',beginIndex);
				List itemEVec = new ArrayList();
				while(currentIndex!=-1)
				{
					String item=tmpItem.substring(beginIndex,currentIndex);
					itemEVec.add(item);
					beginIndex=currentIndex+1;
					currentIndex=tmpItem.indexOf('|',beginIndex);
				}
				if(!tmpItem.substring(beginIndex).equals("")) {
				    itemEVec.add(tmpItem.substring(beginIndex));
				}
				Vector toolBarItems = new Vector();
				for(int m=0;m<itemEVec.size();m++){
					String tmp=(String)itemEVec.get(m);
					String[] strArray = new String[]{tmp,"false","false"};
					toolBarItems.add(strArray);
				}
				toolBarItemsInfo.add(toolBarItems);
			}
			rptSet.setToolbarItems(toolBarItemsInfo);
			dhtmlSession.setToolbarItems(toolBarItemsInfo);
			UserPreferenceManager userManager=dhtmlSession.getDHTMLPreferenceManager();
			UserPreferenceManager servsUserManager=dhtmlSession.getServsPreferenceManager();
			String userName=dhtmlSession.getUserName();
			Properties servspro=servsUserManager.getUserPreference(userName);
			servspro.setProperty("skin_format",newSkin);
			// This is saved before the DHTML preferences and before CurrentToolBarIndex is parsed,
			// so a failure in either later step leaves this skin setting persisted.
			servsUserManager.saveUserPreference(userName,servspro);
		    Properties prop = userManager.getUserPreference(userName);
		    prop.setProperty("dhtml.currentskin",newSkin);
			// Properties rejects a null value, so an absent ToolBarNameSet throws here, after the
			// server skin preference is already saved.
			prop.setProperty("dhtml.toolbar.info",toolBarInfo);
			prop.setProperty("dhtml.toolbar.items",toolBarItem);
		    userManager.saveUserPreference(userName, prop);
			rptSheet.currentToolBarId=Integer.parseInt(currentToolBar);
            // oldSkin is read before any change, so only an unchanged skin gets the in-place
            // refresh. A new skin loads changelocation.jsp instead.
            if(oldSkin!=null&&oldSkin.equals(newSkin)){
			    newRefreshHash.put("refreshDIVs","|userinfobar||rptsetbar||mainmenu||mainmenu||commontoolbar||drillpathtree||toctree|");
				newRefreshHash.put("targeturi","actionjsp/refresh.jsp");
			}
			else{
			    newRefreshHash.put("targeturi","actionjsp/changelocation.jsp");
			}
		}
		catch(Exception e){
		   if(JDLog.isError(2)) JDLog.error(2,2910003,e);
		   throw new JDException(e);
		}
		return newRefreshHash;
	}
	/**
	 * Refreshes one component, found from dsid or com_inst_name, through dispatchMessage.
	 */
	private Hashtable refreshComponent(Hashtable refreshHash,DHTMLSession currentSession,DHTMLRptSet rptSet,DHTMLRptSheet rptSheet, DesignService designService) throws JDException
	{
		Hashtable returnReq = new Hashtable();
		int OP_TYPE_REFRESH_COMPONENT = 43;
    	boolean showSectionObject = true;
		try{
			String rptSetID=rptSet.getRptSetId();
			String rptSheetName=rptSheet.getRptId();
			String dsID = (String)refreshHash.get("dsid");
			String instName = (String)refreshHash.get("com_inst_name");
			JetRptObject section = DHTMLAssembler.getComponent(designService,rptSheet,instName,dsID);
			JetRptObject useSectionObject = null;
		 	int groupTreeIDX = 0;
		 	if(dsID != null)
			{
		        // walk up to the enclosing section, stopping at a top-level body
		        JRObjectResult parent = rptSheet.getRstObj(dsID);
		        // A DSBody that is not a DSSubBody ends the walk with no section, leaving the
		        // component from getComponent and group tree index 0.
		        while(parent != null && !(parent instanceof DSSection)){
		           if (parent instanceof DSBody && !(parent instanceof DSSubBody))parent = null;
		           else parent = (JRObjectResult) parent.getParent();
		        }
		        if(parent != null)
		        {
		            groupTreeIDX = ((DSSection)parent).getGroupTreeIDX();
		            section = (JetRptObject)parent.getTemplate();
		        }
			}
			String compentAssemblerName=null;
			if(dsID!=null){
			    useSectionObject = null;
			    // showSectionObject is always true, so with a dsid the name comes from the
			    // crosstab-level SectionObject and stays null if none is found.
			    if(showSectionObject)useSectionObject = RptToolkit.getCrosstabLevelComponentBySubObject(section,new String[]{"SectionObject"});
			    if(useSectionObject != null)compentAssemblerName = useSectionObject.getInstName();
			}else{
			    // Without a dsid the instance name is used as given and may be null.
			    if(instName != null)compentAssemblerName = instName;
			}
		    String engine_keyword = null;
			refreshHash.put("rpt_set_id", rptSetID);
			refreshHash.put("rpt_name" , rptSheetName);
			refreshHash.put("comp_name",compentAssemblerName);
			refreshHash.put("group_tree_index",String.valueOf(groupTreeIDX));
			engine_keyword = DToolkit.getSubReportKey(rptSheet, dsID);
			// This is written only when a key is found, so a value the caller already put in
			// refreshHash is otherwise kept.
			if(engine_keyword!=null){
				refreshHash.put("engine_keyword", engine_keyword);
			}
			JDLog.indent("send to DesignService");
			if(JDLog.isTrace(5)) JDLog.trace(5,5910291);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930212,"" + rptSetID);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930213,"" + rptSheetName);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930214,"" + compentAssemblerName);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930215,"" + String.valueOf(groupTreeIDX));
			if(JDLog.isTrace(5)) JDLog.trace(5,34930216,"" + engine_keyword);
			JDLog.deIndent("send to DesignService");
		   	// refreshHash doubles as the action hash, which is why the keys above are written into
		   	// it. returnReq receives alertMsgId if the action is rejected, and the refresh entries
		   	// below are added either way.
		   	dispatchMessage(currentSession.getSessionId(),rptSetID,rptSheetName,OP_TYPE_REFRESH_COMPONENT,refreshHash,returnReq,(String)refreshHash.get("resumeAction"));
		   	returnReq.put("refreshDIVs","|report||mainmenu||mainmenu||commontoolbar||toctree|");
			returnReq.put("targeturi","actionjsp/refresh.jsp");
			rptSheet.setTotalPageNum(designService.getCommunicator(rptSheet.getRptSetId(), rptSheet.getRptId()).getPhysicalTotalPageNum());
		}
		catch(Exception e) {
			if(JDLog.isError(2)) JDLog.error(2,2910286,e);
			throw new JDException(e);
		}

		return returnReq;
	}
	/**
	 * Refreshes the whole report set when no dsid is given, otherwise only the data set behind
	 * dsid.
	 */
	private Hashtable refreshDataSet(Hashtable refreshHash,DHTMLSession currentSession,DHTMLRptSet rptSet,DHTMLRptSheet rptSheet,  DesignService designService) throws JDException {
		Hashtable returnReq = new Hashtable();
		DataSet dataSets = null;
		try{
			String dsID  = (String)refreshHash.get("dsid");
			String rptSetID=rptSet.getRptSetId();
			String rptSheetName=rptSheet.getRptId();
			JDLog.indent("send to DesignService");
			if(JDLog.isTrace(5)) JDLog.trace(5,5910291);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930217,"" + rptSetID);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930218,"" + rptSheetName);
	        if(dsID==null){
			    designService.refresh(rptSetID);
			}
			else{
	            JRObjectResult t = rptSheet.getRstObj(dsID);
	            String eknw = DToolkit.getSubReportKey(rptSheet,t);
	            // A dsid with no result object fails here and is rethrown as JDException.
	            dataSets =  ReportTools.getDataSet((JetRptObject)t.getTemplate());
	            String dataSetsName = null;
	            if(JDLog.isTrace(5)) JDLog.trace(5,34930219,"" + eknw);
	            if(dataSets != null){
	            	dataSetsName = dataSets.getName();
	            	if( dataSetsName != null ){
			    		if(JDLog.isTrace(5)) JDLog.trace(5,34930220,"" + dataSetsName);
						designService.refresh(rptSetID,rptSheetName,dataSetsName,eknw);
	            	}else{
	            		if(JDLog.isTrace(2)) JDLog.trace(2,"dataSetsName is null");
	            	}
	            }
	            // This is set even when the data set or its name is missing and no refresh call
	            // was made.
	            rptSet.setRefreshAll(true);
			}
			JDLog.deIndent("send to DesignService");
			returnReq.put("refreshDIVs","|report||mainmenu||mainmenu||commontoolbar|");
			returnReq.put("targeturi","actionjsp/refresh.jsp");
			// refresh the table column parameters in pipeline mode
			if(rptSheet.isPipeLineMode()) getChangeTableColParams(currentSession, rptSet, rptSheet);
		}
		catch(Exception e) {
			if(JDLog.isError(2)) JDLog.error(2,2910294,e);
			throw new JDException(e);
		}
		return returnReq;
	}

}
