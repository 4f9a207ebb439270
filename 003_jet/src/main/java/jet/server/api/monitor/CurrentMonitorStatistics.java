package jet.server.api.monitor;

/**
 * Contract of the server's CurrentMonitorStatistics, as its implementations (JRCurrentMonitorStatistics) hold it and its callers use it.
 */
public interface CurrentMonitorStatistics
{
}
