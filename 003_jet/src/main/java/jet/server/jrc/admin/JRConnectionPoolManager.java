/*
 * Builds the administrator's list of connections by walking every JdbcPool of the broker's pool
 * service and wrapping each ConnectionInfo in a JRConnectionInformation. disconnect hands the hash
 * code of that wrapped ConnectionInfo back to the service. Both methods do nothing when there is
 * no pool service.
 */
package jet.server.jrc.admin;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.admin.ConnectionInformation;
import jet.server.api.admin.ConnectionPoolManager;
import jet.server.log.ServiceLogger;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.version2.ConnectionInfo;
import toolkit.db.version2.JdbcPool;
import toolkit.db.version2.PoolService;

/**
 * The connections of the server's JDBC connection pools, as the administrator sees and closes
 * them.
 */
public class JRConnectionPoolManager implements ConnectionPoolManager {

	public ConnectionInformation[] getConnections() {
		Vector infos = new Vector();
		PoolService service = ConnectionsBroker.getPoolService();
		// Without a pool service the result is an empty array, never null.
		if (service != null) {
			for (Enumeration pools = service.getJdbcDataSource().getPools().elements(); pools.hasMoreElements();) {
				ConnectionInfo[] conns = ((JdbcPool) pools.nextElement()).getConnectionInfos();
				// A pool with a null array, or null slots within the array, adds nothing.
				for (int i = 0; conns != null && i < conns.length; i++) {
					if (conns[i] != null)
						infos.addElement(new JRConnectionInformation(conns[i]));
				}
			}
		}
		ConnectionInformation[] ret = new ConnectionInformation[infos.size()];
		infos.copyInto(ret);
		return ret;
	}

	/** Closes the pooled connection (found by its hash code). */
	public void disconnect(ConnectionInformation con) {
		PoolService service = ConnectionsBroker.getPoolService();
		// Only wrappers made by getConnections carry a ConnectionInfo, so any other
		// ConnectionInformation is ignored without error.
		if (service == null || !(con instanceof JRConnectionInformation))
			return;
		try {
			service.disconnect(((JRConnectionInformation) con).getConnInfo().hashCode());
		} catch (SQLException e) {
			// A failed close is logged and not passed on to the caller.
			ServiceLogger.logError(e);
		}
	}
}
