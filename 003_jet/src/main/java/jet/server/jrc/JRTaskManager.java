/*
 * Runs and tracks report-server tasks. Scheduled and user tasks come through runTask, which either
 * launches a LaunchableObj on its own thread (kept in runningTasks) or, once maxConcurrentReports
 * is reached, parks its properties in waitingQueue. terminated() is the callback that frees a
 * slot, starts queued work, writes the completed record and posts profiling data. On-demand runs
 * (runReport, runReportNotWaitResult, runReportWithTimeouts) build a ViewRptTask through makeTask,
 * register it with the on-demand manager and run it inline or on a RunRptThread. Engine usage is
 * counted in concurrentReports under the engineRefs lock, and monitor events go to the server
 * event queue and Tracker. start() must run before tasks are submitted; stop() and quit() tear
 * everything down.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JCliResource;
import jet.JSException;
import jet.bean.JREngine;
import jet.bean.ReportEngineAPI;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;
import jet.cs.TaskIntf;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.OndemandReportRecord;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.api.SecurityContextFactory;
import jet.server.api.TaskListener;
import jet.server.api.TooManyReportsException;
import jet.server.api.UserTask;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.ReportMember;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.engine.ReportEngine;
import jet.server.intf.jrs.ClusterListener;
import jet.server.intf.jrs.MemberManager;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.TaskManager;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrc.engine.JREngineManager;
import jet.server.jrc.engine.JRReportEngine;
import jet.server.jrc.track.Tracker;
import jet.server.jrserver.JRExportedFileList;
import jet.server.jrserver.JROndemandReportManager;
import jet.server.jrserver.JROndemandReportRecord;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRRunReportTimeoutException;
import jet.server.jrserver.JRTaskCancellationException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.InternalStorableTask;
import jet.server.schedule.InternalTask;
import jet.server.schedule.JRServerInfo;
import jet.server.schedule.Launchable;
import jet.server.schedule.LaunchableObj;
import jet.server.schedule.SchdTools;
import jet.server.schedule.StartListener;
import jet.server.schedule.TerminationListener;
import jet.server.schedule.jrtasks.ExportInATypeTask;
import jet.server.schedule.jrtasks.ExportTask;
import jet.server.schedule.jrtasks.HtmlPipeFileNames;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.schedule.jrtasks.MonitorThread;
import jet.server.schedule.jrtasks.PublishRptTask;
import jet.server.schedule.jrtasks.RunAndViewTermLsn;
import jet.server.schedule.jrtasks.RunRptTask;
import jet.server.schedule.jrtasks.RunRptTaskRoot;
import jet.server.schedule.jrtasks.UpdateRptTask;
import jet.server.schedule.jrtasks.UserTaskProxy;
import jet.server.schedule.jrtasks.ViewRptTask;
import jet.server.schedule.jrtasks.ViewTestRptTask;
import jet.server.util.Queue;
import jet.server.util.ThreadQueueController;
import jet.server.util.ThreadQueueElement;
import jet.util.ReportsetEngineInfo;

/**
 * Acts as the task launcher, the termination listener for every LaunchableObj it starts, and, on
 * the admin member, a cluster listener that widens or narrows the admission limit as members join
 * or leave.
 */
public class JRTaskManager implements TaskManager, TerminationListener, ClusterListener {

    /**
     * Task-type codes sent in the TASK_TYPE property of monitor events; runTask uses BURSTING_MAIN
     * or SCHEDULED, the on-demand paths use ON_DEMAND.
     */
    public static final int ON_DEMAND = 1;
	
    public static final int SCHEDULED = 2;

    public static final int BURSTING_MAIN = 3;

	public static final int BURSTING_SUB = 4;

	public static final String TASK_TOPIC = "TaskManager";

    /**
     * Event types posted under TASK_TOPIC; postEventToQueue gives SUBMIT_TASK and START_TASK
     * priority 0 and the rest priority 1.
     */
    public static final int SUBMIT_TASK = 0;
    
    public static final int START_TASK = 1;

    public static final int FINISH_TASK = 2;
    
    public static final int FAILED_TASK = 3;
    
    /**
     * Status codes written as TASK_STATUS: runTask uses SUBMITED for launched tasks and UNLAUNCH
     * for tasks parked in waitingQueue; finished and failed events always carry COMPLETED or
     * FAILED.
     */
    public static final int SUBMITED = 1;
    
    public static final int UNLAUNCH = 2;
    
    public static final int TASK_QUEUE = 3;
    
    public static final int RUNNING = 4;
    
    public static final int INIT_ENGINE = 5;
    
    public static final int LOAD_REPORT = 6;
    
    public static final int EXPORTING = 7;
    
    public static final int EXIT_ENGINE = 8;
    
    public static final int COMPLETED = 9;
    
    public static final int FAILED = 10;

    /**
     * Keys of the Properties payload built by the add*TaskToMonitor methods and posted to the
     * event queue.
     */
    public static final String TASK_ID = "taskID";

    public static final String RPT_NAME = "rptName";

    public static final String TASK_TYPE = "taskType";

    public static final String TASK_STATUS = "taskStatus";

    public static final String SERVER_NAME = "serverName";

    public static final String RUN_HOST = "runHost";

    public static final String RUN_PORT = "runPort";

    public static final String SUBMIT_TIME = "submitTime";

    public static final String START_TIME = "startTime";

    public static final String FINISH_TIME = "finishTime";

    public static final String RPT_PAGES = "rptPages";
    
    public static final String RPT_SOURCE = "rptSource";

    public static final String RST_FILE_NAME = "rstFileName";

    public static final String USER_NAME = "userName";

    public static final String REASON = "reason";

    public static final String ENGINE_INFO = "engineInfo";

    public static final String FAILED_INFO = "failedInfo";
    
	public static final String FIRST_SUBMIT_TIME = "firstSubmitTime";

	public static final String RUN_TIMES_NUMBER = "runTimesNumber";
	
    private JRDataService dataService = null;	

    protected JROndemandReportManager ondemandManager = null;

	/**
	 * Both keyed by the on-demand report ID returned from registerOndemandTask; they let
	 * checkOndemandDuration and deleteOndemandReport find the task and its thread again.
	 */
	Hashtable ondemandTasks = null, ondemandThreads = null;
	
	protected RunAndViewTermLsn ravtLsn = null;
	
	/**
	 * Always the same object as ondemandManager (both set in the constructor); used for the
	 * large-report and result-completion calls.
	 */
	protected JROndemandReportManager lrptMan = null;

	private DelTempFileThread tempFileThread = null;
	
    /**
     * Maps task ID to the time markStarting recorded it; runTask polls until terminated() removes
     * the entry through clearStarting.
     */
    private Hashtable startTimes = new Hashtable();	
	
    /**
     * Maps each running LaunchableObj to its Thread. The map's own monitor guards admission in
     * runTask, the refill in startQueuedTasks and removal in terminated(), so its size is the
     * count checked against maxConcurrentReports.
     */
    private Hashtable runningTasks = new Hashtable();

    private JRResourceManager resourceManager = null;

    /**
     * Created eagerly, nulled by stop(), and recreated on demand by the monitor helper methods.
     */
    private MonitorThread monitorThread = new MonitorThread();
    
    private SendConcurrentReportsThread concurrentThread = null;
    
    private ReportMember localMember = null;
	
	private MemberManager memberManager = null;
	
	private boolean concurrentEnabled = false;
	
    private boolean running = false;
	
    private ThreadQueueController queueController = null;
    
    /**
     * Stays -1 until start() reads the configured size; a positive size enables queueController
     * and the admission limit.
     */
    private int queueSize = -1;
    
    /**
     * Holds the report engines counted in concurrentReports; its monitor also guards every change
     * to concurrentReports.
     */
    private final Vector engineRefs = new Vector();
	
    private final Vector rptSetEngineRefs = new Vector();
	
    private final Vector reportTaskRefs = new Vector();

    /**
     * Keyed by task ID, except that deleteOndemandReport removes by the task's HTML name.
     */
    private Hashtable pipelineFileNames = new Hashtable();
    
    /**
     * Maps a result file name to its TempRstInfo so waiters can tell when the report that writes
     * it has finished.
     */
    private Hashtable tempResults = new Hashtable();
    
    private Vector startListeners = new Vector();

	private Vector terminationListeners = new Vector();
    
	private JRClusterService clusterService = null;
	
	private Vector pendingAutoRefresh = new Vector();

	/**
	 * Holds the full Properties of tasks that could not be launched at submission;
	 * startQueuedTasks turns them back into LaunchableObj instances in FIFO order of pull().
	 */
	private Queue waitingQueue = new Queue();
	
	/**
	 * Upper bound on runningTasks. A value of -1 or 0 disables waiting, since runTask and
	 * terminated only apply it when positive.
	 */
	private int maxConcurrentReports = -1;
	
	private JREngineManager engineManager = null;
	
	private SchedulingService schedulingService = null;
	
	/**
	 * Number of report executions accepted by incThreadQueueController and not yet released
	 * through decRptEngineRef; read and written only under the engineRefs lock.
	 */
	private int concurrentReports = 0;
	
	private SecurityContextFactory securityContextFactory = null;
	
	private ConnectionInfoProvider connectionInfoProvider = null;
	
	/**
	 * Serializes stopRecordedTask so that two paths cannot interrupt and join the same on-demand
	 * thread at once.
	 */
	private Object recordLock = new Object();
	
	private DurationCheckingThread durationThread = null;
	
	/**
	 * Keeps engine error lists keyed by result name so getEngineErrors can return them after the
	 * task object is gone.
	 */
	private EngineErrorsMgrThread engineErrorsMgr = new EngineErrorsMgrThread();
	
    private JRRptServer rptServer;
    
    private TaskStatisticRecorder statisticRecorder;

	/**
	 * Only this constructor sets rptServer and statisticRecorder; the three-argument form leaves
	 * both null, and statistics are written under the report home's profiling path.
	 */
	public JRTaskManager(final JRRptServer rptServer, final JRResourceManager resourceManager, final JRClusterService clusterService, final JROndemandReportManager ondemandManager) {
		this(resourceManager, clusterService, ondemandManager);
		this.rptServer = rptServer;
		statisticRecorder = new TaskStatisticRecorder(ServerEnv.getReportHome() + "profiling");
	}
	
	/**
	 * When clustered, localMember is taken from the cluster service and only the admin member
	 * registers itself with the member manager, so registeredMember and removeMember are only
	 * called there. The member manager is assumed to be a JRMemberManager.
	 */
	public JRTaskManager(final JRResourceManager resourceManager, final JRClusterService clusterService, final JROndemandReportManager ondemandManager) {
		this.ondemandManager = ondemandManager;
		this.lrptMan = ondemandManager;
		ondemandTasks = new Hashtable();
		ondemandThreads = new Hashtable();
		ravtLsn = new RunAndViewTermLsn(this);
		this.resourceManager = resourceManager;
		this.clusterService = clusterService;
		
		if (clusterService != null) {
			memberManager = clusterService.getMemberManager();
			localMember = (ReportMember) clusterService.getLocalMember();
			if (localMember.isAdmin()) {
				JRMemberManager memberManager = (JRMemberManager)this.memberManager;
				memberManager.addClusterListener(this);
			}
		}
	}
	
	public void setEngineManager(final JREngineManager engineManager) {
		this.engineManager = engineManager;
	}
	
	public JREngineManager getEngineManager() {
		return engineManager;
	}
	
	public String getTempDir() {
		return resourceManager.getTempDir();
	}
	
	public ClusterService getClusterService() {
		return clusterService;
	}
	
	public void setDataService(final JRDataService dataService) {
		this.dataService = dataService;
	}
	
	public JRDataService getDataService() {
		return dataService;
	}
	
	public SchedulingService getSchedulingService() {
		return schedulingService;
	}
	
	public void setSchedulingService(final SchedulingService ss) {
		this.schedulingService = ss;
	}
	
    /**
     * Prepares runtime state; must run before runTask or stop, since those use queueController and
     * tempFileThread.
     */
    public void start() throws Exception {
    	tempFileThread = new DelTempFileThread(rptServer, ondemandManager);
    	// Concurrent-report counts are sent by a separate thread only when clustered, sending is
    	// enabled, JRTask.getMaxReports() is 0 and reports are not updated immediately; otherwise
    	// decRptEngineRef sends the count itself on every release.
    	if (clusterService != null) {
    		concurrentEnabled = ServerEnv.mustSendConcurrentReports();
        	if (concurrentEnabled && JRTask.getMaxReports() == 0 && !ServerEnv.updateReportsImmediately()) {
        		concurrentThread = new SendConcurrentReportsThread(this);
        	}
    	}
		// A mail configuration failure is logged and start-up continues, so notification mails may
		// fail later instead.
		try {
			SchdTools.setMailConfig(SchdTools.loadMailConfig());
		} catch (Throwable ex) {
			ServiceLogger.logError(600029, 3);
			ServiceLogger.logError(ex);
		}
		
		queueSize = ServerEnv.getQueueSize();
		// The admission limit is derived from the queue size: a size of 5 gives (5 + 15) * 4 = 80
		// tasks in runningTasks. With no positive size there is no controller and
		// maxConcurrentReports stays -1, so nothing is ever parked.
		if (queueSize > 0) {
			maxConcurrentReports = (queueSize + 15) * 4;
			queueController = new ThreadQueueController(queueSize);
		} else {
			queueController = null;
		}
		
		// The admin flag is false when no cluster service was given.
		Tracker.getInstance().init(queueController, waitingQueue, localMember == null ? false : localMember.isAdmin(), clusterService);
		
		// An optional SecurityContextFactory class named by a system property is created by
		// reflection with its no-argument constructor; any failure is only logged, leaving
		// getSecurityContext to return null.
		if (System.getProperty("com.mirevo.securityContextFactory") != null) {
			try {
				securityContextFactory = (SecurityContextFactory) Class.forName(System.getProperty("com.mirevo.securityContextFactory")).newInstance();
			} catch (Throwable ex) {
				ServiceLogger.logError(ex);
			}
		}
		
		// The duration checker is created only when task durations are enabled and the check cycle
		// is positive.
		if (ServerEnv.isEnableTaskDuration() && ServerEnv.getTimeoutsCheckCycle() > 0) {
			durationThread = new DurationCheckingThread(this);
		}
		
		running = true;
		
    }

    /**
     * Full shutdown: stops the helper threads, deletes temporary files, then drops references to
     * collaborators. start() does not reassign resourceManager, clusterService, ondemandManager or
     * engineManager, so the instance cannot run tasks again afterwards.
     */
    public void quit() throws Exception {
    	stop();
    	
        // Removes the general temp directory plus the convertFiles and runingConvertFiles folders
        // under the report home's temp directory, including subfolders.
        if (resourceManager != null) {
            SchdTools.deleteTempFiles(resourceManager.getTempDir());
            String reportHome = ServerEnv.getReportHome();
            String convertPath = null;
            String runningDir = null;
            // Adds a separator only when the report home lacks one, so "/home/rpt" and
            // "/home/rpt/" both give "/home/rpt/temp/convertFiles".
            if (!reportHome.endsWith(File.separator)) {
                convertPath = reportHome + File.separator + "temp" + File.separator + "convertFiles";
                runningDir = reportHome + File.separator + "temp" + File.separator + "runingConvertFiles";
            } else {
                convertPath = reportHome + "temp" + File.separator + "convertFiles";
                runningDir = reportHome + "temp" + File.separator + "runingConvertFiles";
            }
            SchdTools.deleteTempFilesWithSubFolders(convertPath);
            SchdTools.deleteTempFilesWithSubFolders(runningDir);
        }
        
        lrptMan = null;
    	ravtLsn = null;
        resourceManager = null;
    	clusterService = null;
        if(dataService != null)
        	dataService = null;
        localMember = null;
        memberManager = null;
		engineManager = null;
		ondemandManager = null;
        if (concurrentThread != null) {
        	concurrentThread.clearMem();
        	concurrentThread = null;
        }
        if (statisticRecorder != null) {
            statisticRecorder.quit();
        }
        Tracker.getInstance().release();
        // Unexports the provider given to setConnectionInfoProvider from RMI; true forces removal
        // even while calls are in progress.
        UnicastRemoteObject.unexportObject(connectionInfoProvider, true);
    	running = false;
    }

    /**
     * Requires start() to have run, because tempFileThread is used before any null check.
     */
    public void stop() throws Exception {
    	tempFileThread.stopRun();
    	engineErrorsMgr.stopRun();
        monitorThread.destroy();
        if (durationThread != null) {
            durationThread.stopRun();
        }
        if (concurrentThread != null) {
        	concurrentThread.stop();
        }
        if (this.running)
        	this.running = false;
        
        // A temp-file thread still alive after stopRun is forcibly stopped with Thread.stop.
        if ((tempFileThread != null) && (tempFileThread.isAlive())) {
            try {
                tempFileThread.stop();
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
        // The monitor helpers recreate monitorThread if it is needed after this point.
        monitorThread = null;
    	tempFileThread = null;
    }

    /**
     * Stamps the submit time and user before delegating; the task class property must be present.
     */
    public String runTask(String uid, java.util.Properties props) throws Exception {
        props.put("TS_tsk_submit", new Long(System.currentTimeMillis()));
        if (uid != null){
            props.put("jrs.uid", uid);
        }
        // Publish tasks have unused properties stripped, but the jrs.cmd value is restored
        // afterwards so the run-and-wait behaviour below still applies.
        if (props.getProperty("jrs.task_class").equals("jet.server.schedule.jrtasks.PublishRptTask")) {
            String oldCmd = props.getProperty("jrs.cmd");
            SchdTools.removeUnusedTaskProps(props);
            if (oldCmd != null) {
                props.put("jrs.cmd", oldCmd);
            }
        }
        return runTask(props);
    }

    /**
     * Launches a task now or queues it, and returns its task ID. With cmd "jrs.run_task" the call
     * blocks until the task has terminated.
     */
    public String runTask(Properties props) throws Exception {
        // Keeps a submit time set by the caller, so queued tasks report the time of the original
        // submission.
        if (!props.containsKey("TS_tsk_submit"))
            props.put("TS_tsk_submit", new Long(System.currentTimeMillis()));

        String insertID = null;
        LaunchableObj lobj = null;
        // Internal tasks get no sequence ID and are never reported to the monitor.
        boolean isInternalTaskIntf = JRSchedulingService.isInternalTaskIntf(props);
        String sequenceID = null;
        String taskID = null;
        if (!isInternalTaskIntf) {
        	sequenceID = String.valueOf(Tracker.getSequenceId());
        	props.put("sequence_ID", sequenceID);
        }
        String rptName = props.getProperty("jrs.report");
        boolean isBursting = CSUtil.getBoolean(props.getProperty("jrs.is_bursting_task"), false);
        boolean isPublishAnalysis = props.getProperty("jrs.task_class").equals(APIConst.TASK_PUBLISH_ANALYSIS_DISPLAY_NAME);
		String cmd = (String)props.get("jrs.cmd");
        // Admission is decided under the runningTasks lock so the size check, the put and the
        // queue refill in terminated() cannot interleave.
        synchronized(runningTasks) {
        	// Full: the task ID is fixed now (or generated) so the caller gets a usable ID while
        	// the properties wait in waitingQueue with status UNLAUNCH.
        	if ((maxConcurrentReports > 0) && (runningTasks.size() >= maxConcurrentReports)) {
        		taskID = (String) props.get("jrs.task_id");
        		if (null == taskID)
        			taskID = SchdTools.getIdBase();
        		props.put("jrs.task_id", taskID);
        		// Marking before the task can finish keeps the wait loop below from returning
        		// early, because isStarted only becomes true when terminated() clears the mark.
        		if ("jrs.run_task".equalsIgnoreCase(cmd))
        			markStarting(taskID);
        		this.waitingQueue.put(props);
        		if (!isPublishAnalysis && !isInternalTaskIntf) {
        			addWaitingTaskToMonitor(sequenceID, taskID, rptName, isBursting ? BURSTING_MAIN : SCHEDULED,
                            ServerEnv.getHostName(), System.currentTimeMillis(), props.getProperty("jrs.catalog"), 
                            props.getProperty("jrs.uid"), UNLAUNCH);
        		}
        	} else {
        		lobj = createLaunchable(props);
        		if (!isPublishAnalysis && !isInternalTaskIntf) {
        			addWaitingTaskToMonitor(sequenceID, lobj.getTask().getId(), rptName, isBursting ? BURSTING_MAIN : SCHEDULED,
        					ServerEnv.getHostName(),System.currentTimeMillis(), props.getProperty("jrs.catalog"), 
        					props.getProperty("jrs.uid"), SUBMITED);
        		}
        		lobj.setUid((String) props.get("jrs.uid"));
        		lobj.addTerminationListener(this);
        		if ("jrs.run_task".equalsIgnoreCase(cmd))
        			markStarting(lobj.getTask().getId());
        		// The thread is put in runningTasks before it starts, and because terminated()
        		// needs the same lock to remove it, the entry always exists before removal.
        		Thread th = new Thread(lobj);
                runningTasks.put(lobj, th);
        		th.start();
        		notifyStartListeners(lobj);
				taskID = lobj.getTask().getId();
        	}
        }
		
		// Polls once a second until the start mark is gone; terminated() clears it when the task
		// ends, then the mark is cleared again in case a stale one remains.
		if (cmd != null && cmd.equalsIgnoreCase("jrs.run_task")) {
       	 	while (!isStarted(taskID)) {
       	  		Thread.yield();
				Thread.sleep(1000);
      	  	}
      	  	clearStarting(taskID);
         }
        
        return taskID;
    }

    /**
     * Wraps a freshly built task in a LaunchableObj. A task that makeTask cannot build raises an
     * exception whose text includes the current running-task map; an absent jrs.launch_type means
     * launch type 0.
     */
    private LaunchableObj createLaunchable(Properties props) throws Exception {
    	final TaskIntf task = (TaskIntf) makeTask(props);
    	if (task == null) {
    		throw new Exception(JCliResource.getMessage("CS_ERR_54") + " " + this.runningTasks);
    	}
    	final LaunchableObj lobj = new LaunchableObj(task, 0);
        final String launchType = (String) props.get("jrs.launch_type");
        lobj.setLaunchType((launchType == null ? 0 : CSUtil.parseInt(launchType)));
        return lobj;
    }

	/**
	 * Records an on-demand run so it can be looked up, timed and cancelled later, and returns the
	 * on-demand report ID (possibly null).
	 */
	private String registerOndemandTask(String uid, String catalog, String rptName, ViewRptTask task,
			RunRptThread thread, Hashtable params, boolean useTimeouts) throws Exception {
		String id = task.getId();
		String rstName = (String)task.getValue("rstName");
		// Registers the result name in tempResults so waitTempResultReady has an entry to watch.
		prepareRslt(rstName);
		String analysisParams = null;
		// Result type 0 needs an analysis query string for the on-demand record; other types store
		// none.
		int resultType = CSUtil.getResultType((String)params.get("jrs.result_type"), -1);
		if (resultType == 0) {
			analysisParams = buildAnalysisParams(catalog, rptName, rstName, params);
		}
		Properties reportParams = null;
		final Properties queryParams = new Properties();
		// Only keys starting with "jrs.param$" are kept as the report's query parameters; every
		// other key is dropped from the record.
		final Enumeration keys = params.keys();
		while(keys.hasMoreElements()) {
			final String key = (String)keys.nextElement();
			if (key.startsWith("jrs.param$")) {
				queryParams.put(key, params.get(key));
			}
		}
		reportParams = queryParams;
		boolean bAutoArchive = CSUtil.getBoolean((String)params.get("jrs.auto_archive"));
		// A missing or unparsable catalog or report version (-1) is replaced by the latest stored
		// version.
		int catVersion = CSUtil.parseInt((String)params.get("jrs.cat_version"), -1);
		if (catVersion == -1 && catalog != null) {
			catVersion = resourceManager.getLatestVersionNumber(catalog);
		}
		int rptVersion = CSUtil.parseInt((String)params.get("jrs.rpt_version"), -1);
		if (rptVersion == -1) {
			rptVersion = resourceManager.getLatestVersionNumber(rptName);
		}
		String paramFile = (String)params.get("jrs.result");
		
		JRReportSheetInfo runningReportSheetes = null;
		final Enumeration allReportSheets = task.getRunningReportSheets().getAllReportSheets();

		// Only the first running report sheet is recorded, with its display name; a task with no
		// listed sheets records the report name instead.
		if ((null != allReportSheets) && allReportSheets.hasMoreElements()) {
		    final String reportsheet = (String) allReportSheets.nextElement();
		    final String displayName = task.getRunningReportSheets().getReportSheetDisplayName(reportsheet);
		    runningReportSheetes = new JRReportSheetInfo(reportsheet, displayName, null);
		} else {
		    // Single reportsheet.  Let's use report name here
		    runningReportSheetes = new JRReportSheetInfo(task.getReport(), null, null);
		}
		String ondemandReportID = null;
		int reportType = APIUtil.parseInt("" + params.get("jrs.result_type"));
		ondemandReportID = ondemandManager.registerOndemandReport(id, uid, catalog, catVersion, rptName, 
												runningReportSheetes, 
												rptVersion, reportParams, analysisParams, !bAutoArchive,
												rstName, paramFile, reportType);
		task.setOndemandID(ondemandReportID);
		// The task and thread are tracked only when the manager issued an ID, so a null ID leaves
		// the run invisible to duration checks and deletion.
		if (ondemandReportID != null) {
			JROndemandReportRecord record = (JROndemandReportRecord)ondemandManager.getOndemandReportRecord(ondemandReportID);
			if (record != null) {
				record.setEngineErrors(task.getEngineErrors());
			}
			ondemandTasks.put(ondemandReportID, task);
			if (thread != null)
				ondemandThreads.put(ondemandReportID, thread);
		}
		// Timeout-aware runs are also registered as large reports, and large reports that have
		// timed out are purged on each registration.
		if (useTimeouts) {
			lrptMan.registerLargeReport(uid, catalog, rptName, rstName, reportParams, analysisParams, thread, task);
			lrptMan.removeLargeReportIfTimeout();
		}
		return ondemandReportID;
	}
	
    /**
     * Runs an on-demand report synchronously in the caller's thread and returns the result file
     * path; failures surface as RptServerException carrying the engine errors.
     */
    public String runReport(String uid, String catalog, String rptName, Properties params) throws jet.server.api.TooManyReportsException, Throwable {
    	params = prepareProperties(uid, catalog, rptName, params);
		String resultDir = params.getProperty("jrs.result_loca");
		// If result directory is not specifled, put result file to temporary folder
		if (resultDir == null || resultDir.trim().length() == 0) {
			params.put("jrs.result_loca", getTempDir());
			params.put("jrs.result_loca_type", String.valueOf(1));	
		}
		params.put("jrs.task_class", ViewRptTask.class.getName());
		String sequenceID = String.valueOf(Tracker.getSequenceId());
        params.put("sequence_ID", sequenceID);
		ViewRptTask task = (ViewRptTask) makeTask(params);
		if (task != null) {
			task.setJRTaskManager(this);
			// Result type 1 uses the HTML result path; other types use the plain result path. Only
			// the file name is kept as the task's rstName value.
			String rstName = (task.getResultType() == 1) ?
					task.getHtmlResult() : task.getResult(); 
			task.putValue("rstName", new File(rstName).getName());
			addWaitingTaskToMonitor(sequenceID, task.getId(), rptName, ON_DEMAND,
                                    ServerEnv.getHostName(), System.currentTimeMillis(), catalog, uid, SUBMITED);
			task.setThrow(true);
			// Passing a null thread means duration checks can find the task but have no thread to
			// interrupt.
			registerOndemandTask(uid, catalog, rptName, task, (RunRptThread)null, params, false);
	        task.runReport();
			// The run-and-view listener is told the task ended before the error check, so it runs
			// for failed and successful runs alike.
			ravtLsn.terminated(task);
		    if (task.hasError()) {
		    	final String errMsg = task.getErrorMsg();
		    	final List engErrors = task.getEngineErrors();
		        final Throwable exp = task.getThrdThrow();
		        task = null;
		        throw new RptServerException(errMsg, exp, engErrors);
		    }
	        // Non-empty engine error lists are saved under the result path for later retrieval
	        // through getEngineErrors.
	        if (rstName != null) {
	        	List engineErrors = task.getEngineErrors();
	        	if (engineErrors != null && engineErrors.size() > 0)
	        		engineErrorsMgr.addErrors(rstName, engineErrors);
	        }
			return rstName;
		}
		return null;
    }
    
    /**
     * Starts an on-demand report on its own RunRptThread and returns the expected result path at
     * once, without waiting for it.
     */
    public String runReportNotWaitResult(String uid, String catalog, String rptName, Properties params) throws RptServerException, TooManyReportsException {
		String result = null;
        params = prepareProperties(uid, catalog, rptName, params);
		// Auto-archived runs write directly into the user's archive path and record the remote
		// history directory as the archive destination.
		if (CSUtil.getBoolean((String)params.get("jrs.auto_archive"))) {
			params.put("jrs.archive_specified_destination", resourceManager.getRemoteHistDir());
			params.put("jrs.result_loca", resourceManager.getArchivePath(uid));
			params.put("jrs.result_loca_type", String.valueOf(1));
		} else {
			String rstPath = params.getProperty("jrs.result_loca");
			if (rstPath == null || rstPath.trim().length() == 0) {
				params.put("jrs.result_loca", getTempDir());
				params.put("jrs.result_loca_type", String.valueOf(1));
			}
		}
		params.put("jrs.task_class", ViewRptTask.class.getName());
        String sequenceID = String.valueOf(Tracker.getSequenceId());
        params.put("sequence_ID", sequenceID);
		try {
			final ViewRptTask task = (ViewRptTask) makeTask(params);
			String rstName = (task.getResultType() == 1) ?
					task.getHtmlResult() : task.getResult(); 
	        task.putValue("rstName", new File(rstName).getName());
			// The isWait flag (default false) is passed to the task; canRunReport uses it to
			// decide whether a view task may wait for a busy queue.
			boolean isWait = CSUtil.getBoolean((String) params.get("isWait"), false);
			if (task != null) {
				task.setJRTaskManager(this);
				addWaitingTaskToMonitor(sequenceID, task.getId(), rptName, ON_DEMAND, ServerEnv.getHostName(),
                                        System.currentTimeMillis(), catalog, uid, SUBMITED);
				task.setWait( isWait );
				RunRptThread th = new RunRptThread(this, task);
				registerOndemandTask(uid, catalog, rptName, task, th, params, false);
				th.start();
				result = rstName;
			}
	        if (rstName != null) {
	        	List engineErrors = task.getEngineErrors();
	        	if (engineErrors != null && engineErrors.size() > 0)
	        		engineErrorsMgr.addErrors(rstName, engineErrors);
	        }
		} catch (Exception ex) {
			throw new RptServerException(ex);
		}
		return result;
    }
    
    /**
     * Runs a test report inline and returns its run time; an error in the task is rethrown with
     * the task's message and cause.
     */
    public long runTestReport(Properties props) throws Exception {
    	String idir = props.getProperty("jrs.result_loca");
		if (idir == null || idir.trim().length() == 0) {
			props.put("jrs.result_loca", getTempDir());
			props.put("jrs.result_loca_type", String.valueOf(1));	
		}
    	props.put("jrs.task_class", ViewTestRptTask.class.getName());
        String sequenceID = String.valueOf(Tracker.getSequenceId());
        props.put("sequence_ID", sequenceID);
    	final ViewTestRptTask task = (ViewTestRptTask) makeTask(props);
    	task.setJRTaskManager(this);
        addWaitingTaskToMonitor(sequenceID, task.getId(), task.getReport(), ON_DEMAND, ServerEnv.getHostName(),
                                System.currentTimeMillis(), task.getCatalog(), task.getUid(), SUBMITED);
    	task.setThrow(true);
    	task.runReport();
    	if (task.hasError())
    		throw new Exception(task.getErrorMsg(), task.getThrdThrow());
    	return task.getRunTime();
    }
    
    /**
     * Copies every file under sourceDir into targetDir recursively, creating missing subfolders; a
     * sourceDir that is not a directory copies nothing.
     */
    public void copyAllFiles(String sourceDir, String targetDir) throws IOException {
    	File dir = new File(sourceDir);
    	if(dir.isDirectory()) {
    		File[] files = dir.listFiles();
    		
    		for(int i = 0; i < files.length; i++) {
    			if (!files[i].isDirectory()) {
    				FileInputStream fis = new FileInputStream(files[i].toString());
    				FileOutputStream fos = new FileOutputStream(targetDir + File.separator + files[i].getName());
    				// Each file is copied with a single read into a buffer sized by available().
    				byte[] bytes = new byte[fis.available()];
    				fis.read(bytes);
    				fos.write(bytes);
    				fis.close();
    				fos.close();
    			} else {
    				String path = targetDir + File.separator + files[i].getName();
    	    		File newFiles = new File(path);
    	    		if (!newFiles.exists()) {
    	    			newFiles.mkdir();
    	    		}
    				copyAllFiles(files[i].getPath(), path);
    			}
    		}
    	}
    }
    
	/**
	 * Builds the query string stored with analysis results. For catalog "/a/c.cat", report
	 * "r.cls", result "x.rst" and applet type 2 it gives
	 * "jrs.result_type=0&jrs.applet_type=2&jrs.catalog=/a/c.cat&jrs.report=r.cls&jrs.temp_file=x.rst".
	 * Values are appended as they are, without encoding.
	 */
	private String buildAnalysisParams(String catalog, String rptName, String rstName, Hashtable params) {
		String analysisParams = null;
		analysisParams = "jrs.result_type=0";
		int appletType = CSUtil.parseInt((String)params.get("jrs.applet_type"), -1);
		if (appletType >= 0) analysisParams += "&jrs.applet_type="+appletType;
		String frameApplet = (String)params.get("jrs.frameapplet");
		if (frameApplet != null) analysisParams += "&jrs.frameapplet="+frameApplet;
		boolean isJrsApplet = APIUtil.getBoolean((String)params.get("jrs.isjrsapltpg"), false);
		if (isJrsApplet) analysisParams += "&jrs.isjrsapltpg="+isJrsApplet;
		analysisParams += "&jrs.catalog="+catalog;
		analysisParams += "&jrs.report="+rptName;
		analysisParams += "&jrs.temp_file="+rstName;
		return analysisParams;
	}
    
    /**
     * Runs an on-demand report and waits at most a limit, chosen from either the caller's timeout
     * or the task's configured duration. Exceeding the timeout throws JRRunReportTimeoutException;
     * exceeding the duration throws JRTaskCancellationException. Either exception carries the
     * task, so the caller can keep tracking the still-running report.
     */
    public String runReportWithTimeouts(String uid, String catalog,	String rptName, Properties params, long timeoutInterval) throws RptServerException, TooManyReportsException, Throwable {
    	params = prepareProperties(uid, catalog, rptName, params);
		if (CSUtil.getBoolean((String)params.get("jrs.auto_archive"))) {
			params.put("jrs.archive_specified_destination", resourceManager.getRemoteHistDir());
			params.put("jrs.result_loca", resourceManager.getArchivePath(uid));
			params.put("jrs.result_loca_type", String.valueOf(1));	
		} else {
			String rstPath = params.getProperty("jrs.result_loca");
			if ((rstPath == null) || (rstPath.trim().length() == 0)) {
				params.put("jrs.result_loca", getTempDir());
				params.put("jrs.result_loca_type", String.valueOf(1));	
			}
		}
		params.put("jrs.task_class", ViewRptTask.class.getName());
        String sequenceID = String.valueOf(Tracker.getSequenceId());
        params.put("sequence_ID", sequenceID);
		final ViewRptTask task = (ViewRptTask) makeTask(params);
		if (task != null) {
			task.setJRTaskManager(this);
			String rstName = (task.getResultType() == 1) ?
					task.getHtmlResult() : task.getResult(); 
	        task.putValue("rstName", new File(rstName).getName());
			addWaitingTaskToMonitor(sequenceID, task.getId(), rptName, ON_DEMAND, ServerEnv.getHostName(),
                                    System.currentTimeMillis(), catalog, uid, SUBMITED);
			task.setStatus("Wait in queue");
	        // The duration comes from makeTask already converted to milliseconds, so the unboxing
	        // relies on makeTask having stored it.
	        long durationInterval = (Long) task.getValue("jrs.task_duration");
			// The caller's timeout rules unless durations are enabled, positive and shorter than a
			// positive timeout. Duration 300000 with timeout 60000 takes this branch; duration
			// 30000 with timeout 60000, or any positive duration with timeout 0, takes the
			// duration branch.
			if (!ServerEnv.isEnableTaskDuration() || durationInterval <= 0 || (durationInterval >= timeoutInterval && timeoutInterval > 0)) {
				if (timeoutInterval > 0) {
					task.setThrow(true);
					RunRptThread th = new RunRptThread(this, task);
					Object monitorObject = new Object();
					th.setMonitorObject(monitorObject);
					registerOndemandTask(uid, catalog, rptName, task, th, params, true);
					th.start();
					synchronized (monitorObject) {
						// Waits at least one second even for smaller timeouts; the thread is
						// expected to notify monitorObject when it finishes.
						monitorObject.wait(timeoutInterval < 1000 ? 1000 : timeoutInterval);
					}
					// On timeout the thread keeps running and is told to mail its result when
					// done.
					if (!th.isFinished()) {
						th.setSendEmail(true);
						final JRRunReportTimeoutException exp = new JRRunReportTimeoutException(rstName, th, task);
						throw exp;
					}
					if (th.getFailure() != null) {
						throw th.getFailure();
					}
				} else {
					task.setThrow(true);
					task.runReport();
					ravtLsn.terminated(task);
				}
			} else {
				task.setThrow(true);
				RunRptThread th = new RunRptThread(this, task);
				String ondemandReportID = registerOndemandTask(uid, catalog, rptName, task, th, params, true);
				th.start();
				// Waiting on the Thread object itself returns when the thread terminates, because
				// the JVM notifies a thread's monitor on exit. The wait is never shorter than 250
				// ms.
				synchronized(th){
					// The durationInterval cannot be too small
					th.wait((durationInterval < 250) ? 250 : durationInterval);
					Thread.yield();
				}
				// Marking the duration as handled stops checkOndemandDuration from cancelling or
				// mailing this run a second time.
				if (!th.isFinished()) {
					th.setSendEmail(true);
					OndemandReportRecord rptRecord = ondemandManager.getOndemandReportRecord(ondemandReportID);
					task.setHandledDuration(true);
					boolean autoCancel = ((Boolean) task.getValue("jrs.auto_cancel_task")).booleanValue();
					// Auto-cancel stops the task and thread and marks the on-demand record
					// cancelled with the duration used; without it the report keeps running, but
					// the cancellation exception below is still thrown.
					if (autoCancel) {
						stopOndemandTask(task, th);
						((JROndemandReportRecord) rptRecord).setDuration(durationInterval);
						((JROndemandReportRecord) rptRecord).setCancelled(true);
						ServiceLogger.logEvent("Cancelled ondemand report: " + task.getReport() + ", catalog: " + task.getCatalog() 
								              + ", started time: " + new Date(rptRecord.getStartedTime()));
					}
					boolean needNotification = ((Boolean) task.getValue("jrs.need_notify_duration")).booleanValue();
					if (needNotification) {
						String dNotifyMail = (String) task.getValue("jrs.duration_notify_mail");
						if ((dNotifyMail != null) && (dNotifyMail.length() > 0)) {
							// The minutes shown use integer division, so 90000 ms prints as 1
							// minute(s).
							String context = " Task Type: Ondemand Run" + "\n" 
												+ "Task ID: " + task.getId() + "\n"
												+ "Report: " + task.getReport() + "\n"
												+ "Catalog:" + task.getCatalog() + "\n"
												+ "Task Status: " + task.getStatus() + "\n"
												+ "Task Start Time: " + new Date(rptRecord.getStartedTime()) + "\n"
												+ "Notify Time: " + new Date(System.currentTimeMillis()) + "\n"
												+ "Duration: " + (durationInterval/60000) + " minute(s)" + "\n"
												+ "Active: " + (autoCancel ? "false, the task has been auto canceled" : "true, the task still running") + "\n"
												+ "Description: " + "Running this report will require more time than the specified minutes in 'Duration'!";
							CSMail tempMail = new CSMail(dNotifyMail, null, null, "Task Timeout Notification", context, false);
							task.execTimeoutNotification(tempMail);
						}
					}
					final JRTaskCancellationException exp = new JRTaskCancellationException("Task cancelled", task);
					throw exp;
				}
				if (th.getFailure() != null) throw th.getFailure();
			}
			if (task.hasError()) {
				throw new RptServerException(task.getErrorMsg(), task.getThrdThrow(), task.getEngineErrors());
		    }
			// For auto-archived runs the output in the archive folder is also copied into the temp
			// directory.
			if (CSUtil.getBoolean((String)params.get("jrs.auto_archive"))) {
	            copyAllFiles((String) params.get("jrs.result_loca"), getTempDir());
			}
	        if (rstName != null) {
	        	List engineErrors = task.getEngineErrors();
	        	if (engineErrors != null && engineErrors.size() > 0)
	        		engineErrorsMgr.addErrors(rstName, engineErrors);
	        }
			return rstName;
		}
		return null;
    }
    
	/**
	 * Exports an existing result file into one format and returns the produced name; null params,
	 * a null name or a missing file all return null, and any failure is logged and wrapped.
	 */
	public String exportResultToOneFormat(String uid, String rstName, Properties params) throws RptServerException {
		if (params != null && rstName != null) {
			if (uid != null){
				params.put("jrs.uid", uid);
			}
            File rstFile = new File(rstName);
            try {
                if (!rstFile.exists())
                    return null;

                return exportResultInAType(rstFile.getCanonicalPath(), params);
			} catch (Throwable t) {
                ServiceLogger.logError(t);
                throw new RptServerException(t);
			}
		}
		return null;
	}
	
	/**
	 * The exportResultInAType flag makes makeTask skip linked-catalog lookup, version resolution
	 * and report-name qualification.
	 */
	public String exportResultInAType(String rstName, Properties params) throws Throwable {
    	if (params == null || rstName == null)
    		return null;
    	params.put("jrs.result", rstName);
    	params.put("jrs.task_class", ExportInATypeTask.class.getName());
        params.put("exportResultInAType", String.valueOf(true));
    	final ExportInATypeTask task = (ExportInATypeTask) makeTask(params);
    	if (task != null) {
			task.setThrow(true);
	    	task.export();
	    	return task.getResultName();
    	}
    	return null;
    }
    
    /**
     * Exports an existing result into its configured formats and returns the produced file list;
     * null when the file is missing or the task reports no exported files.
     */
    public ExportedFileList exportResult(String uid, String rstName, Properties params) throws RptServerException {
    	if (params != null && rstName != null) {
			if (uid != null){
				params.put("jrs.uid", uid);
			}
	    	ExportedFileList papers = null;
	    	File rstFile = new File(rstName);
            try {
    	    	if (rstFile.exists()) {
    	        	params.put("jrs.result", rstFile.getCanonicalPath());
    	        	params.put("jrs.task_class", ExportTask.class.getName());
    				final ExportTask task = (ExportTask) makeTask(params);
    				if (task != null) {
    					task.setThrow(true);
    			    	task.export();
    			    	final Object[] fnames = task.getExportList();
    			    	if (fnames != null) {
    			        	papers = new JRExportedFileList(fnames);
    			    	}
    				}
    	    	}
    	    	return papers;
            } catch (Throwable t) {
                ServiceLogger.logError(t);
                throw new RptServerException(t);
            }

    	}
    	return null;
    }
    
    /**
     * Returns a snapshot of the running LaunchableObj keys, so later launches or terminations do
     * not change the returned Vector.
     */
    public Vector getActiveTasks() {
		Vector activeTasks = new Vector();
		Enumeration keys = runningTasks.keys();		
		while (keys.hasMoreElements()) {
			Object lobj = keys.nextElement();
			if (lobj == null) continue;
			activeTasks.addElement(lobj);
		}
		return activeTasks;
    }

    /**
     * Termination callback registered on every LaunchableObj started here. It frees the slot,
     * releases any run_task waiter, writes the completed-task record and failure event, and posts
     * the task's profiling context. Other sources only reach the profiling step when they are
     * Launchable and a task was found, which for them never happens.
     */
    public void terminated(Object from) throws Exception {
        TaskIntf task = null;
        if (from instanceof LaunchableObj) {
            synchronized(runningTasks) {
        		runningTasks.remove((LaunchableObj)from);
                // With an admission limit, the freed slot is refilled from waitingQueue while
                // still holding the runningTasks lock.
                if (maxConcurrentReports > 0) {
                	startQueuedTasks();
		        }
			}
        	LaunchableObj lobj = (LaunchableObj) from;
        	final int launchType = lobj.getLaunchType();
            task = lobj.getTask();
            int versionID = -1;
            if (task instanceof UpdateRptTask){
            	versionID = ((UpdateRptTask)task).getVersionID();
			}
			else if (task instanceof PublishRptTask){
				versionID = ((PublishRptTask)task).getVersionID();
			}
            final String taskID = task.getId();
            // Releases a caller blocked in runTask's run_task wait loop.
            clearStarting(taskID);

            String logMessage = null;
            String taskName = null;
            String catalog = null;
            String rptName = null;
            String paramFile = null;
			String runningReportSheets = "";
			String diskFile = "";
            Date submitTime = null;
            long[] succInfo = null;
			Hashtable publishRecords = null;

			boolean isMissedTask = false;
            // Report tasks supply engine messages, report-sheet display names, parameter file and,
            // for RunRptTask, success counts, disk files, publish records and the missed flag;
            // user-task proxies supply only name, catalog, report and parameter file.
            if (task instanceof RunRptTaskRoot) {
                logMessage = ((RunRptTaskRoot) task).getEngMsgs();
				taskName = ((RunRptTaskRoot) task).getTaskName();
				catalog = ((RunRptTaskRoot) task).getCatalog();
				rptName = ((RunRptTaskRoot) task).getReport();
                // Display names are joined with commas, for example "Sheet1,Sheet2"; with no sheet
                // enumeration the current report name is used instead.
                Enumeration allReportSheets = ((RunRptTaskRoot) task).getRunningReportSheets().getAllReportSheets();
                if ((null != allReportSheets)) {
                    while(allReportSheets.hasMoreElements()){
                        runningReportSheets += ((RunRptTaskRoot) task).getRunningReportSheets().getReportSheetDisplayName((String)allReportSheets.nextElement());
                        if (allReportSheets.hasMoreElements())
                            runningReportSheets += ",";
                    }
                } else {
                    runningReportSheets = ((RunRptTaskRoot) task).getCurrentReport();
                }
				paramFile = (String) task.getValue("jrs.param_file");
                if (paramFile == null)
                    paramFile = ((RunRptTaskRoot) task).getParamFile();
                if (task instanceof RunRptTask){
                    succInfo = ((RunRptTask) task).getSuccInfo();
                    diskFile += ((RunRptTask) task).getToDiskFiles();
                    publishRecords = ((RunRptTask) task).getPublishRecords();

					isMissedTask = ((RunRptTask)task).isMissed();
                }
            } else if (task instanceof UserTaskProxy) {
                taskName = ((UserTaskProxy) task).getTaskName();
                catalog = ((UserTaskProxy) task).getCatalog();
                rptName = ((UserTaskProxy) task).getReport();
                paramFile = ((UserTaskProxy) task).getParamFile();
            }

            // Internal tasks produce no completed record, failure event or last-success update.
            if (!(task instanceof InternalTask)) {
                submitTime = new Date();
                String uid = "";
                if(lobj.getTask() instanceof RunRptTaskRoot)
					uid = ((RunRptTaskRoot)lobj.getTask()).getUid();
				// A run counts as successful only if neither the task nor its launcher reports an
				// error; their messages are joined with "\n\r".
				boolean isSuccessful = !(task.hasError() || lobj.hasError());
				String errorMsg = task.getErrorMsg();
				String msg = lobj.getMessage();
				if (errorMsg == null)
                    errorMsg = msg;
				else if (msg != null)
					errorMsg += "\n\r"+msg;

				String notifyEmail = null;
				String taskClass = task.getClass().getName();
				if (task instanceof UserTaskProxy) {
					uid = ((UserTaskProxy) task).getUid();
					taskClass = ((UserTaskProxy)task).getTaskClass();
				}
				String valkey = submitTime.getTime() + "-" + SchdTools.random.nextInt();
				JRTask jTask = (JRTask)task;
				// Notification is sent only when the flag matching the outcome is set, and any
				// text it returns is appended to the error message.
				if (isSuccessful && jTask.getSuccessNotify())	{ 
    				notifyEmail = ((JRTask)task).execNotification(isSuccessful, errorMsg, taskID, catalog, rptName, submitTime);
    			} else if ( (!isSuccessful) && jTask.getFailNotify() ) {
    				notifyEmail = ((JRTask)task).execNotification(isSuccessful, errorMsg, taskID, catalog, rptName, submitTime);
    			} 
				
				if (notifyEmail != null)
	                if (errorMsg == null)
	                    errorMsg = notifyEmail;
	                else
	                    errorMsg += "\n\r" + notifyEmail;

				// Any non-blank message, including text from a notification, sends a failed event
				// to the monitor, and a throwable held by the task is passed to the report server.
				if (task.hasError() || (errorMsg != null && errorMsg.trim().length() != 0)) {

					if (((JRTask)task).getThrowable() != null)
						rptServer.handleThrowable(((JRTask)task).getThrowable());

                    String seqID = null;
                    if (task instanceof RunRptTaskRoot)
                        seqID = ((RunRptTaskRoot) task).getSequenceID();
                    addFailedTaskToMonitor(seqID, taskID, errorMsg == null ? "null" : errorMsg);
				}

                // The parameter file is reduced to its name after the last separator; without one,
                // lastIndexOf gives -1 and the whole string is kept.
                String reportName = paramFile;
                if (paramFile != null)
                    reportName = paramFile.substring(paramFile.lastIndexOf(File.separator) + 1);
                String triggers = (String)task.getValue("jrs.triggers");
            	String triggerLogic = (String)(task.getValue("jrs.triggers.logic"));

                try {
					// The completed record is either queued as a TableProxy that calls addRecord
					// reflectively later, or written directly. Both paths pass the same arguments
					// in the same order, so the two lists must be kept in step.
					if (ServerEnv.isWriteCompletedInQueue()) {
						TableProxy completedTableProxy = new TableProxy();
						completedTableProxy.setProxyObject(dataService.getCompletedTable());
						completedTableProxy.setProxyMethod("addRecord");
						Object params[] = {taskID, catalog, rptName, reportName, diskFile, submitTime, uid,
                                           new Boolean(isSuccessful), succInfo, errorMsg, taskClass, new Integer(versionID),
                                           valkey, new Integer(launchType), logMessage, taskName, new Boolean(isMissedTask),
                                           triggers, triggerLogic, publishRecords, runningReportSheets};
						completedTableProxy.setArguments(params);
						TableProxyExecutorQueueFactory.getQueue().enqueue(completedTableProxy, 0);
					} else {
						dataService.getCompletedTable().addRecord(taskID, catalog, rptName, reportName, diskFile, submitTime,
                                                              uid, isSuccessful, succInfo, errorMsg, taskClass,
                                                              versionID, valkey, launchType, logMessage, taskName,
                                                              isMissedTask, triggers, triggerLogic, publishRecords,
                                                              runningReportSheets);
					}
                } catch (Exception ex) {
                    ServiceLogger.logError(ex);
                }

				// Stored for every non-internal task, even when writing the completed record
				// failed.
				schedulingService.setLastSuccess(taskID, isSuccessful);
			}
        }
        if (from != null) {
            if (from instanceof Launchable) {
            	if (task != null) {
                    sendTaskContext(task);
                    task = null;
            	}
            }
        }
    }
    
	/**
	 * Start marks are keyed by task ID; null or empty IDs are ignored.
	 */
	private void markStarting(String taskID) {
		if (taskID != null && taskID.length() > 0)
			startTimes.put(taskID, new Date());
	}
	
	private void clearStarting(String taskID) {
		if (taskID != null && taskID.length() > 0)
			startTimes.remove(taskID);
	}
	
	/**
	 * Returns true when no mark exists. A null or empty ID is always true, so runTask's wait loop
	 * ends at once for such IDs.
	 */
	private boolean isStarted(String taskID) {
		Object time = null;
		if (taskID != null && taskID.length() > 0)
			time = startTimes.get(taskID);
		return (time == null);
	}

	/**
	 * False without a queue controller, or for ordinary users once active plus waiting reports
	 * reach JRTask.getMaxReports().
	 */
	public boolean isRunningQueue() {
		if (queueController == null) {
			return false;
		} else {
			if (queueController.getActiveAndWaitReportsCount() >= JRTask.getMaxReports() && !ServerEnv.isSpecialUser())
				return false;
			return true;
		}
	}
	
	/**
	 * Without a queue controller the queue is never full.
	 */
	public synchronized boolean isTaskQueueFull(int step) {
        if(queueController == null){
            return false;
        }
		if (queueController.isTaskQueueFull(step))
			return true;
		else
			return false;
	}
	
	public synchronized boolean canRunReport() {
		return canRunReport(null);
	}

	/**
	 * Without a controller the check is a plain count: a max of 4 with 4 concurrent reports
	 * refuses and logs, a max of 0 or less never refuses. With a controller only special users are
	 * ever limited.
	 */
	public boolean canRunReport(RunRptTaskRoot task) {
    	if (queueController == null) {
			if (JRTask.getMaxReports() <= 0 || this.concurrentReports < JRTask.getMaxReports())
				return true;
			ServiceLogger.logError(3600163, 3);
			return false;
    	}
		if (!ServerEnv.isSpecialUser()) return true;
		
		ServiceLogger.logDebug(6600109, new Object[]{String.valueOf(queueController.isFullActive()),
                   String.valueOf(queueController.getActiveAndWaitReportsCount())}, 6);
		if (!queueController.isFullActive()) return true;
		
		// For special users on a full queue, a view task that will not wait is refused.
		if (task instanceof ViewRptTask && !((RunRptTask)task).isWait()) {
			ServiceLogger.logError(3600163, 3);
			ServiceLogger.logError(3600164, String.valueOf(queueController.getActiveAndWaitReportsCount()), 3);
			return false;
		}

		// At the report limit a waiting view task is admitted at once; any other task is held for
		// ten minutes and then admitted anyway.
		if (JRTask.getMaxReports() > 0 && 
			queueController.getActiveAndWaitReportsCount() >= JRTask.getMaxReports()) {
			if (task instanceof ViewRptTask && ((RunRptTask)task).isWait()) {				
				return true;
			}
			try {
				Thread.sleep(600000); // 10 minutes
				ServiceLogger.logDebug(6600110, 4);
			} catch (InterruptedException ex) {
				ServiceLogger.logError(ex, 3);
			}
			return true;
		}
		return true;
	}
	
	/**
	 * Queues several elements and adds the accepted count to concurrentReports. With a controller
	 * queueUp returns how many it accepted; without one every element is enqueued. Returns true if
	 * at least one was handled.
	 */
	public boolean incThreadQueueController(ThreadQueueElement[] tque) {
		Object logMsg = null;
		int handleTasks;
		if (queueController != null) {
			handleTasks = queueController.queueUp(tque);
		} else {
			handleTasks = tque.length;
        	for (int i = 0; i < handleTasks; i++) {
        		tque[i].enqueue();
        	}
		}
		if (handleTasks > 0) {
			// The count change is made under the engineRefs lock, which decRptEngineRef also holds
			// when it decrements.
			synchronized(this.engineRefs) {
				concurrentReports += handleTasks;
			}
		}
		return handleTasks > 0;
	}
	
	/**
	 * Single-element form; only an accepted element increments concurrentReports.
	 */
	public boolean incThreadQueueController(ThreadQueueElement tque) {
		Object logMsg = null;
		boolean handled;
		if (queueController != null) {
			handled = queueController.queueUp(tque);
		} else {
			tque.enqueue();
			handled = true;
		}
		if (handled) {
			synchronized(this.engineRefs) {
				concurrentReports++;
			}
		}
		return handled;
	}
	
	/**
	 * Pushes the local member's current report count to the member manager; a remote failure is
	 * only logged.
	 */
	protected void sendConcurrentReports() {
		try {
			memberManager.modifyConcurrentReports(localMember);
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
		}
	}
	
	/**
	 * Adds the raw object; decRptSetEngineRef removes the JREngine taken from a JREngineContext,
	 * so only objects stored as that engine are ever matched.
	 */
	public void incRptSetEngineRef(Object refObj) {
		if (refObj != null)
        	rptSetEngineRefs.add(refObj);
	}
	
	/**
	 * Registration does not change concurrentReports; incThreadQueueController counts and
	 * decRptEngineRef uncounts.
	 */
	public void incRptEngineRef(Object refObj) {
		if (refObj != null)
			engineRefs.addElement(refObj);
	}
	
	public int getConCurrentReports() {
		synchronized(this.engineRefs) {
			return this.concurrentReports;
		}
	}

	public void incRptTaskRef(Object refObj) {
		synchronized(reportTaskRefs) {
			if (refObj != null)
				reportTaskRefs.addElement(refObj);
		}
	}
	
	public void decRptTaskRef(Object refObj) {
		synchronized(reportTaskRefs) {
			if (refObj != null)
				reportTaskRefs.removeElement(refObj);
		}
	}
	
	/**
	 * Finds a tracked task by ID. A RunRptTaskRoot matches first on its run task ID, then any task
	 * matches on its own ID; null when nothing matches.
	 */
	public TaskIntf getTask(String taskId) {
		synchronized(reportTaskRefs) {
			int count = reportTaskRefs.size();
			for (int i = 0; i < count; i++) {
				Object refObj = reportTaskRefs.elementAt(i);
	            if (refObj instanceof RunRptTaskRoot && ((RunRptTaskRoot) refObj).getRunTaskId().equals(taskId))
	                return (RunRptTaskRoot) refObj;
				if (refObj instanceof TaskIntf && ((TaskIntf) refObj).getId().equals(taskId))
					return (TaskIntf) refObj;
			}
			return null;
		}
	}
	
	public List getEngineErrors(String rstName) {
		List errors = null;
		if (rstName != null)
			errors = engineErrorsMgr.getErrors(rstName);
		return errors;
	}
	
	public void decRptSetEngineRef(Object refObj) {
		if (refObj != null) {
            JREngine reportSetEngine = null;
			if (refObj instanceof JREngineContext) {
				reportSetEngine = ((JREngineContext)refObj).getJREngine();
            }
			if (reportSetEngine != null) {
				synchronized(rptSetEngineRefs) {
					rptSetEngineRefs.remove(reportSetEngine);
				}
			}
		}
	}
	
	/**
	 * Releases one report execution. With a controller, statuses 1, 2 and 3 free the queue slot;
	 * without one, the element is always dequeued. Status 3 alone marks the execution as counted
	 * locally.
	 */
	public void decRptEngineRef(Object refObj, ThreadQueueElement tque) {
		ReportEngineAPI reportEngine = null;
		boolean localOk = false;
		if (queueController != null) {
			int tstatus = tque.getStatus();
			if (tstatus == 3 || tstatus == 1 || tstatus == 2) {
				if (tstatus == 3)
					localOk = true;
				queueController.notifyRelease(tque);
			}

		} else {
			if (tque.getStatus() == 3)
				localOk = true;
			tque.dequeue();
		}
		// If an engine is given, the count drops only when that engine was actually registered, so
		// a second release of the same engine does nothing. Without an engine the count drops only
		// for status 3.
		if (refObj != null) {
			if (refObj instanceof JRReportEngine) {
				reportEngine = ((JRReportEngine)refObj).getReportEngineAPI();
			}
			if (reportEngine != null) {
				synchronized(this.engineRefs) {
					if (engineRefs.removeElement(reportEngine)) {
						concurrentReports--;
						// In a cluster the new count is stored on localMember and sent either at
						// once or through the sender thread.
						if (clusterService != null && concurrentEnabled) {
							localMember.setConcurrentReports(concurrentReports);
				        	if (concurrentThread == null)
				        		sendConcurrentReports();
				        	else
				        		concurrentThread.decreaseReports();
						}
					}
				}
			}
		} else if (localOk == true) {
			// Example: a status-3 element released with a null engine reduces concurrentReports by
			// exactly one.
			synchronized(this.engineRefs) {
				concurrentReports--;
				if (clusterService != null && concurrentEnabled) {
					localMember.setConcurrentReports(concurrentReports);
		        	if (concurrentThread == null)
		        		sendConcurrentReports();
		        	else
		        		concurrentThread.decreaseReports();
				}
			}
		}
	}
	
	public ThreadQueueController getThreadQueueController() {
		return queueController;
	}
	
	public void afterLoadReport(ReportEngine reportEngine) {
	}

	public void addPipelineFilenames(String taskID, HtmlPipeFileNames fileNames) {
		if (taskID != null && taskID.length() > 0)
			pipelineFileNames.put(taskID, fileNames);
	}

	public void removePipelineFilenames(String taskID) {
		if (taskID != null && taskID.length() > 0)
			pipelineFileNames.remove(taskID);
	}

	/**
	 * Returns the pipeline file name at index for the task, or null when the task has no pipeline
	 * entry.
	 */
	public String getFilenames(String taskID, int index) {
		String fileName = null;
		if (taskID != null && taskID.length() > 0) {
			HtmlPipeFileNames fileNames = (HtmlPipeFileNames)pipelineFileNames.get(taskID);
			if (fileNames != null)
				fileName = fileNames.getFilename(index);
		}
		return fileName;
	}

	/**
	 * Unknown or empty task IDs cannot auto-refresh.
	 */
	public boolean canAutoRefresh(String taskID) {
		if (taskID != null && taskID.length() > 0) {
			HtmlPipeFileNames fileNames = (HtmlPipeFileNames)pipelineFileNames.get(taskID);
			if (fileNames != null)
				return fileNames.canAutoRefresh();
		}
		return false;
	}
	
	public boolean isHtmlPipeLine(String taskID) {
		if (taskID != null && taskID.length() > 0) {
			HtmlPipeFileNames fileNames = (HtmlPipeFileNames)pipelineFileNames.get(taskID);
			if (fileNames != null)
				return fileNames.isHtmlPipeLine();
		}
		return false;
	}

	public void setRefreshed(String taskID, boolean refreshed) {
		if (taskID != null && taskID.length() > 0) {
			HtmlPipeFileNames fileNames = (HtmlPipeFileNames)pipelineFileNames.get(taskID);
			if (fileNames != null)
				fileNames.setRefreshed(refreshed);
		}
	}
	
	/**
	 * Reuses the caller's Properties when given and overwrites uid, catalog and report only with
	 * non-null arguments.
	 */
	private Properties prepareProperties(String uid, String catalog, String rptName, Properties params) throws RptServerException {
		Properties props = params;
		if (props == null)
			props = new Properties();

		if (uid != null)
			props.put("jrs.uid", uid);
		if (catalog != null)
			props.put("jrs.catalog", catalog);
		if (rptName != null)
			props.put("jrs.report", rptName);
		return props;
	}
	
	
	/**
	 * Expired entries are purged each time a new result is registered, which is the only cleanup
	 * of tempResults.
	 */
	public void prepareRslt(String rstName) {
		purgeTempResults();
		if (rstName != null) {
			tempResults.put(rstName, new TempRstInfo());
		}
	}
	
	
	/**
	 * Notifies the on-demand manager and forgets the task and thread kept for that report.
	 */
	public void completeOndemand(String ondemandReportID) {
		if (ondemandReportID != null) {
			ondemandManager.notifyOndemandCompleted(ondemandReportID);
			ondemandTasks.remove(ondemandReportID);
			ondemandThreads.remove(ondemandReportID);
		}
	}
	
	/**
	 * Stamps the completion time and digest under the entry's lock, which isTempResultReady also
	 * takes.
	 */
	public void completeRslt(String rstName, Object digest) {
		if (rstName != null) {
			lrptMan.notifyCompleted(rstName);
			TempRstInfo rinf = (TempRstInfo)tempResults.get(rstName);
			if (rinf != null) {
				synchronized(rinf) {
					rinf.completedTime = System.currentTimeMillis();
					rinf.digest = digest;
				}
			}
		}
	}
	
	/**
	 * A Boolean digest carries no message; any other non-null digest's text is returned as the
	 * error message.
	 */
	public String getRunRptErrMsg(String rstName) {
		String msg = null;
		if (rstName != null) {
			TempRstInfo rinf = (TempRstInfo)tempResults.get(rstName);
			if (rinf != null && rinf.digest != null && !(rinf.digest instanceof Boolean))
				msg = rinf.digest.toString();
		}
		return msg;
	}
	
	/**
	 * Ready once completedTime is at least 0. Names that are null, never prepared or already
	 * purged count as ready, so waiters do not block on them.
	 */
	public boolean isTempResultReady(String rstName) {
		if (rstName != null) {
			TempRstInfo rinf = (TempRstInfo)tempResults.get(rstName);
			if (rinf != null) {
				synchronized(rinf) {
					if (rinf.completedTime >= 0) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return true; // rstName can be null, no condition imposed
	}
	
	/**
	 * Polls every two seconds until the result is ready, then returns its error message, or null
	 * on success.
	 */
	public String waitTempResultReady(String rstName) throws InterruptedException {
		String msg = null;
		String wrstName = rstName;
		while(!isTempResultReady(rstName)) {
			Thread thrd = Thread.currentThread();
			thrd.sleep(2000); // Sleep for two seconds
		}
		msg = getRunRptErrMsg(rstName);
		return msg;
	}
	
	/**
	 * Removes entries whose preparation time is older than SchdTools.TIMEOUT milliseconds.
	 */
	private void purgeTempResults() {
		final Enumeration rnms = tempResults.keys();
		TempRstInfo rinf = null;
		String rstName = null;
		while(rnms.hasMoreElements()) {
			rstName = (String)rnms.nextElement();
			rinf = (TempRstInfo)tempResults.get(rstName);
			if (rinf != null) {
				if (System.currentTimeMillis() - rinf.preparedTime > SchdTools.TIMEOUT)
					tempResults.remove(rstName);
			}
		}
	}
    
    /**
     * Cancels a task that is in runningTasks: marks it failed and cancelled, interrupts its
     * thread, waits up to three seconds, then forces Thread.stop if it is still alive. The entry
     * itself is removed later by terminated(); an unknown task returns false.
     */
    public boolean cancelTask(Launchable task) {
    	boolean isFound = true;
    	if (task == null)
    		return false;
        Thread th = (Thread) runningTasks.get(task);
        if (th != null) {
            task.setRuntimeErrorHappened();
    		task.setCanceled();
            task.setMessage(JCliResource.getMessage("CS_ERR_52") + "!");
            task.beforeStopLaunch(th);
            th.interrupt();
            
            try {
				th.join(3000);
			} catch (InterruptedException ex) {
				ServiceLogger.logError(ex, 3);
			}
			if (th.isAlive()) {
	            ServiceLogger.logDebug(5600149, th.getName(), 5);
	            th.stop();
			} else {
	            ServiceLogger.logDebug(5600150, th.getName(), 5);
			}
            
            // Refilling here lets queued work start even before terminated() runs for the
            // cancelled task.
            if (maxConcurrentReports > 0) {
            	synchronized(runningTasks) {
            		startQueuedTasks();
            	}
            }
        } else {
            isFound = false;
        }
        return isFound;
    }

    public Enumeration getAll() {
        return runningTasks.keys();
    }

    public boolean stopActiveTask(String taskID) {
		return stopActiveTask(taskID, false);
	}
    
    /**
     * Cancels every running task with the given ID, since the scan does not stop at the first
     * match. A recovery task that cannot be cancelled is only logged and is still stopped.
     */
    public boolean stopActiveTask(String taskID, boolean cancelJobQueuingTask) {
        boolean found = false;
        Object task = null;
        TaskIntf tintf = null;
        Enumeration curList = runningTasks.keys();
        while (curList.hasMoreElements()) {
            task = curList.nextElement();
            tintf = ((LaunchableObj)task).getTask();
            if (tintf != null && tintf.getId().equals(taskID)) {
            	if (tintf instanceof RunRptTask) {
            		if (!((RunRptTask)tintf).canCancelRecoveryTask()) {
	                    if (ServiceLogger.isLoggable(4, 6)) {
	                    	ServiceLogger.logDebug(6600148, tintf.getId(), 6);
	                    }
            		}
            	}
            	tintf.stopExec(cancelJobQueuingTask);
                cancelTask((LaunchableObj)task);
                found = true;
            }
        }

        return found;
    }
    
    /**
     * Cancels or reports launched tasks that have run longer than their duration. Tasks without a
     * start time or with no duration are skipped, and each task is handled at most once through
     * its handled-duration flag.
     */
    public void checkActiveTaskDuration() {
    	Enumeration curList = runningTasks.keys();
        Object task = null;
        TaskIntf tintf = null;
        while (curList.hasMoreElements()) {
            task = curList.nextElement();
            tintf = ((LaunchableObj)task).getTask();
            if (tintf == null)
            	continue;
            
            long startTime = ((LaunchableObj)task).getStartTime();
            if (startTime <= 0)
            	continue;
            
            long durInterval = (Long) tintf.getValue("jrs.task_duration");
            if (durInterval <= 0)
            	continue;
            
            long currTime = System.currentTimeMillis();
            // Example: a duration of 10 minutes is 600000 ms, so a task started at time t is
            // handled on the first check after t + 600000.
            if ((currTime - startTime > durInterval) && !((JRTask)tintf).hasHandledDuration()) {
            	((JRTask)tintf).setHandledDuration(true);
				boolean autoCancel = ((Boolean) tintf.getValue("jrs.auto_cancel_task")).booleanValue();
            	if (autoCancel) {
            		tintf.stopExec();
            		cancelTask((LaunchableObj)task);
					// The log and mail text cast the task to RunRptTaskRoot, so only report tasks
					// are expected to carry a duration.
					ServiceLogger.logEvent("Cancelled Schedule Task, task ID:" + tintf.getId() + ", report: " + ((RunRptTaskRoot)tintf).getReport() + ", catalog: " + ((RunRptTaskRoot)tintf).getCatalog() 
							+ ", started time: " + new Date(startTime));
            	}
	            boolean needNotification = ((Boolean) tintf.getValue("jrs.need_notify_duration")).booleanValue();
	            if (needNotification) {
	            	String dNotifyMail = (String) tintf.getValue("jrs.duration_notify_mail");
	            	if ((dNotifyMail != null) && (dNotifyMail.length() > 0)) {
	            		String context = " Task Type: Schedule Run" + "\n" 
												+ "Task ID: " + tintf.getId() + "\n"
												+ "Report: " + ((RunRptTaskRoot)tintf).getReport() + "\n"
												+ "Catalog:" + ((RunRptTaskRoot)tintf).getCatalog() + "\n"
												+ "Task Status: " + ((JRTask)tintf).getStatus() + "\n"
												+ "Task Start Time: " + new Date(startTime) + "\n"
												+ "Notify Time: " + new Date(System.currentTimeMillis()) + "\n"
												+ "Duration: " + (durInterval/60000) + " minute(s)" + "\n"
												+ "Active: " + (autoCancel ? "false, the task has been auto canceled" : "true, the task still running") + "\n"
												+ "Description: " + "Running this report will require more time than the specified minutes in 'Duration'!";
	            		CSMail tempMail = new CSMail(dNotifyMail, null, null, "Task Timeout Notification", context, false);
	            		((JRTask)tintf).execTimeoutNotification(tempMail);
	            	}
	            }
            }
        }
    }

    /**
     * Like stopActiveTask, but when security is on only tasks whose owner matches uid, ignoring
     * case, are stopped.
     */
    public boolean stopActiveTaskByUser(String taskID, String uid) {
        boolean found = false;
        Object task = null;
        TaskIntf tintf = null;
        Enumeration curList = runningTasks.keys();
        while (curList.hasMoreElements()) {
            task = curList.nextElement();
        	if (ServerEnv.needSecurity() && !((LaunchableObj)task).getUid().equalsIgnoreCase(uid))
        		continue;
            tintf = ((LaunchableObj)task).getTask();
            if (tintf != null && tintf.getId().equals(taskID)) {
            	if (tintf instanceof RunRptTask) {
            		if (!((RunRptTask)tintf).canCancelRecoveryTask()) {
	                    if (ServiceLogger.isLoggable(4, 6)) {
	                    	ServiceLogger.logDebug(6600148, tintf.getId(), 6);
	                    }
            		}
            	}
            	tintf.stopExec();
                cancelTask((LaunchableObj)task);
                found = true;
            }
        }

        return found;
    }
    
    /**
     * Adding the same listener twice has no effect.
     */
    public synchronized void addStartListener(StartListener listener) {
    	if (!startListeners.contains(listener))
    		startListeners.addElement(listener);
    }

    public synchronized void removeStartListener(StartListener listener) {
    	startListeners.removeElement(listener);
    }
    
    /**
     * Listeners are called from the last added to the first.
     */
    private synchronized void notifyStartListeners(Object from) {
    	StartListener listener = null;
    	for (int i = startListeners.size() - 1; i >= 0; i--) {
    		listener = (StartListener) startListeners.elementAt(i);
    		listener.started(from);
    	}
    }
    
    public synchronized void addTerminationListener(TerminationListener listener) {
    	if (!terminationListeners.contains(listener))
        	terminationListeners.addElement(listener);
    }
    
    public synchronized void removeTerminationListener(TerminationListener listener) {
    	terminationListeners.removeElement(listener);
    }
       
    public JRResourceManager getResourceManager() {
		return resourceManager;
    }

    public MonitorThread getMonitorRunning() {
        return monitorThread;
    }
    
    public void setMonitorRunning(MonitorThread mpThread) {
        this.monitorThread = mpThread;
    }
    
    /**
     * Recreates the monitor if stop() cleared it, and records the run only when both catalog and
     * report are set.
     */
    public void addMonitorThreadRunningReport(ViewRptTask task) {
        if (monitorThread == null) {
            monitorThread = new MonitorThread();
        }
        if (task.getCatalog() != null && task.getReport() != null){
            monitorThread.notifyAddRunningReport(task.getLaunchType(), task.getTaskClass(), 
                                                 new java.util.Date(),
                                                 task.getSubmitTime(), task.getUid(), 
                                                 task.getCatalog(), task.getReport(), 
                                                 task.getParamFile(), task.getId(), 
                                                 task.getRunName(), task.getRunPort(), 
                                                 task.getPublishType());
        }
    }

    public void addMonitorThreadRunningReport(int launchType, String taskClass, java.util.Date startTime, 
                                              java.util.Date submitTime, String uid, String catalog, String report, 
                                              String paramFile, String taskId, String runHost, String runPort, String publishType) {
        this.getMonitorRunning().notifyAddRunningReport(launchType, taskClass, startTime, submitTime,
                                                        uid, catalog, report, paramFile, taskId, runHost, runPort, publishType);
    }
    
    public void delToMonitorRunningReport(String taskID){
        if (monitorThread == null) {
            monitorThread = new MonitorThread();
        }
        if(taskID != null){
            monitorThread.notifyDelRunningReport(taskID);
        }
    }
        
    public void addToMonitorFinishedReport(String uid, String catalog, int isSuccuss, 
                                           String taskID, String taskClass, String runHost,
                                           String runPort, String startTime, String endTime,
                                           Vector paperList, Vector paperSize, int launchType, 
                                           String jvmMemory, long reportPages, long terminalSize, 
                                           long paperSizes, long paperNumbers, String reason, 
                                           String engMsg, String parmFile) {
        if (monitorThread == null) {
            monitorThread = new MonitorThread();
            setMonitorRunning(monitorThread);
        }
        monitorThread.notifyaddFinishedReport(uid, catalog, isSuccuss, taskID, 
                                              taskClass, runHost, runPort, startTime, endTime, 
                                              paperList, paperSize, launchType, jvmMemory, 
                                              reportPages, terminalSize, paperSizes, paperNumbers, 
                                              reason, engMsg, parmFile);
    }
    
	public void notifyAddQueueToMonitor(String taskID, long queueLen){
		monitorThread.notifyAddQueueReport(taskID, queueLen);
	}

	public void notifyAddRunPort(String taskID, String runHost, String runPort){
		monitorThread.notifyAddRunPort(taskID, runHost, runPort);
	}
    
    /**
     * Builds a task from a copy of the properties. It resolves the catalog and versions,
     * instantiates the named class, initialises it by kind, wraps user tasks in a proxy, and seeds
     * the profiling and duration values that later steps read.
     */
    public Object makeTask(Properties props) throws Exception {
		// Properties.clone is shallow, so nested values such as jrs.schd_props are still shared
		// with the caller.
		final Properties params = (Properties) props.clone();
        boolean exportResultInAType = CSUtil.getBoolean((String) params.get("exportResultInAType"), false);
        String rptName = (String) params.get("jrs.report");
        String catName = (String) params.get("jrs.catalog");
		String uid = params.getProperty("jrs.uid");
		String tclazz = (String) params.get("jrs.task_class");

        if (tclazz == null || tclazz.trim().length() == 0)
            throw new JSException(600039, new Object[] { params }, null);

		boolean  directLinkedCat = false;
        // With no catalog given, the report's linked catalog is used: its own setting unless it
        // inherits, otherwise the one inherited from a parent. Export-in-one-type tasks skip this
        // lookup.
        if (!tclazz.equals(ExportInATypeTask.class.getName()) && catName == null) {
			if (rptName != null) {
	            PathInfo pinf = resourceManager.getPathInfo(uid, rptName);
				if (pinf.isEnableLinkedCatalog() == true) {
					String shdLinkedCat = null;
					if (pinf.isUseInherited() == false) {
						shdLinkedCat = pinf.getLinkedCatalog();
					}
					if (shdLinkedCat == null) { // inherit from parent
						shdLinkedCat = resourceManager.getInheritedLinkedCatalog(uid, rptName);
					}
					if (shdLinkedCat != null) {
						directLinkedCat = true;
						catName = shdLinkedCat;
						params.put("jrs.catalog", catName);
					}
				}
			}
		}

        if (rptName != null && catName != null) {
		int catVer = CSUtil.parseInt((String) params.get("jrs.cat_version"), -1);
		int rptVer = CSUtil.parseInt((String) params.get("jrs.rpt_version"), -1);

		if (!exportResultInAType) {
        	// The catalog version is set to the latest when the catalog came from a link or no
        	// version was given; otherwise the caller's version stands.
        	if (directLinkedCat || ((catVer == -1) && 
        			params.get("jrs.catalog") != null))
			   params.put("jrs.cat_version", String.valueOf(resourceManager
                   .getLatestVersionNumber((String) params.get("jrs.catalog"), uid)));
       
        String targetRptName = (String) params.get("jrs.report");
        String currCatName = (String) params.get("jrs.catalog");
        if (null != targetRptName) {
            // A report name without "/" is placed in the catalog's folder: catalog "/sales/s.cat"
            // with report "r.cls" gives "/sales/r.cls". A catalog with no "/" adds an empty
            // prefix.
            if (-1 == targetRptName.indexOf("/")) {
                if (null != currCatName) {
		            final String catPfx = currCatName.substring(0, currCatName.lastIndexOf("/")+1);
		            targetRptName = catPfx+targetRptName;
		        }
		        params.put("jrs.report", targetRptName);
            }
        }
		if (rptVer == -1)
			params.put("jrs.rpt_version", String.valueOf(resourceManager
                   .getLatestVersionNumber((String) params.get("jrs.report"),uid)));
        }
        }

        TaskListener lstner = null;
		JRServerInfo servInfo = null;
        // Only view tasks get an optional TaskListener, a JRServerInfo built from schedule
        // properties (query string or Properties) and request details, and parameter validation,
        // which uses mode 0 for direct runs and 2 otherwise.
        if (tclazz.equals(ViewRptTask.class.getName())) {
	    	boolean hasListener = CSUtil.getBoolean(params.getProperty("jrs.has_task_listener"), false);
	    	String lstnerClass = params.getProperty("jrs.task_listener_class");
	    	if (hasListener && lstnerClass != null && lstnerClass.trim().length() > 0) {
	    		lstner = (TaskListener)Class.forName(lstnerClass.trim()).newInstance();
	    	}

	    	Object obj = params.get("jrs.schd_props");
	    	Properties pro = new Properties();
	    	if ( obj instanceof String)
	    	   	pro = CSUtil.parseQuery((String)obj);
	    	else if ( obj instanceof Properties)
	    		pro.putAll( (Properties)obj );
	    	servInfo = new JRServerInfo(pro);
			if (params.get("jrs.request_url") != null)
				servInfo.setRequestURL((String)params.get("jrs.request_url"));
			if (params.get("jrs.remote_addr") != null)
				servInfo.setRemoteAddr((String)params.get("jrs.remote_addr"));
	    	JRTUtil.validateParameter(params, CSUtil.getBoolean((String)params.get("is_direct_run"), false) ? 
	    			0 : 2, getResourceManager(), lstner, servInfo);
        }

        // The task class is created by reflection and needs a public no-argument constructor.
        Object task = Class.forName(tclazz.trim()).newInstance();
        if (task instanceof JRTask) {
        	((JRTask)task).setJRTaskManager(this);
        	((JRTask)task).setTaskListener(lstner);
			((JRTask)task).setServerInfo(servInfo);
        }
        
        // Custom and internal tasks each receive their own copy of the properties.
        if (task instanceof CustomTaskIntf) {
            ((CustomTaskIntf) task).init((Properties) params.clone());
        }

        if (task instanceof InternalStorableTask) {
            ((InternalStorableTask) task).init((Properties) params.clone());
            ((InternalStorableTask) task).setDataService(dataService);
        }

        if (task instanceof UserTask) {
        	final Properties pr = (Properties) params.clone();
        	// Move report and catalog keys out of the schedule properties
        	final Properties sp = (Properties) pr.get("jrs.schd_props");
			if (sp != null) {
				final String xl[] = { 
					"jrs.report", "jrs.rpt_version", 
					"jrs.catalog", "jrs.cat_version"
				};
				Object xo = null;
				String xk = null;
				for(int i = 0; i < xl.length; i++) {
					xk = xl[i];
					if (sp.containsKey(xk)) {
						xo = sp.remove(xk);
						pr.put(xk, xo);
					}
				}

				Enumeration keys = pr.keys();
				while(keys.hasMoreElements()) {
					xk = (String)keys.nextElement();
					if (sp.containsKey(xk)) {
						pr.remove(xk);
					}
				}
			}
			pr.remove("jrs.schd_props");

        	((UserTask) task).initReportProperties(pr);
        	String propValue = (String)pr.get("jrs.user_task_prop");
        	if (propValue != null) {
        		// Splits the user-task string on tab, newline, carriage return, form feed and "&";
        		// "a=1&b=2" yields a=1 and b=2. Tokens without "=" or starting with "=" are
        		// skipped.
        		final StringTokenizer tkn = new StringTokenizer(propValue, "\t\n\r\f&");
        		String token = null, prefValue = null, keyName = null, keyValue = null;
        		int pos = 0;
        		Properties uParams = new Properties();
        		while(tkn.hasMoreTokens()) {
        			token = tkn.nextToken();
        			pos = token.indexOf("=");
        			if (pos > 0) {
        				prefValue = CSUtil.convertEscapes(token.substring(0, pos).trim());
        				
        				if (pos > token.length()-1)
                            keyValue = null;
        				else
        					keyValue  = CSUtil.convertEscapes(token.substring(pos+1).trim());
        				
                        if(keyValue != null){
                            uParams.setProperty(prefValue, keyValue);
                        }
        			}
        		}
        		if (!uParams.isEmpty()) {
        			((UserTask)task).initUserTaskProperties(uParams);
        		}
        	}
        	// The proxy replaces the user task, so callers always receive a TaskIntf.
        	UserTaskProxy proxy = new UserTaskProxy((UserTask)task);
        	proxy.setJRTaskManager(this);
        	proxy.init(pr);
        	task = proxy;
        }

        TaskIntf newTask = (TaskIntf) task;
        task = null;
        
        // The submit time moves from the properties into the task context, defaulting to now.
        Long submitTime = (Long)params.remove("TS_tsk_submit");
        if (submitTime == null)
            submitTime = new Long(System.currentTimeMillis());
        newTask.putValue("TS_tsk_submit", submitTime);
        
        if (tclazz.trim().equals(ViewRptTask.class.getName()))
            newTask.putValue("VI_tsk_type", new Integer(0));
        else
            newTask.putValue("VI_tsk_type", new Integer(1));
        
        // Queue length counts tasks parked here plus the controller's active and waiting reports.
        long queLen = (queueController == null) ? 0 : queueController.getActiveAndWaitReportsCount();
        newTask.putValue("NC_que_length", new Long(waitingQueue.size()+queLen));
        // Profiling values start at zero; load and export times are one-element arrays, and
        // sendTaskContext posts one event per element.
        newTask.putValue("TS_eng_start", new Long(System.currentTimeMillis()));
        newTask.putValue("TS_eng_exits", new Long(System.currentTimeMillis()));
        newTask.putValue("TC_eng_total", new Long(0));
        newTask.putValue("TC_eng_load", new long[]{0});
        newTask.putValue("TC_eng_export", new long[]{0});
        newTask.putValue("TC_eng_other", new Long(0));
        newTask.putValue("NC_rpt_pages", new Long(0));
        newTask.putValue("NC_rpt_formats", new Long(0));
        newTask.putValue("NC_eng_concurrent", new Long(0));
        newTask.putValue("VS_rpt_name", "null");
        
        // set the triggers task property
        String triggers = params.getProperty("jrs.triggers");
        if (triggers != null && triggers.trim().length() > 0) 
        	newTask.putValue("jrs.triggers", triggers);
        
        String triggersLogic = params.getProperty("jrs.triggers.logic");
        if (triggersLogic != null && triggersLogic.trim().length() > 0) 
        	newTask.putValue("jrs.triggers.logic", triggersLogic);
        
        // The duration is given in minutes and stored in milliseconds: 15 becomes 900000.
        long duration = CSUtil.parseLong(params.getProperty("jrs.task_duration"),0);
        duration =  duration * 60 * 1000; // change minutes to milliseconds.
        newTask.putValue("jrs.task_duration", new Long(duration) );
        newTask.putValue("jrs.need_notify_duration", new Boolean(CSUtil.getBoolean(params.getProperty("jrs.need_notify_duration"), false)));
        if (params.getProperty("jrs.duration_notify_mail") != null)
        	newTask.putValue("jrs.duration_notify_mail", params.getProperty("jrs.duration_notify_mail"));
        newTask.putValue("jrs.auto_cancel_task", new Boolean(CSUtil.getBoolean(params.getProperty("jrs.auto_cancel_task"), false)));
         
        return newTask;
    }
    
	/**
	 * Caller must hold the runningTasks lock, as both callers do. Pulls until the queue is empty
	 * or slots run out; a task that fails to build is logged and the loop moves on. Its thread
	 * starts before the put, but terminated() blocks on the held lock, so removal still follows
	 * the put.
	 */
	private void startQueuedTasks() {
		while ((this.waitingQueue.size() > 0) && 
        	   (runningTasks.size() < maxConcurrentReports)) {
       		try {
				LaunchableObj lobj = createLaunchable((Properties)this.waitingQueue.pull());
            	lobj.addTerminationListener(this);
            	Thread th = new Thread(lobj);
   		        th.start();
            	runningTasks.put(lobj, th);
	            notifyStartListeners(lobj);
       		} catch (Exception ex) {
			   ServiceLogger.logError(ex);
		    }
   		}
	}
	
    /**
     * Posts the task's timing profile. With submit 1000, engine start 1400, now 3000 and engine
     * total 1200: total is 2000, waited 400 and other 400. One event is posted per engine run,
     * reusing the same map with that run's load, export and remaining engine time.
     */
    public synchronized void sendTaskContext(TaskIntf task) {
        Hashtable profile = task.getTaskContext();
        profile.put("VI_tsk_status", new Integer(task.hasError() == true ? 0 : 1));

        long stime = ((Long)profile.get("TS_tsk_submit")).longValue();
        long etime = System.currentTimeMillis();

        long total = etime - stime;
        profile.put("TC_tsk_total", new Long(total));

        long waited = ((Long)profile.get("TS_eng_start")).longValue() - stime;
        profile.put("TC_tsk_waited", new Long(waited));

        long engTotal = ((Long)profile.get("TC_eng_total")).longValue();
        profile.put("TC_tsk_other", new Long(total - waited - engTotal));

        profile.put("TS_tsk_complete", new Long(etime));

        long[] eng_loads = (long[])profile.remove("TC_eng_load");
        long[] eng_exports = (long[])profile.remove("TC_eng_export");
        long engTime = 0;

        for (int i = 0; i < eng_loads.length; i++) {
            profile.put("TC_eng_load", new Long(eng_loads[i]));
            profile.put("TC_eng_export", new Long(eng_exports[i]));
            engTime = engTotal - eng_loads[i] - eng_exports[i];
            profile.put("TC_eng_other", new Long(engTime));
        try {
            ServerEnv.getEventQueue().postEvent("TaskContext", 0, profile, 1);
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
		}
        }
    }
    
    public void deleteOndemandReport(String recordId) {
    	deleteOndemandReport(recordId, false);
    }
    
    /**
     * Stops and forgets an on-demand run. When ignoreTab is true it is passed to stopExec, and a
     * pipelined HTML run also drops its pipeline entry.
     */
    public void deleteOndemandReport(String recordId, boolean ignoreTab) {
    	ViewRptTask task = (ViewRptTask)ondemandTasks.remove(recordId);
		RunRptThread th = (RunRptThread)ondemandThreads.remove(recordId);
		stopRecordedTask(task, th, ignoreTab);
		if (task != null && task.isHtmlPipeLine()){
            removePipelineFilenames(task.getHtmName());
		}
		ondemandTasks.remove(recordId);
    }
    
	private void stopOndemandTask(ViewRptTask task, RunRptThread th) {
		stopRecordedTask(task, th, false);
	}
	
	/**
	 * Stops the task first, then interrupts its thread, waits up to three seconds and forces
	 * Thread.stop if it is still alive.
	 */
	private void stopRecordedTask(ViewRptTask task, RunRptThread th, boolean ignoreTab) {
		synchronized(recordLock) {
			if (task != null)
				task.stopExec(ignoreTab);
			if (th != null) {
				if (th.isAlive()) {
					th.interrupt();
					
					try {
						th.join(3000);
					} catch (InterruptedException e) {
						ServiceLogger.logError(e, 3);
					}
					
					if (th.isAlive()) {
					    ServiceLogger.logDebug(5600149, th.getName(), 5);
					    th.stop();
					} else {
					    ServiceLogger.logDebug(5600150, th.getName(), 5);
					}
					
					th = null;
				}
			}
		}
	}

	/**
	 * Periodic counterpart of the duration wait in runReportWithTimeouts. It skips completed,
	 * cancelled or already handled runs, measures from the record's start time, and handles each
	 * run only once.
	 */
	public void checkOndemandDuration() {
    	Enumeration curList = ondemandTasks.keys();
        String id = null;
        ViewRptTask task = null;
        while (curList.hasMoreElements()) {
        	id = (String)curList.nextElement();
            task = (ViewRptTask)ondemandTasks.get(id);
			
			OndemandReportRecord rptRecord = ondemandManager.getOndemandReportRecord(id);
			if (rptRecord.isCompleted() || rptRecord.isCancelled()) continue;
			if (task.hasHandledDuration()) {
				continue;
			}
			long startTime = rptRecord.getStartedTime();
			
			long durInterval = (Long) task.getValue("jrs.task_duration");
			if (durInterval <= 0) continue;
			
            long currTime = System.currentTimeMillis();
            if (currTime - startTime > durInterval) {
            	task.setHandledDuration(true);
				boolean needNotification = ((Boolean) task.getValue("jrs.need_notify_duration")).booleanValue();
	            boolean autoCancel = ((Boolean) task.getValue("jrs.auto_cancel_task")).booleanValue();
            	// Auto-cancel forgets the thread but keeps the task entry, and marks the record
            	// cancelled with the duration used.
            	if (autoCancel) {
            		RunRptThread theThrd = (RunRptThread)ondemandThreads.remove(id);
            		stopOndemandTask(task, theThrd);
            		((JROndemandReportRecord)rptRecord).setDuration(durInterval);
            		((JROndemandReportRecord)rptRecord).setCancelled(true);
					ServiceLogger.logEvent("Cancelled ondemand report: " + task.getReport() + ", catalog: " + task.getCatalog() + ", started time: " + new Date(startTime));
            	}
	            if (needNotification) {
	            	String dNotifyMail = (String) task.getValue("jrs.duration_notify_mail");
	            	if ((dNotifyMail != null) && (dNotifyMail.length() > 0)) {
	            		String context = " Task Type: Ondemand Run" + "\n" 
												+ "Task ID: " + task.getId() + "\n"
												+ "Report: " + task.getReport() + "\n"
												+ "Catalog:" + task.getCatalog() + "\n"
												+ "Task Status: " + task.getStatus() + "\n"
												+ "Task Start Time: " + new Date(startTime) + "\n"
												+ "Notify Time: " + new Date(System.currentTimeMillis()) + "\n"
												+ "Duration: " + (durInterval/60000) + " minute(s)" + "\n"
												+ "Active: " + (autoCancel ? "false, the task has been auto canceled" : "true, the task still running") + "\n"
												+ "Temp Result: " + task.getResult() + "\n"
												+ "Description: " + "Running this report will require more time than the specified minutes in 'Duration'!";
	            		CSMail tempMail = new CSMail(dNotifyMail, null, null, "Task Timeout Notification", context, false);
	            		task.execTimeoutNotification(tempMail);
	            	}
	            }
            }
        }
    }
    
    /**
     * For example, FINISH_TASK and FAILED_TASK events are posted with priority 1; a remote failure
     * is only logged.
     */
    public void postEventToQueue(int taskType, java.util.Properties taskProps){
        // submit and start events are posted with priority 0, the others with 1
        int priority = (SUBMIT_TASK == taskType || START_TASK == taskType) ? 0 : 1;
        try {
            ServerEnv.getEventQueue().postEvent(TASK_TOPIC, taskType, taskProps, priority);
        } catch (RemoteException ex) {
            ServiceLogger.logError(ex);
        }
    }
	/**
	 * Posts a submit event. assertCheck only logs which arguments are null, and the null-valued
	 * ones are left out of the properties. Only SUBMITED tasks are added to the statistics, so
	 * queued UNLAUNCH submissions are not counted there.
	 */
	public void addWaitingTaskToMonitor(String taskID,
                                        String rptName, int taskType, String serverName, long submitTime, String catalog,
                                        String userName, int taskStatus) {
        assertCheck(new String[]{taskID, rptName, serverName, catalog, userName});
        Properties taskProps = new Properties();

        taskProps.put(TASK_ID, taskID);

        if (rptName != null)
            taskProps.put(RPT_NAME, rptName);
        taskProps.put(TASK_TYPE, String.valueOf(taskType));

        if (serverName != null)
            taskProps.put(SERVER_NAME, serverName);
        
        taskProps.put(SUBMIT_TIME, String.valueOf(submitTime));
        
        if(catalog != null){
            taskProps.put(RPT_SOURCE, catalog);
        }

        if (userName != null)
            taskProps.put(USER_NAME, userName);

        taskProps.put(TASK_STATUS, String.valueOf(taskStatus));
        switch (taskStatus) {
            case SUBMITED:
                statisticRecorder.addTask(taskProps);
                break;
        }
        postEventToQueue(SUBMIT_TASK, taskProps);
    }

	/**
	 * Updates Tracker's status record under the sequence ID, then posts the same submit event.
	 */
	public void addWaitingTaskToMonitor(String sequenceID, 
                                        String taskID, String rptName, int taskType,
                                        String serverName, long submitTime, String catalog, 
                                        String userName, int taskStatus) {
		Tracker.getInstance().getTaskStatus().addWaitingTask(sequenceID, taskID, rptName, taskType, serverName, 
															 submitTime, catalog, userName, taskStatus);
        addWaitingTaskToMonitor(taskID, rptName, taskType, serverName, submitTime, catalog, userName, taskStatus);
    }
    
	/**
	 * Uses the local host address and active RMI port, falling back to "localhost" if the address
	 * cannot be resolved.
	 */
	public void addRunningTaskToMonitor(String taskID, long startTime) {
		String hostAddr = "";
		try {
			hostAddr = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception ex) {
			hostAddr = "localhost";
		}
		addRunningTaskToMonitor(taskID, hostAddr, String.valueOf(ServerEnv.getActiveRMIPort()), startTime);
	}
	
	public void addRunningTaskToMonitor(String sequenceID, String taskID, long startTime) {
		String hostAddr = "";
		try {
			hostAddr = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception ex) {
			hostAddr = "localhost";
		}
		addRunningTaskToMonitor(sequenceID, taskID, hostAddr, String.valueOf(ServerEnv.getActiveRMIPort()), startTime);
	}
	
	public void addRunningTaskToMonitor(String taskID, String runHost, String runPort, long startTime) {
		addRunningTaskToMonitor(taskID, runHost, runPort, startTime, JRTaskManager.RUNNING);
	}
	
	public void addRunningTaskToMonitor(String sequenceID, String taskID, String runHost, String runPort, long startTime) {
		addRunningTaskToMonitor(sequenceID, taskID, runHost, runPort, startTime, JRTaskManager.RUNNING);
	}
	
	/**
	 * Posts a start event; taskID, runHost and runPort are stored without null checks, and
	 * Properties rejects null values.
	 */
	public void addRunningTaskToMonitor(String taskID, String runHost, String runPort, 
            long startTime, int taskStatus) {
        assertCheck(new String[]{taskID, runHost, runPort});
        Properties taskProps = new Properties();
		
        taskProps.put(TASK_ID, taskID);
        taskProps.put(RUN_HOST, runHost);
        taskProps.put(RUN_PORT, runPort);
        taskProps.put(START_TIME, String.valueOf(startTime));
        taskProps.put(TASK_STATUS, String.valueOf(taskStatus));

        postEventToQueue(START_TASK, taskProps);
    }

	public void addRunningTaskToMonitor(String sequenceID, String taskID, String runHost, 
                                        String runPort, long startTime, int taskStatus) {
		Tracker.getInstance().getTaskStatus().addRunningTask(sequenceID, taskID, runHost, runPort, startTime, taskStatus);
        addRunningTaskToMonitor(taskID, runHost, runPort, startTime, taskStatus);
    }
	
	/**
	 * Posts a completion event always marked COMPLETED and updates statistics by version and page
	 * count. All string values are put without null checks and must be non-null; assertCheck only
	 * logs the index of a null.
	 */
	public void addFinishedTaskToMonitor(String taskID, String runHost, String runPort, 
                                         long finishTime, int rptPages, String rstFileName, String reason, 
                                         String engineInfo, String version) {

        assertCheck(new String[]{taskID, runHost, runPort, rstFileName, reason, engineInfo});
        Properties taskProps = new Properties();

        taskProps.put(TASK_ID, taskID);
        taskProps.put(RUN_HOST, runHost);
        taskProps.put(RUN_PORT, runPort);
        taskProps.put(FINISH_TIME, String.valueOf(finishTime));
        taskProps.put(RPT_PAGES, String.valueOf(rptPages));
        taskProps.put(RST_FILE_NAME, rstFileName);
        taskProps.put(REASON, reason);
        taskProps.put(ENGINE_INFO, engineInfo);
        taskProps.put(TASK_STATUS, String.valueOf(COMPLETED));
        statisticRecorder.updateTask(version, rptPages);
        postEventToQueue(FINISH_TASK, taskProps);
    }

	public void addFinishedTaskToMonitor(String sequenceID, String taskID, String runHost, 
                                         String runPort, long finishTime, int rptPages, String rstFileName, 
                                         String reason, String engineInfo, String version) {
		Tracker.getInstance().getTaskStatus().addFinishedTask(sequenceID, taskID, runHost, runPort, 
															  finishTime, rptPages, rstFileName, reason, engineInfo);
        addFinishedTaskToMonitor(taskID, runHost, runPort, finishTime, rptPages, 
                                 rstFileName, reason, engineInfo, version);
    }
    
    /**
     * Posts a failure event with status FAILED; terminated() passes "null" when there is no
     * message.
     */
    public void addFailedTaskToMonitor(String taskID, String failedInfo) {
            
        assertCheck(new String[]{taskID, failedInfo});
        Properties taskProps = new Properties();

        taskProps.put(TASK_ID, taskID);
        taskProps.put(FAILED_INFO, failedInfo);
        taskProps.put(TASK_STATUS, String.valueOf(FAILED));

        postEventToQueue(FAILED_TASK, taskProps);
    }
    
	public void addFailedTaskToMonitor(String sequenceID, String taskID, String failedInfo) {
		Tracker.getInstance().getTaskStatus().addFailedTask(sequenceID, taskID, failedInfo);
		addFailedTaskToMonitor(taskID, failedInfo);
    }
    
    /**
     * Logs the index of each null entry and never throws or stops the caller.
     */
    public void assertCheck(String checkStr[]){
        for (int i=0; i<checkStr.length; i++){
            if ( checkStr[i]==null ){
                ServiceLogger.logDebug(6600111, String.valueOf(i), 6);
            }
        }
    }
    
	/**
	 * Returns null when no factory was configured at start-up.
	 */
	public SecurityContext getSecurityContext(String userName, String hostName, String hostAddress, int reportDesignerID) {
		if (securityContextFactory == null)
			return null;
		return securityContextFactory.getSecurityContext(userName, hostName, hostAddress, reportDesignerID);
	}
    
    public void setConnectionInfoProvider(ConnectionInfoProvider connectionInfoProvider) {
    	this.connectionInfoProvider = connectionInfoProvider;
    }
    
    public ConnectionInfoProvider getConnectionInfoProvider() {
    	return this.connectionInfoProvider;
    }
    
	public void dumpEnginesInfo() {
		Object content = null;
		// Iterates a clone so engines can be queried without holding the vector's lock while they
		// are added or removed.
		Vector clonedRefs = (Vector)this.rptSetEngineRefs.clone();
		Tracker.dump(4600168, new Object[] { new Integer(clonedRefs.size()) }, 4);
		content = "";
		int csize = clonedRefs.size();
		Object cmem = null;
		for (int i = 0; i < csize; i++) {
			cmem = clonedRefs.elementAt(i);
			if (cmem instanceof JREngine) {
				try {
					ReportsetEngineInfo einfo = new ReportsetEngineInfo();
					((JREngine)cmem).getEngineInfo(einfo);
					content = einfo.toString();
					Tracker.dump((String)content);
				} catch (Exception ex) {
					ServiceLogger.logError(ex, 3);
				}
			}
		}
	}

	/**
	 * Returns -1 when there is no queue controller.
	 */
	public int getActiveReportsInQueue() {
		if (queueController != null) {
			return queueController.getActiveReportsCount();
		}
		return -1;
	}

	public int getWaitingReports() {
		return this.waitingQueue.size();
	}

	public int getQueuingReports() {
		if (queueController != null) {
			return queueController.getWaitReportsCount();
		}
		return -1;
	}

	/**
	 * Only with a queue controller: a member's maximum is added, so a local limit of 80 plus a
	 * member allowing 40 gives 120. removeMember subtracts the same amount.
	 */
	public synchronized void registeredMember(ReportMember member) {
		if (queueController != null) {
			int memMax = member.getMaxConcurrentReports();
			this.maxConcurrentReports += memMax;
		}
	}

	public synchronized void removeMember(ReportMember member) {
		if (queueController != null) {
			int memMax = member.getMaxConcurrentReports();
			this.maxConcurrentReports -= memMax;
		}
	}
	
	/**
	 * Returns an empty Vector when no recorder was created by the constructor.
	 */
	public Vector getAllTaskStatistics() {
	    if (statisticRecorder != null)
	        return statisticRecorder.getStatistics();
	    return new Vector(0);
	}
}
