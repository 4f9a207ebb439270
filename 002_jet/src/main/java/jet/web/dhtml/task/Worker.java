/*
 * Base thread for DHTML tasks: each gets a unique id and is put in the static workers table when
 * constructed, so getWorker finds it until cancel or the task itself removes it.
 */
package jet.web.dhtml.task;

import java.util.Hashtable;

/**
 * A task of the DHTML service run in its own thread, found again by its task id while it is
 * registered in workers.
 */
public class Worker extends Thread
{
	/** task id -> Worker */
	public static Hashtable workers = new Hashtable();

	private static long nextId = 0;

	private String taskId;

	protected volatile boolean cancelled = false;

	public Worker()
	{
		synchronized (Worker.class)
		{
			// Ids run task0, task1 and so on; the lock stops two constructors taking one number.
			taskId = "task" + (nextId++);
		}
		setDaemon(true);
		workers.put(taskId, this);
	}

	public static Worker getWorker(String taskId)
	{
		return (Worker) workers.get(taskId);
	}

	public String getTaskId()
	{
		return taskId;
	}

	/** Stops the task before it does its work, and forgets it. */
	public void cancel()
	{
		cancelled = true;
		interrupt();
		workers.remove(taskId);
	}
}
