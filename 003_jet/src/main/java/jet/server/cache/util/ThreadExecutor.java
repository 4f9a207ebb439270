/*
 * Holds periodic tasks in a queue and runs them on one worker thread, which is created and started
 * by the first executePeriodically call. Both public methods and the worker share the queue and
 * the shutDown flag under this object's lock, and they wake the worker with notifyAll. The tasks
 * themselves run outside the lock.
 */
package jet.server.cache.util;

import java.util.PriorityQueue;

/**
 * Runs tasks periodically on one worker thread, made by the given creator when the first task is
 * scheduled.
 */
public class ThreadExecutor {

	private final ThreadCreator creator;

	private final PriorityQueue queue = new PriorityQueue();

	private Thread worker;

	private boolean shutDown = false;

	public ThreadExecutor(ThreadCreator creator) {
		this.creator = creator;
	}

	/**
	 * Runs the task every period milliseconds, the first time at once when runNow is true,
	 * otherwise after one period.
	 */
	public synchronized void executePeriodically(long period, Runnable runnable, boolean runNow) {
		if (shutDown) {
			throw new IllegalStateException("The executor is shut down.");
		}
		long first = System.currentTimeMillis() + (runNow ? 0 : period);
		queue.add(new Task(first, runnable, period));
		if (worker == null) {
			worker = creator.create(new Runnable() {
				public void run() {
					work();
				}
			});
			worker.start();
		}
		// Wakes the worker so it checks the queue's head again, since the new task may be due
		// sooner than the one it was waiting for.
		notifyAll();
	}

	public synchronized void shutDown() {
		shutDown = true;
		queue.clear();
		notifyAll();
	}

	private void work() {
		while (true) {
			Task task;
			synchronized (this) {
				// Sleeps until the head is due. With an empty queue, wait(0) has no limit, and it
				// lasts until a new task or shutDown wakes the worker.
				while (!shutDown && (queue.isEmpty() || ((Task) queue.peek()).getTime() > System.currentTimeMillis())) {
					long wait = queue.isEmpty() ? 0 : ((Task) queue.peek()).getTime() - System.currentTimeMillis();
					try {
						wait(Math.max(wait, 0));
					} catch (InterruptedException e) {
						return;
					}
				}
				if (shutDown) {
					worker = null;
					return;
				}
				task = (Task) queue.poll();
			}
			if (task.isCancelled()) {
				continue;
			}
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				// a failing run does not stop the later ones
			}
			// The next run counts from when this one finished, so a task that takes 3 s with a 10
			// s period starts every 13 s.
			if (task.period > 0) {
				synchronized (this) {
					task.setTime(System.currentTimeMillis() + task.period);
					queue.add(task);
				}
			}
		}
	}
}
