/*
 * Monitor server that also holds an HTTP-aware session manager, which callers read and replace
 * through the getter and setter.
 */
package jet.server.monitor.api.http;

import jet.server.monitor.api.MonitorServer;

/**
 * Contract of the server's HttpMonitorServer, as its implementations (JRHttpMonitorServer) hold it and its callers use it.
 */
public interface HttpMonitorServer extends MonitorServer
{
	public HttpUserSessionManager getHttpUserSessionManager();

	public void setHttpUserSessionManager(HttpUserSessionManager sessionManager);
}
