/*
 * Acts as the monitoring entry point for a report server by passing table and statistics requests
 * through to JRRptServer. It also holds the chosen monitor user, a settings object and a
 * user-session monitor. The settings object holds a reference back to this service so that its
 * setters can reach the finished-report table.
 */
package jet.server.jrserver.monitor;

import jet.server.api.UserSessionManager;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.MonitorService;
import jet.server.api.monitor.MonitorSetting;
import jet.server.api.monitor.RunningReportTable;
import jet.server.api.monitor.UserSessionMonitor;
import jet.server.jrserver.JRRptServer;

public class JRMonitorService implements MonitorService {
	private JRRptServer server = null;

	private String monitorUser = null;

	/**
	 * This field is initialised before the constructor body runs, so server is still null here.
	 * JRMonitorSetting only stores the reference and uses it later through getFinishedReportTable.
	 */
	private MonitorSetting monitorSetting = new JRMonitorSetting(this);

	private UserSessionMonitor userSessionMonitor = null;

	/**
	 * constructor
	 * @param server JRRptServer
	 */
	public JRMonitorService( JRRptServer server ) {
		this.server = server;

		// Building the session monitor loads the server properties file, and a load failure is
		// only logged.
		this.userSessionMonitor = new JRUserSessionMonitor( server );
	}


	/**
	 * get the running report table.
	 *
	 * @return RunningReportTable
	 */
	public RunningReportTable getRunningReportTable() {
		// Returns null when the service was built with a null server. The other table getters call
		// server directly.
		if ( server != null ) {
			return server.getRunningReportTable();
		} else {
			return null;
		}
	}//end getRunningReportTable

	/**
	 * get user session table.
	 *
	 * @return UserSessionManager
	 */
	public UserSessionManager getCurrentUserSessionTable() {
		return server.getCurrentUserSessionTable();
	}//end getCurrentUserSessionTable



	/**
	 * get the finished report table.
	 *
	 * @return FinishedReportTable
	 */
	public FinishedReportTable getFinishedReportTable() {
		return server.getFinishedReportTable();
	}//end getFinishedReportTable()

	/**
	 * get current monitor statistics information.
	 *
	 * @return CurrentMonitorStatistics
	 */
	public CurrentMonitorStatistics getCurrentMonitorStatistics() {
		return server.getCurrentMonitorStatistics();
	}//end getCurrentMonitorStatistics


	/**
	 * Return the monitor setting.
	 *
	 * @return MonitorSetting
	 */
	public MonitorSetting getMonitorSetting() {
		return this.monitorSetting;
	}//end getMonitorSetting


	/**
	 * set the nominative monitor user.
	 *
	 * @param user nominative monitor user.
	 */
	public void setMonitorUser( String user ) {
		// The value is only stored. Null is accepted, and nothing else in this class reads it.
		this.monitorUser = user;
	}//end setMonitorUser


	/**
	 * retrieve the nominative monitor user.
	 *
	 * @return monitor user.
	 */
	public String getMonitorUser() {
		return this.monitorUser;
	}//end getMonitorUser


	/**
	 * retrieve the user session monitor.
	 *
	 * @return UserSessionMonitor.
	 */
	public UserSessionMonitor getUserSessionMonitor() {
		return userSessionMonitor;
	}

}//end JRMonitorService
