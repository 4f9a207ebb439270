/*
 * Exposes one report server's monitoring figures as a remote RMI object. Each getter asks the
 * owning MonitorService for its current task, user or database monitor on every call, casts it to
 * its JR implementation and returns a single number from it. The counter keeps no figures of its
 * own, so it always reflects whichever monitor instance the service holds at call time. The
 * service must have started the relevant monitor before a getter is called, since the monitor is
 * looked up, not created, here.
 */
package jet.server.monitor.jrmon;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.monitor.api.MonitorCounter;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.jrmon.database.JRDatabaseMonitor;
import jet.server.monitor.jrmon.task.JRTaskMonitor;
import jet.server.monitor.jrmon.user.JRUserMonitor;

public class JRMonitorCounter extends UnicastRemoteObject 
		implements MonitorCounter {

	/**
	 * Service whose monitors every getter reads; set once by the constructor and never replaced.
	 */
	private MonitorService monitorService = null;

	private static final long serialVersionUID = -5312034633634157871L;

	public JRMonitorCounter(MonitorService monitorService)
			throws RemoteException {
		// Exports this object over RMI on the configured fixed port; when the parsed value is 0,
		// UnicastRemoteObject exports on an anonymous port chosen by the RMI runtime.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.monitorService = monitorService;
	}

	public int getWaitingRptNums() throws RemoteException {
		JRTaskMonitor taskMonitor = (JRTaskMonitor) monitorService
				.getTaskMonitor();
		return taskMonitor.getWaitingRptNums();
	}

	public int getRunningRptNums() throws RemoteException {
		JRTaskMonitor taskMonitor = (JRTaskMonitor) monitorService
				.getTaskMonitor();
		return taskMonitor.getRunningRptNums();
	}

	public int getFinishedRptNums() throws RemoteException {
		JRTaskMonitor taskMonitor = (JRTaskMonitor) monitorService
				.getTaskMonitor();
		return taskMonitor.getFinishedRptNums();
	}

	public int getFinishedRptPages() throws RemoteException {
		JRTaskMonitor taskMonitor = (JRTaskMonitor) monitorService
				.getTaskMonitor();
		return taskMonitor.getFinishedRptPages();
	}

	public int getAvgProcessTimeByRpt() throws RemoteException {
		JRTaskMonitor taskMonitor = (JRTaskMonitor) monitorService
				.getTaskMonitor();
		return taskMonitor.getAvgProcessTimeByRpt();
	}

	public int getAvgWaitTimeByRpt() throws RemoteException {
		JRTaskMonitor taskMonitor = (JRTaskMonitor) monitorService
				.getTaskMonitor();
		return taskMonitor.getAvgWaitTimeByRpt();
	}

	/**
	 * The only getter that reads the user monitor rather than the task monitor.
	 */
	public int getValidUserSessionNums() throws RemoteException {
		JRUserMonitor userMonitor = (JRUserMonitor) monitorService
				.getUserMonitor();
		return userMonitor.getValidUserSessionNums();
	}

	/**
	 * The remote name differs from the task monitor's: this maps to getAvgSubmitRptNumsByUser.
	 */
	public int getAvgRptNumsSubmittedByUser() throws RemoteException {
		JRTaskMonitor taskMonitor = (JRTaskMonitor) monitorService
				.getTaskMonitor();
		return taskMonitor.getAvgSubmitRptNumsByUser();
	}

	/**
	 * The only getter backed by the database monitor.
	 */
	public int getCurrentConnectionNums() throws RemoteException {
		JRDatabaseMonitor databaseMonitor = (JRDatabaseMonitor) monitorService
				.getDatabaseMonitor();
		return databaseMonitor.getCurrentConnectionNums();
	}
}
