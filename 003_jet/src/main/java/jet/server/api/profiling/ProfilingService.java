package jet.server.api.profiling;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Remote (RMI) view of the server's ProfilingService, as its implementations (ProfilingServiceImpl) hold it and its callers use it.
 */
public interface ProfilingService extends Remote
{
	public void destroy() throws RemoteException;

	public void registerToManager() throws RemoteException;

	public String[] getCategories() throws RemoteException;

	public String runReport(String name, Properties options) throws RemoteException;
}
