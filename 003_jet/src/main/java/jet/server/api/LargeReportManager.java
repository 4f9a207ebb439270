/*
 * Tracks background report runs per user, keyed by a result string. It lists a user's runs, looks
 * one up, marks one completed, removes one (with a flag to stop it), and reads a run's error.
 */
package jet.server.api;

import java.util.Vector;

/**
 * Contract of the server's LargeReportManager, as its implementations (JRLargeReportManager, JROndemandReportManager) hold it and its callers use it.
 */
public interface LargeReportManager
{
	public Vector getLargeReports(String userID);

	public LargeReportRecord getLargeReportRecord(String result);

	public LargeReportRecord notifyCompleted(String result);

	public void removeLargeReport(String result, boolean stop);

	public String getErrorMessage(String resultKey);
}
