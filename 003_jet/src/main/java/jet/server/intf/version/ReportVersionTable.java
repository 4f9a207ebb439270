/*
 * Declares a database table of report versions keyed by resource id and version number, with each
 * record naming its report file. It offers add, get, update and delete by record or by resource,
 * plus the earliest and latest record, a version count and deletion of the earliest.
 */
package jet.server.intf.version;

import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's ReportVersionTable, as its implementations (ReportVersionTableImpl) hold it and its callers use it.
 */
public interface ReportVersionTable extends Table
{
	public int addRecord(String verName, int recourceID, String creator, long createdTime, String modifier, long modifiedTime, String reportFile);

	public Object getRecord(int versionID, int resourceID);

	public boolean delRecord(int verID, int resourceID);

	public boolean delRecords(int resourceID);

	public Vector getAllRecords(int resourceID);

	public boolean updateRecord(Object rec);

	public Object getLatestVerRec(int resourceID);

	public Object getEarliestVerRec(int resourceID);

	public int getVersionAmount(int resourceID);

	public boolean delEarliestVersion(int resourceID);
}
