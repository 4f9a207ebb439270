/*
 * Tracks one DHTML report run for a session: the request parameters, the run state, the timing and
 * the result or error, and turns them into status strings, a reopen URL and background-task
 * records. A RunReport created by start() is handed this object; run() calls openReport(), which
 * either reuses a report set already in the session that matches the tagset id or delegates to
 * DHTMLService.openReport. While the report is in the background, the server's on-demand manager
 * is kept informed through registerBackgroundReport() and updateServerBackgroundTaskList(). Most
 * values are read from the shared runParams table, and the catalog and version values come from
 * dsRunParams, which must be set with setDsRunParameter() before those readers are called.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.rptservice.design.ReportInformation;
import jet.server.api.RptServerException;
import jet.server.jrserver.JROndemandReportManager;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.listener.OpenReportStatusListener;
import jet.web.dhtml.task.RunReport;

public class RunTimeReportInfo
{
	public static final String K_USER_NAME = "userName";
	public static final String K_RPTSETID = "rptSetId";
	public static final String K_REPORT_NAME = "reportName";
	public static final String K_FORMAT = "format";
	public static final String K_START_TIME = "startTime";
	public static final String K_FINISH_TIME = "finishTime";
	public static final String K_STATUS = "status";
	public static final String K_PARAMETERS = "parameters";
	public static final String K_IS_BACKGROUND = "isBackgroud";
	public static final String K_IS_STOPED = "isStoped";
	public static final String K_CURRENT_SESSION_ID = "currSessionId";
    public static final String K_OPEN_URI = "openUri";
    public static final String K_CATALOG = "catalog";
    public static final String K_CATALOG_VERSION = "catVersion";
    public static final String K_REPORT_VERSION = "rptVersion";
    public static final String K_OPEN_TASK_ID = "opentaskid";
    
    /**
     * Request parameters for the run, keyed by names such as "sessionid", "rpt_set_id" and
     * "report_name"; openReport() and reStart() write into this same table.
     */
    Hashtable runParams;
	Hashtable dsRunParams;
	/**
	 * Map returned by openReport(); getOpenUri() reads its "CheckCode" and "rptname" entries.
	 */
	Map reportResult;
	Exception exception;
	private boolean background;
	// 0 = stopped, 1 = in progress, 2 = completed
	private int runState;
	String userName;
	Date startTime;
	Date finishTime;
	DHTMLService dhtmlService;
	OpenReportStatusListener statusListener;
	private boolean stopped;
	boolean changeStatus;

	RunReport runReport;

	/**
	 * Copies the current state into a new DHTMLRunTimeReportInfo as strings, with the booleans
	 * stored as "true" or "false".
	 */
	public DHTMLRunTimeReportInfo getDHTMLRunTimeReportInfo()
	{
		DHTMLRunTimeReportInfo runTimeReportInfo = new DHTMLRunTimeReportInfo();
		runTimeReportInfo.put("report_name", this.getReportName());
		runTimeReportInfo.put(K_IS_BACKGROUND, background + "");
		runTimeReportInfo.put("rptSetId", this.getRptSetId());
		runTimeReportInfo.put("startTime", this.getStartTime());
		runTimeReportInfo.put("finishTime", this.getFinishTime());
		runTimeReportInfo.put("status", this.getStatus());
		runTimeReportInfo.put("parameters", this.getParameters());
		runTimeReportInfo.put(K_IS_STOPED, stopped + "");
		runTimeReportInfo.put("opentaskid", this.getOpenTaskId());
		return runTimeReportInfo;
	}
	public boolean isStoped()
	{
		return this.stopped;
	}

	/**
	 * runParams must be assigned before the message factory is built, because getSessionId() and
	 * getRptSetId() read from it.
	 */
	RunTimeReportInfo(Hashtable param)
	{
		init();
		runState = 0;
		this.runParams = param;
		this.background = false;
		this.dhtmlService = DHTMLService.getInstance();
		PropertyMessageResourcesFactory msgFactory = WebActLogic.getMsgFactory(
				getSessionId(), getRptSetId(), dhtmlService);
		this.statusListener = new OpenReportStatusListener(msgFactory);
		stopped = false;
		changeStatus = false;
		this.userName = (String) param.get("username");
	}

	public OpenReportStatusListener getOpenReportStatusListener()
	{
		return statusListener;
	}

	void init()
	{
		dsRunParams = null;
		reportResult = null;
		exception = null;
		runState = 0;
	}
	
	public String getReportName()
	{
		// The "rptName" fallback is tried only once dsRunParams has been set.
		String reportName = (String) runParams.get("report_name");
		if (reportName == null && dsRunParams != null)
			reportName = (String) runParams.get("rptName");
		return reportName;
	}

	public String getFormat()
	{
		return "DHTML";
	}

	/**
	 * Prefers the time set by run(); before that it falls back to a Date stored under "startTime"
	 * in runParams, formatted on a 12-hour clock with an AM/PM marker, or returns "" if neither
	 * exists.
	 */
	public String getStartTime()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		if(startTime == null)
		{
			startTime = (Date) runParams.get("startTime");
			if(startTime == null)
				return "";
		}
		return formatter.format(startTime);
	}

	public String getFinishTime()
	{
		// Before completion this returns the placeholder "-- --", and a completed run with no
		// recorded time returns "".
		if (runState == 2)
		{
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
			if(finishTime == null)
				return "";
			else
				return formatter.format(finishTime);
		}
		return "-- --";
	}

	public String getOpenTaskId()
	{
		// The task id is the decimal form of this object's hashCode(), so every lookup by task id
		// ties back to this same instance.
		return String.valueOf(this.hashCode());
	}
	
	/**
	 * Builds the dhtml.jsp reopen URL. A completed run with a result adds rptname only when
	 * CheckCode parses to 0, so a nonzero code returns the URL without it. A run in progress
	 * returns the URL unchanged. A stopped run, or a completed run with an exception or no result,
	 * returns "".
	 */
	public String getOpenUri()
	{
		DHTMLService dhtmlService = DHTMLService.getInstance();
		StringBuffer url = new StringBuffer();
		String context = dhtmlService.getDHTMLConfig().getDHTMLJspUrl(getSessionId());
		 url.append(context);
			url.append("dhtml.jsp");
		url.append("?sessionid="+getSessionId());
		url.append("&rptsetid=" + URLEncoder.encode(getRptSetId()));
		url.append("&isreopen=true");
		url.append("&opentaskid=" + getOpenTaskId());
		if(runState == 2)
		{
			if(exception == null && reportResult!=null && exception==null)
			{
				// CheckCode must be present and numeric, or this line throws.
				int errorCode = Integer.parseInt(reportResult.get("CheckCode").toString());
				if(errorCode == 0)
					url.append("&rptname=" + URLEncoder.encode((String) reportResult.get("rptname")));
				return url.toString();
			}
		}
		else if(runState == 1)
		{
			return url.toString();
		}
		return "";
	}
	
	/**
	 * Each parameter becomes "key=value " with a trailing space, in the order the Properties
	 * enumeration yields them. For example, a single key year=2020 gives "year=2020 ".
	 */
	public String getParameters()
	{
		String paraStr = "";
		Properties paraProperties = (Properties) runParams.get("param_properties");
		if (paraProperties != null)
		{
			for (Enumeration enumeration = paraProperties.keys(); enumeration.hasMoreElements();)
			{
				String key = ((String) enumeration.nextElement());
				paraStr += key + "=" + paraProperties.getProperty(key) + " ";
			}
		}
		return paraStr;
	}

	/**
	 * The labels follow runState. State 0 reads as "stopped" both before any run and after init().
	 */
	public String getStatus()
	{
		switch (runState)
		{
		case 1:
			return "in progress";
		case 2:
			return "completed";
		case 0:
			return "stopped";
		default:
			return "";
		}
	}

	/**
	 * These three readers need dsRunParams to be set first, or they throw a NullPointerException.
	 */
	public String getCatalog()
	{
		return (String)dsRunParams.get("jrs.catalog");
	}

	public String getCatalogVersionNum()
	{
		return (String)dsRunParams.get("jrs.cat_version");
	}

	public String getReportVersionNum()
	{
		return (String)dsRunParams.get("jrs.rpt_version");
	}

	public void start()
	{
		runReport = new RunReport(this);
		runReport.start();
	}

	/**
	 * Any earlier RunReport still alive is stopped and its results are cleared. The report id
	 * currently on dhtmlService.ds becomes the new rpt_set_id, and the status listener and the
	 * stopped flag are reset before a fresh start().
	 */
	public void reStart()
	{
		if (runReport != null)
		{
			if (runReport.isAlive())
				runReport.stop();
			this.init();
		}
		runParams.put("rpt_set_id", dhtmlService.ds.getReportId());
		runParams.remove(DHTMLConstant.CURRENT_BROWSER_TIME);
		this.getOpenReportStatusListener().reset();
		stopped = false;
		this.start();
	}

	/**
	 * When needGetByTagsetID is "true" and no tagset id is given, the session id is used as the
	 * tagset id. The first report set in the session with a matching tagset id short-circuits the
	 * run and returns only sessionid, rptsetid and rptname.
	 */
	public Map openReport() throws RptServerException, JDException, IOException
	{
		Map params = new Hashtable();
		String tagsetId = (String)runParams.get("DHTML_Taglib_Component_ID");
		String needGetByTagsetId = (String)runParams.get("needGetByTagsetID");
		String sessionID = (String)runParams.get("sessionid");
		if(needGetByTagsetId != null && needGetByTagsetId.equals("true"))
			if(tagsetId == null)
				tagsetId = sessionID;
		if(tagsetId!=null && !tagsetId.equals(""))
		{
			DHTMLSession session = dhtmlService.getDHTMLSession(sessionID);
			if(session != null)
			{
				Hashtable hashtable = session.getDHTMLRptSets();
				Enumeration enu = null;
				if(hashtable!=null)
					enu = hashtable.keys();
				DHTMLRptSet rptSet;
				while(enu!=null && enu.hasMoreElements())
				{
					rptSet = session.getDHTMLRptSet((String)enu.nextElement());
					if(rptSet.getTagsetid()!=null && tagsetId.equals(rptSet.getTagsetid()))
					{
						params.put("sessionid", sessionID);
						params.put("rptsetid", rptSet.getRptSetId());
						params.put("rptname", dhtmlService.getCurReportId(rptSet.getRptSetId()));
						return params;
					}
				}
			}
		}
		// These entries are added to runParams itself, so they persist into later runs of the same
		// object.
		runParams.put("schedule_listener", statusListener);
		runParams.put("sort_memory_size", "" 
				+dhtmlService.openTaskManager.engine_doSort_bufferSize);
		return dhtmlService.openReport(runParams);
	}

	public String getSessionId()
	{
		return (String) runParams.get("sessionid");
	}

	/**
	 * Sets the state to in progress, opens the report and always ends in state 2 with a finish
	 * time. For a background run, the on-demand manager is told "processing" at the start and
	 * notified of completion unless the run was stopped, and the report set is then removed from
	 * the session.
	 */
	public void run()
	{
		if (isBackground())
			updateServerBackgroundTaskList("processing");
		startTime = new Date();
		runState = 1;
		String sessionId = getSessionId();
		String rptSetId = (String) runParams.get("rpt_set_id");
		DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);

		try
		{
			reportResult = openReport();
		}
		catch (Exception e)
		{
			exception = e;
			if (isBackground())
				if (stopped)
					exception = null;
				else
				{
					runState = 2;
					updateServerBackgroundTaskList("finish");
				}
		}
		if (isBackground())
		{
			if (!stopped)
			{
				runState = 2;
				updateServerBackgroundTaskList("finish");
			}
			session.removeRptSet(rptSetId);
		}
		finishTime = new Date();
		runState = 2;
	}

	/**
	 * Returns a sheet name only for a completed run that has a result and no exception; otherwise
	 * it returns null.
	 */
	public String getRptSheetName()
	{
		if (runFinish() && exception == null && reportResult != null)
			return (String) reportResult.get("rptname");
		else
			return null;
	}

	/**
	 * Throws when the requested mode equals the current one. Moving to the background registers
	 * the task and, if the run already finished, reports it complete and drops its report set from
	 * the session. Moving to the foreground after completion requires a valid session
	 * (checkSession must return 1) and dsRunParams, then rebuilds the report set and its sheet in
	 * that session.
	 */
	public void switchReportBackgroundRunStatus(String sessionId, boolean
			isRunInBackground)
	throws Exception, JDException, IOException, Exception
	{
		DHTMLService dhtmlService = DHTMLService.getInstance();
		if(background == isRunInBackground)
			throw new Exception("switch Report Background Run Status error!");
		if(isRunInBackground)
		{
			setBackground(isRunInBackground);
			registerBackgroundReport();
			if(runState!= 1 && runState == 2)
			{
				updateServerBackgroundTaskList("finish");
				dhtmlService.getDHTMLSession(getSessionId()).removeRptSet(getRptSetId());
			}
		}
		else if(!isRunInBackground)
		{
			setBackground(isRunInBackground);
			if(runState != 1 &&
					runState == 2)
			{
				if (sessionId == null || dhtmlService.checkSession(sessionId,
					userName) != 1)
				{
					throw new Exception("to no background status , sessionId can not is null");
				}
				DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
				runParams.put("sessionid", sessionId);
				DHTMLRptSet rptSet = session.addDHTMLRptSet(getRptSetId());
				if(dsRunParams == null)
				{
					throw new Exception("error task:"+getOpenTaskId());
				}
				dhtmlService.initRptSet(rptSet,dsRunParams);
				rptSet.addDHTMLRptSheet(getRptSheetName());
			}
		}
	}

	public void setBackground(boolean isBackgroud)
	{
		background = isBackgroud;
	}

	public boolean isBackground()
	{
		return background;
	}

	/**
	 * "rpt_set_id" takes precedence over "rptsetid".
	 */
	public String getRptSetId()
	{
		String rptSetId = (String) runParams.get("rpt_set_id");
		if (rptSetId == null)
			rptSetId = (String) runParams.get("rptsetid");
		return rptSetId;
	}

	/**
	 * Registers this run with the server's on-demand manager and does nothing when dsRunParams is
	 * unset. Any failure, such as a missing version number, is printed and registration is
	 * skipped.
	 */
	private void registerBackgroundReport()
	{
		try
		{
			JROndemandReportManager ondemandReportManager = (JROndemandReportManager)
					DHTMLHttpUtil.getHttpRptServer(null).getOndemandReportManager();
			if(dsRunParams != null)
			{
				String userId = (String)dsRunParams.get("user_name");
				String recordId = (String)dsRunParams.get("user_id");
				String catalogName = (String)dsRunParams.get("jrs.catalog");
				int catalogVersionNum = Integer.parseInt((String)dsRunParams.get(DHTMLConstant.CATALOG_VER_NUM));
				String taskId = getOpenTaskId();
				String reportFile = (String)runParams.get("report_name");
				int reportVersionNum = Integer.parseInt((String)dsRunParams.get(DHTMLConstant.REPORT_VER_NUM));
				Properties reportParameters = (Properties) dsRunParams.get("param_properties");
				Properties reportParams = new Properties();
				if (reportParameters != null)
				{
					for (Enumeration enumeration = reportParameters.keys(); enumeration.hasMoreElements();)
					{
						String key = ((String) enumeration.nextElement());
						Object value = reportParameters.get(key);
						// Each parameter key gets the "jrs.param$" prefix, so year becomes
						// jrs.param$year.
						reportParams.put("jrs.param$"+key,value);
					}
				}

				String ondemandID = ondemandReportManager.getOndemandID(userId, taskId);
				if (ondemandID == null || ondemandID.equals(""))
					ondemandID = taskId;
				Vector reportSheets = (Vector) dsRunParams.get("rpt_name");
                StringBuffer sheetNames = new StringBuffer();
                if(reportSheets != null){
                    String selectedRptSetName = (String)runParams.get("rpt_set_name");
                    // Without a selected report set name, only the file name after the last
                    // separator of the first sheet path is used. Otherwise, each sheet's display
                    // name is appended, each followed by a newline.
                    if (selectedRptSetName == null)
                    {
                        if(reportSheets != null && reportSheets.size() > 0){
                            String virtualFilePath = (String)reportSheets.get(0);
                            sheetNames.append(virtualFilePath.substring(virtualFilePath.lastIndexOf(File.separator)+1));
                        }
                    }
                    else{
                        Hashtable sheetInfoTable = DHTMLService.getInstance().ds.getReportSheetInfo(selectedRptSetName);
                        for(int i = 0; i < reportSheets.size(); i++)
                        {
                            ReportInformation rptInfo = (ReportInformation)sheetInfoTable.get((String)reportSheets.get(i));
                            sheetNames.append(rptInfo.getRptDisplayName()).append("\n");
                        }
                    }
                }
				int format = 8;
				ondemandReportManager.registerOndemandReport(ondemandID, userId
						, (catalogName == null ? "" : catalogName), catalogVersionNum, reportFile,
						new JRReportSheetInfo(reportFile,sheetNames.toString(),null), reportVersionNum, reportParams, null,
						true, taskId, null, format);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The status "finish" marks the task completed; any other status string is passed on to
	 * changeStatus. Errors are only logged.
	 */
	public void updateServerBackgroundTaskList(String status)
	{
		try
		{
			JROndemandReportManager ondemandReportManager = (JROndemandReportManager)
					DHTMLHttpUtil.getHttpRptServer(null).getOndemandReportManager();
			if(dsRunParams != null)
			{
				String taskId = getOpenTaskId();
				String userId = (String)dsRunParams.get("user_name");
				String ondemandID = ondemandReportManager.getOndemandID(userId, taskId);
				if (ondemandID == null || ondemandID.equals(""))
					ondemandID = taskId;
				if(status.equals("finish"))
				{
					ondemandReportManager.notifyOndemandCompleted(ondemandID);
				}
				else
					ondemandReportManager.changeStatus(ondemandID, status);
			}
		}
		catch (Exception e)
		{
			if (JDLog.isError (2))
        		JDLog.error (2, e);
		}
	}

	public void setDsRunParameter(Hashtable params)
	{
		this.dsRunParams = params;
	}

	public Hashtable getRunRptParameter()
	{
		return runParams;
	}

	public boolean runFinish()
	{
		return runState == 2;
	}

	public void setBeStopped()
	{
		stopped = true;
	}

	/**
	 * Marks the run completed with the current time as its finish time and sets changeStatus.
	 */
	public void setIsNewReportFinishFlag()
	{
		changeStatus = true;
		runState = 2;
		finishTime = new Date();
	}
}
