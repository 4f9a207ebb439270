/*
 * Holds one ad hoc engine's state as a plain value object behind AdhocEngineInfo. The constructor
 * fills every field at once, and every field but the engine id can be changed later through its
 * setter, so the id stays fixed for the object's life. Getters return the stored references as
 * they are, including the reports array, so a caller that changes that array also changes what
 * this object reports.
 */
package jet.server.monitor.jrmon.adhoc;

import jet.server.monitor.api.adhoc.AdhocEngineInfo;

/**
 * An ad hoc engine as reported by the monitor's events.
 */
public class JRAdhocEngineInfo implements AdhocEngineInfo
{
	/**
	 * The only field with no setter; the constructor sets it once.
	 */
	private String engineID;
	private String sessionID;
	private String[] reports;
	private String runningReport;
	private long createTime;
	private long runningTime;
	private int runningStatus;

	public JRAdhocEngineInfo(String engineID, String sessionID, String[] reports, String runningReport,
		long createTime, long runningTime, int runningStatus)
	{
		this.engineID = engineID;
		this.sessionID = sessionID;
		this.reports = reports;
		this.runningReport = runningReport;
		this.createTime = createTime;
		this.runningTime = runningTime;
		this.runningStatus = runningStatus;
	}

	public String getEngineID() { return engineID; }

	public String getSessionID() { return sessionID; }

	public void setSessionID(String sessionID) { this.sessionID = sessionID; }

	public String[] getReports() { return reports; }

	public void setReports(String[] reports) { this.reports = reports; }

	public String getRunningReport() { return runningReport; }

	public void setRunningReport(String runningReport) { this.runningReport = runningReport; }

	public long getCreateTime() { return createTime; }

	public void setCreateTime(long createTime) { this.createTime = createTime; }

	public long getRunningTime() { return runningTime; }

	public void setRunningTime(long runningTime) { this.runningTime = runningTime; }

	public int getRunningStatus() { return runningStatus; }

	public void setRunningStatus(int runningStatus) { this.runningStatus = runningStatus; }
}
