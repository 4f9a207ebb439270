/*
 * Adds HTTP session handling to the remote report server wrapper. The constructor wraps the remote
 * server's user session manager together with the given host and port, then installs the result.
 * If fetching that manager fails, the error is logged and no HTTP manager is installed.
 */
package jet.server.jrrmisvr.http;

import java.rmi.RemoteException;

import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.jrrmisvr.JRRptServer;
import jet.server.jrrmisvr.ServiceLogger;

public class JRHttpRptServer extends JRRptServer implements HttpRptServer
{

    public JRHttpRptServer(RemoteRptServer rptSvr, String host, String port)
    {
        super(rptSvr);
        try
        {
            setHttpUserSessionManager(new JRHttpUserSessionManager(rptSvr.getUserSessionManager(), host, port));
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        remoteHost = host;
        remotePort = port;
    }


    public HttpUserSessionManager getHttpUserSessionManager()
    {
        return (HttpUserSessionManager) super.getUserSessionManager();
    }


    public void setHttpUserSessionManager(HttpUserSessionManager userSessionMgr)
    {
        // Stored both here and in the parent, so getHttpUserSessionManager, which reads the parent
        // copy, returns this same object.
        userSessionManager = userSessionMgr;
        setUserSessionManager(userSessionManager);
    }

    private HttpUserSessionManager userSessionManager = null;
}
