/*
 * Lists the pool's connections as ConnectionInformation objects and disconnects one of them;
 * disconnect takes the same type that getConnections returns.
 */
package jet.server.api.admin;

/**
 * Contract of the server's ConnectionPoolManager, as its implementations (JRConnectionPoolManager) hold it and its callers use it.
 */
public interface ConnectionPoolManager
{
	public void disconnect(ConnectionInformation con);

	public ConnectionInformation[] getConnections();
}
