/*
 * Runs a background loop that sleeps for the monitor's interval and then calls its update, until
 * stopRun sets the flag; a stop requested mid-sleep still lets one more update run.
 */
package jet.server.monitor.jrmon.cluster;

import jet.server.monitor.jrmon.intf.ClusterMonitor;

class ClusterMonitorThread extends Thread {

	ClusterMonitor monitor = null;
	int interval = 1000 * 10;
	boolean stopped = false;
	
	ClusterMonitorThread ( ClusterMonitor m ) {
		monitor = m;
		interval = m.getInterval(); 
	}
	
	public void run () {
		while ( !stopped ) {
			try {
				Thread.sleep ( interval );
			} catch ( InterruptedException ie ) {}
			monitor.update ();
		}
	}
	
	public void stopRun () {
		stopped = true;
	}
}
