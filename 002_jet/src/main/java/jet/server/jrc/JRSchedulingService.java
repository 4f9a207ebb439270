/*
 * Runs one realm's report scheduling service over RMI. Task settings arrive as Properties or query
 * strings, are checked for permissions, and become run-now, one-time, repeating or trigger-driven
 * launchable objects. Time-driven objects go to the Scheduler, and every object goes to the
 * ScheduleController, which all lookups read. start builds both and restores the realm's saved
 * task files, and stop writes them back. Each change records its task id in pendingTaskIds and
 * then either wakes the CommitRunner or saves at once; saveSchedules hands those ids to
 * AccessSchedule and clears them.
 */
package jet.server.jrc;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JCliResource;
import jet.JSvrResource;
import jet.controls.JetObject;
import jet.cs.CSUtil;
import jet.cs.Schedulable;
import jet.cs.Schedule;
import jet.cs.TaskIntf;
import jet.exception.InvalidParameterException;
import jet.server.ServerEnv;
import jet.server.api.Permissions;
import jet.server.api.RptServerException;
import jet.server.api.UserTask;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.api.trigger.TriggerManager;
import jet.server.intf.jrs.DataService;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.TaskManager;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRActiveTaskRecord;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.AccessSchedule;
import jet.server.schedule.CommitRunner;
import jet.server.schedule.Committer;
import jet.server.schedule.CustomTask;
import jet.server.schedule.ExeTimeInfo;
import jet.server.schedule.InternalTask;
import jet.server.schedule.JetLch;
import jet.server.schedule.JetSchds;
import jet.server.schedule.LaunchableObj;
import jet.server.schedule.ParameterManager;
import jet.server.schedule.RepeatLaunchableObj;
import jet.server.schedule.Repeatable;
import jet.server.schedule.SchdTools;
import jet.server.schedule.ScheduleController;
import jet.server.schedule.ScheduledTask;
import jet.server.schedule.ScheduledTaskImpl;
import jet.server.schedule.Scheduler;
import jet.server.schedule.TimeLaunchable;
import jet.server.schedule.TimeLaunchableObj;
import jet.server.schedule.TriggerLaunchableObj;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.RunRptTaskRoot;
import jet.server.schedule.jrtasks.UserTaskProxy;
import jet.server.trigger.TriggerManagerImpl;
import jet.util.WildcardMatcher;

/**
 * Implements Committer so a CommitRunner can call commit to save schedules away from the thread
 * that made the change.
 */
public class JRSchedulingService extends UnicastRemoteObject implements SchedulingService, Committer {
  /**
   * Created only when ServerEnv.isCommitInThread() is true, so every use is guarded by that same
   * flag rather than by a null check.
   */
  private CommitRunner	    commitRunner	= null;
  /**
   * Holds only time-driven launchables; TriggerLaunchableObj instances are never added to or
   * cancelled in it, only registered with scheduleController.
   */
  private Scheduler         scheduler           = null;
  private TaskManager       taskManager		= null;
  private TriggerManager	triggerManager		= null;
  /**
   * The registry of every scheduled task, trigger-only ones included; getTask and all listing
   * methods read from it.
   */
  private ScheduleController	scheduleController = null;
  private String            realm               = null;
  private String            realmDir            = null;
  private JRResourceManager resourceManager;
  private DataService       dataService         = null;
  /**
   * True only when the controller reported itself started in start; stop does nothing while this
   * is false.
   */
  private boolean           started = false;
  /**
   * Ids of tasks changed since the last save. It is guarded by synchronizing on the vector itself,
   * filled without duplicates, and emptied by saveSchedules after AccessSchedule.save has received
   * it.
   */
  private Vector pendingTaskIds = new Vector();

  public JRSchedulingService(TaskManager tm, JRResourceManager rm) throws java.rmi.RemoteException {
    // Exports this object on the configured fixed RMI port; when that setting is missing or not a
    // number it falls back to 0, which lets RMI pick an anonymous port.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    taskManager = tm;
    resourceManager = rm;
    // Realm name and directory are copied once here and later combine into paths like
    // realmDir/realm/realm.tsk.
    realm = rm.getRealm();
    realmDir = rm.getRealmDir();
  }

  public JRResourceManager getResourceManager() {
    return resourceManager;
  }

  /**
   * The order matters. The scheduler and controller must exist before loadSchedules registers
   * restored tasks, and the commit runner is created before loading so that later changes can
   * notify it.
   */
  public void start() throws Exception {
    scheduler = new Scheduler(this);
    triggerManager = TriggerManagerImpl.getInstance();
    scheduleController = new ScheduleController(this,scheduler);
    scheduleController.start();
    // If the controller failed to start, nothing is loaded and stop will later skip its cleanup.
    started = scheduleController.isStart();
    if (ServerEnv.isCommitInThread()) {
      commitRunner = new CommitRunner(this);
    }
    if (started) {
    	loadSchedules();
    }
  }

  /**
   * The commit runner is stopped before the final save so that it cannot save concurrently. The
   * files are written before the scheduler and triggers shut down, while the controller still
   * holds every task.
   */
  public void stop() throws Exception {
    if (started) {
      if (commitRunner != null) {
        commitRunner.stop();
      }
      saveSchedules();

      AccessSchedule.setRestart();
      scheduler.shutdown();
      // The cast assumes triggerManager is the TriggerManagerImpl singleton obtained in start.
      TriggerManagerImpl tmImpl = (TriggerManagerImpl)triggerManager;
      tmImpl.destroy();
      scheduleController.stop();
      started = false;
    }
  }

  /**
   * Leaves the object unusable: after stop, the references are dropped, so any later call other
   * than a new quit fails on the nulled fields.
   */
  public void quit() throws Exception {
    stop();
    commitRunner = null;
    scheduler = null;
    taskManager = null;
    resourceManager = null;
    try {
      // The controller's finalize is called directly to release its resources; any Throwable from
      // it is only logged so that quit still completes.
      scheduleController.finalize();
    }
    catch (Throwable t) {
      ServiceLogger.logError(t);
    }
    scheduleController = null;
  }

  /**
   * Writes the task's parameters to a new temporary file in folder only when the task has
   * parameters and no param file yet, then records the path under jrs.param_file. For report
   * "/rpt/sales.cls" the temp name starts with "sales_" and ends in .dparam when
   * ParameterManager.usedParamGen is true, otherwise in .param.
   */
  public void createParameterFile(String folder, Properties props) throws Exception {
	  if (JRTUtil.hasParameter(props) &&
		  JRTUtil.getParamFile(props) == null) {
		  String fileName = CSUtil.getFileNameWithoutDir((String)props.get("jrs.report"));
		  String stuff=null;
		  if(ParameterManager.usedParamGen(props) )
		  	stuff=".dparam";
		  else
		    stuff=".param";
		  
		  props.put("jrs.param_file",
			  JRTUtil.createParamFile(SchdTools.createTempFile(folder,
				  					   (CSUtil.getNameWithoutExt(fileName) + "_") ,stuff), props));
	  }
  }
  
  /** Schedule the task given in Properties format.
   * @param userId user identifier of the user the task runs as
   * @param props task settings
   */
  public String submitScheduledTask(String userId, Properties props)
    throws RptServerException
  {
	
    // The owner id goes into the task itself, and later filtering by user, access checks and saved
    // files all read it back from jrs.uid.
    if (userId != null) {
      props.put("jrs.uid", userId);
    }

    try {
    	// Internal task classes skip parameter validation; all other tasks must pass
    	// JRTUtil.validateParameter before any permission check runs.
    	if (!isInternalTaskIntf(props)) {
      		JRTUtil.validateParameter(props,
                        		2,
                        		getResourceManager(),
                        		null,
                        		null);
    	}
    }
    catch (InvalidParameterException e) {
      // Invalid parameters are wrapped without logging; any other validation failure is logged
      // before it is wrapped.
      throw new RptServerException(e);
	}
    catch (Exception e) {
      ServiceLogger.logError(e);
      JDebug.WARNING(e);
      throw new RptServerException(e);
    }
    
    // The versioning checks apply only when jrs.to_version is true. Location 0 targets the
    // existing report, location 2 the internal repository, and any other value gets no check here.
    int loc = CSUtil.parseInt((String)props.get("jrs.archive_location"), 0);
    boolean toV = CSUtil.getBoolean((String)props.get("jrs.to_version"), false);
    if (toV) {
      String failedMsg;
      switch (loc) {
		case 0: { // to existing report
		  String fullName = (String)props.get("jrs.report");
		  try {
			if (fullName != null) {
				// For an existing report, write permission is enforced only when the HTTP server
				// runs in secure mode; a missing jrs.report skips the check.
				if (HttpUtil.isSecure() && 
					!resourceManager.checkPermission(userId, 
													 fullName, 
													 Permissions.P_WRITE)) 
				{
				  failedMsg = "Can not add result version of report ";
				  failedMsg += fullName;
				  throw new RptServerException(new NoPrivilegeException(failedMsg));
				}
			}
		  }
		  catch (Exception e) {
			  throw new RptServerException(e);
		  }
		  break;
		}
		case 2: { //archived in internal repository
		  String fullName = (String)props.get("jrs.archive_public_destination");
		  // The destination is split into folder and name; a missing or empty name part makes the
		  // task fail with UnknownResource.
		  String[] pathName = CSUtil.getLogicalFolderAndName(fullName);
		  if (pathName[1] != null && pathName[1].length() != 0) {
			  RptServerException denied = null;
			  try {
				if (!resourceManager.checkPermission(userId,
													 fullName,
													 Permissions.P_WRITE))
				{
				  failedMsg = "Can not add version of result doc ";
				  failedMsg += fullName;
				  // The denial is kept in a local so that the catch below can tell its own rethrow
				  // apart from a failure of checkPermission itself.
				  denied = new RptServerException(new NoPrivilegeException(failedMsg));
				  throw denied;
				}
			  }
			  catch (Exception e) {
				  // Only a real permission denial on the document ends here. Any other exception
				  // from checking the document, for example when it does not exist yet, falls back
				  // to checking write access on its parent folder.
				  if (e == denied) {
					  throw denied;
				  }
				  fullName = pathName[0];
				  // A destination with no folder part is checked against the root "/".
				  if (fullName == null || fullName.length()==0) {
					  fullName = "/";
				  }
				  try {
				      
					  if (!resourceManager.checkPermission(userId,
															   fullName,
															   Permissions.P_WRITE))
					  {
						  failedMsg = "Can not add result doc in folder ";
						  failedMsg += fullName;
						  throw new RptServerException(new NoPrivilegeException(failedMsg));
					  }
				  }
				  catch (NoSuchUserException nsu) {
					  throw new RptServerException(nsu);
				  }
				  catch (UnknownResource ur) {
					  // An unknown parent folder is logged and the submission goes on; only an
					  // unknown user or a folder denial stops it.
					  ServiceLogger.logError(JSvrResource.getDebug(3610008, pathName[0]), 3);
				  }
			  }
		  }
		  else {
			  failedMsg = "Can not add result doc ";
			  failedMsg += fullName;
			  throw new RptServerException(new UnknownResource(failedMsg));
		  }
		}
		default: {
		  
		}
      }
    }
    // The output directory checks run for every submission, versioned or not, and before unused
    // properties are stripped.
    checkDiskPermissions(userId, props);
	SchdTools.removeUnusedTaskProps(props);
    // Auto-delete method 1 turns an absolute expiry date into a day count stored as
    // jrs.expire_days.
    int autoDelMethod = CSUtil.parseInt((String)props.get("jrs.auto_delete_method"), -1);
    if (autoDelMethod == 1) {
      int y = CSUtil.parseInt((String)props.get("jrs.auto_delete_year"), 1900);
      int m = CSUtil.parseInt((String)props.get("jrs.auto_delete_month"), 1);
      int d = CSUtil.parseInt((String)props.get("jrs.auto_delete_date"), 0);
      // java.util.Date's deprecated constructor takes years since 1900 and a zero-based month, so
      // the stored calendar values are shifted to match. A stored year of 1900 becomes 0 and month
      // 1 becomes 0.
      y -= 1900;
      m -= 1;

      Date expire = new Date(y, m, d);
      Date today = new Date(System.currentTimeMillis());
      // Today is cut to midnight so the difference counts whole calendar days. An expiry five days
      // ahead gives 432,000,000 ms, which divided by 86,400,000 gives 5. A past expiry gives a
      // negative count, because integer division truncates toward zero.
      today = new Date(today.getYear(), today.getMonth(), today.getDate());
      
      long diff = expire.getTime()-today.getTime();
      diff /= 24*60*60*1000;
      props.put("jrs.expire_days", String.valueOf(diff));
    }
    
    // A caller-supplied submit time is kept. Only a missing or blank one is replaced by the
    // current time, which isMissedTask later uses as the baseline for repeating tasks that have
    // never run.
    String time = (String)props.get("jrs.submit_time");
    if (time == null || time.trim().length() == 0) {
      props.put("jrs.submit_time", 
                String.valueOf(System.currentTimeMillis()));
    }
    try {
      // Resubmitting with an existing jrs.task_id replaces that schedule, because this overload
      // removes the existing task first.
      return submit(props);
    }
    catch (Exception ex) {
      ServiceLogger.logError(ex);
      JDebug.WARNING(ex);
      throw new RptServerException(ex);
    }
  }

  /**
   * Checks write permission on every local output directory the task would write to, but only when
   * jrs.to_disk is true. Directories with path type 0 and a non-empty value are checked; other
   * path types and empty values pass unchecked.
   */
  private void checkDiskPermissions(String userId, Properties props) throws RptServerException {
    boolean to_disk = CSUtil.getBoolean((String)props.get("jrs.to_disk"), false);
    if (!to_disk) {
      return;
    }

    try {
      // RSD and result outputs use one fixed directory key each.
      boolean to_rsd = CSUtil.getBoolean((String)props.get("jrs.to_rsd"), false);
      if (to_rsd) {
        String dir = (String)props.get("jrs.rsd_dir");
        int path_type = CSUtil.parseInt((String)props.get("jrs.to_disk_rsd_path_type"), 0);
        if (path_type == 0 && dir.length() > 0) {
          if (!(resourceManager.checkPermission(userId, 
                                                dir,
                                                Permissions.P_WRITE)))
          {
            String failedMsg = "Can not write Rsd file to path: ";
            failedMsg += dir;
            throw new RptServerException(failedMsg, new NoPrivilegeException(failedMsg));
          }
        }
      }
      boolean to_rst = CSUtil.getBoolean((String)props.get("jrs.to_rst"), false);
      if (to_rst) {
        String dir = (String)props.get("jrs.rst_dir");
        int path_type = CSUtil.parseInt((String)props.get("jrs.to_disk_rst_path_type"), 0);
        if (path_type == 0 && dir.length() > 0) {
          if (!(resourceManager.checkPermission(userId, 
                                                dir,
                                                Permissions.P_WRITE)))
          {
            String failedMsg = "Can not write Result file to path: ";
            failedMsg += dir;
            throw new RptServerException(failedMsg, new NoPrivilegeException(failedMsg));
          }
        }
      }
      boolean to_html = CSUtil.getBoolean((String)props.get("jrs.to_html"), false);
      if (to_html) {
        // For the remaining formats every key that begins with the format's directory prefix is
        // checked, so numbered variants such as jrs.html_dir2 are covered as well. All of them
        // share one path-type setting.
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
          String key = (String)en.nextElement();
          if (key.startsWith("jrs.html_dir")) {
            String dir = (String)props.get(key);
            int path_type = CSUtil.parseInt((String)props.get("jrs.to_disk_html_path_type"), 0);
            if (path_type == 0 && dir.length() > 0) {
              if (!(resourceManager.checkPermission(userId, 
                                                    dir,
                                                    Permissions.P_WRITE)))
              {
                String failedMsg = "Can not write Html file to path: ";
                failedMsg += dir;
                throw new RptServerException(failedMsg, new NoPrivilegeException(failedMsg));
              }
            }
          }
        }
      }
      boolean to_pdf = CSUtil.getBoolean((String)props.get("jrs.to_pdf"), false);
      if (to_pdf) {
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
          String key = (String)en.nextElement();
          if (key.startsWith("jrs.pdf_dir")) {
            String dir = (String)props.get(key);
            int path_type = CSUtil.parseInt((String)props.get("jrs.to_disk_pdf_path_type"), 0);
            if (path_type == 0 && dir.length() > 0) {
              if (!(resourceManager.checkPermission(userId, 
                                                    dir,
                                                    Permissions.P_WRITE)))
              {
                String failedMsg = "Can not write Pdf file to path: ";
                failedMsg += dir;
                throw new RptServerException(failedMsg, new NoPrivilegeException(failedMsg));
              }
            }
          }
        }
      }
      boolean to_text = CSUtil.getBoolean((String)props.get("jrs.to_text"), false);
      if (to_text) {
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
          String key = (String)en.nextElement();
          if (key.startsWith("jrs.text_dir")) {
            String dir = (String)props.get(key);
            int path_type = CSUtil.parseInt((String)props.get("jrs.to_disk_text_path_type"), 0);
            if (path_type == 0 && dir.length() > 0) {
              if (!(resourceManager.checkPermission(userId, 
                                                    dir,
                                                    Permissions.P_WRITE)))
              {
                String failedMsg = "Can not write Text file to path: ";
                failedMsg += dir;
                throw new RptServerException(failedMsg, new NoPrivilegeException(failedMsg));
              }
            }
          }
        }
      }
      boolean to_excel = CSUtil.getBoolean((String)props.get("jrs.to_excel"), false);
      if (to_excel) {
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
          String key = (String)en.nextElement();
          if (key.startsWith("jrs.excel_dir")) {
            String dir = (String)props.get(key);
            int path_type = CSUtil.parseInt((String)props.get("jrs.to_disk_excel_path_type"), 0);
            if (path_type == 0 && dir.length() > 0) {
              if (!(resourceManager.checkPermission(userId, 
                                                    dir,
                                                    Permissions.P_WRITE)))
              {
                String failedMsg = "Can not write Excel file to path: ";
                failedMsg += dir;
                throw new RptServerException(failedMsg, new NoPrivilegeException(failedMsg));
              }
            }
          }
        }
      }
      boolean to_ps = CSUtil.getBoolean((String)props.get("jrs.to_ps"), false);
      if (to_ps) {
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
          String key = (String)en.nextElement();
          if (key.startsWith("jrs.ps_dir")) {
            String dir = (String)props.get(key);
            int path_type = CSUtil.parseInt((String)props.get("jrs.to_disk_ps_path_type"), 0);
            if (path_type == 0 && dir.length() > 0) {
              if (!(resourceManager.checkPermission(userId, 
                                                    dir,
                                                    Permissions.P_WRITE)))
              {
                String failedMsg = "Can not write PostScript file to path: ";
                failedMsg += dir;
                throw new RptServerException(failedMsg, new NoPrivilegeException(failedMsg));
              }
            }
          }
        }
      }
      boolean to_rtf = CSUtil.getBoolean((String)props.get("jrs.to_rtf"), false);
      if (to_rtf) {
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
          String key = (String)en.nextElement();
          if (key.startsWith("jrs.rtf_dir")) {
            String dir = (String)props.get(key);
            int path_type = CSUtil.parseInt((String)props.get("jrs.to_disk_rtf_path_type"), 0);
            if (path_type == 0 && dir.length() > 0) {
              if (!(resourceManager.checkPermission(userId, 
                                                    dir,
                                                    Permissions.P_WRITE)))
              {
                String failedMsg = "Can not write Rich Text Format file to path: ";
                failedMsg += dir;
                throw new RptServerException(failedMsg, new NoPrivilegeException(failedMsg));
              }
            }
          }
        }
      }
      boolean to_xml = CSUtil.getBoolean((String)props.get("jrs.to_xml"), false);
      if (to_xml) {
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
          String key = (String)en.nextElement();
          if (key.startsWith("jrs.xml_dir")) {
            String dir = (String)props.get(key);
            int path_type = CSUtil.parseInt((String)props.get("jrs.to_disk_xml_path_type"), 0);
            if (path_type == 0 && dir.length() > 0) {
              if (!(resourceManager.checkPermission(userId, 
                                                    dir,
                                                    Permissions.P_WRITE)))
              {
                String failedMsg = "Can not write xml file to path: ";
                failedMsg += dir;
                throw new RptServerException(failedMsg, new NoPrivilegeException(failedMsg));
              }
            }
          }
        }
      }
    }
    catch (Exception ex) {
      // Any failure is logged. A permission denial passes through unchanged, and anything else,
      // such as a missing directory value, is wrapped with its message.
      ServiceLogger.logError(ex);
      JDebug.WARNING(ex);
      if (ex instanceof RptServerException) {
        throw (RptServerException)ex;
      }
      else {
        throw new RptServerException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Submit the task.
   * @param query HTTP Query string representing the task properties
   * @return task identifier. The task id can be used to identify the task,
   * for example to remove it later.
   */
  public String submit(String query) throws Exception {
    try {
   	  // The query string is parsed into Properties and then takes the same path as
   	  // submit(Properties), which replaces any task with the same id.
   	  return submit(CSUtil.parseQuery(query));
    }
    catch (Exception ex) {
      ServiceLogger.logError(ex);
      JDebug.WARNING(ex);
      throw ex;
    }
  }

  /**
   * Submit the task.
   * @param props task settings in java.util.Properties format
   * @return task identifier. The task identifier can be used to identify the task,
   * for example to remove it later.
   */
  public String submit(Properties props) throws Exception {
    return submit(props, true);
  }
  
  /**
   * Normalizes the settings, picks the launchable kind from jrs.launch_type and the trigger
   * settings, and registers it. It returns the new task id, or the id of an immediately started
   * run, or null when props is null or registration was refused. removeExisting is false only when
   * saved active tasks are restored.
   */
  private String submit(Properties props, boolean removeExisting) throws Exception {
    String taskId = null;

    if (props == null) return taskId;

    String id = (String)props.get("jrs.task_id");
    if (id != null && removeExisting) {
      // The old schedule with this id is dropped first, so the submission acts as an update and
      // the new one can reuse the id.
      removeScheduledTask(id);
    }
    id = (String)props.get("jrs.engine_id");
    if (id != null) {
      // The engine id is removed before the task is stored.
      props.remove("jrs.engine_id");
    }
    id = (String)props.get("jrs.rst_dir");
    String rst = (String)props.get("jrs.rst");
    // Output directory and file name entries that are blank after trimming are removed, so a blank
    // value is treated like an unset one.
    if (id != null && id.trim().length() == 0) {
      props.remove("jrs.rst_dir");
    }
    if (rst != null && rst.trim().length() == 0) {
      props.remove("jrs.rst");
    }
    id = (String)props.get("jrs.html_dir");
    String html = (String)props.get("jrs.html");
    if (id != null && id.trim().length() == 0) {
      props.remove("jrs.html_dir");
    }
    if (html != null && html.trim().length() == 0) {
      props.remove("jrs.html");
    }
    id = (String)props.get("jrs.pdf_dir");
    String pdf = (String)props.get("jrs.pdf");
    if (id != null && id.trim().length() == 0) {
      props.remove("jrs.pdf_dir");
    }
    if (pdf != null && pdf.trim().length() == 0) {
      props.remove("jrs.pdf");
    }
    id = (String)props.get("jrs.text_dir");
    String text = (String)props.get("jrs.text");
    if (id != null && id.trim().length() == 0) {
      props.remove("jrs.text_dir");
    }
    if (text != null && text.trim().length() == 0) {
      props.remove("jrs.text");
    }
    id = (String)props.get("jrs.excel_dir");
    String excel = (String)props.get("jrs.excel");
    if (id != null && id.trim().length() == 0) {
      props.remove("jrs.excel_dir");
    }
    if (excel != null && excel.trim().length() == 0) {
      props.remove("jrs.excel");
    }
    id = (String)props.get("jrs.ps_dir");
    String ps = (String)props.get("jrs.ps");
    if (id != null && id.trim().length() == 0) {
      props.remove("jrs.ps_dir");
    }
    if (ps != null && ps.trim().length() == 0) {
      props.remove("jrs.ps");
    }
    id = (String)props.get("jrs.rtf_dir");
    String rtf = (String)props.get("jrs.rtf");
    if (id != null && id.trim().length() == 0) {
      props.remove("jrs.rtf_dir");
    }
    if (rtf != null && rtf.trim().length() == 0) {
      props.remove("jrs.rtf");
    }
    id = (String)props.get("jrs.xml_dir");
    String xml = (String)props.get("jrs.xml");
    if (id != null && id.trim().length() == 0) {
      props.remove("jrs.xml_dir");
    }
    if (xml != null && xml.trim().length() == 0) {
      props.remove("jrs.xml");
    }
    // The id is marked as changed before the launchable is built, so it is handed to the next save
    // even if registration fails.
    id = (String)props.get("jrs.task_id");
    if (id != null) {
    	synchronized (pendingTaskIds) {
  		  if (!pendingTaskIds.contains(id)) {
  			  pendingTaskIds.addElement(id);
  		  }
  	    }
    }

    
    
    String triggers    = props.getProperty("jrs.triggers", "");
    boolean hasTrigger = false;
    boolean onlyTrigger = false;
    // Any non-blank jrs.triggers means the task has triggers. A logic of ONLY means time settings
    // are ignored and the task waits for its triggers alone.
    if (triggers != null && triggers.trim().length() > 0) {
    	hasTrigger = true;
    }
    if (hasTrigger) {
    	onlyTrigger = props.getProperty("jrs.triggers.logic").equalsIgnoreCase("ONLY");
    }
    
    
    
    try {
      TimeLaunchableObj launchableObj = null;
      
      String str = (String)props.get("jrs.launch_type");
      // A missing launch type means 0, run now. Type 1 is a one-time schedule and type 8 a
      // repeating one. Any other value leaves launchableObj null and fails below.
      int launchType = str == null ? 0 : CSUtil.parseInt(str);
      
      if (launchType == -1) {
      	throw new Exception(JCliResource.getMessage("CS_ERR_55") + ": " + str);
      }
  
      String uid = (String)props.get("jrs.uid");
  
      String errInfo = null;
  
      switch (launchType) {
        case 0: {
        	// A run-now task with triggers and any logic other than OR waits for its triggers.
        	// Without triggers, or with OR, it runs at once and the id of that run is returned, so
        	// it is never stored as a schedule.
        	if (hasTrigger && (!props.getProperty("jrs.triggers.logic").equalsIgnoreCase("OR"))) {
        		launchableObj = new TriggerLaunchableObj(props);
        	}
        	else {//it just run task once if having no triggered condition
            	taskId = runTask(props);
            	return taskId;
        	}
          	break;
        }
  
        case 1: {
        	if (!onlyTrigger) {
        		// The execution time is built in the task's own time zone when jrs.timezone is
        		// set, and in the server default zone otherwise, before being turned into epoch
        		// milliseconds.
        		int[] exeTime = SchdTools.getExeTime(props);
        		String timezone = (String)props.get("jrs.timezone");
        		GregorianCalendar gc = 
        			(timezone == null || timezone.trim().length() == 0) ? 
        			new GregorianCalendar() : 
        				new GregorianCalendar(TimeZone.getTimeZone(timezone));
                    gc.set(exeTime[0], exeTime[1], exeTime[2], exeTime[3], exeTime[4], exeTime[5]);
                    long tm = gc.getTime().getTime();
                    // jrs.ileie equal to 1 is carried into ExeTimeInfo as a flag.
                    boolean ileie = CSUtil.parseInt((String)props.get("jrs.ileie")) == 1;
                    launchableObj = new TimeLaunchableObj(props, new ExeTimeInfo(tm, (String)props.get("jrs.timezone"), 0, ileie));
        	}
        	else {
        		launchableObj = new TriggerLaunchableObj(props);
        	}
        	break;
        }
        case 8: {
        	if (!onlyTrigger) {
        		Schedule s = new Schedule((String)props.get("jrs.timezone"));
            	// setSchedule reports problems as a message; only a null result yields a repeating
            	// launchable.
            	errInfo = s.setSchedule(props);
            	if (errInfo == null) {
            		launchableObj = new RepeatLaunchableObj(props, s);
            	}
        	}
        	else {
        		launchableObj = new TriggerLaunchableObj(props);
        	}
        	
        	break;
        }
      }
      
      // A null launchable means an unknown launch type or a rejected repeat schedule. The error
      // carries either the whole property set or the schedule message.
      if (launchableObj == null) {
          if (errInfo == null) {
              throw new Exception(JCliResource.getMessage("CS_ERR_56") + "! " + props);
          }
          else {
              throw new Exception(JCliResource.getMessage("CS_ERR_56") + "! " + errInfo);
          }
        }
      launchableObj.setUid(uid);
      if (launchableObj != null) {
        // The task id is returned only when the scheduler accepted the object; a refusal returns
        // null without an exception.
        if (submit(launchableObj)) {
          taskId = launchableObj.getTaskId();
        }
      }
    }
    catch (Exception ex) {
      ServiceLogger.logError(ex);
      JDebug.WARNING(ex);
      throw ex;
    }

    return taskId;
  }

  /**
   * Run the task immediately.
   * @param task task represented by task property
   * @return the task id assigned to the running task, or null on failure
   */
  public String runTask(Properties task) {
    try {
      return taskManager.runTask(null, task);
    }
    catch (Exception e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  /**
   * Cancel the running task.
   * @param obj task to cancel
   */
  public boolean cancelTask(TimeLaunchableObj obj) {
    // Returns false both when the task manager reports nothing stopped and when the call throws.
    boolean stopped = false;
    try {
      stopped = taskManager.stopActiveTask(obj.getTaskId());
    }
    catch (Exception e) {
      ServiceLogger.logError(e);
    }
    return stopped;
  }

  /**
   * Submit the task to the scheduler. The scheduler will add the task
   * to the schedule queue and executes the task when time comes.
   * @param lo scheduled task
   * @return boolean [true] if succeeded otherwise [false].
   */
  public synchronized boolean submit (TimeLaunchableObj lo) throws Exception {
    boolean res = false;
    if (lo == null) return res;

    // Only one-time launchables are rejected when already expired; repeating ones compute their
    // own next time. The error names the expired time in the task's own zone.
    if (lo instanceof TimeLaunchable && !(lo instanceof Repeatable) && 
    	lo.isExeTimeExpired()) {
        GregorianCalendar gc = lo.getGC();
        throw new Exception(CSUtil.toDateTimeString(gc.getTime(),
                                                    gc.getTimeZone().getID()) + " expired!");
    }

    // Drops any earlier object with the same id from the scheduler and the controller and deletes
    // its parameter file.
    removeScheduledObj(lo.getTaskId());

    // Trigger launchables are never queued in the scheduler; they are accepted at once and only
    // registered with the controller.
    if (lo instanceof TriggerLaunchableObj) {
    	res = true;
    }
    else {
    	res = scheduler.addLaunchableObj(lo);
    }
    if (res) {
    	scheduleController.addTask(new ScheduledTaskImpl(lo));
    }

    // The schedule files are updated even when the scheduler refused the object, either by waking
    // the commit thread or by saving on this thread.
    if (ServerEnv.isCommitInThread()) {
      commitRunner.notifyCommit();
    }
    else {
      saveSchedules();
    }

    return res;
  }
  /**
   * Drops the task from the scheduler and deletes its parameter file only when the controller
   * still knows it, then asks the controller to remove its entry. Unlike removeScheduledTask, it
   * does not save.
   */
  private void removeScheduledObj(String taskId) throws Exception {
	if (taskId != null) {
	    TimeLaunchableObj tlo = getTask(taskId);
	    if (tlo != null) {
	    	scheduler.removeLaunchableObj(tlo);
	    	ParameterFileManager.getInstance().delete(tlo.getParamFile());
	    }
		ScheduledTask scheduledTask = scheduleController.getTask(taskId);
		scheduleController.delTask(scheduledTask);
	}
  }
  /**
   * Returns null for an unknown id; otherwise a Properties view rebuilt by SchdTools from the live
   * object.
   */
  public Properties getScheduledTask(String taskId) {
    TimeLaunchableObj tlo = getTask(taskId);
    return tlo == null ? null : SchdTools.toProperties(tlo);
  }
  /**
   * Enum all the scheduled tasks currently scheduled.
   * @return a vector of all the scheduled tasks
   */
  public Vector getScheduledTasks() {
    Vector res = new Vector();
    java.util.List all = scheduleController.getAllTasks();
    Enumeration e = Collections.enumeration(all);
    TimeLaunchableObj lo;
    while (e.hasMoreElements()) {
    	lo = ((ScheduledTask)e.nextElement()).getTimeLaunchableObj();
    	if (!isInternalTaskIntf(lo.getTask())) {
    		res.addElement(SchdTools.toProperties(lo));
    	}
    }
    return res;
  }
  public Vector getScheduledTasksBindTrigger(String triggername) {
	//TODO: only return the tasks fired by the given trigger
	    Vector res = new Vector();
	    java.util.List all = scheduleController.getAllTasks();
	    Enumeration e = Collections.enumeration(all);
	    TimeLaunchableObj lo;
	    while (e.hasMoreElements()) {
	    	lo = ((ScheduledTask)e.nextElement()).getTimeLaunchableObj();
	    	if (!isInternalTaskIntf(lo.getTask())) {
	    		res.addElement(SchdTools.toProperties(lo));
	    	}
	    }
	    return res;
	}
  /**
   * Enum all the scheduled tasks currently scheduled for a specific user.
   * @param userId user identifier
   * @return a vector of all the scheduled tasks for this user
   */
  public Vector getScheduledTasksByUser(String userId) throws java.rmi.RemoteException {
    Vector res = new Vector();
    java.util.List all = scheduleController.getAllTasks();
    Enumeration e = Collections.enumeration(all);
    Properties schProps;
    TimeLaunchableObj lo = null;
    Properties taskProps = null;
    while (e.hasMoreElements()) {
    	lo = ((ScheduledTask)e.nextElement()).getTimeLaunchableObj();
    	// Owners are matched case-insensitively; an admin user sees every owner's tasks.
    	if (userId.equalsIgnoreCase(lo.getUid()) || resourceManager.isAdminUser(userId)) {
    		taskProps = lo.getTask();
		// The nested schedule settings stored under jrs.schd_props have that same key removed from
		// them before conversion. This edits the stored task's nested object, not a copy.
		schProps = (Properties) taskProps.get("jrs.schd_props");
		if (schProps != null) {
			schProps.remove("jrs.schd_props");
		}
		if (!isInternalTaskIntf(taskProps)) {
    			res.addElement(SchdTools.toProperties(lo));
    		}
    	}
    }
    return res;
  }

  /**
   * Stop a specific running task.
   * @param taskId task id
   */
  public boolean stopActiveScheduledTask(String taskId) {
    return taskManager.stopActiveTask(taskId);
  }

  /**
   * Stop a specific running task for a specific user.
   * @param taskId task id
   * @param userId user id
   */
  public boolean stopActiveScheduledTaskByUser(String taskId, String userId) {
    return taskManager.stopActiveTaskByUser(taskId, userId);
  }

  /**
   * Enum all the scheduled tasks currently running.
   * @return a vector of all the scheduled tasks
   */
  public Vector getActiveScheduledTasks() {
    Vector res = new Vector();

    Vector all = CSUtil.toVector(taskManager.getAll());
    if (all != null) {
      int size = all.size();
      for (int i=0; i<size; i++) {
        String publishType = null;
        LaunchableObj job = (LaunchableObj)all.elementAt(i);
        TaskIntf task = job.getTask();
        if (task instanceof CustomTask) {
            
            String engMsg = null;
            String javaClsName = null;
            String paramFile = null;          
            String taskName = null;
            String catalogName = null;
            String reportName = null;
            StringBuffer run_report_sheets = new StringBuffer();
            if (task instanceof RunRptTaskRoot) {
                RunRptTaskRoot rrt = (RunRptTaskRoot)task;
                engMsg = rrt.getEngMsgs();
                catalogName = rrt.getCatalog();
                reportName = rrt.getReport();
                // Sheet display names are joined with commas in the running order. When no sheet
                // enumeration exists, the report name stands in for the list.
                Enumeration recordEm = rrt.getRunningReportSheets().getAllReportSheets();
                if(recordEm != null){
                    for(;recordEm.hasMoreElements();){
                      run_report_sheets.append(rrt.getRunningReportSheets().getReportSheetDisplayName((String)recordEm.nextElement()));
                      if(recordEm.hasMoreElements()){
                        run_report_sheets.append(",");
                      }
                    }
                    // A trailing comma is removed; the separator logic only leaves one when the
                    // last display name itself ends with a comma.
                    if(run_report_sheets.length() > 1 && run_report_sheets.charAt(run_report_sheets.length()-1) == ','){
                      run_report_sheets = run_report_sheets.deleteCharAt(run_report_sheets.length()-1);
                    }
                }else{
                  run_report_sheets.append(reportName);
                }        

                publishType = rrt.getPublishType();
                paramFile = rrt.getParamFile();
                String homeChar = resourceManager.getHistDir();
                int index = -1;
                if (paramFile != null) {
                  // The history-directory prefix is cut from the param file path for display. With
                  // hist dir "/h/" and file "/h/a.param" the record shows "a.param".
                  index = paramFile.indexOf(homeChar);
                }
                if (index >= 0) {
                  paramFile = paramFile.substring(homeChar.length());
                }
                taskName = rrt.getTaskName();
              }
            
            
          javaClsName = task.getClass().getName();
          
          
          // For a proxied user task, the class name, names, publish type and param file come from
          // the proxy instead of the proxy's own class. This check runs only inside the CustomTask
          // branch.
          if (task instanceof UserTaskProxy) {
            UserTaskProxy utp = (UserTaskProxy) task;
            javaClsName = utp.getTaskClass();
            taskName    = utp.getTaskName();
            catalogName = utp.getCatalog();
            reportName  = utp.getReport();
            publishType = utp.getPublishType();
            paramFile   = utp.getParamFile();          
            String homeChar = resourceManager.getHistDir();
            int ind = -1;
            if (paramFile != null) {
              ind = paramFile.indexOf(homeChar);
            }
            if (ind >= 0) {
              paramFile = paramFile.substring(homeChar.length());
            }
          }

          JRActiveTaskRecord activeRec = new JRActiveTaskRecord(new Date(job.getStartTime()), 
                                                                engMsg, 
                                                                job.getUid(),
                                                                task.getId(),
                                                                javaClsName,
                                                                job.getLaunchType(),
                                                                catalogName,
                                                                reportName,
                                                                paramFile,
                                                                publishType,
                                                                taskName,
                                                                run_report_sheets.toString());


		  // Trigger names and their logic are attached only when present and non-blank in the
		  // running task.
		  String jCond = (String)task.getValue("jrs.triggers");
		  if (jCond != null && jCond.trim().length() > 0) {
			  activeRec.setTrigger(jCond);
		  }
		  jCond = (String)task.getValue("jrs.triggers.logic");
		  if (jCond != null && jCond.trim().length() > 0) {
			  activeRec.setLogicOfConditions(jCond);
		  }
          res.addElement(activeRec);
        }
      }
    }
    return res;
  }

  /**
   * Enum all the scheduled tasks currently running for a specific user.
   * @param userId user id
   * @return a vector of all the scheduled tasks
   */
  public Vector getActiveScheduledTasksByUser(String userId) {
    Vector res = new Vector();
    Vector all = CSUtil.toVector(taskManager.getAll());
    if (all != null) {
      int size = all.size();
      for (int i=0; i<size; i++) {
        String publishType = null;
        LaunchableObj job = (LaunchableObj)all.elementAt(i);
        if (userId.equalsIgnoreCase(job.getUid()) ||
            resourceManager.isAdminUser(userId)) {

          TaskIntf task = job.getTask();
          if (task instanceof CustomTask || task instanceof UserTaskProxy) {
        	String engMsg = null;
            String javaClsName = null;
            String paramFile = null;
            String taskName = null;
            String catalogName = null;
            String reportName = null;
            StringBuffer run_report_sheets = new StringBuffer();
            if (task instanceof RunRptTaskRoot) {
              RunRptTaskRoot rrt = (RunRptTaskRoot)task;
              engMsg = rrt.getEngMsgs();
              taskName = rrt.getTaskName();
              catalogName = rrt.getCatalog();
              reportName = rrt.getReport();
              Enumeration recordEm = rrt.getRunningReportSheets().getAllReportSheets();
              if(recordEm != null){
                  for(;recordEm.hasMoreElements();){
                    run_report_sheets.append(rrt.getRunningReportSheets().getReportSheetDisplayName((String)recordEm.nextElement()));
                    if(recordEm.hasMoreElements()){
                      run_report_sheets.append(",");
                    }
                  }                  
              }else{
                run_report_sheets.append(reportName);
              }        

              publishType = rrt.getPublishType();
              paramFile = rrt.getParamFile();
              String homeChar = resourceManager.getHistDir();
              int index = -1;
              if (paramFile != null) {
                index = paramFile.indexOf(homeChar);
              }
              if (index >= 0) {
                paramFile = paramFile.substring(homeChar.length());
              }              
            }

            
            javaClsName = task.getClass().getName();
            
            
            if (task instanceof UserTaskProxy) {
              UserTaskProxy utp = (UserTaskProxy) task;
              javaClsName = utp.getTaskClass();
              taskName    = utp.getTaskName();
              catalogName = utp.getCatalog();
              reportName  = utp.getReport();
              publishType = utp.getPublishType();
              paramFile   = utp.getParamFile();
              String homeChar = resourceManager.getHistDir();
              int ind = -1;
              if (paramFile != null) {
                ind = paramFile.indexOf(homeChar);
              }
              if (ind >= 0) {
                paramFile = paramFile.substring(homeChar.length());
              }
            }
            
            JRActiveTaskRecord activeRec = new JRActiveTaskRecord(new Date(job.getStartTime()), 
                                                                  engMsg, 
                                                                  job.getUid(),
                                                                  task.getId(),
                                                                  javaClsName,
                                                                  job.getLaunchType(),
                                                                  catalogName,
                                                                  reportName,
                                                                  paramFile,
                                                                  publishType,
                                                                  taskName,
                                                                  run_report_sheets.toString());

			String jCond = (String)task.getValue("jrs.triggers");
			if (jCond != null && jCond.trim().length() > 0) {
				activeRec.setTrigger(jCond);
			}
			jCond = (String)task.getValue("jrs.triggers.logic");
			if (jCond != null && jCond.trim().length() > 0) {
				activeRec.setLogicOfConditions(jCond);
			}
            res.addElement(activeRec);
          }
        }
      }
    }
    return res;
  }

  /**
   * Enable a group of schedules.
   * @param taskIds a list of task ids. If null or ZERO length, an error message is returned
   * @return error info if any, otherwise null
   */
  public String enableSchedules(String[] taskIds, String userId) {
    StringBuffer sb = new StringBuffer();
    String operation = "jrs.enable_schedule";
    if (taskIds == null || taskIds.length == 0) {
     return JSvrResource.getMessage("SLT_PG_209");
    }
    int cnt = taskIds.length;
    for (int i=0;i<cnt;i++) {
      TimeLaunchableObj lo = getTask(taskIds[i]);
      if (lo == null) continue;
      // check for expired
      if (lo.getExeTime() < System.currentTimeMillis()) {
        sb.append(taskIds[i]).append("--").append(JSvrResource.getMessage("SLT_PG_385")).append("\r\n");
      }
      try {
        Properties props = SchdTools.toProperties(lo);
        props.remove("jrs.task_id");
        String reportName = (String)props.get("jrs.report");
        // The access check runs first and short-circuits; enableScheduledTask is tried only when
        // the report is absent or access is granted. Permission value -1 is passed unchanged to
        // the security adapter.
        if ((reportName != null 
             && !checkScheduleAccess(lo.getUid(), this.realm,
                                     userId, reportName, -1, operation)) ||
            !enableScheduledTask(taskIds[i]) ) {
          // A task that was already enabled makes enableScheduledTask return false, but no failure
          // is reported for it.
          if (!"true".equals(props.get("jrs.is_enabled"))) {
                    // no permission to enable
            sb.append(taskIds[i]).append("--").append(JSvrResource.getMessage("SLT_PG_213")).append("\r\n");
          }
        }
      }
      catch (Throwable t) {
        ServiceLogger.logError(t);
        JDebug.WARNING(t);
      }
    }

    return sb.length() == 0 ? null : sb.toString();
  }

  /**
   * Disable a group of schedules.
   * @param taskIds a list of task ids. If null or ZERO length, an error message is returned
   * @return error info if any, otherwise null
   */
  public String disableSchedules(String[] taskIds, String userId) {
    String error = null;
    String operation = "jrs.disable_schedule";
    if (taskIds == null || taskIds.length == 0) return JSvrResource.getMessage("SLT_PG_209");
    int cnt = taskIds.length;
    for (int i=0;i<cnt;i++) {
      TimeLaunchableObj lo = getTask(taskIds[i]);
      if (lo == null) continue;

      try {
        Properties props = SchdTools.toProperties(lo);
        props.remove("jrs.task_id");
        String reportName = (String)props.get("jrs.report");
        if ((reportName != null 
             && !checkScheduleAccess(lo.getUid(), this.realm,
                                     userId, reportName, -1, operation)) ||
            !disableScheduledTask(taskIds[i])) {
          if (error == null) {
            if (!"false".equals(props.get("jrs.is_enabled"))) {
                    // no permission to disable
                error = taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
            }
          }
          else {
            if (!"false".equals(props.get("jrs.is_enabled"))) {
                    // no permission to disable
                error = error + taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
            }
          }

        }
      }
      catch (Throwable t) {
        ServiceLogger.logError(t);
        JDebug.WARNING(t);
      }
    }

    return error;
  }
  /**
   * Decides whether a restored task should have fired while the server was down. Disabled tasks
   * are never missed, and any error counts as not missed.
   */
  private boolean isMissedTask(TimeLaunchableObj tObj, long now) {
    try {
      if (!tObj.isEnabled()) {
        return false;
      }
      if (tObj instanceof RepeatLaunchableObj) {
        RepeatLaunchableObj rObj = (RepeatLaunchableObj) tObj;
        Schedulable sch = rObj.getSchedule();
        // The last run time comes from the data service table. When none is recorded, the submit
        // time is used, and with neither the task cannot be judged missed. For example, last run
        // at 08:00 with a daily schedule gives 08:00 next day, and a restart after that time
        // counts as missed.
        long t = dataService.getSchdLastExeTimeTable().getLastExeTime(tObj.getTaskId(), -1L);
        if (t < 0) {
          t = CSUtil.parseLong((String)tObj.getTask().get("jrs.submit_time"), -1L);
          if (t < 0) {
            return false;
          }
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(t);
        Date expTime = sch.getNextTime(gc);

        gc = new GregorianCalendar();
        gc.setTimeInMillis(now);
        if (expTime.before(gc.getTime())) {
          return true;
        }
      }
      else {
        // A one-time task counts as missed only if it expired and is not set to launch even when
        // expired; such tasks are started by loadSchedules itself.
        if (tObj.isExeTimeExpired()) {
          if (!tObj.isLaunchEvenIfExpired()) {
            return true;
          }
        }
      }

      return false;
    }
    catch (Exception e) {
      ServiceLogger.logError(e);
      JDebug.WARNING(e);
      return false;
    }
  }

  /**
   * Load all the schedules from local disk.
   */
  public synchronized void loadSchedules() throws Exception {
    	Hashtable tasks = new Hashtable();
    	String path=null;
    	long now = System.currentTimeMillis();
    	String realmDir = this.realmDir;
    	if (!realmDir.endsWith(CSUtil.fileSep)) {
	    	realmDir = realmDir + CSUtil.fileSep;
    	}
	    path=realmDir+realm+CSUtil.fileSep+realm;
    	// AccessSchedule reports how many file sets exist; at least one is always read. Set 0 uses
    	// the plain realm name and set i appends i, for example realm, realm1, realm2.
    	int count=new AccessSchedule(path).loadSum();
    	if(count==0)
    		count++;
    	int i;
    	for(i=0;i<count; i++){
    		if(i==0)
				path=realmDir+realm+CSUtil.fileSep+realm;
			else
				path=realmDir+realm+CSUtil.fileSep+realm+String.valueOf(i);
        String fileName = path+".tsk";
        File tasksFile = new File(fileName);
        File bakFile = new File(fileName + ".bak");
        // Per file, this tracks whether any line produced a task. A backup copy is made only then,
        // so an empty or unreadable file never overwrites a good .bak.
        boolean loadedAtLeastOne = false;
        boolean bakExists = false;

        if (tasksFile.exists()) {
	        BufferedReader tasksReader = null;
          String tline;
          try {
	          tasksReader = new BufferedReader(new FileReader(tasksFile.getCanonicalPath()));
	          while (null != (tline = tasksReader.readLine())) {
              try {
                // Each line is one task as a query string; a bad line is logged and skipped
                // without stopping the rest of the file.
                Properties p = CSUtil.parseQuery(tline);

	              String filename = (String)p.get("jrs.param_file");
	              if (filename != null) {
	                // Saved parameter file paths are rebased into the current history directory,
	                // keeping only the file name.
	                p.put("jrs.param_file", getResourceManager().getHistDir() + CSUtil.getFileNameOnly(filename));
	              }
                String taskId = (String)p.get("jrs.task_id");
                if (taskId != null) {
                  // Tasks accumulate across all file sets in one table, so a launcher in any .sch
                  // file can find a task saved in any .tsk file.
                  tasks.put(taskId, p);
                  loadedAtLeastOne = true;
                }
              }
              catch (Throwable t) {
                ServiceLogger.logError(t);
                JDebug.WARNING(t);
              }
            }
            tasksReader.close();

            if (!bakExists && loadedAtLeastOne) {
              bakFile.delete();
              SchdTools.copyFile(tasksFile, bakFile);
            }

          }
          catch (Throwable t) {
            ServiceLogger.logError(t);
            JDebug.WARNING(t);
	        }
        }
        // Internal tasks are kept in a separate _int.tsk file and read without rebasing any
        // parameter file path.
        fileName = path+"_int.tsk";
        tasksFile = new File(fileName);
        bakFile = new File(fileName + ".bak");
        loadedAtLeastOne = false;
        bakExists = false;
        if (tasksFile.exists()) {
          BufferedReader tasksReader = null;
          String tline;
	        try {
	          tasksReader = new BufferedReader(new FileReader(tasksFile.getCanonicalPath()));
	          while (null != (tline = tasksReader.readLine())) {
              try {
		            Properties p = CSUtil.parseQuery(tline);
                String taskId = (String)p.get("jrs.task_id");
                if (taskId != null) {
                  tasks.put(taskId, p);
                  loadedAtLeastOne = true;
                }
              }
              catch (Throwable t) {
                ServiceLogger.logError(t);
                JDebug.WARNING(t);
              }
            }
            tasksReader.close();

            if (!bakExists && loadedAtLeastOne) {
              bakFile.delete();
              SchdTools.copyFile(tasksFile, bakFile);
            }
	        }
	        catch (Throwable t) {
	          ServiceLogger.logError(t);
	          JDebug.WARNING(t);
	        }
	      }
	      fileName = path+".sch";
	      File schFile = new File(fileName);
	      File schBakFile = new File(fileName + ".bak");
	      // Set whenever a launcher was restored from this .sch file; only then is the file backed
	      // up.
	      boolean loadSchError = false;
	      loadedAtLeastOne = false;
	      bakExists = false;
	      if (schFile.exists()) {
	        // The index file is looked up only at the plain realm base path. Without it every .sch
	        // file is read as a JetSchds object tree, and with it as one launcher per line.
	        String indexName = realmDir+realm+CSUtil.fileSep+realm+".idx";
	        File indexFile = new File(indexName);
	        if (!indexFile.exists()) {
		        JetSchds schds = JetSchds.loadFromFile(schFile.getCanonicalPath());
		        if (schds != null) {
		          Vector v = schds.getChildren();
		          TimeLaunchableObj tObj = null;
		          JetObject o = null;
		          JetLch lch;
		          int size = v.size();
		          for (int k=0;k<size;k++) {
		            o = (JetObject)v.elementAt(k);
		            if (o instanceof JetLch) {
		              lch = (JetLch)o;
		              tObj = lch.createLaunchableObj(tasks);
		              if (tObj != null) {
		                // Launchers read from the object tree are always restored as enabled.
		                tObj.setEnabled(true);
		                // A missed task with jrs.rerun_missed_task runs once now as a copy marked
		                // jrs.is_task_missed, so the stored task is left unchanged. For a
		                // repeating task the last run time is moved to now so the run is not seen
		                // as missed again.
		                if(CSUtil.getBoolean((String)((TimeLaunchableObj)tObj).getTask().get("jrs.rerun_missed_task"), false) && isMissedTask(tObj, now)) {
		                  Properties miss = (Properties)tObj.getTask().clone();
		                  miss.put("jrs.is_task_missed", "true");
		                  runTask(miss);
		                  if(tObj instanceof RepeatLaunchableObj){
		                  	((RepeatLaunchableObj)tObj).setLastExeTime(System.currentTimeMillis());
		                  }
		                }
		                
		                // Trigger launchables only need the controller entry; they skip every time
		                // check below.
		                if (tObj instanceof TriggerLaunchableObj ) {
		                	scheduleController.addTask(new ScheduledTaskImpl(tObj));
		                	loadSchError = true;
		                	continue;
		                }
		                
		                // An expired repeating task is moved forward to its next run time so the
		                // checks below see it as pending.
		                if(tObj instanceof RepeatLaunchableObj) {
		                	if(tObj.isExeTimeExpired()){
		                		((RepeatLaunchableObj)tObj).updateExeTime();
		                	}
		                }
		                else if (tObj.isExeTimeExpired() && (tObj.isLaunchEvenIfExpired())) {
		                	// time expired and to launch even if expired
		                	ScheduledTaskImpl task = new ScheduledTaskImpl(tObj);
		                	// An expired one-time task set to launch anyway is registered and
		                	// fired right away instead of being queued in the scheduler.
		                	scheduleController.addTask(task);
		                	scheduleController.fireTaskTimeReady(task.getTaskId());
		                }
		                
		                // Only tasks still in the future are queued in the scheduler; expired
		                // one-time tasks that are not launched anyway are dropped.
		                if (!tObj.isExeTimeExpired()) {
		                  scheduler.addLaunchableObj(tObj); 
		                  scheduleController.addTask(new ScheduledTaskImpl(tObj));
		                }
		                loadSchError = true;
		              }
		            }
		          }
		          schds.clearMem();
		        }
		        if (!bakExists && loadSchError) {
		          schBakFile.delete();
		          // The object-tree file is moved to .bak rather than copied, so it is not read
		          // again in that format after restoring.
		          schFile.renameTo(schBakFile);
		        }
	        }
	        else {
	          // index file present: the schedule file holds one launcher per line
	          BufferedReader tasksReader = null;
	          String tline;
		        try {
              tasksReader = new BufferedReader(new FileReader(schFile.getCanonicalPath()));

              while (null != (tline = tasksReader.readLine())) {
                try {
                  Hashtable p = CSUtil.parseQuery(tline);
	                  // create the launcher via reflection
	                String clsName = (String)p.get("jrs.task_class");
                  JetLch lch = null;
	                if (clsName != null) {
	                  // The launcher class is named in the line itself and must have a no-argument
	                  // constructor; lines naming any other kind of class are ignored.
	                  Object obj = Class.forName(clsName.trim()).newInstance();
	                  if (obj instanceof JetLch) {
                      lch = (JetLch) obj;
                      lch.init(p);
	                    TimeLaunchableObj tObj = lch.createLaunchableObj(tasks);

	                    if (tObj != null) {
	                    	if(CSUtil.getBoolean((String)tObj.getTask().get("jrs.rerun_missed_task"), false) && isMissedTask(tObj, now)) {
	                    		Properties miss = (Properties)tObj.getTask().clone();
		                  		miss.put("jrs.is_task_missed", "true");
		                  		runTask(miss);
		                  		if(tObj instanceof RepeatLaunchableObj){
		                      		((RepeatLaunchableObj)tObj).setLastExeTime(System.currentTimeMillis());
		                  		}
		                	}

	                    	if (tObj instanceof TriggerLaunchableObj ) {
			                	scheduleController.addTask(new ScheduledTaskImpl(tObj));
			                	loadSchError = true;
			                	continue;
	                    	}
	                    	
	                    	if(tObj instanceof RepeatLaunchableObj) {
			                	if(tObj.isExeTimeExpired()){
			                		((RepeatLaunchableObj)tObj).updateExeTime();
			                	}
	                    	}
	                    	
	                    	else if (tObj.isExeTimeExpired() && (tObj.isLaunchEvenIfExpired())) {
	                          	ScheduledTaskImpl task = new ScheduledTaskImpl(tObj);
	                          	scheduleController.addTask(task);
	                          	scheduleController.fireTaskTimeReady(task.getTaskId());
	                    	}

	                    	if (!tObj.isExeTimeExpired()) {
	                            scheduler.addLaunchableObj(tObj); 
	                            scheduleController.addTask(new ScheduledTaskImpl(tObj));
	                    	}
	                    	loadSchError = true;
	                    }
	                  }
	                }
                }
	              catch (Throwable t) {
	                ServiceLogger.logError(t);
                  JDebug.WARNING(t);
                }
              }
	            tasksReader.close();

	            if (!bakExists && loadSchError) {
	              schBakFile.delete();
	              // Here the line-based .sch file is copied to .bak and stays in place.
	              SchdTools.copyFile(schFile, schBakFile);
	            }
	          }
	          catch (Throwable t) {
	            ServiceLogger.logError(t);
	            JDebug.WARNING(t);
	          }
	        }
	      }
    	}
    	// resubmit saved active tasks if restoring from file is configured
    	if(ServerEnv.isRestoreFromFile()){
			// Each *.act file under realm/schedule holds one saved task query on its first line.
			// It is resubmitted as run-now without removing an existing task of the same id, and
			// then deleted so it is not resubmitted again.
			String schdpath=realmDir+realm+CSUtil.fileSep+"schedule"+CSUtil.fileSep;
			File tempFile = new File(schdpath);
			if (tempFile.exists()) {
				String[] files = tempFile.list(new WildcardMatcher("*.act", false));
				for (int k=0; k<files.length; k++){
					BufferedReader reader = new BufferedReader(new FileReader(schdpath + files[k]));
					String query = reader.readLine();
					reader.close();
					Properties p=CSUtil.parseQuery(query);
					p.put("jrs.launch_type", String.valueOf(0));
					submit(p, false);
					File f=new File(schdpath +files[k]);
					f.delete();
				}
			}
		}

  }

  /**
   * Save all the schedules to local disk.
   */
  public void saveSchedules() {
    Vector unsupported = new Vector();
    Vector v = new Vector();
    java.util.List jvs = scheduleController.getAllTasks();
    JetLch lch;
    Enumeration e = Collections.enumeration(jvs);

    ScheduledTask sobj;
    while (e.hasMoreElements()) {
      sobj = (ScheduledTask)e.nextElement();
      // Tasks that yield no launcher are left out of v; the unsupported vector filled here is
      // passed to AccessSchedule.save along with it.
      lch = sobj.createJetLaunchable(unsupported);
      if (lch != null) {
        v.add(lch);
      }
    }
    String realmDir = this.realmDir;
    if (!realmDir.endsWith(CSUtil.fileSep)) {
      realmDir = realmDir + CSUtil.fileSep;
    }
    
    String	path = realmDir+realm+CSUtil.fileSep+realm;

    try {
    		// Saving and clearing the pending ids happen under the same lock, so an id added
    		// during the save is not lost.
    		synchronized (pendingTaskIds) {
  		      	AccessSchedule accessSchedule =new AccessSchedule(path);
        		accessSchedule.save(unsupported,v,pendingTaskIds);
    			pendingTaskIds.removeAllElements();
  		    }
    }
    catch(Throwable t){
          ServiceLogger.logError(t);
          JDebug.WARNING(t);
    }

  }

  /**
   * For Committer implementation. Saves the schedules.
   */
  public void commit() {
    saveSchedules();
  }

  public Scheduler getScheduler() {
    return scheduler;
  }

  /**
   * Set the last launch successful flag.
   * @param taskId taskId
   * @param lastSuccess whether lastLaunch was successful or not
   */
  public void setLastSuccess(String taskId, boolean lastSuccess) {
    TimeLaunchableObj tObj = getTask(taskId);
    if (tObj != null) {
      if (tObj instanceof RepeatLaunchableObj) {
        ((RepeatLaunchableObj) tObj).setSuccessful(lastSuccess);
      }
      else
      	if (tObj instanceof TriggerLaunchableObj) {
      		((TriggerLaunchableObj)tObj).setSuccessful(lastSuccess);
      	}
      synchronized (pendingTaskIds) {
		  if (!pendingTaskIds.contains(taskId)) {
			  pendingTaskIds.addElement(taskId);
		  }
	    }
    }
  }

  /**
   * Looks the id up in the controller, so tasks known only to the scheduler are not found; a null
   * id gives null.
   */
  public TimeLaunchableObj getTask(String taskId) {
    TimeLaunchableObj task = null;
    if(taskId == null)
      return  task;
    ScheduledTask scheduledTask = scheduleController.getTask(taskId);
    return scheduledTask == null ? null : scheduledTask.getTimeLaunchableObj();
  }

  /**
   * Remove a specific scheduled task.
   * @param taskId task id
   * @return true if success, else false
   */
  public synchronized boolean removeScheduledTask(String taskId) {
	  TimeLaunchableObj tlo = getTask(taskId);
	  ScheduledTask task = scheduleController.getTask(taskId);
	  scheduleController.delTask(task);
	  if (tlo != null && tlo instanceof TimeLaunchableObj) {
	  	// Trigger launchables were never queued in the scheduler, so only time-driven tasks are
	  	// cancelled there.
	  	if (!(tlo instanceof TriggerLaunchableObj)) 
	  		getScheduler().cancel(tlo);
	    if (ServerEnv.isCommitInThread()) {
	      commitRunner.notifyCommit();
	    }
	    else {
	      saveSchedules();
	    }
		try {
			ParameterFileManager.getInstance().delete(tlo.getParamFile());
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
		}
	    return true;
	  }
	  return false;
  }

  /**
   * Load schedules from a '.sch' file under the schedule path.
   * All the tasks are submitted as new tasks.
   * @param fileName file name; any extension is replaced by '.sch'
   * @return message information
   */
  public String loadScheduledFromFile(String fileName) {
	String error = "";
	int k=0;
	if (fileName == null || fileName.length()==0) {
	  return JSvrResource.getMessage("SLT_PG_211");
	}
	// Everything from the last dot on is replaced, so "nightly.old" reads "nightly.sch".
	if (fileName.lastIndexOf(".")>=0){
		k=fileName.lastIndexOf(".");
		fileName=fileName.substring(0, k);
	}
	String realPath=resourceManager.getSchedulePath();
    File tasksFile = fileUnder(realPath, fileName+".sch");
    if (tasksFile == null) {
      return JSvrResource.getMessage("SLT_PG_211");
    }
    BufferedReader tasksReader = null;
    String tline;
    if (tasksFile.exists()) {
      try {
        tasksReader = new BufferedReader(new FileReader(tasksFile.getCanonicalPath()));
        while (null != (tline = tasksReader.readLine())) {
          try {
            Properties p = CSUtil.parseQuery(tline);
            // The saved id is removed, so each line creates a new task instead of replacing the
            // one it came from.
            p.remove("jrs.task_id");
            String taskId = submit(CSUtil.makeNoHeadQuery(p));
            if (taskId != null && taskId.trim().length() > 0) {
              error = "All loaded";
            }
          }
          catch (Throwable t) {
            ServiceLogger.logError(t);
            JDebug.WARNING(t);
          }
        }
        tasksReader.close();
      }
      catch (Throwable t) {
        ServiceLogger.logError(t);
        JDebug.WARNING(t);
      }
    }
    return (error != null && error!="") ? JSvrResource.getMessage("SLT_PG_214", fileName + ".sch") : JSvrResource.getMessage("SLT_PG_211");
  }

  /**
   * Copy these scheduled tasks, submitting each copy as a new task.
   * @param taskIds task ids of the schedules to copy.
   * If null or ZERO length, an error message is returned.
   * @param userId user id
   * @return error info if any, otherwise null
   */
  public String copySchedules(String[] taskIds, String userId) {
    	Properties props;
	  	String error = null;
	  	String operation = "jrs.submit_schedule";
	  	if (taskIds == null || taskIds.length == 0) {
		    return JSvrResource.getMessage("SLT_PG_209");
	  	}
	  	int cnt = taskIds.length;
	  	for (int i=0;i<cnt;i++) {
		    TimeLaunchableObj lo = getTask(taskIds[i]);
		    if (lo == null) continue;
		    try {
		      props = SchdTools.toProperties(lo);
		      props.remove("jrs.task_id");
		      String reportName = (String)props.get("jrs.report");
		      if (reportName != null) {
		        // The copying user must pass the submit-schedule check on the task's report; tasks
		        // without a report are copied with no check.
		        if (!checkAuthorizedAccess(lo.getUid(), this.realm, userId, reportName, operation)) {
			 	  if (error == null) {
				    error = taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
				  } 
			 	  else {
				    error = error + taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
				  }
		        }
		        else {
		          submit(CSUtil.makeNoHeadQuery(props));
		        }
			  }
			  else {
			    submit(CSUtil.makeNoHeadQuery(props));
			  }
		    }
		    catch (Throwable t) {
		      if (error == null) {
		        error = taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
		      }
		      else {
		        error = error + taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
		      }
		      ServiceLogger.logError(t);
		      JDebug.WARNING(t);
		    }
	  	}

	  	return error;
  }

  /**
   * Save the scheduled tasks to a String.
   * @param taskIds task ids of the schedules to save.
   * If null or ZERO length, an error message is returned.
   * @return script String, or null if none of the tasks exist
   */
	public String saveScheduledToScriptFile(String[] taskIds) {
	  	TimeLaunchableObj lo;
	  	String result = null;
	  	if (taskIds == null || taskIds.length == 0) {
	  		return JSvrResource.getMessage("SLT_PG_209");
	  	}
	 	int cnt = taskIds.length;
	  	for (int i=0;i<cnt;i++) {
	    	lo = getTask(taskIds[i]);
	    	if (lo == null) continue;
	    	if (result == null) {
		      	result = CSUtil.makeQueryToRow(SchdTools.toProperties(lo), "<task>", "</task>");
	    	}
	    	else {
		      	result = result  +  CSUtil.makeQueryToRow(SchdTools.toProperties(lo), "<task>", "</task>");
	    	}
	  	}
	  	return result;
	}

  /**
   * Save the scheduled tasks to a '.sch' file under the schedule path.
   * @param taskIds task ids of the schedules to save.
   * If null or ZERO length, an error message is returned.
   * @param fileName filename of the saved tasks
   * @param overwrite not used; an existing file is always overwritten
   * @return message information
   */
  public String saveScheduledToFile(String[] taskIds, String fileName, boolean overwrite)  {
    if (taskIds == null || taskIds.length == 0) {
      return JSvrResource.getMessage("SLT_PG_209");
    }
    if (fileName == null || fileName.length()==0) {
	  return JSvrResource.getMessage("SLT_PG_211");
    }

    String row=null;
    int k=0;
    // As in loadScheduledFromFile, any extension is cut so the file always ends in .sch.
    if (fileName.lastIndexOf(".")>=0){
    	k=fileName.lastIndexOf(".");
    	fileName=fileName.substring(0, k);
    }
    String realPath=resourceManager.getSchedulePath();
    File target = fileUnder(realPath, fileName + ".sch");
    if (target == null) {
      return JSvrResource.getMessage("SLT_PG_211");
    }
   
    try {
      // The file is opened with append set to false, so an existing file is replaced.
      PrintWriter pr = new PrintWriter(new BufferedWriter(new FileWriter(target, false)));
      TimeLaunchableObj lo;
      int cnt = taskIds.length;
      for (int i=0;i<cnt;i++) {
        lo = getTask(taskIds[i]);
        if (lo == null) continue;

        row = CSUtil.makeNoHeadQuery(SchdTools.toProperties(lo));

        if (row != null && row.trim().length() != 0) {
          pr.println(row);
        }
      }
      pr.close();
    }
    catch (Throwable t) {
      ServiceLogger.logError(t);
      JDebug.WARNING(t);
    }

    return JSvrResource.getMessage("SLT_PG_212", fileName + ".sch");
  }

  /**
   * When the report cannot be resolved for the current user, only the task owner passes, with an
   * exact case-sensitive id match. Otherwise the security adapter decides with the given
   * permission and operation.
   */
  private boolean checkScheduleAccess(String taskOwnerUid, String realm, String curUser, String repPath, int commPermssion, String operation) throws RemoteException {
    try {
      UserDataToolkit.getResourceManager(realm).getNodeByPath(repPath, curUser);
    }
    catch (Exception ex) {
      return (taskOwnerUid.equals(curUser));
    }
    return UserDataToolkit.securityAdapter.isPermissionOk(realm, curUser, repPath, commPermssion, operation);
  }
  /**
   * Same fallback as checkScheduleAccess, but a resolvable report is judged by the HTTP server's
   * authenticator for the operation alone.
   */
  private boolean checkAuthorizedAccess(String taskOwnerUid, String realm, String curUser, String repPath, String operation)  {
	try {
	  UserDataToolkit.getResourceManager(realm).getNodeByPath(repPath, curUser);
	}
	catch (Exception ex) {
	  return (taskOwnerUid.equals(curUser));
	}
    return HttpUtil.getHttpRptServer().getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, curUser, repPath, operation);
  }

  /**
   * Delete the list of schedules currently scheduled.
   * @param taskIds task ids of the schedules to delete.
   * If null or ZERO length, an error message is returned.
   * @param userId user id
   * @return error info if any, otherwise null
   */
  public String deleteSchedules(String[] taskIds, String userId) {
    String error = null;
    String operation = "jrs.del_schedule";
    if (taskIds == null || taskIds.length == 0) {
      return JSvrResource.getMessage("SLT_PG_209");
    }

    int cnt = taskIds.length;
    TimeLaunchableObj lo;
    Properties props;
    for (int i = 0; i < cnt; i++) {
      lo = getTask(taskIds[i]);

      if (lo != null) {
        try {
          props = SchdTools.toProperties(lo);
          props.remove("jrs.task_id");
          String reportName = (String)props.get("jrs.report");
          // Removal is attempted only after the access check passes, since the check
          // short-circuits the OR.
          if ((reportName != null 
              && !checkAuthorizedAccess(lo.getUid(),
                                       this.realm, userId, reportName, operation)) ||
              !(removeScheduledTask(taskIds[i]))) {
            if (error == null) {
                error = taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
            }
            else {
                error = error + taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
            }
          }
        }
        catch (Throwable t) {
          if (error == null) {
            error = taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
          }
          else {
            error = error + taskIds[i] + "\r\n" + JSvrResource.getMessage("SLT_PG_213") + "\r\n";
          }
          ServiceLogger.logError(t);
          JDebug.WARNING(t);
        }
      }
    }

    return error;
  }

  public CommitRunner getCommitRunner() {
    return commitRunner;
  }

	/**
	 * True only when jrs.task_class names a loadable class assignable to InternalTask. A blank
	 * name or a class that cannot be loaded gives false.
	 */
	public static boolean isInternalTaskIntf(Properties taskProps) {
  	
		String clsName = (String) taskProps.get("jrs.task_class");
		if (clsName == null || clsName.trim().length() == 0) {
			return false;
		}

		try {
			Class tempClass = Class.forName(clsName.trim());
			return InternalTask.class.isAssignableFrom(tempClass);
		}
		catch (Exception e) {
			return false;
		}
	}
  
  /**
   * Same test as isInternalTaskIntf, against UserTask.
   */
  public boolean isUserTaskIntf(Properties taskProps) {
  	
	String clsName = (String) taskProps.get("jrs.task_class");
	if (clsName == null || clsName.trim().length() == 0) {
		return false;
	}
	try {
		Class tempClass = Class.forName(clsName.trim());
		return UserTask.class.isAssignableFrom(tempClass);
	}
	catch (Exception e) {
		return false;
	}
}

  /**
   * Returns true when the task was enabled and saved. A time-driven task whose run time has passed
   * is removed instead and still returns true. An unknown or already enabled task gives false.
   */
  public synchronized boolean enableScheduledTask(String taskId) {
	  TimeLaunchableObj tlo = getTask(taskId);
	  if (tlo == null) {
	  	return false;
	  }
	  if (!(tlo instanceof TriggerLaunchableObj)) {
		  if (tlo.getExeTime() < System.currentTimeMillis()) {
			  removeScheduledTask(taskId);
			  return true;
		  }
	  }
	  if (tlo.isEnabled()) {
	  	return false;
	  }
	  synchronized (pendingTaskIds) {
		  if (!pendingTaskIds.contains(taskId)) {
			  pendingTaskIds.addElement(taskId);
		  }
	    }
	  if (tlo!=null && tlo instanceof TimeLaunchableObj)
	  {
		tlo.setEnabled(true);
		if (!(tlo instanceof TriggerLaunchableObj)) {
			// Only time-driven tasks are resumed in the scheduler; trigger tasks rely on the
			// enabled flag alone.
			scheduler.continueLaunch(tlo);
		}
		if ( ServerEnv.isCommitInThread())
		{
		  commitRunner.notifyCommit();
		}
		else
		{
		  saveSchedules();
		} 
		return true;
	  }
	  return false;
  }

  /**
   * Returns false for unknown or already disabled tasks. Otherwise it marks the task pending,
   * clears its enabled flag, stops time-driven launches and saves.
   */
  public synchronized boolean disableScheduledTask(String taskId) {
	  TimeLaunchableObj tlo = getTask(taskId);
	  if (tlo == null) {
	  	return false;
	  }
	  if (!tlo.isEnabled()) {
	  	return false;
	  }
	  synchronized (pendingTaskIds) {
		  if (!pendingTaskIds.contains(taskId)) {
			  pendingTaskIds.addElement(taskId);
		  }
	    }
	  if (tlo!=null && tlo instanceof TimeLaunchableObj) 
	  {
		tlo.setEnabled(false);
		if (!(tlo instanceof TriggerLaunchableObj)) {
			scheduler.stopLaunch(tlo);
		}
		if ( ServerEnv.isCommitInThread())
		{
		  commitRunner.notifyCommit();
		}
		else
		{
		  saveSchedules();
		} 
		return true;
	  }
	  return false;
  }

  // script files kept under the schedule path
  public synchronized String[] getScriptsList()
      throws java.rmi.RemoteException{
	  String scriptPath=resourceManager.getSchedulePath();
	  File parent=new File(scriptPath);
	  // Lists the files ending in .script and returns their names cut at the first ".script". For
	  // "daily.script" the result is "daily".
	  String[] scripts=parent.list(filter(".script"));
	  String[] s=new String[scripts.length];
	  for(int i=0;i<scripts.length;i++){
		  int j=0;
		  j=scripts[i].indexOf(".script");
		  s[i]=scripts[i].substring(0, j);
	  }
	  return s;
  }
  
  public synchronized  String loadScriptFromFile(String scriptFile)
      throws java.rmi.RemoteException{
	  String scriptPath=resourceManager.getSchedulePath();
	  // Names that would resolve outside the schedule path give null instead of reading the file.
	  File file=fileUnder(scriptPath, scriptFile+".script");
	  if (file == null) {
		  return null;
	  }
      String script=CSUtil.readStringFromFile(file);
      return script;
  }
  
  public synchronized boolean saveScriptToFile(String script,
		  String scriptFile)
		  throws RemoteException{
	  String scriptPath=resourceManager.getSchedulePath();
	  // Returns false without writing when the name resolves outside the schedule path.
	  File file=fileUnder(scriptPath, scriptFile+".script");
	  if (file == null) {
		  return false;
	  }
	  boolean result=CSUtil.writeStringToFile(script, file);
	 
	  return result;
  }
  
  public synchronized   void delScriptFile(String script) throws RemoteException{
	  String scriptPath=resourceManager.getSchedulePath();
	  File file=fileUnder(scriptPath, script+".script");
	  if(file != null && file.exists())
		  file.delete();
  }
  
  
  public synchronized  boolean isScriptFileExist(String scriptFile) throws RemoteException{
	  String scriptPath=resourceManager.getSchedulePath();
	  File file=fileUnder(scriptPath, scriptFile+".script");
	  return file != null && file.exists();
  }

  /**
   * Resolves name against base and returns it only when its canonical path lies inside the
   * canonical base directory. With base "/s/" and name "../x.sch" the path resolves to "/x.sch",
   * so the result is null. An empty base means the current directory, and I/O errors give null.
   */
  private static File fileUnder(String base, String name) {
	  try {
		  String basePath = new File(base.length() == 0 ? "." : base).getCanonicalPath();
		  if (!basePath.endsWith(File.separator)) {
			  basePath += File.separator;
		  }
		  File file = new File(base + name);
		  return file.getCanonicalPath().startsWith(basePath) ? file : null;
	  }
	  catch (IOException e) {
		  return null;
	  }
  }

  
  /**
   * Accepts only entries whose name ends with the given suffix; the directory argument is ignored.
   */
  private static FilenameFilter filter(final String part) {
	    return new FilenameFilter() {
	      public boolean accept(File dir, String name) {
	        String f = new File(name).getName();
	        return f.endsWith(part);
	      }
	    };
	 }
  
  //parse script
  public Properties[] parseScripts(String scripts)
  	  throws RemoteException, RptServerException {
	  // ScriptFileSubmit parses the script text, and its results are copied into a Properties
	  // array in the same order.
	  ScriptFileSubmit scriptFileSubmit=new ScriptFileSubmit(scripts);
	  Object[] p=scriptFileSubmit.getResults().toArray();
	  Properties[] props=null;
	  if(p!=null){
		  props=new Properties[p.length];
		  for(int i=0;i<p.length;i++){
			  props[i]=(Properties)p[i];
		  }
	  }
	  return props;
	  
  }
  /**
   * Concatenates the sorted script of each known task the user may read. Admins see all, and tasks
   * without a report are always included. A failing permission check stops the whole export with
   * an exception.
   */
  public String exportScripts(String uid, String[] taskIds)
    throws RemoteException, RptServerException {

    String result = "";
    if (taskIds == null || taskIds.length == 0) {
      return JSvrResource.getMessage("SLT_PG_209");
    }
    int cnt = taskIds.length;
    for (int i = 0; i < cnt; i++) {
      TimeLaunchableObj tObj = getTask(taskIds[i]);
      if (tObj == null) continue;
      String reportPath = (String)tObj.getTask().get("jrs.report");
      if (reportPath != null) {
        try {
          if (!resourceManager.checkPermission(uid, reportPath,
                                               Permissions.P_READ) &&
              !resourceManager.isAdminUser(uid)) {
            continue;
          }
        }
        catch (Exception ex) {
          ServiceLogger.logError(ex);
          throw new RptServerException(ex);
        }
      }
      result += SchdTools.getSortedScript(tObj);
    }
    return result;
  }

  /**
   * Must be set before loadSchedules, since isMissedTask reads last run times from this service.
   */
  public void setDataService(DataService dataService) {
    this.dataService = dataService;
  }
  
  public void updateLastExeTime(String taskId, long lastExeTime) {
	  try {
		// The update is not made directly. The table, method name and task id with time are packed
		// into a TableProxy and enqueued; failures while building or enqueuing are only logged.
		TableProxy tableProxy = new TableProxy();
		tableProxy.setProxyObject(dataService.getSchdLastExeTimeTable());
		tableProxy.setProxyMethod("updateLastExeTime");
	    tableProxy.setArguments(new Object[] {
	      taskId, 
	      new Long(lastExeTime)
	      });
	    TableProxyExecutorQueueFactory.getQueue().enqueue(tableProxy, 0);
	  }
	  catch (Exception t) {
	    ServiceLogger.logError(t);
	    }
  }
}
