/*
 * Converts between millisecond times and HTTP date text through GMT calendar fields. setTime
 * breaks a time into the fields, getTime rebuilds it, and parse tries the three HTTP forms in
 * turn. getBytes writes the fields as the fixed 29-byte RFC 1123 form without any formatter.
 * getCurrentTime starts one shared daemon clock thread on first use.
 */
package server.servlet.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date as HTTP writes it (RFC 1123, "Sun, 06 Nov 1994 08:49:37 GMT"), kept as broken-down GMT
 * fields: year since 1900, month 0-11, day of week 0 (Sunday) - 6.
 */
public class HttpDate {
	protected static final int SECS_PER_MIN = 60;

	/**
	 * ASCII names indexed by the 0-11 month field and copied byte for byte into the output.
	 */
	protected static final byte[][] months = { { 'J', 'a', 'n' }, { 'F', 'e', 'b' }, { 'M', 'a', 'r' },
			{ 'A', 'p', 'r' }, { 'M', 'a', 'y' }, { 'J', 'u', 'n' }, { 'J', 'u', 'l' }, { 'A', 'u', 'g' },
			{ 'S', 'e', 'p' }, { 'O', 'c', 't' }, { 'N', 'o', 'v' }, { 'D', 'e', 'c' } };

	private static final byte[][] days = { { 'S', 'u', 'n' }, { 'M', 'o', 'n' }, { 'T', 'u', 'e' },
			{ 'W', 'e', 'd' }, { 'T', 'h', 'u' }, { 'F', 'r', 'i' }, { 'S', 'a', 't' } };

	/** the three forms of RFC 2616 section 3.3.1 */
	private static final String[] FORMATS = { "EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz",
			"EEE MMM d HH:mm:ss yyyy" };

	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	/** the clock thread shared by all dates; it is read instead of asking the system each time */
	private static HttpDateUpdater updater;

	/**
	 * Filled only by setTime. A date from the no-argument constructor that is never set writes
	 * "Sun, 00 Jan 1900 00:00:00 GMT".
	 */
	protected int sec, min, hour, mday, mon, year, wday;

	/** A date whose fields are set later, by setTime or parse. */
	public HttpDate() {
	}

	public HttpDate(long time) {
		setTime(time);
	}

	/** The current time in milliseconds, as last seen by the clock thread (within a second). */
	protected static long getCurrentTime() {
		// The class lock makes sure only one clock thread starts, even when first calls race.
		synchronized (HttpDate.class) {
			if (updater == null) {
				updater = new HttpDateUpdater(1000);
				Thread t = new Thread(updater, "HttpDateUpdater");
				// A daemon thread, so the clock never keeps the JVM alive.
				t.setDaemon(true);
				t.start();
			}
		}
		return updater.get();
	}

	/** Sets the fields to the current time. */
	public void setTime() {
		setTime(getCurrentTime());
	}

	public void setTime(long time) {
		// A fresh GMT calendar on each call, so no calendar is shared between threads.
		Calendar c = Calendar.getInstance(GMT, Locale.US);
		c.setTimeInMillis(time);
		sec = c.get(Calendar.SECOND);
		min = c.get(Calendar.MINUTE);
		hour = c.get(Calendar.HOUR_OF_DAY);
		mday = c.get(Calendar.DAY_OF_MONTH);
		mon = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR) - 1900;
		// DAY_OF_WEEK runs from 1 (SUNDAY) to 7, so subtracting SUNDAY gives the 0-6 index into
		// days; a Tuesday (3) gives 2, "Tue".
		wday = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/** The fields as milliseconds since 1970 GMT. */
	public long getTime() {
		Calendar c = Calendar.getInstance(GMT, Locale.US);
		// clear() zeroes the milliseconds as well, so getTime always returns whole seconds.
		c.clear();
		c.set(year + 1900, mon, mday, hour, min, sec);
		return c.getTimeInMillis();
	}

	/**
	 * Reads a date in any of the three HTTP forms. Anything after a ';' (as in
	 * "If-Modified-Since: ...; length=12") is ignored.
	 * 
	 * @exception IllegalArgumentException if the text is no HTTP date
	 */
	public void parse(String s) {
		if (s == null)
			throw new IllegalArgumentException("null date");
		int semi = s.indexOf(';');
		if (semi >= 0)
			s = s.substring(0, semi);
		s = s.trim();
		for (int i = 0; i < FORMATS.length; i++) {
			// A new SimpleDateFormat for each attempt, since its instances are not meant for
			// concurrent use.
			SimpleDateFormat f = new SimpleDateFormat(FORMATS[i], Locale.US);
			f.setTimeZone(GMT);
			try {
				// parse(String) accepts a date that matches only a leading part of the text, so
				// characters after a valid date are ignored.
				Date d = f.parse(s);
				setTime(d.getTime());
				return;
			} catch (ParseException e) {
			}
		}
		throw new IllegalArgumentException("invalid date: " + s);
	}

	/**
	 * Writes the RFC 1123 form, 29 bytes, and returns its length.
	 */
	public int getBytes(byte[] buf, int off, int len) {
		// Only len is checked; buf must still hold off + 29 bytes or arraycopy throws.
		if (len < 29)
			throw new IllegalArgumentException("buffer too small");
		System.arraycopy(days[wday], 0, buf, off, 3);
		buf[off + 3] = ',';
		buf[off + 4] = ' ';
		two(buf, off + 5, mday);
		buf[off + 7] = ' ';
		System.arraycopy(months[mon], 0, buf, off + 8, 3);
		buf[off + 11] = ' ';
		int y = year + 1900;
		// The year is written as two pairs, century first: 1994 gives "19" then "94". Only years 0
		// to 9999 come out in full, since each pair keeps two digits.
		two(buf, off + 12, y / 100);
		two(buf, off + 14, y % 100);
		buf[off + 16] = ' ';
		two(buf, off + 17, hour);
		buf[off + 19] = ':';
		two(buf, off + 20, min);
		buf[off + 22] = ':';
		two(buf, off + 23, sec);
		buf[off + 25] = ' ';
		buf[off + 26] = 'G';
		buf[off + 27] = 'M';
		buf[off + 28] = 'T';
		return 29;
	}

	private static void two(byte[] buf, int off, int v) {
		// The extra % 10 keeps a single digit even when v is 100 or more, so the output is always
		// ASCII digits; 7 gives "07".
		buf[off] = (byte) ('0' + v / 10 % 10);
		buf[off + 1] = (byte) ('0' + v % 10);
	}

	public String toString() {
		byte[] b = new byte[29];
		int n = getBytes(b, 0, b.length);
		char[] c = new char[n];
		// Every byte written is ASCII, so a plain cast to char decodes it.
		for (int i = 0; i < n; i++)
			c[i] = (char) b[i];
		return new String(c);
	}
}
