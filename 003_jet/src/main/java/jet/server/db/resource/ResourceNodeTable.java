/*
 * Declares the resource node table's operations: resource nodes carry a parent, an ACL, a byte
 * resource type, a real path and version and archive settings, are added as ResourceNodeRecord
 * objects, and are updated or deleted by int id.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's ResourceNodeTable, as its implementations (ResourceNodeTableImpl) hold it and its callers use it.
 */
public interface ResourceNodeTable extends Table
{
	public ResourceNodeRecord addRecord(String name, String creatorName, Date createTime, int parentID, int aclID, String description, byte resourceType, String realPath, int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy, boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited);

	/**
	 * Same as the previous overload with one extra profileName argument at the end.
	 */
	public ResourceNodeRecord addRecord(String name, String creatorName, Date createTime, int parentID, int aclID, String description, byte resourceType, String realPath, int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy, boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited, String profileName);

	public boolean updateMaxVersionAmount(int resourceID, int maxVersionAmount);

	public boolean updateAll(int recordID, String realPath, int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy);

	/**
	 * Adds profileName to the previous updateAll in the same way the second addRecord does.
	 */
	public boolean updateAll(int recordID, String realPath, int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy, String profileName);

	public boolean deleteRecord(int resourceID);

	public boolean deleteAll();

	/**
	 * The only reader here; it throws SQLException, while the writes return booleans.
	 */
	public Vector getAllResources() throws SQLException;
}
