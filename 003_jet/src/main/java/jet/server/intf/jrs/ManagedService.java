/*
 * Lifecycle and wiring for a service hosted by the server. It can be started and stopped and
 * switched into debug, takes a ResourceManager and a UserPreferenceManager, and resolves the
 * UserSession for an incoming servlet request.
 */
package jet.server.intf.jrs;

import javax.servlet.http.HttpServletRequest;
import jet.server.api.ResourceManager;
import jet.server.api.UserPreferenceManager;
import jet.server.api.UserSession;

/**
 * Contract of the server's ManagedService, as its implementations (DHTMLService) hold it and its callers use it.
 */
public interface ManagedService
{
	public void start();

	public void stop();

	public void setDebug(boolean isDebug);

	public void setResourceManager(ResourceManager resManager);

	public ResourceManager getResourceManager();

	public UserSession getUserSession(HttpServletRequest request);

	public void setUserPreferenceManager(UserPreferenceManager prefMgr);
}
