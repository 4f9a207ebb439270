/*
 * Tracks on-demand report runs per user under an on-demand ID. It lists a user's runs, finds one,
 * marks one completed, changes its status and removes it. It can also remove all of a user's runs
 * or clear the user's list, with a force flag on some removals.
 */
package jet.server.api;

import java.util.Vector;

/**
 * Contract of the server's OndemandReportManager, as its implementations (JROndemandReportManager) hold it and its callers use it.
 */
public interface OndemandReportManager
{
	public Vector getOndemandReports(String userID);

	public OndemandReportRecord getOndemandReportRecord(String ondemandID);

	public OndemandReportRecord notifyOndemandCompleted(String ondemandID);

	public OndemandReportRecord changeStatus(String ondemandId, String status);

	/**
	 * Three removeOndemandReport overloads exist: with bForce, without it, and with the owning
	 * user ID plus bForce.
	 */
	public void removeOndemandReport(String ondemandId, boolean bForce);

	public void removeOndemandReport(String ondemandId);

	public void removeAllOndemandReport(String userID);

	public void clearUserOndemandList(String userID, boolean bForce);

	/**
	 * Goes from a user ID and report name to the on-demand ID, which the other lookups here take
	 * as their key.
	 */
	public String getOndemandID(String userID, String reportName);

	public void removeOndemandReport(String userID, String OndemandID, boolean bForce);
}
