/*
 * Declares the folder table's operations: folder rows have an int id, a parent id, an ACL id and
 * the folder's storage, version and archive settings, and they are added, updated, deleted one at
 * a time or all together, and read back as FolderRecord objects.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's FolderTable, as its implementations (FolderTableImpl) hold it and its callers use it.
 */
public interface FolderTable extends Table
{
	public boolean deleteRecord(int recordID);

	public boolean deleteAll();

	/**
	 * Returns the new FolderRecord instead of a boolean, so the caller gets the created row.
	 */
	public FolderRecord addRecord(String name, String creator, Date createTime, int parentID, int aclID, String desc, String realPath, String owner, int maxVersions, boolean archivePolicy, boolean enableArchivePolicy, boolean shared, boolean enableDynamicRes, boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited);

	public boolean updateAll(int recordID, String realPath, int maxVersions, boolean archivePolicy, boolean enableArchivePolicy, boolean shared, boolean enableDynamicRes);

	/**
	 * The two readers throw SQLException, while the writes report failure through their boolean
	 * result.
	 */
	public Vector getAllFolders() throws SQLException;

	public FolderRecord getFolderByID(int id) throws SQLException;
}
