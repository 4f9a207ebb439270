package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.ReportEnv;
import jet.rptservice.api.DesignServiceFactory;
import jet.rptservice.api.design.DesignService;
import jet.server.ServerEnv;
import jet.server.api.ProfileManager;
import jet.server.api.UserPreferenceManager;
import jet.server.jrserver.JRResourceManager;
import jet.webreport.service.ResourceKit;
import jet.webreport.util.Concurrent;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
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
import jet.security.PageFilter;
import jet.util.Containable;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.SceneException;
import java.io.File;
import java.util.Iterator;
import jet.controls.JetString;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSSystemField;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPicture;
import jet.report.JetRptSystemField;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.pub.MasterDetailInfo;
import jet.server.api.http.HttpRptServer;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.util.EngineRuntimeInfo;
import jet.util.Propertiable;
import jet.util.RuntimeInfo;
import jet.webreport.util.FileUtil;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;
import java.sql.Connection;
import java.util.ArrayList;
import jet.bean.ReportInfo;
import jet.rptservice.api.exception.JRInvalidActionException;
import java.io.IOException;
import jet.reportset.JetRptReportSet;
import jet.server.api.RptServerException;
import jet.server.api.UserSession;
import jet.server.api.http.HttpUserSessionManager;
import jet.webreport.util.Tools;
import java.util.Locale;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.exception.EngingPreinitException;
import jet.rptservice.api.exception.JRInteractionException;
import jet.server.api.ResourceManager;
import jet.server.api.SecurityContext;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrserver.JRRptServer;
import jet.util.EngineErrorListener;
import jet.webreport.service.provider.RSDBurstingProviderImpl;
import jet.rptservice.design.ReportInformation;
import java.util.Date;
import jet.api.Designer;
import jet.formula.ParamDesc;
import jet.rptservice.design.RelatedParamManager;
import jet.server.api.PathInfo;
import com.mirevo.report.convert.ConverterFactory;
import jet.api.DesignerErrorException;
import jet.server.jrc.resource.ResourceToolkit;
import jet.JResource;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.jrc.param.ParameterFileManager;

public class DHTMLServiceBase {

	public DesignService ds = null;

	protected DHTMLProperty dProperty = null;

	protected Hashtable dhtmlSessions = null; // DHTMLSession

	protected DHTMLActLogic actLogic = null;

	protected DHTMLAction clientAction = null;

	protected DHTMLListener listener = null;

	protected String path = null;

	// cached JSP path
	private String jspPath = null;

	// cached servlet URL
	private String servletUrl = null;

	// cached context path
	private String contextPath = null;

	protected boolean isDesignerViewMode = false;

	protected Hashtable ErrorExceptions = new Hashtable();

	protected DHTMLTimer timer = null;

	protected volatile int queueSize = -1;

	protected volatile int MAX_OPENRPT = 0;

	protected volatile int currentOpenedRptNum = 0;

	protected UserPreferenceManager dhtmlupm;

	protected ProfileManager profileMg;

	protected JRResourceManager rmg;

	protected String mainpage = "index.jsp";

	Hashtable appPreferences = null;

	protected Properties reservedPreference = null;

	private boolean serverSettingIgnored = false;

	// open task manager
	DHTMLOpenTaskManager openTaskManager = new DHTMLOpenTaskManager();

	// limits concurrent restricted actions
	Concurrent actionGuard;

	public DHTMLServiceBase() {
		dhtmlSessions = new Hashtable();

		listener = new DHTMLListener(this);

		path = ResourceKit.getTempPath();
		ds = DesignServiceFactory.createDesignService();
		actLogic = new DHTMLActLogic(ds);

		MAX_OPENRPT = ReportEnv.getR();

		clientAction = new DHTMLActionImpl(ds);

		ErrorExceptions = new Hashtable();

		dProperty = new DHTMLProperty();

		// Built from dProperty, so dProperty must be created before this line.
		actionGuard = new Concurrent(dProperty.getQueueSize(), dProperty
				.getMaxConcurrent());

		appPreferences = new Hashtable();

		reservedPreference = new Properties();

		initReservedPreference();

		// The profile manager can be replaced later through setUserDHTMLProfileManager.
		profileMg = DHTMLHttpUtil.getHttpRptServer(null).getProfileManager();
	}

	protected String getContextPath() {
		if (contextPath == null) {
			String dhtmlJspPath = ServerEnv.getDhtmlJspPath();
			if (dhtmlJspPath != null) {
				dhtmlJspPath = dhtmlJspPath.trim();
				dhtmlJspPath = DHTMLUtil.getWebPath(dhtmlJspPath);
				// Drops the final character before searching for the parent folder. For a web path
				// of "/app/dhtml/", str becomes "/app/dhtml", the last "/" is at index 4, and the
				// cached context path is built from "/app".
				String str = dhtmlJspPath.substring(0, dhtmlJspPath.length() - 1);
				int index = str.lastIndexOf("/");
				// With no "/" to cut at, null is returned and nothing is cached, so the next call
				// tries again.
				if (index >= 0)
					str = str.substring(0, index);
				else
					return contextPath;
				contextPath = DHTMLUtil.getWebPath(str);
			}
		}
		return contextPath;
	}

	protected void setContextPath(String contextPath) {
		this.contextPath = DHTMLUtil.getWebPath(contextPath);
	}

	protected String getJspPath() {
		// Lazily resolved once from ServerEnv, unless setJspPath has already supplied a value.
		if (jspPath == null) {
			jspPath = DHTMLUtil.getWebPath(ServerEnv.getDhtmlJspPath());
		}
		return jspPath;
	}

	protected void setJspPath(String path) {
		this.jspPath = DHTMLUtil.getWebPath(path);
	}

	protected String getServletUrl() {
		if (servletUrl == null) {
			servletUrl = DHTMLUtil.getWebPath(ServerEnv.getDhtmlServletPath());
		}
		return servletUrl;
	}

	protected void setServletUrl(String url) {
		// Stored as given; unlike the other setters, it is not passed through getWebPath.
		this.servletUrl = url;
	}

	public void setUserDHTMLPreferenceManager(UserPreferenceManager upm) {
		this.dhtmlupm = upm;
	}

	public ProfileManager getUserDHTMLProfileManager() {
		return this.profileMg;
	}

	public void setUserDHTMLProfileManager(ProfileManager pm) {
		this.profileMg = pm;
	}

	public UserPreferenceManager getUserDHTMLPreferenceManager() {
		return this.dhtmlupm;
	}

	public void setResourceManager(JRResourceManager rmg) {
		this.rmg = rmg;
	}

	public DHTMLSession getDHTMLSession(String sessionID) {
		DHTMLSession session = null;
		// A null ID returns null without a lookup, since Hashtable.get throws on a null key.
		if (sessionID != null) {
			session = (DHTMLSession) dhtmlSessions.get(sessionID);
		}
		return session;
	}

	/**
	 * Returns null when "op" is missing, not a base-10 integer, or equal to -1. Otherwise returns
	 * the action result without the internal entries removed below.
	 */
	public Hashtable dispatch(Hashtable parameters) throws JDException {
		long breakTime = System.currentTimeMillis();

		String operator = (String) parameters.get("op");
		int opCode = -1;
		try {
			// A null or non-numeric op makes parseInt throw. The exception is only logged, so
			// opCode stays -1.
			opCode = Integer.parseInt(operator, 10);
		} catch (Exception exception) {
			if (JDLog.isError(2))
				JDLog.error(2, exception);
		}
		if (opCode == -1) {
			return null;
		}

		String rptSetID = (String) parameters.get("rptsetid");
		String rptName = (String) parameters.get("rptname");
		String translate = (String) parameters.get("translate");
		if (JDLog.isTrace(4)) {
			StringBuffer dhtmlTrace = new StringBuffer();
			dhtmlTrace.append("[DHTML--dispatch()]").append(" RptSetID=")
					.append(rptSetID).append(",op=").append(operator).append(
							",RptName=").append(rptName).append(",query=")
					.append(translate);
			JDLog.trace(4, dhtmlTrace.toString());
		}
		Hashtable temp = new Hashtable();

		// Only applies when showmsg is "false" and both the session and the report set are found.
		// dhtmlupm must already be set through setUserDHTMLPreferenceManager.
		if (opCode == 27 || opCode == 55) {
			String string = (String) parameters.get("showmsg");
			if (string != null && string.equals("false")) {
				String sessionID = (String) parameters.get("sessionid");
				String rptSetID2 = (String) parameters.get("rptsetid");
				if (sessionID != null) {
					DHTMLSession session = getDHTMLSession(sessionID);
					if (rptSetID2 != null) {
						DHTMLRptSet rptset = getDHTMLRptSet(sessionID, rptSetID2);
						if (session != null && rptset != null) {
							dhtmlupm.getUserPreference(session.getUserName())
									.setProperty("dhtml.save.showmessage",
											string);
							session.setFeatureEnabled("feature_show_message",
									false);
							rptset.setFeatureEnabled("feature_show_message",
									false);
						}
					}
				}
			}
		}

		// Restricted ops pass through the Concurrent gate sized from dProperty, which holds other
		// callers while its limit is reached. The rest run immediately.
		if (dProperty.isRestrictAction(opCode)) {
			Concurrent.Critical critical = actionGuard.createCritical();
			if (JDLog.isTrace(6)) {
				StringBuffer dhtmlTrace = new StringBuffer();
				dhtmlTrace.append("[DHTML--BF--critical.enter()]").append(
						" RptSetID=").append(rptSetID).append(",RptName=")
						.append(rptName).append(",op=").append(operator)
						.append(",concurrent=").append(
								actionGuard.getConcurCount()).append(",queue=")
						.append(actionGuard.getQueuedCount()).append(",query=")
						.append(translate);
				JDLog.trace(6, dhtmlTrace.toString());
			}
			critical.enter();

			if (JDLog.isTrace(6)) {
				StringBuffer dhtmlTrace = new StringBuffer();
				dhtmlTrace.append("[DHTML--AF--critical.enter()]").append(
						" RptSetID=").append(rptSetID).append(",RptName=")
						.append(rptName).append(",op=").append(operator)
						.append(",concurrent=").append(
								actionGuard.getConcurCount()).append(",queue=")
						.append(actionGuard.getQueuedCount()).append(",query=")
						.append(translate);
				JDLog.trace(6, dhtmlTrace.toString());
			}
			try {
				temp = action(parameters);
			} finally {
				critical.exit();
			}
			if (JDLog.isTrace(6)) {
				StringBuffer dhtmlTrace = new StringBuffer();
				dhtmlTrace.append("[DHTML--AF--critical.exit()]").append(
						" RptSetID=").append(rptSetID).append(",RptName=")
						.append(rptName).append(",op=").append(operator)
						.append(",concurrent=").append(
								actionGuard.getConcurCount()).append(",queue=")
						.append(actionGuard.getQueuedCount()).append(",query=")
						.append(translate);
				JDLog.trace(6, dhtmlTrace.toString());
			}
		} else {
			temp = action(parameters);
		}

		// The caller gets the result without the session, rptset, rptsheet and parameters entries.
		if (temp != null) {
			temp.remove("session");
			temp.remove("rptset");
			temp.remove("rptsheet");
			temp.remove("parameters");
		}

		if (JDLog.isTrace(4)) {
			long afterTime = System.currentTimeMillis();
			StringBuffer dhtmlTrace = new StringBuffer();
			dhtmlTrace.append("[DHTML--TIMEELAPSE--dispatch()]").append(
					" RptSetID=").append(rptSetID).append(",cost=").append(
					(afterTime - breakTime)).append("ms").append(",op=").append(
					operator).append(",RptName=").append(rptName).append(
					",query=").append(translate);
			JDLog.trace(4, dhtmlTrace.toString());
		}

		return temp;
	}

	public Hashtable cancelReport(String sessionID, String rptSetID,
			Hashtable parameters) throws JDException {
		if (JDLog.isTrace(4)) {
			StringBuffer dhtmlTrace = new StringBuffer();
			dhtmlTrace.append("[DHTML--cancelReport()]").append(" RptSetID=")
					.append(rptSetID);
			JDLog.trace(4, dhtmlTrace.toString());
		}
		Hashtable temp = new Hashtable();
		try {
			// A positive return from closeReportSet means a report set was actually closed.
			boolean isClosed = closeReportSet(sessionID, rptSetID, true) > 0;
			if (!isClosed) {
				// When nothing was closed, the open-report counter is reduced here instead. It
				// drops by the number of requested report names, or by one if none are parsed.
				Vector rptNameVecs = parseNeedOpenRptNames(parameters);
				if (rptNameVecs != null && rptNameVecs.size() > 0)
					decreaseCurrentOpenedRptNum(rptNameVecs.size());
				else
					decreaseCurrentOpenedRptNum(1);
			}

			temp.put("targeturi", "cancelreport.jsp");
			temp.put("cancel", "true");
			return temp;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	// moves a running report to the background
	private Hashtable toBackground(String sessionID, String rptSetID,
			Hashtable parameters) throws JDException {
		if (JDLog.isTrace(4)) {
			StringBuffer dhtmlTrace = new StringBuffer();
			dhtmlTrace.append("[DHTML--toBackground()]").append(" RptSetID=")
					.append(rptSetID);
			JDLog.trace(4, dhtmlTrace.toString());
		}
		Hashtable temp = new Hashtable();

		try {
			temp.put("sessionid", sessionID);
			temp.put("rptsetid", rptSetID);

			String isPreviewForDesigner = (String) parameters
					.get("ispreviewfordesigner");
			if (isPreviewForDesigner != null) {
				temp.put("ispreviewfordesigner", isPreviewForDesigner);
			}

			String username = (String) parameters.get("username");

			// Read before any promptmsg update, so the page sees the setting that applied when the
			// request came in.
			boolean ppromptMsgAgain = openTaskManager.getPpromptMsgAgain(username);

			String promptmsg = (String) parameters.get("promptmsg");

			// A promptmsg request only records the user's choice and returns a blank page. The
			// report is not moved to the background.
			if (promptmsg != null) {
				openTaskManager.setPpromptMsgAgain(username, promptmsg);
				temp.put("targeturi", "actionjsp/blank.jsp");
				return temp;
			}

			boolean infoIsNull = false;

			RunTimeReportInfo runTimeReportInfo = openTaskManager
					.getRunTimeReportInfoByReportSetId(rptSetID);
			if (runTimeReportInfo != null) {
				runTimeReportInfo
						.switchReportBackgroundRunStatus(sessionID, true);
			} else {
				// Tells the confirm page that no running report was found for this report set.
				infoIsNull = true;
			}

			temp.put("infoisnull", String.valueOf(infoIsNull));

			temp.put("targeturi", "confirm_tobackground.jsp");
			temp.put("tobackground", "true");
			temp.put("ispromptmsgagn", String.valueOf(ppromptMsgAgain));
			return temp;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}


	
	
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
				result = this.toBackground(sessionId, rptSetId,param);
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
					return createNewReportFromServer(sessionId, rptSetId, this.getDHTMLSession(sessionId).getCreateReportParams(), gotoNextPage, true);	
					
					
					
				}else{
				
					return createNewReportFromServer(sessionId, rptSetId, param,false,false);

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
				result = this.refreshPipeline(sessionId, rptSetId, rptName, param);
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
				runRsdReport(param,dsession,dhtmlRptSet,dhtmlRptSheet);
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
				// the parameters asked stay ParamDescs until their form is sent; a form sent again
				// finds its values there and no run waiting, so the action is made anew and asks again
				boolean asked = dhtmlRptSet.parameters != null && !dhtmlRptSet.parameters.isEmpty() && dhtmlRptSet.parameters.values().iterator().next() instanceof ParamDesc;
				dhtmlRptSet.parameters = append(dhtmlRptSet, param);
				param = dhtmlRptSet.backupParams;
				if (asked) param.put("resumeAction", "param"); else param.remove("resumeAction");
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
			
			// Any op in appPreferences marks the set modified, except 27, which closes the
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
							
							dhtmlRptSheet.setPageMap(param);
							
							return this.toBcFilter(param,dhtmlRptSheet);
							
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
					Map m = dhtmlRptSheet.getPageMap();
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
						dhtmlRptSheet.clearPageMap();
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
					dhtmlRptSet.unusedFlag = true;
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
					result = createReport(dhtmlRptSet, dhtmlRptSheet,dsession.getCreateReportParams(), gotoNextPage, true);	
				} else{
					result = createReport(dhtmlRptSet, dhtmlRptSheet,param,false,false);
				}
				break;
			case 59:
				dhtmlRptSet.setSaved(false);
				result = gotoReportSheet(param, dsession, dhtmlRptSet);
				if (!dhtmlRptSet.isNewReport()){
					dhtmlRptSet.unusedFlag = true;
				}
				break;
			case 126:
				dhtmlRptSet.setSaved(false);
				result = removeCurrentRptSheet(param);
				if (!dhtmlRptSet.isNewReport())
					dhtmlRptSet.unusedFlag = true;
				break;
			case 77:
				if (JDLog.isTrace(5)){
					JDLog.trace(5, 34930334);
				}
				dhtmlRptSet.setSaved(false);
				result = openRptSheets(sessionId, rptSetId, param);
				if (!dhtmlRptSet.isNewReport())
					dhtmlRptSet.unusedFlag = true;
				if (JDLog.isTrace(5)){
					JDLog.trace(5, 34930335);
				}
				break;
			case 55:
				dhtmlRptSet.setSaved(false);
				result = closeCurrentRptSheet(param);
				if (!dhtmlRptSet.isNewReport()){
					dhtmlRptSet.unusedFlag = true;
				}
				break;
				
			case 27:
				result = this.doCloseReportSet(param);
				
				break;
			case 54:
				dhtmlRptSet.setSaved(false);				
				result = (Hashtable)highlightSheetByIndex(param, dhtmlRptSheet);
				break;
				
			case 56:
				dhtmlRptSet.setSaved(false);
				result = (Hashtable)reopenReport(param, dhtmlRptSet, dhtmlRptSheet);
				break;
				
			case 57:
				dhtmlRptSet.setSaved(false);
				result = (Hashtable)moveDetailRecord(param, dhtmlRptSet, dhtmlRptSheet);
				actLogic.resetPipeLinePage(dhtmlRptSheet);
				break;
				
			case 31:
				dhtmlRptSet.setSaved(false);
				result = (Hashtable)openDetailReport(param, dhtmlRptSet, dhtmlRptSheet);
				break;
				
			case 30:
				dhtmlRptSet.setSaved(false);
				result = (Hashtable)this.openLinkReport(param, dhtmlRptSet, dhtmlRptSheet);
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
				dhtmlRptSet.unusedFlag = true;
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
	private Hashtable toOpenConfirm(String sessionId,String reportsetInstanceId, String reportInstanceId,Hashtable ht) throws JDException{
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
	private Hashtable toBcFilter (Hashtable ht,DHTMLRptSheet rh) throws JDException{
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


    // Resolves the column name (or object name) that a link or detail jump starts from.
    private String getLinkColumnName(JRObjectResult rst) {
        String rstType = rst.getClass().getName();
        if (rst instanceof DSSystemField) {
            JetRptSystemField jfield = (JetRptSystemField) rst.getTemplate();
            // Only a system field of type 9 is resolved through the group-by of its nearest
            // enclosing JetRptGroupPanel. Other types, or parents with no group panel, fall back
            // to rst.toString().
            if (jfield.getFieldType() == 9) {
                JetRptObject p = (JetRptObject) jfield.getParent();
                while (p != null) {
                    if (p instanceof JetRptGroupPanel) {
                        return ( (JetRptGroupPanel) p).getGroupBy(null);
                    }
                    p = (JetRptObject) p.getParent();
                }
            }
        }
        else if (rst instanceof DSDBField) {
            Propertiable columnNameProp = rst.getPropertyByName("ColumnName");
            if (columnNameProp != null) {
                return (String) columnNameProp.getObject();
            }
            else {
                return rst.toString();
            }
        }
        else if (rstType.equals("jet.rptengine.JDSPicture")) {
            Propertiable n = rst.getPropertyByName("PictureName");
            if (n != null) {
                // The picture name property is read as a JetString, while column and area names
                // come from getObject().
                return ( (JetString) n).get();
            }
            else {
                return rst.toString();
            }
        }
        else if (rstType.equals("jet.datastream.DSArea")) {
            Propertiable n = rst.getPropertyByName("Name");
            if (n != null) {
                return (String) n.getObject();
            }
            else {
                return rst.toString();
            }
        }
        return rst.toString();
    }


    private Map openLinkReport(Hashtable parameters, DHTMLRptSet rptSet,
                               DHTMLRptSheet rptsheet) throws JDException {
        long start = System.currentTimeMillis();
        long timerStart = start;
        if (JDLog.isTrace(4)) {
            JDLog.trace(4, "openLinkReport...");
        }
        try {
            Hashtable rtn = new Hashtable();
            ReportRst rst = null;

            String reportSecID = rptsheet.getSessionId();

            String user_id = getDHTMLSession(reportSecID).getUserName();
            String ds_id = (String) parameters.get("dsid");
            String newCatalog = (String) parameters.get("newCatalog");
            String oldCatalog = rptSet.getCatalogName();
            String path = (newCatalog == null) ? oldCatalog :
                FileUtil.getFilePath(oldCatalog) + newCatalog;

            String fullPath = rptSet.getRptSetFullPath();
            String reportSetName = rptSet.getReportSetName();
            JRObjectResult rstobj = rptsheet.getRstObj(ds_id);
            String engine_keyword = DToolkit.getSubReportKey(rptsheet, rstobj);
            JetLink ll = null;
            // Only pictures, fields and areas carry a link; any other object leaves ll null and
            // just refreshes.
            if (rstobj instanceof DSPicture) {
                JetRptPicture pic = (JetRptPicture) rstobj.getTemplate();
                ll = pic.link;
            }
            else if (rstobj instanceof DSField) {
                JetRptField field = (JetRptField) rstobj.getTemplate();
                ll = field.link;
            }
            else if (rstobj instanceof DSArea) {
                ll = (JetLink) rstobj.getPropertyByName("Link");
            }
            if (ll == null) {
                rtn.put("targeturi", "actionjsp/refresh.jsp");
            }
            else {
                // Only the first part returned by parseRptName is used as the report name.
                String rptName = JetRptField.parseRptName(ll.getReportName())[
                    0];
                if (ll.linkReport()) {
                    Hashtable paras = new Hashtable();
                    String reportPath = FileUtil.getFilePath(fullPath) +
                                        rptName;
                    String rptSetPath = FileUtil.getFilePath(reportSetName) +
                                        rptName;

                    // The linked report beside the current report set's file is preferred when it
                    // exists on disk; a relative path is checked against the working directory.
                    // Otherwise the report-set-relative path is resolved for the user through
                    // ResourceKit.
                    String real_path = new File(reportPath).exists() ?
                                       reportPath :
                                       ResourceKit.getReportRealPath(user_id,
                        rptSetPath, -1);
                    String real_path1 = FileUtil.getFilePath(real_path);

                    paras.put("real_path", real_path1);
                    paras.put("jrd.link.report", rptName);
                    RuntimeInfo rInfo = EngineRuntimeInfo.
                        createDefaultRuntimeInfo();

                    rInfo.setHighPrecision(rptSet.isHighPrecision());

                    paras.put("runtime_info", rInfo);
                    String rprtSetID = rptsheet.getRptSetId();
                    String rprtID = rptsheet.getRptId();
                    paras.put("rpt_set_id", rprtSetID);
                    paras.put("rpt_name", rprtID);
                    if (engine_keyword != null) {
                        paras.put("engine_keyword", engine_keyword);
                    }
                    LinkReportInfo info = new LinkReportInfo(rstobj);
                    paras.put("link_info", info);

                    //default target
                    String target_in_para = (String) parameters.get("target");
                    // Only a missing target falls back to the link's own target. An empty string
                    // is kept and counts as a new window, while openDetailReport treats "" as
                    // missing.
                    if (target_in_para == null) {
                        target_in_para = RptToolkit.getLinkTarget(rstobj,
                            this.getDHTMLSession(reportSecID).popupDetailLink);
                    }

                    // Any target other than "_self", in any letter case, counts as a new window,
                    // including a null returned by getLinkTarget.
                    boolean popup = !"_self".equalsIgnoreCase(target_in_para);

                    paras.put("is_dhtml_pipeline",
                              String.valueOf(this.getDHTMLSession(rptsheet.
                        getSessionId()).
                        isPipeLineMode()));
                    paras.put("on_demand_report",
                              String.valueOf(this.getDHTMLSession(reportSecID).
                                             isOnDemandMode()));
                    //add JRConnection for runtime divide into parts feature
                    ConnectionInfoProvider provider = getConnectionInfoProvider();
                    if (provider != null) {
                        paras.put("connection_info_provider", provider);
                    }
                    // execute the main logic.
                    String resumeAction = (String) parameters.get(
                        "resumeAction");
                    // A null resumeAction opens the report. "param" resumes the scene in
                    // rptSet.sceneId with its stored parameters, and "join" resumes it with the
                    // first join path. Any other value leaves rst null when it reaches
                    // handleReportRst. sceneId must parse as an int, or the NumberFormatException
                    // fails the call.
                    if (resumeAction == null) { // normal action
                        // For same-window targets only, closeDetailRptSets runs on the current
                        // detail before the new report is opened.
                        if (!popup) { //if not new window
                            closeDetailRptSets(rptsheet.detail());
                        }
                        long startt = 0L;
                        if (JDLog.isTrace(6)) {
                            startt = System.currentTimeMillis();
                            StringBuffer sb = new StringBuffer();
                            sb.append("[DHTML--ds.openLinkReport()]").append(
                                " RptSetID=").append(rprtSetID);
                            JDLog.trace(6,
                                        sb.toString());
                        }

                        rst = ds.openLinkReport(paras);

                        if (JDLog.isTrace(6)) {
                            long endt = System.currentTimeMillis();
                            StringBuffer sb = new StringBuffer();
                            sb.append("[DHTML--TIMEELAPSE--ds.openLinkReport()]").
                                append(" RptSetID=").append(rprtSetID)
                                .append(",cost=")
                                .append(endt - startt).append("ms")
                                .append(",parameters=")
                                .append(paras);
                            JDLog.trace(6, sb.toString());
                        }
                    }
                    else if (resumeAction.equals("param")) { // after return from
                        // parameter UI
                        rst = ds.resumeRunReport(Integer.parseInt(rptSet.sceneId),
                                                 rptSet.parameters);
                        // a refused value closes the link report set, so the next click asks again
                        if (rst.getErrorCode() == -1) ds.closeReport(rst.getReportId());
                    }
                    else if (resumeAction.equals("join")) {
                        // after doing
                        // join
                        // action
                        rst = ds.resumeRunReport(Integer.parseInt(rptSet.sceneId),
                            (String) rptSet.joinPath.get(0));
                    }

                    actLogic.handleReportRst(rptSet,
                                             30,
                                             rst, rtn);
                    // A sceneId in the result means the run paused for the parameter UI or a join,
                    // so no report set is created yet. old_op carries this operation's code, 30,
                    // as a string; openDetailReport uses 31.
                    if (rtn.get("sceneId") != null) { // parameter UI or joinOnly,
                        rtn.put("old_op", "30");
                        // don't show report now
                        return rtn;
                    }
                    // When present, channel_id picks the session that receives the new report set;
                    // otherwise the current sheet's session is used.
                    String session_id = (String) parameters.get("channel_id");
                    String session_id1 = (session_id != null) ? session_id :
                                         reportSecID;

                    DHTMLRptSet rptSet1 = null;
                    rptSet1 = getDHTMLSession(session_id1).addDHTMLRptSet(rst.
                        getReportId());
                    rptSet1.setBROWSER_TYPE(rptsheet.getBrowserType());
                    rptSet1.encoding = rptsheet.encoding;
                    rptSet1.country = rptsheet.country;
                    rptSet1.language = rptsheet.language;
                    String rptsheetName = rst.getRptSheetName();
                    DHTMLRptSheet rsheet1 = rptSet1.addDHTMLRptSheet(
                        rptsheetName);
                    rsheet1.setBrowserType(rptsheet.getBrowserType());
                    String relative_rptset_name = rptSetPath;
                    // String concatenation never yields null, so only a null oldCatalog skips
                    // setting the names and path of the new set.
                    if (oldCatalog != null && relative_rptset_name != null) {
                        rptSet1.setReportSetName(relative_rptset_name);
                        rptSet1.setCatalogName(oldCatalog);
                        rptSet1.setRptSetFullPath(real_path1 + rptName);
                    }
                    parameters.put("jrs.catalog", oldCatalog);
                    parameters.put("jrs.report", relative_rptset_name);

                    if (!popup) {
                        rptsheet.addDetail(rsheet1);
                        String linkColumnName = getLinkColumnName(rstobj);
                        rptsheet.setLinkColumnName(linkColumnName);
                        // A value whose toString starts with "jet.rptengine.JDSPicture" or
                        // "jet.datastream.DSArea" is replaced by the name from getLinkColumnName.
                        // Every other object uses its toString as the link value.
                        String linkFieldValue = rstobj.toString();
                        if (linkFieldValue.startsWith(
                            "jet.rptengine.JDSPicture") ||
                            linkFieldValue.startsWith(
                            "jet.datastream.DSArea")) {
                            rptsheet.setLinkFieldValue(linkColumnName);
                        }
                        else {
                            rptsheet.setLinkFieldValue(linkFieldValue);
                        }
                        rsheet1.setLink(true);
                    }
                    else {
                        // A link opened in another window gets its set without the link panel.
                        rptSet1.setComponentVisible("component_LinkPanel",
                                                    false);
                    }
                    info.clear();
                    info = null;

                    rtn.put("sessionid", session_id1);
                    rtn.put("rptsetid", (rst.getReportId()));
                    rtn.put("rptname", (rst.getRptSheetName()));
                    // newWindow is always false, even for a popup; the window choice travels in
                    // "target".
                    rtn.put("newWindow", new Boolean(false));
                    rtn.put("winName", rst.getReportId());
                    rtn.put("target", target_in_para);
                    rtn.put("targeturi", "actionjsp/changelocation.jsp");
                }
                else {
                    // A link that does not open a report is turned into a URL from the link
                    // condition and returned as absuri.
                    String tempURL = ds.getCommunicator(rptsheet.getRptSetId(),
                        rptsheet.getRptId()).getLinkedInfo(rstobj.
                        getLinkCondition());
                    rtn.put("absuri", tempURL);
                    rtn.put("targeturi", "actionjsp/changelocation.jsp");
                }
            } //end of link is null.

            long timerEnd = System.currentTimeMillis();
            if (JDLog.isTrace(4)) {
                // These removals change the caller's table, not a copy, and happen only when
                // level-4 tracing is on.
                parameters.remove("key");
                parameters.remove("user_id");
                StringBuffer sb = new StringBuffer();
                sb.append("[DHTML--TIMEELAPSE--openLinkReport()]").append(
                    " RptSetID=").append(rtn.get("rptsetid"))
                    .append(",cost=")
                    .append(timerEnd - timerStart).append("ms")
                    .append(",parameters=")
                    .append(parameters);
                JDLog.trace(4,
                            sb.toString());
            }
            return rtn;
        }
        catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
            // Every failure is logged at error level 2 and rethrown as a JDException, so callers
            // see one exception type.
            throw new JDException(e);
        }
    }


    private Map openDetailReport(Hashtable parameters, DHTMLRptSet rptSet,
                                 DHTMLRptSheet rptsheet) throws JDException {
        long start = System.currentTimeMillis();
        long timerStart = start;
        if (JDLog.isTrace(4)) {
            JDLog.trace(4, "openDetailReport...");
        }
        try {
            Hashtable rtn = new Hashtable();
            ReportRst rst = null;
            HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);
            String reportSecID = rptsheet.getSessionId();
            String ds_id = (String) parameters.get("dsid");
            String user_id = this.getDHTMLSession(reportSecID).getUserName();
            String newCatalog = (String) parameters.get("newCatalog");
            String oldCatalog = rptSet.getCatalogName();
            String path = (newCatalog == null) ? oldCatalog :
                FileUtil.getFilePath(oldCatalog) + newCatalog;
            JRObjectResult rstobj = rptsheet.getRstObj(ds_id);
            String engine_keyword = DToolkit.getSubReportKey(rptsheet, rstobj);
            // A subreport cannot jump to a detail report, so an empty map is returned with no
            // targeturi.
            if (engine_keyword != null) { //subreport is not allowed to jump to other rpt
                return rtn;
            }

            String dr_name = (String) rstobj.getPropertyByName("DetailReport").getObject();
            String detailReport = JetRptField.parseRptName(dr_name)[0];

            // Objects other than fields, pictures and areas get a refresh instead of a detail
            // report.
            if (rstobj != null &&
                (rstobj instanceof DSField ||
                 rstobj instanceof DSPicture ||
                 rstobj instanceof DSArea)) {
                Hashtable paras = new Hashtable();
                
                RuntimeInfo rInfo = EngineRuntimeInfo.
                    createDefaultRuntimeInfo();
                rInfo.setHighPrecision(rptSet.isHighPrecision()); 
                paras.put("runtime_info", rInfo);
                String rprtSetID = rptsheet.getRptSetId();
                String rprtID = rptsheet.getRptId();
                paras.put("rpt_set_id", rprtSetID);
                paras.put("rpt_name", rprtID);
                if (engine_keyword != null) {
                    paras.put("engine_keyword", engine_keyword);
                }
                String pcd = rstobj.getJetObjInstName();
                JRecord cur_record = getRecord(rprtSetID, rprtID, rstobj);
                ValueInfo ii = null;
                DSSection section = rstobj.getSection();
                // Inside a section, the group tree index and group path are passed with the value
                // info; without one, only the instance name and record are sent.
                if (section != null) {
                    int pi = section.getGroupTreeIDX();
                    int[][] ipi = section.getGroupPath();
                    ii = new ValueInfo(pcd, cur_record, pi, ipi);
                }
                else {
                    ii = new ValueInfo(pcd, cur_record);
                }
                paras.put("link_info", ii);

                MasterDetailInfo info = null;
                if (rstobj instanceof DSPicture) {
                    JetRptPicture field = (JetRptPicture) rstobj.getTemplate();
                    info = new MasterDetailInfo(field);
                }
                else if (rstobj instanceof DSField) {
                    JetRptField field = (JetRptField) rstobj.getTemplate();
                    info = new MasterDetailInfo(field);
                }
                else if (rstobj instanceof DSArea) {
                    JetRptArea area = (JetRptArea) rstobj.getTemplate();
                    info = new MasterDetailInfo(area);
                }

                String reportSetName = rptSet.getReportSetName();
                // With a catalog path, realPath2 is its real path for the user; without one it is
                // the catalog name of the master report.
                String realPath2 = (path != null) ?
                    httpRptServer.getResourceManager().getPathInfo(user_id, path).getRealPath() :
                    ds.getReport(rptsheet.getRptSetId(), rptsheet.getRptId(),
                                 null).getCatalogName(null);
                String fullPath = rptSet.getRptSetFullPath();
                String reportPath = FileUtil.getFilePath(fullPath) +
                                    detailReport;

                String rptSetPath = FileUtil.getFilePath(reportSetName) +
                                    detailReport;

                // Same lookup as in openLinkReport, except the fallback goes through the server's
                // resource manager. An old-format report is then replaced by the path
                // convertingOldReport returns for the catalog path realPath2.
                String real_path = new File(reportPath).exists() ? reportPath :
                    httpRptServer.getResourceManager().getPathInfo(user_id, rptSetPath).getRealPath();
                
                if(isOldReport(real_path))
                     real_path = convertingOldReport(realPath2, real_path);

                // Only the directory part goes to the engine; the report file itself travels as
                // jrd.detail.report.
                paras.put("real_path", FileUtil.getFilePath(real_path));
                paras.put("jrd.detail.report", detailReport);
                String cancel = (String) parameters.get("cancel");
                // Encoding and credential values are copied only when cancel is exactly "false"; a
                // missing cancel or any other value skips them.
                if (cancel != null && cancel.equals("false")) {
                    String encoding = (String) parameters.get("encoding");
                    if (encoding != null) {
                        paras.put("encoding", encoding);
                    }
                    String convertEncoding = (String) parameters.get(
                        "ce");
                    if (convertEncoding != null) {
                        String fromEncoding = (String) parameters.get(
                            "convert_from_encoding");
                        if (fromEncoding != null) {
                            paras.put("convert_from_encoding", fromEncoding);
                        }
                        String toEncoding = (String) parameters.get(
                            "convert_to_encoding");
                        if (toEncoding != null) {
                            paras.put("convert_to_encoding", toEncoding);
                        }
                    }
                    // dsNum gives the count of indexed credential triples. Example: dsNum "2" with
                    // ds0, du0, dp0 and ds1, du1, dp1 gives two entries keyed by the ds values. An
                    // index lacking ds, du or dp is skipped, and a repeated ds value keeps the
                    // later index. A zero or negative count adds nothing, and an unparsable count
                    // is swallowed, so user_password is simply not set.
                    String dsStr = (String) parameters.get("dsNum");
                    if (dsStr != null) {
                        Hashtable dsTable = new Hashtable();
                        try {
                            int dsNum = Integer.parseInt(dsStr);
                            for (int k = 0; k < dsNum; k++) {
                                // This local ds is the data source name and hides the
                                // DesignService field ds inside the loop.
                                String ds = (String) parameters.get(
                                    "ds" +
                                    k);
                                if (ds != null) {
                                    String du = (String) parameters.get(
                                        "du" + k);
                                    String dp = (String) parameters.get(
                                        "dp" + k);
                                    if (du != null && dp != null) {
                                        dsTable.put(ds, new String[] {du, dp});
                                    }
                                }
                            }
                            if (dsTable.size() > 0) {
                                paras.put("user_password",
                                          dsTable);
                            }
                        }
                        catch (Exception e) {} //end of try
                    }
                }

                String target_in_para = (String) parameters.get("target");
                // Unlike openLinkReport, an empty target also falls back to the link's target.
                if (target_in_para == null ||
                    target_in_para.equals("")) {
                    target_in_para = RptToolkit.getLinkTarget(rstobj,
                        this.getDHTMLSession(reportSecID).popupDetailLink);
                }
                boolean popup = !"_self".equalsIgnoreCase(target_in_para);

                paras.put("is_dhtml_pipeline",
                          String.valueOf(this.getDHTMLSession(rptsheet.
                    getSessionId()).isPipeLineMode()));
                paras.put("on_demand_report",
                          String.valueOf(this.getDHTMLSession(reportSecID).
                                         isOnDemandMode()));
                //add JRConnection
                ConnectionInfoProvider provider = getConnectionInfoProvider();
                if (provider != null) {
                    paras.put("connection_info_provider", provider);
                }
                // execute the main logic.

                String resumeAction = (String) parameters.get("resumeAction");
                if (resumeAction == null) { // normal action
                    if (!popup) { //if not new window
                        closeDetailRptSets(rptsheet.detail());
                    }
                    long startt = 0L;
                    if (JDLog.isTrace(6)) {
                        startt = System.currentTimeMillis();
                        StringBuffer sb = new StringBuffer();
                        sb.append("[DHTML--ds.openDetailReport()]").append(
                            " RptSetID=").append(rprtSetID);
                        JDLog.trace(6,
                                    sb.toString());
                    }
                    rst = ds.openDetailReport(paras);
                    if (JDLog.isTrace(6)) {
                        long endt = System.currentTimeMillis();
                        StringBuffer sb = new StringBuffer();
                        sb.append("[DHTML--TIMEELAPSE--ds.openDetailReport()]").
                            append(
                            " RptSetID=").append(rprtSetID)
                            .append(",cost=")
                            .append(endt - startt).append("ms")
                            .append(",parameters=")
                            .append(paras);
                        JDLog.trace(6, sb.toString());
                    }
                }
                else if (resumeAction.equals("param")) { // after return from parameter UI
                    rst = ds.resumeRunReport(Integer.parseInt(rptSet.sceneId),
                                             rptSet.parameters);
                }
                else if (resumeAction.equals("join")) { // after doing join action
                    rst = ds.resumeRunReport(Integer.parseInt(rptSet.sceneId),
                                             (String) rptSet.joinPath.get(0));
                }

                actLogic.handleReportRst(rptSet,
                                         31,
                                         rst, rtn);

                // Same pause check as in openLinkReport, with operation code 31.
                if (rtn.get("sceneId") != null) { // parameter UI or joinOnly, don't show report now
                    rtn.put("old_op", "31");
                    return rtn;
                }

                // The detail is registered and shown only when rptsheet.hasGroupName(ds_id) is true or the
                // detail data container has records. Otherwise the detail just opened is closed
                // again, and the empty-detail alert page is returned with the master's session,
                // set and sheet ids.
                if (rptsheet.hasGroupName(ds_id) || ! ds.isNoRecordForDetailDataContainer(rst.getReportId(), rst.getRptSheetName())) {
                    String session_id =
                        (String) parameters.get("channel_id");
                    String session_id1 = (session_id != null) ? session_id :
                        reportSecID;
    
                    DHTMLSession dhs = this.getDHTMLSession(session_id1);
                    // When the session does not keep the master, the master set is removed from
                    // the session and closed before the detail set is added. A JRScheduleException
                    // from closing is only logged; any other exception reaches the outer catch and
                    // fails the whole call.
                    if (! dhs.showMasterReport) {
                        dhs.removeRptSet(rprtSetID);
                        try {
                            ds.closeReport(rprtSetID);
                        } catch(JRScheduleException e) {
                            if (JDLog.isError(2)) {
                                JDLog.error(2, (Throwable)e);
                            }
                        }
                    }
                    DHTMLRptSet rptSet1 = null;
                    rptSet1 = dhs.addDHTMLRptSet(rst.getReportId());
                    rptSet1.setBROWSER_TYPE(rptsheet.getBrowserType());
                    String rptsheetName = rst.getRptSheetName();
                    DHTMLRptSheet rsheet1 = rptSet1.addDHTMLRptSheet(
                        rptsheetName);
                    rsheet1.noLink = popup;
                    rsheet1.setBrowserType(rptsheet.getBrowserType());
    
                    // Unlike openLinkReport, the new set always gets its full path and report set
                    // name; only the catalog depends on oldCatalog.
                    rptSet1.setRptSetFullPath(reportPath);
                    rptSet1.setReportSetName(rptSetPath);
                    if (oldCatalog != null) {
                        rptSet1.setCatalogName(oldCatalog);
                    }
    
                    rptsheet.addDetail(rsheet1);
                    rptsheet.setLinkColumnName(getLinkColumnName(rstobj));
                    rptsheet.setGotoRecord(cur_record);
                    rptsheet.getMDTarget().setTarget(rstobj);
                    // The source object and the master's current page are kept on the master
                    // sheet, which is then set to highlight.
                    rptsheet.getMDTarget().setTargetPageNum(rptsheet.
                        getCurPageNum());
                    rptsheet.setHeightLight(true);
                    rtn.put("sessionid", session_id1);
                    rtn.put("rptsetid", rst.getReportId());
                    rtn.put("rptname", rst.getRptSheetName());
                    rtn.put("newWindow", new Boolean(false));
                    rtn.put("winName", rst.getReportId());
                    rtn.put("target", target_in_para);
                    rtn.put("targeturi", "actionjsp/changelocation.jsp");
                }
                else {
                    rptsheet.addGroupName(ds_id);
                    // Only the empty detail is closed; the master set stays open and its ids are
                    // returned.
                    ds.closeReport(rst.getReportId());
                    rtn.put("sessionid", reportSecID);
                    rtn.put("rptsetid", rprtSetID);
                    rtn.put("rptname", rprtID);
                    rtn.put("dsid", ds_id);
                    rtn.put("sameEncode", parameters.get("sameEncode"));
                    rtn.put("target", target_in_para);
                    rtn.put("targeturi", "actionjsp/show_empty_detail_alert.jsp");
                    return rtn;
                }
            }
            else {
                rtn.put("targeturi", "actionjsp/refresh.jsp");
            }

            long timerEnd = System.currentTimeMillis();
            if (JDLog.isTrace(4)) {
                // These removals change the caller's table, not a copy, and happen only when
                // level-4 tracing is on.
                parameters.remove("key");
                parameters.remove("user_id");
                // data source passwords ("dp" + index) are kept out of the log
                Hashtable loggedParameters = (Hashtable) parameters.clone();
                // The loop walks the original table and removes from the clone, so nothing is
                // removed from the map being iterated. Any String key beginning with "dp" is
                // dropped, e.g. "dp0" and "dp12", along with any other key that has that prefix.
                Iterator keys = parameters.keySet().iterator();
                while (keys.hasNext()) {
                    Object key = keys.next();
                    if (key instanceof String && ((String) key).startsWith("dp")) {
                        loggedParameters.remove(key);
                    }
                }
                StringBuffer sb = new StringBuffer();
                sb.append("[DHTML--TIMEELAPSE--openDetailReport()]").append(
                    " RptSetID=").append(rtn.get("rptsetid")).append(
                    ",cost=")
                    .append(timerEnd - timerStart).append("ms")
                    .append(",parameters=")
                    .append(loggedParameters);
                JDLog.trace(4,
                            sb.toString());
            }
            return rtn;
        }
        catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
            // Every failure is logged at error level 2 and rethrown as a JDException, so callers
            // see one exception type.
            throw new JDException(e);

        }
    }

	
	
	/**
	 * Closes the report sets from the deepest detail sheet up to the given sheet
	 * and removes them from their session.
	 * @param rptSheet
	 */
	private void closeDetailRptSets(DHTMLRptSheet rptSheet){
		if(rptSheet == null) return ;
		String sessionid = null;
		String rptsetid = null;
		DHTMLRptSheet tempRptSheet = rptSheet;
		DHTMLRptSheet detailRptSheet = null;
		for(;tempRptSheet.hasDetail();tempRptSheet = tempRptSheet.detail());
		do{ 
			sessionid = tempRptSheet.getSessionId();
			rptsetid = tempRptSheet.getRptSetId();
			detailRptSheet = tempRptSheet.master() ;
			getDHTMLSession(sessionid).removeRptSet(rptsetid);
			try{
				ds.closeReport(rptsetid);
			}catch (JRScheduleException e) {
				if(JDLog.isError(2)) JDLog.error(2,e);
			}
			if(tempRptSheet == rptSheet) break ;
			tempRptSheet = detailRptSheet ;
		}while(tempRptSheet != null);

	}

	
	/**
	 * highlight the reportSheet and return needed parameter
	 * @param map holds the sheet index under "index"
	 * @param dhtmlRptSheet
	 * @return the parameters for changing the location to the highlighted sheet
	 * @throws JDException
	 */
	private Map highlightSheetByIndex(Map map ,DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable result = null;
		try{
			result = new Hashtable();
			int index = Integer.parseInt((String)map.get("index"));
			DHTMLRptSheet head = dhtmlRptSheet.head();
			DHTMLRptSheet tempSheet = head == null ? dhtmlRptSheet : head ;
			for(;index-- != 0;tempSheet = tempSheet.detail());
			tempSheet.setHeightLight(true);
			tempSheet.getFind().reset();
			result.put("sessionid",tempSheet.getSessionId());
			result.put("rptsetid",tempSheet.getRptSetId());
			result.put("rptname",tempSheet.getRptId());
			result.put("newWindow",new Boolean(false));
			result.put("targeturi","actionjsp/changelocation.jsp");
		}catch (Exception e){
			if(JDLog.isError(2)) JDLog.error(2,e);
			throw new JDException(e);
		}
		return result ;
	}

	
    /** 
     * Open a new report with new parameters.
     * Usually used for reopen report with defense page(right now parameter page and join page) 
     * or open a new report from current report.
     * @param parameters Hashtable
     * @param dhtmlRptSet DHTMLRptSet
     * @param dhtmlRptSheet DHTMLRptSheet
     * @return Map
     * @throws JDException 
     */
	private Map reopenReport(Hashtable parameters,DHTMLRptSet dhtmlRptSet,DHTMLRptSheet dhtmlRptSheet) throws JDException{
		try{
        	Hashtable result = new Hashtable();
        	ReportRst rstReport = null;
    		if(parameters.get("joinPath") != null || parameters.get("parameters") != null){
				if(parameters.get("joinPath") != null) result = afterInit(dhtmlRptSet,parameters);
				if(parameters.get("parameters") != null) result = append(dhtmlRptSet,parameters);
				if(result.get("sceneId") != null){
					result.put("op", "31");
					return result ;
				}else{
					parameters = dhtmlRptSet.backupParams ;
					rstReport = (ReportRst)result.get("reportRst");
				}
			}
        	dhtmlRptSet.backupParams = (Hashtable)parameters.clone() ;
        	String openStr = ((String)parameters.remove("newWindow"));
	        boolean bnewWindow = false;
	        if(openStr != null && openStr.equals("true")) bnewWindow = true;
	        
	        String newRptName = ((String)parameters.remove("newRptName"));
	        String newCatalogName = ((String)parameters.remove("newCatalog"));
	        String reportSetName = dhtmlRptSet.getReportSetName();
	        String catalogName = dhtmlRptSet.getCatalogName();
	        
	        HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);
	        String curUserName = getUserName(dhtmlRptSheet.getSessionId());
	        if(newRptName == null) newRptName = reportSetName;
	        else newRptName = reportSetName.substring(0,reportSetName.lastIndexOf("/")) + "/" + newRptName ;
	        if(newCatalogName == null) newCatalogName = catalogName;
	        else newCatalogName = catalogName.substring(0,catalogName.lastIndexOf("/")) + "/" + newCatalogName ;
	    	
			String catPath = httpRptServer.getResourceManager().getPathInfo(curUserName, newCatalogName).getRealPath();
			String rptPath = httpRptServer.getResourceManager().getPathInfo(curUserName, newRptName).getRealPath();
			if(isOldReport(rptPath)) rptPath = convertingOldReport(catPath, rptPath);
			
            Hashtable param = new Hashtable();
            RuntimeInfo runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
            runtimeInfo.setHighPrecision(dhtmlRptSet.isHighPrecision());
            Hashtable hashtableRuntimeInfo = new Hashtable();
            
            String sRptSetId = createReportSetId();
            param.put("rpt_set_id", sRptSetId);
            DHTMLSession dhtmlSession = getDHTMLSession(dhtmlRptSheet.getSessionId());
            boolean newWindow = bnewWindow;
            if(Boolean.valueOf((String)parameters.get("forTestLoadRunner")).booleanValue() ||
            		(dhtmlSession != null && dhtmlSession.forTestLoadRunner))	DHTMLUtil.setRptSetIdForTest((String)parameters.get("sessionid"),sRptSetId);
            param.put("rpt_set_name", rptPath);
            param.put("cat_name",catPath);
            // a report that is not a catalog file also passes the catalog path in the request parameters
            if(rptPath != null && !rptPath.trim().toLowerCase().endsWith(".clx")){
            	if(catPath != null){
                	parameters.put("catalog_name",catPath);
                	parameters.put("cat_name",catPath);
            	}
            }
			if (dhtmlSession.isPipeLineMode() || dhtmlSession.isOnDemandMode()) {
				param.put("single_thread", String.valueOf(false));
			} else {
				param.put("single_thread", ServerEnv.getEngineSingleThread() + ""); 
			}
            // database connection information given with the request is passed to the engine
			String jdbcUrl = (String) parameters.get("jrs.jdbc_url");     
			String jdbcDriver = (String) parameters.get("jrs.jdbc_driver"); 
			String dbUser = (String) parameters.get("jrs.db_user"); 		  
			String dbPassword = (String) parameters.get("jrs.db_pswd"); 		
			if (jdbcUrl != null && !jdbcUrl.equals(""))  
				param.put("db_url", jdbcUrl);
			
			if (jdbcDriver!= null && !jdbcDriver.equals(""))  
				param.put("db_jdbc_driver", jdbcDriver);
			
			if (dbUser!= null && !dbUser.equals(""))  
				param.put("db_user_name", dbUser);
			
			if (dbPassword!= null && !dbPassword.equals(""))  
				param.put("db_user_password", dbPassword);  
			Object dbObj = parameters.get("jrs.jdbc_connection_object");
			Connection conn = (Connection)((dbObj != null)?dbObj:null);
			if(conn != null)
				param.put("connection", conn);
          
            
            Properties parmProp = new Properties();
            for(Enumeration e = parameters.keys();e.hasMoreElements();){
            	Object okey = e.nextElement();
            	Object ovalue = parameters.get(okey);
            	if(okey instanceof String && ((String)okey).startsWith("jrs.param$")){
            		String key = (String) okey;
            		String value = (String) ovalue;
            		parmProp.setProperty(key.substring("jrs.param$".length()),value);
            	}
            }
            
            param.put("param_properties",parmProp);
            int browser_type = dhtmlRptSheet.getBrowserType();
            if(!newWindow) dhtmlRptSheet.close();
            param.put("is_dhtml_pipeline",String.valueOf(getDHTMLSession(dhtmlRptSheet.getSessionId()).isPipeLineMode()));
        	param.put("on_demand_report",String.valueOf(getDHTMLSession(dhtmlRptSheet.getSessionId()).isOnDemandMode()));
        	ConnectionInfoProvider provider = this.getConnectionInfoProvider();
        	if(provider != null)
        		param.put("connection_info_provider",provider);
    		if(rstReport == null) {
    			String resumeAction = (String)parameters.get("resumeAction");
    			
	    		if(resumeAction == null){
	            	if((String)parameters.get("user_id") == null)  param.put("user_id", ReportEnv.getuid());
	            	if((String)parameters.get("key") == null) param.put("key", ReportEnv.gp());
	            	if((String)parameters.get("caller_id") == null)	param.put("caller_id","<CALLER_ID>"); 
		
		            Vector openRptNameV = parseNeedOpenRptNames(parameters);
		            for(int i=0;i<openRptNameV.size();i++)
		            	hashtableRuntimeInfo.put(openRptNameV.get(i),runtimeInfo);	
		            param.put("runtime_info", hashtableRuntimeInfo);
		            
		            JdbcDriversConfig driversConfig = DriverConfigFactory.getJdbcDriversConfig();
		            if(driversConfig != null)
		            	param.put("jdbc_drivers_config", driversConfig);
		            rstReport = ds.openReport(param);
		            if(rstReport.getException() instanceof JRScheduleException){
		            	if(((JRScheduleException)rstReport.getException()).getErrorKey() == 220018){
		            		if(JDLog.isError(2)) JDLog.error(2,2910065,new Object[]{newCatalogName,newRptName},rstReport.getException());
		            		throw new JDException(910016,new Object[]{newCatalogName,newRptName},rstReport.getException());
		            	}else throw new JDException(rstReport.getException());
		            }
	    		}else{
	    			if(resumeAction.equals("param")) rstReport = ds.resumeRunReport(Integer.parseInt(dhtmlRptSet.sceneId),dhtmlRptSet.parameters);
					else if(resumeAction.equals("join")) rstReport = ds.resumeRunReport(Integer.parseInt(dhtmlRptSet.sceneId),(String)dhtmlRptSet.joinPath.get(0));
	    		}
					actLogic.handleReportRst(dhtmlRptSet,56,rstReport,result);
					if(result.get("sceneId") != null) return result ;
	            }
            
    		DHTMLRptSet newRptSet = getDHTMLSession(dhtmlRptSheet.getSessionId()).addDHTMLRptSet(rstReport.getReportId());
    		newRptSet.setBROWSER_TYPE(browser_type);
    		DHTMLRptSheet newRptSheet = newRptSet.addDHTMLRptSheet(rstReport.getRptSheetName());
            newRptSheet.setBrowserType( browser_type );
            
            if (newCatalogName != null && newRptName != null) {
            	newRptSet.setReportSetName(newRptName);
            	newRptSet.setCatalogName(newCatalogName);
            }
            result.put("sessionid",dhtmlRptSheet.getSessionId());
            result.put("rptsetid",rstReport.getReportId());
            result.put("rptname",rstReport.getRptSheetName());
            result.put("newWindow",new Boolean(newWindow));
            result.put("targeturi","actionjsp/changelocation.jsp");
            
            updatePipelineFinished(dhtmlRptSheet.getSessionId(),sRptSetId,rstReport.getRptSheetName());
            
            return result;
        }catch(Exception e){
		   if(JDLog.isError(2)) JDLog.error(2,e);
		   throw new JDException(e);	
        }
	}

	
    /**
     * Moves a detail report to the previous or next master record and
     * keeps the master sheet's page in step.
     */
	private Map moveDetailRecord(Map para, DHTMLRptSet set, DHTMLRptSheet sheet)
			throws JDException {
		try {
			Hashtable result = new Hashtable();
			String dir = (String) para.get("dir");
			ReportRst rstReport = null;
			String resumeAction = (String) para.get("resumeAction");
			if (resumeAction == null) {
				if (dir.equals("prev")) {
					rstReport = ds.prevRecordForDetail(set.getRptSetId(),
							sheet.getRptId());
				} else if (dir.equals("next")) {
					rstReport = ds.nextRecordForDetail(sheet.getRptSetId(),
							sheet.getRptId());
				}
			} else {
				if (resumeAction.equals("param"))
					rstReport = ds.resumeRunReport(Integer
							.parseInt(set.sceneId), set.parameters);
				else if (resumeAction.equals("join"))
					rstReport = ds.resumeRunReport(Integer
							.parseInt(set.sceneId), (String) set.joinPath
							.get(0));
			}
			actLogic.handleReportRst(set, 57, rstReport, result);
			if (result.get("sceneId") != null)
				return result;

			if (sheet.getSession().showMasterReport) {
				DHTMLRptSheet tempMaster = sheet.master();
				tempMaster.setGotoRecord(rstReport
						.getCurRecordForDetailReport());
				String masterKey = tempMaster.getLinkFieldValue();
				int targetPageNum = tempMaster.getMDTarget().targetPageNum;
				if (tempMaster.getMDTarget().find(ds.getCommunicator(tempMaster
						.getRptSetId(), tempMaster.getRptId()), tempMaster
						.getCurPageNum(), dir.equals("prev")) == 1) {
					if (tempMaster.getMDTarget().isFind(masterKey)) {
						tempMaster.setCurPageNum(tempMaster.getMDTarget().targetPageNum);
						tempMaster.setHeightLight(true);
						tempMaster.getFind().reset();
					} else
						tempMaster.getMDTarget().setTargetPageNum(targetPageNum);
				}
			}
			sheet.master().clearLinkFieldCache();

	        if (sheet.isPipeLineMode() || sheet.isOnDemandMode()) {
	            updatePipelineFinished(sheet.getSessionId(), sheet.getRptSetId(),sheet.getRptId());
	        }else{
	            int pageCount = ds.getCommunicator(sheet.getRptSetId(),sheet.getRptId()).getPageNum();
	            
	            if(sheet.getCurPageNum() > pageCount)
	            	sheet.setCurPageNum(pageCount);
	        }
			result.put("newWindow", new Boolean(false));
			result.put("targeturi", "actionjsp/changelocation.jsp");
			return result;

		} catch (Exception e) {
			if(JDLog.isError(2)) JDLog.error(2,e);
			throw new JDException(e);
		}
	}


	/**
	 * Returns the names of the report sheets whose open state is 0.
	 */
	public Vector parseOpenedRpts(String sessionId, String rptSetId) {
		Vector result = new Vector();
		Hashtable rptsheetOpenState = getRptSheetOpenState(sessionId, rptSetId);
		if (rptsheetOpenState != null) {
			for (Enumeration e = rptsheetOpenState.keys(); e != null
					&& e.hasMoreElements();) {
				String rptName = (String) e.nextElement();
				int state = ((Integer) rptsheetOpenState.get(rptName))
						.intValue();
				if (state == 0)
					result.add(rptName);
			}
		}

		return result;
	}

	
	public Hashtable getRptSheetOpenState(String sessionId,String rptSetId){
		Hashtable result = null;
		try{
			getDHTMLRptSet(sessionId,rptSetId);
			result = new Hashtable();
			ReportInfo[] reportInfos = ds.getRuntimeReportSheetInfo(rptSetId);
			if(reportInfos!=null){
				for (int i = 0; i< reportInfos.length; i++){
					ReportInfo reportInfo = reportInfos[i];
					if (reportInfo==null)
	                    continue;
	                if (reportInfo.getBurstingSchemas() == null || reportInfo.getBurstingSchemas().length == 0 )
	                    	result.put(reportInfo.getRptName(),new Integer(reportInfo.getRptStatus()));
				}
			}
		}catch(Exception e){
			result = null;
		}
		return result;
	}

	
	private List activateDrillPath(String[] openedRptsName){
		List rptsPath = new ArrayList();
		for(int i=0; i< openedRptsName.length; i++)
			rptsPath.add(openedRptsName[i]);
		return rptsPath;
	}

	
	/**
	 * Splits the drill path into the reports still to open and the opened reports
	 * that are not on the path.
	 * @return {reports to open, reports to close}
	 */
	private List[] actLogic(Hashtable rsOpenState, List rptsPath){
		List openedRpts = new ArrayList();
		List closedRpts = new ArrayList();
		for(int i=0; i<rptsPath.size(); i++)
			openedRpts.add(rptsPath.get(i));
		if(rsOpenState!=null){
			for(Enumeration e = rsOpenState.keys(); e!=null&&e.hasMoreElements(); ){
				String rptName = (String)e.nextElement();
				int state = ((Integer)rsOpenState.get(rptName)).intValue();
				if(state==0){
					if(!openedRpts.contains(rptName))
						closedRpts.add(rptName);
					else
						openedRpts.remove(rptName);
				}	
			}
		}
		return new List[]{openedRpts, closedRpts};
	}

	
	private String pickActiveReport(String curRptName, List rptPathList){
		if(rptPathList.contains(curRptName))
			return curRptName;
		else
			return (String)rptPathList.get(0);
	}

	
	private int indexOf(String[] nameArray,String name){
		int addIndex = -1;
		for(int j=0; j<nameArray.length; j++)
			if(name.equals(nameArray[j])){
				addIndex = j;
				break;
			}
		return addIndex;
	}

	
	private ReportRst addCurrentOpenedRptNum(String sessionId,String rptSetId,DHTMLRptSet dhtmlRptSet,String[] drillPathArray,String resumeAction,Hashtable parameters) throws JDException{
			
			String activeReport = getCurReportId(rptSetId);
			Hashtable openState = getRptSheetOpenState(sessionId,rptSetId);
			List drillPath = activateDrillPath(drillPathArray);
			List[] openedAndClosed = actLogic(openState,drillPath);
			List openedRpts = (List)openedAndClosed[0];
			List closedRpts = (List)openedAndClosed[1];
			String activeReportSheet = pickActiveReport(activeReport,drillPath);
			
			ReportRst rstReport = null;
			RuntimeInfo runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
			runtimeInfo.setHighPrecision(dhtmlRptSet.isHighPrecision());
			String[] openedRptsPath = null;
			Map hashtableRuntimeInfo = new Hashtable() ;
			if (resumeAction == null) {
				if (openedRpts.size() > 0) {
					openedRptsPath = (String[]) ((String[]) (openedRpts
							.toArray(new String[openedRpts.size()])));
					for (int k = 0; k < openedRptsPath.length; k++)
						hashtableRuntimeInfo.put(openedRptsPath[k], runtimeInfo);
					int indexOfAddedRptSheet = indexOf(openedRptsPath, activeReportSheet);
					int[] rptNumStates = checkRptNumber(sessionId, openedRptsPath.length, closedRpts.size());
					int[] rptNumAllowed = new int[2];
					if (rptNumStates[0] != 0) {
						if (rptNumStates[2] == 0) {
							rptNumAllowed[0] = rptNumStates[1];
							rptNumAllowed[1] = openedRptsPath.length;
							dhtmlRptSet.setOpenStates(rptNumAllowed);
							return null;
						}else if ((rptNumStates[2] == 1)) {
							// keep only the allowed number of sheets, the active one among them
							rptNumAllowed[0] = rptNumStates[1];
							rptNumAllowed[1] = openedRptsPath.length;
							Vector toRemain = new Vector();
							for (int i = 0; i < rptNumAllowed[0]; i++) {
								toRemain.add(openedRptsPath[i]);
							}
							int length = toRemain.size();
							if (indexOfAddedRptSheet != -1 && indexOfAddedRptSheet >= length) {
								toRemain.set(length - 1, openedRptsPath[indexOfAddedRptSheet]);
								indexOfAddedRptSheet = length - 1;
							}
							openedRptsPath = (String[]) toRemain
									.toArray(new String[length]);
							dhtmlRptSet.setOpenStates(rptNumAllowed);
						}
					}
					rstReport = ds.openReportSheets(rptSetId,
							openedRptsPath, indexOfAddedRptSheet,
							hashtableRuntimeInfo);
				}
			} else {//re-run report
				if (resumeAction.equals("param"))
					rstReport = ds.resumeRunReport(Integer.parseInt(dhtmlRptSet.sceneId),
							dhtmlRptSet.parameters);
				else if (resumeAction.equals("join"))
					rstReport = ds.resumeRunReport(Integer.parseInt(dhtmlRptSet.sceneId),
							(String) dhtmlRptSet.joinPath.get(0));
			}
			if (rstReport != null) {
				try {
					actLogic.handleReportRst(dhtmlRptSet, 77,
							rstReport, parameters);
				} catch (JRInvalidActionException ex) {
					throw new JDException(ex);
				}
				if (parameters.get("sceneId") != null) {
					parameters.put("old_op", String.valueOf(77));
					return null;
				}
			}
			if (closedRpts.size() > 0) {
				String[] closedRptsPath = ((String[]) (closedRpts
						.toArray(new String[closedRpts.size()])));
				rstReport = closeReportSheets(sessionId, rptSetId, closedRptsPath);
			}
			ds.getReportSetById(rptSetId).setCurReportId(activeReportSheet);
			DHTMLRptSheet activeRptSheet = dhtmlRptSet
					.addDHTMLRptSheet(activeReportSheet);
			activeRptSheet.activateDrillPath();
			parameters.put("rptname", activeReportSheet);
		return  rstReport ;
    }

	
	public void closeRptSheet(String sessionId,String rptSetId,String rptName){
		if(rptName == null)
			return;
		closeReportSheets(sessionId,rptSetId,new String[]{rptName});
	}

	
	/**
	 * Closes the given report sheets of a report set.
	 */
	private ReportRst closeReportSheets(String sessionId,String rptSetId,String[] closeRptName){
			ReportRst rstReport = null;
			try{
				DHTMLRptSet dhtmlRptSet = getDHTMLRptSet(sessionId,rptSetId);
				if(dhtmlRptSet != null){
					rstReport = ds.closeReportSheets(rptSetId,closeRptName);
					for(int i=0; i<closeRptName.length; i++){
						dhtmlRptSet.removeRptSheet(closeRptName[i]);
						decreaseCurrentOpenedRptNum(1);
					}
				}
			}catch(JRScheduleException e){
				if(JDLog.isError(2)) JDLog.error(2,e);
			}
		return rstReport ;
    }

	
	public DHTMLRptSet getDHTMLRptSet(String sessionId,String rptSetId){
		DHTMLRptSet dhtmlRptSet = null;
		try{
			DHTMLSession dhtmlSession = getDHTMLSession(sessionId);
			if(dhtmlSession != null){
				dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
			}
		}catch(Exception e){
			if(JDLog.isError(3))JDLog.error(3,3910233,e);
		}
		return dhtmlRptSet;
	}

	/**
	 *  remove the current report sheet from the report set and switch to another opened one
	 *
	 */

	private Hashtable removeCurrentRptSheet(Hashtable attr) throws JDException {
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
					closeDetailRptSets(drptSheet.detail());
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

	private Hashtable closeCurrentRptSheet(Hashtable attr) throws JDException {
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
        this.updatePipelineFinished(sessionId,rptSetId, rptSheetName);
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


	/**
	 * init default preference values
	 */
	public void initReservedPreference() {
		// reservedPreference must already be non-null, because this method only fills it. All
		// values are strings, so numeric settings such as the zoom, the timeouts and the report
		// limits need parsing by their readers.
		reservedPreference.put("dhtml.userbar", "true");
		reservedPreference.put("dhtml.toc", "true");
		reservedPreference.put("dhtml.filter", "true");
		reservedPreference.put("dhtml.sort", "true");
		reservedPreference.put("dhtml.save", "true");
		reservedPreference.put("dhtml.saveresult", "true");
		reservedPreference.put("dhtml.exportto", "true");
		reservedPreference.put("dhtml.print", "true");
		reservedPreference.put("dhtml.search", "true");
		reservedPreference.put("dhtml.style", "true");
		reservedPreference.put("dhtml.zoom", "true");
		reservedPreference.put("dhtml.recordnumber", "true");
		reservedPreference.put("dhtml.skin", "true");
		reservedPreference.put("dhtml.popup", "true");
		reservedPreference.put("dhtml.drill", "true");
		reservedPreference.put("dhtml.refresh", "true");
		reservedPreference.put("dhtml.reset", "true");
		reservedPreference.put("dhtml.unredo", "true");
		reservedPreference.put("dhtml.nav", "true");
		reservedPreference.put("dhtml.lock", "false");
		reservedPreference.put("dhtml.create", "true");
		reservedPreference.put("dhtml.toolbar", "true");
		reservedPreference.put("dhtml.menu", "true");
		reservedPreference.put("dhtml.dso", "true");
		reservedPreference.put("dhtml.reportsetbar", "true");
		reservedPreference.put("dhtml.pagesetup", "true");
		reservedPreference.put("dhtml.group", "true");
		reservedPreference.put("dhtml.tochart", "true");
		reservedPreference.put("dhtml.tocrosstab", "true");
		reservedPreference.put("dhtml.rotatecrosstab", "true");
		reservedPreference.put("dhtml.split", "true");
		reservedPreference.put("dhtml.merge", "true");
		reservedPreference.put("dhtml.help", "true");
		reservedPreference.put("dhtml.charttype", "true");
		reservedPreference.put("dhtml.open", "true");
		reservedPreference.put("dhtml.saveas", "true");
		reservedPreference.put("dhtml.checkstaticresource", "false");
		reservedPreference.put("dhtml.goto", "true");
		reservedPreference.put("dhtml.toolbox", "true");
		reservedPreference.put("dhtml.preview", "true");

		// deal with the preference defaultValue
		reservedPreference.put("dhtml.userbar.default", "false");
		reservedPreference.put("dhtml.menu.default", "true");
		reservedPreference.put("dhtml.toc.default", "false");
		reservedPreference.put("dhtml.toolbar.default", "true");
		reservedPreference.put("dhtml.navibar.default", "true");
		reservedPreference.put("dhtml.popup.default", "true");
		reservedPreference.put("dhtml.master.default", "true");
		reservedPreference.put("dhtml.reportsetbar.default", "true");
		reservedPreference.put("dhtml.dso.default", "false");
		reservedPreference.put("dhtml.reportpanel.default", "true"); // 目前默认为true
		reservedPreference.put("dhtml.linkpanel.default", "true");// 目前默认为true
		reservedPreference.put("dhtml.zoom.default", "100");
		reservedPreference.put("dhtml.recordnumber.default", "-1");
		reservedPreference.put("dhtml.popup.link.detail.default",
				"false");
		reservedPreference.put("dhtml.toolbox.default", "false");
		reservedPreference.put("dhtml.privew.default", "false");

		reservedPreference.put("dhtml.save.sort.criteria",
				"true");
		reservedPreference.put("dhtml.save.filter.criteria",
				"true");

		reservedPreference.put("dhtml.frame", "false");
		reservedPreference.put("dhtml.adhoc", "true");
		reservedPreference.put("dhtml.newpage", "true");
		reservedPreference.put("dhtml.simpleedit", "true");
		reservedPreference.put("dhtml.advanceuser", "false");
		reservedPreference.put("dhtml.toc.groupbyname", "false");
		reservedPreference.put("dhtml.autorefresh", "false");
		// 3 * 60 * 60 is stored as the string "10800".
		reservedPreference.put("dhtml.locktimeout", "" + (3 * 60 * 60));
		reservedPreference.put("dhtml.locktimeout.edit", "true");
		reservedPreference.put("dhtml.title", "Powered by JReport");
		reservedPreference.put("dhtml.title.edit", "true");
		reservedPreference.put("dhtml.report.timeout", "" + (3 * 60 * 60));
		reservedPreference.put("dhtml.report.timeout.edit", "true");
		reservedPreference.put("dhtml.report.max_reports", "60");
		reservedPreference.put("dhtml.report.max_reports.edit", "false");
		reservedPreference.put("dhtml.report.max_reports_per_session", "1");
		reservedPreference.put("dhtml.report.max_reports_per_session.edit", "false");
		reservedPreference.put("dhtml.report.run_engine_based_rsd_file", "false");
		reservedPreference.put("dhtml.reportset.timeout", "" + (3 * 60 * 60));
		reservedPreference.put("dhtml.reportset.timeout.edit", "true");
		reservedPreference.put("dhtml.report.pipe_line", "false");
		reservedPreference.put("dhtml.save.sort.criteria",
				"true");
		reservedPreference.put("dhtml.save.filter.criteria",
				"true");
		reservedPreference.put("dhtml.report.filter_menu_all", "true");
		reservedPreference.put("dhtml.report.filter_menu_topn", "true");
		reservedPreference.put("dhtml.report.filter_menu_bottomn", "true");
		reservedPreference.put("dhtml.report.filter_menu_more", "true");

		// initialize the buttons order
		reservedPreference.put("dhtml.toolbar.info",
				"Standard|View|Analysis|");

		reservedPreference
				.put(
						"dhtml.toolbar.items",
						"16|17|18|19|20|22|0|7|8|43|0|,"
								+ "0|11|13|0|25|24|9|1|0|,0|28|29|0|23|0|,");
		reservedPreference.put("dhtml.currentskin", "");
	}


	/**
	 * Load the first configured skin for the DHTMLSession when it has none
	 * 
	 * @param sessionId
	 * @param rptSetId
	 */
	public void loadSkin(String sessionId, String rptSetId) {
		DHTMLSession dSession = getDHTMLSession(sessionId);

		// A skin is set only when the session has none or a blank name. A missing session does
		// nothing.
		if ((dSession != null)
				&& (dSession.getSkinName() == null || dSession.getSkinName()
						.trim().equals(""))) {

			try {
				List dSkin = getDHTMLConfig().getDHTMLSkins(sessionId,
						rptSetId);

				if (dSkin != null && dSkin.size() > 0) {
					String[] ss = null;

					// => only load the first skin for dhtml
					{
						ss = (String[]) dSkin.get(0);

						// Only a two-element entry is applied, and element 1 becomes the skin
						// name.
						if ((ss != null) && (ss.length == 2)
								&& !ss[0].equals(dSession.getSkinName())) {
							dSession.setSkinName(ss[1]);
						}
					}

				}

			} catch (JDException jde) {
				if (JDLog.isError(2)) {
					JDLog.error(2, jde);
				}
			}
		}
	}


	/**
	 * 注册到RptServer的session过期监听器上<br>
	 * <br>
	 * 
	 * @param sessionId
	 */
	public void addExpiryListener(String sessionId) {
		// Each missing piece along the chain makes the call return silently without registering
		// anything.
		if (sessionId == null) {
			return;
		}

		HttpRptServer server = DHTMLHttpUtil.getHttpRptServer(null);
		if (server == null) {
			return;
		}

		HttpUserSessionManager sessionMgr = server.getHttpUserSessionManager();
		if (sessionMgr == null) {
			return;
		}

		UserSession userSession = sessionMgr.getUserSession(sessionId);
		if (userSession == null) {
			return;
		}

		// add listener
		if (listener == null) {
			listener = new DHTMLListener(this);
		}

		userSession.addExpiryListener(listener);
	}


	/**
	 * Reads the requested file as text
	 */
	public char[] copyText(Hashtable hTable) throws JDException {
		try {
			String uri = (String) hTable.get("translate");

			boolean isNotTempFile = false;

			if (hTable.get("tag_is_not_temp_file") != null) {
				isNotTempFile = ((Boolean) hTable
						.get("tag_is_not_temp_file"))
						.booleanValue();
			}

			File file = null;

			// When the flag is true the name is used exactly as given and skips the base-path
			// check in resolveUnderPath. A missing "translate" entry makes the File constructor
			// throw, and that exception is wrapped below.
			if (isNotTempFile) {
				file = new File(uri);
			} else {
				file = DHTMLToolkitImpl.getExistingFile(hTable,
						resolveUnderPath(uri));
			}

			if (file == null || (!file.exists())) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910228, new Object[] { uri });
				}
				throw new JDException(910063, new Object[] { uri });
			}

			return DHTMLUtil.copyText(file);

		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			throw new JDException(e);
		}
	}


	/**
	 * Reads the requested file as bytes
	 */
	public byte[] copyOctet(Hashtable hTable) throws JDException {
		try {
			// "dynamicSrcName" takes precedence; "translate" is only the fallback.
			String uri = (String) hTable.get("dynamicSrcName");
			if (uri == null) {
				uri = (String) hTable.get("translate");
			}

			boolean isNotTempFile = false;

			if (hTable.get("tag_is_not_temp_file") != null) {
				isNotTempFile = ((Boolean) hTable
						.get("tag_is_not_temp_file"))
						.booleanValue();
			}

			File file = null;

			if (isNotTempFile) {
				file = new File(uri);
			} else {
				file = DHTMLToolkitImpl.getExistingFile(hTable,
						resolveUnderPath(uri));
			}

			if ((file == null) || (!file.exists())) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910228, new Object[] { uri });
				}
				throw new JDException(910063, new Object[] { uri });
			}

			return DHTMLUtil.copyOctet(file);

		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			throw new JDException(e);
		}
	}


	/**
	 * Resolves the given name against the base path and requires the result
	 * to lie within that base path.
	 */
	private File resolveUnderPath(String uri) throws IOException, JDException {
		// The check compares canonical paths, so ".." segments and symbolic links are resolved
		// before the test. The result must be the base itself or start with the base plus a
		// separator. With base "/data/rpt", "/data/rpt/a.cls" passes but "/data/rpt2/a.cls" fails,
		// because the prefix is "/data/rpt/" and not "/data/rpt". The uncanonicalized candidate is
		// what gets returned.
		File candidate = new File(path, uri);
		String basePath = new File(path, "").getCanonicalPath();
		String filePath = candidate.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new JDException(910063, new Object[] { uri });
		}
		return candidate;
	}


	public int closeReportSet(String sessionId, String rptSetId) {
		return closeReportSet(sessionId, rptSetId, true, null);
	}


	/**
	 * Close specified ID reportSet
	 * 
	 * @param sessionId
	 *            - session id
	 * @param rptSetId
	 *            - the reportSet to be closed
	 * @param sheetName
	 */
	public int closeReportSet(String sessionId, String rptSetId,
			String sheetName) {
		return closeReportSet(sessionId, rptSetId, true, sheetName);
	}


	/**
	 * Close specified ID reportSet
	 * 
	 * @param sessionId
	 *            - session id
	 * @param rptSetId
	 *            - the reportSet to be closed
	 * @param deDelete
	 *            - currently ignored; the parameter file is always deleted
	 * @return result
	 */
	public int closeReportSet(String sessionId, String rptSetId, boolean deDelete) {
		return closeReportSet(sessionId, rptSetId, deDelete, null);
	}


	/**
	 * Close specified ID reportSet
	 * 
	 * @param sessionId
	 *            - session id
	 * @param rptSetId
	 *            - the reportSet to be closed
	 * @param deDelete
	 *            - currently ignored; the parameter file is always deleted
	 * @param sheetName
	 * @return result
	 */
	private int closeReportSet(String sessionId, String rptSetId,
			boolean deDelete, String sheetName) {
		long l1 = System.currentTimeMillis();
		try {
			int result = -1;
			DHTMLSession session = getDHTMLSession(sessionId);
			RunTimeReportInfo openInfo = openTaskManager
					.getRunTimeReportInfoByReportSetId(rptSetId);
			if (session != null) {
				try {
					// The parameter file is removed before anything else, and any failure here is
					// ignored so the set still gets closed.
					deleteParameterFile(sessionId, rptSetId);
				} catch (Exception e) {
					// ignored
				}

				DHTMLRptSet reportSet = getDHTMLRptSet(sessionId, rptSetId);
				if (reportSet == null) {
					if (openInfo != null) {
						Hashtable info = openInfo.dsRunParams;
						if (info != null) {
							ds.closeReport(rptSetId);
							int[] states = null;
							states = (int[]) info.get("CHECK_OPEN_STATES");
							// The counter drops only when states[1] exceeds states[0]; for example
							// {2, 5} decreases it by 3. An array with fewer than two entries
							// throws, and the catch below turns that into a return of 0.
							if (states != null) {
								if (states[1] > 0
										&& ((states[1] - states[0]) > 0)) {
									this.decreaseCurrentOpenedRptNum(states[1]
											- states[0]);
								}
							}
						}
					}
				} else {
					result = backupParams(session, rptSetId, sheetName);
				}

				// The set is looked up again because backupParams may already have removed it from
				// the session.
				reportSet = getDHTMLRptSet(sessionId, rptSetId);
				if (reportSet != null) {
					session.removeRptSet(reportSet.getRptSetId());
				}

			} else {
				if (openInfo != null) {
					Hashtable info = openInfo.dsRunParams;
					if (info != null) {
						ds.closeReport(rptSetId);
						int[] states = null;
						states = (int[]) info
								.get("CHECK_OPEN_STATES");
						if (states != null) {
							if (states[1] > 0
									&& ((states[1] - states[0]) > 0)) {
								this.decreaseCurrentOpenedRptNum(states[1]
										- states[0]);
							}
						}
					}
				}

			}

			// The open-task entry is dropped only for foreground runs that have finished.
			// Background or still-running tasks stay registered.
			if (openInfo != null && (!openInfo.isBackground())
					&& openInfo.runFinish()) {
				openTaskManager.rescindRunTimeReportInfo(openInfo
						.getOpenTaskId());
			}

			if (JDLog.isTrace(4)) {
				long l2 = System.currentTimeMillis();
				StringBuffer sb = new StringBuffer();

				Class clazz = Tools.getCallerClass(3);

				sb.append("[DHTML--TIMEELAPSE--closeReport()]").append(
						" RptSetID=").append(rptSetId).append(" caller=")
						.append(clazz.getName()).append(",cost=").append(
								(l2 - l1)).append("ms");
				JDLog.trace(4, sb.toString());
			}

			// This is -1 unless backupParams counted loaded data sources. Any exception yields 0
			// instead.
			return result;
		} catch (Exception ne) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910235, ne);
			}
		}

		return 0;
	}


	private int backupParams(DHTMLSession session, String rptSetId,
			String sheetName) throws JRScheduleException {
		DHTMLRptSet dhtmlRptSet = getDHTMLRptSet(session
				.getSessionId(), rptSetId);
		
		int result = -1;
		DHTMLRptSet rptSet = null;
		DHTMLRptSheet currenrtSheet = null;
		DHTMLRptSheet rptSheet = null;
		String currentRptSetID = rptSetId;

		// With a sheet name, the set must still be in the session and hold that sheet, or this
		// throws. closeReportSet then returns 0.
		if (sheetName != null) {
			DHTMLRptSheet linkSheet = dhtmlRptSet
					.getDHTMLRptSheet(sheetName);
			rptSheet = linkSheet;
			boolean isMS = linkSheet.noLink;
			// walk up the master chain until a sheet flagged by I is reached
			while (!isMS && rptSheet.hasMaster()) {
				rptSheet = rptSheet.master();
				isMS = rptSheet.noLink;
			}
			
			// The detail of the sheet reached by the walk is reopened only when the walk actually
			// moved off the named sheet.
			if (linkSheet != rptSheet) {
				currentRptSetID = rptSheet.getRptSetId();
				this.closeDetailRptSets(rptSheet.detail());
			}
		} else if (rptSet == null && !session.popupDetailLink
				&& (dhtmlRptSet != null)) {
			rptSet = dhtmlRptSet;
			currenrtSheet = null;
			rptSheet = null;

			// The first sheet with a non-null head() decides which set is closed. Hashtable
			// enumeration order is unspecified, so with several such sheets the choice is
			// arbitrary.
			Hashtable sheets = dhtmlRptSet.getDhtmlRptSheets();
			Enumeration it = sheets.keys();
			while (it.hasMoreElements()) {
				String key = (String) it.nextElement();
				DHTMLRptSheet dhtmlSheet = (DHTMLRptSheet) sheets.get(key);
				rptSheet = dhtmlSheet.head();
				if (rptSheet != null) {
					currenrtSheet = dhtmlSheet;
					break;
				}
			}

			if (currenrtSheet != null) {
				currentRptSetID = rptSheet.getRptSetId();
				rptSet = getDHTMLRptSet(session.getSessionId(), currentRptSetID);
				this.closeDetailRptSets(rptSheet.detail());
			}
		}
		if (rptSet == null) {
			rptSet = session.getDHTMLRptSet(currentRptSetID);
		}

		// 关闭链接的报表
		if (rptSet != null) {
			// Every sheet is detached before the set is closed in the design service and removed
			// from the session.
			Hashtable dhtmlSheets = rptSet.getDhtmlRptSheets();
			Enumeration en = dhtmlSheets.keys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				rptSet.removeRptSheet(key);
			}
			Vector loadedDatasources = parseOpenedRpts(session.getSessionId(),
					currentRptSetID);
			if (loadedDatasources != null && loadedDatasources.size() > 0) {
				// The result is the number of loaded data sources, or -1 when there are none. That
				// value is also passed to decreaseCurrentOpenedRptNum.
				result = loadedDatasources.size();
			}
			ds.closeReport(currentRptSetID);
			this.decreaseCurrentOpenedRptNum(result);
			session.removeRptSet(currentRptSetID);
		}
		return result;
	}


	/**
	 * Delegates to the open task manager.
	 * 
	 * @param hTable
	 *            information about the report to open
	 * 
	 * @return report information
	 * @throws JDException
	 */
	public Map OpenAndGetReportInfo(Hashtable hTable) throws JDException {
		return openTaskManager.OpenAndGetReportInfo(hTable);
	}


	public static String getBrowserType(int browserType) {
		// Codes outside 0 to 4 map to "Unknown".
		switch (browserType) {
		case 0: {
			return "MSIE";
		}
		case 1:
			return "Netscape";
		case 2:
			return "Mozilla";
		case 3:
			return "Firefox";
		case 4:
			return "Opera";
		default:
			return "Unknown";
		}
	}


	public Hashtable openReport(Hashtable hTable) throws RptServerException,
			IOException, JDException {
		Hashtable hash = null;
		long l1 = System.currentTimeMillis();
		if (JDLog.isTrace(4)) {
			String szURI = (String) hTable.get("browser");
			int window = 0;
			// A missing or non-numeric "browser" value leaves 0, so the trace then reports "MSIE".
			try {
				window = Integer.parseInt(szURI);
			} catch (NumberFormatException nfe) {
				if (JDLog.isError(3)) {
					JDLog.error(3, nfe);
				}
			}

			JDLog.trace(4, 4910288, getBrowserType(window));
		}
		int op = 26;
		// Action 26 goes through the shared critical section only when it is restricted. Otherwise
		// cancel runs without any throttling.
		if (dProperty.isRestrictAction(op)) {
			Concurrent.Critical critical = actionGuard.createCritical();
			if (JDLog.isTrace(6)) {
				StringBuffer buf = new StringBuffer();
				buf.append("[DHTML--BF--critical.enter()]").append(" op=")
						.append(op).append(",concurrent=").append(
								actionGuard.getConcurCount()).append(",queue=")
						.append(actionGuard.getQueuedCount());
				JDLog.trace(6, buf.toString());
			}
			critical.enter();
			if (JDLog.isTrace(6)) {
				StringBuffer buf = new StringBuffer();
				buf.append("[DHTML--AF--critical.enter()]").append(" op=")
						.append(op).append(",concurrent=").append(
								actionGuard.getConcurCount()).append(",queue=")
						.append(actionGuard.getQueuedCount());
				JDLog.trace(6, buf.toString());
			}

			try {
				hash = doOpenReport(hTable);
			} finally {
				critical.exit();
			}
			if (JDLog.isTrace(6)) {
				StringBuffer buf = new StringBuffer();
				buf.append("[DHTML--AF--critical.exit()]").append(" op=")
						.append(op).append(",concurrent=").append(
								actionGuard.getConcurCount()).append(",queue=")
						.append(actionGuard.getQueuedCount());
				JDLog.trace(6, buf.toString());
			}
		} else {
			hash = doOpenReport(hTable);
		}
		if (hash == null) {
			// the session check or the open failed (doOpenReport logs why): nothing is open, and the
			// caller tells that the report could not be opened
			return null;
		}
		// Precedence: an "Exception" entry gives 7, "hasJoinPath" gives 6, and otherwise an
		// existing CheckCode is kept, or 0 is set.
		if (hash.get("Exception") != null) {
			hash.put("CheckCode", String.valueOf(7));
		} else if (hash.get("hasJoinPath") != null) {
			hash.put("CheckCode", String
					.valueOf(6));
		} else if (hash.get("CheckCode") == null) {
			hash.put("CheckCode", String.valueOf(0));
		}
		long l2 = System.currentTimeMillis();
		if (JDLog.isTrace(4)) {
			// These entries are removed from the caller's table before it is logged, so the caller
			// sees them gone only when level-4 tracing is on.
			hTable.remove("key");
			hTable.remove("user_id");
			Hashtable loggedTable = (Hashtable) hTable.clone();
			loggedTable.remove("db_user_password");
			StringBuffer sb = new StringBuffer();
			sb.append("[DHTML--TIMEELAPSE--openReport()]").append(
					" RptSetID=").append(hash.get("rptsetid")).append(
					",cost=").append((l2 - l1)).append("ms").append(
					",parameters=").append(loggedTable);
			JDLog.trace(4, sb.toString());

		}
		return hash;
	}


	/**
	 * @param szSessionID
	 * @param szRptSetID
	 * @param hTable
	 * @return result table for the client
	 * @throws JDException
	 */
	private Hashtable openRptSheets(String szSessionID, String szRptSetID,
			Hashtable hTable) throws JDException {
		Object o = hTable.get("rptNames");
		String[] rptName;
		// A single report name is accepted and wrapped in a one-element array.
		if (o instanceof String[]) {
			rptName = (String[]) o;
		} else {
			rptName = new String[1];
			rptName[0] = (String) o;
		}
		Hashtable returnHt = new Hashtable();
		JDLog.indent("send to DesignService");
		if (JDLog.isTrace(5)) {
			JDLog.trace(5, 5910291);
		}
		if (JDLog.isTrace(5)) {
			JDLog.trace(5, 34930341, szRptSetID + "");
		}
		if (JDLog.isTrace(5)) {
			JDLog.trace(5, 34930342, rptName + "");
		}
		if (JDLog.isTrace(5)) {
			JDLog.trace(5, 34930343, rptName.length + "");
		}
		JDLog.deIndent("send to DesignService");
		DHTMLRptSet rptset = (DHTMLRptSet) hTable.get("rptset");
		ReportRst res = null;
		res = addCurrentOpenedRptNum(szSessionID, szRptSetID, rptset, rptName,
				(String) hTable.get("resumeAction"), returnHt);
		// A non-null result redirects to the change-location page. The "rptset" entry must then be
		// non-null, because its id is used here.
		if (res != null) {
			returnHt.put("sessionid", szSessionID);
			returnHt.put("rptsetid", rptset.getRptSetId());
			returnHt.put("newWindow", new Boolean(false));
			returnHt.put("targeturi",
					"actionjsp/changelocation.jsp");
		} else {
			// When addCurrentOpenedRptNum has already filled in "rptname", returnHt is passed back
			// unchanged.
			if (returnHt.get("rptname") != null) {
				return returnHt;
			} else {
				int[] states = this.getOpenReportStates(szSessionID, szRptSetID);
				// States {0, n} with n > 0 are treated as an open failure. Anything else,
				// including no states, is reported as needing parameters.
				if (states != null && states.length == 2 && states[0] == 0
						&& states[1] > 0) {
					returnHt.put("sessionid", szSessionID);
					returnHt.put("rptsetid", szRptSetID);
					returnHt.put("alertItem", "Open_Report_Error");
					returnHt.put("reportStates", states);
					returnHt.put("targeturi",
							"actionjsp/alert.jsp");
				} else {
					returnHt.put("alertItem", "|hasParameter|");
					returnHt.put("targeturi",
							"actionjsp/alert.jsp");
				}
			}

		}
		return returnHt;
	}
  // For Designer DHTML Viewer



	class CheckStatus {
		int statusCode;
		Vector keys;

		CheckStatus(int sc, Vector ks) {
			statusCode = sc;
			keys = ks;
		}
	}


	private Hashtable doOpenReport(Hashtable iparam) throws RptServerException, IOException, JDException {    
		long time1 = System.currentTimeMillis();
		String sessionid = (String) iparam.get("sessionid");
		String rpt_set_id = (String) iparam.get("rpt_set_id");
		String report = (String) iparam.get("jrs.report");
		String s_version = (String) iparam.get("jrs.rpt_version");
		String rpt_version = (s_version == null || s_version.equals("null") ? "-1" : s_version);
		String catalog = (String) iparam.get("jrs.catalog");
		String s_cat_version = (String) iparam.get("jrs.cat_version");
		String cat_version = (s_cat_version == null || s_cat_version.equals("null") ? "-1" : s_cat_version);
		try {
			String user_name = (String) iparam.get("username");

			//Fail fast, to prove a valid sessionID
			long time_1 = System.currentTimeMillis();
			if (checkSession(sessionid, user_name) != 1) {
				return null;
			}
			DHTMLSession session = getDHTMLSession(sessionid);

			if (null == session.getServerHost()) {
				session.setServerHost((String) iparam.remove("serverhost"));
			}
			if (null == session.getServerPort()) {
				session.setServerPort((String) iparam.remove("serverport"));
			}
			if (null == session.getServerScheme()) {
				session.setServerScheme((String) iparam.remove("serverscheme"));
			}
			session.setBrowserLocale((Locale)iparam.get("browser_locale"));
			session.set_current_browser_time(iparam.get(DHTMLConstant.CURRENT_BROWSER_TIME));

			if (JDLog.isTrace(6)) {
				long time2 = System.currentTimeMillis();
				StringBuffer sb = new StringBuffer();
				sb.append("[DHTML--TIMEELAPSE--checkSession()]")
						.append(" RptSetID=").append(rpt_set_id)
						.append(",cost=").append(time2 - time_1).append("ms");
				JDLog.trace(6, sb.toString());
			}

			//Parse high-precision-info
			String result_precision = (String) iparam.get("jrs.result_precision");
			boolean isHighPrecision = (result_precision == null ) ? false
					: Integer.parseInt(result_precision) == 2;
			//Parse style-info
			boolean isHasStyle = false;
			String has_style = (String) iparam.get("jrs.has_style");
			if (has_style != null && has_style.equalsIgnoreCase("true"))
				isHasStyle = Boolean.valueOf(has_style).booleanValue();
			String style_group = (String) iparam.get("jrs.style_group");
			if (isHasStyle) {
				if (null == style_group || 0 == style_group.trim().length())
					style_group = "None";
			} else {
				style_group = "defined\u0007dhtml\u0007export\u0007style";
			}
			RuntimeInfo runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
			runtimeInfo.setHighPrecision(isHighPrecision);
			runtimeInfo.setExportStyleGroup(style_group);
			Hashtable runtime_info = new Hashtable();

			//deal with the nls
			String is_enable_nls  = null;
			String rpt_country  = null;
			String rpt_language  = null;


			is_enable_nls = (String)iparam.get("jrs.enable_nls");
			rpt_country  = (String)iparam.get("jrs.rpt_country");
			rpt_language  = (String)iparam.get("jrs.rpt_language");

			if(is_enable_nls != null){
				if( Boolean.valueOf(is_enable_nls).booleanValue()){
					iparam.put("national_Language_support",
							String.valueOf(0));
					if(rpt_language != null) {
						Locale locale = new Locale(rpt_language, rpt_country == null ? "" : rpt_country);
						iparam.put("locale",locale);
						iparam.put("nls_locale",locale);

						Properties p = NLSUtil.getFontMapInfo(locale);
						if(p != null){
							String encoding = p.getProperty(NLSUtil.NLS_ENCODING);
							p.remove(NLSUtil.NLS_ENCODING);
							iparam.put("font_map_props",p);
							iparam.put("nls_encoding", encoding);
						}
					}
				}
				else{
					iparam.put("national_Language_support",
							String.valueOf(1));
				}
			}
			else{
				//The national language support is marked as unspecified while "jrs.enable_nls" is null.
				iparam.put("national_Language_support",
						String.valueOf(2));
			}


			//Deal with the limit records
			iparam.put("limited_records",
					String.valueOf(getDHTMLConfig().getRecordNumber(sessionid, null)));

			//For Designer DHTML Viewer
			String ispreviewfordesigner = (String) iparam.get("ispreviewfordesigner");

			HttpRptServer server = DHTMLHttpUtil.getHttpRptServer(null);
			JRTaskManager taskManager = (JRTaskManager) ((JRRptServer) server).getTaskManager();

			//Add security Context;
			String report_name = (String) iparam.get("report_name");
			Properties params = (Properties) iparam.get("param_properties");

			String param_file = (String)iparam.remove("jrs.param_file");
			if(param_file != null && new File(param_file).exists()){
				iparam.remove("param_properties");
				iparam.remove("param_values");
				iparam.put("param_file", param_file);
			}

			iparam.put("user_name", user_name);
			if (params != null) {
				rpt_version = (String) params.get("jrs.rpt_version");
				if ((String) params.get("jrs.result") == null &&
						rpt_version == null) {
					if (report_name != null) {
						ResourceManager resource = server.getResourceManager();
						rpt_version = resource.getPathInfo(user_name, report_name).getLatestVersionNumber() + "";
					} else {
						rpt_version = "-1";
					}
				}
			}
			if (rpt_version != null) {
				int report_version = APIUtil.parseInt(rpt_version, 1);
				SecurityContext context = taskManager.getSecurityContext(ServerEnv.getActiveRealm(), user_name, report_name, report_version);
				if (context != null) {
					iparam.put("security_context", context);
				}
			}
			
			// OnDemand Mode
			iparam .put("is_dhtml_pipeline", String.valueOf(session.isPipeLineMode()));
            iparam .put("on_demand_report", String.valueOf(getDHTMLSession(sessionid).isOnDemandMode()));

            if (session.isPipeLineMode() || session.isOnDemandMode()) {
                iparam.put("single_thread", "false");
            }

			ReportRst rptrst = null;
			int rst_code = 0;  //check status returned
			Vector check_keys = null; // check keys and seleted info returned
			boolean isRsdView = false;

			int openRptType = this.parseOpenRptType(iparam);
			String jdbc_url = (String)iparam.remove("jrs.jdbc_url");
			String jdbc_driver = (String)iparam.remove("jrs.jdbc_driver");
			String db_user = (String)iparam.remove("jrs.db_user");
			String db_pswd = (String)iparam.remove("jrs.db_pswd");
			
			// Take the user information of the first data source from iparam.
			List dsNames = (List) iparam.remove("jrs.dsNames");
			if(dsNames != null) {
			            String dsName = dsNames.get(0).toString(); 
			            if(iparam.containsKey(dsName + "_user")) {
			              db_user = (String)iparam.remove(dsName + "_user");
			              db_pswd = (String)iparam.remove(dsName + "_pswd");
			            }
            }
            
            
			if (jdbc_url!= null) {
				iparam.put("db_url", jdbc_url);
			}

			if (jdbc_driver!= null) {
				iparam.put("db_jdbc_driver", jdbc_driver);
			}

	        if ((db_user!=null) && (!db_user.equals(""))) {
	            iparam.put("db_user_name", db_user);
	        }

	        if ((db_pswd!=null) && (!db_pswd.equals(""))) {
	            iparam.put("db_user_password", db_pswd);
	        }			
			
			Connection conn = iparam.get("jrs.jdbc_connection_object")!= null ? 
			                  (Connection)iparam.remove("jrs.jdbc_connection_object") :null;
					          
			if(null != conn) {
			  iparam.put("connection", conn);
			}
			
			

			String wp =(String) iparam.remove("jrs.wp");
			if(wp != null){
				iparam.put("where_portion", wp);
			}

			String named_wp =(String) iparam.get("jrs.named_wp");
			if(named_wp != null){
				iparam.put("where_name", named_wp);
			}

			ConnectionInfoProvider connectionProvider = getConnectionInfoProvider();
			if(connectionProvider != null){
				iparam.put("connection_info_provider", connectionProvider);
			}

			//create jd error listener
			DHTMLErrorListener errorListener = new DHTMLErrorListener();
			iparam.put("engine_error_listener", new EngineErrorListener[] {errorListener});

			String userId = (String) iparam.get("user_id");
			if(null == userId){
				String pwd = ReportEnv.getuid();
				iparam.put("user_id", pwd);
			}
			
			String key = (String) iparam.get("key");
			if(null == key){
				String gpString = ReportEnv.gp();
				iparam.put("key", gpString);
			}
			
			String callId = (String) iparam.get("caller_id");
			if(null == callId){
				String callerIDString = "<CALLER_ID>";
				iparam.put("caller_id", callerIDString);
			}
			
			switch (openRptType) {
			case 1:
				CheckStatus checkStatus = check(iparam);
				rst_code = checkStatus.statusCode;
				if (rst_code == 0
					|| rst_code == 8
					|| rst_code == 9
					|| rst_code == 4
					|| rst_code == 11) {
					
					check_keys = checkStatus.keys;
					for (int i = 0; i < check_keys.size(); i++) {
						runtime_info.put(check_keys.get(i), runtimeInfo);
					}
					iparam.put("runtime_info", runtime_info);
					JdbcDriversConfig jdbcDC = DriverConfigFactory.getJdbcDriversConfig();
					if (jdbcDC != null) {
						iparam.put("jdbc_drivers_config", jdbcDC);
					}
					
					this.openTaskManager.saveRunEngineParameter(iparam);
					
					if (JDLog.isTrace(6)) {
						time1 = System.currentTimeMillis();
						StringBuffer sb = new StringBuffer();
						sb.append("[DHTML--ds.openReport()]")
							.append(" RptSetID=").append(rpt_set_id);
						JDLog.trace(6, sb.toString());
					}
					rptrst = this.ds.openReport(iparam);
					if (JDLog.isTrace(6)) {
						long time2 = System.currentTimeMillis();
						StringBuffer sb = new StringBuffer();
						sb.append("[DHTML--TIMEELAPSE--ds.openReport()]")
								.append(" RptSetID=").append(rpt_set_id)
								.append(",cost=").append(time2 - time1).append("ms");
						JDLog.trace(6, sb.toString());
					}

					if ((rptrst.getException() instanceof EngingPreinitException) 
							&& !(rptrst.getException() instanceof JRInteractionException)) {
						throw new JDException(rptrst.getException());
					}
				}
				break;

			case 6:
				String rpsheet = (String) iparam.get("save_file_name");
				iparam.put("save_file_name", rpsheet);
				iparam.put("user_name", user_name);
				iparam .put("is_dhtml_pipeline", String.valueOf(getDHTMLSession(sessionid).isPipeLineMode()));
				isRsdView = session.isRsdViewMode();
				checkStatus= check(iparam);
				rst_code = checkStatus.statusCode;
				if (rst_code == 0) {
					this.openTaskManager.saveRunEngineParameter(iparam);
			       
			        if (JDLog.isTrace(6)) {
			            time1 = System.currentTimeMillis();
			            StringBuffer sb = new StringBuffer();
			            sb.append("[DHTML--ds.openReRunReport()]").
			            append(" RptSetID=").append(rpt_set_id);
			            JDLog.trace(6, sb.toString());
			          }
		        	rptrst = this.ds.openReRunReport(iparam);
					if (JDLog.isTrace(6)) {
						long time2 = System.currentTimeMillis();
						StringBuffer sb = new StringBuffer();
						sb.append("[DHTML--TIMEELAPSE--ds.openReRunReport()]")
								.append(" RptSetID=").append(rpt_set_id)
								.append(",cost=").append(time2 - time1).append("ms");
						JDLog.trace(6, sb.toString());
					}
					Hashtable param = new Hashtable();
					String sheetName = (String)iparam.remove("jrs.profile");
					if(sheetName==null)
					{					
						ResourceManager resource = DHTMLHttpUtil.getHttpRptServer(null).getResourceManager();
						
						if (report_name != null) {
							sheetName = resource.getPathInfo(user_name, report_name).getProfileName();
					    }
					}
					if(sheetName!=null)
						param.put("reportset_profile", sheetName);

			        String resolution = (String) iparam.remove("jrs.dhtml_resolution");
			        if(resolution != null)
			        	param.put("reportset_resolution", resolution);
					
					DHTMLRptSet rptset = session.addDHTMLRptSet(rptrst.getReportId(), param);
					rptset.setRsdFile(true);
					
					String resultVersionName = (String)iparam.get("jrs.resource_path");
				    String rpsheetName = (String)iparam.get("jrs.file");
				    
					if(resultVersionName!=null)
					{
			        String rstreportname = resultVersionName +(resultVersionName.endsWith("/")?"":"/") + rpsheetName;
					rptset.setReportSetName(rstreportname);
					}
				}
				this.setResultVersionViewed(iparam);
				break;

			case 7:
				iparam.put("bursting_rsd_providor",
					RSDBurstingProviderImpl.createRSDBurstingProvidor((String) iparam.get("jrs.path"),
							CSUtil.parseInt((String) iparam.get("jrs.rst_version"), -1),
							user_name));
				iparam.put("save_file_name", iparam.get("save_file_name"));
				iparam.put("user_name", user_name);
				iparam.put("is_dhtml_pipeline", String.valueOf(getDHTMLSession(sessionid).isPipeLineMode()));
				isRsdView = session.isRsdViewMode();
				checkStatus = check(iparam);
				rst_code = checkStatus.statusCode;
				if (rst_code == 0) {
					this.openTaskManager.saveRunEngineParameter(iparam);
			          
			        if (JDLog.isTrace(6)) {
			            time1 = System.currentTimeMillis();
			            StringBuffer sb = new StringBuffer();
			            sb.append("[DHTML--ds.openBurstingRSDReport()]").
			            append(" RptSetID=").append(rpt_set_id);
			            JDLog.trace(6, sb.toString());
			          }
			        	rptrst = this.ds.openBurstingRSDReport(iparam);
					if (JDLog.isTrace(6)) {
						long time2 = System.currentTimeMillis();
						StringBuffer sb = new StringBuffer();
						sb.append("[DHTML--TIMEELAPSE--ds.openBurstingRSDReport()]")
								.append(" RptSetID=").append(rpt_set_id)
								.append(",cost=").append(time2 - time1).append("ms");
						JDLog.trace(6, sb.toString());
					}
					Hashtable param = new Hashtable();
					String sheetName = (String)iparam.remove("jrs.profile");
					if(sheetName==null)
					{					
						ResourceManager resource = DHTMLHttpUtil.getHttpRptServer(null).getResourceManager();
						
						if (report_name != null) {
							sheetName = resource.getPathInfo(user_name, report_name).getProfileName();
					    }
					}
					if(sheetName!=null)
						param.put("reportset_profile", sheetName);
					
			        String resolution = (String) iparam.remove("jrs.dhtml_resolution");
			        if(resolution != null)
			        	param.put("reportset_resolution", resolution);
					
					DHTMLRptSet rptset = session.addDHTMLRptSet(rptrst.getReportId(), param);
					rptset.setRsdFile(true);
					
					String resultVersionName = (String)iparam.get("jrs.resource_path");
				    String rpsheetName = (String)iparam.get("jrs.file");
				    
					if(resultVersionName!=null)
					{
			        String rstreportname = resultVersionName +(resultVersionName.endsWith("/")?"":"/") + rpsheetName;
					rptset.setReportSetName(rstreportname);							
					}
					
				}
				this.setResultVersionViewed(iparam);
				break;
			}
			Hashtable rst = new Hashtable();
			switch (rst_code) {
			case 0:
			case 11:

				if (rptrst != null) {
					if (rptrst.getErrorCode() == 0) {
						rst.put("sessionid", sessionid);
						rst.put("rptsetid", rptrst.getReportId());
						rst.put("rptname", rptrst.getRptSheetName());

						Hashtable param = new Hashtable();
						String sheetName = (String)iparam.remove("jrs.profile");
						if(sheetName==null)
						{					
							ResourceManager resource = DHTMLHttpUtil.getHttpRptServer(null).getResourceManager();
							
							if (report_name != null) {
								sheetName = resource.getPathInfo(user_name, report_name).getProfileName();
						    }
						}
						if(sheetName!=null)
							param.put("reportset_profile", sheetName);

				        String resolution = (String) iparam.remove("jrs.dhtml_resolution");
				        if(resolution != null)
				        	param.put("reportset_resolution", resolution);
				        
						DHTMLRptSet rptset = session.addDHTMLRptSet(rptrst.getReportId(), param);
						rptset.rptName = report;
						rptset.rptVersion = Integer.parseInt(rpt_version);
						rptset.catName = catalog;
						rptset.catVersion = Integer.parseInt(cat_version);
						
						if (errorListener != null) {
							rptset.setDErrorListener(errorListener);
						}
						//For Designer DHTML Viewer
						if (ispreviewfordesigner != null) {
							session.setDesignerViewMode(Boolean.valueOf(ispreviewfordesigner).booleanValue());
							this.isDesignerViewMode = Boolean.valueOf(ispreviewfordesigner).booleanValue();
						}
						rptset.setRsd(isRsdView);
						String tagsetid = (String)iparam.get("DHTML_Taglib_Component_ID");
	                      if (tagsetid == null || tagsetid.equals("")) {
	                        tagsetid = sessionid;
	                      }
	                      rptset.setTagsetid(tagsetid);

	                      initRptSet(rptset, iparam);
						cancelReport(rptset, rptrst.getRptSheetName());
						if(param_file!=null&&!param_file.equals("")){
							rptset.setRptSetParameterFile(param_file);
						}

						Object obj = iparam.remove("jrs.auto_refresh_data");
						if (obj != null) {
							rptset.setAutoRefreshALLData(((String)obj).equalsIgnoreCase("true"));

							obj = iparam.remove("jrs.auto_refresh_data_time");
							if (obj != null) {
								try{
									rptset.setAutoRefreshALLDataTime(Integer.parseInt((String)obj));
								}catch(Exception e){}
							}
						}
						rptset.setHighPrecision(isHighPrecision);

						if (rst_code == 11) {
							int[] openStates = (int[]) iparam.get("CHECK_OPEN_STATES");
							if (openStates != null) {
								rptset.setOpenStates(openStates);
							}
						}

						DHTMLRptSheet rptsheet = rptset.addDHTMLRptSheet(rptrst.getRptSheetName());
						rptsheet.activateDrillPath();
						
						updatePipelineFinished(sessionid, rpt_set_id, rptrst.getRptSheetName());
					} else {
						rst.put("CheckCode", String.valueOf(rptrst.getErrorCode()));
						if (rptrst.getException() instanceof JRInteractionException) {
							JRInteractionException ce = (JRInteractionException) rptrst.getException();
							if (ce.getType() == 0) {
								DHTMLRptSet rptset = this.getDHTMLSession(sessionid).addDHTMLRptSet(rptrst.getReportId());
								List v = ce.getSelectList();
								rptset.joinPath = v;
								rptset.setRsd(isRsdView);
								
								initRptSet(rptset, iparam);
								if (rst_code == 11) {
									int[] openStates = (int[]) iparam.get("CHECK_OPEN_STATES");
									if (openStates != null) {
										rptset.setOpenStates(openStates);
									}
								}
								
								rptset.sceneId = ce.getSceneId() + "";
								rst.put("hasJoinPath", "true");
								rst.put("sessionid", sessionid);
								rst.put("rptsetid", rptrst.getReportId());
							}
						} else if (rptrst.getException() != null) {			
							if (JDLog.isError(3)) 
							    JDLog.error(3, "Get Exception:", rptrst.getException());
							rst.put("Exception", rptrst.getException());
							this.closeReportSet(sessionid, rpt_set_id, true);
							
							int[] openStates = (int[]) iparam.get("CHECK_OPEN_STATES");
							if (openStates != null && openStates[1]>0) {
								if((openStates[1] - openStates[0])>0)
								this.decreaseCurrentOpenedRptNum(openStates[1] - openStates[0]);
							}
							this.parseOpenRptType(iparam);
						}
					}
				}
				break;

			case 2:
			case 4:
			case 5:
			case 8:
			case 9:	
				rst.put("CheckCode", String.valueOf(rst_code));			
				break;

			default:
				break;
			}

			String language = session.getCurrentLanguageInProp();
			if(language != null){
				rst.put("dhtml.session.language", language);
			}

			return rst;

		} catch (Throwable e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			try{
			      closeReportSet(sessionid, rpt_set_id, true);
			    }
			    catch (Throwable e2) {
			      return null;
			    } finally {
			    	
			    	RunTimeReportInfo reportInfo = this.openTaskManager.getRunTimeReportInfoByReportSetId(rpt_set_id);
			    	if(reportInfo!= null && !reportInfo.isBackground()) {
			    		if(reportInfo.runFinish()) {
			    			this.openTaskManager.rescindRunTimeReportInfo(reportInfo.getOpenTaskId());
			    		}
			    	}
			    }
			
			return null;
		}
	}


  // Fills in the report set's missing encoding and locale from its communicator.
  private void cancelReport(DHTMLRptSet dhtmlRptSet, String sessionID) {
    if (ds != null) {
      Communicator communicator = ds.getCommunicator(dhtmlRptSet.getRptSetId(), sessionID);
      if (dhtmlRptSet.encoding == null) {
        dhtmlRptSet.encoding = communicator.getEncoding();
      }

      if (dhtmlRptSet.country == null) {
        dhtmlRptSet.country = communicator.getLocale().getCountry();
      }

      if (dhtmlRptSet.language == null) {
        dhtmlRptSet.language = communicator.getLocale().getLanguage();
      }

    }

  }


  public void initRptSet(DHTMLRptSet rptSet, Hashtable params) {
    // The "browser" parameter is required; Integer.parseInt throws NumberFormatException when it
    // is absent or not a number.
    rptSet.setBROWSER_TYPE(Integer.parseInt((String) params.get("browser")));
    rptSet.setRptSetFullPath((String) params.get("rpt_set_name"));
    String reportSetName = (String) params.get("report_name");
    if (reportSetName != null) {
      rptSet.setReportSetName(reportSetName);
    }

    String encoding = (String) params.get("jrs.rpt_encoding");
    if (encoding != null) {
      rptSet.encoding = encoding;
    }

    String enableNLS = (String) params.get("jrs.enable_nls");
    String rpt_country = (String) params.get("jrs.rpt_country");
    String rpt_language = (String) params.get("jrs.rpt_language");

    // Boolean.valueOf yields false for any text other than "true" in any case.
    if (enableNLS != null)
      rptSet.enableNLS = Boolean.valueOf(enableNLS);

    if (rpt_country != null)
      rptSet.country = rpt_country;

    if (rpt_language != null)
      rptSet.language = rpt_language;

    String catalogName = (String) params.get("catalog_name");
    if (catalogName != null)
      rptSet.setCatalogName(catalogName);
  }


  public int[] getOpenReportStates(String sessionID, String rptSetID)
  {
    DHTMLRptSet rptSet = getDHTMLRptSet(sessionID, rptSetID);
    // The states are handed out once; clearing them makes a second call return null.
    int[] state = rptSet.getOpenStates();
    rptSet.setOpenStates(null);
    return state;
  }


  public String getCurReportId(String rptSetID) {
    // Any failure, including an unknown id or a null ds, gives null.
    try {
      return ds.getReportSetById(rptSetID).getCurReportId();
    }
    catch (Exception e) {
    }
    return null;
  }


  public void clearTimeoutRptSet(String sessionID)
  {
    try {
      DHTMLSession dhtmlSession = getDHTMLSession(sessionID);
      if (dhtmlSession != null) {
        Hashtable rptSets = dhtmlSession.getDHTMLRptSets();
        if ((rptSets != null) && (rptSets.size() > 0)) {
          Enumeration keys = rptSets.keys();

          while ((keys != null) && (keys.hasMoreElements())) {
            String curRptSetID = (String)keys.nextElement();
            DHTMLRptSet rptSet = getDHTMLRptSet(sessionID, curRptSetID);
            // A timed-out set is closed as a whole; otherwise only its timed-out sheets are
            // closed.
            if ((rptSet != null) && (rptSet.isTimeout())) {
              closeReportSet(sessionID, curRptSetID);
            }
            else
              clearTimeoutRpt(sessionID, curRptSetID);
          }
        }
      }
    }
    catch (Exception e) {
      // Errors are logged and swallowed, so callers never see a cleanup failure.
      if (JDLog.isError(2))
        JDLog.error(2, e);
    }
  }


  public void clearTimeoutRpt(String sessionID, String rptSetID) {
    try {
      DHTMLRptSet dhtmlRptSet = getDHTMLRptSet(sessionID, rptSetID);
      if (dhtmlRptSet != null) {
        Hashtable rptSheets = dhtmlRptSet.dhtmlRptSheets;
        if ((rptSheets != null) && (rptSheets.size() > 0)) {
          Enumeration keys = rptSheets.keys();

          while ((keys != null) && (keys.hasMoreElements())) {
            String curRptSheetID = (String)keys.nextElement();
            DHTMLRptSheet rptSheet = getDHTMLRptSheet(sessionID, rptSetID, curRptSheetID);
            if ((rptSheet != null) && (rptSheet.isTimeout()))
              closeRptSheet(sessionID, rptSetID, curRptSheetID);
          }
        }
      }
    }
    catch (Exception e)
    {
      if (JDLog.isError(2))
        JDLog.error(2, e);
    }
  }


  /**
   * Returns {reason, granted, flag}. Reason is 0 for full grant, 11 for partial, 9 when the
   * session cap binds, 8 when the global cap binds, and 4 when the session's rptNum limit binds.
   * Flag 0 means nothing was reserved. Example: MAX_OPENRPT=10, maxRptNum=5, 3 open, rptCount=4:
   * status=2, reserve 2, return {11,2,1}.
   */
  public int[] checkRptNumber(String sessionKey, int rptCount, int extraCount)
  {
    int[] rptStatus = { 0, 0, 0 };

    DHTMLSession dhtmlSession = getDHTMLSession(sessionKey);
    // number of reports that may still be opened, -1 when unlimited
    int status = -1;
    int openReportNum = 0;

    // The lower of the two positive caps applies; a non-positive cap is ignored.
    if (dhtmlSession != null) {
      if (MAX_OPENRPT <= 0) {
        if (dhtmlSession.maxRptNum <= 0)
          status = -1;
        else {
          status = dhtmlSession.maxRptNum - getCurrentOpenedRptNum();
        }
        if ((status == 0) && (dhtmlSession.maxRptNum > 0))
          rptStatus[0] = 9;
      }
      else
      {
        if (dhtmlSession.maxRptNum > MAX_OPENRPT)
          status = MAX_OPENRPT - getCurrentOpenedRptNum();
        else if (dhtmlSession.maxRptNum <= 0) {
          status = MAX_OPENRPT - getCurrentOpenedRptNum();
        }
        else {
          status = dhtmlSession.maxRptNum - getCurrentOpenedRptNum();
        }
        if (status == 0) {
          if ((dhtmlSession.maxRptNum <= MAX_OPENRPT) && (dhtmlSession.maxRptNum > 0))
            rptStatus[0] = 9;
          else
            rptStatus[0] = 8;
        }
      }
    }
    // The session's rptNum further limits this to rptNum minus the reports its sets already have
    // open, floored at 0.
    if ((dhtmlSession != null) && (dhtmlSession.hasExceedingMaxReports))
    {
      if (dhtmlSession.rptNum > 0) {
        String[][] openedNames = null;
        Hashtable rptSets = dhtmlSession.getDHTMLRptSets();
        if (!rptSets.isEmpty()) {
          Enumeration keys = rptSets.keys();
          while (keys.hasMoreElements()) {
            String rptSetId = (String)keys.nextElement();
            DHTMLRptSet rptSet = (DHTMLRptSet)rptSets.get(rptSetId);
            openedNames = getOpenedRptsNames(rptSet.getRptSetId());
            openReportNum += openedNames[0].length;
          }
        }
        if (status < 0)
        {
          status = dhtmlSession.rptNum - openReportNum >= 0 ? dhtmlSession.rptNum - openReportNum : 0;
          if (status == 0)
            rptStatus[0] = 4;
        }
        else if (status > 0) {
          status = dhtmlSession.rptNum - openReportNum <= status ? dhtmlSession.rptNum - openReportNum : status;

          if (status == 0)
            rptStatus[0] = 4;
        }
      }
    }
    if (status == 0)
    {
      // Frees slots for later requests only; status is not recomputed here.
      clearTimeoutRptSet(sessionKey);
    } else if (status > 0) {
      int tmpStatus = status - rptCount;
      if (tmpStatus < 0) {
        clearTimeoutRptSet(sessionKey);
        if ((dhtmlSession != null) && (dhtmlSession.hasExceedingMaxReports) && (dhtmlSession.rptNum > 0)) {
          if (dhtmlSession.rptNum - openReportNum - status <= 0) {
            rptStatus[0] = 4;
          }
          else
            rptStatus[0] = (((dhtmlSession.maxRptNum > 0) && (dhtmlSession.maxRptNum <= MAX_OPENRPT)) ? 9 : 8);
        }
        else
        {
          if (dhtmlSession.maxRptNum > 0) {
            if ((MAX_OPENRPT > 0) && (dhtmlSession.maxRptNum > MAX_OPENRPT))
              rptStatus[0] = 8;
            else {
              rptStatus[0] = 9;
            }
          }
          else
            rptStatus[0] = 8;
        }
      }
    }

    if (JDLog.isTrace(4)) {
      StringBuffer tmpBuf = new StringBuffer();
      tmpBuf.append("[DHTML--checkRptNumber()]").append(" session=").append(sessionKey).append(",license=").append(MAX_OPENRPT).append(",ssn.max=").append(dhtmlSession.maxRptNum).append(",ssn.num=").append(dhtmlSession.rptNum).append(",cur.max=").append(status).append(",cur.num=").append(getCurrentOpenedRptNum());

      JDLog.trace(4, tmpBuf.toString());
    }

    // With no room and no extra allowance nothing is reserved, and flag 0 tells check() to refuse
    // outright.
    if ((status == 0) && (extraCount == 0)) {
      rptStatus[1] = 0;
      rptStatus[2] = 0;

      return rptStatus;
    }

    // -1 stands for unlimited; otherwise extraCount widens the remaining room.
    int tmpNum = status < 0 ? -1 : status + extraCount;
    if ((tmpNum < 0) || (rptCount <= tmpNum)) {
      // The counter grows here, so closing reports must call decreaseCurrentOpenedRptNum to
      // release the slots.
      addCurrentOpenedRptNum(rptCount);
      rptStatus[0] = 0;
      rptStatus[1] = 0;
      rptStatus[2] = 1;
    }
    else {
      addCurrentOpenedRptNum(tmpNum);
      rptStatus[0] = 11;
      rptStatus[1] = tmpNum;
      rptStatus[2] = 1;
    }

    return rptStatus;
  }


  public CheckStatus check(Hashtable params) throws JDException {
    try {
      String sessionKey = params.get("sessionid").toString();
      // When the session is missing, "isExtraChannel" must be present; a missing value surfaces as
      // a JDException.
      if ((getDHTMLSession(sessionKey) == null) && (((String)params.get("isExtraChannel")).equals("true")))
      {
        int status = 5;
        return new CheckStatus(status, null);
      }

      parseOpenRptType(params);

      String userName = (String)params.get("username");
      String rptSetId = (String)params.get("rpt_set_id");

      Vector v = parseNeedOpenRptNames(params);

      int status = 0;

      int[] states = new int[2];

      int rptCount = v.size();
      int extraCount = 0;

      int[] rptStatus = checkRptNumber(sessionKey, rptCount, extraCount);
      if (rptStatus[0] == 0) {
        states[0] = 0;
        states[1] = v.size();
        status = 0;
        params.put("rpt_name", v);
        params.put("CHECK_OPEN_STATES", states);
      }
      else if (rptStatus[2] == 0) {
        status = rptStatus[0];
      }
      else if (rptStatus[2] == 1) {
        status = rptStatus[0];
        // The number to drop; names are dropped from the end so the first ones are kept. Example:
        // 5 requested, 3 granted gives states {3,5}.
        states[0] = (rptCount - rptStatus[1]);
        states[1] = v.size();

        for (int i = 0; i < states[0]; i++)
          v.remove(v.size() - 1);
        states[0] = v.size();
        params.put("rpt_name", v);
        params.put("CHECK_OPEN_STATES", states);
      } else {
        status = -1;
      }
      return new CheckStatus(status, v);
    }
    catch (Exception e) {
      throw new JDException(e);
    }
  }


  public int parseOpenRptType(Hashtable params)
  {
    // An explicit type wins. Writing the default back makes later calls, such as the one in
    // parseNeedOpenRptNames, return the same type.
    String openReportType = (String)params.get("open_rpt_type");
    if (openReportType != null)
    {
      return Integer.parseInt(openReportType);
    }

    String isPlsResult = (String)params.get("jrs.is_pls_result");
    if ((isPlsResult != null) && ("true".equals(isPlsResult)))
    {
      int needOpenRptType = 7;
      params.put("open_rpt_type", String.valueOf(needOpenRptType));
      return needOpenRptType;
    }

    String fileNameForSave = (String)params.get("save_file_name");
    if ((fileNameForSave != null) && (fileNameForSave.length() > 0))
    {
      int needOpenRptType = 6;
      params.put("open_rpt_type", String.valueOf(needOpenRptType));
      return needOpenRptType;
    }

    int needOpenRptType = 1;
    params.put("open_rpt_type", String.valueOf(needOpenRptType));
    return needOpenRptType;
  }


  public Vector parseNeedOpenRptNames(Hashtable params) {
    Vector v = new Vector();
    int openRptType = parseOpenRptType(params);
    Hashtable hsh;
    switch (openRptType)
    {
    case 1:
      String rptSetName = (String)params.get("rpt_set_name");
      if (rptSetName != null)
      {
        // Sheets the user clicked are used as given, without the status filter below.
        Vector vClickSheet = (Vector)params.get("jrs.report_sheet");
        if (vClickSheet != null)
        {
          v = vClickSheet;
          break;
        }
        hsh = this.ds.getReportSheetInfo(rptSetName);
        // Only sheets with status 0 that are not bursting count; Hashtable order means the list is
        // unordered.
        Enumeration sheetsEnum = hsh.keys();
        while ((sheetsEnum != null) && (sheetsEnum.hasMoreElements())) {
          String sheetname = (String)sheetsEnum.nextElement();
          ReportInformation ri = (ReportInformation)hsh.get(sheetname);
          if ((ri.getStatus() == 0) && (!ri.isBurstingReport()))
          {
            v.add(sheetname);
          }
        }
      }
      else
      {
        // Without a set name one unnamed report is still counted.
        v.add("");
      }
      break;
    case 6:
      v.add((String)params.get("save_file_name"));
      break;
    // Other types request no names, so rptCount is 0.
    default:
    }

    return v;
  }


  /**
   * "a-b-c" gives {a,b,c} and "a-b-c-d" gives {a,b,"c-d"}. "a-b" gives {a,b} plus the current
   * report of set b. "a" gives {a,null,null}.
   */
  public String[] parseRuntimeID(String runtimeID)
  {
    String[] ids = new String[3];
    int begin = 0;
    int index = runtimeID.indexOf("-", begin);
    if (index != -1)
    {
      ids[0] = runtimeID.substring(begin, index);
      begin = index + 1;
      index = runtimeID.indexOf("-", begin);
      if (index != -1) {
        ids[1] = runtimeID.substring(begin, index);
        ids[2] = runtimeID.substring(index + 1);
      }
      else
      {
        ids[1] = runtimeID.substring(begin);
        ids[2] = getCurReportId(ids[1]);
      }
    }
    else {
      ids[0] = runtimeID;
    }
    return ids;
  }


  public synchronized int getCurrentOpenedRptNum()
  {
    // Repairs a negative counter on read; addCurrentOpenedRptNum does not clamp.
    if (this.currentOpenedRptNum < 0)
    {
      this.currentOpenedRptNum = 0;
    }
    return this.currentOpenedRptNum;
  }


  public synchronized void decreaseCurrentOpenedRptNum(int num)
  {
    this.currentOpenedRptNum -= num;

    if (this.currentOpenedRptNum < 0)
      this.currentOpenedRptNum = 0;
  }


  public synchronized void addCurrentOpenedRptNum(int num)
  {
    this.currentOpenedRptNum += num;
  }

    
    // Creates a new report from the server, or resumes a pending report once its
    // parameters or join path are given.
    private Hashtable createNewReportFromServer(String sessionid, String rptsetid, Hashtable ht, boolean newReport, boolean fromDHTMLSession)
          throws JDException {
        if (JDLog.isTrace(4))
          JDLog.trace(4, "createNewReportFromServer...");

        String paramsevent = null;
        String catPath = null;
        Hashtable params = new Hashtable();

        // values returned to the caller
        Hashtable hi_params = new Hashtable();

        JetRptReportSet rs = null;
        JetRptObject rpset = null;
        Designer designer = null;
        String rstObj = null;
        DHTMLRptSet dhtmlrs = null;

        RuntimeInfo info = jet.util.EngineRuntimeInfo.createDefaultRuntimeInfo();
        info.setHighPrecision(false);

        Hashtable runtimeproperty = new Hashtable();

        params.put("runtime_info", info);

        // a request carrying parameters or a join path resumes a pending report
        if (ht.get("parameters") != null)
          paramsevent = "param";
        else if (ht.get("joinPath") != null)
          paramsevent = "join";
 
        if (paramsevent == null) {

          Date date = new Date();
          ht.put("startTime", date);

          String cataLogName = (String) ht.get("jrs.catalog");
          String user_name = (String) ht.get("username");

          try {
            checkSession(sessionid, user_name);
          }
          catch (Exception e) {
            // Session check failures surface to the caller as JDException.
            if (JDLog.isError(2))
              JDLog.error(2, null, e);
            throw new JDException(e);
          }

          // Get the catalog path from catalog name and user name
          HttpRptServer rptSvr = DHTMLHttpUtil.getHttpRptServer(null);
          try {
            PathInfo pathInfo = rptSvr.getResourceManager().getPathInfo(user_name, cataLogName);
            // A null PathInfo leaves catPath null; no error is raised here.
            if (pathInfo != null)
              catPath = pathInfo.getRealPath();
          }
          catch (RptServerException e1) {
            if (JDLog.isError(2))
              JDLog.error(2, null, e1);
            throw new JDException(e1);
          }

          try {
            // VERTICAL_TO_DETAIL is rewritten on every new report from the session's feature flag.
            DHTMLSession dhtmlSess = getDHTMLSession(sessionid);
            if (dhtmlSess.isFeatureEnabled("feature_vertical_group_header"))
              ht.put("VERTICAL_TO_DETAIL", "true");
            else
              ht.put("VERTICAL_TO_DETAIL", "false");
            
            CreateReport obj1;
            // reuse the CreateReport object kept in the session
            if(fromDHTMLSession){
              obj1 = dhtmlSess.getCreateReportObj();
              designer = obj1.getDesigner();
              obj1.setAutoSize(newReport);
              if(obj1.insertTable(obj1.getBodyHandle(), obj1.getReportHandle(), obj1.getTableTemplate(), ht))
            	  rstObj = obj1.getReportSetHandle();
              else
            	  rstObj = null;
            }
            else{
              Properties sysProps = dhtmlupm.getUserPreference(dhtmlSess.getUserName());
              designer = DHTMLService.getDesigner(((DHTMLService) this).getCatalogName(user_name, cataLogName));
              obj1 = new CreateReport();
              obj1.setAutoSize(newReport);
              obj1.setIndentGroups(Boolean.valueOf(sysProps.getProperty("dhtml.customize_indent")).booleanValue());
              // Boolean.valueOf(null) yields false, but Float.valueOf(null) throws
              // NullPointerException, so dhtml.customize_indent_size must be set.
              obj1.setIndentInterval(Float.valueOf(sysProps.getProperty("dhtml.customize_indent_size")).floatValue());
              obj1.setAlignSummaryVertically(Boolean.valueOf(sysProps.getProperty("dhtml.align_summaries")).booleanValue());
              dhtmlSess.set_current_browser_time(ht.get(DHTMLConstant.CURRENT_BROWSER_TIME));
              String sceneIdStr = (String)ht.get("sceneid");
              rstObj = obj1.createReport(ht, designer, rs,
                  sceneIdStr != null ? dhtmlSess.getSceneContainer().getUIScene(sceneIdStr) : null);
              // With needPrompt, the request and the CreateReport are kept in the session so a
              // later call with fromDHTMLSession reuses them. needPrompt must be a Boolean, or the
              // cast or unboxing fails.
              if(rstObj.equals("table_exceed_pagesize")){
                if(((Boolean)ht.get("needPrompt")).booleanValue()){
                  dhtmlSess.setCreateReportParams(ht);
                  dhtmlSess.setCreateReportObj(obj1);
                  return toOpenConfirm(sessionid,rptsetid,(String)ht.get("rptname"),ht);
                }
                else{
                  obj1.setAutoSize(true);
                  if(obj1.insertTable(obj1.getBodyHandle(), obj1.getReportHandle(), obj1.getTableTemplate(), ht))
                	  rstObj = obj1.getReportSetHandle();
                  else
                	  rstObj = null;
                }
              }
            }

            // designer is set to null so the catch below does not quit it a second time.
            if(rstObj==null&&obj1.ex!=null){
              designer.quit();
              designer=null;
              if (JDLog.isError(2))
                JDLog.error(2, null, obj1.ex);
              throw new JDException(obj1.ex);
            }
          }
          catch (Exception e) {
            if (designer != null)
              designer.quit();
        	  if (JDLog.isError(2))
                JDLog.error(2, null, e);
              throw new JDException(e);
          }
          // designer is released right after the report object is taken from it.
          rpset = (JetRptObject) designer.getObj(rstObj);

          designer.quit();

          // A nonzero check code stops before any report is opened and shows the error on the
          // alert page.
          CheckStatus ret = check(ht);
          if (ret.statusCode != 0) {
            String rtnMsg = DHTMLUtil.getErrorMsg(ret.statusCode,getDHTMLSession(sessionid).getCurrentLanguageInProp());
            hi_params.put("sessionid", sessionid);
            hi_params.put("rptsetid", rptsetid);
            hi_params.put("alertItem", "New_Report_Error");
            hi_params.put("error_msg", DHTMLUtil.clearHtml(rtnMsg));
            hi_params.put("fromServer", "true");
            hi_params.put("targeturi", "actionjsp/alert.jsp");
            return hi_params;
          }

          // An id that is null, empty or the text "null" in any case gets a fresh one. This must
          // run before limited_records reads rptsetid.
          if (rptsetid ==null || rptsetid.equalsIgnoreCase("")||(rptsetid.equalsIgnoreCase("null"))) {
            rptsetid = createReportSetId();
            ht.put("rptsetid", rptsetid);
            DHTMLSession sess = getDHTMLSession(sessionid);
            if(Boolean.valueOf((String)ht.get("forTestLoadRunner")).booleanValue()||(sess!=null&&sess.forTestLoadRunner))
              DHTMLUtil.setRptSetIdForTest(sessionid, rptsetid);
          }

          params.put("rpt_set_id", rptsetid);

          params.put("rpt_set_name", "");

          params.put("cat_name", catPath);
          params.put("user_name", user_name);
          DHTMLSession sess = getDHTMLSession(sessionid);
          // Pipeline and on-demand modes always run multithreaded; otherwise the server setting
          // decides.
          if((sess.isPipeLineMode() || sess.isOnDemandMode()))
          	params.put("single_thread", "false");    			/*	single thread*/
          else
           	params.put("single_thread", String.valueOf(ServerEnv.getEngineSingleThread())+"");

          params.put("report_set", rpset);
          params.put("is_dhtml_pipeline", String.valueOf(getDHTMLSession(sessionid).isPipeLineMode()));
          params.put("on_demand_report", String.valueOf(getDHTMLSession(sessionid).isOnDemandMode()));
         
          params.put("limited_records", String.valueOf(getDHTMLConfig().getRecordNumber(sessionid,rptsetid)));
          
          ConnectionInfoProvider cip = getConnectionInfoProvider();
          if (cip != null)
            params.put("connection_info_provider", cip);
          params.put("sort_memory_size",""+openTaskManager.engine_doSort_bufferSize);

        }
        else {
          dhtmlrs = getDHTMLSession(sessionid).getDHTMLRptSet(
              rptsetid);
          // For a join, params keeps only runtime_info and ht stays the incoming request.
          if (paramsevent.equals("param")) {
            // merge with the older parameters
            dhtmlrs.parameters = append(dhtmlrs ,ht);
            // On resume the request is swapped for the copy stored when parameters were first
            // asked for, so rptInstName, jrs.catalog and the other request values come from the
            // original request. The engine parameters are removed from that copy so they are not
            // kept twice.
            ht = dhtmlrs.backupParams;
            params = (Hashtable) ht.remove("_backupEngineParam");
            Enumeration enumeration = dhtmlrs.parameters.keys();
            Properties runtimeProps = new Properties();
            while (enumeration.hasMoreElements()) {
              Object pname = enumeration.nextElement();
              Object pvalue = dhtmlrs.parameters.get(pname);
              if (pname instanceof String && pvalue instanceof String) {
              	// A value of "ALL", in any letter case, is sent to the engine as an empty string.
              	if (((String)pvalue).equalsIgnoreCase("ALL"))
              		//Change "ALL" into nothing.
              		pvalue = "";
                runtimeProps.setProperty((String) pname, (String) pvalue);
              } else
                runtimeProps.put(pname, pvalue);
            }
            params.put("param_properties", runtimeProps);
            // This exception is stored only when cascading parameters exist. Once the answers are
            // merged, its manager is released.
            if (dhtmlrs.exception != null && dhtmlrs.exception instanceof ParameterException) {
              ParameterException pex = (ParameterException) dhtmlrs.exception;
              // release the cascading parameter manager
              pex.releaseRelatedParamManager(); 
            }
          } 
        }

        try {
          // collects the engine error messages
          DHTMLErrorListener listener = new DHTMLErrorListener();
          params.put("engine_error_listener", new EngineErrorListener[] {listener} );
          ReportRst rs2 = null;
          if (rs2 == null) {
        	
            // Defaults go into the engine parameters only when the request carries no such entry.
            if((String) ht.get("user_id")==null)
              params.put("user_id",ReportEnv.getuid());
            if((String) ht.get("key")==null)
                params.put("key",ReportEnv.gp());
            if((String) ht.get("caller_id")==null)
              params.put("caller_id","<CALLER_ID>");
            if (paramsevent == null) {
              Hashtable ht2 = new Hashtable();
              ht2.put("rpt_set_name", "");
              ht2.put("cat_name", catPath);
              ht2.put("report_set", rpset);
              Vector rpset2 = ds.getParameter(ht2);
              // When the report set declares parameters, nothing is run yet. The caller gets the
              // parameter descriptions keyed by name and an alert page, and the same rptsetid
              // resumes later.
              if(rpset2 != null && rpset2.size() > 0){
                // ask for the parameters before running the report
                DHTMLRptSet paramSet = getDHTMLSession(sessionid).addDHTMLRptSet(rptsetid);
                paramSet.setDErrorListener(listener);
                // The clone keeps later changes to the request out of the stored copy. The engine
                // parameters travel inside it so a resumed call can restore them under
                // "_backupEngineParam".
                paramSet.backupParams =(Hashtable) ht.clone();
                paramSet.backupParams.put("_backupEngineParam", params);
                ParamDesc[] pds = (ParamDesc[]) rpset2.toArray(new ParamDesc[rpset2
                    .size()]);
                if(RelatedParamManager.hasCascadeParameter(pds)){
                    RelatedParamManager rpmngr = new RelatedParamManager(pds,catPath,null);
                    paramSet.exception = new ParameterException(rpmngr);
                }
                Hashtable param2s = new Hashtable();
                for(int i = 0; i < rpset2.size(); i++){
                  ParamDesc pd = (ParamDesc)rpset2.get(i);
                  param2s.put(pd.getName(), pd);
                }
                hi_params.put("sessionid", sessionid);
                hi_params.put("rptsetid", rptsetid);
                hi_params.put("parameters", param2s);   
                hi_params.put("sceneId","-1");
                hi_params.put("old_op","117");
                hi_params.put("op","117");
                
                paramSet.parameters = param2s;
                paramSet.sceneId = "-1";
                
                hi_params.put("alertItem", "|hasParameter|");   
                hi_params.put("targeturi", "actionjsp/alert.jsp");  
                return hi_params;
              }
            
            
              // rptInstName must be present, because a null key makes Hashtable.put throw
              // NullPointerException. This replaces the single RuntimeInfo put earlier with a
              // table keyed by instance name.
              runtimeproperty.put((String) ht.get("rptInstName"), info);
              params.put("runtime_info", runtimeproperty);
              JdbcDriversConfig jdbc_drivers_config = DriverConfigFactory.getJdbcDriversConfig();
              if (jdbc_drivers_config != null)
                params.put("jdbc_drivers_config", jdbc_drivers_config);
              rs2 = ds.openReport(params);
            }else if (paramsevent.equals("param")) {
              runtimeproperty.put((String) ht.get("rptInstName"), info);
              params.put("runtime_info", runtimeproperty);
              JdbcDriversConfig jdbc_drivers_config = DriverConfigFactory.getJdbcDriversConfig();
              if (jdbc_drivers_config != null)
                params.put("jdbc_drivers_config", jdbc_drivers_config);
              rs2 = ds.openReport(params);
            } else if (paramsevent.equals("join")) {
              // dhtmlrs.sceneId must be numeric or parseInt throws. The join prompt stores it from
              // hi_params; the parameter prompt stores "-1".
              int sceneId = Integer.parseInt(dhtmlrs.sceneId);
              rs2 = ds.resumeRunReport(sceneId,(String)ht.get("joinPath"));
            }
            
            actLogic.handleReportRst(dhtmlrs, 117, rs2, hi_params);
            // A sceneId left in hi_params by handleReportRst means a join path is still needed.
            // The set is registered under the engine's report id so the join request can find it.
            if(hi_params.get("sceneId")!=null){
              // ask for the join path before running the report
              DHTMLRptSet rptset = getDHTMLSession(sessionid).addDHTMLRptSet(rs2.getReportId());
              String catalogName = (String)ht.get("jrs.catalog");
              if(catalogName != null){
                rptset.setCatalogName(catalogName);
              }

              rptset.joinPath = (List)hi_params.get("joinPath");
              rptset.sceneId = (String)hi_params.get("sceneId");
              
              hi_params.put("sessionid", sessionid);
              hi_params.put("rptsetid", rs2.getReportId());
              hi_params.put("old_op","117");
              hi_params.put("op","117");
          
              hi_params.put("alertItem", "|hasJoinPath|");   
              hi_params.put("targeturi", "actionjsp/alert.jsp");  
              return hi_params;
            }
          }
          // A nonzero engine code is rethrown with the engine's exception when there is one,
          // otherwise as a bare JDException.
          if (rs2.getErrorCode() != 0) {
            if (rs2.getException() != null) {
              if (JDLog.isError(3))
                JDLog.error(3, "Get Exception:", rs2.getException());
              throw new JDException(rs2.getException()); //throw exception to upper level
            }
            throw new JDException();
          }

          dhtmlrs = getDHTMLSession(sessionid).addDHTMLRptSet(rs2.getReportId());
          initRptSet(dhtmlrs, ht);

          cancelReport(dhtmlrs, rs2.getRptSheetName());
          
          dhtmlrs.setDErrorListener(listener);
          DHTMLRptSheet rptsheet = dhtmlrs.addDHTMLRptSheet(rs2.getRptSheetName());

          String catalogName = (String)ht.get("jrs.catalog");
          // A catalog given in the request wins and is stored. On resume the one kept in the set
          // is used instead.
          if(catalogName == null){
            catalogName = dhtmlrs.getCatalogName();
          }
          else{
        	  dhtmlrs.setCatalogName(catalogName);
          }
          
          if(catalogName != null){
          	String rptSetDisName = ds.getReportSetById(rptsetid).displayName.get();
            // catalogName must contain "/", otherwise substring(0, -1) throws. For example,
            // "/reports/a.cat" with display name "Sales" gives "/reports/Sales".
            dhtmlrs.setReportSetName(catalogName.substring(0, catalogName.lastIndexOf("/")) + "/" + rptSetDisName);
          }
          
          dhtmlrs.setNewReport(true);
          dhtmlrs.setSimpleView(false);
          initStartPageComponents(dhtmlrs, ht);

          rptsheet.activateDrillPath();

          hi_params.put("sessionid", sessionid);
          hi_params.put("rptsetid", rs2.getReportId());
          hi_params.put("rptname", rs2.getRptSheetName());

          hi_params.put("newWindow", new Boolean(true));
          // The result opens in a new window and the current one closes itself after 1 ms.
          hi_params.put("jscode", "window.setTimeout('window.close();',1)");
          hi_params.put("targeturi", "actionjsp/changelocation.jsp");
          // The engine parameters are kept with the runtime info so the open task manager can
          // reuse them.
          RunTimeReportInfo rtReportInfo = new RunTimeReportInfo(ht);
          openTaskManager.registerRunTimeReportInfo(rtReportInfo);
          rtReportInfo.setDsRunParameter(params);
          rtReportInfo.setIsNewReportFinishFlag();
          updatePipelineFinished(sessionid,rptsetid,rs2.getRptSheetName());
        }
        catch (Exception e) {
          if (JDLog.isError(2))
            JDLog.error(2, e);
          throw new JDException(e);
        }

        return hi_params;
      }


    /**
     * Creates a report in the designer and opens it, either into a new report set or into the
     * current one. It handles a first call (resumeAction null) and resumes after a parameter
     * prompt ("param") or a join choice ("join"). It returns the map for the next page, and any
     * failure surfaces as JDException.
     */
    private Hashtable createReport(DHTMLRptSet curReportSet, DHTMLRptSheet currentReport, Hashtable params, boolean em, boolean reuse) throws JDException {
        if (JDLog.isTrace(4))
            JDLog.trace(4, "createReport..." );

        Hashtable res = new Hashtable();

        Hashtable mp = new Hashtable();
        ReportRst rs = null;
        String sessionId = currentReport.getSessionId();
        String rptSetId = null;

        CreateReport cr = null;
        RuntimeInfo info = EngineRuntimeInfo.createDefaultRuntimeInfo();
        info.setHighPrecision(curReportSet.isHighPrecision());
        Hashtable runtimeInfoTable = new Hashtable();
        //whether or not a new report set is to be created
        boolean isExp2Dhtml = false;
        String tmpStr = (String) params.get("newRptSet");
        if ((tmpStr) != null && tmpStr.equalsIgnoreCase("true")) {
            isExp2Dhtml = true;
        }
        // newWindow only has meaning when a new report set is created. Otherwise it stays "false".
        String newWindow = "false";//default value
        if (isExp2Dhtml) {
            // The connection keys are copied one at a time, so only those present in the
            // registered info of the current set reach the engine parameters. Absent keys stay
            // absent instead of being put as null, which a Hashtable would reject.
            Hashtable ssi = openTaskManager.getRunTimeReportInfoByReportSetId(curReportSet.getRptSetId()).dsRunParams;
            if (ssi.get("db_user_name") != null) {
                mp.put("db_user_name", ssi.get("db_user_name"));
            }
            if (ssi.get("db_jdbc_driver") != null) {
                mp.put("db_jdbc_driver", ssi.get("db_jdbc_driver"));
            }
            if (ssi.get("db_user_password") != null) {
                mp.put("db_user_password", ssi.get("db_user_password"));
            }
            if (ssi.get("db_url") != null) {
                mp.put("db_url", ssi.get("db_url"));
            }
            if (ssi.get("connection") != null) {
                mp.put("connection", ssi.get("connection"));
            }
            //get the parameters which indicates the report launching in the new window.
            newWindow = (String)params.get("newWindow");
            if(newWindow==null)
                newWindow = "false";

        }
        JetRptReportSet rs1 = null;
        String reportSetDisplayName = "";
        String catRsrcName = "";

        JetRptObject rep = null;
        String rptFullFileName = (String) params.get("report_name");
        String resumeAction=(String)params.get("resumeAction");
        if(resumeAction==null){
            int errCode = 0;
            String errors = null;
            if (isExp2Dhtml) {
                rptSetId = createReportSetId();
                DHTMLSession sess = getDHTMLSession(sessionId);
                if (Boolean.valueOf((String) params.get("forTestLoadRunner")).booleanValue() || (sess != null && sess.forTestLoadRunner)) {
                    DHTMLUtil.setRptSetIdForTest(sessionId, rptSetId);
                }
            } else {
                rptSetId = curReportSet.getRptSetId();
                rs1 = ds.getReportSetById(rptSetId);
            }
            // Opening into the current set marks the request as open_rpt_type 5 before the
            // parameter check.
            if (!isExp2Dhtml) {
                params.put("open_rpt_type", String.valueOf(5));
            }
            errCode = check(params).statusCode;
            // A failed parameter check does not throw. It returns a map that sends the browser to
            // the alert page, with the message stripped of HTML.
            if (errCode != 0) {

                errors = DHTMLUtil.getErrorMsg(errCode, getDHTMLSession(sessionId).getCurrentLanguageInProp());
                res.put("sessionid", sessionId);
                res.put("rptsetid", rptSetId);
                res.put("alertItem", "New_Report_Error");
                res.put("error_msg", DHTMLUtil.clearHtml(errors));
                res.put("targeturi", "actionjsp/alert.jsp");
                if (JDLog.isTrace(4))
                    JDLog.trace(4, "Create Report: Parameter incorrect, forward to alert.jsp" );
                return res;
            }
            JetRptReportSet rptSet = ds.getReportSetById(curReportSet.getRptSetId());
            catRsrcName = rptSet.getCatalogName();
            // Without a catalog name, a report set whose file is itself a .clx file uses that file
            // as its catalog.
            if((catRsrcName == null) || catRsrcName.trim().length()==0){
      			String fullName = rptSet.getFullFileName();
      			if(fullName.endsWith(".clx")){
      				catRsrcName = fullName;
      			}
            }

            Designer d1 = null;
            String key = null;

            try {
            	
            	
            	DHTMLSession sess = getDHTMLSession(sessionId);
            	
            	if (sess
                        .isFeatureEnabled("feature_vertical_group_header")) {
                    params.put(
                            "VERTICAL_TO_DETAIL", "true");
                } else {
                    params.put(
                            "VERTICAL_TO_DETAIL", "false");
                }
            	
            	
                // The reuse path continues the CreateReport object left on the session by the page
                // size prompt below, so it depends on that prompt having been returned first.
                if (reuse) {
                	
                    cr = sess.getCreateReportObj();
                    d1 = cr.getDesigner();
                    cr.setAutoSize(em);
                    
                    if (cr.insertTable(cr.getBodyHandle(), cr.getReportHandle(), cr.getTableTemplate(), params)) {
                        key = cr.getReportSetHandle();
                    } else {
                        key = null;
                    }
                } else {
                	
                	Properties pp = this.dhtmlupm.getUserPreference(sess.getUserName());

                    d1 = DHTMLService.getDesigner(catRsrcName);

                    cr = new CreateReport();
                    cr.setAutoSize(em);
                    cr
                            .setIndentGroups(Boolean
                                    .valueOf((pp
                                            .getProperty("dhtml.customize_indent")))
                                    .booleanValue());
                    cr.setIndentInterval(Float.valueOf((pp
                            .getProperty("dhtml.customize_indent_size")))
                            .floatValue());
                    cr.setAlignSummaryVertically(Boolean.valueOf((pp
                            .getProperty("dhtml.align_summaries"))).booleanValue());
                    String slctObj = (String) params.get("sceneid");

                    key = cr.createReport(params, d1, rs1,
                            slctObj == null ? null : sess.getSceneContainer().getUIScene(slctObj));

                    // "table_exceed_pagesize" stops creation. If the caller wants a prompt, params
                    // and the CreateReport object are stored on the session so a later call with
                    // reuse set can continue from them. Otherwise creation is retried at once
                    // after cr.setAutoSize(true).
                    if (key.equals("table_exceed_pagesize")) {
                        if(((Boolean)params.get("needPrompt")).booleanValue()){
                            sess.setCreateReportParams(params);
                            sess.setCreateReportObj(cr);
                            return toOpenConfirm(sessionId, rptSetId, (String) params.get("rptname"), params);
                        }
                        cr.setAutoSize(true);
                        if (cr.insertTable(cr.getBodyHandle(), cr.getReportHandle(), cr.getTableTemplate(), params)) {
                            key = cr.getReportSetHandle();
                        } else {
                            key = null;
                        }
                    }
                }
                // A null key with a recorded exception means creation failed. The designer is quit
                // before throwing so it is not left open.
                if (key == null && cr.ex != null) {
                    d1.quit();
                    if (JDLog.isError(2)) {
                        JDLog.error(2, null, cr.ex);
                    }
                    throw new JDException(cr.ex);
                }
            } catch (DesignerErrorException ex) {
                if (d1 != null) {
                    d1.quit();
                }
                if (JDLog.isError(2)) {
                    JDLog.error(2, null, ex);
                }
                throw new JDException(ex);
            }
            // The report object has to be fetched before the designer is quit.
            rep = (JetRptObject) d1.getObj(key);

            d1.quit();

            mp.put("rpt_set_id", rptSetId);
            if (!isExp2Dhtml) {
                reportSetDisplayName = curReportSet.getRptSetFullPath();
            }

            if (reportSetDisplayName == null) {
                reportSetDisplayName = "";
            }

            mp.put("rpt_set_name", reportSetDisplayName);
            mp.put("cat_name", catRsrcName);

            mp.put("user_name", getDHTMLSession(sessionId).getUserName());

            // Pipeline and on demand sessions always run with single_thread "false". Only other
            // sessions follow the server setting.
            if (getDHTMLSession(currentReport.getSessionId()).isPipeLineMode() || getDHTMLSession(currentReport.getSessionId()).isOnDemandMode()) {
                mp.put("single_thread", "false");
            } else{
                mp.put("single_thread", ServerEnv.getEngineSingleThread() + "");
            }
            mp.put("report_set", rep);
            mp.put("is_dhtml_pipeline", String.valueOf(getDHTMLSession(currentReport.getSessionId()).isPipeLineMode()));
            mp.put("on_demand_report", String.valueOf(getDHTMLSession(sessionId).isOnDemandMode()));

            mp.put("limited_records", String.valueOf(getDHTMLConfig().getRecordNumber(sessionId,currentReport.getRptSetId())));
            ConnectionInfoProvider cip = getConnectionInfoProvider();
            if(cip!= null){
                mp.put("connection_info_provider", cip);
            }
        }else{
            //we reuse the parameter which is backuped before
            if (isExp2Dhtml) {
            	
                // On a resumed call the engine parameters saved before the prompt are taken out of
                // params, so a second resume cannot pick up the same map again.
                mp=(Hashtable)params.remove("_backupEngineParam");
                
                Properties props=new Properties();
                Enumeration keys=curReportSet.parameters.keys();
                while (keys.hasMoreElements()) {
					Object k = keys.nextElement();
					Object v = curReportSet.parameters
							.get(k);
					if (k instanceof String && v instanceof String) {
                        // A prompted value of "ALL" is passed to the engine as an empty string.
                        // Entries whose key or value is not a String are left out.
                        if(((String)v).equalsIgnoreCase("ALL")){
                            v="";
                        }
                        props.setProperty((String)k, (String)v);
					}
				}
                mp.put("param_properties", props);
            }
        }

        try {
            DHTMLErrorListener exlis = new DHTMLErrorListener();
            EngineErrorListener[] list = new EngineErrorListener[] { exlis };
            // The error listener is handed to the engine only for a new report set, and is later
            // attached to that set.
            if (isExp2Dhtml) {
                mp.put("engine_error_listener", list);
            }
            // get the runtime result (Rst) of the report...
            if (rs == null) {
                if (resumeAction == null) {
                    // Defaults are filled in only when the request itself carries no user_id, key
                    // or caller_id. The check is on params while the value goes into mp.
                    if (((String) params.get("user_id")) == null) {
                        mp.put("user_id", ReportEnv.getuid());
                    }
                    if (((String) params.get("key")) == null) {
                        mp.put("key", ReportEnv.gp());
                    }
                    if (((String) params.get("caller_id")) == null) {
                        mp.put("caller_id", "<CALLER_ID>");
                    }
                    if (isExp2Dhtml) {

                        Hashtable ss = new Hashtable();

                        Vector pdcs = null;
                        ss.put("rpt_set_name", reportSetDisplayName);
                        ss.put("cat_name", catRsrcName);
                        ss.put("report_set", rep);

                        pdcs = ds.getParameter(ss);
                        // When the report has parameters it is not opened yet. The engine
                        // parameters and sheet name are kept in backupParams, and the caller gets
                        // op 99 with sceneId "-1", so the prompt can be shown and the call
                        // repeated with resumeAction "param".
                        if (pdcs != null && pdcs.size() > 0) {
                            //report is containing parameters,backup the engine parameters
                            curReportSet.backupParams.put("report_name", cr.rptSheetName);
                            curReportSet.backupParams.put("_backupEngineParam", mp);
                            Hashtable pdch = new Hashtable();

                            ParamDesc[] pdca = new ParamDesc[pdcs.size()];

                            pdcs.toArray(pdca);

                            /*
                             * don't open the report this time
                             */

                            RelatedParamManager relatedParamManager = null;
                            // With cascading parameters the RelatedParamManager is parked on the
                            // report set as its exception. The "param" resume branch releases it
                            // before opening.
                            if (RelatedParamManager.hasCascadeParameter(pdca) == true) {
                                relatedParamManager = new RelatedParamManager(pdca, catRsrcName, null);
                                ParameterException paramException = new ParameterException(relatedParamManager);
                                curReportSet.exception = paramException;
                            }

                            for (int i = 0; i < pdcs.size(); i++) {
                                ParamDesc pdc = (ParamDesc) pdcs.get(i);
                                pdch.put(pdc.getName(), pdc);
                            }
                            res.put("parameters", pdch);
                            res.put("sceneId", "-1");
                            res.put("old_op", "99");
                            res.put("op", "99");
                            if (JDLog.isTrace(4))
                                JDLog.trace(4, "Create Report: has parameter, return: " + res );
                            return res;
                        }else{
                            runtimeInfoTable.put((String)params.get("rptInstName"),info);
                            mp.put("runtime_info",runtimeInfoTable);
                            JdbcDriversConfig ddc = DriverConfigFactory.getJdbcDriversConfig();
                            if(ddc !=null){
                                mp.put("jdbc_drivers_config",ddc);
                            }
                            rs = ds.openReport(mp);
                        }
                    } else {

                        // When opening into the current set, the sheet name from CreateReport keys
                        // the runtime info and names the single sheet to open.
                        runtimeInfoTable.put(cr.rptSheetName,info);
                        rs = ds.openReportSheets(
                                curReportSet.getRptSetId(),
                                new String[] { cr.rptSheetName }, 0,runtimeInfoTable);
                    }
                }else if(resumeAction.equals("param")){

                    if(curReportSet.exception!=null){
                        if(curReportSet.exception instanceof ParameterException){
                            ParameterException paramException = (ParameterException) curReportSet.exception;
                            paramException.releaseRelatedParamManager();
                        }
                    }
                    /*
                     *  try first time to open the report
                     */
                    if(Integer.parseInt(curReportSet.sceneId)==-1){
                        if (isExp2Dhtml) {

                            runtimeInfoTable.put(rptFullFileName,info);

                            mp.put("runtime_info",runtimeInfoTable);
                            JdbcDriversConfig ddc = DriverConfigFactory.getJdbcDriversConfig();
                            if(ddc !=null){
                                mp.put("jdbc_drivers_config",ddc);
                            }
                            rs = ds.openReport(mp);
                        } else {
                            runtimeInfoTable.put(rptFullFileName,info);
                            rs = ds.openReportSheets(
                                    curReportSet.getRptSetId(),
                                    new String[] { rptFullFileName }, 0,runtimeInfoTable);
                        }
                    }else{
                        /*
                         * resume report execution with the prompted
                         * parameters
                         */
                        rs = ds.resumeRunReport(Integer.parseInt(curReportSet.sceneId), curReportSet.parameters);
                    }

                }else if(resumeAction.equals("join")){
                    rs = ds.resumeRunReport(Integer.parseInt(curReportSet.sceneId),(String)curReportSet.joinPath.get(0));
                }
                actLogic.handleReportRst(curReportSet, 99,
                        rs, res);
                // handleReportRst puts a sceneId into res when the run stops for user input. The
                // caller then gets op 99 and no new report set is built yet.
                if (res.get("sceneId") != null) {

                    res.put("old_op", "99");
                    res.put("op", "99");
                    if (JDLog.isTrace(4))
                        JDLog.trace(4, "Create Report: SCENE_ID is not null, return: " + res );
                    return res;
                }
            }

            if (rs.getException() != null) {
                if (JDLog.isError(3))
                    JDLog.error(3, "Get Exception:", rs.getException());
                throw new JDException(rs.getException());
            }
            rptSetId = rs.getReportId();
            DHTMLRptSet nDHTMLRptSet = getDHTMLSession(currentReport.getSessionId()).addDHTMLRptSet(rs.getReportId());

            initRptSet(nDHTMLRptSet, params);
            cancelReport(nDHTMLRptSet, rs.getRptSheetName());

            DHTMLRptSheet newReport = nDHTMLRptSet.addDHTMLRptSheet(rs.getRptSheetName());
            newReport.setBrowserType(nDHTMLRptSet.getBROWSER_TYPE());
            newReport.activateDrillPath();
            if (isExp2Dhtml) {
                String dpName = curReportSet.getReportSetName();

                String nm = ds.getReportSetById(rs.getReportId()).displayName.get();
                // The new set is named after the folder of the current set plus the display name
                // from the engine. For example, "/reports/sales/a.cls" with display name "b" gives
                // "/reports/sales/b".
                dpName = dpName.substring(0, dpName.lastIndexOf("/")) + "/" + nm;
                if (JDLog.isTrace(4))
                    JDLog.trace(4, "Create Report: rptSetPath: " + dpName );

                nDHTMLRptSet.setReportSetName(dpName);

                nDHTMLRptSet.setDErrorListener(exlis);

                // set realCatName here
                String tmpCatName = curReportSet.getCatalogName();
                // If the current set has no catalog name, one is built from the folder of the new
                // set path and the file name part of the catalog resource. For example,
                // "/reports/sales/b" and "dir" + separator + "c.cat" give "/reports/sales/c.cat".
                if (tmpCatName == null && dpName != null && catRsrcName != null) {
                    dpName = dpName.substring(0, dpName.lastIndexOf("/")) + "/";
                    tmpCatName = dpName +
                            catRsrcName.substring(catRsrcName.lastIndexOf(File.separator) + 1, catRsrcName.length());
                }
                nDHTMLRptSet.setCatalogName(tmpCatName);
                if (JDLog.isTrace(4))
                    JDLog.trace(4, "Create Report: catalogResourceName: " + tmpCatName );

                nDHTMLRptSet.setNewReport(true);
                nDHTMLRptSet.setSimpleView(false);

                // Unless the report opens in a new window, the current report set is closed and
                // the new one replaces it.
                if (newWindow.equals("false")) {
                    closeReportSet(sessionId, curReportSet.getRptSetId());
                }
                // mp is cloned so that adding rptsetid does not change the map already passed to
                // the engine.
                Hashtable createReportParams = (Hashtable)mp.clone();
                createReportParams.put("rptsetid", rptSetId);
                RunTimeReportInfo rinfo = new RunTimeReportInfo(createReportParams);
                // Registering a copy of the engine parameters under the new report set id is what
                // lets a later export from this set read its connection settings back at the
                // lookup near the top of this method.
                openTaskManager.registerRunTimeReportInfo(rinfo);
            }
            addCurrentOpenedRptNum(1);
            initStartPageComponents(nDHTMLRptSet,params);
            nDHTMLRptSet.unusedFlag = true;
            curReportSet.setSaved(false);
            res.put("sessionid", currentReport.getSessionId());
            res.put("rptsetid", rs.getReportId());
            res.put("rptname", rs.getRptSheetName());
            res.put("newWindow",new Boolean(newWindow));

            res.put("targeturi", "actionjsp/changelocation.jsp");

      updatePipelineFinished(sessionId, rptSetId,rs.getRptSheetName());	
        } catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
            throw new JDException(ex);
        }
        if (JDLog.isTrace(4)) {
            StringBuffer strbuffer = new StringBuffer();
            strbuffer.append("[DHTML--createReport()]").append(
                    " RptSetID=").append(res.get("rptsetid")).append(
                    ",RptName=").append(res.get("rptname"));
            JDLog.trace(4, strbuffer.toString() );
        }
        return res;
    }


    /**
     * The blank and tabular start pages open in edit layout, with the data source tree and toolbox
     * shown and preview mode off.
     */
    private void initStartPageComponents(DHTMLRptSet rptSet,Hashtable params){
        String uri = (String)params.get(DHTMLConstant.URI_COMPONENT);
        if("blank".equals(uri) || "tabular".equals(uri)){
            rptSet.setComponentVisible("component_DSOTree",true);
            rptSet.setComponentVisible("component_Toolbox",true);
            rptSet.setComponentVisible("preview_mode",false);
        }
    }


    public void setOriginJetRptSet(String sessionId, String rptSetId) throws JDException {
        JetRptReportSet origin = ds.getReportSetById(rptSetId);

        DHTMLRptSet rptSet = getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId);
        if (origin == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910060);
            }
            throw new JDException(910054);
        }

        JetRptReportSet originSet;
        try {
            // A deep copy is kept as the origin so later edits to the live set do not change it.
            // Its leaf objects are initialised before it is stored.
            originSet = (JetRptReportSet) origin.deepDupWithName();
            initChildren(originSet);
            rptSet.setOriginRptReportSet(originSet);
        } catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
            throw new JDException(ex);
        }
    }


    /**
     * Walks the tree and calls afterInit only on objects whose children vector is null. Objects
     * with children, even an empty vector, are not initialised themselves.
     */
    public void initChildren(JetRptObject jro){
        JetRptObject rptObject=null;
        Vector children = jro.getChildren();
        if(children==null){
            jro.afterInit();
        }else{
            for(int i=0;i<children.size();i++){
                rptObject =(JetRptObject)children.get(i);
                initChildren(rptObject);
            }
        }
    }


    /**
     * Turns a report set that is still rsd into a running one. On success the set takes the new
     * report id, loses the rsd flag, follows the session pipeline mode, and the request is rebuilt
     * from "old_params". Returns null when the run fails or reports an error.
     */
    private Hashtable runRsdReport(Hashtable params,DHTMLSession sess,DHTMLRptSet rptSet,DHTMLRptSheet rptSht)throws JDException{
        ReportRst rs = ds.runReportForRsd(rptSet.getRptSetId());
        if(rs!=null && rs.getErrorCode()==0 && rs.getException()==null){
            ds.getCommunicator(rptSet.getRptSetId(), rptSht.getRptId());
            rptSet.setRptSetId(rs.getReportId());
            rptSet.setRsd(false);//indicate that the rptset is no longer rsd
            rptSet.setPipeLineMode(sess.isPipeLineMode());
            rptSht.setPipeLineMode(sess.isPipeLineMode());
            String params_str = (String)params.get("old_params");
            String tmp = params_str;
            int index = tmp.indexOf("&");
            if(index!= -1){
            // Each "name=value" piece ending in "&" is split at its first "=". For example,
            // "a=1&b=2&" adds a=1 and b=2.
            while(index != -1){
                String sub = tmp.substring(0,index);
                int index2 = sub.indexOf("=");
                if(index2 != -1 && index2 < sub.length()){
                    params.put(sub.substring(0,index2),sub.substring(index2+1));
                }
                tmp = tmp.substring(index+1);
                index = tmp.indexOf("&");
            }
            }else{
                int index3 = tmp.indexOf("=");
                if(index3!= -1 && index3 < tmp.length()){
                    params.put(tmp.substring(0,index3),tmp.substring(index3+2));
                }
            }
            // The saved op becomes the current op so the original action can be replayed.
            String op = (String) params.remove("old_op");
            if(op != null)
            params.put("op",op);
            return params;
        }else{
            return null;
        }
    }


    /**
     * check the cls file to see whether it is old version
     *
     * @param clsFileName
     * @return true: if it is old version
     *         false: not old version
     * @throws JDException
     */
    public boolean isOldReport(String clsFileName) throws JDException {
        boolean b = false;
        try {
            b = ConverterFactory.getConverter().isPreviousReportSchema(clsFileName);
        } catch (Exception e) {
            throw new JDException(e);
        } finally{
        	// The converter is destroyed whether the check succeeds or throws.
        	ConverterFactory.destroy();
        }
        return b;
    }


    /**
     * convert old version to current version
     *
     * @param oldVersionResource
     * @param newVersionResource
     */
    public String convertingOldReport(String oldVersionResource, String newVersionResource) {
        // Returns null when conversion fails; the error is only logged.
        String converRpt = null;
        try {
            converRpt = ResourceToolkit.convertingOldReport(oldVersionResource, newVersionResource);
        } catch (Exception e1) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e1);
            }
        }
        return converRpt;
    }


    /**
     * Get Value From Application Preference File
     * @param preference
     */
    public String getAppPrefrenceValue(String preference) {
        // Values in appPreferences win over the default user preferences, which are read
        // only when the key is absent there and dhtmlupm is set. The table must be filled before
        // this is called.
        String result = null;
        if (appPreferences.get(preference) == null && dhtmlupm != null) {
            result = dhtmlupm.getDefaultUserPreference().getProperty(preference);
        } else {
            result = (String) appPreferences.get(preference);
        }
        return result;
    }


    /**
     * Closes every report set of the session before destroying it. The id is removed from
     * dhtmlSessions even when no session is found.
     */
    public void expire(String sessionId){
      DHTMLSession session= getDHTMLSession(sessionId);
      if(session!=null){
        Hashtable rptSets=session.getDHTMLRptSets();
        String rptSetId=null;
        for(Enumeration e=rptSets.keys();e.hasMoreElements();){
          rptSetId=(String)e.nextElement();
          closeReportSet(sessionId,rptSetId);
        }
        session.destroy();
      }
        dhtmlSessions.remove(sessionId);
    }


    public String getMainPage(){
        return mainpage;
    }


    /**
     * The sheet language wins. The report set language is used only when the sheet is not found,
     * and null comes back when neither exists.
     */
    public String getRptLanguage(String sessionId,String rptSetId,String rptId){
    	DHTMLRptSheet rptSheet=getDHTMLRptSheet(sessionId,rptSetId,rptId);
    	if(rptSheet!=null){
    		return rptSheet.language;
    	}else{
    		DHTMLRptSet rptSet=getDHTMLRptSet(sessionId,rptSetId);
    		if(rptSet!=null){
    			return rptSet.language;
    		}
    	}
    	return null;
    }

    Concurrent concurrent;

    public String getRptEncoding(String sessionId, String rpts, String rptId){
        DHTMLRptSheet sheet = getDHTMLRptSheet(sessionId, rpts, rptId);
        if(sheet != null)
            return sheet.encoding;
        DHTMLRptSet rptset = getDHTMLRptSet(sessionId, rpts);
        if(rptset != null)
            return rptset.encoding;
        return null;

    }

    public String getRptCountry(String sessionId, String rpts, String rptId){
        DHTMLRptSheet sheet = getDHTMLRptSheet(sessionId, rpts, rptId);
        if(sheet != null)
            return sheet.country;
        DHTMLRptSet rptset = getDHTMLRptSet(sessionId, rpts);
        if(rptset != null)
            return rptset.country;
        return null;

    }

    private ConnectionInfoProvider getConnectionInfoProvider() {
        JRRptServer server = (JRRptServer) DHTMLHttpUtil.getHttpRptServer( null);

        JRTaskManager tm = (JRTaskManager) server.getTaskManager();
        return tm.getConnectionInfoProvider();
    }

    public int createDHTMLSession(String sessionID, String rptSetId) {
       int flag = 1;     
        DHTMLSession dhtmlSession= getDHTMLSession(sessionID);
        if(dhtmlSession== null){
            try {
                 flag =checkSession(sessionID, rptSetId);              
			} catch (Exception e) {
				flag = 2;
			}         
        }
        return flag;
    }


    public boolean isRSD(String sessionId, String rptSetId){
        boolean isRsd = false;
        DHTMLRptSet rptset = getDHTMLRptSet(sessionId, rptSetId);
        if(rptset != null){
            isRsd = rptset.isRsdFile();
        }
        return isRsd;

    }

    public boolean isRsdFile(String sessionId, String rptsetId){
        boolean isRsd = false;
        DHTMLRptSet rptset =  getDHTMLRptSet(sessionId, rptsetId);
        if(rptset != null){
            isRsd = rptset.isRsdFile();
        }
        return isRsd;
    }

    //////////for about page/////
    public String getVersion()
    {
        try{
            return (String)ReportEnv.class.getMethod("getVersionNumber", null).invoke(null, null);
        }catch(Exception e){
           return "9.0.0";
        }
    }

    public int getBuildNumber()
    {
        return 900;
    }

    public int getBuildUpdate()
    {
        return ReportEnv.updates;
    }

    public String getLicenseUser()
    {
        return ReportEnv.getuid();
    }

    public String getExpire()
    {
        return ReportEnv.expire();
    }

    public String getLicenseType()
    {
        return ReportEnv.ltype();
    }

    public String getRestrictID()
    {
		StringBuffer restrictID = new StringBuffer(100);
        restrictID.append(ReportEnv.rid() ? "Yes" :"No")
			      .append(" (i.e. ")
				  .append(JResource.getMessage("Proudcts"))
				  .append(ReportEnv.rid() ? " Server must be licensed to the same User ID.)" : " Server can be licensed to the different User ID.)");
		return restrictID.toString();
    }


    public String getConcurrentUsers()
    {
		int concurrentUsers = ReportEnv.getUsers();
		return concurrentUsers == 0 ? "Unlimited Users" : Integer.toString(concurrentUsers);
    }

    public String getConcurrentReports()
    {
        int concurrentReports = ReportEnv.getR();
		return concurrentReports == 0 ? "Unlimited Reports" : Integer.toString(concurrentReports);
    }


    public String getResultTempPath(String sessionId, String rpts, String rptId) {
        DHTMLRptSheet rptSheet = getDHTMLRptSheet(sessionId, rpts, rptId);
        String path = rptSheet.getPath();
        if(!path.endsWith(File.separator))
            path +=File.separator;
        return path;
    }


    public String getHomePath()
    {
        return ServerEnv.homePath;
    }

     public void destroy()
    {
       //cancel the timer!
        timer.cancel();        
        if(dhtmlSessions != null && dhtmlSessions.size() >0){
            for(Enumeration en = dhtmlSessions.elements(); en.hasMoreElements(); ){
                ((DHTMLSession)en.nextElement()).destroy();
            }
        }
       actionGuard.destroy();
    }

	public  boolean isModified(String sessionID,String rptSet)
	{
		DHTMLRptSet dhtmlRptSet = getDHTMLRptSet(sessionID,rptSet);
        boolean isModified = false;
		if (dhtmlRptSet!=null){
            Object undoRedoObj = null;
			isModified = !dhtmlRptSet.undoRedoStack.isUndoEmpty() && dhtmlRptSet.undoRedoStack.peekFromUndoStack().isModified;
            if (!isModified) {
                isModified = dhtmlRptSet.getIsModified();
            }
            if (dhtmlRptSet.getSaved()) {
                isModified = false;
            }
		}
		return isModified;
	}

    public boolean isRestrictAction(int action)
    {
        return dProperty.isRestrictAction( action);
    }

    public void  setReportScroll(String sessionId, int value){
        getDHTMLSession(sessionId).setReportScroll(value);
    }

    public int getReportScroll(String sessionId){
        return getDHTMLSession(sessionId).getReportScroll();
    }

    public void setIgnoreServerSetting(boolean ignoreServerSetting){

        serverSettingIgnored = ignoreServerSetting;
    }

    public boolean isIgnoreServerSetting(){
        return serverSettingIgnored;
    }

    public String[][] getOpenedRptsNames(String rptset){
        String[][] ret = new String[2][];
        JetRptReportSet reportSet = null;
        reportSet = ds.getReportSetById( rptset);
        String[] rptsetId = reportSet.getOpenedRptNames();

        if(rptsetId.length == 0){
            rptsetId = reportSet.getAllReportsName();
        }
        ret[0] = rptsetId; // rptId array
        String[] rptsetName = reportSet.getOpenedRptDisplayNames();
        if(rptsetName.length == 0){
            rptsetName = rptsetId;
        }
        ret[1] = rptsetName; //display name array
        return ret;
    }

    
    public String[][] getGotoList(String sessionId, String rptset){
        DHTMLSession session = getDHTMLSession(sessionId);
        DHTMLRptSet drptset =  session.getDHTMLRptSet(rptset);
        String mainRptSet = drptset.getMainRptSetId();
        String rptid = getCurReportId(rptset);
        DHTMLRptSheet sheet = drptset.getDHTMLRptSheet(rptid);
        boolean yes = sheet.isGoToDetailMode();
        if(!yes || sheet.noLink)
            return null;
        // follow the go-to-detail chain up to the main report set
        while(yes){
            mainRptSet = sheet.getRptSet().getMainRptSetId();
            rptid = getCurReportId(mainRptSet);
            drptset = session.getDHTMLRptSet(mainRptSet);
            sheet = drptset.getDHTMLRptSheet(rptid);
            yes = sheet.isGoToDetailMode() && !sheet.noLink;
        }
        //the next call is from DesignService
        JetRptReportSet reportSet = null;
        reportSet = ds.getReportSetById( mainRptSet);
        if(reportSet == null){
            return null;
        }
        boolean featureEnabled = getDHTMLConfig().isFeatureEnabled(sessionId, rptset, "feature_switchreportwithtab");
        String[] rptsetId = reportSet.getOpenedRptNames();
        String[] rptsetName = reportSet.getOpenedRptDisplayNames();// name array

        int len = rptsetId.length;
        Vector vec_name = new Vector();
        Vector vec_rptsetId = new Vector();
        DHTMLRptSet drpt = session.getDHTMLRptSet(mainRptSet);
        for(int i=0; i <len; i++){
           if(!featureEnabled || rptid.equals(rptsetId[i])){ 
            vec_name.add(rptsetName[i]);
            vec_rptsetId.add(mainRptSet + "," + rptsetId[i]);
           }
           if(rptid.equals(rptsetId[i]))
               collectGotoReports(session, session.getDHTMLRptSet(mainRptSet).getDHTMLRptSheet(rptsetId[i]), vec_name, vec_rptsetId);
        }
        String[][] ret = featureEnabled ?new String[5][] : new String[2][];
        len = vec_name.size();
        ret[0] =  new String[len];
        ret[1] =new String[len];
        for(int i=0; i < len; i++){
            ret[0][i] = vec_name.elementAt(i).toString();
            ret[1][i] = vec_rptsetId.elementAt(i).toString();
        }
        if(featureEnabled){
                ret[2] = rptsetName;
                ret[3] = rptsetId;
                ret[4] = new String[]{mainRptSet, rptid};
            }
        return ret;
    }

    private void collectGotoReports(DHTMLSession session, DHTMLRptSheet rptSheet, Vector vec_name, Vector vec_rptsetId){
        if(rptSheet == null)
            return;
        if(rptSheet.hasGotoReport()){
            vec_name.add(rptSheet.getGotoValue());
            vec_rptsetId.add(rptSheet.getGotoRptSetId()+","+rptSheet.getGotoRptId());
            collectGotoReports(session, session.getDHTMLRptSet(rptSheet.getGotoRptSetId()).getDHTMLRptSheet(rptSheet.getGotoRptId()), vec_name, vec_rptsetId);
          }
    }

    public void setParsedOpenreport(String sessionId, String rptsetid, Hashtable openParams){
         DHTMLSession session = getDHTMLSession(sessionId);
         if(session != null){
             session.setOpenRPTParams(rptsetid, openParams);
         }
    }

    public Hashtable getParsedOpenreport(String sessionId, String rptsetid){
        DHTMLSession session = getDHTMLSession(sessionId);
         if(session != null){
             return session.getOpenRPTParams(rptsetid);
         }
        return null;
    }

    public void removeParsedOpenreportParameter(String sessionId, String rptsetid){
        DHTMLSession session = getDHTMLSession(sessionId);
         if(session != null){
             session.removeOpenRPTParams(rptsetid);
         }
    }
    
 public void deleteParameterFile( String sessionId, String rptset ) throws JDException {
  
  DHTMLRptSet drptset = this.getDHTMLRptSet( sessionId, rptset );
  if ( null == drptset ) {
   return;
  }
  
  String paramFileName = drptset.getRptSetParameterFile(  );

  if ( paramFileName != null ) {
   paramFileName = paramFileName.substring( paramFileName.lastIndexOf( File.separator ) + 1 );
   if ( paramFileName == null ) {
       return;
   }
   ParameterFileManager pManager = ParameterFileManager.getInstance(  );
   if ( null == pManager ) {
    return;
   }
   
   try {
    pManager.delete( paramFileName );
   } catch ( RptServerException e ) {
    if ( JDLog.isError( 2 ) ) {     
     JDLog.error( 2, e );
    }
    throw new JDException( e );
   }
  }
 }

 	private Hashtable refreshPipeline(String sessionId, String rptset, String rptId, Hashtable inputMap)	
	{
		Hashtable map = new Hashtable();
		DHTMLRptSheet sheet = getDHTMLRptSheet(sessionId, rptset, rptId);
		if (!sheet.isPipeLineMode() || sheet.isFinishPipeline()){
			sheet.setFinishPipeline(true);
			return map;
		}
		sheet.setPipelineThreatId(Thread.currentThread().hashCode());
		Communicator jcom = this.ds.getCommunicator(rptset, rptId);
		if (!(jcom instanceof JCommunicator)){
            return map;

        }
		// wait up to 15 seconds; a newer request on the sheet takes over the wait
		long startTime = System.currentTimeMillis();
		if (sheet.isOnDemandMode())
		{
			while (!((JCommunicator) jcom).isTouchGroupsBreak()
					&& System.currentTimeMillis() - startTime < 1000 * 15)
			{                    
				try
				{
					if (sheet.getPipelineThreatId() == Thread.currentThread()
							.hashCode())
						Thread.currentThread().sleep(100);
                    else {
                       return map;
                    } 
                       
				}
				catch (Exception e)
				{
					if (JDLog.isError(2))
					{
                        JDLog.error(2, e);
					}
				}
			}
			sheet.setFinishPipeline(((JCommunicator) jcom)
					.isTouchGroupsBreak());
		}
		else
		{
			while ((!jcom.isEngineFinished())
					&& (System.currentTimeMillis() - startTime < 1000 * 15))
			{
				try
				{
					if (sheet.getPipelineThreatId() == Thread.currentThread()
							.hashCode())
						Thread.currentThread().sleep(100);
                    else {
                        return map;
                    }
				}
				catch (Exception e)
				{
					if (JDLog.isError(2))
					{
						JDLog.error(2,e);
					}
				}
			}
			sheet.setFinishPipeline(jcom.isEngineFinished());
		}
		long endTime = System.currentTimeMillis();
		if (JDLog.isTrace(4)) 
		{
            JDLog.trace(4, "[DHTML--Pipeline--time]="
					+ (500 + endTime - startTime));
		}	
		map.put("targeturi", "actionjsp/pipelinerefresh.jsp");
		return map;
	}

	private void updatePipelineFinished(String sessionId, String rptset, String rptId)
	{
		DHTMLRptSet rptSet = getDHTMLRptSet(sessionId, rptset);
		if (!rptSet.isPipeLineMode()){
			return;
		}
		DHTMLRptSheet sheet = getDHTMLRptSheet(sessionId, rptset, rptId);
		Communicator jcom = this.ds.getCommunicator(rptset, rptId);
		if (!(jcom instanceof JCommunicator)){
            sheet.setFinishPipeline(true);
			return;
        }
		if (sheet.isOnDemandMode())
		{
			sheet.setFinishPipeline(((JCommunicator) jcom).isTouchGroupsBreak());
		}
		else
		{
			sheet.setFinishPipeline(jcom.isEngineFinished());
		}
	}

	  public boolean isOldRptSetVersion(  String rptset ) {
	  JetRptReportSet reportSet = ds.getReportSetById( rptset );
	  if ( null != reportSet ) {
	   return reportSet.major.get(  ) < 8 || ( reportSet.major.get(  ) == 8 && reportSet.minor.get(  ) < 2 );
	  } else {
	   return false;
	  }
	 }

	  private void setResultVersionViewed( Hashtable inputMap ) throws JDException {
	  String cmd = ( String ) inputMap.get( "jrs.cmd" );
	  if ( cmd != null && cmd.equalsIgnoreCase( "jrs.cmd_set_resultversion_viewed" ) ) {
	   String userName = ( String ) inputMap.get( "user_name" );
	   String report = ( String ) inputMap.get( "jrs.report" );
	   String result = ( String ) inputMap.get( "jrs.result" );
	   int version = CSUtil.parseInt( ( String ) inputMap.get( "jrs.rst_version" ), -1 );
	   int level = 8;
	   String resource = report != null ? report : result;
	   String resultKey = "jrs.rsd_result";
	   
	   ExResourceManager rManager = ( ExResourceManager ) HttpUtil.getHttpRptServer(  ).getResourceManager(  );
	   try {
	    rManager.setResultVersionViewed( userName, resource, version, resultKey, level );
	   } catch ( NoPrivilegeException e ) {
	    if ( JDLog.isError( 2 ) ) {
	     JDLog.error( 2, e );
	    }
	    throw new JDException( e );
	   } catch ( UnknownResource e ) {
	    if ( JDLog.isError( 2 ) ) {
	     JDLog.error( 2, e );
	    }
	    throw new JDException( e );
	   }
	  }
	 }
}
