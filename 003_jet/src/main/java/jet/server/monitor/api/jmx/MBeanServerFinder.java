/*
 * Supplies the JMX MBeanServer that the monitor uses.
 */
package jet.server.monitor.api.jmx;

import javax.management.MBeanServer;

/**
 * Contract of the server's MBeanServerFinder, as its implementations (MBeanServerFinderImpl) hold it and its callers use it.
 */
public interface MBeanServerFinder
{
	public MBeanServer getMBeanServer();
}
