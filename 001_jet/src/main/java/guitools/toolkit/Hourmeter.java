package guitools.toolkit;

import jet.log.JRLogger;

/**
 * A software clock. A fixed amount of time after which the user should
 * be notified.
 */
public class Hourmeter extends Thread {
	private static JRLogger logger = JRLogger.getLogger(Hourmeter.class.getName());
	boolean looping, stopped;
	long interval;
	AlarmClock alarmClock;

	public Hourmeter(long interval, AlarmClock alarmClock) {
		this.interval = interval;
		this.alarmClock = alarmClock;
	}

	public Hourmeter(long interval, AlarmClock alarmClock, boolean looping) {
		this.interval = interval;
		this.alarmClock = alarmClock;
		this.looping = looping;
	}

	/**
	 * Becomes false as soon as endLoop is called, even while the thread is still sleeping.
	 */
	public boolean isAlived() {
		return !stopped && super.isAlive();
	}

	/**
	 * Runs the alarm clock in a separate thread
	 */
	public void run() {
		while (true) {
			try {
				// The first alarm comes one full interval after start. In looping mode the period
				// is the interval plus the time clock() takes.
				sleep(interval);
			} catch (InterruptedException ex) {
				if (logger.isErrorEnabled()) {
					logger.error("", ex);
				}
				// An interrupt ends the thread without an alarm.
				return;
			}
			if (!stopped) {
				alarmClock.clock();
			}
			// Without looping, the alarm fires at most once.
			if (!looping) {
				break;
			}
		}
	}

	/**
	 * Does not interrupt the thread; it finishes its current sleep and then exits without firing.
	 */
	public void endLoop() {
		stopped = true;
		looping = false;
	}
}
