/*
 * Declares the version node table's operations: each version row belongs to a resource id, carries
 * a version number and a long expiration time, and can be read, listed or deleted one at a time,
 * per resource or all together.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's VersionNodeTable, as its implementations (VersionNodeTableImpl) hold it and its callers use it.
 */
public interface VersionNodeTable extends Table
{
	public boolean deleteRecord(int id);

	/**
	 * nodeResourceID ties the version to its resource; versionNumber and expirationTime are stored
	 * per row.
	 */
	public VersionNodeRecord addRecord(String name, String creatorName, Date createTime, int parentID, int aclID, String description, int nodeResourceID, int versionNumber, long expirationTime);

	public boolean deleteAll();

	public VersionNodeRecord getVersionByID(int resourceID) throws SQLException;

	public Vector getExpiredVersions() throws SQLException;

	public boolean deleteRecordsByResource(int resourceID);

	public Vector getRecordsByResource(int resourceID) throws SQLException;

	/**
	 * Selects by resource and version number, while the one-argument getRecord selects by the
	 * row's own id.
	 */
	public VersionNodeRecord getRecord(int resourceID, int versionNumber) throws SQLException;

	/**
	 * This and the two methods after it summarize one resource's versions without throwing
	 * SQLException.
	 */
	public VersionNodeRecord getEarliestVersion(int resourceID);

	public int getVersionNodeAmount(int resourceID);

	public int getLatestVersionID(int resourceID);

	public boolean updateExpirationTime(int id, long expirationTime);

	public VersionNodeRecord getRecord(int id) throws SQLException;
}
