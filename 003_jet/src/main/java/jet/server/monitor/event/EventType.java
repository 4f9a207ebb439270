package jet.server.monitor.event;

/**
 * Contract of the server's EventType, as its implementations (JRMonitorService, JRAdhocMonitor, MonitorEventHandler) hold it and its callers use it.
 */
public interface EventType
{
}
