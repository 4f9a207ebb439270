/*
 * RMI view of a server's report and session counters. Each getter is a remote call and can fail
 * with RemoteException. The counts cover waiting, running and finished reports, finished pages,
 * average processing and waiting time per report, valid sessions, reports per user and current
 * connections.
 */
package jet.server.monitor.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's MonitorCounter, as its implementations (JRMonitorCounter) hold it and its callers use it.
 */
public interface MonitorCounter extends Remote
{
	public int getWaitingRptNums() throws RemoteException;

	public int getRunningRptNums() throws RemoteException;

	public int getFinishedRptNums() throws RemoteException;

	public int getFinishedRptPages() throws RemoteException;

	public int getAvgProcessTimeByRpt() throws RemoteException;

	public int getAvgWaitTimeByRpt() throws RemoteException;

	public int getValidUserSessionNums() throws RemoteException;

	public int getAvgRptNumsSubmittedByUser() throws RemoteException;

	public int getCurrentConnectionNums() throws RemoteException;
}
