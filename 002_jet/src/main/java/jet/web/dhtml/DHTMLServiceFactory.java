/*
 * Hands out the DHTMLService singleton under its three interfaces. It also offers a request-aware
 * lookup that picks a report server: the remote dispatcher's server when the system property is
 * set, otherwise the local one. That lookup purges expired user sessions, refreshes the caller's
 * last access time, and returns the chosen server's client service.
 */
package jet.web.dhtml;

import javax.servlet.http.HttpServletRequest;

import jet.server.api.UserSession;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteDispatcherFactory;
import jet.server.intf.jrs.ManagedService;

public class DHTMLServiceFactory {
	public static final DHtmlAPI    getDHTMLAPI(){
		return DHTMLService.getInstance();
	}
	
	public static final DHTMLClientService getDHTMLClientService()
	{
		return DHTMLService.getInstance();
	}
	
	public static final ManagedService getMangedService()
	{
		return DHTMLService.getInstance();
	}
	
	public static final DHTMLClientService getDHTMLClientService(HttpServletRequest request) throws Exception{
		HttpRptServer server = null;		
		// Only whether the property exists matters; any value, even an empty one, turns
		// dispatching on.
		boolean dispatch = System.getProperty("jrs.remote.dispatcher") != null;
		if(dispatch){
			RemoteDispatcherFactory factory = RemoteDispatcherFactory.getInstance();
			server = factory.getDispatchedServer(request);
		}
		else
			server = HttpUtil.getHttpRptServer();
		
		HttpUserSessionManager sessionMgr = server.getHttpUserSessionManager();
		// Expired sessions are purged before the lookup, so an expired session is never found and
		// refreshed.
		sessionMgr.removeExpiredUserSessions(request);
		
		UserSession userSess = sessionMgr.getUserSession(request);
		if (userSess != null) {
			sessionMgr.refreshLastAccessTime(userSess.getID());
		}

		return server.getDHTMLClientService();
	}
}
