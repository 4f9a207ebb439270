/*
 * One stored version of a catalog. It adds to VersionRecord the catalog, version name and number,
 * creator, and a real path that callers can set again.
 */
package jet.server.api;


/**
 * Contract of the server's CatalogVersionRecord, as its implementations (CatalogVersionRecordImpl) hold it and its callers use it.
 */
public interface CatalogVersionRecord extends VersionRecord
{
	public String getCatalog();

	public String getVersionName();

	public int getVersionNumber();

	public String getCreator();

	public String getRealPath();

	public void setRealPath(String realPath);
}
