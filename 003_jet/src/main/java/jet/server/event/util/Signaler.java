/*
 * Holds a count of pending counted signals and a single instant flag. Each waitEvent call consumes
 * at most one signal, checking the instant flag first.
 */
package jet.server.event.util;

/**
 * Wakes a waiting thread. A counted signal is kept until a waiter takes it; an instant signal
 * ends the next (or current) wait at once.
 */
public class Signaler {

	/**
	 * waitEvent results: an instant signal, a counted signal, a timeout.
	 */
	public static final int INSTANT = 0;
	public static final int COUNTER = 1;
	public static final int TIMEOUT = 2;

	private int counter = 0;

	private boolean instant = false;

	public synchronized void raiseCounter() {
		counter++;
		// notifyAll wakes every waiter, but each count is taken by only one of them; the rest loop
		// and wait again.
		notifyAll();
	}

	public synchronized void raiseInstant() {
		// This is a flag rather than a count, so several raises before a wait end only one wait.
		instant = true;
		notifyAll();
	}

	/**
	 * Waits for a signal, at most timeout milliseconds (0 waits without limit).
	 */
	public synchronized int waitEvent(long timeout) {
		// A zero or negative timeout leaves end at 0, meaning no limit, and so does a sum that
		// overflows to a negative value. Example: timeout 500 at clock 1000 gives end 1500.
		long end = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
		while (true) {
			if (instant) {
				instant = false;
				return INSTANT;
			}
			if (counter > 0) {
				counter--;
				return COUNTER;
			}
			long wait = 0;
			if (end > 0) {
				// This is recomputed after each wakeup, so a notify at 1200 with end 1500 waits
				// again for 300 ms. A pending signal is always returned before an expired
				// deadline.
				wait = end - System.currentTimeMillis();
				if (wait <= 0) {
					return TIMEOUT;
				}
			}
			try {
				wait(wait);
			} catch (InterruptedException e) {
				return TIMEOUT;
			}
		}
	}
}
