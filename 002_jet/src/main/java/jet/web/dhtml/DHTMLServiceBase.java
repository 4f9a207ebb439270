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

public class DHTMLServiceBase {

	public DesignService ds = null;

	protected DHTMLProperty dProperty = null;

	protected Hashtable dhtmlSessions = null; // DHTMLSession

	protected DHTMLActLogic actLogic = null;

	protected DHTMLAction clientAction = null;

	protected DHTMLListener listener = null;

	protected String path = null;

	// cached JSP path
	private String CURRENT_BROWSER_TIME = null;

	// cached servlet URL
	private String DispatchMessage = null;

	// cached context path
	private String NLS_ENCODING = null;

	protected boolean isDesignerViewMode = false;

	protected Hashtable ErrorExceptions = new Hashtable();

	protected DHTMLTimer timer = null;

	protected volatile int QUEUE_LENGH = -1;

	protected volatile int MAX_OPENRPT = 0;

	protected volatile int currentOpenedRptNum = 0;

	protected UserPreferenceManager dhtmlupm;

	protected ProfileManager profileMg;

	protected JRResourceManager rmg;

	protected String mainpage = "index.jsp";

	Hashtable OP_CAN_MODIFIED_REPORT = null;

	protected Properties reservedPreference = null;

	private boolean URI_COMPONENT = false;

	// open task manager
	DHTMLOpenTaskManager B = new DHTMLOpenTaskManager();

	// limits concurrent restricted actions
	Concurrent D;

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
		D = new Concurrent(dProperty.getQueueSize(), dProperty
				.getMaxConcurrent());

		OP_CAN_MODIFIED_REPORT = new Hashtable();

		reservedPreference = new Properties();

		initReservedPreference();

		// The profile manager can be replaced later through setUserDHTMLProfileManager.
		profileMg = DHTMLHttpUtil.getHttpRptServer(null).getProfileManager();
	}

	protected String getContextPath() {
		if (NLS_ENCODING == null) {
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
					return NLS_ENCODING;
				NLS_ENCODING = DHTMLUtil.getWebPath(str);
			}
		}
		return NLS_ENCODING;
	}

	protected void setContextPath(String contextPath) {
		this.NLS_ENCODING = DHTMLUtil.getWebPath(contextPath);
	}

	protected String getJspPath() {
		// Lazily resolved once from ServerEnv, unless setJspPath has already supplied a value.
		if (CURRENT_BROWSER_TIME == null) {
			CURRENT_BROWSER_TIME = DHTMLUtil.getWebPath(ServerEnv.getDhtmlJspPath());
		}
		return CURRENT_BROWSER_TIME;
	}

	protected void setJspPath(String path) {
		this.CURRENT_BROWSER_TIME = DHTMLUtil.getWebPath(path);
	}

	protected String getServletUrl() {
		if (DispatchMessage == null) {
			DispatchMessage = DHTMLUtil.getWebPath(ServerEnv.getDhtmlServletPath());
		}
		return DispatchMessage;
	}

	protected void setServletUrl(String url) {
		// Stored as given; unlike the other setters, it is not passed through getWebPath.
		this.DispatchMessage = url;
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
			Concurrent.Critical critical = D.createCritical();
			if (JDLog.isTrace(6)) {
				StringBuffer dhtmlTrace = new StringBuffer();
				dhtmlTrace.append("[DHTML--BF--critical.enter()]").append(
						" RptSetID=").append(rptSetID).append(",RptName=")
						.append(rptName).append(",op=").append(operator)
						.append(",concurrent=").append(
								D.getConcurCount()).append(",queue=")
						.append(D.getQueuedCount()).append(",query=")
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
								D.getConcurCount()).append(",queue=")
						.append(D.getQueuedCount()).append(",query=")
						.append(translate);
				JDLog.trace(6, dhtmlTrace.toString());
			}
			temp = action(parameters);

			critical.exit();
			if (JDLog.isTrace(6)) {
				StringBuffer dhtmlTrace = new StringBuffer();
				dhtmlTrace.append("[DHTML--AF--critical.exit()]").append(
						" RptSetID=").append(rptSetID).append(",RptName=")
						.append(rptName).append(",op=").append(operator)
						.append(",concurrent=").append(
								D.getConcurCount()).append(",queue=")
						.append(D.getQueuedCount()).append(",query=")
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
	private Hashtable CURRENT_BROWSER_TIME(String sessionID, String rptSetID,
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
			boolean ppromptMsgAgain = B.getPpromptMsgAgain(username);

			String promptmsg = (String) parameters.get("promptmsg");

			// A promptmsg request only records the user's choice and returns a blank page. The
			// report is not moved to the background.
			if (promptmsg != null) {
				B.setPpromptMsgAgain(username, promptmsg);
				temp.put("targeturi", "actionjsp/blank.jsp");
				return temp;
			}

			boolean infoIsNull = false;

			RunTimeReportInfo runTimeReportInfo = B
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

}
