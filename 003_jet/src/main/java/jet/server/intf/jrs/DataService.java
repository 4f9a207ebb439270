/*
 * Gathers the server's data layer behind one local interface. It has getters for version, result,
 * task, resource, folder, node, security and scheduling tables, plus the underlying Database.
 * setSchdulingService wires in the scheduler and resource manager, and setAdmin says whether this
 * is the admin server and gives a host and port. quit and destroy end its use.
 * publishResultToVersion is the one method that takes a result and a version instead of returning
 * a table.
 */
package jet.server.intf.jrs;

import jet.server.api.RptServerException;
import jet.server.api.db.Database;
import jet.server.db.SchdLastExeTimeTable;
import jet.server.intf.version.VersionController;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.intf.version.ReportVersionTable;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrserver.JRResourceManager;

/**
 * Contract of the server's DataService, as its implementations (JRDataService) hold it and its callers use it.
 */
public interface DataService
{
	/**
	 * Declared to throw a plain Exception, so callers must catch or propagate a checked Exception,
	 * unlike every other method here except publishResultToVersion.
	 */
	public void setSchdulingService(JRSchedulingService svr, JRResourceManager resourceManager) throws Exception;

	public VersionController getVersionController();

	public jet.server.api.CompletedTaskTable getCompletedTaskTable();

	/**
	 * Returns the jet.server.api type, while getResultVersionTableNew returns a separate type from
	 * jet.server.intf.version, so the two results are not interchangeable.
	 */
	public jet.server.api.ResultVersionTable getResultVersionTable();

	public jet.server.api.VersionAmountLimitTable getVersionAmountLimitTable();

	public jet.server.db.CompletedTable getCompletedTable();

	public void quit();

	public void destroy();

	/**
	 * Takes six strings and a Properties of server settings. Failures surface as the checked
	 * RptServerException.
	 */
	public void publishResultToVersion(String resultID, String versionID, String description, String type, String serverName, java.util.Properties jrsProperties, String logName) throws RptServerException;

	public CatalogVersionTable getCatalogVersionTable();

	public ReportVersionTable getReportVersionTable();

	public ResultVersionTableNew getResultVersionTableNew();

	/**
	 * The fully qualified return types here and below name concrete table classes in
	 * jet.server.db, not interfaces.
	 */
	public jet.server.db.resource.AliasTable getAliasTable();

	public DynamicNodeTable getDynamicNodeTable();

	public DynamicResultVersionTable getDynamicResultVersionTable();

	public ResourceMapTable getResourceMapTable();

	public jet.server.db.resource.FolderTableImpl getFolderTable();

	public jet.server.db.resource.ResourceNodeTableImpl getResourceNodeTable();

	public jet.server.db.resource.VersionNodeTableImpl getVersionNodeTable();

	public jet.server.db.resource.NodeTableImpl getNodeTable();

	public jet.server.db.security2.RoleProfileTable getRoleProfileTable();

	public jet.server.db.security2.RoleTable getRoleTable();

	public jet.server.db.security2.UserProfileTable getUserProfileTable();

	public jet.server.db.security2.UserTable getUserTable();

	public jet.server.db.security2.AclEntryTable getAclEntryTable();

	public jet.server.db.security2.GroupTable getGroupTable();

	public jet.server.db.security2.GroupProfileTable getGroupProfileTable();

	/**
	 * The admin flag, host and port are set in one call, so they are always updated together.
	 */
	public void setAdmin(boolean adminServer, String host, int port);

	public void clearMem();

	public SchdLastExeTimeTable getSchdLastExeTimeTable();

	public AclsWithResourceTable getAclsWithResourceTable();

	public Database getDatabase();
}
