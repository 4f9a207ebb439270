/*
 * Runs one non-bursting publish sub-task on its own thread, but only after
 * startNonBurstingResultTask releases it. The thread waits on a private lock until the notified
 * flag is set. It then builds the sub-task from the stored properties, schemas and engine context,
 * runs it, and passes the error text to the context's task listener. That text is null on success.
 * The listener is told in every case, including when the wait is interrupted.
 */
package jet.server.jrc.engine;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.JSvrResource;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.BurstingTaskUtil;
import jet.server.schedule.bursting.NonBurstingResultListener;
import jet.server.schedule.jrtasks.PublishRptTask;

class NonBurstingResultTaskThread extends Thread implements NonBurstingResultListener
{
	private Object			lock										= new Object();
	private Properties		properties;
	private JREngineContext	engineContext;
	private String[]		selectedSchemas;

	private boolean			started;

	private boolean			notified;

	NonBurstingResultTaskThread(Properties properties, String[] selectedSchemas, JREngineContext engineContext)
	{
		this.properties = properties;
		this.engineContext = engineContext;
		this.selectedSchemas = selectedSchemas;
	}

	public void run()
	{

		boolean isException = false;
		String errorMsg = null;

		synchronized (lock)
		{
			try
			{
				// Looping on the flag covers a release that comes before this wait begins, when a
				// bare notify would be lost, and it also guards against spurious wakeups.
				while (!notified)
				{
					lock.wait();
				}
			}
			catch (InterruptedException e)
			{
				isException = true;
				errorMsg = JSvrResource.getMessage("NONBURSTING_RESULT_FAILED", e);
			}
		}

		if (!isException && !started)
		{
			started = true;
			errorMsg = runSubTask();
		}

		try
		{
			engineContext.getTaskListener().nonBurstingResultFinished(errorMsg);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void startNonBurstingResultTask()
	{
		synchronized (lock)
		{
			notified = true;
			lock.notify();
		}
	}

	void checkStarted()
	{
		synchronized (lock)
		{
			if (!started)
			{
			}
		}
	}

	private String runSubTask()
	{
		PublishRptTask subTask = null;
		String errorMsg = null;
		try
		{
			// If creation fails, subTask stays null, the stack trace becomes the error and nothing
			// is run.
			subTask = BurstingTaskUtil.createSubTask(properties, engineContext.getJREngineManager().getTaskManager(), engineContext, engineContext
					.isLocal(), true);
			subTask.setBurstingExecutor(engineContext.I);
			subTask.setSelectedSchemas(selectedSchemas);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			errorMsg = SchdTools.getStackTraceString(e);
		}

		if (subTask != null)
		{
			// The sub-task runs synchronously on this thread, and afterwards its own error message
			// becomes the result.
			subTask.run();
			subTask.getJRTaskManager().sendTaskContext(subTask);
			errorMsg = subTask.getErrorMsg();
		}

		if (errorMsg != null)
		{
			errorMsg = JSvrResource.getMessage("NONBURSTING_RESULT_FAILED", errorMsg);
		}

		return errorMsg;
	}
}
