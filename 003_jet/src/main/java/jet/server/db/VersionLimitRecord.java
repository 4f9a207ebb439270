/*
 * Read-only view: four getters give the catalog, report, submitter and the limit.
 */
package jet.server.db;

/**
 * How many versions of the results of a report a submitter may keep.
 */
public interface VersionLimitRecord
{
	public String getCatalogFile();

	public String getReportFile();

	public String getSubmitter();

	public int getMaxAmount();
}
