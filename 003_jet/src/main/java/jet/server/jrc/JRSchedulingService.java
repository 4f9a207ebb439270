/*
 * Runs the scheduling side of the report server for one realm as an RMI remote object. Submissions
 * arrive as property sets and are validated and permission-checked. Each becomes a run-now call to
 * the TaskManager or a launchable object (timed, repeating or trigger-based), which is registered
 * with the Scheduler and the ScheduleController. start() must run first because it builds the
 * scheduler and controller and then restores tasks from the realm's .tsk, _int.tsk and .sch files.
 * Every change lands in the controller and in changedTaskIds, and is then persisted either at once
 * through saveSchedules or later through CommitRunner when commit-in-thread is on. The class also
 * reports running tasks, applies bulk enable, disable, copy and delete with per-task failure text,
 * and reads and writes script files that must stay inside the schedule directory.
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
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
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
 * Implements Committer so that a CommitRunner built with this instance can call commit(), which
 * persists the schedules from the runner's side.
 */
public class JRSchedulingService extends UnicastRemoteObject implements SchedulingService, Committer {

	/**
	 * Created in start() only when ServerEnv reports commit-in-thread, and null otherwise. Every
	 * notifyCommit call on it is guarded by the same flag.
	 */
	private CommitRunner commitRunner = null;
	/**
	 * Holds the timed and repeating launchables that fire by clock. Trigger-based tasks are never
	 * added here and live only in the controller.
	 */
	private Scheduler scheduler = null;
	private TaskManager taskManager = null;
	private TriggerManager triggerManager = null;
	/**
	 * Registry of every scheduled task, keyed by task id. getTask, the listing methods and
	 * saveSchedules all read from it, so a task missing here is neither listed nor saved.
	 */
	private ScheduleController scheduleController = null;

	/**
	 * Copied from the resource manager once, at construction. Together with realmDir it forms the
	 * base path realmDir/realm/realm used for all schedule files.
	 */
	private String realm = null;
	private String realmDir = null;
	private JRResourceManager resourceManager;
	
	/**
	 * Must be set through setDataService before the last-run lookups in isMissed and
	 * updateLastExeTime can succeed. Until then those calls throw inside their own try blocks and
	 * are only logged.
	 */
	private DataService dataService = null;

	/**
	 * True only after the ScheduleController reports that it started. stop() does nothing while
	 * this is false.
	 */
	private boolean started = false;
	
	/**
	 * Ids of tasks changed since the last save, handed to AccessSchedule.save and then cleared.
	 * Each writer checks contains() under the Vector's own monitor, so an id appears at most once.
	 */
	private Vector changedTaskIds = new Vector();

	public JRSchedulingService(TaskManager taskManager,
			JRResourceManager resourceManager) throws RemoteException {
		// The fixed RMI port comes from ServerEnv, with parseInt defaulting to 0. Exporting on
		// port 0 lets RMI choose an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.taskManager = taskManager;
		this.resourceManager = resourceManager;
		this.realm = resourceManager.getRealm();
		this.realmDir = resourceManager.getRealmDir();
	}
	
	public JRResourceManager getResourceManager() {
		return resourceManager;
	}
	
	/**
	 * The order matters here. The Scheduler needs this service, the controller needs the
	 * scheduler, and loading registers tasks in the controller, so it runs only once the
	 * controller is running.
	 */
	public void start() throws Exception {
		scheduler = new Scheduler(this);
		triggerManager = TriggerManagerImpl.getInstance();
		scheduleController = new ScheduleController(this, scheduler);
		scheduleController.start();
		started = scheduleController.isStart();
		// The runner must exist before loadSchedules, because restoring *.act files submits tasks,
		// and each submit notifies the runner when commit-in-thread is on.
		if (ServerEnv.isCommitInThread()) {
			commitRunner = new CommitRunner(this);
		}
		if (started) {
			loadSchedules();
		}
	}

	/**
	 * The commit runner is stopped first, so its own save cannot overlap with the synchronous save
	 * that follows. The save runs before the scheduler shuts down so the controller still holds
	 * every task.
	 */
	public void stop() throws Exception {
		if (started) {
			if (commitRunner != null) {
				commitRunner.stop();
			}
			saveSchedules();
			AccessSchedule.setRestart();
			scheduler.shutdown();
			((TriggerManagerImpl) triggerManager).destroy();
			scheduleController.stop();
			started = false;
		}
	}

	/**
	 * Stops the service, then drops the references to the runner, scheduler, task manager and
	 * resource manager. Any later call that uses one of them fails. Throwables from the
	 * controller's finalize are only logged.
	 */
	public void quit() throws Exception {
		stop();
		commitRunner = null;
		scheduler = null;
		taskManager = null;
		resourceManager = null;
		try {
			scheduleController.finalize();
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}
		scheduleController = null;
	}

	/**
	 * Writes the task's parameter values to a new file only when the props carry parameters and
	 * have no parameter file yet. It then records the returned name under jrs.param_file, so later
	 * steps and the saved task point at it.
	 */
	public void createParameterFile(String paramDir, Properties props)
			throws Exception {
		if (JRTUtil.hasParameter(props)
				&& (JRTUtil.getParamFile(props) == null)) {
			String reportFileName = CSUtil.getFileNameWithoutDir((String) props
					.get("jrs.report"));
			String temp = null;
			// The suffix is ".dparam" when ParameterManager reports that a parameter generator is
			// used, and ".param" otherwise. For jrs.report "/sales/Q1.cls" the temp file prefix is
			// "Q1_".
			if (ParameterManager.usedParamGen(props)) {
				temp = ".dparam";
			} else {
				temp = ".param";
			}
			File paramFileName = SchdTools.createTempFile(paramDir, CSUtil
					.getNameWithoutExt(reportFileName)
					+ "_", temp);
			// The name stored is the one createParamFile returns, which need not be the temp
			// file's own path.
			String newFileName = JRTUtil.createParamFile(paramFileName, props);
			props.put("jrs.param_file", newFileName);
		}
	}

	/**
	 * Entry point for a user's schedule request. It writes the uid into the caller's Properties,
	 * validates parameters, checks version and output permissions, drops unused keys, derives the
	 * expiry days, stamps the submit time and hands the set to submit(query). Every failure
	 * surfaces as RptServerException.
	 */
	public String submitScheduledTask(String uid, Properties query)
			throws RptServerException {
		if (uid != null) {
			query.put("jrs.uid", uid);
		}
		try {
			// Tasks whose jrs.task_class is an InternalTask skip parameter validation. An
			// InvalidParameterException is wrapped without logging, while any other exception is
			// logged and then wrapped.
			if (!isInternalTaskIntf(query))
				JRTUtil.validateParameter(query, 2, getResourceManager(), null,
						null);
		} catch (InvalidParameterException e) {
			throw new RptServerException(e);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			JDebug.WARNING(e);
			throw new RptServerException(e);
		}
		// A missing or unparseable jrs.archive_location counts as 0. The version checks below run
		// only when jrs.to_version is true.
		int logicalViewerLoc = CSUtil.parseInt((String) query
				.get("jrs.archive_location"), 0);
		if (CSUtil.getBoolean((String) query.get("jrs.to_version"),
				false)) {
			switch (logicalViewerLoc) {
			case 0:
				String fullName = (String) query.get("jrs.report");
				try {
					// The report's write permission is checked only when HTTP security is on. The
					// refusal thrown here is itself caught at the next catch, so callers receive
					// it nested inside a second RptServerException.
					if (fullName != null && HttpUtil.isSecure()) {
						if (!resourceManager.checkPermission(uid, fullName,
								Permissions.P_WRITE)) {
							String msg = "Can not add result version of report "
									+ fullName;
							throw new RptServerException(
									new NoPrivilegeException(msg));
						}
					}
				} catch (Exception e) {
					throw new RptServerException(e);
				}
				break;
			case 2:
				String docName = (String) query
						.get("jrs.archive_public_destination");
				// The destination is split into folder and name, and an empty name is rejected as
				// an unknown resource before any permission lookup.
				String[] docPath = CSUtil.getLogicalFolderAndName(docName);
				if ((docPath[1] == null) || (docPath[1].length() == 0)) {
					String msg = "Can not add result doc " + docName;
					throw new RptServerException(new UnknownResource(msg));
				} else {
					// check permission on the document, then on its folder
					RptServerException denied = null;
					try {
						// A plain refusal on the document is rethrown as is, because the catch
						// compares against the same instance. Any other exception from
						// checkPermission falls through to a write check on the containing folder.
						if (!resourceManager.checkPermission(uid, docName,
								Permissions.P_WRITE)) {
							String msg = "Can not add version of result doc "
									+ docName;
							denied = new RptServerException(
									new NoPrivilegeException(msg));
							throw denied;
						}
					} catch (Exception e) {
						if (e == denied)
							throw denied;
						// A null or empty folder part is checked as the root "/".
						String path = docPath[0];
						if (path == null || path.length() == 0)
							path = "/";
						try {
							if (!resourceManager.checkPermission(uid, path,
									Permissions.P_WRITE)) {
								String msg = "Can not add result doc in folder "
										+ path;
								throw new RptServerException(
										new NoPrivilegeException(msg));
							}
						} catch (NoSuchUserException se) {
							// An unknown user aborts the submission. An unknown folder, by
							// contrast, is only logged, and the submission goes on.
							throw new RptServerException(se);
						} catch (UnknownResource ue) {
							ServiceLogger.logError(JSvrResource.getDebug(
									3610008,
									docPath[0]), 3);
						} // catch
					} // catch
				} // else
			}
		}
		// Runs for every submission, after the version checks and before unused keys are removed,
		// so it still sees every output key.
		checkOutputPermissions(uid, query);
		SchdTools.removeUnusedTaskProps(query);
		// A missing method counts as -1 and leaves the query untouched. Only method 1 turns an
		// absolute date into a day count.
		int autoDeleteMethod = CSUtil.parseInt((String) query
				.get("jrs.auto_delete_method"), -1);
		if (autoDeleteMethod == 1) {
			int year = CSUtil.parseInt((String) query
					.get("jrs.auto_delete_year"), 1900) - 1900;
			int month = CSUtil.parseInt((String) query
					.get("jrs.auto_delete_month"), 1) - 1;
			int date = CSUtil.parseInt((String) query
					.get("jrs.auto_delete_date"), 0);
			// The deprecated Date constructor takes the year minus 1900 and a 0-based month. That
			// is why the parsed values are shifted by 1900 and by 1.
			Date expireDate = new Date(year, month, date);
			Date now = new Date(System.currentTimeMillis());
			// Today is truncated to local midnight, so the difference counts whole days. For an
			// expiry 10 local days ahead, days is 10. A daylight-saving change in between leaves
			// 239 hours, and integer division gives 9. A past date gives a negative count.
			now = new Date(now.getYear(), now.getMonth(), now.getDate());
			long days = (expireDate.getTime() - now.getTime())
					/ (24 * 60 * 60 * 1000);
			query.put("jrs.expire_days", String.valueOf(days));
		}
		// A blank or missing submit time is set to the current epoch milliseconds. isMissed later
		// falls back to this value when no last run is recorded.
		String submitTime = (String)query.get("jrs.submit_time");
		if(submitTime == null || submitTime.trim().length() == 0)
			query.put("jrs.submit_time", String.valueOf(System.currentTimeMillis()));
		try {
			// Any exception from the core submit is logged, warned and rethrown wrapped in
			// RptServerException.
			return this.submit(query);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			JDebug.WARNING(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * Runs only when jrs.to_disk is true. For each enabled format it checks write permission on
	 * the target directory, but only when the path type is 0 and the directory is non-empty. rsd
	 * and rst use one exact key, while the other formats check every key that starts with their
	 * dir prefix.
	 */
	private void checkOutputPermissions(String uid, Properties query)
			throws RptServerException {
		// check file and directory creation permission
		if (!CSUtil
				.getBoolean((String) query.get("jrs.to_disk"), false)) {
			return;
		}
		try {
			if (CSUtil.getBoolean((String) query.get("jrs.to_rsd"),
					false)) {
				String rsdDir = (String) query.get("jrs.rsd_dir");
				int pathType = CSUtil
						.parseInt((String) query
								.get("jrs.to_disk_rsd_path_type"), 0);
				if (pathType == 0 && (rsdDir.length() > 0)) {
					// logical
					if (!resourceManager
							.checkPermission(uid, rsdDir, Permissions.P_WRITE)) {
						String msg = "Can not write Rsd file to path: "
								+ rsdDir;
						throw new RptServerException(msg,
								new NoPrivilegeException(msg));
					}
				}

			}
			if (CSUtil.getBoolean((String) query.get("jrs.to_rst"),
					false)) {
				String rstDir = (String) query.get("jrs.rst_dir");
				int pathType = CSUtil
						.parseInt((String) query
								.get("jrs.to_disk_rst_path_type"), 0);
				if (pathType == 0 && (rstDir.length() > 0)) {
					// logical
					if (!resourceManager
							.checkPermission(uid, rstDir, Permissions.P_WRITE)) {
						String msg = "Can not write Result file to path: "
								+ rstDir;
						throw new RptServerException(msg,
								new NoPrivilegeException(msg));
					}
				}
			}
			// Scans every query key, so each key starting with "jrs.html_dir" is checked on its
			// own. All of them share the single jrs.to_disk_html_path_type value.
			if (CSUtil.getBoolean((String) query.get("jrs.to_html"),
					false)) {
				Enumeration keys = query.keys();
				String name = null;
				String htmlDir = null;
				while (keys.hasMoreElements()) {
					name = (String) keys.nextElement();
					if (name.startsWith("jrs.html_dir")) {
						htmlDir = (String) query.get(name);
						int pathType = CSUtil
								.parseInt((String) query
										.get("jrs.to_disk_html_path_type"),
										0);
						if (pathType == 0 && (htmlDir.length() > 0)) {
							// logical
							if (!resourceManager.checkPermission(uid, htmlDir,
									Permissions.P_WRITE)) {
								String msg = "Can not write Html file to path: "
										+ htmlDir;
								throw new RptServerException(msg,
										new NoPrivilegeException(msg));
							}
						}
					}
				}
			}
			if (CSUtil.getBoolean((String) query.get("jrs.to_pdf"),
					false)) {
				Enumeration keys = query.keys();
				String name = null;
				String pdfDir = null;
				while (keys.hasMoreElements()) {
					name = (String) keys.nextElement();
					if (name.startsWith("jrs.pdf_dir")) {
						pdfDir = (String) query.get(name);
						int pathType = CSUtil
								.parseInt((String) query
										.get("jrs.to_disk_pdf_path_type"),
										0);
						if (pathType == 0 && (pdfDir.length() > 0)) {
							// logical
							if (!resourceManager.checkPermission(uid, pdfDir,
									Permissions.P_WRITE)) {
								String msg = "Can not write Pdf file to path: "
										+ pdfDir;
								throw new RptServerException(msg,
										new NoPrivilegeException(msg));
							}
						}
					}
				}
			}
			if (CSUtil.getBoolean((String) query.get("jrs.to_text"),
					false)) {
				Enumeration keys = query.keys();
				String name = null;
				String textDir = null;
				while (keys.hasMoreElements()) {
					name = (String) keys.nextElement();
					if (name.startsWith("jrs.text_dir")) {
						textDir = (String) query.get(name);
						int pathType = CSUtil
								.parseInt((String) query
										.get("jrs.to_disk_text_path_type"),
										0);
						if (pathType == 0 && (textDir.length() > 0)) {
							// logical
							if (!resourceManager.checkPermission(uid, textDir,
									Permissions.P_WRITE)) {
								String msg = "Can not write Text file to path: "
										+ textDir;
								throw new RptServerException(msg,
										new NoPrivilegeException(msg));
							}
						}
					}
				}
			}
			if (CSUtil.getBoolean((String) query.get("jrs.to_excel"),
					false)) {
				Enumeration keys = query.keys();
				String name = null;
				String excelDir = null;
				while (keys.hasMoreElements()) {
					name = (String) keys.nextElement();
					if (name.startsWith("jrs.excel_dir")) {
						excelDir = (String) query.get(name);
						int pathType = CSUtil
								.parseInt((String) query
										.get("jrs.to_disk_excel_path_type"),
										0);
						if (pathType == 0 && (excelDir.length() > 0)) {
							// logical
							if (!resourceManager.checkPermission(uid, excelDir,
									Permissions.P_WRITE)) {
								String msg = "Can not write Excel file to path: "
										+ excelDir;
								throw new RptServerException(msg,
										new NoPrivilegeException(msg));
							}
						}
					}
				}
			}
			if (CSUtil.getBoolean((String) query.get("jrs.to_ps"),
					false)) {
				Enumeration keys = query.keys();
				String name = null;
				String psDir = null;
				while (keys.hasMoreElements()) {
					name = (String) keys.nextElement();
					if (name.startsWith("jrs.ps_dir")) {
						psDir = (String) query.get(name);
						int pathType = CSUtil
								.parseInt((String) query
										.get("jrs.to_disk_ps_path_type"),
										0);
						if (pathType == 0 && (psDir.length() > 0)) {
							// logical
							if (!resourceManager.checkPermission(uid, psDir,
									Permissions.P_WRITE)) {
								String msg = "Can not write PostScript file to path: "
										+ psDir;
								throw new RptServerException(msg,
										new NoPrivilegeException(msg));
							}
						}
					}
				}
			}
			if (CSUtil.getBoolean((String) query.get("jrs.to_rtf"),
					false)) {
				Enumeration keys = query.keys();
				String name = null;
				String rtfDir = null;
				while (keys.hasMoreElements()) {
					name = (String) keys.nextElement();
					if (name.startsWith("jrs.rtf_dir")) {
						rtfDir = (String) query.get(name);
						int pathType = CSUtil
								.parseInt((String) query
										.get("jrs.to_disk_rtf_path_type"),
										0);
						if (pathType == 0 && (rtfDir.length() > 0)) {
							// logical
							if (!resourceManager.checkPermission(uid, rtfDir,
									Permissions.P_WRITE)) {
								String msg = "Can not write Rich Text Format file to path: "
										+ rtfDir;
								throw new RptServerException(msg,
										new NoPrivilegeException(msg));
							}
						}
					}
				}
			}
			if (CSUtil.getBoolean((String) query.get("jrs.to_xml"),
					false)) {
				Enumeration keys = query.keys();
				String name = null;
				String xmlDir = null;
				while (keys.hasMoreElements()) {
					name = (String) keys.nextElement();
					if (name.startsWith("jrs.xml_dir")) {
						xmlDir = (String) query.get(name);
						int pathType = CSUtil
								.parseInt((String) query
										.get("jrs.to_disk_xml_path_type"),
										0);
						if (pathType == 0 && (xmlDir.length() > 0)) {
							// logical
							if (!resourceManager.checkPermission(uid, xmlDir,
									Permissions.P_WRITE)) {
								String msg = "Can not write xml file to path: "
										+ xmlDir;
								throw new RptServerException(msg,
										new NoPrivilegeException(msg));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Every exception is logged. A RptServerException is rethrown unchanged, and anything
			// else is wrapped with its message, so callers only ever see RptServerException.
			ServiceLogger.logError(e);
			JDebug.WARNING(e);
			if (e instanceof RptServerException) {
				throw (RptServerException) e;
			}
			throw new RptServerException(e.getMessage(), e);
		}
	}

	/**
	 * Parses a query string into Properties and runs the updating submit. Failures are logged and
	 * rethrown unchanged.
	 */
	public String submit(String query) throws Exception {
		try {
			Properties schdProps_ = CSUtil.parseQuery(query);
			return submit(schdProps_);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			JDebug.WARNING(e);
			throw e;
		}
	}

	public String submit(Properties query) throws Exception {
		return submit(query, true);
	}

	/**
	 * The core submit. It cleans the query, picks a launchable type from jrs.launch_type and the
	 * trigger settings, writes the parameter file and registers the task. It returns the task id,
	 * the TaskManager's result for an immediate run, or null when query is null. With updateTask
	 * false an existing task of the same id is not removed first.
	 */
	private String submit(Properties query, boolean updateTask)
			throws Exception {
		String ret = null;
		if (query == null) {
			return ret;
		}

		// remove the jrs.task_id, two cases: if it exists in
		// Scheduler, it should be removed from Scheduler,
		// then renew it in Scheduler;
		// if it doesn't exist in Scheduler, it should be
		// removed from query and ObjId should be created for it
		String taskId = (String) query.get("jrs.task_id");
		// Removing the old task first frees the id for the new launchable. removeScheduledTask
		// also persists and deletes the old parameter file.
		if (taskId != null && updateTask) {
			removeScheduledTask(taskId);
		}
		// An engine id is never kept on a scheduled task.
		if ((String) query.get("jrs.engine_id") != null)
			query.remove("jrs.engine_id");
		// remove blank output settings
		String rstDir = (String)query.get("jrs.rst_dir");
		String rst =(String) query.get("jrs.rst");
		if( (rstDir!=null)&&(rstDir.trim().length() == 0) ) query.remove("jrs.rst_dir");
		if( (rst!=null)&&(rst.trim().length() == 0) ) query.remove("jrs.rst"); 
		
		// Only these exact keys are removed when blank. Keys that merely share a prefix, such as
		// the ones checkOutputPermissions scans, are left as they are.
		String htmlDir = (String)query.get("jrs.html_dir");
		String html =(String) query.get("jrs.html");
		
		if( (htmlDir!=null)&&(htmlDir.trim().length() == 0) ) query.remove("jrs.html_dir");
		if( (html!=null)&&(html.trim().length() == 0) ) query.remove("jrs.html");
		
		String pdfDir = (String)query.get("jrs.pdf_dir");
		String pdf =(String) query.get("jrs.pdf");
		
		if( (pdfDir!=null)&&(pdfDir.trim().length() == 0) ) query.remove("jrs.pdf_dir");
		if( (pdf!=null)&&(pdf.trim().length() == 0) ) query.remove("jrs.pdf");

		String textDir = (String)query.get("jrs.text_dir");
		String text =(String) query.get("jrs.text");
		
		if( (textDir!=null)&&(textDir.trim().length() == 0) ) query.remove("jrs.text_dir");
		if( (text!=null)&&(text.trim().length() == 0) ) query.remove("jrs.text");
		
		String excelDir = (String)query.get("jrs.excel_dir");
		String excel =(String) query.get("jrs.excel");
		
		if( (excelDir!=null)&&(excelDir.trim().length() == 0) ) query.remove("jrs.excel_dir");
		if( (excel!=null)&&(excel.trim().length() == 0) ) query.remove("jrs.excel");

		String psDir = (String)query.get("jrs.ps_dir");
		String ps =(String) query.get("jrs.ps");
		
		if( (psDir!=null)&&(psDir.trim().length() == 0) ) query.remove("jrs.ps_dir");
		if( (ps!=null)&&(ps.trim().length() == 0) )query.remove("jrs.ps");

		String rtfDir = (String)query.get("jrs.rtf_dir");
		String rtf =(String) query.get("jrs.rtf");
		
		if( (rtfDir!=null)&&(rtfDir.trim().length() == 0) ) query.remove("jrs.rtf_dir");
		if( (rtf!=null)&&(rtf.trim().length() == 0) )query.remove("jrs.rtf");

		String xmlDir = (String)query.get("jrs.xml_dir");
		String xml =(String) query.get("jrs.xml");
		
		if( (xmlDir!=null)&&(xmlDir.trim().length() == 0) ) query.remove("jrs.xml_dir");
		if( (xml!=null)&&(xml.trim().length() == 0) )query.remove("jrs.xml");
		
		// The id is read again after the cleanup and marked as changed, so the next save writes
		// this task even if nothing else changed.
		taskId = (String) query.get("jrs.task_id");
		if (taskId != null) {
			synchronized (changedTaskIds) {
				if (!changedTaskIds.contains(taskId)) {
					changedTaskIds.addElement(taskId);
				}
			}
		}

		// trigger is true when jrs.triggers is non-blank. onlyOnTrigger is true when
		// jrs.triggers.logic equals "ONLY", ignoring case. With triggers present,
		// jrs.triggers.logic is read as a required value.
		boolean trigger = false;
		boolean onlyOnTrigger = false;
		String trgStr = query.getProperty("jrs.triggers", "");
		if (trgStr != null && trgStr.trim().length() > 0) {
			trigger = true;
			String logic = query.getProperty("jrs.triggers.logic");
			onlyOnTrigger = logic.equalsIgnoreCase("ONLY");
		}

		try {
			TimeLaunchableObj timeLchObj = null;
			// get schedule type of the task
			String launchType = (String) query
					.get("jrs.launch_type");
			// A missing launch type counts as 0, and a parsed value of -1 is rejected with the
			// CS_ERR_55 message. Types other than 0, 1 and 8 leave timeLchObj null and fail at the
			// check below.
			int type = launchType == null ? 0
					: CSUtil.parseInt(launchType);
			if (type == -1) {
				throw new Exception(JCliResource.getMessage("CS_ERR_55") + ": "
						+ launchType);
			}

			String uid = (String) query.get("jrs.uid");
			Date date = null;
			int[] timeFields = null;
			long exeTime = -1;
			String timeZone = null;
			Schedule sched;
			String error = null;
			switch (type) {
			// When triggers are present and the logic is not "OR", the task waits for its trigger.
			// Otherwise it runs at once through runTask and returns here, so no launchable,
			// parameter file or save is made.
			case 0: // run now
				if (trigger
						&& !query.getProperty("jrs.triggers.logic").equalsIgnoreCase(
								"OR")) { // run when
										// triggered
					timeLchObj = new TriggerLaunchableObj(query);
				} else {
					return runTask(query);
				}
				break;
			case 1: // run at a set time
				if (!onlyOnTrigger) { // has time set
					// The six fields go to Calendar.set in the order year, month, day, hour,
					// minute, second. The result becomes the epoch milliseconds given to
					// ExeTimeInfo.
					timeFields = SchdTools.getExeTime(query);
					timeZone = (String) query.get("jrs.timezone");
					// A blank or missing jrs.timezone uses the server's default zone, otherwise
					// the named one.
					GregorianCalendar calendar = ((timeZone == null) || (timeZone
							.trim().length() <= 0)) ? new GregorianCalendar()
							: new GregorianCalendar(TimeZone.getTimeZone(timeZone));
					calendar.set(timeFields[0], timeFields[1], timeFields[2],
							timeFields[3], timeFields[4], timeFields[5]);
					date = calendar.getTime();
					exeTime = date.getTime();
					// jrs.ileie parsed as exactly 1 sets the flag passed to ExeTimeInfo. Any other
					// value clears it.
					boolean ileieset = (CSUtil.parseInt((String) query.get("jrs.ileie")) == 1) ? true
							: false;
					timeLchObj = new TimeLaunchableObj(query,
							new ExeTimeInfo(exeTime, (String) query
									.get("jrs.timezone"), 0,
									ileieset));
				} else { // has trigger condition
					timeLchObj = new TriggerLaunchableObj(query);
				}
				break;
			case 8: // repeat
				if (!onlyOnTrigger) { // has time set
					timeZone = (String) query.get("jrs.timezone");
					// setSchedule returns error text or null. If it fails, or no next time exists,
					// timeLchObj stays null, and the error text goes into the exception below.
					sched = new Schedule(timeZone);
					error = sched.setSchedule(query);
					if (error == null && sched.getNextTime() != null) {
						timeLchObj = new RepeatLaunchableObj(query, sched);
					}
				} else { // has trigger condition
					timeLchObj = new TriggerLaunchableObj(query);
				}
				break;
			}
			// The message carries the schedule error when there is one, and otherwise the whole
			// query for diagnosis.
			if (timeLchObj == null) {
				String errorMsg = JCliResource.getMessage("CS_ERR_56");
				if (error == null) {
					throw new Exception(errorMsg + "! " + query);
				} else {
					throw new Exception(errorMsg + "! " + error);
				}
			}
			// set jrpt uid
			timeLchObj.setUid(uid);
			// the task keeps its parameter values in a file of the history folder (read by jrs.get_schd_param)
			createParameterFile(resourceManager.getHistDir(), query);
			// The task id is returned only when the launchable was accepted. Otherwise ret stays
			// null.
			if (timeLchObj != null) {
				if (submit(timeLchObj)) {
					ret = timeLchObj.getTaskId();
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
			JDebug.WARNING(e);
			throw e;
		}
		return ret;
	}

	// runs the task right away through the task manager
	public String runTask(Properties query) {
		// Exceptions from the task manager are logged and swallowed, and null is returned then.
		String ret = null;
		try {
			ret = taskManager.runTask(null, query);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/**
	 * Stops the running instance of the given launchable by its task id. Any exception yields
	 * false.
	 */
	public boolean cancelTask (TimeLaunchableObj tlo) {
		boolean ret = false;
		try {
			ret = taskManager.stopActiveTask( tlo.getTaskId());
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/**
	 * Synchronized so that removing, adding and saving a task id happen as one step relative to
	 * other submits, removals and enable/disable calls. A one-time timed task whose time has
	 * passed is rejected with its time and zone in the message.
	 */
	public synchronized boolean submit(TimeLaunchableObj obj) throws Exception {
		boolean result = false;
		if (obj != null) {
			// Repeatable launchables are excluded, because an expired current time on them moves
			// on to the next occurrence rather than failing.
			if (obj instanceof TimeLaunchable && !(obj instanceof Repeatable)
					&& obj.isExeTimeExpired()) {
				GregorianCalendar calendar = obj.getGC();
				throw new Exception(CSUtil.toDateTimeString(calendar.getTime(),
						calendar.getTimeZone().getID())
						+ " expired!");
			}
			// Any task already registered under this id is dropped from the scheduler together
			// with its parameter file, and removed from the controller, before the new object is
			// added.
			removeTaskAndParamFile(obj.getTaskId());
			if (obj instanceof TriggerLaunchableObj) {
				result = true;
			} else {
				// submit to jet_scheduler, add the LaunchableObj
				result = scheduler.addLaunchableObj(obj);
			}
			if(result) this.scheduleController.addTask(new ScheduledTaskImpl(obj));
			// The schedules are persisted even when the scheduler refused the object. In that case
			// the controller simply no longer holds the id.
			if (ServerEnv.isCommitInThread()) {
				this.commitRunner.notifyCommit();
			} else {
				saveSchedules();
			}
		}
		return result;
	}

	/**
	 * getTask reads the controller, so an id unknown there skips the scheduler and file cleanup.
	 * delTask is still called with whatever getTask returned for the id, which may be null.
	 */
	private void removeTaskAndParamFile(String taskId) throws Exception {
		if (taskId != null) {
			TimeLaunchableObj task = getTask(taskId);
			if (task != null) {
				scheduler.removeLaunchableObj(task);
				String paramFileName = task.getParamFile();
				ParameterFileManager manager = ParameterFileManager
						.getInstance();
				manager.delete(paramFileName);
			}
			ScheduledTask scheduledTask = this.scheduleController.getTask(taskId);
			this.scheduleController.delTask(scheduledTask);
		}
	}

	/**
	 * Returns the task as a property set, or null when the id is null or not registered.
	 */
	public Properties getScheduledTask(String taskId) {
		Properties ret = null;
		TimeLaunchableObj task = getTask(taskId);
		if (task != null) {
			ret = SchdTools.toProperties(task);
		}
		return ret;
	}

	/**
	 * Lists every registered task except those whose jrs.task_class is an InternalTask.
	 */
	public Vector getScheduledTasks() {
		Vector retVect = new Vector();
		Collection coll = this.scheduleController.getAllTasks();
		for (Iterator iter = coll.iterator(); iter.hasNext();) {
			TimeLaunchableObj task = ((ScheduledTask) iter.next()).getTimeLaunchableObj();
			if (isInternalTaskIntf(task.getTask())) {
				continue;
			}
			Properties props = SchdTools.toProperties(task);
			retVect.addElement(props);
		}
		return retVect;
	}
	
	/*
	 * The trigger argument is not used; all non-internal scheduled tasks are returned.
	 */
    public Vector getScheduledTasksBindTrigger(String trigger) {
        Vector retVect = new Vector();
        Collection coll = this.scheduleController.getAllTasks();
        for (Iterator iter = coll.iterator(); iter.hasNext();) {
            TimeLaunchableObj task = ((ScheduledTask) iter.next()).getTimeLaunchableObj();
            if (isInternalTaskIntf(task.getTask())) {
                continue;
            }
            Properties props = SchdTools.toProperties(task);
            retVect.addElement(props);
        }
        return retVect; 
    }

	/**
	 * A uid matching the owner, ignoring case, sees that user's tasks, and an admin uid sees all
	 * of them. Internal tasks are left out either way.
	 */
	public Vector getScheduledTasksByUser(String uid) throws RemoteException {
		Vector retVect = new Vector();
		Collection coll = this.scheduleController.getAllTasks();
		for (Iterator iter = coll.iterator(); iter.hasNext();) {
			TimeLaunchableObj task = ((ScheduledTask) iter.next()).getTimeLaunchableObj();
			if ((uid.equalsIgnoreCase(task.getUid()))
					|| resourceManager.isAdminUser(uid)) {
				Properties props = task.getTask();
				// The live task's nested jrs.schd_props set has its own jrs.schd_props key removed
				// before the task is converted. This changes the stored task, not a copy.
				Properties schdProps = (Properties) props.get("jrs.schd_props");
				if (schdProps != null) {
					schdProps.remove("jrs.schd_props");
				}
				if (isInternalTaskIntf(props)) {
					continue;
				}
				props = SchdTools.toProperties(task);
				retVect.addElement(props);
			}
		}
		return retVect;
	}

	public boolean stopActiveScheduledTask(String taskId) {
		boolean ret = false;
		ret = this.taskManager.stopActiveTask(taskId);
		return ret;
	}

	public boolean stopActiveScheduledTaskByUser(String uid, String taskId) {
		boolean ret = false;
		ret = this.taskManager.stopActiveTaskByUser(uid, taskId);
		return ret;
	}

	/**
	 * Builds one JRActiveTaskRecord for each running CustomTask. Report, sheet and parameter
	 * details come from RunRptTaskRoot or UserTaskProxy, and trigger settings are added only when
	 * non-blank.
	 */
	public Vector getActiveScheduledTasks() {
		Vector retVect = new Vector();
		Vector vct = CSUtil.toVector(this.taskManager.getAll());
		if (vct != null) {
			int size = vct.size();
			for (int i = 0; i < size; i++) {
				LaunchableObj activeTask = (LaunchableObj) vct.elementAt(i);
				TaskIntf task = activeTask.getTask();
				if (task instanceof CustomTask) {
					String engMsgs = null;
					String taskName = null;
					String catalog = null;
					String report = null;
					String publishType = null;
					String paramFile = null;
					StringBuffer onsheetsnames = new StringBuffer();
					if (task instanceof RunRptTaskRoot) {
						RunRptTaskRoot temp = (RunRptTaskRoot) task;
						engMsgs = temp.getEngMsgs();
						catalog = temp.getCatalog();
						report = temp.getReport();
						Enumeration sheets = temp.getRunningReportSheets().getAllReportSheets();
						if (sheets != null) {
							while (sheets.hasMoreElements()) {
								onsheetsnames.append(temp.getRunningReportSheets().getReportSheetDisplayName(
												(String) sheets.nextElement()));
								if (sheets.hasMoreElements())
									onsheetsnames.append(",");
							}
							// A trailing comma is trimmed, e.g. "A,B," becomes "A,B". Commas are
							// appended only between sheets, so this runs only when a display name
							// itself ends in a comma.
							if (onsheetsnames.length() > 1
									&& onsheetsnames.charAt(onsheetsnames.length() - 1) == ',') {
								onsheetsnames = onsheetsnames.deleteCharAt(onsheetsnames.length() - 1);
							}
						} else {
							onsheetsnames.append(report);
						}
						publishType = temp.getPublishType();
						paramFile = temp.getParamFile();
						String histDir = resourceManager.getHistDir();
						// The first histDir.length() characters are cut off whenever histDir
						// occurs in the path. For histDir "/hist/" and "/hist/Q1_7.param" this
						// leaves "Q1_7.param".
						if (paramFile != null
								&& (paramFile.indexOf(histDir) >= 0)) {
							paramFile = paramFile.substring(histDir.length());
						}
						taskName = temp.getTaskName();
					}
					// Defaults to the runtime class name. A UserTaskProxy reports the class it
					// wraps instead.
					String taskClass = task.getClass().getName();
					if (task instanceof UserTaskProxy) {
						UserTaskProxy temp = (UserTaskProxy) task;
						taskClass = temp.getTaskClass();
						taskName = temp.getTaskName();
						catalog = temp.getCatalog();
						report = temp.getReport();
						publishType = temp.getPublishType();
						paramFile = temp.getParamFile();
						String histDir = resourceManager.getHistDir();
						if (paramFile != null
								&& (paramFile.indexOf(histDir) >= 0)) {
							paramFile = paramFile.substring(histDir.length());
						}
					}
					JRActiveTaskRecord record = new JRActiveTaskRecord(new Date(
							activeTask.getStartTime()), engMsgs,
							activeTask.getUid(),
							task.getId(), taskClass, activeTask.getLaunchType(),
							catalog, report, paramFile, publishType, taskName,
							onsheetsnames.toString());
					String trigger = (String) task.getValue("jrs.triggers");
					if (trigger != null && trigger.trim().length() > 0) {
						record.setTrigger(trigger);
					}
					String triggerLogic = (String) task.getValue("jrs.triggers.logic");
					if (triggerLogic != null && triggerLogic.trim().length() > 0) {
						record.setLogicOfConditions(triggerLogic);
					}
					retVect.addElement(record);
				}
			}
		}
		return retVect;
	}

	/**
	 * Same record building as getActiveScheduledTasks, but it skips tasks the uid does not own
	 * unless the uid is an admin. It also accepts UserTaskProxy tasks and does not trim a trailing
	 * comma from the sheet list.
	 */
	public Vector getActiveScheduledTasksByUser(String uid) {
		Vector retVect = new Vector();
		Vector vct = CSUtil.toVector(this.taskManager.getAll());
		if (vct != null) {
			int size = vct.size();
			for (int i = 0; i < size; i++) {
				LaunchableObj activeTask = (LaunchableObj) vct.elementAt(i);
				// chk permission of the user
				if (!uid.equalsIgnoreCase(activeTask.getUid())
						&& !resourceManager.isAdminUser(uid)) {
					continue;
				}
				TaskIntf task = activeTask.getTask();
				// Only CustomTask and UserTaskProxy tasks produce records, and other running tasks
				// are left out.
				if (task instanceof CustomTask || task instanceof UserTaskProxy) {
					String engMsgs = null;
					String taskName = null;
					String catalog = null;
					String report = null;
					String publishType = null;
					String paramFile = null;
					StringBuffer onsheetsnames = new StringBuffer();
					if (task instanceof RunRptTaskRoot) {
						RunRptTaskRoot temp = (RunRptTaskRoot) task;
						engMsgs = temp.getEngMsgs();
						catalog = temp.getCatalog();
						taskName = temp.getTaskName();
						report = temp.getReport();
						Enumeration sheets = temp.getRunningReportSheets().getAllReportSheets();
						if (sheets != null) {
							while (sheets.hasMoreElements()) {
								onsheetsnames.append(temp.getRunningReportSheets().getReportSheetDisplayName(
												(String) sheets.nextElement()));
								if (sheets.hasMoreElements())
									onsheetsnames.append(",");
							}
						} else {
							onsheetsnames.append(report);
						}
						publishType = temp.getPublishType();
						paramFile = temp.getParamFile();
						String histDir = resourceManager.getHistDir();
						if (paramFile != null
								&& (paramFile.indexOf(histDir) >= 0)) {
							paramFile = paramFile.substring(histDir.length());
						}
					}
					String taskClass = task.getClass().getName();
					if (task instanceof UserTaskProxy) {
						UserTaskProxy temp = (UserTaskProxy) task;
						taskClass = temp.getTaskClass();
						taskName = temp.getTaskName();
						catalog = temp.getCatalog();
						report = temp.getReport();
						publishType = temp.getPublishType();
						paramFile = temp.getParamFile();
						String histDir = resourceManager.getHistDir();
						if (paramFile != null
								&& (paramFile.indexOf(histDir) >= 0)) {
							paramFile = paramFile.substring(histDir.length());
						}
					}
					JRActiveTaskRecord record = new JRActiveTaskRecord(new Date(
							activeTask.getStartTime()), engMsgs, activeTask
							.getUid(), task.getId(), taskClass, activeTask
							.getLaunchType(), catalog, report, paramFile,
							publishType, taskName, onsheetsnames.toString());
					String trigger = (String) task.getValue("jrs.triggers");
					if (trigger != null && trigger.trim().length() > 0) {
						record.setTrigger(trigger);
					}
					String triggerLogic = (String) task.getValue("jrs.triggers.logic");
					if (triggerLogic != null && triggerLogic.trim().length() > 0) {
						record.setLogicOfConditions(triggerLogic);
					}
					retVect.addElement(record);
				}
			}
		}
		return retVect;
	}

	/**
	 * Enables each listed task and collects the failures as "id--message" lines joined by CRLF. It
	 * returns null when there were no failures. A null or empty array returns the SLT_PG_209
	 * message.
	 */
	public String enableSchedules(String[] taskIds, String uid) {
		StringBuffer failure = new StringBuffer();
		String feature = "jrs.enable_schedule";
		if ((taskIds != null) && (taskIds.length != 0)) {
			for (int i = 0, n = taskIds.length; i < n; i++) {
				TimeLaunchableObj task = getTask(taskIds[i]);
				if (task != null) {
					// A past execution time is reported here, yet enabling is still attempted.
					// enableScheduledTask then removes such a non-trigger task and returns true.
					if ((task.getExeTime() < System.currentTimeMillis())) {
						failure.append(taskIds[i]).append("--")
								.append(JSvrResource.getMessage("SLT_PG_385"))
								.append("\r\n");
					}
					try {
						Properties props = SchdTools.toProperties(task);
						props.remove("jrs.task_id");
						String report = (String) props.get("jrs.report");
						// A task without jrs.report skips the permission check. Otherwise
						// checkPermission runs with type -1 and the jrs.enable_schedule feature.
						if (((report == null) || checkPermission(task.getUid(),
								realm, uid, report, -1, feature))
								&& enableScheduledTask(taskIds[i])) {

						} else {
							if ((String) props.get("jrs.is_enabled") != "true") {
								failure.append(taskIds[i]).append("--").append(
										JSvrResource.getMessage("SLT_PG_213"))
										.append("\r\n");
							}
						}
					} catch (Throwable t) {
						// A Throwable for one task is logged and the loop goes on. That task is
						// not added to the failure text.
						ServiceLogger.logError(t);
						JDebug.WARNING(t);
					}
				}
			}
			if (failure.length() == 0) {
				return null;
			} else {
				return failure.toString();
			}
		} else {
			return JSvrResource.getMessage("SLT_PG_209");
		}
	}

	/**
	 * Disables each listed task. Failures are collected as id, CRLF, message, CRLF blocks, and
	 * null means every task passed. A null or empty array returns the SLT_PG_209 message.
	 */
	public String disableSchedules(String[] taskIds, String uid) {
		String failure = null;
		String feature = "jrs.disable_schedule";
		if ((taskIds != null) && (taskIds.length != 0)) {
			for (int i = 0, n = taskIds.length; i < n; i++) {
				TimeLaunchableObj task = getTask(taskIds[i]);
				if (task != null) {
					try {
						Properties props = SchdTools.toProperties(task);
						props.remove("jrs.task_id");
						String report = (String) props.get("jrs.report");
						if (((report == null) || (checkPermission(task.getUid(),
								realm, uid, report, -1, feature)))
								&& disableScheduledTask(taskIds[i])) {
						} else {
							if (failure == null) {
								if ((String) props.get("jrs.is_enabled") != "false") {
									failure = taskIds[i] + "\r\n"
											+ JSvrResource
													.getMessage("SLT_PG_213")
											+ "\r\n";
								}
							} else {
								if ((String) props.get("jrs.is_enabled") != "false") {
									failure = failure
											+ taskIds[i]
											+ "\r\n"
											+ JSvrResource
													.getMessage("SLT_PG_213")
											+ "\r\n";
								}
							}
						}
					} catch (Throwable t) {
						ServiceLogger.logError(t);
						JDebug.WARNING(t);
					}
				}
			}
			return failure;
		} else {
			return JSvrResource.getMessage("SLT_PG_209");
		}
	}
	
	/**
	 * Decides at load time whether an enabled task missed a run while the server was down. A
	 * disabled task never counts as missed, and any exception counts as not missed.
	 */
	private boolean isMissed(TimeLaunchableObj obj, long now) {
		// checks whether an enabled task missed a run
		try {
			if(!obj.isEnabled()) return false;
			if (obj instanceof RepeatLaunchableObj) {
				Schedulable sched = ((RepeatLaunchableObj) obj).getSchedule();
				// The last run recorded by the data service is used first, then jrs.submit_time. A
				// task with neither is never treated as missed.
				long last = dataService.getSchdLastExeTimeTable().getLastExeTime(obj.getTaskId(), -1L);
				if (last < 0) {
					last = CSUtil.parseLong((String) obj.getTask().get(
							"jrs.submit_time"), -1L);
					if (last < 0) {
						return false;
					}
				}
				GregorianCalendar lastCal = new GregorianCalendar();
				lastCal.setTimeInMillis(last);
				Date nextTime = sched.getNextTime(lastCal);
				GregorianCalendar nowCal = new GregorianCalendar();
				nowCal.setTimeInMillis(now);
				// The task counts as missed when the next occurrence after the last run is already
				// past. Example: hourly schedule, last run 10:00, now 12:30, so the next time
				// 11:00 lies before now.
				if (nextTime.before(nowCal.getTime())) {
					return true;
				}
				return false;
			} 
			// A one-time task counts as missed only if it expired without the
			// launch-even-if-expired flag, since loadSchedules fires flagged tasks itself.
			return obj.isExeTimeExpired()&&(!obj.isLaunchEvenIfExpired());
		} catch (Exception e) {
			ServiceLogger.logError(e);
			JDebug.WARNING(e);
			return false;
		}
	}

	/**
	 * Rebuilds every scheduled task from disk. The task property sets from all .tsk and _int.tsk
	 * files go into one table keyed by task id, and each .sch launcher looks up its task there.
	 * Afterwards, when restoring is on, each *.act file is submitted as an immediate run.
	 */
	public synchronized void loadSchedules() throws Exception {
		Hashtable table = new Hashtable();
		// Taken once, so every missed-run check in this load compares against the same instant.
		long now = System.currentTimeMillis();//for rerun missed task
		
		String schedPath = realmDir;
		if (!schedPath.endsWith(CSUtil.fileSep)) {
			schedPath = schedPath + CSUtil.fileSep;
		}
		// With realmDir "/r" and realm "rlm" the base is "/r/rlm/rlm", giving files such as
		// "/r/rlm/rlm.tsk".
		String ageRealmPath = schedPath + realm + CSUtil.fileSep + realm;

		AccessSchedule access = new AccessSchedule(ageRealmPath);
		// loadSum gives the number of numbered file sets, and 0 still loads the base set. With 3,
		// the bases are "…/rlm", "…/rlm1" and "…/rlm2".
		int times = access.loadSum();
		if (times == 0) {
			times++;
		}
		for (int i = 0; i < times; i++) {
			String path = null;
			if (i == 0) {
				path = ageRealmPath;
			} else {
				path = ageRealmPath + String.valueOf(i);
			}
			// load, e.g. *.tsk
			String tskFileName = path + ".tsk";
			File tskFile = new File(tskFileName);
			File tskBakFile = new File(tskFileName + ".bak");
			
			boolean tskSuccess = false;
			boolean tskUseBak = false;
			if (tskFile.exists()) {
				try {
					BufferedReader reader = new BufferedReader(new FileReader(
							tskFile.getCanonicalPath()));
					String data = null;
					while (null != (data = reader.readLine())) {
						try {
							// add each line
							Properties props = CSUtil.parseQuery(data);
							// Only the file name of a stored parameter path is kept, joined to the
							// current history directory. A task saved with another history
							// location still finds its file.
							String fileName = (String) props.get("jrs.param_file");
							if (fileName != null) {
								props.put("jrs.param_file",
										getResourceManager().getHistDir()
												+ CSUtil.getFileNameOnly(fileName));
							}
							String taskId = (String) props.get("jrs.task_id");
							
							// Lines without jrs.task_id are dropped, and a later line with the
							// same id replaces an earlier one. Unparseable lines are logged and
							// skipped.
							if (taskId != null) {
								tskSuccess = true;
								table.put(taskId, props);
							}
						} catch (Throwable t) {
							ServiceLogger.logError(t);
							JDebug.WARNING(t);
						}
					}
					reader.close();
					// The .bak copy is rewritten only after at least one task line was read and
					// the table is non-empty, so an unreadable file never replaces a good backup.
					if ((tskSuccess || tskUseBak)
							&& table.size() > 0) {
						// save the backup copy
						tskBakFile.delete();
						SchdTools.copyFile(tskFile, tskBakFile);
					}
				} catch (Throwable t) {
					ServiceLogger.logError(t);
					JDebug.WARNING(t);
				}
			}

			// load internaltask, e.g. *_int.tsk
			String intTskFileName = path + "_int.tsk";
			// Same loading as the .tsk file, but the parameter file path is kept as stored.
			File intTskFile = new File(intTskFileName);
			File intTskBakFile = new File(intTskFileName + ".bak");
			boolean intTskSuccess = false;
			boolean intTskUseBak = false;
			if (intTskFile.exists()) {
				try {
					BufferedReader reader = new BufferedReader(new FileReader(
							intTskFile.getCanonicalPath()));
					String data = null;
					while (null != (data = reader.readLine())) {
						try {
							// add each line
							Properties props = CSUtil.parseQuery(data);
							String taskId = (String) props.get("jrs.task_id");
							if (taskId != null) {
								intTskSuccess = true;
								table.put(taskId, props);
							}
						} catch (Throwable t) {
							ServiceLogger.logError(t);
							JDebug.WARNING(t);
						}
					}
					reader.close();
					if ((intTskSuccess || intTskUseBak)
							&& table.size() > 0) {
						// save the backup copy
						intTskBakFile.delete();
						SchdTools.copyFile(intTskFile, intTskBakFile);
					}
				} catch (Throwable t) {
					ServiceLogger.logError(t);
					JDebug.WARNING(t);
				}
			}

			// load *.sch
			// load the JetSchds from file and read out the
			// Properties of each task and add the ones registered
			// in timmer.
			String schFileName = path + ".sch";
			// The .sch file is read in one of two forms. Without the base ".idx" file it is a
			// JetSchds object tree, and with it, one launcher query per line. The .idx test always
			// uses the base path, whichever numbered set is being read.
			File schFile = new File(schFileName);
			File schBakFile = new File(schFileName + ".bak");
			boolean schSuccess = false;
			boolean schUseBak = false;
			
			if (schFile.exists()) {
				File indxTest = new File(ageRealmPath+".idx");
				if (!indxTest.exists()) {
					// Object-tree form: each JetLch child builds its launchable from the shared
					// task table, and children of other types are ignored.
					JetSchds sched = JetSchds.loadFromFile(schFile
							.getCanonicalPath());
					if (sched != null) {
						Vector children = sched.getChildren();
						TimeLaunchableObj launchObj = null;
						JetObject child = null;
						for (int m = 0, n = children.size(); m < n; m++) {
							child = (JetObject) children.elementAt(m);
							if (child instanceof JetLch) {
								launchObj = ((JetLch) child)
										.createLaunchableObj(table);
								if (launchObj != null) {
									// In this form every restored task is enabled, whatever state
									// it was saved in.
									launchObj.setEnabled(true);
									// With jrs.rerun_missed_task true, a missed task runs once now
									// as a clone tagged jrs.is_task_missed. For repeating tasks
									// the new last-run time is queued for storage, so a later
									// restart does not run it again.
									if(CSUtil.getBoolean((String)launchObj.getTask().get("jrs.rerun_missed_task"), false)) {
										if(isMissed(launchObj, now)) {
											//run the task now
											Properties missedProps = (Properties) launchObj.getTask().clone();
											missedProps.put("jrs.is_task_missed", "true");
											runTask(missedProps);
											if (launchObj instanceof RepeatLaunchableObj) {
												((RepeatLaunchableObj) launchObj).setLastExeTime(System.currentTimeMillis());
												updateLastExeTime(launchObj.getTaskId(), ((RepeatLaunchableObj) launchObj).getLastExeTime());
											}
										}
									}
									// Registration rules: a trigger task goes only to the
									// controller. A repeating task whose time passed advances to
									// its next occurrence. An expired one-time task is fired at
									// once only when flagged. Whatever is still in the future goes
									// to both scheduler and controller.
									if (launchObj instanceof TriggerLaunchableObj) {
										// trigger tasks are only registered with the schedule controller
										scheduleController.addTask(new ScheduledTaskImpl(launchObj));
									} else {
										if (launchObj instanceof RepeatLaunchableObj) {
											if (launchObj.isExeTimeExpired()) {
												((RepeatLaunchableObj) launchObj)
														.updateExeTime();
											} 
										} else if (launchObj.isExeTimeExpired()) {
											// An expired one-time task without the flag is
											// registered nowhere, so the next save leaves it out.
											if(launchObj.isLaunchEvenIfExpired()) {
												// launch the expired task right away
												ScheduledTaskImpl temp = new ScheduledTaskImpl(launchObj);
												scheduleController.addTask(temp);
												scheduleController.fireTaskTimeReady(temp.getTaskId());
											}
										}
										if (!launchObj.isExeTimeExpired()) {
											scheduler.addLaunchableObj(launchObj);
											this.scheduleController.addTask(new ScheduledTaskImpl(launchObj));
										}
									}
									schSuccess = true;
								}
							}
						}
						sched.clearMem();
					}
					// After a successful load the object-tree file is moved, not copied, to .bak.
					if (!schUseBak && schSuccess) {
						// keep the loaded file as backup
						schBakFile.delete();
						schFile.renameTo(schBakFile);
					}
				} else {
					// Line form: each line names a JetLch class in jrs.task_class. The class is
					// created by its no-argument constructor and initialised from the line. A line
					// that fails is logged and skipped.
					try {
						BufferedReader reader = new BufferedReader(new FileReader(
								schFile.getCanonicalPath()));
						String data = null;
						while (null != (data = reader.readLine())) {
							try {
								Hashtable line_ = CSUtil.parseQuery(data);
								String className = (String) line_.get("jrs.task_class");
								TimeLaunchableObj launchObj = null;
								if (className != null) {
									Object obj = Class.forName(className.trim())
											.newInstance();
									if (obj instanceof JetLch) {
										((JetLch) obj).init(line_);
										launchObj = ((JetLch) obj)
												.createLaunchableObj(table);
										if (launchObj != null) {
											// Same missed-run and registration rules as the
											// object-tree form. Here, though, the enabled state
											// restored by the JetLch is kept.
											if(CSUtil.getBoolean((String)launchObj.getTask().get("jrs.rerun_missed_task"), false)) {
												if(isMissed(launchObj, now)) {
													//run the task now
													Properties missedProps = (Properties) launchObj.getTask().clone();
													missedProps.put("jrs.is_task_missed",  "true");
													runTask(missedProps);
													if (launchObj instanceof RepeatLaunchableObj) {
														((RepeatLaunchableObj) launchObj).setLastExeTime(System.currentTimeMillis());
														updateLastExeTime(launchObj.getTaskId(), ((RepeatLaunchableObj) launchObj).getLastExeTime());
													}
												}
											}
											if (launchObj instanceof TriggerLaunchableObj) {
												// trigger tasks are only registered with the schedule controller
												scheduleController.addTask(new ScheduledTaskImpl(launchObj));
											} else {
												if (launchObj instanceof RepeatLaunchableObj) {
													if (launchObj.isExeTimeExpired()) {
														((RepeatLaunchableObj) launchObj).updateExeTime();
													}
												} else if (launchObj.isExeTimeExpired()) {
													if(launchObj.isLaunchEvenIfExpired()) {
														// launch the expired task right away
														ScheduledTaskImpl temp = new ScheduledTaskImpl(launchObj);
														scheduleController.addTask(temp);
														scheduleController.fireTaskTimeReady(temp.getTaskId());
													}
												}
												if (!launchObj.isExeTimeExpired()) {
													scheduler.addLaunchableObj(launchObj);
													this.scheduleController.addTask(new ScheduledTaskImpl(launchObj));
												}
											}
											schSuccess = true;
										}
									}
								}
							} catch (Throwable t) {
								ServiceLogger.logError(t);
								JDebug.WARNING(t);
							}
						}
						reader.close();
						// The .bak copy is refreshed only when at least one launcher loaded.
						if (schSuccess || schUseBak) {
							// save the backup copy
							schBakFile.delete();
							SchdTools.copyFile(schFile, schBakFile);
						}
					} catch (Throwable t) {
						ServiceLogger.logError(t);
						JDebug.WARNING(t);
					}
				}
			}
		}
		// Each *.act file in realmDir/realm/schedule/ holds one query line. It is forced to launch
		// type 0, submitted without removing an existing task of the same id, and then deleted. An
		// I/O error here ends loadSchedules with that exception.
		if (ServerEnv.isRestoreFromFile()) {
			// load the saved schedules if any
			String schAddFile = schedPath
					+ realm
					+ CSUtil.fileSep
					+ "schedule"
					+ CSUtil.fileSep;
			File firstFile = new File(schAddFile);
			if (firstFile != null && firstFile.exists()) {
				String[] filenames = firstFile
						.list(new WildcardMatcher("*.act", false));
				for (int i = 0; i < filenames.length; i++) {
					BufferedReader reader = new BufferedReader(new FileReader(
							schAddFile + filenames[i]));
					String data = reader.readLine();

					// submit to task manager
					reader.close();
					Properties props = CSUtil.parseQuery(data);
					props.put("jrs.launch_type", String
							.valueOf(0));
					submit(props, false);
					new File(schAddFile + filenames[i]).delete();
				}
			}
		}
	}

	/**
	 * Converts every controller task into a JetLch, while createJetLaunchable collects task
	 * property sets into subTasks. AccessSchedule then writes them under the realm base path along
	 * with the changed ids.
	 */
	public void saveSchedules() {
		Vector subTasks = new Vector();
		Vector lchs = new Vector();
		ScheduledTask task = null;
		JetLch lch = null;
		Collection tasks = this.scheduleController.getAllTasks();
		for (Iterator iter = tasks.iterator(); iter.hasNext();) {
			task = (ScheduledTask)iter.next();
			lch = task.createJetLaunchable(subTasks);
			if (lch != null) {
				lchs.add(lch);
			}
		}
		String schedPath = this.realmDir;
		if (!schedPath.endsWith(CSUtil.fileSep)) {
			schedPath = schedPath + CSUtil.fileSep;
		}
		String ageRealmPath = schedPath + realm + CSUtil.fileSep + realm;
		try {
			// Saving and clearing happen under the same lock that writers use, so an id added
			// during the save waits and is kept for the next one. If save throws, the clear is
			// skipped and the ids stay pending.
			synchronized (changedTaskIds) {
				AccessSchedule access = new AccessSchedule(ageRealmPath);
				access.save(subTasks, lchs, changedTaskIds);
				changedTaskIds.removeAllElements();
			}
		} catch (Throwable t) {
			ServiceLogger.logError(t);
			JDebug.WARNING(t);
		}
	}

	/**
	 * Called by CommitRunner to persist outside the request thread.
	 */
	public void commit() {
		saveSchedules();
	}

	public Scheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Records the last run's outcome on repeating and trigger tasks only. It marks the id changed
	 * but does not save, so the outcome reaches disk with the next save.
	 */
	public void setLastSuccess(String taskId, boolean isSuccess) {
		
		TimeLaunchableObj task = getTask(taskId);
		if (task != null) {
			if (task instanceof RepeatLaunchableObj)
				((RepeatLaunchableObj) task).setSuccessful(isSuccess);
			else if (task instanceof TriggerLaunchableObj)
				((TriggerLaunchableObj) task).setSuccessful(isSuccess);
			
			synchronized (changedTaskIds) {
				if (!changedTaskIds.contains(taskId)) {
					changedTaskIds.addElement(taskId);
				}
			}
		}
	}

	/**
	 * Null for a null id or an id the controller does not hold.
	 */
	public TimeLaunchableObj getTask(String taskId) {
		if (taskId == null) {
			return null;
		} else {
			ScheduledTask task = this.scheduleController.getTask(taskId);
			return task == null ? null : task.getTimeLaunchableObj();
		}
	}

	/**
	 * Removes the task from the controller, cancels it in the scheduler unless it is
	 * trigger-based, persists the change and deletes its parameter file. It returns true only when
	 * the id was registered.
	 */
	public synchronized boolean removeScheduledTask(String taskId) {
		boolean ret = false;
		TimeLaunchableObj task = getTask(taskId);
		// delTask runs even when the id is unknown, in which case it receives null.
		ScheduledTask scheduledTask = this.scheduleController.getTask(taskId);
		this.scheduleController.delTask(scheduledTask);
		if (task != null && task instanceof TimeLaunchableObj) {
			if (!(task instanceof TriggerLaunchableObj)) {
				getScheduler().cancel(task);
			}

			ret = true;
			if (ServerEnv.isCommitInThread()) {
				commitRunner.notifyCommit();
			} else {
				saveSchedules();
			}
			// A failure to delete the parameter file is logged, and the removal still counts as
			// done.
			try {
				ParameterFileManager manager = ParameterFileManager
						.getInstance();
				manager.delete(task.getParamFile());
			} catch (RptServerException e) {
				ServiceLogger.logError(e);
			}
		}
		return ret;
	}

	/**
	 * Loads schedule-path/name.sch after dropping any extension, so "night.sch" and "night" name
	 * the same file. Each line's task id is removed, so submit creates a new task rather than
	 * replacing one. A file outside the schedule directory is never read.
	 */
	public String loadScheduledFromFile(String fileName) {
		String status = "";
		if (fileName == null || fileName.length() == 0) {
			return JSvrResource.getMessage("SLT_PG_211");
		}
		if (fileName.lastIndexOf(".") >= 0) {
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		}

		String ageRealmPath = resourceManager.getSchedulePath() + fileName;

		// load *.sch and submit each task it contains
		String schAddFile = ageRealmPath + ".sch";
		File schFile = new File(schAddFile);
		if (schFile.exists() && isInScheduleDir(schFile)) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(
						schFile.getCanonicalPath()));
				String data = null;
				while (null != (data = reader.readLine())) {
					try {
						Hashtable line_ = CSUtil.parseQuery(data);
						line_.remove("jrs.task_id");
						String rtnStatus = submit(CSUtil
								.makeNoHeadQuery(line_));
						// Success is reported when at least one line produced a non-blank id.
						// Otherwise the SLT_PG_211 message is returned.
						if (rtnStatus != null && rtnStatus.trim().length() > 0) {
							status = "All loaded";
						}
					} catch (Throwable t) {
						ServiceLogger.logError(t);
						JDebug.WARNING(t);
					}
				}
				reader.close();
			} catch (Throwable t) {
				ServiceLogger.logError(t);
				JDebug.WARNING(t);
			}
		}
		if (status != null && status != "") {
			return JSvrResource.getMessage("SLT_PG_214", fileName + ".sch");
		} else {
			return JSvrResource.getMessage("SLT_PG_211");
		}
	}

	/**
	 * Copies each permitted task by resubmitting its properties without jrs.task_id, which gives
	 * the copy a new id. Denied and failing ids are collected as failure text, and null means all
	 * were copied.
	 */
	public String copySchedules(String[] taskIds, String uid) {
		String failure = null;
		String feature = "jrs.submit_schedule";
		if ((taskIds != null) && (taskIds.length != 0)) {
			for (int i = 0, n = taskIds.length; i < n; i++) {
				TimeLaunchableObj task = getTask(taskIds[i]);
				if (task != null) {
					try {
						Properties props = SchdTools.toProperties(task);
						props.remove("jrs.task_id");
						String report = (String) props.get("jrs.report");
						if ((report == null)
								|| checkCopyPermission(task.getUid(), realm,
										uid, report, feature)) {
							submit(CSUtil.makeNoHeadQuery(props));
						} else {
							if (failure == null) {
								failure = taskIds[i] + "\r\n"
										+ JSvrResource.getMessage("SLT_PG_213")
										+ "\r\n";
							} else {
								failure = failure + taskIds[i] + "\r\n"
										+ JSvrResource.getMessage("SLT_PG_213")
										+ "\r\n";
							}
						}
					} catch (Throwable t) {
						if (failure == null) {
							failure = taskIds[i] + "\r\n"
									+ JSvrResource.getMessage("SLT_PG_213")
									+ "\r\n";
						} else {
							failure = failure + taskIds[i] + "\r\n"
									+ JSvrResource.getMessage("SLT_PG_213")
									+ "\r\n";
						}
						ServiceLogger.logError(t);
						JDebug.WARNING(t);
					}
				}
			}
			return failure;
		} else {
			return JSvrResource.getMessage("SLT_PG_209");
		}
	}

	/**
	 * Concatenates each found task's properties wrapped as <task>…</task> rows. It returns null
	 * when none of the ids is registered, and the SLT_PG_209 message for a null or empty array.
	 */
	public String saveScheduledToScriptFile(String[] taskIds) {
		String pakFile = null;
		if ((taskIds != null) && (taskIds.length != 0)) {
			for (int i = 0; i < taskIds.length; i++) {
				TimeLaunchableObj task = getTask(taskIds[i]);
				if (task != null) {
					if (pakFile == null) {
						pakFile = CSUtil.makeQueryToRow(
								SchdTools.toProperties(task), "<task>",
								"</task>");
					} else {
						pakFile = pakFile
								+ CSUtil.makeQueryToRow(
										SchdTools.toProperties(task), "<task>",
										"</task>");
					}
				}
			}
			return pakFile;
		} else {
			return JSvrResource.getMessage("SLT_PG_209");
		}
	}

	/**
	 * Writes the found tasks, one query per line, to schedule-path/name.sch, overwriting any
	 * earlier content. Names that resolve outside the schedule directory are refused. Write errors
	 * are logged and the SLT_PG_212 message is returned.
	 */
	public String saveScheduledToFile(String[] taskIds, String fileName,
			boolean isCoverAll) {
		String status = "";
		if ((taskIds != null) && (taskIds.length != 0)) {
			if (fileName != null && fileName.length() != 0) {
				if (fileName.lastIndexOf(".") >= 0) {
					fileName = fileName.substring(0, fileName.lastIndexOf("."));
				}

				String ageRealmPath = resourceManager.getSchedulePath() + fileName;
				if (!isInScheduleDir(new File(ageRealmPath + ".sch"))) {
					return JSvrResource.getMessage("SLT_PG_211");
				}

				try {
					PrintWriter out = new PrintWriter(new BufferedWriter(
							new FileWriter(ageRealmPath + ".sch", false)));

					TimeLaunchableObj task = null;
					String aidium = null;
					for (int i = 0, n = taskIds.length; i < n; i++) {
						task = getTask(taskIds[i]);
						if (task != null) {
							aidium = CSUtil.makeNoHeadQuery(SchdTools
									.toProperties(task));
							if (aidium == null || aidium.trim().length() == 0) {
								continue;
							}
							out.println(aidium);
						}
					}
					out.close();
				} catch (Throwable t) {
					ServiceLogger.logError(t);
					JDebug.WARNING(t);
				}
				return JSvrResource.getMessage("SLT_PG_212", fileName + ".sch");
			} else {
				return JSvrResource.getMessage("SLT_PG_211");
			}
		} else {
			return JSvrResource.getMessage("SLT_PG_209");
		}
	}

	/**
	 * If the report cannot be looked up for the uid, only the task's owner passes. Otherwise the
	 * security adapter decides for the given type and feature key.
	 */
	private boolean checkPermission(String ownerUID, String realm, String uid,
			String report, int type, String permKey) throws RemoteException {
		boolean retVal = true;
		try {
			// check if the report exist
			UserDataToolkit.getResourceManager(realm).getNodeByPath(
					report, uid);
		} catch (Exception e) {
			if (!ownerUID.equals(uid)) {
				return false;
			}
			return true;
		}
		retVal = UserDataToolkit.securityAdapter.isPermissionOk(realm, uid,
				report, type, permKey);
		return retVal;
	}

	/**
	 * Same existence rule as checkPermission, but the decision comes from the HTTP server's
	 * session authenticator, with no type argument.
	 */
	private boolean checkCopyPermission(String ownerUID, String realm,
			String uid, String report, String permKey) {
		boolean isPermitted = true;
		try {
			// check if the report exist
			UserDataToolkit.getResourceManager(realm).getNodeByPath(
					report, uid);
		} catch (Exception e) {
			if (!ownerUID.equals(uid)) {
				return false;
			}
			return true;
		}
		isPermitted = HttpUtil.getHttpRptServer()
				.getHttpUserSessionManager().getAuthenticator()
				.isPermissionOk(realm, uid, report, permKey);
		return isPermitted;
	}

	/**
	 * Removes each permitted task through removeScheduledTask, using the copy permission check
	 * with the jrs.del_schedule feature. Denials, failed removals and exceptions each add a
	 * failure block.
	 */
	public String deleteSchedules(String[] taskIds, String uid) {
		String failure = null;
		String feature = "jrs.del_schedule";
		if ((taskIds != null) && (taskIds.length != 0)) {
			for (int i = 0, n = taskIds.length; i < n; i++) {
				TimeLaunchableObj task = getTask(taskIds[i]);
				if (task != null) {
					try {
						Properties props = SchdTools.toProperties(task);
						props.remove("jrs.task_id");
						String report = (String) props.get("jrs.report");
						if ((report == null)
								|| (checkCopyPermission(task.getUid(), realm,
										uid, report, feature))) {
							if (removeScheduledTask(taskIds[i])) {
							} else {
								if (failure == null) {
									failure = taskIds[i]
											+ "\r\n"
											+ JSvrResource
													.getMessage("SLT_PG_213")
											+ "\r\n";
								} else {
									failure = failure
											+ taskIds[i]
											+ "\r\n"
											+ JSvrResource
													.getMessage("SLT_PG_213")
											+ "\r\n";
								}
							}
						} else {
							if (failure == null) {
								failure = taskIds[i] + "\r\n"
										+ JSvrResource.getMessage("SLT_PG_213")
										+ "\r\n";
							} else {
								failure = failure + taskIds[i] + "\r\n"
										+ JSvrResource.getMessage("SLT_PG_213")
										+ "\r\n";
							}
						}
					} catch (Throwable t) {
						if (failure == null) {
							failure = taskIds[i] + "\r\n"
									+ JSvrResource.getMessage("SLT_PG_213")
									+ "\r\n";
						} else {
							failure = failure + taskIds[i] + "\r\n"
									+ JSvrResource.getMessage("SLT_PG_213")
									+ "\r\n";
						}
						ServiceLogger.logError(t);
						JDebug.WARNING(t);
					}
				}
			}
			return failure;
		} else {
			return JSvrResource.getMessage("SLT_PG_209");
		}
	}

	public CommitRunner getCommitRunner() {
		return commitRunner;
	}

	/**
	 * Resolves jrs.task_class by name and tests whether it is an InternalTask. A blank name or a
	 * class that cannot be loaded returns false, so such tasks are listed and validated.
	 */
	public static boolean isInternalTaskIntf(Properties props) {
		String className = (String) props.get("jrs.task_class");
		if (className == null || className.trim().length() == 0) {
			return false;
		}
		try {
			Class cls = Class.forName(className.trim());
			return InternalTask.class.isAssignableFrom(cls);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same resolution as isInternalTaskIntf, but tests for UserTask.
	 */
	public boolean isUserTaskIntf(Properties props) {
		String className = (String) props.get("jrs.task_class");
		if (className == null || className.trim().length() == 0) {
			return false;
		}
		try {
			Class cls = Class.forName(className.trim());
			return UserTask.class.isAssignableFrom(cls);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * An unknown id returns false, and so does a task that is already enabled. A non-trigger task
	 * whose time has passed is removed and reported as true. Otherwise the task is enabled, its
	 * launching resumes in the scheduler, and the change is persisted.
	 */
	public synchronized boolean enableScheduledTask(String taskId) {
		boolean ret = false;
		TimeLaunchableObj task = getTask(taskId);
		if (task == null) {
			return ret;
		}
		if (!(task instanceof TriggerLaunchableObj)
				&& (task.getExeTime() < System.currentTimeMillis())) {
			// expired
			removeScheduledTask(taskId);
			ret = true;
		} else {
			if (task.isEnabled()) {
				return ret;
			} else {
				synchronized (changedTaskIds) {
					if (!changedTaskIds.contains(taskId)) {
						changedTaskIds.addElement(taskId);
					}
				}
				if (task != null && task instanceof TimeLaunchableObj) {
					task.setEnabled(true);
					ret = true;
					if (!(task instanceof TriggerLaunchableObj)) {
						this.scheduler.continueLaunch(task);
					}
					if (ServerEnv.isCommitInThread()) {
						commitRunner.notifyCommit();
					} else {
						saveSchedules();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Only a registered, enabled task is disabled. Its launching stops in the scheduler unless it
	 * is trigger-based, and the change is persisted. Anything else returns false.
	 */
	public synchronized boolean disableScheduledTask(String taskId) {
		boolean ret = false;
		TimeLaunchableObj task = getTask(taskId);
		if (task != null && task.isEnabled()) {
			synchronized (changedTaskIds) {
				if (!changedTaskIds.contains(taskId)) {
					changedTaskIds.addElement(taskId);
				}
			}
		} else {
			return ret;
		}
		if (task != null && task instanceof TimeLaunchableObj) {
			task.setEnabled(false);
			ret = true;
			if (!(task instanceof TriggerLaunchableObj)) {
				getScheduler().stopLaunch(task);
			}
			if (ServerEnv.isCommitInThread()) {
				commitRunner.notifyCommit();
			} else {
				saveSchedules();
			}
		}
		return ret;
	}

	/**
	 * Lists the .script files in the schedule path with the extension removed, e.g. "daily.script"
	 * becomes "daily".
	 */
	public synchronized String[] getScriptsList() throws RemoteException {
		File file = new File(resourceManager.getSchedulePath());
		String[] filedef = null;
		filedef = file.list(filter(".script"));
		String[] filenames = new String[filedef.length];
		for (int i = 0; i < filedef.length; i++) {
			filenames[i] = filedef[i].substring(0, filedef[i]
					.indexOf(".script"));
		}
		return filenames;
	}

	/**
	 * The given name is appended to the schedule path. The canonical check rejects names that
	 * resolve elsewhere, such as ones containing "../".
	 */
	public synchronized String loadScriptFromFile(String fileName)
			throws RemoteException {
		File file = new File(
				resourceManager.getSchedulePath() + fileName + ".script");
		if (!isInScheduleDir(file)) {
			throw new RemoteException("Invalid script file name: " + fileName);
		}
		return CSUtil.readStringFromFile(file);
	}

	/**
	 * Returns false without writing when the target resolves outside the schedule directory.
	 */
	public synchronized boolean saveScriptToFile(String strScript,
			String fileName) throws RemoteException {
		File file = new File(
				resourceManager.getSchedulePath() + fileName + ".script");
		if (!isInScheduleDir(file)) {
			return false;
		}
		return CSUtil.writeStringToFile(strScript, file);
	}

	public synchronized void delScriptFile(String fileName)
			throws RemoteException {
		File file = new File(
				resourceManager.getSchedulePath() + fileName + ".script");
		if (file.exists() && isInScheduleDir(file)) {
			file.delete();
		}
	}

	public synchronized boolean isScriptFileExist(String fileName)
			throws RemoteException {
		File file = new File(
				resourceManager.getSchedulePath() + fileName + ".script");
		return isInScheduleDir(file) && file.exists();
	}

	/**
	 * Both paths are made canonical, and the target's ancestors are walked upward until one equals
	 * the base. Base "/s" accepts "/s/a/b.script", while "/s/../etc/x.script" becomes
	 * "/etc/x.script" and is rejected. The base directory itself is never counted as inside, and
	 * an I/O error counts as outside.
	 */
	private boolean isInScheduleDir(File file) {
		try {
			File base = new File(resourceManager.getSchedulePath())
					.getCanonicalFile();
			File target = file.getCanonicalFile();
			for (File f = target.getParentFile(); f != null; f = f
					.getParentFile()) {
				if (f.equals(base)) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	private static FilenameFilter filter(final String ext) {
		return new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Only the last path element of the name is compared, ending with the given
				// extension.
				return (new File(name)).getName().endsWith(ext);
			}
		};
	}

	/**
	 * Parses script text with ScriptFileSubmit and returns its results as an array of property
	 * sets.
	 */
	public Properties[] parseScripts(String scriptContent)
			throws RemoteException, RptServerException {
		ScriptFileSubmit scriptFile = new ScriptFileSubmit(scriptContent);
		Object[] objs = scriptFile.getResults().toArray();
		Properties[]_objs = null;
		if (objs != null) {
			_objs = new Properties[objs.length];
			for (int i = 0; i < objs.length; i++) {
				_objs[i] = (Properties) objs[i];
			}
		}
		return _objs;
	}

	/**
	 * Exports a sorted script for each found task. Tasks whose report the uid may not read are
	 * skipped unless the uid is an admin, and an error during the permission check aborts the
	 * whole export. It returns "" when no task qualifies.
	 */
	public String exportScripts(String uid, String[] taskIds)
			throws RemoteException, RptServerException {
		String pakFile = "";
		if ((taskIds != null) && (taskIds.length != 0)) {
			for (int i = 0; i < taskIds.length; i++) {
				TimeLaunchableObj taskObj = getTask(taskIds[i]);
				if (taskObj != null) {
					// add check permission
					String report = (String) taskObj.getTask().get(
							"jrs.report");
					if (report != null) {
						try {
							if (!resourceManager.checkPermission(uid, report,
									Permissions.P_READ)
									&& !resourceManager.isAdminUser(uid)) {
								continue;
							}
						} catch (Exception e) {
							ServiceLogger.logError(e);
							throw new RptServerException(e);
						}
					}
					pakFile = pakFile + SchdTools.getSortedScript(taskObj);
				}
			}
			return pakFile;
		} else {
			return JSvrResource.getMessage("SLT_PG_209");
		}
	}
	
	public void setDataService(DataService dataService) {
		this.dataService = dataService;
	}

	/**
	 * Does not write directly. It queues a TableProxy that later calls updateLastExeTime(taskId,
	 * time) on the data service's last-run table, and errors while building or queuing it are only
	 * logged.
	 */
	public void updateLastExeTime(String taskId, long time) {
		try {
			TableProxy tp = new TableProxy();
			tp.setProxyObject(dataService.getSchdLastExeTimeTable());
			tp.setProxyMethod("updateLastExeTime");
			tp.setArguments(new  Object[]{taskId, new Long(time)});
			TableProxyExecutorQueueFactory.getQueue().enqueue(tp, 0);
		}catch(Exception e) {
			ServiceLogger.logError(e);
		}
	}
}
