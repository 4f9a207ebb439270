/*
 * One stored version of a report, parallel to CatalogVersionRecord: report, version name and
 * number, creator, and a real path that can be set.
 */
package jet.server.api;


/**
 * Contract of the server's ReportVersionRecord, as its implementations (ReportVersionRecordImpl) hold it and its callers use it.
 */
public interface ReportVersionRecord extends VersionRecord
{
	public String getReport();

	public String getVersionName();

	public int getVersionNumber();

	public String getCreator();

	public String getRealPath();

	public void setRealPath(String realPath);
}
