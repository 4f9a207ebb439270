/*
 * Tracks the database connections of a remote server for one monitor service and lets a caller
 * close one of them. Connection lists come from the service's remote monitor, and the last good
 * list is kept in a field. That way a null reply still returns data, and disconnect can trim the
 * closed entry from the cached list at once. start, stop and restart drive a
 * DatabaseMonitorThread, which polls until it is flagged to stop. stop and restart need start to
 * have run first, because they use the thread it creates.
 */
package jet.server.monitor.jrmon.database;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

/**
 * Monitors database connections.
 * 
 * This class monitor the connection statics
 * deletes the selected connection.
 *
 */
public class JRDatabaseMonitor implements DatabaseMonitor{
	private int interval = 0;
	private int duration = 0;
	private boolean started = false;
	private DatabaseMonitorThread monitorThread = null;
	private MonitorService monitorService = null;
	/**
	 * Holds the last list received; it starts empty so length checks never see null.
	 */
	private Properties[] getConnectionProperties = new Properties[0];

	public JRDatabaseMonitor(){
	}
	
	public JRDatabaseMonitor(MonitorService monitorService){
		this(monitorService, monitorService.getDefaultInterval());
	}
	/**
	 * Constructor
	 * 
	 * @param monitorService The monitor service which manages this monitor.
	 * @param interval Interval in millisecond between statistics reporting.
	 */
	public JRDatabaseMonitor(MonitorService monitorService, int interval) {
		this();
		this.monitorService = monitorService;
		this.interval = interval;
	}
	
	/**
	 * Returns the current database connection properties.
	 * 
	 * Contains information like the unique connection ID and the connection queue name.
	 * 
	 * @return List of connection properties
	 */
	public Properties[] getConnectionProperties(){
		// Starts as an empty array, so a missing remote service or a swallowed RemoteException
		// returns an empty list and also caches it. Only a null reply from the remote call falls
		// back to the previous cache.
		Properties[] properties = new Properties[0];
		
		try {
			RemoteMonitorService remoteMonitorService = ((JRMonitorService)monitorService).getRemoteMonitorService();
			if(remoteMonitorService != null){
				properties = remoteMonitorService.getConnectionProperties();
			}
			
		} catch (RemoteException e) {}

		if(properties != null){
			getConnectionProperties = properties;
		}else{
			properties = getConnectionProperties;
		}
		return properties;
	}
	
	/**
	 * Disconnects the database connection.
	 * 
	 * @param id Connection ID string
	 */
	public void disconnect(String id){		
		try {
			RemoteMonitorService remoteMonitorService = ((JRMonitorService)monitorService).getRemoteMonitorService();
			if(remoteMonitorService != null){
				remoteMonitorService.disconnect(id);
			}
		} catch (RemoteException e) {
			ServiceLogger.logError("Failed to disconnect the database connecton [id=" + id + "], " + e.getMessage());
		}
		
		// Removes the first cached entry whose id property equals id, whether or not the remote
		// call succeeded. Example: with cache [a, b, c] and b matching, n is 1 and the new array
		// is [a, c]: index 0 is copied as is and index 2 shifts down.
		if(getConnectionProperties.length > 0){
			Properties[] pp = null;
			int n = -1;
			for(int i=0; i<getConnectionProperties.length; i++){
				if(getConnectionProperties[i].getProperty("id").equals(id)){
					n = i;
					break;
				}
			}
			if(n >= 0){
				pp = new Properties[getConnectionProperties.length -1];
				for(int i=0; i<pp.length; i++){
					if(i < n)
						pp[i] = getConnectionProperties[i];
					else 
						pp[i] = getConnectionProperties[i+1];
				}
				getConnectionProperties = pp;
			}
		}
	}
	
	/**
	 * Returns the number of the current connections.
	 * 
	 * @return Number of the current connections.
	 */
	public int getCurrentConnectionNums(){
		// Goes through getConnectionProperties, so each count makes a fresh remote call and
		// refreshes the cache.
		return getConnectionProperties().length;
	}
	
	/**
	 * Sets the interval for updating statistics.
	 * 
	 * @param interval Interval in millisecond
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	/**
	 * Returns the interval for updating statistics.
	 * 
	 * @return Interval in millisecond
	 */
	public int getInterval() {
		return interval;
	}
	
	/**
	 * Sets the duration after which the display will disappear.
	 * 
	 * @param duration Duration in millisecond
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	/**
	 * Returns the duration after which the display will disappear.
	 * 
	 * @return Duration in millisecond
	 */
	public int getDuration() {
		return duration;
	}
	
	/**
	 * Starts the database monitor.
	 */
	public void start() {
		// A new thread is made on every start, and it reads getInterval at this point.
		monitorThread = new DatabaseMonitorThread(this);
		monitorThread.start();
		this.started = true;
	}
	
	/**
	 * Resets and then starts the database monitor.
	 */
	public void restart() {
		// Only flags the old thread, which may still finish its current sleep and one more update
		// while the new thread begins.
		monitorThread.stopRun();
		start();
	}
	
	/**
	 * Stops the database monitor.
	 */
	public void stop() {
		// monitorThread is null until start has run.
		monitorThread.stopRun();
		this.started = false;
	}
	
	/**
	 * Initiates an immediate update.
	 */
	public void update() {
		
	}

	/**
	 * Checks whether database monitor has started.
	 * 
	 * @return True if started; otherwise false.
	 */
	public boolean isStarted() {
		return started;
	}

	public MonitorService getMonitorService() {
		return monitorService;
	}
	
}
