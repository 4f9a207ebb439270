/*
 * Monitor of a server's database connections: it can report how many are open and close one by its
 * id.
 */
package jet.server.monitor.api.database;


/**
 * Contract of the server's DatabaseMonitor, as its implementations (JRDatabaseMonitor) hold it and its callers use it.
 */
public interface DatabaseMonitor extends jet.server.monitor.api.Monitor
{
	public void disconnect(String id);

	public int getCurrentConnectionNums();
}
