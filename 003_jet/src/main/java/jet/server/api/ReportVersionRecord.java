package jet.server.api;

import java.util.Date;

/**
 * Contract of the server's ReportVersionRecord, as its implementations (ReportVersionRecordImpl) hold it and its callers use it.
 */
public interface ReportVersionRecord extends VersionRecord
{
	public Date getCreatedTime();

	public String getReport();

	public String getVersionName();

	public int getVersionNumber();

	public String getCreator();

	public String getResourcePath();

	public String getVersionID();

	public String getRealPath();

	public void setRealPath(String realPath);
}
