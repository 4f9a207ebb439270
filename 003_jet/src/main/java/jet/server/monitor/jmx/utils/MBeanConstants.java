package jet.server.monitor.jmx.utils;

/**
 * Contract of the server's MBeanConstants, as its implementations (TaskRuntime, ClusterRuntime, UserSessionRuntime) hold it and its callers use it.
 */
public interface MBeanConstants
{
}
