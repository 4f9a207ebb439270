/*
 * Declares the remote interface a profiling client uses. A client finds the category names,
 * fetches the counters of one category or a single counter by name, and learns the profile names
 * it can pass to runReport with options.
 */
package jet.server.profiling;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * What the profiling service offers to remote profiling clients: the performance counters by
 * category, and the profiling reports that can be run on them.
 */
public interface ProfilingService extends Remote
{
	public PerformanceCounter getPerformanceCounter(String category, String counter) throws RemoteException;

	public PerformanceCounter[] getPerformanceCounters(String category) throws RemoteException;

	public String[] getCategories() throws RemoteException;

	public String[] getProfileNames() throws RemoteException;

	public String runReport(String name, Properties options) throws RemoteException;
}
