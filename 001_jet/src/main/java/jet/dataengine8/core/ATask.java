/*
 * Runs a task's work at most once and tracks its lifecycle: CREATED, then PROCESSING, then one of
 * SUCCESS, CANCELLED or ERROR, with CLOSED as a final state reachable from any of them. execute
 * starts run either on a new thread or inline. run maps the outcome of doTask to onComplete,
 * onCancel or onError, and each of these sets the state and wakes getResult's waiters under
 * eventLock. getResult blocks until success and then returns getCrroectResult; an error, cancel or
 * close seen while waiting is thrown instead. Listeners sit in their own locked list and are told
 * only about errors.
 */
package jet.dataengine8.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine.util.DSLog;

/**
 * Base of the data engine's tasks: a task runs its work once (in its own thread, or inline when
 * single-threaded), and ends as succeeded, cancelled or failed; closed is final. Result waiters
 * and listeners are woken under eventLock.
 */
public abstract class ATask implements JCancelListener, Runnable
{
	protected static final int CREATED = 0;
	protected static final int PROCESSING = 2;
	protected static final int SUCCESS = 3;
	protected static final int CANCELLED = 4;
	protected static final int ERROR = 5;
	protected static final int CLOSED = 6;

	protected final DSLog log = DSLog.getDSLog(this.getClass().getName());
	protected final String taskName;
	/**
	 * Volatile, so is* checks made outside eventLock see state changes written by the worker
	 * thread.
	 */
	protected volatile int state = CREATED;
	/**
	 * Set by subclasses; when true, execute runs doTask in the caller's thread instead of a new
	 * one.
	 */
	protected boolean isSingleThread;
	/**
	 * The worker thread; it stays null for tasks that run inline.
	 */
	protected Thread thread = null;
	protected int threadPriority = Thread.NORM_PRIORITY;
	/**
	 * The cause of the ERROR state, which getResult wraps in DSException 1085.
	 */
	protected Throwable exception;
	protected final Object eventLock = new Object();
	/**
	 * Holds JQueryListener objects and is guarded by its own monitor, not by eventLock.
	 */
	protected final List queryListenerContainer = new ArrayList();
	protected QueryEvent queryEvent;
	protected CancelEvent cancelEvent;

	protected ATask(String taskName)
	{
		this.taskName = taskName;
	}

	/**
	 * Starts the task once; later calls while running or after the end do nothing.
	 */
	public final void execute() throws DSException
	{
		synchronized (eventLock)
		{
			checkClose();
			// A running or ended task has nothing to start; a closed one has already thrown at
			// checkClose.
			if (isEnd() || isProcessing())
				return;
			state = PROCESSING;
			if (isSingleThread)
			{
				// This runs while eventLock is held, so the caller gets control back only after
				// the work has ended.
				run();
			}
			else
			{
				thread = new Thread(this, taskName);
				thread.setPriority(threadPriority);
				thread.start();
			}
		}
	}

	public final void run()
	{
		try
		{
			doTask();
			// A cancel that ended the task during doTask keeps its state; onComplete itself skips
			// a closed task.
			if (!isEnd())
				onComplete();
		}
		catch (JRStopEngineException ex)
		{
			if (!isEnd())
			{
				try
				{
					// A stop thrown by doTask becomes a cancel; if onCancel then fails, the task
					// ends as an error instead.
					onCancel(new CancelEvent(this));
				}
				catch (DSException e)
				{
					onError(e);
				}
			}
		}
		catch (DSException ex)
		{
			if (!isEnd())
				onError(ex);
		}
		catch (RuntimeException ex)
		{
			// Runtime failures also end as an error, so waiters are woken rather than left blocked
			// on a task that stays PROCESSING.
			if (!isEnd())
				onError(ex);
		}
	}

	protected abstract void doTask() throws DSException, JRStopEngineException;

	protected abstract Object getCrroectResult() throws DSException, JRStopEngineException;

	/**
	 * Frees what the task holds when it is closed; here the listeners.
	 */
	protected void onClose() throws DSException
	{
		synchronized (queryListenerContainer)
		{
			queryListenerContainer.clear();
		}
	}

	protected void onComplete()
	{
		synchronized (eventLock)
		{
			// Closing is final, so a late completion does not bring the task back.
			if (isClosed())
				return;
			state = SUCCESS;
			queryEvent = new QueryEvent(this);
			eventLock.notifyAll();
		}
	}

	protected void onError(Throwable ex)
	{
		synchronized (eventLock)
		{
			if (isClosed())
				return;
			state = ERROR;
			exception = ex;
			queryEvent = new QueryEvent(this, ex);
			eventLock.notifyAll();
		}
		// Listeners are called after waiters are woken and outside eventLock, under the list's own
		// lock.
		synchronized (queryListenerContainer)
		{
			for (Iterator i = queryListenerContainer.iterator(); i.hasNext();)
				((JQueryListener) i.next()).error(queryEvent);
		}
	}

	protected void onCancel(CancelEvent cancelEvent) throws DSException
	{
		synchronized (eventLock)
		{
			if (isClosed())
				return;
			state = CANCELLED;
			this.cancelEvent = cancelEvent;
			queryEvent = new QueryEvent(this);
			eventLock.notifyAll();
		}
	}

	/**
	 * Cancels a task that has not ended yet.
	 */
	public void cancel(CancelEvent cancelEvent) throws DSException
	{
		// An ended or closed task keeps its state, so a late cancel does not overwrite a success
		// or an error.
		if (isEnd() || isClosed())
			return;
		onCancel(cancelEvent);
	}

	public final void addListener(JQueryListener listener)
	{
		synchronized (queryListenerContainer)
		{
			queryListenerContainer.add(listener);
			// A listener added after a failure gets the error event at once.
			if (isError())
				listener.error(queryEvent);
		}
	}

	public final void removeListener(JQueryListener listener)
	{
		synchronized (queryListenerContainer)
		{
			queryListenerContainer.remove(listener);
		}
	}

	/**
	 * Runs the task if it has not been started, waits for it to succeed and returns its result.
	 */
	public final Object getResult() throws DSException, JRStopEngineException
	{
		synchronized (eventLock)
		{
			// A task asked for its result before it was started runs now.
			if (isCreated())
				execute();
			// The loop rechecks every end state after each wake, which also covers spurious
			// wakeups.
			while (!isSuccess())
			{
				if (isError())
					throw exception == null ? new DSException(1085) : new DSException(1085, exception);
				if (isCanceled())
					throw new JRStopEngineException();
				if (isClosed())
					throw new DSException(1087);
				// Nothing else will notify eventLock for an inline task, so rather than wait
				// forever it fails with DSException 1088.
				if (isSingleThread)
					throw new DSException(1088);
				try
				{
					// wait releases eventLock, which lets the worker's onComplete, onError or
					// onCancel enter and notify.
					eventLock.wait();
				}
				catch (InterruptedException ex)
				{
					// An interrupted waiter marks the whole task as failed, not only its own call.
					onError(ex);
					throw new DSException(1089);
				}
			}
			return getCrroectResult();
		}
	}

	/** The query manager passes -1 while no priority is set: the task then keeps the normal one. */
	public void setThreadPriority(int priority)
	{
		if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY)
			return;
		threadPriority = priority;
		// Read once into a local, so the null check, the liveness check and setPriority all see
		// the same thread.
		Thread t = thread;
		if (t != null && t.isAlive())
			t.setPriority(priority);
	}

	/**
	 * The live threads of this task.
	 */
	public Thread[] getThreadList()
	{
		Thread t = thread;
		// A thread that has finished or never started gives an empty array.
		return t != null && t.isAlive() ? new Thread[] { t } : new Thread[0];
	}

	public final boolean isCreated()
	{
		return state == CREATED;
	}

	public final boolean isProcessing()
	{
		return state == PROCESSING;
	}

	public final boolean isEnd()
	{
		// CLOSED is not an end state here; execute relies on checkClose to reject a closed task.
		return isSuccess() || isCanceled() || isError();
	}

	public final boolean isSuccess()
	{
		return state == SUCCESS;
	}

	public final boolean isCanceled()
	{
		return state == CANCELLED;
	}

	public final boolean isError()
	{
		return state == ERROR;
	}

	public final boolean isClosed()
	{
		return state == CLOSED;
	}

	/**
	 * Cancels a running task, frees its resources, and marks it closed.
	 */
	public void close() throws DSException
	{
		if (isClosed())
			return;
		try
		{
			// A running task is cancelled first, so its waiters are woken before its resources are
			// freed.
			if (isProcessing())
				cancel(new CancelEvent(this));
			onClose();
		}
		finally
		{
			// The state becomes CLOSED even if cancel or onClose throws.
			synchronized (eventLock)
			{
				state = CLOSED;
			}
		}
	}

	protected void checkClose() throws DSException
	{
		if (isClosed())
			throw new DSException(1090);
	}
}
