/*
 * Central report server that builds, starts, runs and tears down the server's collaborating
 * services, and serves as their single access point. init() reads directories and timeouts from
 * the environment, then wires the resource, data, task, scheduling, security, parameter, on-demand
 * and trigger services. A cluster admin node creates the real services and publishes each through
 * RemoteObjectFactory under a fixed name; other cluster members fetch stubs under the same names
 * from the admin host and port. start() must follow init() and launches the task manager and
 * scheduler, joins the cluster and publishes the RMI wrappers; shutdown() reverses this and
 * clearMem() drops the references. Report calls merge user preferences into the request, resolve
 * bare report names against the catalog folder, check execute permission and hand off to the task
 * manager; scheduling calls go to the scheduling service and treat a lost admin connection as an
 * admin crash.
 */
package jet.server.jrserver;

import com.mirevo.security.api.SecurityService;
import com.mirevo.version.PatchLog;

import guitools.toolkit.JDebug;

import java.io.File;
import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.JSvrResource;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;
import jet.cs.ExProperties;
import jet.cs.jacl.JPermissionImpl;
import jet.export.print.JReportSwingPrinter;
import jet.export.print.NoSuchPrintAttributeException;
import jet.server.api.CatalogInfo;
import jet.server.api.CompletedTaskTable;
import jet.server.api.ExportedFileList;
import jet.server.api.LargeReportManager;
import jet.server.api.OndemandReportManager;
import jet.server.api.ParameterRecorder;
import jet.server.api.Permissions;
import jet.server.api.ProfileManager;
import jet.server.api.ReportInfo;
import jet.server.api.ResourceManager;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.RstResultInfo;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.ServerEnv;
import jet.server.api.TempResultOwnerManager;
import jet.server.api.TooManyReportsException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.UserSessionManager;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.WebPageOptions;
import jet.server.api.admin.AdminService;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.TaskCancellationException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.MonitorService;
import jet.server.api.monitor.RunningReportTable;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;
import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.trigger.TriggerManager;
import jet.server.api.ui.WebUIConfig;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.jrs.BackupService;
import jet.server.intf.jrs.ClusteredServer;
import jet.server.intf.jrs.DataService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.intf.jrs.RemoteFileAccess;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.intf.jrs.RemoteParameterRecorder;
import jet.server.intf.jrs.RemoteResourceManager;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.TaskManager;
import jet.server.intf.version.RemotePlsResultManager;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRMemberMonitor;
import jet.server.jrc.JRRemoteFileService;
import jet.server.jrc.JRRemoteMonitorService;
import jet.server.jrc.JRRemoteOndemandManager;
import jet.server.jrc.JRRemoteParameterRecorder;
import jet.server.jrc.JRRemoteResourceManager;
import jet.server.jrc.JRRemoteSecurityWebAdaptor;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrrmisvr.JRSecurityWebAdaptor;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.TableProxyExecutorQueueFactory;
import jet.server.jrc.admin.JRAdminService;
import jet.server.jrc.engine.JREngineManager;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.version.PlsResultManagerImpl;
import jet.server.jrc.version.RemotePlsResultManagerImpl;
import jet.server.jrrmisvr.JRReportServerRMIWrapper;
import jet.server.jrrmisvr.JRTriggerManager;
import jet.server.jrserver.cfg.JRConfigurationCache;
import jet.server.jrserver.monitor.JRClusterMonitor;
import jet.server.jrserver.monitor.JRCurrentMonitorStatistics;
import jet.server.jrserver.monitor.JRMonitorService;
import jet.server.jrserver.rmi.JRRemotePlsResultManager;
import jet.server.jrserver.rmi.JRRemoteRptServer;
import jet.server.jrserver.rmi.JRRemoteTriggerManager;
import jet.server.jrserver.ui.JRWebUIConfig;
import jet.server.log.ServiceLogger;
import jet.server.objectman.ObjectManagerImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.trigger.TriggerManagerImpl;
import jet.server.userman.ldap.LdapToolkit;
import jet.server.util.ServerUtil;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHtmlAPI;
import jet.web.dhtml.HelpAPI;
import jet.web.dhtml.JHelpService;
import jet.web.dhtml.SimpleDHtmlAPI;
import jet.webreport.FileAccessService;
import jet.webreport.service.FileAccessServiceImpl;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;
import toolkit.db.gui.ConnectionsBroker;

public class JRRptServer implements ClusteredServer, RptServer,
		SortCompareInterface, ServerEnv {

	/**
	 * Taken from jet.server.ServerEnv.clusterServ only when clustering is licensed, otherwise left
	 * null; both rebuild methods quit it and replace it with a new instance.
	 */
	protected JRClusterService clusterServ = null;
	/**
	 * Published under the name "MemberMonitor"; other members call getRemoteRealmsPath on the
	 * admin's copy in start() and rebuildClusteredServer().
	 */
	protected JRMemberMonitor memberMonitor = null;
	/**
	 * Taken from UserDataToolkit for the realm on the admin, constructed directly on other nodes;
	 * clearMem() quits it before dropping it.
	 */
	protected JRDataService dataServ = null;
	/**
	 * A local JRSchedulingService on the admin and a stub fetched from the admin on cluster
	 * members; on a non-admin node without clustering init() leaves it null.
	 */
	protected SchedulingService schdServ = null;
	/**
	 * Declared as the interface, but most calls here cast it to JRTaskManager, so anything passed
	 * to setTaskManager has to be a JRTaskManager.
	 */
	protected TaskManager taskMan = null;
	/**
	 * start() and both rebuild methods cast this to DHtmlAPI to bind preference managers and the
	 * resource manager.
	 */
	protected SimpleDHtmlAPI dhtmlService = null;
	protected DHTMLClientService clientService = null;
	protected FileAccessService fileAccessService = null;
	protected HelpAPI helpService = null;
	protected RemoteFileAccess remoteFileAccess = null;
	/**
	 * Set only on the admin (in init() or rebuildAdminServer()); convert() needs it to resolve
	 * versioned preload entries and returns them unchanged while it is null.
	 */
	private ResourceTreeManagerImpl resourceTreeManager = null;
	/**
	 * Wraps remoteSecurityWebAdaptor, which is a local adaptor on the admin and a stub fetched
	 * from the admin on cluster members.
	 */
	protected SecurityWebAdaptor swAdaptor = null;
	/**
	 * Local wrapper around the remote-facing on-demand manager; init() and the rebuild methods use
	 * a local variable of the same name for the remote side.
	 */
	private JROndemandReportManager ondemandReportManager = null;
	/**
	 * Holds the canonical temp and history directories; the rebuild methods read them back from
	 * here before replacing the instance.
	 */
	protected JRResourceManager rscMan = null;
	/**
	 * Created in start() with a JRAuthenticator only when still null, so a manager set through
	 * setUserSessionManager before start() is kept.
	 */
	private UserSessionManager userSessionManager = null;
	protected TempResultOwnerManager ownerMan = null;

	/**
	 * Built in start() only when null; clearMem() nulls it, so a restart builds a fresh one bound
	 * to the session manager.
	 */
	private JRUserPreferenceManager userPreferenceManager = null;
	private JRParameterRecorder parameterRecorder = null;
	private JRProfileManager profileManager = null;
	private JRUserDHTMLPreferenceManager userDHTMLPreferenceManager = null;

	/**
	 * Guards start() and shutdown(): start() returns at once while true, shutdown() returns at
	 * once while false.
	 */
	private boolean started = false;
	protected JRMonitorService monitorService = null;
	private JRClusterMonitor clusterMonitor = null;
	/**
	 * Read from the environment in init(), set true by rebuildAdminServer() and reset to false by
	 * clearMem(); it selects creating a service versus fetching its stub throughout.
	 */
	protected boolean isAdmin = false;
	private JRBackupService backupService = null;
	private JRAdminService adminService = null;
	private RemoteResourceManager remoteResourceManager = null;
	private RemoteSecurityWebAdaptor remoteSecurityWebAdaptor = null;
	/**
	 * On the admin this is the TriggerManagerImpl singleton; on a member it wraps the admin's
	 * stub, and stays null if that lookup returned null.
	 */
	private TriggerManager triggerManager = null;

	/**
	 * Resolved once in init(); getDynamicClassDir() returns it as resolved, with no trailing
	 * separator added.
	 */
	private String dynamicClassDir = null;
	
	/**
	 * Created as the last step of init(); it stays null if an earlier step in init() throws.
	 */
	private WebUIConfig webUIConfig = null; 

	/**
	 * Synchronized, so two concurrent init() calls (for example through restart()) cannot
	 * interleave the wiring.
	 */
	public synchronized void init(Properties cfg) {
		// A null cfg falls back to the JVM system properties; p is only read for jrs.dir.temp,
		// jrs.dir.history and server.dynamic.class.dir.
		Properties p = cfg;
		if (p == null)
			p = System.getProperties();

		// A RuntimeException from the environment check is logged and rethrown, aborting init();
		// any other Throwable is only logged and init() carries on.
		try {
			jet.server.ServerEnv.check();
		} catch (RuntimeException runtimeException) {
			ServiceLogger.logError(runtimeException);
			throw runtimeException;
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}

		// Adds a trailing separator so relative directories can be appended directly, e.g. home
		// "/opt/srv" becomes "/opt/srv/" and "history" then becomes "/opt/srv/history".
		String homePath = jet.server.ServerEnv.homePath;
		if (homePath != null && !homePath.endsWith(CSUtil.fileSep))
			homePath += CSUtil.fileSep;
		if (ServiceLogger.isLoggable(4, 6))
			ServiceLogger.logDebug(6670102, homePath, 6);

		if (ServiceLogger.isLoggable(3, 4))
			ServiceLogger.logEvent(4670103, 4);

		// Any failure here is logged and skipped, leaving the previous maximum report count and
		// result timeout in effect.
		try {
			JRTask.updateMaxReports();
			if (ServiceLogger.isLoggable(3, 4))
				ServiceLogger.logEvent(4670104, String
						.valueOf(JRTask.getMaxReports()), 4);
			// Result life is in seconds and the timeout in milliseconds, e.g. 3600 becomes
			// 3600000; the 1000L makes the product long so it does not wrap.
			SchdTools.TIMEOUT = jet.server.ServerEnv.getResultLife() * 1000L;
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}

		// The "defaultRealm" fallback applies only to this local, which names the remote resource
		// manager and the parameter recorder folder; other steps read the active realm again
		// without it.
		String realm = jet.server.ServerEnv.getActiveRealm();
		if (realm == null)
			realm = "defaultRealm";
		if (ServiceLogger.isLoggable(4, 6))
			ServiceLogger.logDebug(6670105, realm, 6);

		// Session timeout in seconds becomes milliseconds in an int: a negative value gives 0,
		// 1800 gives 1800000, and a product that wraps to a negative int is clamped to
		// Integer.MAX_VALUE.
		int timeout = jet.server.ServerEnv.getSessionTimeout();
		if (timeout < 0)
			JRUserSession.TIMEOUT = 0;
		else {
			JRUserSession.TIMEOUT = timeout * 1000;
			if (JRUserSession.TIMEOUT < 0)
				JRUserSession.TIMEOUT = Integer.MAX_VALUE;
		}
		ServiceLogger.logDebug(4670128, new Integer(
				JRUserSession.TIMEOUT), 4);

		// temp directory
		String sTemp = null;
		// A cluster with a shared temp directory uses that directory as is; otherwise jrs.dir.temp
		// is used, falling back to the environment's temporary path, and a relative value is
		// placed under homePath.
		if (isClusterEnable() && jet.server.ServerEnv.isSharedTempDir()) {
			sTemp = jet.server.ServerEnv.getSharedTempDir();
			if (ServiceLogger.isLoggable(4, 6))
				ServiceLogger.logDebug(6670106, sTemp, 6);
		} else {
			sTemp = p.getProperty("jrs.dir.temp");
			if (ServiceLogger.isLoggable(4, 6))
				ServiceLogger.logDebug(6670106, sTemp, 6);
			if (sTemp == null)
				sTemp = jet.server.ServerEnv.temporaryPath;
			else if (!(new File(sTemp).isAbsolute()))
				sTemp = homePath + sTemp;
		}
		if (ServiceLogger.isLoggable(4, 6))
			ServiceLogger.logDebug(6670107, sTemp, 6);

		// A missing directory is created; a failed mkdirs is logged but not thrown. The path is
		// then made canonical with a trailing separator, e.g. relative "temp" becomes
		// "/opt/srv/temp/".
		try {
			File dir = new File(sTemp);
			if (!dir.exists()) {
				if (ServiceLogger.isLoggable(3, 6))
					ServiceLogger.logEvent(6670108, sTemp, 6);
				if (ServiceLogger.isLoggable(4, 6))
					ServiceLogger.logDebug(6670109, sTemp, 6);

				try {
					if (!dir.mkdirs())
						ServiceLogger.logError(2670110, sTemp, 2);
				} catch (Exception cex) {
					ServiceLogger.logError(2670110, sTemp, 2);
				}
			}
			sTemp = dir.getCanonicalPath() + CSUtil.fileSep;
			if (ServiceLogger.isLoggable(4, 6))
				ServiceLogger.logDebug(6670106, sTemp, 6);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}

		// Chosen like the temp directory: a shared history directory in a cluster, otherwise
		// jrs.dir.history, defaulting to "history" under homePath, with relative values placed
		// under homePath.
		String histDir = null;

		// history directory
		if (isClusterEnable() && jet.server.ServerEnv.isSharedHistDir())
			histDir = jet.server.ServerEnv.getSharedHistDir();
		else {
			histDir = p.getProperty("jrs.dir.history");
			if (histDir == null)
				histDir = homePath + "history";
			else if (!(new File(histDir).isAbsolute()))
				histDir = homePath + histDir;
		}
		if (ServiceLogger.isLoggable(4, 6))
			ServiceLogger.logDebug(6670111, histDir, 6);

		// Same create, log and canonicalize steps as for the temp directory; the debug flags below
		// sit in this try, so an exception here skips them.
		try {
			File dir = new File(histDir);
			if (!dir.exists()) {
				if (ServiceLogger.isLoggable(3, 6))
					ServiceLogger.logEvent(6670112, histDir, 6);

				if (ServiceLogger.isLoggable(4, 6))
					ServiceLogger.logDebug(6670113, histDir, 6);

				try {
					if (!dir.mkdirs())
						ServiceLogger.logError(2670114, histDir, 2);
				} catch (Exception cex) {
					ServiceLogger.logError(2670114, histDir, 2);
				}
			}
			histDir = dir.getCanonicalPath() + CSUtil.fileSep;
			if (ServiceLogger.isLoggable(4, 6))
				ServiceLogger.logDebug(6670115, histDir, 6);
			
			// debug level from the logall / verror / vdebug system properties
			boolean needLog = false;
			// Flags are read with Boolean.getBoolean, so they come from JVM system properties, not
			// from p. logall gives level 5; otherwise verror ORs in 4 and vdebug ORs in 1, so both
			// together also give 5.
			int level = 0;
			if (Boolean.getBoolean("logall") || Boolean.getBoolean("logAll")) {
				needLog = true;
				level = 5;
			} else {
				if (Boolean.getBoolean("vError") || Boolean.getBoolean("verror")) {
					needLog = true;
					level = level | 4;
				}
				if (Boolean.getBoolean("vDebug") || Boolean.getBoolean("vdebug")) {
					needLog = true;
					level = level | 1;
				}
			}
			if (needLog) {
				JDebug.setDebugLevel(level);
				ServiceLogger.setDebug();
			}
			
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}
		
		// Built before the cluster wiring, so getMonitorService() has a value even when a later
		// step fails.
		monitorService = new JRMonitorService(this);
		// Precedence is the JVM system property, then p, then the environment setting, then the
		// literal "dynamicclasses". Only a non-default relative value is placed under homePath;
		// the literal default stays relative to the working directory.
		this.dynamicClassDir = System.getProperty("server.dynamic.class.dir");
		if (this.dynamicClassDir == null)
			this.dynamicClassDir = p.getProperty("server.dynamic.class.dir");
		if (this.dynamicClassDir == null)
			this.dynamicClassDir = jet.server.ServerEnv.getDynamicClassDir();
		if (this.dynamicClassDir == null)
			this.dynamicClassDir = "dynamicclasses";
		else if (!(new File(this.dynamicClassDir).isAbsolute()))
			this.dynamicClassDir = homePath + this.dynamicClassDir;
		if (ServiceLogger.isLoggable(4, 6))
			ServiceLogger.logDebug(6670116, this.dynamicClassDir, 6);

		// Unlike the temp and history directories, this one is created outside any try and is not
		// made canonical.
		File dir = new File(this.dynamicClassDir);
		if (!dir.exists()) {
			if (ServiceLogger.isLoggable(3, 6))
				ServiceLogger.logEvent(6670117, this.dynamicClassDir, 6);

			if (ServiceLogger.isLoggable(4, 6))
				ServiceLogger.logDebug(6670118, this.dynamicClassDir, 6);

			try {
				if (!dir.mkdirs())
					ServiceLogger.logError(2670119, this.dynamicClassDir, 2);
			} catch (Exception cex) {
				ServiceLogger.logError(2670119, this.dynamicClassDir, 2);
			}
		}

		// From here on, each shared service follows one pattern: the admin creates it and
		// publishes it under a name, a cluster member fetches the stub for that name from
		// host:port, and without clustering host stays null and port -1.
		try {
			isAdmin = jet.server.ServerEnv.isClusterAdminServer();
			String host = null;
			int port = -1;
			int localPort = -1;
			if (isClusterEnable()) {
				host = jet.server.ServerEnv.getClusterAdminHost();
				port = CSUtil.parseInt(jet.server.ServerEnv
						.getClusterAdminRMIPort());
				localPort = CSUtil.parseInt(jet.server.ServerEnv
						.getServerRMIPort());
				// A member's backup service is taken from the environment and pointed back at this
				// server; rebuildAdminServer() later reads its active members.
				if (!isAdmin) {
					backupService = jet.server.ServerEnv.backupService;
					backupService.setRptServer(this);
				}
				clusterServ = jet.server.ServerEnv.clusterServ;
				memberMonitor = new JRMemberMonitor(this);
				// When the RMI server is enabled on a member, this registration is replaced by a
				// second JRMemberMonitor further down.
				RemoteObjectFactory.register("MemberMonitor", memberMonitor);
			}

			// Read again without the "defaultRealm" fallback used for the local realm above.
			String currentRealm = jet.server.ServerEnv.getActiveRealm();
			if (isAdmin)
				dataServ = UserDataToolkit.getDataService(currentRealm);
			else
				dataServ = new JRDataService();

			// Both kinds of data service are given the admin flag and the admin address before any
			// scheduling service is attached.
			dataServ.setAdmin(isAdmin, host, port);
			// The realm's security service, resource tree and security adaptor exist only on the
			// admin; the remote resource manager is built from the canonical temp and history
			// directories computed above.
			if (isAdmin) {
				UserDataToolkit.getSecurityService(currentRealm);
				resourceTreeManager = UserDataToolkit
						.getResourceManager(currentRealm);
				SecurityWebAdaptor securityWebAdaptor = UserDataToolkit
						.getSecurityWebAdaptor(currentRealm);
				remoteSecurityWebAdaptor = new JRRemoteSecurityWebAdaptor(
						securityWebAdaptor);
				remoteResourceManager = new JRRemoteResourceManager(realm,
						sTemp, histDir, resourceTreeManager);
			}

			// On a non-admin node without clustering, remoteSecurityWebAdaptor is still null when
			// it is wrapped below.
			if (isClusterEnable()) {
				if (isAdmin){
					RemoteObjectFactory.register("SecurityWebAdaptor",
							remoteSecurityWebAdaptor);
				} else {
					remoteSecurityWebAdaptor = (RemoteSecurityWebAdaptor) RemoteObjectFactory
							.getRemoteObject(host, port, "SecurityWebAdaptor");
				}
			}
			swAdaptor = new JRSecurityWebAdaptor(remoteSecurityWebAdaptor);

			if (isClusterEnable()) {
				if (isAdmin)
					RemoteObjectFactory.register("ResourceManager",
							remoteResourceManager);
				else
					remoteResourceManager = (RemoteResourceManager) RemoteObjectFactory
							.getRemoteObject(host, port, "ResourceManager");
			}

			// This local shadows the field: it holds the remote-facing manager, which the field's
			// JROndemandReportManager wraps a few lines further down.
			RemoteOndemandManager ondemandReportManager = null;
			if (isAdmin) {
				ondemandReportManager = new JRRemoteOndemandManager();
			}

			if (isClusterEnable()) {
				if (isAdmin) {
					RemoteObjectFactory.register("OndemandReportManager",
							ondemandReportManager);
				} else {
					ondemandReportManager = (RemoteOndemandManager) RemoteObjectFactory
					.getRemoteObject(host, port, "OndemandReportManager");
				}
			}
			
			// In a cluster the address comes from the local member; otherwise it is this machine's
			// IP address and memberPort stays null.
			String memberHost = null;
			String memberPort = null;
			if (isClusterEnable()) {
				Member member = clusterServ.getLocalMember();
				memberHost = member.getHost();
				memberPort = member.getPort();
			} else {
				memberHost = InetAddress.getLocalHost().getHostAddress();
			}
			this.ondemandReportManager = new JROndemandReportManager(
					ondemandReportManager, isAdmin, memberHost, localPort);
			
			// rscMan has to exist before the object manager is bound to it and before the admin's
			// PlsResultManager reads its history directory.
			rscMan = new JRResourceManager(sTemp, histDir, remoteResourceManager);
			rscMan.setAdmin(isAdmin);
			UserDataToolkit.setObjectManager(ObjectManagerImpl
					.getObjectManager(rscMan));
			RemotePlsResultManager remotePlsResultManager = null;
			if (isAdmin)
				remotePlsResultManager = new RemotePlsResultManagerImpl(rscMan
						.getHistDir());
			if (isClusterEnable()) {
				if (isAdmin) {
					RemoteObjectFactory.register("PlsResultManager",
							remotePlsResultManager);
				} else {
					remotePlsResultManager = (RemotePlsResultManager) RemoteObjectFactory
							.getRemoteObject(host, port, "PlsResultManager");
				}
			}
			// The file service points at the admin's host and port, which are null and -1 when
			// clustering is off.
			PlsResultManagerImpl plsResultManager = new PlsResultManagerImpl(
					remotePlsResultManager, false, true, new JRRemoteFileService(
							host, port));

			UserDataToolkit.setPlsResultManager(plsResultManager);

			// register the remote result version manager
			if (jet.server.ServerEnv.isRMIServerEnable()) {
				if (!isClusterEnable() || !isAdmin) {
					RemoteObjectFactory.register("PlsResultManager",
							new JRRemotePlsResultManager(plsResultManager));
					memberMonitor = new JRMemberMonitor(this);
					RemoteObjectFactory.register("MemberMonitor", memberMonitor);
				}
			}

			// Takes the field-level on-demand wrapper, not the remote-facing local above.
			taskMan = new JRTaskManager(this, rscMan, clusterServ, this.ondemandReportManager);

			// On the admin the remote on-demand manager and the new scheduler are both bound to
			// this task manager, and the scheduler is attached to the data service and the
			// resource tree.
			if (isAdmin) {
				((JRRemoteOndemandManager) ondemandReportManager)
						.setTaskManager((JRTaskManager) taskMan);
				schdServ = new JRSchedulingService(taskMan, rscMan);
				((JRSchedulingService) schdServ).setDataService(dataServ);
				resourceTreeManager
						.setSchedulingService((JRSchedulingService) schdServ);
			}
			// On a member schdServ is still null at this point, so the data service receives null;
			// the stub fetched just below is not passed to it.
			dataServ.setSchdulingService((JRSchedulingService) schdServ, rscMan);
			if (isClusterEnable()) {
				if (isAdmin) {
					RemoteObjectFactory.register("SchedulingService", schdServ);
				} else {
					schdServ = (SchedulingService) RemoteObjectFactory
							.getRemoteObject(host, port, "SchedulingService");
					// Members also get a file service aimed at the admin so rscMan can reach files
					// kept there.
					rscMan.setAdminRemotefs(new JRRemoteFileService(host, port));
				}
			}

			((JRTaskManager) taskMan).setDataService(dataServ);

			ownerMan = new JRTempResultOwnerManager();
			RemoteParameterRecorder remoteParameterRecorder = null;
			// The recorder's folder is realmsPath + realm + separator, using the realm with the
			// "defaultRealm" fallback.
			if (isAdmin) {
				String realmspath = jet.server.ServerEnv.realmsPath;
				remoteParameterRecorder = new JRRemoteParameterRecorder(
						realmspath + realm + File.separator);
			}
			if (isClusterEnable()) {
				if (isAdmin)
					RemoteObjectFactory.register("ParameterRecorder",
							remoteParameterRecorder);
				else
					remoteParameterRecorder = (RemoteParameterRecorder) RemoteObjectFactory
							.getRemoteObject(host, port, "ParameterRecorder");
			}
			parameterRecorder = new JRParameterRecorder(remoteParameterRecorder);
			
			// Built on every node but published as "EngineManager" only in a cluster.
			JREngineManager manager = new JREngineManager((JRTaskManager) taskMan, rscMan, memberHost, memberPort);
			if (isClusterEnable()) {
				RemoteObjectFactory.register("EngineManager", manager);
			}

			// Only a clustered admin monitors the cluster; getClusterMonitor() returns null
			// elsewhere.
			if (isClusterEnable() && isAdmin)
				clusterMonitor = new JRClusterMonitor(clusterServ);

			// Initialize the admin service.
			adminService = new JRAdminService(this);

			((JRTaskManager) taskMan).setConnectionInfoProvider((ConnectionInfoProvider) adminService
					.getConnectionInfoProviderService());

			// The DHTML, client, file access and help services come from their factories and do
			// not depend on the admin flag.
			dhtmlService = DHTMLServiceFactory.getDHTMLAPI();
			clientService = DHTMLServiceFactory.getDHTMLClientService();
			fileAccessService = new FileAccessServiceImpl();
			helpService = JHelpService.getHelpAPI();
			
			// A member wraps the admin's trigger stub only when the lookup returned one; otherwise
			// triggerManager stays null.
			if (isAdmin) {
				triggerManager = TriggerManagerImpl.getInstance();
			}
			if (isClusterEnable()) {
				if (isAdmin) {
					RemoteObjectFactory.register("RemoteTriggerManager", new JRRemoteTriggerManager(triggerManager));
				} else {			
					RemoteTriggerManager remoteTriggerManager = (RemoteTriggerManager) RemoteObjectFactory
						.getRemoteObject(host, port, "RemoteTriggerManager");
					if (remoteTriggerManager != null) {
						triggerManager = new JRTriggerManager(remoteTriggerManager);
					}
				}
			}
			
			// Runs after all wiring because convert() needs resourceTreeManager and preloading
			// goes through the engine.
			preloadCache();
			
			webUIConfig = new JRWebUIConfig();
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Reads the comma-separated list from performance.preloadedcats; with the "" default an absent
	 * key gives an empty Vector.
	 */
	private Vector getPreloadedCatalogs(ExProperties p) {
		String catStr = p.getProperty("performance.preloadedcats", "");
		if (catStr != null)
			return parsePreloadList(catStr, true);
		return null;
	}

	/**
	 * Same as the catalog list, read from performance.preloadedrpts.
	 */
	private Vector getPreloadedReports(ExProperties p) {
		String rptStr = p.getProperty("performance.preloadedrpts", "");
		if (rptStr != null)
			return parsePreloadList(rptStr, false);
		return null;
	}

	/**
	 * Tokens are split on commas and not trimmed. Paths of file type 1 or 6 and paths without "-V"
	 * are kept as written; any other path goes through convert(), e.g. "/sales/a.cls-V3".
	 */
	private Vector parsePreloadList(String str, boolean isCatalog) {
		Vector v = new Vector(0);
		StringTokenizer st = new StringTokenizer(str, ",");
		while (st.hasMoreElements()) {
			String path = (String) st.nextElement();
			if (Env.getFileType(path) == 1
					|| Env.getFileType(path) == 6)
				v.addElement(path);
			else if (path.indexOf("-V") < 0)
				v.addElement(path);
			else
				v.addElement(convert(path, isCatalog));
		}

		return v;
	}

	// resolves a "path-V<version>" entry to the real path of that version
	private String convert(String path, boolean isCatalog) {
		// Splits at the last "-V": "/sales/a.cls-V3" gives p "/sales/a.cls" and version 3. A
		// non-numeric suffix or unknown node lands in the catch, which logs and returns the
		// original path.
		if (resourceTreeManager != null) {
			String v = path.substring(path.lastIndexOf("-V") + 2);
			String p = path.substring(0, path.lastIndexOf("-V"));
			try {
				String realPath = resourceTreeManager
						.getVersion(resourceTreeManager.getNodeByPath(p), Integer
								.parseInt(v), true).getEntity().getRealPath();
				// For a report whose real path lacks a trailing ")", both cache key and value get
				// "(None)" appended; catalogs and paths already ending in ")" are cached as they
				// are.
				if (!isCatalog && !realPath.endsWith(")")) {
					JRConfigurationCache.resources.put(path + "(None)", realPath
							+ "(None)");
				} else {
					JRConfigurationCache.resources.put(path, realPath);
				}
				return realPath;
			} catch (Exception e) {
				ServiceLogger.logError(e);
				return path;
			}
		}
		return path;
	}

	/**
	 * If fetching the properties throws, p stays null and the next getProperty call throws.
	 */
	private void preloadCache() {
		ExProperties p = null;
		try {
			p = jet.server.ServerEnv.getServerProps();
		} catch (Exception cex) {
			ServiceLogger.logError(cex);
		}

		// Each pool defaults to 10 entries; the cachecat flag is only logged here.
		int catPoolSize = p.getProperty("performance.catpoolsize", 10);
		int rptPoolSize = p.getProperty("performance.rptpoolsize", 10);
		boolean cacheCat = p.getProperty("performance.cachecat", true);

		Vector cats = getPreloadedCatalogs(p);
		StringBuffer sb = new StringBuffer();
		int size = cats == null ? 0 : cats.size();
		// Excess entries are dropped from the end and listed: 12 catalogs with a pool of 10 give
		// remain 2, removing the 12th and then the 11th, and logging "c12,c11".
		int remain = size - catPoolSize;
		if (ServiceLogger.isLoggable(4, 6))
			ServiceLogger.logDebug(6670095, String.valueOf(cacheCat), 6);
		while (remain > 0) {
			String removed = (String) cats.elementAt(size - 1);
			// removeElement drops the first equal entry, so with duplicate paths an earlier copy
			// goes instead of the tail, although the count still falls by one.
			cats.removeElement(removed);
			sb.append(removed);
			remain--;
			if (remain > 0)
				sb.append(",");
			size--;
		}

		if (sb.length() > 0)
			ServiceLogger.logError(2670096, sb.toString(), 2);

		// cacheCatalogs returns a table of path to exception; each failure is appended as
		// "path:message", printed to standard output and logged.
		if (size > 0) {
			System.out.println("Loading catalogs...");
			Hashtable errors = jet.server.ServerEnv.enginePerform
					.cacheCatalogs(cats);
			int errSize = errors == null ? 0 : errors.size();
			if (errSize > 0) {
				sb.setLength(0);
				sb.append(JSvrResource.getMessage("SERVERENV_CACHEERROR2"));
				Enumeration en = errors.keys();
				while (en.hasMoreElements()) {
					String key = (String) en.nextElement();
					sb.append(key + ":" + ((Exception) errors.get(key)).getMessage());
				}
				System.out.println(sb.toString());
				ServiceLogger.logError(sb.toString(), 2);
			}
		}

		// preload reports
		Vector reps = getPreloadedReports(p);
		size = reps == null ? 0 : reps.size();
		remain = size - rptPoolSize;
		sb.setLength(0);
		while (remain > 0) {
			String removed = (String) reps.elementAt(size - 1);
			reps.removeElement(removed);
			sb.append(removed);
			remain--;
			if (remain > 0)
				sb.append(",");
			size--;
		}
		if (sb.length() > 0)
			ServiceLogger.logError(2670096, sb.toString(), 2);

		if (size > 0) {
			System.out.println("Loading reports...");

			sb.setLength(0);

			Hashtable errors = jet.server.ServerEnv.enginePerform
					.cacheReports(reps);
			int errSize = errors == null ? 0 : errors.size();
			if (errSize > 0) {
				sb.append(JSvrResource.getMessage("SERVERENV_CACHEERROR2"));
				Enumeration en = errors.keys();
				while (en.hasMoreElements()) {
					String key = (String) en.nextElement();
					sb.append(key + ":" + ((Exception) errors.get(key)).getMessage());
				}
				ServiceLogger.logError(sb.toString(), 2);
			}
		}
	}

	// restarts the report server.
	public void restart(Properties cfg) {
		// shutdown() runs only while started and ends in clearMem(), which nulls the managers so
		// that init() and start() build fresh ones.
		if (started)
			shutdown();
		init(cfg);
		start();
	}

	/**
	 * Returns 0 when there is no task manager, e.g. before init() or after clearMem().
	 */
	public int getConCurrentReports() {
		int reports = 0;
		if (taskMan != null) {
			reports = ((JRTaskManager) taskMan).getConCurrentReports();
		}
		return reports;
	}

	public void start() {
		// A second start() is a no-op until shutdown() resets the flag.
		if (started)
			return;

		try {
			if (userSessionManager == null)
				userSessionManager = new JRUserSessionManager(
						new JRAuthenticator());

			// The admin uses its own realms path; any other node asks the admin's MemberMonitor,
			// using the admin host and port from the environment.
			String realmsPath = null;
			if (isAdmin)
				realmsPath = jet.server.ServerEnv.realmsPath;
			else {
				MemberMonitor memberMon = (MemberMonitor) RemoteObjectFactory
						.getRemoteObject(jet.server.ServerEnv
								.getClusterAdminHost(),
								CSUtil.parseInt(jet.server.ServerEnv
										.getClusterAdminRMIPort()),
								"MemberMonitor");
				realmsPath = memberMon.getRemoteRealmsPath();

			}

			// Each preference manager is built once and bound to both the session manager and the
			// DHTML service, so both see the same preferences.
			if (userPreferenceManager == null) {
				userPreferenceManager = new JRUserPreferenceManager(realmsPath,
						jet.server.ServerEnv.getActiveRealm());
				((JRUserSessionManager) userSessionManager)
						.bindingUserPreferenceManager(userPreferenceManager);
				((DHtmlAPI) dhtmlService)
						.setUserPreferenceManager(userPreferenceManager);
			}

			if (profileManager == null) {
				profileManager = new JRProfileManager(realmsPath,
						jet.server.ServerEnv.getActiveRealm());
			}

			if (userDHTMLPreferenceManager == null) {
				userDHTMLPreferenceManager = new JRUserDHTMLPreferenceManager(
						realmsPath, jet.server.ServerEnv.getActiveRealm());
				((JRUserSessionManager) userSessionManager)
						.bindingUserDHTMLPreferenceManager(userDHTMLPreferenceManager);
				((DHtmlAPI) dhtmlService)
						.setUserDHTMLPreferenceManager(userDHTMLPreferenceManager);
			}

			((JRTaskManager) taskMan).start();
			((JRTaskManager) taskMan).setSchedulingService(schdServ);

			if (isAdmin)
				((JRSchedulingService) schdServ).start();

			// In a cluster the admin marks itself prepared and runs LDAP start-up, while a member
			// registers itself with the cluster; without clustering LDAP start-up runs directly.
			if (isClusterEnable()) {
				if (isAdmin) {
					clusterServ.setAdminServerPrepared();
					LdapToolkit.runAtServerStart();
				} else
					clusterServ.registerLocalMember();
			} else
				LdapToolkit.runAtServerStart();

			// The wrapper is registered with the extra true flag; both objects wrap this server.
			if (jet.server.ServerEnv.isRMIServerEnable()) {
				if (RemoteObjectFactory.isStartedRMI())
					System.out.println("RMI Report Server started.");
				JRReportServerRMIWrapper wrapper = new JRReportServerRMIWrapper(
						this);
				JRRemoteRptServer remoteRptServer = new JRRemoteRptServer(this);

				RemoteObjectFactory.register(
						"JReportServerRMIWrapper", wrapper,
						true);
				RemoteObjectFactory.register("RemoteRptServer",
						remoteRptServer);

			}

			if (jet.server.ServerEnv.isRMIMonitorEnable()) {
				JRRemoteMonitorService remoteMonitor = new JRRemoteMonitorService(this);
				RemoteObjectFactory.register(
						jet.server.ServerEnv.getRemoteMonitorServiceName(),
						remoteMonitor);
			}

			// Role-based authorization and the need for security are pushed into the
			// SecurityService singleton from the environment on every start.
			SecurityService.getInstance().setRoleBased(
					jet.server.ServerEnv.isEnableRoleBasedAuthorization());
			SecurityService.getInstance().setNeedSecurity(
					jet.server.ServerEnv.needSecurity());

			if (isAdmin)
				ParameterFileManager.getInstance(this).deleteUnused();
			// started and serverStatus 0 are set only after every step has succeeded; the patch
			// log below runs even when start() fails.
			started = true;
			this.serverStatus = 0;
			ServiceLogger.logEvent(4670120, 4);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}
		PatchLog.ServerPatchLog();
	}

	public void shutdown() {
		try {
			// Returns at once when not started; started is cleared early so a second shutdown()
			// does nothing.
			if (!started)
				return;

			if (isAdmin)
				ParameterFileManager.getInstance(this).deleteUnused(false);

			ServiceLogger.logEvent(4670121, 4);
			started = false;

			// The admin's scheduler quits before the task manager so that no new scheduled runs
			// reach a stopping task manager.
			if (isAdmin)
				((JRSchedulingService) schdServ).quit();

			((JRTaskManager) taskMan).quit();
			TableProxyExecutorQueueFactory.distroyQueue();
			DHTMLServiceFactory.getMangedService().stop();

			// resourceTreeManager and swAdaptor are dropped here because clearMem() does not touch
			// them.
			resourceTreeManager = null;
			swAdaptor = null;
			UserDataToolkit.clearMem();

			// A cluster member removes itself from the cluster before the cluster service quits.
			if (isClusterEnable()) {
				clusterServ.removeLocalMember();
				clusterServ.quit();
			}

			ConnectionsBroker.closeAllCachedConnections();
			ServiceLogger.logEvent(4670122, 4);
			// Runs last because it quits the data service and drops the references used by the
			// steps above.
			clearMem();
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Replaces the manager start() would otherwise create; start() binds preference managers to it
	 * by casting to JRUserSessionManager.
	 */
	public void setUserSessionManager(UserSessionManager userSessionManager) {
		this.userSessionManager = userSessionManager;
	}

	public void setTempResultOwnerManager(TempResultOwnerManager ownerMan) {
		this.ownerMan = ownerMan;
	}

	public ResourceManager getResourceManager() {
		return rscMan;
	}

	public SecurityWebAdaptor getSecurityWebAdaptor() {
		return swAdaptor;
	}

	public SimpleDHtmlAPI getSimpleDHtmlService() {
		return this.dhtmlService;
	}

	public DHTMLClientService getDHTMLClientService() {
		return clientService;
	}

	public FileAccessService getFileAccessService() {
		return fileAccessService;
	}

	public HelpAPI getHelpService() {
		return helpService;
	}

	public TempResultOwnerManager getTempResultOwnerManager() {
		return ownerMan;
	}

	public LargeReportManager getLargeReportManager() {
		return ondemandReportManager;
	}

	public UserSessionManager getUserSessionManager() {
		return userSessionManager;
	}

	/**
	 * A relative parameter path is resolved against the report's folder: report "/r/sales/a.cls"
	 * with parameter "p.txt" gives "/r/sales/p.txt".
	 */
	public ReportInfo getReportInfo(String userName, String reportFullPath,
			String parameterFullPath) {
		if (parameterFullPath != null && !parameterFullPath.startsWith("/")
				&& reportFullPath != null) {
			int pos = reportFullPath.lastIndexOf("/");
			parameterFullPath = reportFullPath.substring(0, pos + 1)
					+ parameterFullPath;
		}
		// Both versions are looked up in one try, so an unknown report also leaves the parameter
		// version at -1.
		int reportVersion = -1;
		int parameterVersion = -1;
		try {
			reportVersion = rscMan.getLatestVersionNumber(reportFullPath);
			parameterVersion = rscMan
					.getLatestVersionNumber(parameterFullPath);
		} catch (UnknownResource ex) {
			ServiceLogger.logError(ex);
		}
		ReportInfo ri = new JRReportInfo(userName, reportFullPath,
				reportVersion, parameterFullPath, parameterVersion, rscMan);
		return ri;
	}
	
	public RstResultInfo getRstResultInfo(String filePath) {
		return new JRRstResultInfo(filePath);
	}

	/**
	 * No lookup happens here; the caller supplies both version numbers.
	 */
	public ReportInfo getReportInfo(String userName, String reportFullPath,
			int reportVersion, String parameterFullPath, int parameterVersion) {
		ReportInfo ri = new JRReportInfo(userName, reportFullPath,
				reportVersion, parameterFullPath, parameterVersion, rscMan);
		return ri;
	}

	public ReportInfo getReportInfo(String userName, String reportFullPath,
			int reportVersion, String parameterFullPath, int parameterVersion,
			Hashtable props) {
		ReportInfo ri = new JRReportInfo(userName, reportFullPath, reportVersion,
				parameterFullPath, parameterVersion, props, rscMan);
		return ri;
	}

	public CatalogInfo getCatalogInfo(String userName, String catalogFullPath,
			int catalogVersion) {
		CatalogInfo ci = new JRCatalogInfo(userName, catalogFullPath,
				catalogVersion, rscMan);
		return ci;
	}

	/**
	 * Wraps a single request in the batch call; a failure comes back as the exception object in
	 * slot 0 rather than as a thrown exception.
	 */
	public String submitScheduledTask(String userName, Properties props)
			throws RptServerException {
		Properties cloned = (Properties) props.clone();
		Object[] results = submitScheduledTasks(userName,
				new Properties[] { cloned });
		String taskId = null;
		if (results != null && results.length > 0) {
			if (results[0] != null && results[0] instanceof Exception) {
				ServiceLogger.logError((Throwable) results[0]);
				// A broken connection to the admin is reported as an admin crash and yields null
				// instead of an exception.
				if (results[0] instanceof ConnectException
						|| results[0] instanceof ConnectIOException) {
					jet.server.ServerEnv.dealAdminServerCrash();
					return null;
				}
				
				// Other failures are rethrown, wrapped in RptServerException when they are not
				// already one.
				Throwable err = (Throwable) results[0];
				RptServerException ee = null;
				if (err instanceof RptServerException)
					ee = (RptServerException) err;
				else
					ee = new RptServerException(err);
				throw ee;
			}
			taskId = (String) results[0];
		}
		return taskId;
	}

	/**
	 * Preferences are merged with the overridden values kept under "#pref" keys. A bare report
	 * name is resolved against the catalog folder: catalog "/proj/a.cat" with report "r.cls" gives
	 * "/proj/r.cls".
	 */
	public String runTask(String userName, Properties props)
			throws RptServerException {
		try {
			Properties origin = new Properties();
			Properties request = mergePreferredProperties(
					props, userPreferenceManager.getUserPreference(userName));
			String reportPath = (String) request.get("jrs.report");
			if (reportPath != null && reportPath.trim().length() > 0
					&& reportPath.lastIndexOf("/") < 0) {
				String catalogPath = (String) request.get("jrs.catalog");
				if (catalogPath != null && catalogPath.trim().length() > 0) {
					int pos = catalogPath.lastIndexOf("/");
					reportPath = catalogPath.substring(0, pos + 1)
							+ reportPath;
				}
				request.put("jrs.report", reportPath);
			}
			request.put("jrs.cmd", "jrs.run_task");
			// begin to check permission
			int version = CSUtil.parseInt(
					props.getProperty("jrs.rpt_version"), -1);
			try {
				if (!rscMan.checkPermission(userName, reportPath, version,
						Permissions.P_EXECUTE)) {
					throw new RptServerException(
							new NoPrivilegeException(
									630096,
									new Object[] {
											userName,
											((JPermissionImpl)Permissions.P_EXECUTE)
													.getName(), reportPath },
									null));
				}
			} catch (NoSuchUserException ex) {
				throw new RptServerException(ex);
			} catch (UnknownResource ex) {
				throw new RptServerException(ex);
			}
			// finish to check permission
			return taskMan.runTask(userName, request);
		} catch (RptServerException e) {
			// Every failure goes through handleThrowable so an out-of-memory cause marks the
			// server status.
			handleThrowable(e);
			throw e;
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
			handleThrowable(ex);
			throw new RptServerException(ex);
		}
	}

	/**
	 * Unlike runTask, preferences are merged without "#pref" keys, and the resolved path is passed
	 * on separately while the request's jrs.report is left as sent.
	 */
	public String runReport(String userName, String catalogFullPath,
			String reportFullPath, Properties props) throws RptServerException,
			TooManyReportsException {
		Properties origin = new Properties();
		Properties request = buildRequestProperties(
				props, userPreferenceManager.getUserPreference(userName));
		String full = reportFullPath;
		if (reportFullPath.lastIndexOf("/") < 0) {
			int pos = catalogFullPath.lastIndexOf("/");
			full = catalogFullPath.substring(0, pos + 1) + reportFullPath;
		}

		// begin to check permission
		int version = CSUtil.parseInt(props
				.getProperty("jrs.rpt_version"), -1);
		// Permission failures are thrown from outside the task try below, so they are not logged
		// and do not reach handleThrowable.
		try {
			if (!rscMan.checkPermission(userName, full, version,
					Permissions.P_EXECUTE)) {
				throw new RptServerException(
						new NoPrivilegeException(
								630096,
								new Object[] {
										userName,
										((JPermissionImpl)Permissions.P_EXECUTE)
												.getName(), full }, null));
			}
		} catch (NoSuchUserException ex) {
			throw new RptServerException(ex);
		} catch (UnknownResource ex) {
			throw new RptServerException(ex);
		}
		// finish to check permission

		try {
			return taskMan.runReport(userName, catalogFullPath, full, request);
		} catch (TooManyReportsException ex) {
			handleThrowable(ex);
			throw ex;
		} catch (RptServerException ex) {
			ServiceLogger.logError(ex);
			handleThrowable(ex);
			throw ex;
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
			handleThrowable(ex);
			throw new RptServerException(ex);
		}
	}

	/**
	 * Same path resolution and permission check as runReport; the difference is how the timeout is
	 * handled below.
	 */
	public String runReportWithTimeouts(String userName, String catalogFullPath,
			String reportFullPath, Properties props, long timeoutSeconds)
			throws RptServerException, TooManyReportsException {
		Properties origin = new Properties();
		Properties request = buildRequestProperties(
				props, userPreferenceManager.getUserPreference(userName));

		String full = reportFullPath;
		if (reportFullPath.lastIndexOf("/") < 0) {
			int pos = catalogFullPath.lastIndexOf("/");
			full = catalogFullPath.substring(0, pos + 1) + reportFullPath;
		}

		// begin to check permission
		int version = CSUtil.parseInt(props
				.getProperty("jrs.rpt_version"), -1);
		try {
			if (!rscMan.checkPermission(userName, full, version,
					Permissions.P_EXECUTE)) {
				throw new RptServerException(
						new NoPrivilegeException(
								630096,
								new Object[] {
										userName,
										((JPermissionImpl)Permissions.P_EXECUTE)
												.getName(), full }, null));
			}
		} catch (NoSuchUserException ex) {
			throw new RptServerException(ex);
		} catch (UnknownResource ex) {
			throw new RptServerException(ex);
		}
		// finish to check permission

		String tempResultName = null;

		try {
			tempResultName = taskMan.runReportWithTimeouts(userName,
					catalogFullPath, full, request, timeoutSeconds);
		} catch (JRRunReportTimeoutException ex) {
			tempResultName = ex.getResultName();
			handleThrowable(ex);
		} catch (TaskCancellationException ex) {
			handleThrowable(ex);
			throw ex;
		} catch (TooManyReportsException ex) {
			handleThrowable(ex);
			throw ex;
		} catch (RptServerException ex) {
			ServiceLogger.logError(ex);
			handleThrowable(ex);
			throw ex;
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
			handleThrowable(ex);
			// ThreadDeath is rethrown as itself so the thread can still stop; any other unexpected
			// Throwable is wrapped.
			if (ex instanceof ThreadDeath)
				throw (ThreadDeath) ex;
			throw new RptServerException(ex);
		}

		return tempResultName;
	}

	/**
	 * Skips preferences and the permission check, and writes the resolved report path back into
	 * the caller's own props.
	 */
	public long runTestReport(Properties props) throws RptServerException {
		try {
			String repName = (String) props.get("jrs.report");
			if (repName.lastIndexOf("/") < 0) {
				String catName = (String) props.get("jrs.catalog");
				int pos = catName.lastIndexOf("/");
				props.put("jrs.report", catName.substring(0, pos + 1)
						+ repName);
			}
			return taskMan.runTestReport(props);
		} catch (RptServerException ex) {
			throw ex;
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
			throw new RptServerException(ex);
		}
	}

	/**
	 * The version is read before props is replaced by the merged request. The call returns a task
	 * id without waiting for the result.
	 */
	public String runReportNotWaitResult(String userName,
			String catalogFullPath, String reportFullPath, Properties props)
			throws RptServerException, TooManyReportsException {
		Properties origin = new Properties();
		int version = CSUtil.parseInt(props
				.getProperty("jrs.rpt_version"), -1);
		props = buildRequestProperties(
				props, userPreferenceManager.getUserPreference(userName));
		String full = reportFullPath;
		if (reportFullPath.lastIndexOf("/") < 0) {
			int pos = catalogFullPath.lastIndexOf("/");
			full = catalogFullPath.substring(0, pos + 1) + reportFullPath;
		}

		// begin to check permission
		try {
			if (!rscMan.checkPermission(userName, full, version,
					Permissions.P_EXECUTE)) {
				throw new RptServerException(
						new NoPrivilegeException(
								630096,
								new Object[] {
										userName,
										((JPermissionImpl)Permissions.P_EXECUTE)
												.getName(), full }, null));
			}
		} catch (NoSuchUserException ex) {
			throw new RptServerException(ex);
		} catch (UnknownResource ex) {
			throw new RptServerException(ex);
		}
		// finish to check permission

		try {
			String taskId = taskMan.runReportNotWaitResult(userName,
					catalogFullPath, full, props);
			return taskId;
		} catch (TooManyReportsException ex) {
			handleThrowable(ex);
			throw ex;
		} catch (RptServerException ex) {
			ServiceLogger.logError(ex);
			handleThrowable(ex);
			throw ex;
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
			handleThrowable(ex);
			throw new RptServerException(ex);
		}
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Only the file name is used, e.g. "/tmp/x/abc.rst" becomes "abc.rst". When the result is
	 * ready but an error message was recorded for it, that message is thrown instead of returning
	 * true.
	 */
	public boolean isTempResultReady(String tempFileName)
			throws RptServerException {
		boolean ret = false;
		tempFileName = tempFileName == null ? null : new File(tempFileName).getName();
		ret = taskMan.isTempResultReady(tempFileName);
		if (ret) {
			String errMsg = ((JRTaskManager) taskMan)
					.getRunRptErrMsg(tempFileName);
			if (errMsg != null) {
				throw new RptServerException(errMsg);
			}
		}
		return ret;
	}

	/**
	 * Strips the directory the same way as isTempResultReady before waiting.
	 */
	public String waitTempResultReady(String tempFileName)
			throws InterruptedException {
		return taskMan.waitTempResultReady(tempFileName == null ? null : new File(tempFileName).getName());
	}

	/**
	 * Each export shortcut creates props when null and sets jrs.result_type before delegating: 0
	 * for RST, 1 HTML, 2 PDF, 3 text, 4 Excel, 5 PS. A caller's props object is changed in place.
	 */
	public String exportResultToRST(String userName, String resultFullPath,
			Properties props) throws RptServerException {
		props = (props == null ? new Properties() : props);
		props.put("jrs.result_type", String.valueOf(0));
		return exportResultToOneFormat(userName, resultFullPath, props);
	}

	public String exportResultToHTML(String userName, String resultFullPath,
			Properties props) throws RptServerException {
		props = (props == null ? new Properties() : props);
		props.put("jrs.result_type", String.valueOf(1));
		return exportResultToOneFormat(userName, resultFullPath, props);
	}

	public String exportResultToPDF(String userName, String resultFullPath,
			Properties props) throws RptServerException {
		props = (props == null ? new Properties() : props);
		props.put("jrs.result_type", String.valueOf(2));
		return exportResultToOneFormat(userName, resultFullPath, props);
	}

	public String exportResultToTEXT(String userName, String resultFullPath,
			Properties props) throws RptServerException {
		props = (props == null ? new Properties() : props);
		props.put("jrs.result_type", String.valueOf(3));
		return exportResultToOneFormat(userName, resultFullPath, props);
	}

	public String exportResultToExcel(String userName, String resultFullPath,
			Properties props) throws RptServerException {
		props = (props == null ? new Properties() : props);
		props.put("jrs.result_type", String.valueOf(4));
		return exportResultToOneFormat(userName, resultFullPath, props);
	}

	public String exportResultToPS(String userName, String resultFullPath,
			Properties props) throws RptServerException {
		props = (props == null ? new Properties() : props);
		props.put("jrs.result_type", String.valueOf(5));
		return exportResultToOneFormat(userName, resultFullPath, props);
	}

	/**
	 * User preferences form the base and the request's values override them; the result type set
	 * by the shortcuts survives because it is part of the request.
	 */
	public String exportResultToOneFormat(String userName,
			String resultFullPath, Properties props) throws RptServerException {
		Properties origin = new Properties();
		props = buildRequestProperties(
				props, userPreferenceManager.getUserPreference(userName));
		return taskMan.exportResultToOneFormat(userName, resultFullPath, props);
	}

	/**
	 * Uses the same preference merge as the single-format export but returns the whole list of
	 * exported files.
	 */
	public ExportedFileList exportResult(String userName,
			String resultFullPath, Properties props) throws RptServerException {
		Properties origin = new Properties();
		props = buildRequestProperties(
				props, userPreferenceManager.getUserPreference(userName));
		return taskMan.exportResult(userName, resultFullPath, props);
	}

	/**
	 * Scheduling calls share one policy: ConnectException and ConnectIOException mean the admin is
	 * unreachable, so the crash handler runs; any RemoteException is logged and null or false is
	 * returned instead of throwing.
	 */
	public Properties getScheduledTask(String taskId) {
		try {
			return schdServ.getScheduledTask(taskId);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * Same connection policy as getScheduledTask; false covers both a refused removal and a
	 * communication failure.
	 */
	public boolean removeScheduledTask(String taskId) {
		try {
			return schdServ.removeScheduledTask(taskId);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean enableScheduledTask(String taskId) {
		try {
			return schdServ.enableScheduledTask(taskId);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean disableScheduledTask(String taskId) {
		try {
			return schdServ.disableScheduledTask(taskId);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Goes to the scheduler's stop for active scheduled tasks, under the same connection policy.
	 */
	public boolean stopActiveTask(String taskId) {
		try {
			return schdServ.stopActiveScheduledTask(taskId);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean stopActiveTaskByUser(String taskId, String userName) {
		try {
			return schdServ.stopActiveScheduledTaskByUser(taskId, userName);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * The list is sorted with this server as the comparison, via isExchangeSortOrder, before it is
	 * returned.
	 */
	@SuppressWarnings("unchecked")
	public Vector getScheduledTasks() {
		try {
			Vector v = schdServ.getScheduledTasks();
			MiniSort.sort(v, this);
			return v;
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public Vector getActiveTasks() {
		try {
			Vector v = schdServ.getActiveScheduledTasks();
			MiniSort.sort(v, this);
			return v;
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public Vector getActiveTasksByUser(String userName) {
		try {
			Vector v = schdServ.getActiveScheduledTasksByUser(userName);
			MiniSort.sort(v, this);
			return v;
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public ClusterMonitor getClusterMonitor() {
		return clusterMonitor;
	}

	public MonitorService getMonitorService() {
		return monitorService;
	}

	/**
	 * Returns null when the task manager has no running-report monitor.
	 */
	public RunningReportTable getRunningReportTable() {
		if (((JRTaskManager) taskMan).getMonitorRunning() == null)
			return null;
		return ((JRTaskManager) taskMan).getMonitorRunning()
				.getRunningReportTable();
	}

	public UserSessionManager getCurrentUserSessionTable() {
		return userSessionManager;
	}

	public FinishedReportTable getFinishedReportTable() {
		if (((JRTaskManager) taskMan).getMonitorRunning() == null)
			return null;
		return ((JRTaskManager) taskMan).getMonitorRunning()
				.getFinishedReportTable();
	}

	/**
	 * Returns null both when there is no finished-report table and when it is empty; otherwise
	 * statistics are built from the finished reports with both long arguments 0.
	 */
	public CurrentMonitorStatistics getCurrentMonitorStatistics() {
		if (getFinishedReportTable() != null) {
			if (getFinishedReportTable().getFinishedReports().size() > 0)
				return new JRCurrentMonitorStatistics(
						getFinishedReportTable().getFinishedReports(), 0L, 0L);
			return null;
		} else
			return null;
	}

	public Vector getPrinters() {
		return JREngine.getAllPrinters(jet.server.ServerEnv.homePath);
	}

	/**
	 * Maps each printer name to its media trays; a printer whose trays cannot be read is logged
	 * and left out of the table.
	 */
	public java.util.Hashtable getMediaTray() {
		Hashtable ret = new Hashtable();
		Vector printers = getPrinters();
		for (int i = 0; i < printers.size(); i++) {
			String printer = (String) printers.elementAt(i);
			try {
				ret.put(printer, JREngine.getAllMediaTray(printer));
			} catch (NoSuchPrintAttributeException ex) {
				ServiceLogger.logError(ex);
			}
		}

		return ret;
	}

	/**
	 * RptServerException passes through unchanged; any other Throwable is logged and wrapped.
	 */
	public void setJDBCConnection(String url, String catalogPath,
			String tempPath, String createTime, String dtype, String isParam)
			throws RptServerException {
		try {
			JRTUtil.setJDBCConnection(url, catalogPath, tempPath, createTime,
					dtype, isParam, rscMan);
		} catch (RptServerException ex) {
			throw ex;
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
			throw new RptServerException(ex);
		}
	}

	/**
	 * Compares task ids in upper case: "a1" against "B2" compares "A1" with "B2" and returns true.
	 * A null side returns false, a missing id in a Hashtable counts as "", and right is cast to
	 * the same type as left.
	 */
	public boolean isExchangeSortOrder(Object left, Object right) {
		boolean ret = false;

		if (left == null || right == null)
			return ret;

		if (left instanceof CustomTaskIntf) {
			String leftVal = ((CustomTaskIntf) left).getId().toUpperCase();
			String rightVal = ((CustomTaskIntf) right).getId().toUpperCase();
			if (leftVal.compareTo(rightVal) < 0)
				ret = true;
		} else if (left instanceof Hashtable) {
			String leftVal = (String) ((Hashtable) left)
					.get("jrs.task_id");
			leftVal = leftVal == null ? "" : leftVal.toUpperCase();
			String rightVal = (String) ((Hashtable) right)
					.get("jrs.task_id");
			rightVal = rightVal == null ? "" : rightVal.toUpperCase();
			if (leftVal.compareTo(rightVal) < 0)
				ret = true;
		}

		return ret;
	}

	/**
	 * Answers false for every pair; this server's ordering is expressed only through
	 * isExchangeSortOrder.
	 */
	public boolean isLargerOrEqual(Object left, Object right) {
		return false;
	}

	public boolean isLessOrEqual(Object left, Object right) {
		return false;
	}

	/**
	 * Builds realmsPath + realm + separator + user name + separator, so the result ends with a
	 * separator.
	 */
	public String getUserhomePath(String username) {
		String realmspath = jet.server.ServerEnv.realmsPath;
		return realmspath + rscMan.getRealm() + File.separator + username
				+ File.separator;
	}

	/**
	 * Checks for a file with the extension-stripped path plus ".pgn".
	 */
	public static boolean hasPageSecurity(String path) {
		String p = CSUtil.removeExtName(path);
		return new File(p + ".pgn").exists();
	}

	/**
	 * Catalog, report and result keys are removed from the caller's props, so they do not reach
	 * the remaining properties passed on below.
	 */
	public void publishResultToVersion(String userName, Properties props)
			throws RptServerException {
		String catPath = (String) props.remove("jrs.catalog");
		String repPath = (String) props.remove("jrs.report");
		if (repPath != null && catPath != null && !repPath.startsWith("/")) {
			int pos = catPath.lastIndexOf("/");
			repPath = catPath.substring(0, pos + 1) + repPath;
		}
		String result = (String) props.remove("jrs.result");

		Properties newProps = null;
		Object val = null;
		Object key = null;
		String s = null;
		String param_prefix = "jrs.param$";
		int preLen = param_prefix.length();
		// Only when a parameter file is named are the "jrs.param$" entries moved out of props into
		// newProps without the prefix, e.g. "jrs.param$Region"="East" becomes "Region"="East";
		// otherwise newProps stays null.
		if (props.get("jrs.param_file") != null) {
			newProps = new Properties();
			Enumeration enu = props.keys();
			while (enu.hasMoreElements()) {
				key = enu.nextElement();
				if (key instanceof String) {
					s = (String) key;
					if (s.startsWith(param_prefix)) {
						val = props.remove(s);
						if (val instanceof String) {
							String value = (String) val;
							if (value != null) {
								newProps.put(s.substring(preLen), value);
							}
						}
					}
				}
			}
		}

		// The result is published using the resource manager's own temp and history directories.
		String histDir = rscMan.getHistDir();
		String tempDir = rscMan.getTempDir();
		try {
			rscMan.publishResultToVersion(catPath, repPath, result, tempDir,
					histDir, newProps, props, userName);
		} catch (NoPrivilegeException ex) {
			throw new RptServerException(ex);
		} catch (UnknownResource ex) {
			throw new RptServerException(ex);
		}
	}

	public boolean isRunningQueue() {
		return ((JRTaskManager) taskMan).isRunningQueue();
	}

	/**
	 * The caller chooses the limit; the task manager decides whether its queue has reached it.
	 */
	public boolean isTaskQueueFull(int maxQueue) {
		return ((JRTaskManager) taskMan).isTaskQueueFull(maxQueue);
	}

	/**
	 * Same connection policy as the other scheduling calls; null covers any failure.
	 */
	public String saveScheduledToScriptFile(String[] taskIds) {
		try {
			return schdServ.saveScheduledToScriptFile(taskIds);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String saveScheduledToFile(String[] taskIds, String filePath,
			boolean autoRename) {
		try {
			return schdServ.saveScheduledToFile(taskIds, filePath, autoRename);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String loadScheduledFromFile(String filePath) {
		try {
			return schdServ.loadScheduledFromFile(filePath);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String copySchedules(String[] taskIds, String userName) {
		try {
			return schdServ.copySchedules(taskIds, userName);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String deleteSchedules(String[] taskIds, String userName) {
		try {
			return schdServ.deleteSchedules(taskIds, userName);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String enableSchedules(String[] taskIds, String userName) {
		try {
			return schdServ.enableSchedules(taskIds, userName);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String disableSchedules(String[] taskIds, String userName) {
		try {
			return schdServ.disableSchedules(taskIds, userName);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * These methods forward directly to the task manager and so require taskMan to be a
	 * JRTaskManager.
	 */
	public String getFilenames(String resultName, int type) {
		return ((JRTaskManager) taskMan).getFilenames(resultName, type);
	}

	public boolean canAutoRefresh(String reportInfo) {
		return ((JRTaskManager) taskMan).canAutoRefresh(reportInfo);
	}

	public void setRefreshed(String taskId, boolean refreshed) {
		((JRTaskManager) taskMan).setRefreshed(taskId, refreshed);
	}

	public boolean isHtmlPipeLine(String taskId) {
		return ((JRTaskManager) taskMan).isHtmlPipeLine(taskId);
	}

	public ClusterService getClusterService() {
		return clusterServ;
	}

	/**
	 * Any ClusterService that is not a JRClusterService fails here with ClassCastException.
	 */
	public void setClusterService(ClusterService clusterServ) {
		this.clusterServ = (JRClusterService) clusterServ;
	}

	public SchedulingService getSchedulingService() {
		return schdServ;
	}

	public void setSchedulingService(SchedulingService schdServ) {
		this.schdServ = schdServ;
	}

	public DataService getDataService() {
		return dataServ;
	}

	/**
	 * Same rule as setClusterService: only a JRDataService is accepted.
	 */
	public void setDataService(DataService dataServ) {
		this.dataServ = (JRDataService) dataServ;
	}

	public TaskManager getTaskManager() {
		return taskMan;
	}

	public void setTaskManager(TaskManager taskMan) {
		this.taskMan = taskMan;
	}

	public BackupService getBackupService() {
		return backupService;
	}

	public AdminService getAdminService() {
		return adminService;
	}

	/**
	 * Each call builds a new table bound to this server; nothing is cached.
	 */
	public ResultVersionTable getResultVersionTable() {
		return new JRResultVersionTable2(this);
	}

	/**
	 * Reads through the data service, so it fails once clearMem() has nulled it.
	 */
	public CompletedTaskTable getCompletedTaskTable() {
		return dataServ.getCompletedTaskTable();
	}

	public VersionAmountLimitTable getVersionAmountLimitTable() {
		return new JRVersionAmountLimitTable2(this);
	}

	public ServerEnv getServerEnv() {
		return this;
	}

	/**
	 * Same trailing-separator rule as init(); a null home path is returned as null.
	 */
	public String getHomePath() {
		String homePath = jet.server.ServerEnv.homePath;
		if (homePath != null && !homePath.endsWith(CSUtil.fileSep))
			homePath += CSUtil.fileSep;
		return homePath;
	}

	public String getDynamicClassDir() {
		return this.dynamicClassDir;
	}

	/**
	 * Fixed value rather than one read from the environment.
	 */
	public int getBuildNumber() {
		return 900;
	}

	// rebuilds this server as a non-admin member of the cluster.
	public synchronized void rebuildClusteredServer(String address, int port)
			throws Exception {
		// Throws on failure, unlike init(); a half-finished rebuild leaves whichever services were
		// already replaced. isAdmin is not changed here.
		int localPort = CSUtil.parseInt(jet.server.ServerEnv
				.getServerRMIPort());

		// reset the clusterService.
		clusterServ.quit();
		// The new cluster service targets the new admin at address:port and uses this node's own
		// RMI port and the configured heartbeat settings.
		clusterServ = new JRClusterService(false, jet.server.ServerEnv
				.isClusterBackupServer(), address, port, localPort,
				jet.server.ServerEnv.getLocalRMIHost(), null, null,
				jet.server.ServerEnv.getClusterHeartBeatInterval(),
				jet.server.ServerEnv.getClusterHeartBeatMaxRetries());
		// The directories are read from the old resource manager before it is replaced, so the
		// temp and history locations carry over.
		String sTemp = rscMan.getTempDir();
		String histDir = rscMan.getHistDir();

		// update the cluster properties from admin server.
		jet.server.ServerEnv
				.getClusterPropertiesFromAdminServer(address, port);

		// reset the remote resourceManager stub and resourceManager.
		RemoteResourceManager rrm = (RemoteResourceManager) RemoteObjectFactory
				.getRemoteObject(address, port, "ResourceManager");
		rscMan = new JRResourceManager(sTemp, histDir, rrm);
		rscMan.setAdmin(isAdmin);

		// reset the objectManager
		ObjectManagerImpl.clear();
		UserDataToolkit.setObjectManager(ObjectManagerImpl
				.getObjectManager(rscMan));

		// reset the plsResultManager.
		RemotePlsResultManager rplsRM = (RemotePlsResultManager) RemoteObjectFactory
				.getRemoteObject(address, port, "PlsResultManager");
		PlsResultManagerImpl plsResultManager = new PlsResultManagerImpl(rplsRM,
				false, true, new JRRemoteFileService(address, port));

		UserDataToolkit.setPlsResultManager(plsResultManager);

		// Republishes this node's result manager and member monitor so the new admin can reach
		// them.
		if (jet.server.ServerEnv.isRMIServerEnable()) {
			RemoteObjectFactory.register("PlsResultManager",
					new JRRemotePlsResultManager(plsResultManager));
			memberMonitor = new JRMemberMonitor(this);
			RemoteObjectFactory.register("MemberMonitor", memberMonitor);
		}

		// reset the securityWebAdaptor.
		remoteSecurityWebAdaptor = (RemoteSecurityWebAdaptor) RemoteObjectFactory
				.getRemoteObject(address, port, "SecurityWebAdaptor");
		swAdaptor = new JRSecurityWebAdaptor(remoteSecurityWebAdaptor);

		// reset a new JROndemandReportManager
		RemoteOndemandManager ondemandReportManager = (RemoteOndemandManager) RemoteObjectFactory
				.getRemoteObject(address, port,
						"OndemandReportManager");
		String memberHost = null;
		String memberPort = null;
		// Same address choice as init(); the new on-demand wrapper is created as non-admin with
		// the RMI port read above.
		if (isClusterEnable()) {
			Member member = clusterServ.getLocalMember();
			memberHost = member.getHost();
			memberPort = member.getPort();
		} else {
			memberHost = InetAddress.getLocalHost().getHostAddress();
		}
		this.ondemandReportManager = new JROndemandReportManager(ondemandReportManager,
				false, memberHost, localPort);

		// reset the report Task Manager
		taskMan = new JRTaskManager(this, rscMan, clusterServ, this.ondemandReportManager);

		// reset the schedulingService.
		schdServ = (SchedulingService) RemoteObjectFactory.getRemoteObject(
				address, port, "SchedulingService");

		// set the adminRemotefs in rscMan.
		rscMan.setAdminRemotefs(new JRRemoteFileService(address, port));

		// The data service is rebuilt against the new admin and given no scheduler, because
		// scheduling now lives on the admin behind schdServ.
		dataServ = new JRDataService(isAdmin, address, port);

		dataServ.setSchdulingService(null, rscMan);
		((JRTaskManager) taskMan).setDataService(dataServ);
		((JRTaskManager) taskMan).setSchedulingService(schdServ);

		ownerMan = new JRTempResultOwnerManager();
		// The engine manager is republished for the new task manager, and the admin service is
		// rebuilt before the task manager receives its connection-info provider.
		RemoteObjectFactory.register("EngineManager", new JREngineManager((JRTaskManager) taskMan, rscMan, memberHost, memberPort));
		adminService = new JRAdminService(this);

		((JRTaskManager) taskMan)
				.setConnectionInfoProvider((ConnectionInfoProvider) adminService
						.getConnectionInfoProviderService());
		
		RemoteTriggerManager remoteTriggerManager = (RemoteTriggerManager) RemoteObjectFactory
			.getRemoteObject(address, port, "RemoteTriggerManager");
		triggerManager = new JRTriggerManager(remoteTriggerManager);

		((JRTaskManager) taskMan).start();

		// Resources and security are rebuilt against the new admin before this member registers
		// itself.
		UserDataToolkit.buildResourceAndSecurity(false, address, port, false,
				null);

		// publish the rebuilt clusterServ.
		jet.server.ServerEnv.clusterServ = clusterServ;

		// The rebuilt cluster service is published to the environment before this member registers
		// with it.
		clusterServ.registerLocalMember();
		RemoteParameterRecorder rpr = (RemoteParameterRecorder) RemoteObjectFactory
				.getRemoteObject(address, port, "ParameterRecorder");

		parameterRecorder = new JRParameterRecorder(rpr);

		if (jet.server.ServerEnv.isRMIServerEnable()) {
			JRReportServerRMIWrapper wrapper = new JRReportServerRMIWrapper(
					this);
			JRRemoteRptServer remoteRptServer = new JRRemoteRptServer(this);

			RemoteObjectFactory.register(
					"JReportServerRMIWrapper", wrapper,
					true);
			RemoteObjectFactory.register("RemoteRptServer",
					remoteRptServer);
			
		}

		// Preference managers are rebuilt from the admin's realms path plus the active realm,
		// reading files through the admin's file service.
		MemberMonitor memberMon = (MemberMonitor) RemoteObjectFactory
				.getRemoteObject(address, port, "MemberMonitor");
		String realmsPath = memberMon.getRemoteRealmsPath();
		userPreferenceManager = new JRUserPreferenceManager(realmsPath
				+ jet.server.ServerEnv.getActiveRealm(),
				new JRRemoteFileService(address, port));
		((JRUserSessionManager) userSessionManager)
				.bindingUserPreferenceManager(userPreferenceManager);

		userDHTMLPreferenceManager = new JRUserDHTMLPreferenceManager(realmsPath
				+ jet.server.ServerEnv.getActiveRealm(),
				new JRRemoteFileService(address, port));
		((JRUserSessionManager) userSessionManager)
				.bindingUserDHTMLPreferenceManager(userDHTMLPreferenceManager);
		((DHtmlAPI) dhtmlService).setResourceManager(rscMan);
	}

	// promotes this member to the cluster admin server.
	public synchronized void rebuildAdminServer() throws Exception {

		// This node's own member address becomes the admin address; isAdmin is set before any
		// constructor below reads it.
		String host = getClusterService().getLocalMember().getHost();
		int port = CSUtil.parseInt(getClusterService().getLocalMember()
				.getPort());

		isAdmin = true;
		
		jet.server.ServerEnv.changReporthome();

		String path = jet.server.ServerEnv.homePath;
		if (!path.endsWith(File.separator))
			path += File.separator;

		// Shared directories keep the current locations; otherwise temp and history move under the
		// new home path, e.g. "/opt/srv/temp/".
		String sTemp = "";
		if (jet.server.ServerEnv.isSharedTempDir())
			sTemp = rscMan.getTempDir();
		else
			sTemp = path + "temp" + File.separator;

		String histDir = "";
		if (jet.server.ServerEnv.isSharedHistDir())
			histDir = rscMan.getHistDir();
		else
			histDir = path + "history" + File.separator;

		// Predefined members are read before the old cluster service quits; backupService must
		// still be set, because its active members seed the new admin's cluster service.
		ReportMember[] predefinedMembers = clusterServ.getPredefinedMembers();
		clusterServ.quit();
		clusterServ = new JRClusterService(this.isAdmin, false, host, port,
				port, jet.server.ServerEnv.getLocalRMIHost(),
				predefinedMembers, backupService.getActiveMembers(),
				jet.server.ServerEnv.getClusterHeartBeatInterval(),
				jet.server.ServerEnv.getClusterHeartBeatMaxRetries());

		// reset the resAndSec and then the resourceManager.
		UserDataToolkit.buildResourceAndSecurity(true, host, port, false, null);

		// reset the upper levels.
		String realm = jet.server.ServerEnv.getActiveRealm();
		dataServ = UserDataToolkit.getDataService(realm);
		dataServ.setAdmin(isAdmin, host, port);
		UserDataToolkit.getSecurityService(realm);

		resourceTreeManager = UserDataToolkit.getResourceManager(realm);

		SecurityWebAdaptor securityWebAdaptor = UserDataToolkit
				.getSecurityWebAdaptor(realm);

		remoteSecurityWebAdaptor = new JRRemoteSecurityWebAdaptor(securityWebAdaptor);
		RemoteObjectFactory.register("SecurityWebAdaptor",
				remoteSecurityWebAdaptor);
		swAdaptor = new JRSecurityWebAdaptor(remoteSecurityWebAdaptor);

		RemoteResourceManager rrm = new JRRemoteResourceManager(jet.server.ServerEnv
						.getActiveRealm(), sTemp, histDir,
						resourceTreeManager);
		RemoteObjectFactory.register("ResourceManager", rrm);

		rscMan = new JRResourceManager(sTemp, histDir,
				rrm);
		rscMan.setAdmin(isAdmin);

		// reset the objectManager
		ObjectManagerImpl.clear();
		UserDataToolkit.setObjectManager(ObjectManagerImpl
				.getObjectManager(rscMan));
		// reset the plsResultManager.
		RemotePlsResultManagerImpl rplsRM = new RemotePlsResultManagerImpl(rscMan
				.getHistDir());
		RemoteObjectFactory.register("PlsResultManager",
				rplsRM);
		UserDataToolkit.setPlsResultManager(new PlsResultManagerImpl(rplsRM,
				false, true, new JRRemoteFileService(host, port)));

		// build the ondemandReportManager;
		RemoteOndemandManager ondemandReportManager = new JRRemoteOndemandManager();
				
		RemoteObjectFactory.register("OndemandReportManager",
				ondemandReportManager);
		// Same address choice as init(); the admin's on-demand wrapper is created with local port
		// -1.
		String memberHost = null;
		String memberPort = null;
		if (isClusterEnable()) {
			Member member = clusterServ.getLocalMember();
			memberHost = member.getHost();
			memberPort = member.getPort();
		} else {
			memberHost = InetAddress.getLocalHost().getHostAddress();
		}
		this.ondemandReportManager = new JROndemandReportManager(ondemandReportManager, true,
				memberHost, -1);

		// Built after the on-demand manager so the remote side can be bound to it, and before the
		// scheduler that takes it.
		taskMan = new JRTaskManager(this, rscMan, clusterServ, this.ondemandReportManager);

		((JRRemoteOndemandManager) ondemandReportManager)
				.setTaskManager((JRTaskManager) taskMan);
		schdServ = new JRSchedulingService(taskMan, rscMan);
		((JRSchedulingService) schdServ).setDataService(dataServ);
		dataServ.setSchdulingService((JRSchedulingService) schdServ, rscMan);
		resourceTreeManager.setSchedulingService((JRSchedulingService) schdServ);
		RemoteObjectFactory.register("SchedulingService", schdServ);

		((JRTaskManager) taskMan).setDataService(dataServ);
		((JRTaskManager) taskMan).setSchedulingService(schdServ);

		ownerMan = new JRTempResultOwnerManager();
		RemoteObjectFactory.register("EngineManager", new JREngineManager((JRTaskManager) taskMan, rscMan, memberHost, memberPort));
		adminService = new JRAdminService(this);

		((JRTaskManager) taskMan)
				.setConnectionInfoProvider((ConnectionInfoProvider) adminService
						.getConnectionInfoProviderService());

		// As the new admin this node now monitors the cluster and owns the trigger singleton.
		clusterMonitor = new JRClusterMonitor(clusterServ);
		
		triggerManager = TriggerManagerImpl.getInstance();
		RemoteTriggerManager rtm = new JRRemoteTriggerManager(triggerManager);
		RemoteObjectFactory.register("RemoteTriggerManager", rtm);
		
		((JRSchedulingService) schdServ).start();
		((JRTaskManager) taskMan).start();
		LdapToolkit.runAtServerStart();

		// The admin has no backup role, so the backup service is unregistered and dropped both
		// here and in the environment.
		RemoteObjectFactory.unregister("BackupService");
		backupService = null;
		jet.server.ServerEnv.backupService = null;

		// set the new clusterService.
		jet.server.ServerEnv.clusterServ = clusterServ;
		// The environment is switched to admin mode before the cluster is told the admin is
		// prepared.
		jet.server.ServerEnv.setClusterAdminServer();

		clusterServ.setAdminServerPrepared();

		// The parameter recorder is built locally from realmsPath + active realm + separator and
		// published for members.
		String realmspath = jet.server.ServerEnv.realmsPath;
		JRRemoteParameterRecorder remoteParameterRecorder = new JRRemoteParameterRecorder(
				realmspath + jet.server.ServerEnv.getActiveRealm()
						+ File.separator);
		parameterRecorder = new JRParameterRecorder(remoteParameterRecorder);
		RemoteObjectFactory.register("ParameterRecorder", remoteParameterRecorder);

		if (jet.server.ServerEnv.isRMIServerEnable()) {
			JRReportServerRMIWrapper wrapper = new JRReportServerRMIWrapper(
					this);
			JRRemoteRptServer remoteRptServer = new JRRemoteRptServer(this);
			RemoteObjectFactory.register(
					"JReportServerRMIWrapper", wrapper,
					true);
			RemoteObjectFactory.register("RemoteRptServer",
					remoteRptServer);
		}

		// Preference managers switch to this node's own file service, since it now owns the realm
		// files.
		userPreferenceManager = new JRUserPreferenceManager(realmspath
				+ jet.server.ServerEnv.getActiveRealm(),
				new JRRemoteFileService(host, port));
		((JRUserSessionManager) userSessionManager)
				.bindingUserPreferenceManager(userPreferenceManager);
		
		userDHTMLPreferenceManager = new JRUserDHTMLPreferenceManager(realmspath
				+ jet.server.ServerEnv.getActiveRealm(),
				new JRRemoteFileService(host, port));
		((JRUserSessionManager) userSessionManager)
				.bindingUserDHTMLPreferenceManager(userDHTMLPreferenceManager);
		
		((DHtmlAPI) dhtmlService).setResourceManager(rscMan);
	}

	/**
	 * Every cluster branch in this class depends on the cluster licence reported by the
	 * environment.
	 */
	public boolean isClusterEnable() {
		return jet.server.ServerEnv.hasClusterLicense();
	}

	public ParameterRecorder getParameterRecorder() {
		return parameterRecorder;
	}

	public UserPreferenceManager getUserPreferenceManager() {
		return userPreferenceManager;
	}

	public ProfileManager getProfileManager() {
		return profileManager;
	}

	public UserPreferenceManager getUserDHTMLPreferenceManager() {
		return userDHTMLPreferenceManager;
	}

	/**
	 * Script calls log any Exception and return an empty array, "", false or nothing, instead of
	 * running the admin-crash handling.
	 */
	public String[] getScriptsList() {
		try {
			return schdServ.getScriptsList();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return new String[0];
		}
	}

	public String loadScriptFromFile(String fileName) {
		try {
			return schdServ.loadScriptFromFile(fileName);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return "";
		}
	}

	public boolean saveScriptToFile(String fileName, String script) {
		try {
			return schdServ.saveScriptToFile(fileName, script);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean isScriptFileExist(String fileName) {
		try {
			return schdServ.isScriptFileExist(fileName);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public void delScriptFile(String fileName) {
		try{
			schdServ.delScriptFile(fileName);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	public OndemandReportManager getOndemandReportManager() {
		return ondemandReportManager;
	}

	@SuppressWarnings("unchecked")
	public Vector getScheduledTasksByUser(String userName) {
		try {
			Vector v = schdServ.getScheduledTasksByUser(userName);
			MiniSort.sort(v, this);
			return v;
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public WebPageOptions getWebPageOptions() {
		return new JRWebPageOptions();
	}
	
	public WebUIConfig getWebUIConfig() {
		return this.webUIConfig;
	}
	
	public boolean isFreeVirtualAppliance() {
		return jet.server.ServerEnv.isVirtualLicence();
	}
	
	public String getLicenceExpiredDate() {
		return jet.server.ServerEnv.expire();
	}

	// releases the references held by the server.
	public void clearMem() {
		// The admin's own scheduler is dropped; a member's scheduler stub is left in place.
		if (isAdmin)
			schdServ = null;
		adminService = null;
		// In a cluster the cluster service is cleared before being dropped; a member also drops
		// its backup service.
		if (isClusterEnable()) {
			clusterServ.clearMem();
			clusterServ = null;
			memberMonitor = null;
			clusterMonitor = null;
			if (!isAdmin)
				backupService = null;
		}
		remoteResourceManager = null;
		taskMan = null;
		// The data service is quit before the reference goes, so its work stops even if something
		// else still holds it.
		if (dataServ != null) {
			dataServ.quit();
			dataServ = null;
		}
		rscMan = null;
		userSessionManager = null;
		ownerMan = null;
		userPreferenceManager = null;
		userDHTMLPreferenceManager = null;
		parameterRecorder = null;
		monitorService = null;
		clusterMonitor = null;
		remoteFileAccess = null;
		// Called without a null check, so clearMem() relies on init() having created the on-demand
		// manager.
		ondemandReportManager.clearMem();
		ondemandReportManager = null;
		jet.server.ServerEnv.clearMem();
		// isAdmin is reset so the next init() reads the admin role afresh from the environment.
		isAdmin = false;
		dhtmlService = null;
		clientService = null;
		fileAccessService = null;
		helpService = null;
	}

	/**
	 * Any Exception from the scheduler is logged and gives null.
	 */
	public String exportScripts(String filePath, String[] taskIds) {
		try {
			return schdServ.exportScripts(filePath, taskIds);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * Only RemoteException is caught and turned into null; an RptServerException from the
	 * scheduler passes through.
	 */
	public Properties[] parseScripts(String filePath) throws RptServerException {
		try {
			return schdServ.parseScripts(filePath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public TriggerManager getTriggerManager() {
		return this.triggerManager;
	}
	
	/**
	 * A null array returns null. The result array is parallel to the input: each slot holds the
	 * task id or the exception for that entry, so one failure does not stop the rest.
	 */
	@SuppressWarnings("unchecked")
	public Object[] submitScheduledTasks(String userName, Properties[] props)
			throws RptServerException {
		if (props == null)
			return null;
		Object[] results = new Object[props.length];
		for (int i = 0; i < props.length; i++) {
			Properties localProps = props[i];
			Properties origin = new Properties();
			localProps = mergePreferredProperties(
					localProps, userPreferenceManager
							. getUserPreference(userName));
			String reportPath = (String) localProps.get("jrs.report");
			// A bare report name is prefixed with the catalog's folder, e.g. catalog "/p/a.cat"
			// with "r.cls" gives "/p/r.cls".
			if (reportPath != null && reportPath.lastIndexOf("/") < 0) {
				reportPath = (String) localProps.get("jrs.catalog");
				int pos = reportPath.lastIndexOf("/");
				reportPath = reportPath.substring(0, pos + 1)
						+ (String) localProps.get("jrs.report");
				localProps.put("jrs.report", reportPath);
			}
			String taskId = null;
			try {
				taskId = schdServ.submitScheduledTask(userName, localProps);
				results[i] = taskId;
			} catch (Exception e) {
				// The failure is stored in the slot and passed to handleThrowable so an
				// out-of-memory cause still marks the server.
				results[i] =  e;
				handleThrowable(e);
			}
		}
		return results;
	}
	
	public String[] getPaperList() {
		return JReportSwingPrinter.getPaperList();
	}

	public void dumpEnginesInfo(){
		((JRTaskManager) taskMan).dumpEnginesInfo();
	}
	
	public List getEngineErrors(String taskId) {
		return ((JRTaskManager) taskMan).getEngineErrors(taskId);
	}
	
	/**
	 * Starts from a copy of the user preferences and lets each request key override it: prefs
	 * jrs.result_type=1 with request value 2 gives 2. String values are copied through
	 * getProperty, other objects through get.
	 */
	private Properties buildRequestProperties(Properties props,
			Properties userPrefs) {
		Properties result = (Properties) userPrefs.clone();

		// merge props
		String key = null;
		Enumeration en = props.propertyNames();
		while (en.hasMoreElements()) {
			key = (String) en.nextElement();
			if (props.getProperty(key) != null)
				result.put(key, props.getProperty(key));
			else if (props.get(key) != null)
				result.put(key, props.get(key));
		}

		// resolve inconsistencies
		if (!props.containsKey("jrs.excel_layout")
				&& props.containsKey("jrs.matchlayout"))
			result.put("jrs.excel_layout", props.get("jrs.matchlayout"));

		return result;
	}

	private Properties mergePreferredProperties(Properties props,
			Properties preferences) {
		// A preference overridden by the request is kept aside: prefs jrs.locale=en_US with
		// request jrs.locale=fr_FR gives jrs.locale=fr_FR and jrs.locale#pref=en_US.
		Properties result = (Properties) preferences.clone();

		// keep overridden preferred values under "<key>#pref"
		String key = null;
		Enumeration en = props.propertyNames();
		while (en.hasMoreElements()) {
			key = (String) en.nextElement();
			if (result.containsKey(key))
				result.put(key + "#pref", result.get(key));
			if (props.getProperty(key) != null)
				result.put(key, props.getProperty(key));
			else if (props.get(key) != null)
				result.put(key, props.get(key));
		}

		return result;
	}
	
	/**
	 * -1 before the first successful start(), 0 after it, and 1 once handleThrowable sees an
	 * out-of-memory cause; setServerStatus can set any value.
	 */
	int serverStatus = -1;
	public int getServerStatus() {
		return this.serverStatus;
	}
	
	public void setServerStatus(int status) {
		this.serverStatus = status;
	}
	
	// status 1 is set once an out-of-memory cause has been seen
	public void handleThrowable(Throwable t) {
		// Once the status is 1 it stays there; later throwables, out-of-memory or not, do not
		// change it.
		if(serverStatus == 1)
			return;
		// A throwable that ServerUtil.isOOMECause rejects leaves the status as it was.
		if (ServerUtil.isOOMECause(t)) {
			this.serverStatus = 1;
		}
	}
}
