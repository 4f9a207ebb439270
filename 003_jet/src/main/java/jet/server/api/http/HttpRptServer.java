/*
 * Extends RptServer with access to the HTTP session manager that checks logins and tracks sessions
 * for servlet requests.
 */
package jet.server.api.http;

import jet.server.api.RptServer;

/**
 * Contract of the server's HttpRptServer, as its implementations (JRHttpRptServer) hold it and its callers use it.
 */
public interface HttpRptServer extends RptServer
{
	public HttpUserSessionManager getHttpUserSessionManager();
}
