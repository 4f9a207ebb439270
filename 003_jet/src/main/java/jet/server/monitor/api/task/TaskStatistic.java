/*
 * Statistics for one report name. The setters record the catalog, submission time, task id, user
 * and page number of the latest task for that report.
 */
package jet.server.monitor.api.task;

/**
 * Contract of the server's TaskStatistic, as its implementations (JRTaskStatistic) hold it and its callers use it.
 */
public interface TaskStatistic
{
	public String getReportName();

	public void setLastCatalogName(String lastCatalogName);

	public void setLastSubmittedTime(long lastSubmittedTime);

	public void setLastTaskID(String lastTaskID);

	public void setLastUser(String lastUser);

	public void setLastPageeNumber(int lastPageNumber);

	public void runOnce();
}
