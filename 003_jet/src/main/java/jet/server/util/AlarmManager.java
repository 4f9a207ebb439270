/*
 * schedule and the run loop share the ordered alarm list under the object's lock. schedule inserts
 * an alarm and wakes the loop. The loop waits for the earliest alarm, removes it and calls its
 * handler outside the lock.
 */
package jet.server.util;

import java.util.Vector;

/**
 * Runs on its own thread and calls the handler of each scheduled alarm once it is due. An alarm
 * is called once; its handler may schedule it again.
 */
public class AlarmManager implements Runnable {
	/** alarms ordered by due time */
	private final Vector alarms = new Vector();

	public synchronized void schedule(Alarm alarm) {
		int i = 0;
		// Skipping alarms with an equal time puts the new one after them, so alarms due together
		// run in the order they were scheduled; with 100 and 200 queued, another 200 goes third.
		while (i < alarms.size() && ((Alarm) alarms.elementAt(i)).getTime() <= alarm.getTime())
			i++;
		alarms.insertElementAt(alarm, i);
		// Wakes nextDue so it looks again at the head, which may now be earlier than the time it
		// was waiting for.
		notifyAll();
	}

	private synchronized Alarm nextDue() throws InterruptedException {
		while (true) {
			if (alarms.isEmpty()) {
				wait();
				continue;
			}
			Alarm first = (Alarm) alarms.elementAt(0);
			long left = first.getTime() - System.currentTimeMillis();
			if (left <= 0) {
				alarms.removeElementAt(0);
				return first;
			}
			// The wait ends early when schedule notifies, and the loop then recomputes from the
			// new head.
			wait(left);
		}
	}

	public void run() {
		while (true) {
			Alarm a;
			try {
				a = nextDue();
			} catch (InterruptedException e) {
				// Interrupting the thread is the only way the loop ends.
				return;
			}
			try {
				// The handler runs without holding the lock, so it can call schedule to rearm the
				// alarm; a failing handler is logged and the loop goes on.
				a.getHandler().handleAlarm(a);
			} catch (Throwable t) {
				ErrorMessages.error("AlarmManager: alarm handler failed", t);
			}
		}
	}
}
