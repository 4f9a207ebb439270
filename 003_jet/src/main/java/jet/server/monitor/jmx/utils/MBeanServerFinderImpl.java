/*
 * Creates and holds one MBeanServer with a fixed default domain and hands it out through a lazily
 * created singleton; MBeanUtils uses it when no external provider is configured.
 */
package jet.server.monitor.jmx.utils;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import jet.server.monitor.api.jmx.MBeanServerFinder;

/**
 * This is an implementation of MBeanServerFinder used to find the underlying MBeanServer of JREntServer.
 *
 * @see jet.server.monitor.api.jmx.MBeanServerFinder
 *
 */
public class MBeanServerFinderImpl implements MBeanServerFinder {

    /**
     * The default domain of JREntServer's MBeanServer
     */
    private static String serverName = "JREntServer_MBeanServerImpl";

    /** The singleton instance of this MBeanServerFinder **/
    private static MBeanServerFinderImpl instance;

    /** The internal MBeanServer **/
    private MBeanServer mBeanServer;

    private MBeanServerFinderImpl() {
        try {
            // If creation throws, the error is printed and getMBeanServer returns null for the
            // life of this instance.
            mBeanServer = MBeanServerFactory.createMBeanServer(serverName);
        } catch (Throwable e) {
            e.printStackTrace(System.err);
        }
    }

    public static MBeanServerFinderImpl getInstance() {
        // Created lazily with no locking here; MBeanUtils.getMBeanServer makes this call while
        // holding the MBeanUtils class lock.
        if (instance == null) {
            instance = new MBeanServerFinderImpl();
        }
        return instance;
    }

    /**
     * Return MBeanServer
     */
    public MBeanServer getMBeanServer() {
        return mBeanServer;
    }
}
