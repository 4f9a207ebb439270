/*
 * State of one background report run: its task and the thread running it, who started it and when,
 * and which catalog, report, parameters and query it uses. It also holds whether and when the run
 * completed, plus an error message that can be set.
 */
package jet.server.api;

import java.util.Properties;
import jet.cs.TaskIntf;

/**
 * Contract of the server's LargeReportRecord, as its implementations (JRLargeReportRecord) hold it and its callers use it.
 */
public interface LargeReportRecord
{
	public void setErrorMessage(String errmsg);

	public String getErrorMessage();

	public TaskIntf getTask();

	public Thread getRptThread();

	public void notifyCompleted();

	public long getStartedTime();

	public String getUserID();

	public String getResult();

	public String getCatalog();

	public String getReportName();

	public Properties getParameters();

	public String getQuery();

	public boolean isCompleted();

	public long getCompletedTime();
}
