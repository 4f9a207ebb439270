package jet.server.monitor.jrmon.adhoc;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.adhoc.AdhocMonitor;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.MonitorEnv;

/*
 * Run the thread to update the task actions.
 *
 * @see jet.server.monitor.api.adhoc.AdhocMonitor
 */
class AdhocMonitorThread extends Thread{
	
	/**
	 * The AdhocMonitor to run
	 */
	AdhocMonitor monitor = null;
	
	/**
	 * The MonitorService runs the task
	 */
	MonitorService monitorService = null;
	
	/**
	 * The refresh loop interval
	 */
	int refreshInterval = 2000;
	
	/**
	 * Tell if the thread has been stopped
	 */
	boolean stopped = false;
	
	/**
	 * Constructor, it takes the initial refresh interval from the monitor 
	 * @param monitor the monitor to update 
	 */
	AdhocMonitorThread( AdhocMonitor monitor ){
		this.monitor = monitor;
		// The first sleep uses the monitor's own interval, not yet clamped; later ones use the
		// configured default.
		refreshInterval = monitor.getInterval();
		// monitor must be a JRAdhocMonitor, or this cast throws ClassCastException.
		monitorService = ((JRAdhocMonitor)monitor).getMonitorService();
	}
	
	/**
	 * Updates the monitor periodically while the server is starting, otherwise stops it.
	 * The refresh interval is reloaded from the configuration and kept within 2000-10000ms.
	 */
	public void run(){
		while(!stopped){
			try{
				// An interrupt only cuts the sleep short; the loop ends only after stopRun.
				Thread.sleep( refreshInterval );
			}catch( InterruptedException ex ){}
			//Get the latest refresh interval property value
			refreshInterval = MonitorEnv.getDefaultRefreshInterval();
			// Clamped so a configured 500 becomes 2000 and 60000 becomes 10000.
			if(refreshInterval < 2000){
				refreshInterval = 2000;
			}else if(refreshInterval > 10000){
				refreshInterval = 10000;
			}
			if(((JRMonitorService)monitorService).getJRMonitorServer().isStarting(monitorService.getHost(), monitorService.getPort())){
				monitor.update();				
			}else{
				// When the server is not starting, the monitor is stopped but this thread keeps
				// looping until stopRun is called.
				monitor.stop();
			}
		}
	}
	
	public void stopRun(){
		// Not volatile and checked once per pass, so the thread can run one more sleep-and-update
		// cycle after this call.
		stopped = true;
	}
}
