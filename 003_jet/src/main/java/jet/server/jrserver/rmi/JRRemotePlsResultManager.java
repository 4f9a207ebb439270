/*
 * Makes a PlsResultManager callable over RMI: the object exports itself at construction and
 * forwards each getHtmlPage call to the wrapped manager.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.version.PlsResultManager;
import jet.server.intf.version.RemotePlsResultManager;

public class JRRemotePlsResultManager extends UnicastRemoteObject implements RemotePlsResultManager
{
    private static final long serialVersionUID = 2486662347030024696L;
    private PlsResultManager resultManager;
    
    public JRRemotePlsResultManager(final PlsResultManager resultManager) throws RemoteException {
        // The export happens here, on the port CSUtil.parseInt derives from the configured fixed
        // RMI port; a port of 0 lets RMI choose one.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.resultManager = resultManager;
    }
    
    @Override
    public String getHtmlPage(final String pageName, final String localeName, final int timeZoneID) throws Exception, RemoteException {
        // Returns getHtmlPageFileName's result unchanged; exceptions from the manager propagate to
        // the remote caller.
        return this.resultManager.getHtmlPageFileName(pageName, localeName, timeZoneID);
    }
}
