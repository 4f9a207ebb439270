/*
 * Both methods are remote calls that throw RemoteException, so callers handle that failure on
 * registering and on destroying alike.
 */
package jet.server.api.profiling;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The profiling service as the server runs it: it is registered for the profiling manager when
 * the server starts and destroyed when it stops.
 */
public interface ProfilingService extends Remote
{
	public void destroy() throws RemoteException;

	public void registerToManager() throws RemoteException;
}
