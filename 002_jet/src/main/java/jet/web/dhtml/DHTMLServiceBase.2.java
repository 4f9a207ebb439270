package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.JDException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.design.DesignService;
import jet.security.PageFilter;
import jet.server.api.UserPreferenceManager;
import jet.util.Containable;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.SceneException;

public class DHTMLServiceBase
{
	public DesignService ds = null;
	
	protected DHTMLActLogic actLogic = null;
	
	private String CURRENT_BROWSER_TIME = null;
	
	private String DispatchMessage = null;
	
	private String NLS_ENCODING = null;
	
	protected Hashtable ErrorExceptions = new Hashtable();
	
	protected volatile int QUEUE_LENGH = -1;
	
	protected UserPreferenceManager dhtmlupm;
	
	Hashtable OP_CAN_MODIFIED_REPORT = null;
	
	private boolean URI_COMPONENT = false;

	
	
	private Hashtable action(Hashtable param) throws JDException{
		
		try{
			Hashtable result = null;
			String sessionId = (String)param.get("sessionid");
			String rptSetId = (String)param.get("rptsetid");
			String rptName = (String)param.get("rptname");
			int op = DHTMLAssembler.getOP(param);
			
			// Ops 106, 143 and 117 run before the session and report set lookups, so they still
			// answer when the set has timed out or is gone.
			if(op==106){
				//cancel report
				result = this.cancelReport(sessionId, rptSetId,param);
				return result;
			}
			
			if(op==143){
				result = this.CURRENT_BROWSER_TIME(sessionId, rptSetId,param);
				return result;
			}
			if(op == 117){
				Properties dhtmluserpreference = dhtmlupm.getUserPreference(this.getDHTMLSession(sessionId).getUserName());
				
				param.put("needPrompt", Boolean.valueOf(dhtmluserpreference.getProperty("dhtml.createreport_prompt")).booleanValue());
				if (param.get("increasePanel")!=null)
				{	
					boolean gotoNextPage = Boolean.valueOf((String)param.get("increasePanel")).booleanValue();
				
					//dhtml.createreport_prompt
					if (Boolean.valueOf((String)param.get("promptvalue")).booleanValue()==true){	
					
						dhtmluserpreference.setProperty("dhtml.createreport_prompt","false");
						
					}
					
					// With increasePanel set, the wizard resumes from the create-report params
					// kept in the session, not from this request.
					return catName(sessionId, rptSetId, this.getDHTMLSession(sessionId).getCreateReportParams(), gotoNextPage, true);	
					
					
					
				}else{
				
					return catName(sessionId, rptSetId, param,false,false);

				}
				
			}
			
			DHTMLSession dsession = null;
			Object httpSession = null;
			dsession = this.getDHTMLSession(sessionId);
			
			if (dsession == null){
				result = new Hashtable();
				result.put("targeturi", "actionjsp/expire.jsp");
				return result;
			}
			
			DHTMLRptSet dhtmlRptSet = dsession.getDHTMLRptSet(rptSetId);
			
			// Ops 47 and 48 pass even when the set has timed out; any other op on a missing or
			// timed-out set closes it and gets the reportsetTimeout alert.
			if (dhtmlRptSet == null || (op != 48 && op != 47 && dhtmlRptSet.isTimeout())  )
			{
				// Op 137 goes to the scene container first; a SceneException falls through to the
				// timeout alert, and any other exception is wrapped in a JDException.
				if(op == 137 )
				{
					
					param.put("session", dsession);
					
					try {
						Event event = new Event( param );
						result = dsession.getSceneContainer().DispatchMessage( event );
						return result;
					} catch (Exception e) {
						
						if(! (e instanceof SceneException) )
						{
							throw new JDException(e);
						}
					}
				}
				
				//close ReportSet instance
				this.closeReportSet(sessionId, rptSetId);
				
				result = new Hashtable();
				result.put("targeturi", "actionjsp/alert.jsp");
				if(op == 29 ){
					result.put("isEspecialConnect", "true");
				}
				result.put("alertItem", "|reportsetTimeout|");
				return result;
				
				
			}
			
			
			
			// The set timer is renewed before the sheet check, so a request that reaches a valid
			// sheet keeps its set alive.
			dhtmlRptSet.updateTimer();
			
			if (op == 68){	
				
				
				if (JDLog.isTrace(5)){
					JDLog.trace(5, 34930330);
				}
				result = afterInit(dhtmlRptSet, param);
				if (JDLog.isTrace(5)){
					JDLog.trace(5, 34930331);
				}
				return result;
			}
			
			DHTMLRptSheet dhtmlRptSheet =  dhtmlRptSet.getDHTMLRptSheet(rptName);
			
			Hashtable hasresult;
			
			
			
			
			
			// Same rule for the sheet as for the set, with ops 47 and 48 exempt; op 142 gets an
			// empty result instead of the alert.
			if (dhtmlRptSheet == null || (op != 48 && op != 47 && dhtmlRptSheet.isTimeout())   ){
				
				this.closeRptSheet(sessionId,rptSetId,rptName);
				result = new Hashtable();
				result.put("targeturi", "actionjsp/alert.jsp");
				if(op == 29 ){
					result.put("isEspecialConnect", "true");
				}
				result.put("alertItem", "|reportTimeout|");
				if(op == 142 )
				{
					result = new Hashtable();
					return result;
				}
				return result;
			}
			
			dhtmlRptSheet.updateTimer();
			
			if (op == 59)
			{
				String newOpenRptName = (String)param.get("CurrentRrptSheetName");
				
				if (param.get("GotoRptSetId") != null)
				{
					rptSetId = (String)param.get("GotoRptSetId");
					rptName = (String)param.get("GotoRptId");
					newOpenRptName = rptName;
				}
				hasresult = this.getRptSheetOpenState(sessionId,rptSetId);
				
				Integer isOpen = (Integer)hasresult.get(newOpenRptName);
				if (isOpen.intValue() != 0)
				{
					result = new Hashtable();
					if(op == 29 ){
						result.put("isEspecialConnect", "true");
					}
					result.put("newRptName", rptName);
					result.put("targeturi", "actionjsp/alert.jsp");
					result.put("alertItem", "|reportTimeout|");
					return result;
				}	
			}
			
			
			// Sweeps every sheet in the set and closes each one that is null or timed out, not
			// only the requested one.
			if (this.getDHTMLConfig().isCheckAllReportTimeOut(sessionId, rptSetId)){
				
				Enumeration enumeration = dhtmlRptSet.getDhtmlRptSheets().keys();
				while(enumeration.hasMoreElements()){
					String key = (String)enumeration.nextElement();
					DHTMLRptSheet otherRptSheet = dhtmlRptSet.getDHTMLRptSheet(key);
					if (otherRptSheet != null ){
						if (!otherRptSheet.isTimeout() ){
							continue;
						}
						
					}
					
					this.closeRptSheet(sessionId, rptSetId, key);
				}
				
			}
			
			
			if(op == 144){
				result = this.clearHtml(sessionId, rptSetId, rptName, param);
				return result;
			}
			
			//流程分支
			switch (op){
			// these ops skip the rerun-engine confirmation below
			case 10: case 11: case 14: case 15: case 16: case 17: case 19: case 20:
			case 21: case 22: case 23: case 24: case 26: case 27: case 29: case 34:
			case 37: case 47: case 48: case 50: case 51: case 54: case 55: case 56:
			case 58: case 59: case 61: case 63: case 66: case 68: case 69: case 76:
			case 77: case 82: case 84: case 85: case 86: case 87: case 88: case 89:
			case 90: case 92: case 97: case 98: case 99: case 115: case 145:
				break;
			case 100:
				param.put("session", dsession);
				param.put("rptset", dhtmlRptSet);
				param.put("rptsheet", dhtmlRptSheet);
				checkRptNumber(param,dsession,dhtmlRptSet,dhtmlRptSheet);
				result = actLogic.dispatch(param);
				result.put("targeturi", "actionjsp/changelocation.jsp");
				return result;
			case 111 :
				String url = (String)param.get("URL");
				if (url==null || (url.indexOf("sort.jsp")<0 && url.indexOf("pageproperty.jsp")<0 && url.indexOf("filter.jsp")<0)){
					break;
				}
				// sort, page property and filter dialogs go on to the confirmation check
			default:
				// On an RSD set the request is parked as a query string and the user is asked to
				// confirm a rerun. For op 40 with dsid=d1 this gives "old_op=40&dsid=d1&". Key
				// order follows Hashtable enumeration, not request order.
				if (dhtmlRptSet.isRsd()){
					StringBuffer sb = new StringBuffer();
					sb.append("");
					sb = sb.append("old_op").append("=").append(String.valueOf(op)).append("&");
					
					Hashtable hh = new Hashtable();
					Enumeration e2 = param.keys();
					while(e2!=null && e2.hasMoreElements())
					{
						String key = (String)e2.nextElement();
						if (key.equals("op")||key.equals("sessionid")||key.equals("rptsetid")||key.equals("rptname")
								||key.equals("translate")||key.equals("time"))
							continue;
						
						String v = (String)param.get(key);	
						sb = sb.append(key).append("=").append(v).append("&");
					}
					
					hh.put("old_params", sb.toString());
					hh.put("alertItem", "confirm_rerunengine");
					hh.put("targeturi", "actionjsp/alert.jsp");
					return hh;
					
				}
				break;
			}
			
			// A reply to a parameter or join-path prompt replays the request saved in
			// backupParams. That copy already holds session, rptset and rptsheet, because they are
			// put before the clone at the else branch.
			if (param.get("parameters") != null)
			{
				dhtmlRptSet.parameters = append(dhtmlRptSet, param);
				param = dhtmlRptSet.backupParams;
				param.put("resumeAction", "param");
			}else
			if (param.get("joinPath")!=null)
			{
				dhtmlRptSet.joinPath.clear();
				dhtmlRptSet.joinPath.add((String)param.get("joinPath"));
				param = dhtmlRptSet.backupParams;
				param.put("resumeAction", "join");
			}else{
				param.put("session", dsession);
				param.put("rptset", dhtmlRptSet);
				param.put("rptsheet", dhtmlRptSheet);
				dhtmlRptSet.backupParams = null;
				// Hashtable.clone is shallow, so values are shared between the live params and the
				// backup.
				dhtmlRptSet.backupParams = (Hashtable)param.clone();
			}
			
			// Any op in OP_CAN_MODIFIED_REPORT marks the set modified, except 27, which closes the
			// set.
			int doStoreParams_ops[] = DHTMLConstant.OP_CAN_MODIFIED_REPORT;
			for (int i=0; i<doStoreParams_ops.length; i++){
				if (op == doStoreParams_ops[i] && op!=27){
					dhtmlRptSet.setIsModified(true);
					break;
				}
			}
			
			switch (op){
			case 40 :
			case 64 :
			case 70 :
			case 72 :
			case 74 :
			case 93 :
			case 120 :
				
				// On a first request, a business filter prompt may interrupt the op: the params
				// are stored on the sheet and the user is sent to open_bcfilter.jsp. When
				// oldActionId is true, the stored values are copied back into param and the store
				// is cleared.
				Boolean param_oldActionId = Boolean.valueOf((String)param.get("oldActionId"));
				if (!param_oldActionId.booleanValue())
				{
					String dsid="";
					try {
						dsid = (String)param.get("dsid");
						String dhtmlViewInstName = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject)dhtmlRptSheet.getRstObj(dsid).getTemplate(), 
								new String[]{"SectionObject", "NewTable", "CrossTab"}).getInstName();
						
						String subReportKey = DToolkit.getSubReportKey(dhtmlRptSheet, dsid);
						boolean currentBCFilterHasData = ds.isBlankDataComponent(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), dhtmlViewInstName, subReportKey);
						
						boolean promptAgain = dsession.getBCFilterPromptAgain();
						boolean fea =  dhtmlRptSet.isFeatureEnabled("feature_BusinessFilter");
						if(promptAgain&& currentBCFilterHasData&& fea )
						{
							
							dhtmlRptSheet.I(param);
							
							return this.ErrorExceptions(param,dhtmlRptSheet);
							
						}
						else
						{
							if(fea)
							{
								IExpressionInfo exp = ds.getPreFilter(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), dhtmlViewInstName, subReportKey);
								if( exp!=null  )
								{
									param.put("pre_expression", exp);
								}
							}
							
							
						}
					} catch (Exception e1) {
						throw new JDException(e1);
					}
				}
				else
				{
					Map m = dhtmlRptSheet.F();
					if(m.size()>0)
					{
						String strName[] = new String[]{"op", "dsid", 
								"com_inst_name", "dhtmlviewinstname",
								"colindex", "is_before", "fieldname",
								"ifup", "groupname", "tablegroupname",
								"offsetx", "offsety", "depth",
								"ifrow", "dimname", "index",
								"meaname", "headername", "groupname"};
						// Keys absent from the stored map leave the current param value untouched.
						for(int i=0;i<strName.length;i++)
						{
							Object obj = m.get(strName[i]);
							if(obj!=null)
								param.put(strName[i], obj);
						}
						dhtmlRptSheet.J();
					}
				}
			// The case above falls through to here on purpose; it only prepares param for the
			// dispatch below.
			default :
				break;
			}
		
			// Edit ops clear the saved flag, and when the report is not new they also set I.
			switch (op){
			case 98 :
				dhtmlRptSet.setSaved(false);
				result = addDetail(param);
				if (!dhtmlRptSet.isNewReport())
					dhtmlRptSet.I = true;
				break;
			case 99:
				Properties dhtmluserpreference2 = dhtmlupm.getUserPreference(dsession.getUserName());
				param.put("needPrompt", Boolean.valueOf(dhtmluserpreference2.getProperty("dhtml.createreport_prompt")).booleanValue());
				if (param.get("increasePanel")!=null)
				{	
					boolean gotoNextPage = Boolean.valueOf((String)param.get("increasePanel")).booleanValue();
					//dhtml.createreport_prompt
					if (Boolean.valueOf((String)param.get("promptvalue")).booleanValue()==true){										
						dhtmluserpreference2.setProperty("dhtml.createreport_prompt","false");	
					}
					result = catVersion(dhtmlRptSet, dhtmlRptSheet,dsession.getCreateReportParams(), gotoNextPage, true);	
				} else{
					result = catVersion(dhtmlRptSet, dhtmlRptSheet,param,false,false);
				}
				break;
			case 59:
				dhtmlRptSet.setSaved(false);
				result = I(param, dsession, dhtmlRptSet);
				if (!dhtmlRptSet.isNewReport()){
					dhtmlRptSet.I = true;
				}
				break;
			case 126:
				dhtmlRptSet.setSaved(false);
				result = addDHTMLRptSheet(param);
				if (!dhtmlRptSet.isNewReport())
					dhtmlRptSet.I = true;
				break;
			case 77:
				if (JDLog.isTrace(5)){
					JDLog.trace(5, 34930334);
				}
				dhtmlRptSet.setSaved(false);
				result = booleanValue(sessionId, rptSetId, param);
				if (!dhtmlRptSet.isNewReport())
					dhtmlRptSet.I = true;
				if (JDLog.isTrace(5)){
					JDLog.trace(5, 34930335);
				}
				break;
			case 55:
				dhtmlRptSet.setSaved(false);
				result = addExpiryListener(param);
				if (!dhtmlRptSet.isNewReport()){
					dhtmlRptSet.I = true;
				}
				break;
				
			case 27:
				result = this.doCloseReportSet(param);
				
				break;
			case 54:
				dhtmlRptSet.setSaved(false);				
				result = (Hashtable)QOIV(param, dhtmlRptSheet);
				break;
				
			case 56:
				dhtmlRptSet.setSaved(false);
				result = (Hashtable)QUEUE_LENGH(param, dhtmlRptSet, dhtmlRptSheet);
				break;
				
			case 57:
				dhtmlRptSet.setSaved(false);
				result = (Hashtable)URI_COMPONENT(param, dhtmlRptSet, dhtmlRptSheet);
				actLogic.resetPipeLinePage(dhtmlRptSheet);
				break;
				
			case 31:
				dhtmlRptSet.setSaved(false);
				result = (Hashtable)OP_CAN_MODIFIED_REPORT(param, dhtmlRptSet, dhtmlRptSheet);
				break;
				
			case 30:
				dhtmlRptSet.setSaved(false);
				result = (Hashtable)this.NLS_ENCODING(param, dhtmlRptSet, dhtmlRptSheet);
				break;
				
			default:
				//進入Action處理邏輯
				result = actLogic.dispatch(param);
				
			}
			
			
			
			// A sceneId in the result means the op needs more input. The parameters or join path
			// are kept on the set for the replay at the resume step, and op defaults to 68 so the
			// client comes back through afterInit.
			if (result.get("sceneId")!=null)
			{
				
				if(result.get("parameters")!=null)
				{
					
					dhtmlRptSet.parameters = (Hashtable)result.remove("parameters");
					String query =(String) result.get("sceneId");
					dhtmlRptSet.sceneId = query;
					result.put("alertItem", "|hasParameter|");
					result.put("targeturi", "actionjsp/alert.jsp");
					
					
				}
				else
				{
					if(result.get("joinPath")!=null)
					{
						
						dhtmlRptSet.joinPath = (List)result.get("joinPath");
						String query =(String) result.get("sceneId");
						dhtmlRptSet.sceneId = query;
						if(result.remove("joinpathForOpenOk")!=null)
						{
							result.put("joinpathForOpen", "true");
							result.put("targeturi", "temp_joinpath.jsp");
						}
						else
						{
							result.put("alertItem", "|hasJoinPath|");
							result.put("targeturi", "actionjsp/alert.jsp");
						}
					}
				}
				if(result.get("op")==null)
				{
					result.put("op", "68");
				}
			}
			
			// When the report area is redrawn, the group and crosstab export state is rebuilt.
			// Group state is skipped when initExpandGroup is present.
			Object refreshDIVs = result.get("refreshDIVs");
			if( refreshDIVs!=null
					&& ((String)refreshDIVs).indexOf("|report|")!=-1
			)
			{
				if(result.get("initExpandGroup")==null){
					dhtmlRptSheet.initGroupforExport();
				}
				dhtmlRptSheet.initCrosstabforExport();
				dhtmlRptSet.I = true;
			}
			
			
			// Timers are renewed again after the work, so time spent inside a long op does not
			// count toward the timeout.
			dhtmlRptSet.updateTimer();
			dhtmlRptSheet.updateTimer();
			return result;
		}catch(JDException e){
			throw e;
		}catch(Throwable e){
			// Any non-JDException ends here: it is logged and null is returned, so callers must
			// handle a null result.
			if (JDLog.isError(2)){
				JDLog.error(2, e);
			}
			return null;
		}
		
	}
	/**
	 * Builds the redirect to open_confirm.jsp, carrying the original op as oldop; null set or
	 * report ids are left out. Hashtable rejects null values, so a request without op ends in a
	 * JDException.
	 */
	private Hashtable DispatchMessage(String sessionId,String reportsetInstanceId, String reportInstanceId,Hashtable ht) throws JDException{
		Hashtable result=new Hashtable ();
		try{
			result.put("oldop", ht.get("op"));
			result.put("sessionid",sessionId);
			if(reportsetInstanceId!=null){
				result.put("rptsetid", reportsetInstanceId);
			}
			if(reportInstanceId!=null){
				result.put("rptname",   reportInstanceId);
			}
			result.put("targeturi", "actionjsp/open_confirm.jsp");
			return result;
		}catch(Exception ex){
			if (JDLog.isError(2))
				JDLog.error(2,  ex);
			throw new JDException(ex);
		}
	}
	
	/**
	 * Builds the redirect to open_bcfilter.jsp for the business filter prompt. A missing
	 * dhtmlviewinstname, com_inst_name, op or dsid makes Hashtable.put throw, which is wrapped in
	 * a JDException.
	 */
	private Hashtable ErrorExceptions (Hashtable ht,DHTMLRptSheet rh) throws JDException{
		Hashtable result=new Hashtable ();
		try{
			Object dhtmlViewInstName = ht.get("dhtmlviewinstname");
			Object com_inst_name = ht.get("com_inst_name");
			
			result.put("bcFilterName",   dhtmlViewInstName);
			result.put("com_inst_name",   com_inst_name);
			
			result.put("oldop", ht.get("op"));
			result.put("dsid", ht.get("dsid"));
			
			result.put("sessionid",rh.getSessionId());
			result.put("rptsetid", rh.getRptSetId());
			result.put("rptname",  rh.getRptId());
			result.put("targeturi", "actionjsp/open_bcfilter.jsp");
			
			return result;
		}catch(Exception ex){
			if (JDLog.isError(2))
				JDLog.error(2,  ex);
			throw new JDException(ex);
		}
	}
	
	/**
	 * Finds the data record behind a result object; returns null when none is found below the
	 * page.
	 */
	private JRecord getRecord(String sessionId,String rptSetId,JRObjectResult jro){
		if(jro instanceof DSArea)
		{
			return (JRecord)jro.getSynRecord();
		}
		
		if(jro instanceof DSDBField)
		{
			Communicator comm =ds.getCommunicator(sessionId, rptSetId);
			// A PageFilter wraps the communicator, so the record is read from the original one.
			if(comm instanceof PageFilter)
			{
				return ((JCommunicator)((PageFilter)comm).getOriginalComm()).getRecord((DSDBField)jro);
			}
			else
			{
				return ((JCommunicator)comm).getRecord((DSDBField)jro);
			}
			
		}
		JRObjectResult jroParent = jro;
		// Walks up the parents to the nearest section or table row; the walk stops at a page, or
		// when the parent chain ends.
		while(jroParent!=null)
		{
			if(jroParent instanceof DSSection)
			{
				return ((DSSection)jroParent).getRecord();
			}
			if(jroParent instanceof DSTableRow)
			{
				return ((DSTableRow)jroParent).getRecord();
			}
			if(jroParent.getParent() instanceof DSPage)
			{
				break;
			}
			jroParent = (JRObjectResult)jroParent.getParent();
			if((Containable)jroParent instanceof DSPage)
			{
				break;
			}
		}
		return null;
		
	}
	
	
	
	
	
	
}
