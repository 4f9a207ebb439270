/*
 * Provides an RMI service for profiling that reads counters from the CounterCategory registry,
 * collects task data and runs profiling reports. The constructor finds or creates the "profiling"
 * database in the active realm's workspace and opens it. It then subscribes to server events and
 * forwards "TaskContext" data to a collecting agency that is loaded by class name. runReport hands
 * the database's JDBC settings and a live connection to a registered report. A single instance
 * comes from newInstance, is exposed through registerToManager and is torn down by destroy.
 */
package jet.server.profiling;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.profiling.CollectingAgency;
import jet.server.db.Connector;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.transfer.ProfilingTransferHelp;
import jet.server.event.EventHandler;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.event.TopicEvent;
import jet.server.event.subscriber.SubscribeService;
import jet.server.log.ServiceLogger;
import jet.server.profiling.jreport.DefProfilingReport;
import jet.server.profiling.net.RemoteFileSystemImpl;
import jet.server.rmi.RemoteObjectFactory;

/**
 * <code> ProfilingService </code> collects counters in out service space and
 * stats the client running tasks.
 * <p>
 * This class is one of the remote access interfaces of the Server.
 */
public final class ProfilingServiceImpl extends UnicastRemoteObject implements
		ProfilingService, jet.server.api.profiling.ProfilingService {

	private static final long serialVersionUID = -6081093301513897814L;

	private static ProfilingServiceImpl instance = null;

	private RemoteFileSystemImpl fileSystem = null;

	private SubscribeService subscribeService = null;

	private Connector connector = null;

	private Database profilingDatabase = null;

	private Hashtable reports = new Hashtable();

	private CollectingAgency collectingAgency = null;

	public static ProfilingServiceImpl getInstance() {
		return instance;
	}

	/**
	 * If the constructor throws a RemoteException this returns null, and the next call tries again
	 * because instance is still null.
	 */
	public static ProfilingServiceImpl newInstance() {
		if (instance == null) {
			try {
				instance = new ProfilingServiceImpl();
			} catch (RemoteException e) {
				e.printStackTrace();
				instance = null;
			}
		}

		return instance;
	}

	/**
	 * Shuts down the agency, then the database, the connector and the subscribers, and then clears
	 * instance so a later newInstance builds a fresh service.
	 */
	public void destroy() {
		if (instance != null) {
			if (collectingAgency != null) {
				collectingAgency.destroy();
			}
			if (profilingDatabase != null) {
				((DatabaseImpl) profilingDatabase).close();
			}
			if (connector != null) {
				connector.destroy();
			}
			if (subscribeService != null) {
				subscribeService.destroyAllSubscribers();
			}

			fileSystem = null;
			instance = null;
		}
	}

	public void registerToManager() {
		RemoteObjectFactory.register("42bab3c2-c4b4-471f-9b45-027a50f2f151", this);
		// fileSystem is set only by the constructor and is cleared by destroy.
		RemoteObjectFactory.register("8fc391bf-6f98-4c47-b6c2-9dd1c04a8413", fileSystem);
	}

	/* methods implement interface ProfilingService */

	public PerformanceCounter getPerformanceCounter(String category,
			String counter) throws RemoteException {
		// A null machine name makes CounterCategory key the lookup by the local host's address.
		return CounterCategory.getCounter(null, category, counter);
	}

	public PerformanceCounter[] getPerformanceCounters(String category)
			throws RemoteException {
		return CounterCategory.getCategory(null, category).getCounters();
	}

	public String[] getCategories() throws RemoteException {
		CounterCategory[] categories = CounterCategory.getCategories();
		String[] names = new String[categories.length];
		for (int i = 0; i < categories.length; i++) {
			// Only the category part of each full name is kept, so the same category on two
			// machines appears twice.
			names[i] = categories[i].getCategoryName();
		}

		return names;
	}

	public void registerProfilingReport(ProfilingReport report) {
		// Keys reports by profile name, so a later report with the same name replaces the earlier
		// one.
		reports.put(report.getProfileName(), report);
	}

	public String[] getProfileNames() throws RemoteException {
		String[] names = new String[reports.size()];

		int i = 0;
		for (Enumeration enumeration = reports.keys(); enumeration
				.hasMoreElements(); i++) {
			names[i] = (String) enumeration.nextElement();
		}

		return names;
	}

	public String runReport(String name, Properties options)
			throws RemoteException {
		ProfilingReport report = (ProfilingReport) reports.get(name);
		// A missing connector is reported with the same "not found" message as an unknown report.
		if (report == null || connector == null) {
			throw new RemoteException("Can not found " + name
					+ " profiling report.");
		}

		// Writes into the caller's Properties object, so the caller sees these JDBC settings and
		// the connection afterwards.
		options.setProperty("jreport.rpthome", ServerEnv.homePath);
		options.setProperty("jrs.param$jdbc_driver", connector.getProperty(
				"driver", ""));
		options.setProperty("jrs.param$jdbc_url", connector.getProperty("url",
				""));
		options.setProperty("jrs.param$jdbc_user", connector.getProperty(
				"user", ""));
		options.setProperty("jrs.param$jdbc_password", connector.getProperty(
				"password", ""));

		try {
			// The report receives an open connection under this key, and getConnection is passed a
			// 10000 timeout.
			options.put("profilingdb.connection", connector
					.getConnection(10000L));
		} catch (SQLException e) {
			throw new RemoteException("", e);
		}

		try {
			return report.runReport(options);
		} catch (Exception e) {
			throw new RemoteException("", e);
		}
	}

	private final class ProfileDataReceiver implements EventHandler {

		public ProfileDataReceiver() {
		}

		/**
		 * Events arrive through a wildcard selector, so the topic is filtered here. Other topics
		 * are ignored, and so is every event when the agency failed to load.
		 */
		public void process(TopicEvent event) {
			if ("TaskContext".equals(event.getTopic())) {
				if (collectingAgency != null) {
					collectingAgency.collects((Hashtable) event.getData());
				}
			}
		}

	}

	private ProfilingServiceImpl() throws RemoteException {
		// A port of 0 lets RMI export on any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

		String realmName = ServerEnv.getActiveRealm();

		// lazy create a profiling database if no exists
		Workspace ws = WorkspaceManager.getInstance().workspaces(realmName);
		// A missing workspace is created with the database inside it before it is added to the
		// manager. Then the configuration is saved.
		if (ws == null) {
			// created a new workspace
			ws = new WorkspaceImpl(realmName);

			// lazy create a profiling db in this workspace
			profilingDatabase = createProfilingDatabase(ws);

			WorkspaceManager.getInstance().append((WorkspaceImpl) ws);

			// flush these changes to nodes to storage
			WorkspaceManager.getInstance().saveConfig();
		} else {
			profilingDatabase = ws.databases("profiling");
			if (profilingDatabase == null) {
				// lazy create a profiling db in this workspace
				profilingDatabase = createProfilingDatabase(ws);

				// flush this change to node to storage
				WorkspaceManager.getInstance().saveConfig();
			}
		}

		// set transfer help object to the db
		if (profilingDatabase instanceof DatabaseImpl) {
			((DatabaseImpl) profilingDatabase)
					.setTransferHelp(new ProfilingTransferHelp());
		}

		// open the profiling db
		try {
			((DatabaseImpl) profilingDatabase).open();
		} catch (SQLException e) {
			e.printStackTrace();

			// An open failure aborts construction, so newInstance returns null.
			throw new RemoteException(e.getLocalizedMessage());
		}
		ServiceLogger.logDebug(4640002, new String[] { realmName, "profiling" },
				4);

		// initialize connector
		connector = ((DatabaseImpl) profilingDatabase).getConnector();

		// Profiling's remote file system
		fileSystem = new RemoteFileSystemImpl();

		// create a subscriber to receive profiling data
		subscribeService = SubscribeService.newInstance();
		Subscriber subscriber = subscribeService
				.createSubscriber(new ProfileDataReceiver());
		// The "*" pattern with every option enabled means this selector passes all events on to
		// ProfileDataReceiver.
		Selector selector = new SelectorImpl("*", 32);
		selector.enableAll();
		subscriber.addSelector(selector);

		// A failed activation is only logged, and the service then runs without receiving task
		// data.
		try {
			subscriber.activate();
			ServiceLogger.logEvent(6660002, 6);
		} catch (Exception e) {
			ServiceLogger.logEvent(6660003, 6);
		}

		// get profiling collecting agency
		try {
			// If loading fails the agency stays null, and the receiver and the init step below
			// skip it.
			collectingAgency = (CollectingAgency) Class.forName(
					"jet.server.profiling.jreport.RptServerCollectingAgency")
					.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// initialize collecting agency
		Properties options = (Properties) profilingDatabase.getProperties()
				.clone();
		// The cloned options leave the database's own properties unchanged.
		if (connector != null) {
			// add profiling database object in the init argument
			options.put("database", profilingDatabase);
		}
		if (collectingAgency != null) {
			// The "restore.profiling" system property is passed through, with an empty string when
			// it is not set.
			options.put("restore.profiling", System.getProperty(
					"restore.profiling", ""));
			collectingAgency.init(options);
		}

		// default profiling reports
		registerProfilingReport(new DefProfilingReport("Reports Running Profile", "RptProfile.cls", "TaskRunningStat"));
		// Each report is registered under its first argument, which getProfileNames lists and
		// runReport looks up.
		registerProfilingReport(new DefProfilingReport("Frequently Accessed Reports", "FreqAccessStat.cls", "FreqAccessdStat"));
	}

	private Database createProfilingDatabase(Workspace workspace) {
		String homePath = ServerEnv.originalHomePath;
		// A separator is added only when missing, so "/srv/jet" gives
		// "jdbc:hsqldb:/srv/jet/profiling/database/profile".
		if (!homePath.endsWith(File.separator)) {
			homePath += File.separator;
		}

		Database profilingDatabase = new DatabaseImpl(workspace, "profiling");

		// The database uses an embedded HSQLDB file store under the original home path.
		profilingDatabase.setProperty("driver", "org.hsqldb.jdbcDriver");
		profilingDatabase.setProperty("user", "sa");
		profilingDatabase.setProperty("password", "");
		StringBuffer buffer = new StringBuffer();
		buffer.append("jdbc:hsqldb:").append(homePath).append("profiling")
				.append(File.separator).append("database").append(
						File.separator).append("profile");
		profilingDatabase.setProperty("url", buffer.substring(0));

		((WorkspaceImpl) workspace).append(profilingDatabase);

		// The new database is also appended to the workspace, and the caller saves the
		// configuration.
		return profilingDatabase;
	}

}
