/*
 * Monitor server for HTTP access. After the base initialisation it installs a
 * JRHttpUserSessionManager. Its typed getter and setter pass through the base class's user session
 * manager, so the getter depends on the stored manager being an HttpUserSessionManager.
 */
package jet.server.monitor.jrmon.http;

import java.util.Properties;

import jet.server.monitor.api.http.HttpMonitorServer;
import jet.server.monitor.api.http.HttpUserSessionManager;
import jet.server.monitor.jrmon.JRMonitorServer;

/**
 * HTTP monitor server.
 * 
 * Centralized monitoring server takes care of HTTP requests.
 * 
 */
public class JRHttpMonitorServer extends JRMonitorServer implements HttpMonitorServer {
	private HttpUserSessionManager sessionManager = null;
	public void init(Properties properties) {
		super.init(properties);
		setHttpUserSessionManager(new JRHttpUserSessionManager());
	}
	
	public HttpUserSessionManager getHttpUserSessionManager() {
		return (HttpUserSessionManager)super.getUserSessionManager();
	}
	
	public void setHttpUserSessionManager(HttpUserSessionManager sessionManager) {
		setUserSessionManager(sessionManager);
	}

}
