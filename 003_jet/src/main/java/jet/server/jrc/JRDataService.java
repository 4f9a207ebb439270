/*
 * Opens, or first creates, an HSQL-backed "systables" database for one realm through the workspace
 * manager, then builds every resource, version, security and scheduling table object on top of it.
 * Most of these tables share a single update-details table. Tables are built only by the realm
 * constructor or by the admin variant of the three-argument constructor. setSchdulingService must
 * come after that, to wire the completed table either locally or as a remote proxy. quit closes
 * the tables and compacts HSQL; destroy also drops the database and workspace from the saved
 * configuration; clearMem drops references and releases the database and connector.
 */
package jet.server.jrc;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;

import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTableImpl;
import jet.server.db.Connector;
import jet.server.db.SchdLastExeTimeTable;
import jet.server.db.SchdLastExeTimeTableImpl;
import jet.server.db.UpdateDetailsTableImpl;
import jet.server.intf.version.VersionController;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.resource.AliasTable;
import jet.server.db.resource.AliasTableImpl;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.DynamicNodeTableImpl;
import jet.server.db.resource.FolderTableImpl;
import jet.server.db.resource.NodeTableImpl;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceMapTableImpl;
import jet.server.db.resource.ResourceNodeTableImpl;
import jet.server.db.resource.VersionNodeTableImpl;
import jet.server.db.security2.AclEntryTableImpl;
import jet.server.db.security2.AclTableImpl;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.db.security2.AclsWithResourceTableImpl;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.db.security2.ExtendAclEntryTableImpl;
import jet.server.db.security2.GUProfileTableImpl;
import jet.server.db.security2.GroupProfileTableImpl;
import jet.server.db.security2.GroupTableImpl;
import jet.server.db.security2.RGProfileTableImpl;
import jet.server.db.security2.RoleProfileTableImpl;
import jet.server.db.security2.RoleTableImpl;
import jet.server.db.security2.UserProfileTableImpl;
import jet.server.db.security2.UserTableImpl;
import jet.server.db.transfer.SystablesTransferHelp;
import jet.server.db.version.CatalogVersionTableImpl;
import jet.server.db.version.DynamicResultVersionTableImpl;
import jet.server.db.version.ReportVersionTableImpl;
import jet.server.db.version.ResultVersionTableImpl;
import jet.server.intf.jrs.DataService;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.intf.version.ReportVersionTable;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.jrserver.JRCompletedTaskTable;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.trigger.TriggerTableImpl;

public class JRDataService implements DataService
{
	/**
	 * Created first in init and passed to most other table factories, so quit closes it only after
	 * every table that received it.
	 */
	private jet.server.db.UpdateDetailsTableImpl updateDetailsTable =null;
	private jet.server.db.resource.NodeTableImpl nodeTable=null;
	private jet.server.db.resource.FolderTableImpl folderTable=null;
	private jet.server.db.resource.ResourceNodeTableImpl resourceNodeTable=null;
	private AliasTable aliasTable=null;
	private jet.server.db.resource.VersionNodeTableImpl versionNodeTable=null;
	private jet.server.api.CompletedTaskTable completedTaskTable = null;
	private jet.server.api.ResultVersionTable resultVersionTable = null;
	private jet.server.api.VersionAmountLimitTable versionAmountLimitTable  = null;
	private jet.server.db.CompletedTable completedTable = null;
	private jet.server.intf.version.CatalogVersionTable catalogVersionTable=null;
	private ReportVersionTable reportVersionTable=null;
	private ResultVersionTableNew resultVersionTableNew=null;
	private jet.server.db.security2.UserTable userTable = null;
	private jet.server.db.security2.UserProfileTable userProfileTable = null;
	private jet.server.db.security2.RoleTable roleTable = null;
	private jet.server.db.security2.AclTable aclTable = null;
	private jet.server.db.security2.AclEntryTable aclEntryTable = null;
	private jet.server.db.security2.RoleProfileTable roleProfileTablt = null;
	private jet.server.db.security2.GroupTable groupTable=null;
	private jet.server.db.security2.GroupProfileTable groupProfileTable=null;
	private jet.server.db.security2.RGProfileTable rgProfileTable=null;
	private jet.server.db.security2.GUProfileTable guProfileTable=null;
	private jet.server.db.security2.ExtendAclEntryTable extendAclEntryTable = null;
	private DynamicNodeTable dynamicNodeTable=null; 
	private DynamicResultVersionTable dynamicResultVersionTable=null;
	private ResourceMapTable resourceMapTable=null;
	private SchdLastExeTimeTable schdLastExeTimeTable=null;
	private AclsWithResourceTable aclsWithResourceTable = null;
	
	/**
	 * Set true only as init's last step, after every table is built and any restore has run. quit
	 * does nothing while it is false, and init's finally block reads it to release the database
	 * after a failure.
	 */
	private boolean initialized = false;
	/**
	 * Decides whether the completed table is configured, registered and closed here, or replaced
	 * by a remote object looked up on host and port.
	 */
	private boolean admin=false;
	/**
	 * With port, read only by setSchdulingService, for a non-admin server under a cluster license,
	 * to locate the remote "CompletedTable".
	 */
	private String host=null;
	private int port;
	
	private Database database = null;
	/**
	 * Taken from the opened database. It is used by shutdownIfHsql and destroyed by clearMem or by
	 * a failed init.
	 */
	private Connector connector;
	
	/**
	 * Workspace name given to init; destroy uses it to find the workspace it removes.
	 */
	private String realm = null; 
	
	/**
	 * Runs no init, so every table field stays null until something else fills it.
	 */
	public JRDataService()
	{
		
	}
	
	/**
	 * Initializes at once for the given realm; any failure from init propagates to the caller.
	 */
	public JRDataService(String realm) throws Exception
	{
		init(realm);
	}
	
	/**
	 * Only an admin server opens the active realm's tables here; a non-admin instance just keeps
	 * host and port and holds no tables.
	 */
	public JRDataService(boolean admin,String host,int port) throws Exception
	{
		this.admin=admin;
		this.host=host;
		this.port=port;
		if(admin)
		{
			init(ServerEnv.getActiveRealm());
		}		
	}
	
	/**
	 * Steps run in a fixed order: make sure the directory exists, find or create the workspace and
	 * its "systables" database, open it, build the tables, optionally restore, then mark the
	 * instance initialized.
	 */
	private void init(String realm) throws Exception {
		this.realm=realm;
		// The JDBC URL built in append places the HSQL files under this path, so the directory is
		// created before the database is opened.
		File file = new File(ServerEnv.propertiesPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		jet.server.api.db.Workspace ws = WorkspaceManager.getInstance().workspaces(realm);
		// No workspace for this realm yet: create one holding a new systables database, register
		// it and save the configuration so it persists.
		if (ws == null) {
			ws = new WorkspaceImpl(realm);
			this.database = append(ws);
			WorkspaceManager.getInstance().append((WorkspaceImpl) ws);
			WorkspaceManager.getInstance().saveConfig();
		} else {
			this.database = ws.databases("systables");
			// The workspace exists but has no systables database, so one is added and the
			// configuration saved again.
			if (this.database == null) {
				this.database = append(ws);
				WorkspaceManager.getInstance().saveConfig();
			}
		}
		if (this.database instanceof DatabaseImpl) {
			DatabaseImpl db = (DatabaseImpl)database;
			db.setTransferHelp(new SystablesTransferHelp());
		}
		// A SQLException from open is only logged; init goes on and fetches the connector anyway.
		try {
			((DatabaseImpl)database).open();
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		}
		connector = ((DatabaseImpl)database).getConnector();
		try 
		{
			updateDetailsTable = UpdateDetailsTableImpl.newInstance(database);
			
			// nodeTable is built before the folder, resource-node and version-node tables because
			// each of them takes it as an argument.
			nodeTable = NodeTableImpl.newInstance(database,updateDetailsTable);
			folderTable = FolderTableImpl.newInstance(database,nodeTable,updateDetailsTable);
			resourceNodeTable = ResourceNodeTableImpl.newInstance(database,nodeTable,updateDetailsTable);
			versionNodeTable = VersionNodeTableImpl.newInstance(database,nodeTable,updateDetailsTable);
			aliasTable = AliasTableImpl.newInstance(database,updateDetailsTable);
			catalogVersionTable=CatalogVersionTableImpl.newInstance(database,updateDetailsTable);
			reportVersionTable=ReportVersionTableImpl.newInstance(database,updateDetailsTable);
			resultVersionTableNew=ResultVersionTableImpl.newInstance(database,updateDetailsTable);
			dynamicNodeTable=DynamicNodeTableImpl.newInstance(database,updateDetailsTable);
			dynamicResultVersionTable=DynamicResultVersionTableImpl.newInstance(database,updateDetailsTable);
			// The resource map, group, group profile, RG profile, trigger and
			// schedule-last-execution tables are built from the database alone, without the
			// update-details table.
			resourceMapTable=ResourceMapTableImpl.newInstance(database);
			userTable = UserTableImpl.newInstance(database,updateDetailsTable);
			userProfileTable = UserProfileTableImpl.newInstance(database,updateDetailsTable);
			roleTable = RoleTableImpl.newInstance(database,updateDetailsTable);
			aclTable = AclTableImpl.newInstance(database,updateDetailsTable);
			aclEntryTable = AclEntryTableImpl.newInstance(database,updateDetailsTable);
			roleProfileTablt = RoleProfileTableImpl.newInstance(database,updateDetailsTable);
			groupTable = GroupTableImpl.newInstance(database);
			groupProfileTable = GroupProfileTableImpl.newInstance(database);
			rgProfileTable=RGProfileTableImpl.newInstance(database);
			guProfileTable=GUProfileTableImpl.newInstance(database,updateDetailsTable);
			extendAclEntryTable = ExtendAclEntryTableImpl.newInstance(database,updateDetailsTable);
			completedTable = CompletedTableImpl.newInstance(database,updateDetailsTable);
			// The trigger table instance is created for its effect on the database only; no
			// reference is kept.
			TriggerTableImpl.newInstance(database);
			schdLastExeTimeTable=SchdLastExeTimeTableImpl.newInstance(database);
			// Built after aclTable because it receives it.
			aclsWithResourceTable = AclsWithResourceTableImpl.newInstance(database,updateDetailsTable,aclTable);
			// restore the system tables of the active realm from the file named by "restore.systables"
			if (realm.equalsIgnoreCase(ServerEnv.getActiveRealm())) { // restore 
				// A restore happens only when this system property holds a non-blank file name;
				// "restore-type", if set, is copied onto the database before restoring.
				String restoreFile = System.getProperty("restore.systables");
				if (restoreFile != null && restoreFile.trim().length() > 0) {
					String restore_type = System.getProperty("restore-type");
					if (restore_type != null) 
						database.setProperty("restore-type",restore_type);
					try {
						database.restore(restoreFile);
						
						// Waits one second after a successful restore before going on; an
						// interruption is only logged.
						try {Thread.sleep(1000);} catch (Exception e) {ServiceLogger.logError(e, 3);}
					} catch (SQLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// The property is cleared, whether or not the restore succeeded, so a later
					// init in the same JVM does not restore the same file again.
					System.getProperties().remove("restore.systables");
				}
			}
			
			initialized = true;
			ServiceLogger.logDebug(4640002, new String[]{realm, "systables"}, 4);
		} catch(Exception e) {
			ServiceLogger.logError(e);
			throw e;
		}finally
		{
			if(!initialized)
			{
				if (database != null)
					((DatabaseImpl)database).close();
				if (connector != null)
					connector.destroy();
			}
		}
	}
	
	/**
	 * Call after init. An admin server first gives the completed table the history directory and
	 * scheduling service. With a cluster license, the admin registers that table as
	 * "CompletedTable", while any other server replaces its own reference with the remote object
	 * found at host and port. In every case the resulting table is wrapped with the resource
	 * manager into the completed-task table.
	 */
	public void setSchdulingService(JRSchedulingService svr,JRResourceManager resourceManager) throws Exception
	{
		if (admin) {
			((CompletedTableImpl)completedTable).setHistoryDir(resourceManager.getHistDir());
			((CompletedTableImpl)completedTable).setSchedulingService(svr);
		}
		if(ServerEnv.hasClusterLicense())
		{
			if(admin)
			{
				RemoteObjectFactory.register("CompletedTable",completedTable);
			}else
			{
				completedTable = (CompletedTable)RemoteObjectFactory.getRemoteObject(host,port,"CompletedTable");
			}	
		}
		completedTaskTable = new JRCompletedTaskTable(completedTable,resourceManager);		
	}	
	
	public VersionController getVersionController() {
		return null;
	}
	public jet.server.api.CompletedTaskTable getCompletedTaskTable()
	{
		return completedTaskTable;
	}
	
	public jet.server.api.ResultVersionTable getResultVersionTable()
	{
		return resultVersionTable;
	}
	
	public jet.server.api.VersionAmountLimitTable getVersionAmountLimitTable()
	{
		return versionAmountLimitTable;
	}
	
	public jet.server.db.CompletedTable getCompletedTable()
	{
		return completedTable;
	}
	
	/**
	 * Closes nothing unless init finished. The completed table is closed only on an admin server,
	 * since elsewhere it may be the remote object. Close calls on the declared interfaces need the
	 * casts shown.
	 */
	public void quit()
	{
		if(initialized)
		{
			if (admin) {
				((CompletedTableImpl)completedTable).close();
			}
			folderTable.close();			
			resourceNodeTable.close();			
			versionNodeTable.close();			
			nodeTable.close();
			aclTable.close();
			aclEntryTable.close();
			userTable.close();
			userProfileTable.close();
			roleTable.close();
			roleProfileTablt.close();
			extendAclEntryTable.close();
			((jet.server.db.resource.AliasTableImpl)aliasTable).close();
			((jet.server.db.version.CatalogVersionTableImpl)catalogVersionTable).close();
			((jet.server.db.version.ReportVersionTableImpl)reportVersionTable).close();
			((jet.server.db.version.ResultVersionTableImpl)resultVersionTableNew).close();
			((jet.server.db.resource.DynamicNodeTableImpl)dynamicNodeTable).close();
			((DynamicResultVersionTableImpl)dynamicResultVersionTable).close();
			((ResourceMapTableImpl)resourceMapTable).close();
			((jet.server.db.SchdLastExeTimeTableImpl)schdLastExeTimeTable).close();
			aclsWithResourceTable.close();
			groupTable.close();
			groupProfileTable.close();
			rgProfileTable.close();
			guProfileTable.close();
			// Closed after all tables that were given it, then the HSQL engine is shut down while
			// the connector is still alive.
			updateDetailsTable.close();
			shutdownIfHsql();
		}
	}
	
	/**
	 * Beyond quit, removes this database from the realm's workspace and the workspace from the
	 * manager, then saves the configuration, so the next init for the realm starts by creating a
	 * fresh workspace entry. clearMem then releases memory and connections.
	 */
	public void destroy() {
		quit();
		WorkspaceManager ws_manager = WorkspaceManager.getInstance();
		WorkspaceImpl ws = (WorkspaceImpl)ws_manager.workspaces(realm);
		ws.remove(this.database);
		ws_manager.remove(ws);
		ws_manager.saveConfig();
		clearMem();
	}

	public void publishResultToVersion(String resultID, String versionID,
			String description, String type, String serverName,
			java.util.Properties jrsProperties, String logName)
			throws RptServerException {
		
	}

	/**
	 * Borrows a connection from the connector, waiting with a limit of 10000, and issues SHUTDOWN
	 * COMPACT only if the database product name contains "HSQL". SQL errors are logged, not
	 * thrown.
	 */
	private void shutdownIfHsql() {
		if (connector != null) {
			try {
				java.sql.Connection con = connector.getConnection(10000);
				Statement st = con.createStatement();
				if (con.getMetaData().getDatabaseProductName().indexOf("HSQL") != -1) {
					st.execute("SHUTDOWN COMPACT");
				}
				st.close();
				con.close();
			} catch (SQLException e) {
				ServiceLogger.logError(e);
			}
		}
	} 

	public CatalogVersionTable getCatalogVersionTable() 
	{
		return catalogVersionTable;
	}

	public ReportVersionTable getReportVersionTable() 
	{
		return reportVersionTable;
	}

	public ResultVersionTableNew getResultVersionTableNew() 
	{
		return resultVersionTableNew;
	}

	public jet.server.db.resource.AliasTable getAliasTable() 
	{
		return aliasTable;
	}

	public DynamicNodeTable getDynamicNodeTable() 
	{
		return dynamicNodeTable;
	}

	public DynamicResultVersionTable getDynamicResultVersionTable() 
	{
		return dynamicResultVersionTable;
	}

	public ResourceMapTable getResourceMapTable()
	{
		return resourceMapTable;
	}
	
	public jet.server.db.resource.FolderTableImpl getFolderTable()
	{
		return folderTable;
	}

	public jet.server.db.resource.ResourceNodeTableImpl getResourceNodeTable()
	{
		return resourceNodeTable;
	}

	public jet.server.db.resource.VersionNodeTableImpl getVersionNodeTable()
	{
		return versionNodeTable;
	}
	
	public jet.server.db.resource.NodeTableImpl getNodeTable()
	{
		return nodeTable;
	}

	public jet.server.db.security2.AclTable getAclTable()
	{
		return aclTable;
	}

	public jet.server.db.security2.RoleProfileTable getRoleProfileTable()
	{
		return roleProfileTablt;
	}
	
	public jet.server.db.security2.RoleTable getRoleTable()
	{
		return roleTable;
	}
	
	public jet.server.db.security2.UserProfileTable getUserProfileTable()
	{
		return userProfileTable;
	}

	public jet.server.db.security2.UserTable getUserTable()
	{
		return userTable;
	}

	public jet.server.db.security2.AclEntryTable getAclEntryTable()
	{
		return aclEntryTable;
	}

	public jet.server.db.security2.GroupTable getGroupTable()
	{
		return groupTable;
	}

	public jet.server.db.security2.GroupProfileTable getGroupProfileTable()
	{
		return groupProfileTable;
	}

	public jet.server.db.security2.RGProfileTable getRGProfileTable()
	{
		return rgProfileTable;
	}

	public jet.server.db.security2.GUProfileTable getGUProfileTable()
	{
		return guProfileTable;
	}

	/**
	 * Only stores the fields; it does not run init, so no tables are opened by this call.
	 */
	public void setAdmin(boolean adminServer, String host, int port) {
		this.admin=adminServer;
		this.host=host;
		this.port=port;
	}
	
	/**
	 * Calls quit first so the tables are closed while still referenced. It then drops the
	 * references, calling clearMem on the result-version table before dropping it, and resets
	 * initialized and admin. Finally it closes the database and destroys the connector.
	 */
	public void clearMem() {
		this.quit();
		catalogVersionTable = null;
		reportVersionTable = null;
		if (resultVersionTableNew != null)
			((ResultVersionTableImpl)resultVersionTableNew).clearMem();
		resultVersionTableNew = null;
		resultVersionTable = null;
		versionAmountLimitTable = null;
		completedTaskTable = null;
		completedTable = null;
		dynamicNodeTable = null; 
		dynamicResultVersionTable = null;
		resourceMapTable = null;
		schdLastExeTimeTable = null;
		initialized = false;
		admin = false;
		if (database != null)
			((DatabaseImpl)database).close();
		if (connector != null) {
			connector.destroy();
		}
	}
	
	/**
	 * Builds the "systables" database entry with the HSQL JDBC driver and a URL formed by plain
	 * concatenation; for workspace "r1" the URL is "jdbc:hsqldb:" + propertiesPath +
	 * "systable.r1", with no separator added. The database is appended to the workspace here, but
	 * saving the configuration is left to the caller.
	 */
	private Database append(Workspace ws) {
		Database db = new DatabaseImpl(ws, "systables");
		db.setProperty("driver", "org.hsqldb.jdbcDriver");
		db.setProperty("user", "sa");
		db.setProperty("password", "");
		StringBuffer buf = new StringBuffer();
		buf.append("jdbc:hsqldb:").append(ServerEnv.propertiesPath).append("systable.").append(ws.getName());
		db.setProperty("url", buf.substring(0));
		((WorkspaceImpl)ws).append(db);
		return db;
	}

	public ExtendAclEntryTable getExtendAclEntryTable() {
		return extendAclEntryTable;
	}

	public SchdLastExeTimeTable getSchdLastExeTimeTable() {
		return schdLastExeTimeTable;
	}
	
	public AclsWithResourceTable getAclsWithResourceTable() {
		return aclsWithResourceTable;
	}

	/**
	 * Replaces the instance that quit later closes.
	 */
	public void setAclsWithResourceTable(AclsWithResourceTable aclsWithResourceTable) {
		this.aclsWithResourceTable = aclsWithResourceTable;
	}
	
	public Database getDatabase() {
		return this.database;
	}
}
