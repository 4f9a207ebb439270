/*
 * Runs a task on a new thread and waits up to timeout milliseconds for it to finish or for
 * doNotify to be called. A timeout of zero or less runs the task on the caller's own thread
 * instead.
 */
package toolkit.db;

import jet.dataengine.util.DSLog;

public class TimeoutRunner
{
	private int timeout;
	private Runnable task = null;

	public TimeoutRunner(Runnable task, int timeout)
	{
		this.task = task;
		this.timeout = timeout;
	}

	public synchronized void go()
	{
		if (task == null) return;
		if (timeout>0)
		{
			Thread t = new Thread(task);
			t.start();
			try
			{
				// wait releases this monitor, so doNotify can enter and wake go early.
				this.wait(timeout);
			}
			catch (InterruptedException e)
			{
				DSLog.getDSLog(getClass().getName()).debug(e.getMessage());
			}

			try
			{
				if (t.isAlive())
					t.stop();
			}
			catch (Throwable tw)
			{
				DSLog.getDSLog(getClass().getName()).debug(tw.getMessage());
			}
		}
		else
			task.run();
	}

	public synchronized void doNotify()
	{
		if (timeout > 0)
			notifyAll();
	}


}
