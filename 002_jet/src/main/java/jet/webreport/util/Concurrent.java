/*
 * Counts callers inside and callers waiting under the object's monitor; Critical.enter blocks in
 * wait until an exit frees a slot, and destroy wakes every waiter so that each one fails.
 */
package jet.webreport.util;

/**
 * A gate that lets at most maxConcurrent callers in at a time and holds up to queueSize more
 * waiting; a negative limit means no limit. Each caller takes a Critical, enters it before the
 * work and exits it after.
 */
public class Concurrent {
	private final int queueSize;
	private final int maxConcurrent;
	private int concurCount = 0;
	private int queuedCount = 0;
	private boolean destroyed = false;

	public Concurrent(int queueSize, int maxConcurrent) {
		this.queueSize = queueSize;
		this.maxConcurrent = maxConcurrent;
	}

	public Critical createCritical() {
		return new Critical();
	}

	public synchronized int getConcurCount() {
		return concurCount;
	}

	public synchronized int getQueuedCount() {
		return queuedCount;
	}

	/**
	 * What a caller would meet now: 0 it passes at once, 1 it has to wait in the queue, 2 the
	 * queue is full (a closed gate counts as full).
	 */
	public synchronized int tryPreemptive() {
		if (destroyed)
			return 2;
		if (maxConcurrent < 0 || concurCount < maxConcurrent)
			return 0;
		// Example with maxConcurrent 2 and queueSize 1: with 2 inside and none queued this returns
		// 1; with 1 queued it returns 2.
		return (queueSize >= 0 && queuedCount >= queueSize) ? 2 : 1;
	}

	private synchronized void enter() {
		if (destroyed)
			throw new IllegalStateException("The action gate is closed");
		if (maxConcurrent >= 0 && concurCount >= maxConcurrent) {
			if (queueSize >= 0 && queuedCount >= queueSize)
				throw new IllegalStateException("Too many pending actions: " + queuedCount);
			queuedCount++;
			try {
				// A loop, since notifyAll wakes every waiter and only one may take the freed slot;
				// the rest wait again. With maxConcurrent 0 nobody ever passes, and waiters leave
				// only through destroy.
				while (concurCount >= maxConcurrent) {
					if (destroyed)
						throw new IllegalStateException("The action gate is closed");
					try {
						wait();
					} catch (InterruptedException e) {
						// Restores the interrupt flag the wait cleared before giving up.
						Thread.currentThread().interrupt();
						throw new IllegalStateException("Interrupted while waiting for the action queue");
					}
				}
			} finally {
				// The waiter leaves the queue on every path, including exceptions.
				queuedCount--;
			}
		}
		concurCount++;
	}

	private synchronized void exit() {
		concurCount--;
		notifyAll();
	}

	/** Closes the gate: waiting callers are released with an exception and no new caller enters. */
	public synchronized void destroy() {
		destroyed = true;
		notifyAll();
	}

	/** One caller's pass through the gate. */
	public class Critical {
		private boolean entered = false;

		public void enter() {
			Concurrent.this.enter();
			entered = true;
		}

		public void exit() {
			// exit does nothing unless enter succeeded, so calling it in a finally after a failed
			// enter, or twice, leaves concurCount correct.
			if (entered) {
				entered = false;
				Concurrent.this.exit();
			}
		}
	}
}
