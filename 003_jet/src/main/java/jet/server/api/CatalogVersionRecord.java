package jet.server.api;

import java.util.Date;

/**
 * Contract of the server's CatalogVersionRecord, as its implementations (CatalogVersionRecordImpl) hold it and its callers use it.
 */
public interface CatalogVersionRecord extends VersionRecord
{
	public Date getCreatedTime();

	public String getCatalog();

	public String getVersionName();

	public int getVersionNumber();

	public String getCreator();

	public String getResourcePath();

	public String getVersionID();

	public String getRealPath();

	public void setRealPath(String realPath);
}
