/*
 * Lifecycle shared by every monitor: an interval and a duration set on it, start, restart, stop, a
 * manual update, and a link back to the monitor service that owns it.
 */
package jet.server.monitor.api;

/**
 * What the monitor service does with each of its monitors (user, task, database, ad hoc):
 * schedule, start and stop them.
 */
public interface Monitor
{
	public void setInterval(int interval);

	public int getInterval();

	public void setDuration(int duration);

	public void start();

	public void restart();

	public void stop();

	public boolean isStarted();

	public void update();

	public MonitorService getMonitorService();
}
