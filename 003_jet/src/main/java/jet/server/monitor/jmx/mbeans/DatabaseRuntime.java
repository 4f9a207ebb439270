/*
 * Wraps one server's DatabaseMonitor as a standard MBean. The constructor looks the monitor up
 * once, through the HTTP monitor server by host and port, and keeps it; every management operation
 * then forwards to that monitor. If the lookup yields no monitor, the constructor throws, so a
 * constructed instance always holds a monitor. Host and port are the only values the bean answers
 * itself.
 */
package jet.server.monitor.jmx.mbeans;

import java.io.Serializable;

import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.api.jmx.mbeans.DatabaseRuntimeMBean;
import jet.server.monitor.jmx.exception.InstantiateFailedException;
import jet.server.monitor.jmx.utils.MBeanConstants;
import jet.server.monitor.jrmon.MonitorEnv;

/**
 * Standard MBean exposing the database connections of a JREntServer through its DatabaseMonitor.
 *
 * @see jet.server.monitor.api.jmx.mbeans.DatabaseRuntimeMBean
 */
public class DatabaseRuntime extends StandardMBean implements DatabaseRuntimeMBean, MBeanConstants, Serializable {

    /** The host ID of monitoring server **/
    private String host;

    /** The port ID of monitoring server **/
    private int port;

    /** The reference of the monitored DatabaseMonitor object **/
    private DatabaseMonitor databaseMonitor;

    /**
     * The constructor of DatabaseRuntime with the specified host and port.
     */
    public DatabaseRuntime(String h, int p) throws InstantiateFailedException, NotCompliantMBeanException {
        // Passing the interface makes StandardMBean build the management info from
        // DatabaseRuntimeMBean. If this class does not implement that interface, the constructor
        // throws NotCompliantMBeanException.
        super(DatabaseRuntimeMBean.class);

        host = h;
        port = p;
        // The monitor is fetched only here, so this bean keeps using the same monitor object for
        // its whole life.
        databaseMonitor = MonitorEnv.getHttpMonitorServer().getMonitorService(h, p).getDatabaseMonitor();

        if (databaseMonitor == null) {
            // Thrown as a NotCompliantMBeanException subtype, so a registration path that expects
            // only that JMX exception still catches it.
            throw new InstantiateFailedException("There occurs an error to create DatabaseRuntime MBean, Can't obtain the underlying managed objects");
        }
    }

    /**
     * Like every operation below, this delegates to the monitor looked up in the constructor.
     */
    public int getCurrentConnectionNums() {
        return databaseMonitor.getCurrentConnectionNums();
    }

    public void disconnect(String id) {
        databaseMonitor.disconnect(id);
    }

    public int getInterval() {
        return databaseMonitor.getInterval();
    }

    public void setInterval(int interval) {
        databaseMonitor.setInterval(interval);
    }

    public void setDuration(int duration) {
        databaseMonitor.setDuration(duration);
    }

    public void start() {
        databaseMonitor.start();
    }

    public void restart() {
        databaseMonitor.restart();
    }

    public void stop() {
        databaseMonitor.stop();
    }

    public void update() {
        databaseMonitor.update();
    }

    public boolean isStarted() {
        return databaseMonitor.isStarted();
    }

    /**
     * Host and port are the constructor's arguments, stored as given, not values read from the
     * monitor.
     */
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
