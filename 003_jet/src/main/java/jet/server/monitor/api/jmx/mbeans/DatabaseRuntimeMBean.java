/*
 * Each operation here mirrors a DatabaseMonitor method, so DatabaseRuntime forwards every call
 * unchanged. Only host and port are answered by the bean itself.
 */
package jet.server.monitor.api.jmx.mbeans;

/**
 * The management interface of the database connections of a JREntServer (DatabaseRuntime): the
 * operations of its DatabaseMonitor and the host and port of the monitored server.
 */
public interface DatabaseRuntimeMBean
{
	public int getCurrentConnectionNums();

	public void disconnect(String id);

	public int getInterval();

	public void setInterval(int interval);

	public void setDuration(int duration);

	public void start();

	public void restart();

	public void stop();

	public void update();

	public boolean isStarted();

	public String getHost();

	public int getPort();
}
