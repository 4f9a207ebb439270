/*
 * An immutable value holding a launch time in milliseconds, a zone name, a timeout and an expiry
 * flag. getGC builds a new calendar from the time and zone on every call, so callers may change
 * the calendar it returns.
 */
package jet.server.schedule;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * When a launch runs: its time, in a time zone (the default one when none is named), its timeout
 * and whether it is still launched once its time has passed.
 */
public class ExeTimeInfo {
	private final long exeTime;
	private final String timeZone;
	private final long timeoutValue;
	private final boolean launchEvenIfExpired;

	public ExeTimeInfo(long exeTime, String timeZone, long timeoutValue, boolean launchEvenIfExpired) {
		this.exeTime = exeTime;
		this.timeZone = timeZone;
		this.timeoutValue = timeoutValue;
		this.launchEvenIfExpired = launchEvenIfExpired;
	}

	/** A calendar in the launch's time zone, set to the launch time. */
	public GregorianCalendar getGC() {
		// A null or blank zone name uses the JVM default zone, and a name TimeZone does not know
		// falls back to GMT.
		GregorianCalendar gc = (timeZone == null || timeZone.trim().length() == 0) ? new GregorianCalendar()
				: new GregorianCalendar(TimeZone.getTimeZone(timeZone));
		// The instant is set after the zone is chosen, so only the fields the calendar reports
		// change with the zone: 0 reads as 1 January 1970, 00:00 in GMT.
		gc.setTimeInMillis(exeTime);
		return gc;
	}

	public long getTimeoutValue() {
		return timeoutValue;
	}

	public boolean isLaunchEvenIfExpired() {
		return launchEvenIfExpired;
	}
}
