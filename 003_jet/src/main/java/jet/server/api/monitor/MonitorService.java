/*
 * A single entry point that hands out each part of the monitor through its own getter: the running
 * and finished report tables, current statistics, settings and the user session monitor.
 */
package jet.server.api.monitor;

/**
 * Contract of the server's MonitorService, as its implementations (JRMonitorService) hold it and its callers use it.
 */
public interface MonitorService
{
	public RunningReportTable getRunningReportTable();

	public FinishedReportTable getFinishedReportTable();

	public CurrentMonitorStatistics getCurrentMonitorStatistics();

	public MonitorSetting getMonitorSetting();

	public UserSessionMonitor getUserSessionMonitor();
}
