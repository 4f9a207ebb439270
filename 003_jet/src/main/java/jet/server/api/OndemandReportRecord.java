/*
 * State of one on-demand report run: owner, result and result path, catalog, report and its sheet,
 * parameters, query and output format. It also holds the mutable status, completion, cancellation,
 * error message and engine-error list, and the clustered host and port it is tied to.
 */
package jet.server.api;

import java.util.List;
import java.util.Properties;

/**
 * Contract of the server's OndemandReportRecord, as its implementations (JROndemandReportRecord) hold it and its callers use it.
 */
public interface OndemandReportRecord
{
	public String getUserID();

	public String getResult();

	public String getCatalog();

	public String getReportName();

	public ReportSheetInfo getReportSheet();

	public Properties getParameters();

	public String getQuery();

	public long getStartedTime();

	public boolean isCompleted();

	public void setCompleted();

	public long getCompletedTime();

	public String getErrorMessage();

	public List getEngineErrors();

	public String getOndemandID();

	public String getResultPath();

	public void setErrorMessage(String ErrorMessage);

	public void setEngineErrors(List vct);

	public void setClusteredServer(String host, String port);

	public boolean isLocal();

	public String getRemoteAddress();

	/**
	 * Takes the duration as a long; there is no matching getter in this interface.
	 */
	public void setDuration(long duration);

	/**
	 * Cancellation is a flag kept apart from the status string, each with its own setter.
	 */
	public void setCancelled(boolean cancelled);

	public boolean isCancelled();

	public String getStatus();

	public int getFormat();

	public void setStatus(String status2);
}
