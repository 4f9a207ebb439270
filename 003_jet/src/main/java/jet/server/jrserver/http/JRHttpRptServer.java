/*
 * Sets up a report server for HTTP use. init runs the base setup and then installs an HTTP session
 * manager built on a JRAuthenticator. That manager is kept both in a local field and as the base
 * class's session manager. Shutdown logs out every session the manager reports, stops the manager,
 * runs the base shutdown and then drops the field.
 */
package jet.server.jrserver.http;

import java.util.Enumeration;
import java.util.Properties;

import jet.server.api.UserSession;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.jrserver.JRAuthenticator;
import jet.server.jrserver.JRRptServer;

/**
 * HttpRptServer implementation.
 */
public class JRHttpRptServer extends JRRptServer implements HttpRptServer
{
     private HttpUserSessionManager httpSessionManager = null;

    /**
     * @see jet.server.jrserver.JRRptServer#init(Properties)
     */
    public synchronized void init(Properties initProps)
	{
		super.init(initProps);
        // Set after the base initialisation; going through the setter keeps the local field and
        // the base class's manager pointing at the same object.
        this.setHttpUserSessionManager(new JRHttpUserSessionManager(new JRAuthenticator()));
	}
    
    /**
     * @see jet.server.api.http.HttpRptServer#getHttpUserSessionManager()
     */
    public HttpUserSessionManager getHttpUserSessionManager()
    {
        // Reads the base class's manager rather than the field. A manager placed on the base class
        // by other means must also implement HttpUserSessionManager, or this cast throws
        // ClassCastException.
        return (HttpUserSessionManager) super.getUserSessionManager();
    }

    /**
     * @see jet.server.api.http.HttpRptServer#setHttpUserSessionManager(HttpUserSessionManager)
     */
    public void setHttpUserSessionManager(HttpUserSessionManager manager)
    {
        this.httpSessionManager = manager;
        this.setUserSessionManager(manager);
    }

    /**
     * @see jet.server.jrserver.JRRptServer#shutdown()
     */
    public void shutdown()
	{
        // Null before init and after a previous shutdown, so in those states only the base
        // shutdown runs.
        if( this.httpSessionManager != null )
        {
            UserSession us;
            Enumeration esessions = httpSessionManager.getAllUserSessions();
            while( esessions.hasMoreElements() )
            {
                us = (UserSession)esessions.nextElement();
                httpSessionManager.logout(us);
            }
            ((JRHttpUserSessionManager)httpSessionManager).quit();
        }
        // The base shutdown runs only after the HTTP sessions are logged out and the manager has
        // quit; clearing the field afterwards makes a second shutdown skip the logout loop.
        super.shutdown();
        this.httpSessionManager = null;
	}
    
}
