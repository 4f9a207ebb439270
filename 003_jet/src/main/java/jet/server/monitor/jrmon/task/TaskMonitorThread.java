package jet.server.monitor.jrmon.task;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.MonitorEnv;

/**
 * Polls the task monitor on its own thread until stopRun is called or the monitor server is no
 * longer running.
 */
class TaskMonitorThread extends Thread
{
	TaskMonitor monitor = null;
	MonitorService monitorService = null;

	int interval = 2000;
	boolean stopped = false;

	/**
	  * Creates a task monitor thread using the given task monitor.
	  *
	  * @param monitor the TaskMonitor interface.
	  */
	TaskMonitorThread(TaskMonitor monitor)
	{
		this.monitor = monitor;
		interval = monitor.getInterval();
		monitorService = ((JRTaskMonitor)monitor).getMonitorService();

	}

	public void run()
	{
		while(!stopped)
		{
			try
			{
		   		// The first sleep uses the monitor's own interval; each later sleep uses the
		   		// clamped default refresh interval instead.
		   		sleep(interval);
			}
			catch (InterruptedException e)
			{
			}

			// keep the refresh interval between 2 and 10 seconds
			interval = MonitorEnv.getDefaultRefreshInterval();
			// For example, a default of 500 ms becomes 2000, and a default of 60000 ms becomes
			// 10000.
			if(interval < 2000)
				interval = 2000;
			else if(interval > 10000)
				interval = 10000;

			// update while the monitor server is running, otherwise stop the monitor
			if(((JRMonitorService)monitorService).getJRMonitorServer().isStarting(monitorService.getHost(), monitorService.getPort()))
				monitor.update();
			else
				monitor.stop();
		}
	}

	public void stopRun() 
	{
		stopped = true;
	}
}
