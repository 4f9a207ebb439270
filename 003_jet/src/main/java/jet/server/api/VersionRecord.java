package jet.server.api;

import java.util.Date;
import java.util.Hashtable;

/**
 * Contract of the server's VersionRecord, as its implementations (ResultVersionRecord) hold it and its callers use it.
 */
public interface VersionRecord
{
	public String getVersionID();

	public String getCatalogFile();

	public String getReportFile();

	public String getResultFile();

	public ResultFiles getAllResultFiles();

	public Hashtable getAllReportResultFiles();

	public String getParamFile();

	public Date getCreatedTime();

	public Date getExpirationTime();

	public String getSubmitter();

	public String getResourcePath();
}
