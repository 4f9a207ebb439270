/*
 * Declares a database table of catalog versions keyed by resource id and version number. Records
 * go in as separate fields and come back as untyped Objects. The table also offers lookups of the
 * earliest and latest record, a version count, and deletion of the earliest version.
 */
package jet.server.intf.version;

import java.util.Vector;
import jet.server.api.db.Table;

/**
 * Contract of the server's CatalogVersionTable, as its implementations (CatalogVersionTableImpl) hold it and its callers use it.
 */
public interface CatalogVersionTable extends Table
{
	public int addRecord(String verName, int resID, String crtName, long crtDate, String modifier, long modDate, String catFile);

	public Object getRecord(int verNumber, int resID);

	public boolean delRecord(int verNumber, int resID);

	public boolean delRecords(int resID);

	public Vector getAllRecords(int resID);

	public boolean updateRecord(Object record);

	public Object getLatestVerRec(int resID);

	public Object getEarliestVerRec(int resID);

	public int getVersionAmount(int resID);

	public boolean delEarliestVersion(int resID);
}
