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

	private synchronized void enter() {
		if (maxConcurrent >= 0 && concurCount >= maxConcurrent) {
			if (queueSize >= 0 && queuedCount >= queueSize)
				throw new IllegalStateException("Too many pending actions: " + queuedCount);
			queuedCount++;
			try {
				while (concurCount >= maxConcurrent) {
					try {
						wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						throw new IllegalStateException("Interrupted while waiting for the action queue");
					}
				}
			} finally {
				queuedCount--;
			}
		}
		concurCount++;
	}

	private synchronized void exit() {
		concurCount--;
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
			if (entered) {
				entered = false;
				Concurrent.this.exit();
			}
		}
	}
}
