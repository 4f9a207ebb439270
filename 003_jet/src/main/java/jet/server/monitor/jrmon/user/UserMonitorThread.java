package jet.server.monitor.jrmon.user;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

 /**
  * Same polling loop as the task monitor thread, but it keeps the interval taken at construction
  * and does not clamp it.
  */
 class UserMonitorThread extends Thread {
	UserMonitor monitor = null;
	MonitorService monitorService = null;

	int interval = 10 * 1000; // the default time interval is 10 seconds
	boolean stopped = false;

	/**
	 * Creates a user monitor thread using the given user monitor.
	 *
	 * @param monitor the UserMonitor interface.
	 */
	UserMonitorThread(UserMonitor monitor) {
		this.monitor = monitor;
		interval = monitor.getInterval();
		monitorService = ((JRUserMonitor)monitor).getMonitorService();
	}

	public void run() {
		while(!stopped) {
			try {
				// An interrupt only ends this sleep early; the loop goes on until stopRun is
				// called.
				sleep(interval);
			} catch (InterruptedException e) {

			}

			// update while the monitor server is running, otherwise stop the monitor
			if(((JRMonitorService)monitorService).getJRMonitorServer().isStarting(
					monitorService.getHost(), monitorService.getPort()))
				monitor.update();
			else
				monitor.stop();
		}
	}
	
	public void stopRun() {
		stopped = true;
	}
}
