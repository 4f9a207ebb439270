/*
 * Declares the node table's operations: nodes have an int id, a parent id, a byte node type and an
 * ACL id, and the writes change only the columns they name (name, ACL, description, linked-catalog
 * settings), each returning a boolean.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's NodeTable, as its implementations (NodeTableImpl) hold it and its callers use it.
 */
public interface NodeTable extends Table
{
	public boolean deleteRecord(int id);

	public boolean deleteAll();

	public boolean addRecord(String name, String creatorName, Date createTime, int parentID, byte nodeType, int aclID, String description, boolean enableLinkedCatalog, String linkedCatalog, boolean useInherited);

	public boolean updateName(int id, String newName);

	public boolean updateAcl(int id, int aclID);

	/**
	 * A second way to add a row, taking a whole NodeRecord instead of its separate values.
	 */
	public boolean addRecord(NodeRecord rec);

	public boolean updateDescription(int id, String newDescription);

	/**
	 * Replaces name, creator, creation time and ACL in one call.
	 */
	public boolean updateForReplace(int id, String newName, String creatorName, Date createTime, int aclID);

	public boolean updateNameAndDesc(int id, String newName, String newDescription);

	public boolean updateLinkedCatalogProps(int id, boolean enableLinkCat, String linkCat, boolean useInherited);

	/**
	 * Returns a Hashtable that pairs node ids with ACL ids.
	 */
	public Hashtable getAllNodeIDWithAclID();

	public Vector getAllNodeIDsByLinkCatalog(String linkCatlog) throws SQLException;
}
