/*
 * Declares how callers drive a cluster monitor: start, restart and stop it, set its interval and
 * duration, register servers through addServerStatus, and read back each server's ServerStatus,
 * either all together or by host and port.
 */
package jet.server.monitor.jrmon.intf;

import java.util.Properties;
import java.util.Vector;
import jet.server.monitor.api.ServerStatus;

/**
 * Contract of the server's ClusterMonitor, as its implementations (JRClusterMonitor) hold it and its callers use it.
 */
public interface ClusterMonitor
{
	public Vector getAllServerStatus();

	public ServerStatus getServerStatus(String host, int port);

	public void setInterval(int interval);

	public int getInterval();

	public void setDuration(int duration);

	public void start();

	public void restart();

	public void stop();

	public void addServerStatus(int type, Properties serverItem);

	public void update();

	public boolean isStarted();
}
