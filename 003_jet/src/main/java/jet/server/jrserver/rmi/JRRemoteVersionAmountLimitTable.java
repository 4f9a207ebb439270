/*
 * Exposes a version amount limit table over RMI and forwards each read, update, disable and commit
 * to the wrapped local table. Every method is synchronized on this object. Calls that arrive on
 * different RMI threads therefore run one at a time through this wrapper. A commit cannot
 * interleave with a set or disable made through the same instance.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;

public class JRRemoteVersionAmountLimitTable extends UnicastRemoteObject implements RemoteVersionAmountLimitTable{

    private VersionAmountLimitTable versionAmountLimitTable = null;
    
    public JRRemoteVersionAmountLimitTable(VersionAmountLimitTable vmlt) throws RemoteException {
        // Exported on the configured fixed RMI port, or on any free port when that value comes out
        // as 0.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        versionAmountLimitTable = vmlt;
    }

    @Override
    public synchronized int getVersionAmount(String cubeName, String userName, String version) throws RemoteException, RptServerException {
        return versionAmountLimitTable.getVersionAmount(cubeName, userName, version);
    }

    @Override
    public synchronized void setVersionAmount(String cubeName, String userName, String version, int amount) throws RemoteException, RptServerException {
        versionAmountLimitTable.setVersionAmount(cubeName, userName, version, amount);
    }

    @Override
    public synchronized void disableVersionAmount(String cubeName, String userName, String version) throws RemoteException, RptServerException {
        versionAmountLimitTable.disableVersionAmount(cubeName, userName, version);
    }

    @Override
    public synchronized void commit() throws RemoteException, RptServerException {
        versionAmountLimitTable.commit();
    }

}
