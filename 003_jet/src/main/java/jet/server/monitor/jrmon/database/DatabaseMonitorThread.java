/*
 * Polls one database monitor in the background. Every interval milliseconds it checks whether the
 * monitor server still reports the service's host and port as starting. If so it calls update on
 * the monitor; if not it stops the monitor, which ends the loop through stopRun.
 */
package jet.server.monitor.jrmon.database;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

class DatabaseMonitorThread extends Thread{
	DatabaseMonitor monitor = null; 
	MonitorService monitorService = null;
	int interval = 10000; // DEFAULT_INTERVAL
	boolean stopped = false;
	
	DatabaseMonitorThread(DatabaseMonitor monitor){
		this.monitor = monitor;
		// The interval is read once here, so a later setInterval only takes effect in the thread
		// that the next start creates.
		this.interval = monitor.getInterval();
		this.monitorService = ((JRDatabaseMonitor)monitor).getMonitorService();
	}
	
	public void run(){
		while(!stopped){
			try {
				// An interrupt only cuts the sleep short; the server check and the stopped flag
				// are still evaluated before the loop repeats.
				Thread.sleep(interval);
			} catch (InterruptedException e) {
			}
			//check whether the left server is alive
			if(((JRMonitorService)monitorService).getJRMonitorServer().isStarting(monitorService.getHost(),monitorService.getPort())){
				monitor.update();
				continue;
			}
			//server not longer exist, stop updating
			monitor.stop();
		}
	}
	
	public void stopRun(){
		this.stopped = true;
	}
}
