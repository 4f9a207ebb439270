/*
 * A read-only view of monitor tuning values: two refresh intervals and an over-time threshold as
 * longs, and two report-saving limits as ints.
 */
package jet.server.api.monitor;

/**
 * Contract of the server's MonitorSetting, as its implementations (JRMonitorSetting) hold it and its callers use it.
 */
public interface MonitorSetting
{
	public long getClusterMonitorRefreshInterval();

	public long getMonitorRefreshInterval();

	public long getMonitorOverTimeRunning();

	public int getMonitorNumberSaveReport();

	public int getMonitorMaxMinuteSaveReport();
}
