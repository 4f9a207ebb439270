/*
 * Gathers connection details from every JDBC pool held by the broker's pool service into one
 * array, and asks that service to close a given connection. getConnectionInfos makes two passes
 * over the pool names: the first sizes the result, and the second copies each pool's array in at a
 * running offset.
 */
package toolkit.db.version2;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.util.DSLog;

import toolkit.db.gui.ConnectionsBroker;

public class ConnectionPoolService
{

    private Hashtable getPools()
    {
        return ConnectionsBroker.getPoolService().
                getJdbcDataSource().getPools();
    }

    private Vector getPoolNames(Hashtable pools)
    {
        Vector names = new Vector();

        Enumeration enumeration = pools.keys();

        while (enumeration.hasMoreElements() == true)
        {
            names.addElement((String) enumeration.nextElement());
        }

        return names;
    }

    public ConnectionInfo[] getConnectionInfos()
    {
        Hashtable pools = getPools();
        Vector poolNames = getPoolNames(pools);

        if (poolNames == null)
        {
            return null;
        }

        ConnectionInfo[] connectionInfos = null;

        //Count how many connections are available across all connection pools.
        int totalConnections = 0;

        for (int i = 0; i < poolNames.size(); i++)
        {
            String poolName = (String) poolNames.elementAt(i);

            // Each pass fetches the pool map again and looks the pool up by its lowercased name.
            JdbcPool pool = (JdbcPool) getPools().get(poolName.toLowerCase());

            totalConnections += pool.getConnectionInfos().length;
        }

        connectionInfos = new ConnectionInfo[totalConnections];
        int position = 0;

        // Example: pools with 2 and 3 connections give a 5-slot array. The first pool fills slots
        // 0–1, and the second starts at position 2.
        for (int i = 0; i < poolNames.size(); i++)
        {
            String poolName = (String) poolNames.elementAt(i);

            JdbcPool pool = (JdbcPool) getPools().get(poolName.toLowerCase());

            ConnectionInfo[] infos = pool.getConnectionInfos();

            System.arraycopy(infos, 0, connectionInfos, position, infos.length);

            position += infos.length;

        }

        return connectionInfos;
    }

    public void disconnect(ConnectionInfo connectionInfo)
    {
        try
        {
            // The pool service identifies the connection by the ConnectionInfo's hashCode.
            ConnectionsBroker.getPoolService().
                    disconnect(connectionInfo.hashCode());
        }
        catch (SQLException e)
        {
            // Failures are only logged at debug level and not rethrown, so callers cannot tell
            // whether the disconnect succeeded.
            DSLog.getDSLog(getClass().getName())
                    .debug(e.getMessage());
        }
        catch (Exception e)
        {
            DSLog.getDSLog(getClass().getName())
                    .debug(e.getMessage());

        }
    }
}
