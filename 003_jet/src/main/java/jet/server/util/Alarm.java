/*
 * Pairs a handler, fixed at construction, with a due time that can be set outright or relative to
 * the current clock.
 */
package jet.server.util;

/**
 * A point in time at which an AlarmManager calls the alarm's handler.
 */
public class Alarm {
	private final AlarmHandler handler;
	/**
	 * Starts at zero, so an alarm scheduled before any time is set is due at once.
	 */
	private long time;

	public Alarm(AlarmHandler handler) {
		this.handler = handler;
	}

	public AlarmHandler getHandler() {
		return handler;
	}

	/** The time the alarm is due, in milliseconds since 1970. */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/** Makes the alarm due millis milliseconds from now. */
	public void setTimeFromNow(long millis) {
		time = System.currentTimeMillis() + millis;
	}
}
