/*
 * Tracks one DHTML report-open request from submission to completion. It holds the request
 * parameters, the result map or exception, start and finish times, and a run status of 0 (not
 * running), 1 (running) or 2 (finished). start hands this object to a RunReport task, and run
 * records the start time, calls openReport, stores the outcome and sets status 2, so most getters
 * only describe a result once run has ended. switchReportBackgroundRunStatus moves the report
 * between foreground and background and registers it with the on-demand report manager, which
 * updateServerBackgroundTaskList then notifies of progress and completion.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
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
  /**
   * Public key names for report info entries; getDHTMLRunTimeReportInfo writes literal keys,
   * several of which match these values, but its report name entry is "report_name" rather than
   * K_REPORT_NAME's value.
   */
  public static final String	K_USER_NAME				= "userName";
  public static final String	K_RPTSETID				= "rptSetId";
  public static final String	K_REPORT_NAME			= "reportName";
  public static final String	K_FORMAT				= "format";
  public static final String	K_START_TIME			= "startTime";
  public static final String	K_FINISH_TIME			= "finishTime";
  public static final String	K_STATUS				= "status";
  public static final String	K_PARAMETERS			= "parameters";
  public static final String	K_IS_BACKGROUND			= "isBackgroud";
  public static final String	K_IS_STOPED				= "isStoped";
  public static final String	K_CURRENT_SESSION_ID	= "currSessionId";
  public static final String	K_OPEN_URI				= "openUri";
  public static final String	K_CATALOG				= "catalog";
  public static final String	K_CATALOG_VERSION		= "catVersion";
  public static final String	K_REPORT_VERSION		= "rptVersion";
  public static final String	K_OPEN_TASK_ID			= "opentaskid";
  /**
   * Request parameters given to the constructor; reStart and openReport add or remove entries in
   * this same table, so changes persist across reruns.
   */
  Hashtable						runParams;
  /**
   * Stays null until setDsRunParameter is called, and init resets it to null; the catalog getters,
   * background registration and status updates all read it.
   */
  Hashtable						dsRunParams;
  /**
   * Map returned by openReport; getOpenUri reads its CheckCode and rptname entries and
   * getRptSheetName reads rptname.
   */
  Map							openReportResult;
  Exception						error;
  private boolean				background;
  private int					runStatus;					// 0: not running, 1: running, 2: finished
  String						username;
  Date							startTime;
  Date							finishTime;
  DHTMLService					service;
  OpenReportStatusListener		statusListener;
  /**
   * Set by setBeStopped and cleared by reStart; in run it discards a background error and
   * suppresses the finish notification.
   */
  private boolean				stopped;
  /**
   * Set to true only by setIsNewReportFinishFlag; nothing shown here clears it.
   */
  boolean						changeStatus;
  RunReport						task;

  /**
   * Builds a display snapshot from the getters, so times and status appear as formatted strings
   * and the two boolean flags are turned into "true" or "false" by string concatenation.
   */
  public DHTMLRunTimeReportInfo getDHTMLRunTimeReportInfo()
  {
    DHTMLRunTimeReportInfo info = new DHTMLRunTimeReportInfo();
    info.put("report_name", getReportName());
    info.put("isBackgroud", "" + isBackground());
    info.put("rptSetId", getRptSetId());
    info.put("startTime", getStartTime());
    info.put("finishTime", getFinishTime());
    info.put("status", getStatus());
    info.put("parameters", getParameters());
    info.put("isStoped", "" + isStoped());
    info.put("opentaskid", getOpenTaskId());
    return info;
  }

  public boolean isStoped()
  {
    return stopped;
  }

  /**
   * runParams must be assigned before the message factory lookup, because getSessionId and
   * getRptSetId both read it; moving that assignment lower would throw NullPointerException.
   */
  RunTimeReportInfo(Hashtable params)
  {
    init();
    runStatus = 0;
    runParams = params;
    background = false;
    service = DHTMLService.getInstance();
    PropertyMessageResourcesFactory msgFactory = WebActLogic.getMsgFactory(getSessionId(),getRptSetId(),service);
    statusListener = new OpenReportStatusListener(msgFactory);
    stopped = false;
    changeStatus = false;
    // Username comes from the "username" key and may be null; the switch back to foreground later
    // checks the session against it.
    username = (String) params.get("username");
  }

  public OpenReportStatusListener getOpenReportStatusListener()
  {
    return statusListener;
  }

  /**
   * Clears only per-run results and status; background, stopped and the recorded times are left
   * untouched, so reStart resets those separately or leaves them.
   */
  void init()
  {
    dsRunParams = null;
    openReportResult = null;
    error = null;
    runStatus = 0;
  }

  /**
   * @return name of running report report name,String
   */
  public String getReportName()
  {
    String reportName = (String) runParams.get("report_name");
    // The "rptName" fallback is consulted only after dsRunParams has been set; before that a
    // missing "report_name" gives null.
    if (reportName == null && dsRunParams != null)
      reportName = (String) runParams.get("rptName");
    return reportName;
  }

  /**
   * @return format of running report,String
   */
  public String getFormat()
  {
    return "DHTML";
  }

  /**
   * @return start time of running report,String
   */
  public String getStartTime()
  {
    // Formats as month/day/year with a 12-hour clock and an AM/PM marker in the default locale.
    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
    if (startTime == null)
    {
      // Before run sets the field, the time is taken from the "startTime" request parameter and
      // cached; if neither exists the result is an empty string.
      startTime = (Date) runParams.get("startTime");
      if (startTime == null)
        return "";
    }
    return format.format(startTime);
  }

  /**
   * @return finish time of running report,String
   */
  public String getFinishTime()
  {
    // Any status other than 2 shows the "-- --" placeholder; in background runs status becomes 2
    // before finishTime is set, so during that window an empty string is returned.
    if (runStatus == 2)
    {
      SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
      if (finishTime == null)
        return "";
      return format.format(finishTime);
    }
    return "-- --";
  }

  public String getOpenTaskId()
  {
    // The class does not override hashCode, so this is the identity hash code of this instance; it
    // stays fixed for the object's life, which lets the on-demand manager and reopen URLs refer
    // back to it.
    return String.valueOf(hashCode());
  }

  public String getOpenUri()
  {
    DHTMLService instance = DHTMLService.getInstance();
    // Builds, for example, base + "dhtml.jsp?sessionid=S&rptsetid=R&isreopen=true&opentaskid=T",
    // with the report set id URL-encoded.
    String baseUrl = instance.getDHTMLConfig().getDHTMLJspUrl(getSessionId()) + "dhtml.jsp";
    String sessionUrl = baseUrl + "?sessionid=" + getSessionId();
    String rptSetUrl = sessionUrl + "&rptsetid=" + URLEncoder.encode(getRptSetId());
    String reopenUrl = rptSetUrl + "&isreopen=true";
    String fullUrl = reopenUrl + "&opentaskid=" + getOpenTaskId();
    // A finished run without error adds rptname only when CheckCode parses to 0, and a running
    // report gets the URL without it; a finished run that failed, or one that never started,
    // yields an empty string.
    if (runStatus == 2 && error == null && openReportResult != null)
      if (Integer.parseInt(openReportResult.get("CheckCode").toString()) == 0)
        return fullUrl + "&rptname=" + URLEncoder.encode((String) openReportResult.get("rptname"));
      else
        return fullUrl;
    else if (runStatus == 1)
      return fullUrl;
    else
      return "";
  }

  /**
   * @return all parameters of running report,String
   */
  public String getParameters()
  {
    // Joins param_properties as "key=value " pairs, each followed by a space, in the Properties
    // key enumeration order; for a=1 and b=2 the result is "a=1 b=2 " or "b=2 a=1 ", and no
    // properties gives "".
    String params = "";
    Properties properties = (Properties) runParams.get("param_properties");
    if (properties != null)
    {
      Enumeration enumeration = properties.keys();
      while (enumeration.hasMoreElements())
      {
        String key = (String) enumeration.nextElement();
        params = params + key + "=" + properties.getProperty(key) + " ";
      }
    }
    return params;
  }

  /**
   * A status outside 0 to 2 maps to an empty string.
   */
  public String getStatus()
  {
    switch (runStatus)
    {
      case 0 :
        return "stopped";
      case 1 :
        return "in progress";
      case 2 :
        return "completed";
    }
    return "";
  }

  /**
   * @return catalog by which open this report,String
   */
  public String getCatalog()
  {
    // These three getters throw NullPointerException until setDsRunParameter has supplied
    // dsRunParams.
    return (String) dsRunParams.get("jrs.catalog");
  }

  public String getCatalogVersionNum()
  {
    return (String) dsRunParams.get("jrs.cat_version");
  }

  public String getReportVersionNum()
  {
    return (String) dsRunParams.get("jrs.rpt_version");
  }

  public void start()
  {
    // Each call creates a fresh RunReport for this instance and keeps it in task, so reStart can
    // find and stop the latest one.
    task = new RunReport(this);
    task.start();
  }

  public void reStart()
  {
    // A still-running previous task is stopped before its results are cleared; init runs only when
    // a task already existed.
    if (task != null)
    {
      if (task.isAlive())
        task.stop();
      init();
    }
    // The rerun gets a new report set id from the service and loses the stored browser time; the
    // listener and stopped flag are reset before the new task starts.
    runParams.put("rpt_set_id", service.ds.getReportId());
    runParams.remove(DHTMLConstant.CURRENT_BROWSER_TIME);
    getOpenReportStatusListener().reset();
    stopped = false;
    start();
  }

  /**
   * Tries to reuse an open report set before opening a new one. The component id comes from
   * DHTML_Taglib_Component_ID, or is the session id when needGetByTagsetID is "true" and no
   * component id was given. If a report set in the session has that tagset id, a map of sessionid,
   * rptsetid and the current report id is returned and nothing is opened.
   */
  public Map openReport() throws RptServerException, JDException, IOException
  {
    Map result = new Hashtable();
    String taskComponentId = (String) runParams.get("DHTML_Taglib_Component_ID");
    String needGetByTagsetID = (String) runParams.get("needGetByTagsetID");
    String sessionId = (String) runParams.get("sessionid");
    if (needGetByTagsetID != null && needGetByTagsetID.equals("true") && taskComponentId == null)
      taskComponentId = sessionId;
    if (taskComponentId != null && !taskComponentId.equals(""))
    {
      DHTMLSession dhtmlSession = service.getDHTMLSession(sessionId);

      if (dhtmlSession != null)
      {
        Hashtable dhtmlRptSets = dhtmlSession.getDHTMLRptSets();
        if (dhtmlRptSets != null)
        {
          Enumeration enumeration = dhtmlRptSets.keys();
          while (enumeration != null && enumeration.hasMoreElements())
          {
            DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet((String) enumeration.nextElement());

            if (dhtmlRptSet.getTagsetid() != null && taskComponentId.equals(dhtmlRptSet.getTagsetid()))
            {
              result.put("sessionid", sessionId);
              result.put("rptsetid", dhtmlRptSet.getRptSetId());
              result.put("rptname", service.getCurReportId(dhtmlRptSet.getRptSetId()));
              return result;
            }
          }
        }
      }
    }

    // Only reached when no report set matched; the status listener and the engine sort buffer size
    // are written into runParams, which the service then receives.
    runParams.put("schedule_listener", statusListener);
    runParams.put("sort_memory_size", "" + service.B.engine_doSort_bufferSize);
    return service.openReport(runParams);
  }

  public String getSessionId()
  {
    return (String) runParams.get("sessionid");
  }

  /**
   * run is the body of a report execution; it records the start time and status 1, then opens the
   * report and records the outcome.
   */
  public void run()
  {
    if (isBackground())
    {
      // Background runs report "processing" to the on-demand manager before work starts.
      updateServerBackgroundTaskList("processing");
    }
    startTime = new Date();
    runStatus = 1;
    String sessionId = getSessionId();
    // The report set id and session are captured before opening, so a background run removes the
    // report set it started with.
    String rptSetId = (String) runParams.get("rpt_set_id");
    DHTMLSession dhtmlSession = service.getDHTMLSession(sessionId);
    try
    {
      openReportResult = openReport();
    }
    catch (Exception e)
    {
      // A foreground failure keeps the exception, so getOpenUri returns "" and getRptSheetName
      // returns null; a stopped background run discards it.
      error = e;
      if (isBackground())
      {
        if (stopped)
          error = null;
        else
        {
          runStatus = 2;
          updateServerBackgroundTaskList("finish");
        }
      }
    }
    if (isBackground())
    {
      if (!stopped)
      {
        runStatus = 2;
        updateServerBackgroundTaskList("finish");
      }
      // Background runs always drop their report set from the session afterwards, stopped or not;
      // dhtmlSession was looked up before openReport, so a null session throws
      // NullPointerException here.
      dhtmlSession.removeRptSet(rptSetId);
    }
    // Every path ends with the finish time and status 2, including failed and stopped runs.
    finishTime = new Date();
    runStatus = 2;
  }

  public String getRptSheetName()
  {
    // Only a finished run with no error and a result map yields the sheet name.
    if (runFinish() && error == null && openReportResult != null)
      return (String) openReportResult.get("rptname");
    else
      return null;
  }

  /**
   * Throws when the report is already in the requested mode. The flag is changed before any later
   * check, so a failed switch to foreground still leaves the report in foreground mode.
   */
  public void switchReportBackgroundRunStatus(String sessionId, boolean background) throws Exception, JDException, IOException, Exception
  {
    DHTMLService instance = DHTMLService.getInstance();
    if (this.isBackground() == background)
    {
      throw new Exception("switch Report Background Run Status error!");
    }
    if (background)
    {
      this.setBackground(background);
      // After registration, a report that already finished is reported complete and its report set
      // is dropped at once; a running report gets its finish notification from run, which checks
      // isBackground when it ends.
      this.registerBackgroundReport();
      if (runStatus != 1)
        if (runStatus == 2)
        {
          this.updateServerBackgroundTaskList("finish");
          DHTMLSession dhtmlSession = instance.getDHTMLSession(this.getSessionId());
          dhtmlSession.removeRptSet(this.getRptSetId());
        }
    }
    else if (!background)
    {
      this.setBackground(background);

      if (runStatus != 1)
        if (runStatus == 2)
        {
          // Returning a finished report to the foreground needs a session id that checkSession
          // accepts (result 1) for the stored username. The report set is then rebuilt in that
          // session from dsRunParams and given the result sheet.
          if (sessionId == null || instance.checkSession(sessionId, username) != 1)
            throw new Exception("to no background status , sessionId can not is null");
          else
          {
            DHTMLSession dhtmlSession = instance.getDHTMLSession(sessionId);
            runParams.put("sessionid", sessionId);
            DHTMLRptSet set = dhtmlSession.addDHTMLRptSet(getRptSetId());
            if (dsRunParams == null)
              throw new Exception("error task:" + getOpenTaskId());
            instance.initRptSet(set, dsRunParams);
            set.addDHTMLRptSheet(getRptSheetName());
          }
        }
    }
  }

  public void setBackground(boolean background)
  {
    this.background = background;
  }

  public boolean isBackground()
  {
    return background;
  }

  public String getRptSetId()
  {
    // Prefers "rpt_set_id", which reStart and the task set, then falls back to "rptsetid".
    String rptSetId = (String) runParams.get("rpt_set_id");
    if (rptSetId == null)
      rptSetId = (String) runParams.get("rptsetid");
    return rptSetId;
  }

  /**
   * Registers this task with the on-demand report manager under its open task id, using user,
   * catalog, versions and parameters from dsRunParams. Nothing happens while dsRunParams is null.
   * Any exception, such as a missing version number failing Integer.parseInt, is printed and
   * swallowed.
   */
  private void registerBackgroundReport()
  {
    try
    {
      JROndemandReportManager ondemandReportManager = (JROndemandReportManager) DHTMLHttpUtil.getHttpRptServer(null).getOndemandReportManager();
      if (dsRunParams != null)
      {
        String userName = (String) dsRunParams.get("user_name");
        String userId = (String) dsRunParams.get("user_id");
        String catalog = (String) dsRunParams.get("jrs.catalog");
        int catalogVersion = Integer.parseInt((String) dsRunParams.get(DHTMLConstant.CATALOG_VER_NUM));
        String openTaskId = getOpenTaskId();
        String reportName = (String) runParams.get("report_name");
        int reportVersion = Integer.parseInt((String) dsRunParams.get(DHTMLConstant.REPORT_VER_NUM));
        Properties properties = (Properties) dsRunParams.get("param_properties");
        Properties jrsParams = new Properties();

        if (properties != null)
        {
          Enumeration enumeration = properties.keys();
          while (enumeration.hasMoreElements())
          {
            String paramName = (String) enumeration.nextElement();
            Object paramValue = properties.get(paramName);
            // Each report parameter is passed on with the "jrs.param$" prefix, so region=EU
            // becomes jrs.param$region=EU.
            jrsParams.put("jrs.param$" + paramName, paramValue);

          }
        }
        String ondemandID = ondemandReportManager.getOndemandID(userName, openTaskId);
        // With no on-demand id known for this user and task, the open task id itself serves as the
        // id.
        if (ondemandID == null || ondemandID.equals(""))
          ondemandID = openTaskId;
        Vector reportNames = (Vector) dsRunParams.get("rpt_name");
        StringBuffer buffer = new StringBuffer();
        if (reportNames != null)
        {
          // Without a report set name, the display text is the first report path after its last
          // File.separator; for "dir/sales.cls" with "/" as separator it is "sales.cls". With a
          // name, each report's display name from the sheet info is appended followed by a
          // newline.
          String rptSetName = (String) runParams.get("rpt_set_name");
          if (rptSetName == null)
          {
            if (reportNames != null && reportNames.size() > 0)
            {
              String firstName = (String) reportNames.get(0);
              buffer.append(firstName.substring((firstName.lastIndexOf(File.separator) + 1)));
            }
          }
          else
          {
            Hashtable reportSheetInfo = DHTMLService.getInstance().ds.getReportSheetInfo(rptSetName);
            for (int i = 0; i < reportNames.size(); i++)
              buffer.append(((ReportInformation) reportSheetInfo.get((String) reportNames.get(i))).getRptDisplayName()).append("\n");
          }
        }
        // The catalog is passed as "" when it is null.
        ondemandReportManager.registerOndemandReport(ondemandID,userName,catalog == null ? "" : catalog,catalogVersion,reportName, new JRReportSheetInfo(reportName,buffer.toString(),null),reportVersion,jrsParams,null,true,openTaskId,null,8);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * "finish" sends a completion notice and any other status string goes through changeStatus. It
   * does nothing while dsRunParams is null, and errors are only logged, at level 2 when that level
   * is enabled.
   */
  public void updateServerBackgroundTaskList(String status)
  {
    try
    {
      JROndemandReportManager ondemandReportManager = (JROndemandReportManager) DHTMLHttpUtil.getHttpRptServer(null).getOndemandReportManager();
      if (dsRunParams != null)
      {
        String openTaskId = getOpenTaskId();
        String ondemandID = ondemandReportManager.getOndemandID((String) dsRunParams.get("user_name"), openTaskId);
        if (ondemandID == null || ondemandID.equals(""))
          ondemandID = openTaskId;
        if (status.equals("finish"))
          ondemandReportManager.notifyOndemandCompleted(ondemandID);
        else
          ondemandReportManager.changeStatus(ondemandID, status);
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

  public void setDsRunParameter(Hashtable params)
  {
    dsRunParams = params;
  }

  public Hashtable getRunRptParameter()
  {
    return runParams;
  }

  public boolean runFinish()
  {
    return runStatus == 2;
  }

  public void setBeStopped()
  {
    stopped = true;
  }

  /**
   * Marks the report finished without going through run, setting status 2, the finish time and
   * changeStatus.
   */
  public void setIsNewReportFinishFlag()
  {
    changeStatus = true;
    runStatus = 2;
    finishTime = new Date();
  }
}
