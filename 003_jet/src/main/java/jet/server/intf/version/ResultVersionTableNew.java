/*
 * Declares a database table of result versions keyed by resource id and version number, with a
 * linked ResultDetailTable. Beyond the per-resource operations, it finds records by catalog or
 * report version number and checks whether any result carries a given task id.
 */
package jet.server.intf.version;

import java.util.Vector;
import jet.server.api.db.Table;
import jet.server.db.version.ResultDetailTable;

/**
 * Contract of the server's ResultVersionTableNew, as its implementations (ResultVersionTableImpl) hold it and its callers use it.
 */
public interface ResultVersionTableNew extends Table
{
	public ResultDetailTable getResultDetailTable();

	/**
	 * Unlike the dynamic result table, records here also carry a version name, a modifier with its
	 * time, and a specified folder.
	 */
	public int addRecord(String versionName, int resourceID, String creator, long createdTime, String modifier, long modifiedTime, int catalogVerNum, int catalogResNum, int reportVerNum, int reportResNum, String paramFile, String resultFile, long resultFmts, int launchType, String taskID, long expirationTime, boolean expire, int expirationMethod, String specifiedFolder, int reportAmount);

	public Object getRecord(int verNum, int resNum);

	public boolean delRecord(int verNum, int resNum);

	public boolean delRecords(int resNum);

	public Vector getAllRecords(int resNum);

	public boolean updateRecord(Object obj);

	public Object getLatestVerRec(int resNum);

	public Object getEarliestVerRec(int resNum);

	public int getVersionAmount(int resNum);

	public boolean delEarliestVersion(int resourceID);

	public boolean hasResultWithTaskID(String taskID);

	public Vector getRecordsByCatalog(int catalogVersionNumber);

	public Vector getRecordsByReport(int reportVersionNumber);

	public void clearMem();
}
