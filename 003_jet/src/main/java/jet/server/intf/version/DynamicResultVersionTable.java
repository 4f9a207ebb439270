/*
 * Declares a database table of result versions keyed by report name and version number, rather
 * than by resource id as the other version tables are. Records come back as ResultVersionRecord,
 * and a linked DynamicResultDetailTable is exposed. Besides the per-name lookups, it finds records
 * by catalog or by record id and lists all expired versions.
 */
package jet.server.intf.version;

import java.util.Vector;
import jet.server.api.db.Table;
import jet.server.db.version.DynamicResultDetailTable;
import jet.server.db.version.ResultVersionRecord;

/**
 * Contract of the server's DynamicResultVersionTable, as its implementations (DynamicResultVersionTableImpl) hold it and its callers use it.
 */
public interface DynamicResultVersionTable extends Table
{
	public DynamicResultDetailTable getResultDetailTable();

	/**
	 * The expiration time is a long here, and the report and the catalog are each given as a
	 * version number plus a resource number.
	 */
	public int addRecord(String reportName, String creator, long createdTime, int catalogVerNum, int catalogResNum, int reportVerNum, int reportResNum, String paramFile, String resultFile, long resultFmts, int launchType, String taskID, long expirationTime, boolean expire, int expirationMethod, int reportAmount);

	public ResultVersionRecord getRecord(String reportName, int versionNumber);

	public boolean deleteRecord(String reportName, int versionNumber);

	public boolean deleteRecords(String reportName);

	public Vector getAllRecords(String reportName);

	public boolean updateRecord(Object a_newRecord);

	public int getVersionAmount(String reportName);

	public ResultVersionRecord getEarliestVerRec(String reportName);

	public boolean delEarliestVersion(String reportName);

	public Vector getRecordsByCatalog(int catalogResNum);

	public ResultVersionRecord getRecordByID(int resourceID);

	public int getVersionRecordId(String rptName, int versionNumber);

	public Vector getExpiredVersions();
}
