/*
 * Declares how resource-to-ACL bindings are added, removed and read, either by record id or by
 * resource path and version.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Date;
import jet.server.api.db.Table;
import jet.server.jrc.resource.ResourceTreeManagerImpl;

/**
 * Contract of the server's AclsWithResourceTable, as its implementations (AclsWithResourceTableImpl) hold it and its callers use it.
 */
public interface AclsWithResourceTable extends Table
{
	public AclsWithResourceRecord addRecord(String resourcePath, int versionNumber, String name, String creatorName, Date createTime);

	public boolean deleteRecord(int recordID);

	public AclsWithResourceRecord getRecordByID(int recordID);

	/**
	 * Keyed by path and version, while deleteRecord(int) takes a record id instead.
	 */
	public boolean deleteRecord(String resourcePath, int versionNumber);

	public AclsWithResourceRecord getRecord(String resourcePath, int versionNumber);

	public int getRecordIDByResourcePath(String resourcePath, int versionNumber);

	/**
	 * Takes the resource tree manager. It is the only method here that declares a checked
	 * exception, SQLException, which callers must handle.
	 */
	public void mergeOldInformation(ResourceTreeManagerImpl resourceTMI) throws SQLException;
}
