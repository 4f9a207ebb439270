/*
 * Kept runs come back as an untyped Vector, so callers cast each element themselves, and the two
 * setters change both limits at run time.
 */
package jet.server.api.monitor;

import java.util.Vector;

/**
 * The report runs that have ended, kept for the monitor within a number and age limit.
 */
public interface FinishedReportTable
{
	/**
	 * The kept runs, oldest first.
	 */
	public Vector getFinishedReports();

	public void setMaxSaveNumber(int maxSaveNumber);

	/**
	 * The longest time, in milliseconds, a run is kept after it ended.
	 */
	public void setMaxKeepTime(long maxKeepTime);
}
